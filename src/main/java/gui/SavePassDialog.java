/*
 * Dialog that takes one service password and stores it for every device selected in the main table
 * through ParseFiles.rememberServicePass, or removes the stored passwords of those devices through
 * ParseFiles.deleteServicePass. Both actions read the IMEIs with selectedImeis at the moment of
 * the click and end in close, which clears the field and hides the dialog. Only Save checks the
 * input; Delete acts on the selection alone and ignores the field.
 */
package gui;

import clientapp.DeviceTableModel;
import clientapp.MainWindow;
import clientapp.ParseFiles;
import clientapp.Validation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ui.GradientButton;
import ui.RoundBorder;
import ui.RoundFieldUI;

/**
 * Keeps a service password for the selected devices (a file pass/imei.ini each), or deletes the
 * kept ones.
 */
public class SavePassDialog extends JDialog {

    private JPanel jPanel1;
    private JLabel passLab;
    private JTextField passField;
    private JButton saveButton, deleteButton, cancelButton;

    public SavePassDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    private void initComponents() {
        jPanel1 = new JPanel();
        passLab = new JLabel();
        passField = new JTextField();
        // Labels are read from MainWindow.language at build time. setLanguage must set the same
        // indexes (244, 218, 210, 4, 1) to switch them all.
        saveButton = new GradientButton(MainWindow.language[210], null, new Color(239, 239, 239), new Color(202, 202, 202), true);
        deleteButton = new GradientButton(MainWindow.language[4], null, new Color(239, 239, 239), new Color(202, 202, 202), true);
        cancelButton = new GradientButton(MainWindow.language[1], null, new Color(239, 239, 239), new Color(202, 202, 202), true);

        setTitle(MainWindow.language[244]);
        setPreferredSize(new Dimension(480, 160));
        setResizable(false);

        jPanel1.setBackground(new Color(242, 245, 236));
        // Null layout: each child on this panel is placed only by its setBounds call.
        jPanel1.setLayout(null);

        passLab.setFont(new Font("Arial", 1, 13));
        passLab.setForeground(new Color(88, 99, 105));
        passLab.setText(MainWindow.language[218]);
        jPanel1.add(passLab);
        passLab.setBounds(25, 20, 200, 17);

        passField.setFont(new Font("Arial", 0, 13));
        passField.setForeground(new Color(88, 99, 105));
        passField.setUI(new RoundFieldUI());
        passField.setBorder(BorderFactory.createCompoundBorder(new RoundBorder(), BorderFactory.createEmptyBorder(1, 5, 1, 5)));
        jPanel1.add(passField);
        // The field is 100 pixels wide. Longer passwords scroll inside it rather than widening it.
        passField.setBounds(230, 18, 100, 21);

        saveButton.setFont(new Font("Arial", 1, 12));
        saveButton.setForeground(new Color(70, 68, 68));
        saveButton.setBorder(BorderFactory.createCompoundBorder(new RoundBorder(), BorderFactory.createEmptyBorder(1, 5, 1, 5)));
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onSave(evt);
            }
        });
        jPanel1.add(saveButton);
        saveButton.setBounds(25, 70, 130, 25);

        deleteButton.setFont(new Font("Arial", 1, 12));
        deleteButton.setForeground(new Color(70, 68, 68));
        deleteButton.setBorder(BorderFactory.createCompoundBorder(new RoundBorder(), BorderFactory.createEmptyBorder(1, 5, 1, 5)));
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onDelete(evt);
            }
        });
        jPanel1.add(deleteButton);
        deleteButton.setBounds(170, 70, 130, 25);

        cancelButton.setFont(new Font("Arial", 1, 12));
        cancelButton.setForeground(new Color(70, 68, 68));
        cancelButton.setBorder(BorderFactory.createCompoundBorder(new RoundBorder(), BorderFactory.createEmptyBorder(1, 5, 1, 5)));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Cancel goes through close as well, so a half-typed password is cleared even when
                // nothing is saved.
                close();
            }
        });
        jPanel1.add(cancelButton);
        cancelButton.setBounds(315, 70, 130, 25);

        getContentPane().add(jPanel1);
        pack();
    }

    public void setLanguage(String[] language) {
        setTitle(language[244]);
        passLab.setText(language[218]);
        saveButton.setText(language[210]);
        deleteButton.setText(language[4]);
        cancelButton.setText(language[1]);
    }

    /**
     * Maps each selected view row to its model row before reading the IMEI column, so sorting the
     * table does not change which devices are meant. With nothing selected it returns an empty
     * array, which is still passed on to ParseFiles.
     */
    private String[] selectedImeis() {
        int[] rows = MainWindow.devicesTable.getSelectedRows();
        String[] imeis = new String[rows.length];
        for (int i = 0; i < rows.length; i++) {
            imeis[i] = MainWindow.devicesTable.getModel().getValueAt(MainWindow.devicesTable.convertRowIndexToModel(rows[i]), DeviceTableModel.IMEIcolumn).toString();
        }
        return imeis;
    }

    private void onSave(ActionEvent evt) {
        // The trimmed text is what is both checked and stored, so " 1234 " is handled as "1234".
        String pass = passField.getText().trim();
        // A rejected password flags the field and keeps the dialog open with the text in place, so
        // it can be corrected.
        if (!Validation.isServicePassword(pass)) {
            MainWindow.showValid(passField, false);
            return;
        }
        ParseFiles.rememberServicePass(selectedImeis(), pass);
        close();
    }

    private void onDelete(ActionEvent evt) {
        // No confirmation and no look at the field. Whatever was typed is discarded by close.
        ParseFiles.deleteServicePass(selectedImeis());
        close();
    }

    /**
     * Hides the dialog with an empty field, so no password stays on screen for the next devices.
     */
    private void close() {
        passField.setText("");
        // The valid look is restored too, so a flag left by a rejected Save does not appear the
        // next time the dialog opens.
        MainWindow.showValid(passField, true);
        setVisible(false);
    }
}
