/*
 * Dialog that picks one SMS template, shows its hint, and puts its text into an editable field,
 * then sends that text to the IMEIs selected in the main device table through
 * HostConnection.smsDevices. setLanguage fills the templates list and the combo box together, so
 * combo index i always names templates[i], and onTemplateChanged relies on that to copy the text
 * and hint. Both start empty, so nothing can be chosen until setLanguage has run. After a send,
 * MainWindow.smsSendingStarted is told how many devices were addressed.
 */
package gui;

import clientapp.DeviceTableModel;
import clientapp.HostConnection;
import clientapp.MainWindow;
import clientapp.Validation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import ui.ColorArrowUI;
import ui.GradientButton;
import ui.IndentedRenderer;
import ui.RoundBorder;
import ui.RoundFieldUI;

/**
 * Sends one of the SMS templates of sms/ to the selected devices. Each template is
 * {SMS text, title, hint}; the text can be changed before sending.
 */
public class SmsAtmDialog extends JDialog {

    private JPanel jPanel1;
    private JLabel templateLab, hintLab, textLab;
    private JComboBox templateCombo;
    private JTextField smsField;
    private JButton sendButton, cancelButton;
    /**
     * Templates in the order of the combo box.
     */
    private ArrayList<String[]> templates = new ArrayList<>();

