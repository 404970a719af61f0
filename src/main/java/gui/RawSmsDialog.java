/*
 * Dialog that takes one raw SMS text, checks it, and passes it with the IMEIs of the rows selected
 * in the main device table to HostConnection.pduSMSDevices. initComponents builds the fixed panel
 * once, and setLanguage later relabels the same five texts from a new language array. onSend reads
 * and validates the field, collects the current selection and hides the dialog before the request
 * goes out. The dialog reads MainWindow's shared devicesTable and language array, so both must
 * exist before it is built or used.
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
 * Sends a raw (PDU) SMS to the selected devices. The server reports the results later as the
 * raw SMS report.
 */
public class RawSmsDialog extends JDialog {

    private JPanel jPanel1;
    private JLabel textLab, hintLab;
    private JTextField smsField;
    private JButton sendButton, cancelButton;

    /**
     * With modal true, setVisible(true) blocks the caller until the dialog hides itself through
     * Cancel or a Send whose text passed the checks.
     */
    public RawSmsDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    private void initComponents() {
        jPanel1 = new JPanel();
        textLab = new JLabel();
        smsField = new JTextField();
        hintLab = new JLabel();
        // Labels come from MainWindow.language at build time. setLanguage must repeat every index
        // used here (60, 274, 275, 304, 1), or that text stays in the old language.
        sendButton = new GradientButton(MainWindow.language[304], null, new Color(239, 239, 239), new Color(202, 202, 202), true);
        cancelButton = new GradientButton(MainWindow.language[1], null, new Color(239, 239, 239), new Color(202, 202, 202), true);

        setTitle(MainWindow.language[60]);
        // pack() at the end sizes the dialog from this value, and setResizable(false) keeps the
        // fixed child bounds from being stretched.
        setPreferredSize(new Dimension(480, 190));
        setResizable(false);

        jPanel1.setBackground(new Color(242, 245, 236));
        // Null layout: each child on this panel is placed only by its setBounds call.
        jPanel1.setLayout(null);

        textLab.setFont(new Font("Arial", 1, 13));
        textLab.setForeground(new Color(88, 99, 105));
        textLab.setText(MainWindow.language[274]);
        jPanel1.add(textLab);
        textLab.setBounds(25, 20, 130, 17);

        smsField.setFont(new Font("Arial", 0, 13));
        smsField.setForeground(new Color(88, 99, 105));
        smsField.setUI(new RoundFieldUI());
        smsField.setBorder(BorderFactory.createCompoundBorder(new RoundBorder(), BorderFactory.createEmptyBorder(1, 5, 1, 5)));
        jPanel1.add(smsField);
        smsField.setBounds(160, 18, 290, 21);

        hintLab.setFont(new Font("Arial", 0, 11));
        hintLab.setForeground(new Color(88, 99, 105));
        // The hint is wrapped in html so the JLabel breaks it over its 30-pixel-high area instead
        // of cutting it off on one line.
        hintLab.setText("<html>" + MainWindow.language[275] + "</html>");
        jPanel1.add(hintLab);
        hintLab.setBounds(160, 45, 290, 30);

        sendButton.setFont(new Font("Arial", 1, 12));
        sendButton.setForeground(new Color(70, 68, 68));
        sendButton.setBorder(BorderFactory.createCompoundBorder(new RoundBorder(), BorderFactory.createEmptyBorder(1, 5, 1, 5)));
        sendButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onSend(evt);
            }
        });
        jPanel1.add(sendButton);
        sendButton.setBounds(90, 100, 120, 25);

        cancelButton.setFont(new Font("Arial", 1, 12));
        cancelButton.setForeground(new Color(70, 68, 68));
        cancelButton.setBorder(BorderFactory.createCompoundBorder(new RoundBorder(), BorderFactory.createEmptyBorder(1, 5, 1, 5)));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Cancel only hides the dialog. The typed text stays, so reopening shows the last
                // text again.
                setVisible(false);
            }
        });
        jPanel1.add(cancelButton);
        cancelButton.setBounds(260, 100, 120, 25);

        getContentPane().add(jPanel1);
        pack();
    }

    public void setLanguage(String[] language) {
        setTitle(language[60]);
        textLab.setText(language[274]);
        hintLab.setText("<html>" + language[275] + "</html>");
        sendButton.setText(language[304]);
        cancelButton.setText(language[1]);
    }

    /**
     * Each entry of the list is "imei;text", since the request carries no text of its own.
     */
    private void onSend(ActionEvent evt) {
        // Surrounding spaces are dropped before both checks and before sending, so " ABC " is
        // checked and sent as "ABC".
        String text = smsField.getText().trim();
        // Empty text is refused first, and then the text must pass both Validation checks. Any
        // failure flags the field and leaves the dialog open, with nothing sent.
        if (text.isEmpty() || !Validation.isValidRawSms(text) || !Validation.isValidLengthSms(text)) {
            MainWindow.showValid(smsField, false);
            return;
        }
        MainWindow.showValid(smsField, true);

        // Selected rows are view indexes. convertRowIndexToModel maps each one through any sorting
        // before the IMEI column is read from the model. For example, if sorting put model row 2
        // at the top, view row 0 reads model row 2.
        int[] rows = MainWindow.devicesTable.getSelectedRows();
        ArrayList<String> devices = new ArrayList<>();
        for (int i = 0; i < rows.length; i++) {
            devices.add(MainWindow.devicesTable.getModel().getValueAt(MainWindow.devicesTable.convertRowIndexToModel(rows[i]), DeviceTableModel.IMEIcolumn).toString() + ";" + text);
        }
        // The dialog hides even when no row is selected. In that case no request is made and no
        // message is shown.
        setVisible(false);
        if (!devices.isEmpty())
            HostConnection.pduSMSDevices(devices);
    }
}
