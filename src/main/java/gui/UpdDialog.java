/*
 * Builds a fixed-layout dialog where the user types the address of a program descriptor and an
 * optional password. On send, it turns them into one SMS text and passes that text to
 * HostConnection with the IMEIs of the rows selected in MainWindow.devicesTable. The texts come
 * from MainWindow.language at construction, and setLanguage later re-applies the same indices.
 * Cancel, a valid send and a send with no rows selected all only hide the dialog, so the same
 * instance can be shown again with its fields still filled.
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
import javax.swing.SwingConstants;

import ui.GradientButton;
import ui.RoundBorder;
import ui.RoundFieldUI;

/**
 * Firmware update of the selected TC65 devices. A TC65 loads its new program over the air (OTAP)
 * when an SMS tells it so; this dialog sends that SMS through the server, like the SMS templates.
 */
public class UpdDialog extends JDialog {

    private JPanel jPanel1;
    private JLabel urlLab, passLab, hintLab;
    private JTextField urlField, passField;
    private JButton sendButton, cancelButton;

    /**
     * Builds every component at once; parent and modal go straight to JDialog.
     */
    public UpdDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    private void initComponents() {
        jPanel1 = new JPanel();
        urlLab = new JLabel();
        urlField = new JTextField();
        passLab = new JLabel();
        passField = new JTextField();
        hintLab = new JLabel();
        // Indices 304 and 1 must stay in step with setLanguage, which re-labels both buttons with
        // the same entries.
        sendButton = new GradientButton(MainWindow.language[304], null, new Color(239, 239, 239), new Color(202, 202, 202), true);
        cancelButton = new GradientButton(MainWindow.language[1], null, new Color(239, 239, 239), new Color(202, 202, 202), true);

        setTitle(MainWindow.language[91]);
        // pack() at the end sizes the window from this preferred size, since the null-layout panel
        // does not measure its children.
        setPreferredSize(new Dimension(480, 230));
        setResizable(false);

        jPanel1.setBackground(new Color(242, 245, 236));
        // Null layout: each child on this panel is placed only by its setBounds call.
        jPanel1.setLayout(null);

        // Font style 1 is Font.BOLD and 0, used for the fields and hint, is Font.PLAIN.
        urlLab.setFont(new Font("Arial", 1, 13));
        urlLab.setForeground(new Color(88, 99, 105));
        urlLab.setHorizontalAlignment(SwingConstants.RIGHT);
        urlLab.setText(MainWindow.language[276]);
        jPanel1.add(urlLab);
        urlLab.setBounds(10, 20, 170, 17);

        urlField.setFont(new Font("Arial", 0, 13));
        urlField.setForeground(new Color(88, 99, 105));
        urlField.setUI(new RoundFieldUI());
        urlField.setBorder(BorderFactory.createCompoundBorder(new RoundBorder(), BorderFactory.createEmptyBorder(1, 5, 1, 5)));
        jPanel1.add(urlField);
        // Labels are right-aligned in a 170-pixel box ending at x 180, so each field starts 10
        // pixels after its label text.
        urlField.setBounds(190, 18, 260, 21);

        passLab.setFont(new Font("Arial", 1, 13));
        passLab.setForeground(new Color(88, 99, 105));
        passLab.setHorizontalAlignment(SwingConstants.RIGHT);
        passLab.setText(MainWindow.language[277]);
        jPanel1.add(passLab);
        passLab.setBounds(10, 55, 170, 17);

        passField.setFont(new Font("Arial", 0, 13));
        passField.setForeground(new Color(88, 99, 105));
        passField.setUI(new RoundFieldUI());
        passField.setBorder(BorderFactory.createCompoundBorder(new RoundBorder(), BorderFactory.createEmptyBorder(1, 5, 1, 5)));
        jPanel1.add(passField);
        passField.setBounds(190, 53, 130, 21);

        hintLab.setFont(new Font("Arial", 0, 11));
        hintLab.setForeground(new Color(88, 99, 105));
        // The <html> wrapper lets the JLabel wrap a long hint over the several lines its
        // 45-pixel-high bounds allow.
        hintLab.setText("<html>" + MainWindow.language[278] + "</html>");
        jPanel1.add(hintLab);
        hintLab.setBounds(25, 85, 425, 45);

        sendButton.setFont(new Font("Arial", 1, 12));
        sendButton.setForeground(new Color(70, 68, 68));
        sendButton.setBorder(BorderFactory.createCompoundBorder(new RoundBorder(), BorderFactory.createEmptyBorder(1, 5, 1, 5)));
        sendButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onSend(evt);
            }
        });
        jPanel1.add(sendButton);
        sendButton.setBounds(90, 145, 120, 25);

        cancelButton.setFont(new Font("Arial", 1, 12));
        cancelButton.setForeground(new Color(70, 68, 68));
        cancelButton.setBorder(BorderFactory.createCompoundBorder(new RoundBorder(), BorderFactory.createEmptyBorder(1, 5, 1, 5)));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Only hides the dialog, so the typed address and password remain for the next
                // showing.
                setVisible(false);
            }
        });
        jPanel1.add(cancelButton);
        cancelButton.setBounds(260, 145, 120, 25);

        getContentPane().add(jPanel1);
        pack();
    }

    /**
     * Uses the same indices as initComponents, so the array needs at least 305 entries.
     */
    public void setLanguage(String[] language) {
        setTitle(language[91]);
        urlLab.setText(language[276]);
        passLab.setText(language[277]);
        hintLab.setText("<html>" + language[278] + "</html>");
        sendButton.setText(language[304]);
        cancelButton.setText(language[1]);
    }

    /**
     * The SMS holds the OTAP header, the OTAP password when one is given, the address of the new
     * program's descriptor (.jad) and the install order, a line each.
     */
    private void onSend(ActionEvent evt) {
        // Both inputs are trimmed, so a field holding only spaces counts as empty.
        String url = urlField.getText().trim();
        String pass = passField.getText().trim();
        // Example: url "u" with no password gives "OTAP_IMPNG\nJADURL:u\nSTART:install"; with
        // password "p", "PWD:p\n" is inserted after the header.
        String text = "OTAP_IMPNG\n" + (pass.isEmpty() ? "" : "PWD:" + pass + "\n") + "JADURL:" + url + "\nSTART:install";
        // The length check covers the whole text, so a long password also flags the address field;
        // in either case the dialog stays open and nothing is sent.
        if (url.isEmpty() || !Validation.isValidLengthSms(text)) {
            MainWindow.showValid(urlField, false);
            return;
        }
        // Clears any earlier invalid mark before the send goes ahead.
        MainWindow.showValid(urlField, true);

        // getSelectedRows gives view indices, which convertRowIndexToModel maps to model rows so
        // that sorting or filtering the table cannot pick the wrong device.
        int[] rows = MainWindow.devicesTable.getSelectedRows();
        ArrayList<String> imeis = new ArrayList<>();
        for (int i = 0; i < rows.length; i++) {
            imeis.add(MainWindow.devicesTable.getModel().getValueAt(MainWindow.devicesTable.convertRowIndexToModel(rows[i]), DeviceTableModel.IMEIcolumn).toString());
        }
        // Hidden before the empty check, so a send with no rows selected still closes the dialog
        // without sending anything.
        setVisible(false);
        if (imeis.isEmpty())
            return;
        HostConnection.smsDevices(imeis, text, true);
        // Called with the number of IMEIs the text was handed over for.
        MainWindow.smsSendingStarted(imeis.size());
    }
}