    public SmsAtmDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    private void initComponents() {
        jPanel1 = new JPanel();
        templateLab = new JLabel();
        templateCombo = new JComboBox();
        hintLab = new JLabel();
        textLab = new JLabel();
        smsField = new JTextField();
        sendButton = new GradientButton(MainWindow.language[304], null, new Color(239, 239, 239), new Color(202, 202, 202), true);
        cancelButton = new GradientButton(MainWindow.language[1], null, new Color(239, 239, 239), new Color(202, 202, 202), true);

        setTitle(MainWindow.language[60]);
        setPreferredSize(new Dimension(480, 300));
        setResizable(false);

        jPanel1.setBackground(new Color(242, 245, 236));
        // Null layout: each child on this panel is placed only by its setBounds call.
        jPanel1.setLayout(null);

        templateLab.setFont(new Font("Arial", 1, 13));
        templateLab.setForeground(new Color(88, 99, 105));
        templateLab.setText(MainWindow.language[273]);
        jPanel1.add(templateLab);
        templateLab.setBounds(25, 20, 130, 17);

        templateCombo.setFont(new Font("Arial", 1, 12));
        templateCombo.setForeground(new Color(88, 99, 105));
        templateCombo.setUI(ColorArrowUI.createUI(templateCombo));
        templateCombo.setBorder(new RoundBorder());
        templateCombo.setRenderer(new IndentedRenderer(false));
        // Choosing a template overwrites whatever was typed in the SMS field with that template's
        // text.
        templateCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onTemplateChanged(evt);
            }
        });
        jPanel1.add(templateCombo);
        templateCombo.setBounds(160, 18, 290, 21);

        hintLab.setFont(new Font("Arial", 0, 12));
        hintLab.setForeground(new Color(88, 99, 105));
        // Top alignment keeps a short hint at the top of its 100-pixel-high area instead of
        // centring it vertically.
        hintLab.setVerticalAlignment(SwingConstants.TOP);
        jPanel1.add(hintLab);
        hintLab.setBounds(25, 55, 425, 100);

        textLab.setFont(new Font("Arial", 1, 13));
        textLab.setForeground(new Color(88, 99, 105));
        textLab.setText(MainWindow.language[274]);
        jPanel1.add(textLab);
        textLab.setBounds(25, 170, 130, 17);

        smsField.setFont(new Font("Arial", 0, 13));
        smsField.setForeground(new Color(88, 99, 105));
        smsField.setUI(new RoundFieldUI());
        smsField.setBorder(BorderFactory.createCompoundBorder(new RoundBorder(), BorderFactory.createEmptyBorder(1, 5, 1, 5)));
        jPanel1.add(smsField);
        smsField.setBounds(160, 168, 290, 21);

        sendButton.setFont(new Font("Arial", 1, 12));
        sendButton.setForeground(new Color(70, 68, 68));
        sendButton.setBorder(BorderFactory.createCompoundBorder(new RoundBorder(), BorderFactory.createEmptyBorder(1, 5, 1, 5)));
        sendButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onSend(evt);
            }
        });
        jPanel1.add(sendButton);
        sendButton.setBounds(90, 215, 120, 25);

        cancelButton.setFont(new Font("Arial", 1, 12));
        cancelButton.setForeground(new Color(70, 68, 68));
        cancelButton.setBorder(BorderFactory.createCompoundBorder(new RoundBorder(), BorderFactory.createEmptyBorder(1, 5, 1, 5)));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                setVisible(false);
            }
        });
        jPanel1.add(cancelButton);
        cancelButton.setBounds(260, 215, 120, 25);

        getContentPane().add(jPanel1);
        pack();
    }

    /**
     * Relabels the dialog and refills the templates from atmSms (key "[n]" to {text, title, hint}),
     * in key order.
     */
    public void setLanguage(String[] language, HashMap<String, String[]> atmSms) {
        setTitle(language[60]);
        templateLab.setText(language[273]);
        textLab.setText(language[274]);
        sendButton.setText(language[304]);
        cancelButton.setText(language[1]);

        // A new list replaces the old one, so indexes of the previous combo model are never used
        // against it.
        templates = new ArrayList<>();
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        if (atmSms != null) {
            // TreeMap orders the keys as strings, so "[10]" comes before "[2]", and the combo
            // follows that order.
            for (String[] template : new TreeMap<>(atmSms).values()) {
                templates.add(template);
                // Only the title enters the combo. The text and hint stay in templates, at the
                // same index.
                model.addElement(template[1]);
            }
        }
        templateCombo.setModel(model);
        // Called directly so the hint and field show the model's selected entry. That is the first
        // template when any were added, since DefaultComboBoxModel selects its first element, and
        // the hint and field are cleared when none were.
        onTemplateChanged(null);
    }

    private void onTemplateChanged(ActionEvent evt) {
        int i = templateCombo.getSelectedIndex();
        // -1 means the combo is empty, as after a null or empty map.
        if (i < 0) {
            hintLab.setText("");
            smsField.setText("");
            return;
        }
        hintLab.setText("<html>" + templates.get(i)[2] + "</html>");
        smsField.setText(templates.get(i)[0]);
        // Resets the field's flag, so a newly chosen template does not keep an earlier failure
        // mark.
        MainWindow.showValid(smsField, true);
    }

    private void onSend(ActionEvent evt) {
        String text = smsField.getText().trim();
        // Only empty or over-length text is refused here, with no raw-format check. A refusal
        // flags the field and keeps the dialog open.
        if (text.isEmpty() || !Validation.isValidLengthSms(text)) {
            MainWindow.showValid(smsField, false);
            return;
        }
        MainWindow.showValid(smsField, true);

        int[] rows = MainWindow.devicesTable.getSelectedRows();
        ArrayList<String> imeis = new ArrayList<>();
        for (int i = 0; i < rows.length; i++) {
            imeis.add(MainWindow.devicesTable.getModel().getValueAt(MainWindow.devicesTable.convertRowIndexToModel(rows[i]), DeviceTableModel.IMEIcolumn).toString());
        }
        // The dialog is hidden before sending. With no selection nothing is sent and
        // smsSendingStarted is not called.
        setVisible(false);
        if (imeis.isEmpty())
            return;
        // One call carries all selected IMEIs and the single, possibly edited text.
        HostConnection.smsDevices(imeis, text, true);
        // Reported only after the request is handed over, with the device count, so 3 selected
        // rows give 3.
        MainWindow.smsSendingStarted(imeis.size());
    }
}
