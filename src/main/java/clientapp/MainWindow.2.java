package clientapp;

import channelserver.Device;
import gui.ChangeDialog;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.CharBuffer;
import java.text.DateFormat;
import java.util.HashMap;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelListener;

import jxl.write.WriteException;

import org.jdesktop.swingx.JXDatePicker;
import ui.ComboboxRenderer;
import ui.ConfirmDialog;

public class MainWindow extends javax.swing.JFrame implements TableModelListener {
    /**
     * The array holds the UI texts; indices 0 to 400 are valid.
     */
    public static String[] language = new String[401];
    public String[] langs = null;
    private ComboboxRenderer rend;

    private String curFile = ""; //current config file

    static DateFormat df = DateFormat.getDateInstance();

    public static ImageIcon wait = new ImageIcon("pic\\10.gif");
    private static Thread thread;

    private void onWindowOpened(java.awt.event.WindowEvent evt) {

        // The host connection and the database helper both start when the window opens.
        HostConnection host = new HostConnection();
        host.start();

        DBHelper helper = new DBHelper();
        helper.start();
    }

    private void onPlaceholderAction(java.awt.event.ActionEvent evt) {
    }

    private void loadLastSession(java.awt.event.ComponentEvent evt) {
        String[] users = ParseFiles.getLastUser();
        if (users != null) {
            if (users[0] != null) {
                nameField.setText(users[0]);
                // A synthetic focus event reuses the password field's focus handler to fill the
                // stored password for the restored name.
                fillAccountPassword(new java.awt.event.FocusEvent(passField, 0, true));
            }
            if (users[1] != null) {
                sqlNameField.setText(users[1]);
                // This does the same for the SQL password field.
                loadSqlPassword(new java.awt.event.FocusEvent(sqlPassField, 0, true));
            }
        }

        String name = ParseFiles.getLastFile();
        HashMap<String, String> config = new HashMap<String, String>();
        if (name != null) {
            File last = new File(name);
            if (last.exists()) {
                curFileLabel.setText(last.getName());
                curFile = last.getAbsolutePath();
                //parse the contents of config
                try {
                    try (InputStreamReader read = new InputStreamReader(new FileInputStream(last), "UTF-8")) {
                        // Only one read call is made into a 1000-char buffer, so text past what
                        // that call returns is never parsed.
                        CharBuffer cb = CharBuffer.allocate(1000);
                        read.read(cb);
                        // The flip is needed so toString returns the characters just read rather
                        // than the unused rest of the buffer.
                        cb.flip();
                        // The limit of -1 keeps trailing empty pieces. For example "a=1%%%b=2"
                        // yields the entries "a=1" and "b=2".
                        String[] settings = cb.toString().split("%%%", -1);
                        for (int i = 0; i < settings.length; i++) {
                            // Each entry is split at its first "=", so "key=a=b" stores "a=b". An
                            // entry with no "=", including the empty piece left by a trailing
                            // "%%%", makes substring throw; the catch below then swallows it and
                            // loadSettings is skipped.
                            config.put(settings[i].substring(0, settings[i].indexOf("=")), settings[i].substring(settings[i].indexOf("=") + 1));
                        }
                    }
                    // This runs only after the reader is closed and every entry parsed; any
                    // failure above leaves the previous settings untouched.
                    loadSettings(config);
                } catch (Exception e) {
                }
            }
        }
    }

    private void onPlaceholderComponent(java.awt.event.ComponentEvent evt) {
    }

    private void saveLanguageChoice(java.awt.event.ActionEvent evt) {
        // The language is applied before it is saved, and the list and renderer are reloaded after
        // the write.
        setLanguage(languageBox1.getSelectedItem().toString(), true);
        // A failed write only prints the error; the language choice still applies for this
        // session.
        try (PrintWriter pr = new PrintWriter(new OutputStreamWriter(new FileOutputStream(Writables.getAppDir() + "lang\\selected.ini"), "UTF-8"))) {
            pr.println(languageBox1.getSelectedItem().toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        loadLanguageList();
        languageBox1.setModel(new DefaultComboBoxModel(langs));
        languageBox1.setRenderer(rend);
    }

    private void onPlaceholderPropertyChange(java.beans.PropertyChangeEvent evt) {
    }

    private void exportDevicesToExcel(java.awt.event.ActionEvent evt) {
        reports.WriteExcel ex = new reports.WriteExcel();
        WHEREFILECHOOSER.setSelectedFile(new File("Reports/" + language[85] + " " + df.format(firstDateField.getDate()) + " - " + df.format(secondDateField.getDate()) + ".xls"));
        if (WHEREFILECHOOSER.showDialog(this, language[90]) == JFileChooser.APPROVE_OPTION) {
            File save = WHEREFILECHOOSER.getSelectedFile();
            if (save.exists()) {
                prepareConfirm(language[178], language[179]);
                // Declining the overwrite reopens the chooser through a recursive call. The return
                // stops this outer call from also writing to the declined file.
                if (!((ConfirmDialog) confirmDialog).showDialog()) {
                    exportDevicesToExcel(evt);
                    return;
                }
            }
            ex.setOutputFile(save.getAbsolutePath());
            try {
                ex.writeDevicesReport(((DevicesReportTableModel) devicesReportTable.getModel()).getData());
            } catch (IOException | WriteException e) {
                showError(language[136], language[12]);
            }
        }
    }

    private void onPlaceholderActionD(java.awt.event.ActionEvent evt) {
    }

    private void exportGprsToExcel(java.awt.event.ActionEvent evt) {
        reports.WriteExcel ex = new reports.WriteExcel();
        WHEREFILECHOOSER.setSelectedFile(new File(this.gprsReportDialog.getTitle() + ".xls"));
        if (WHEREFILECHOOSER.showDialog(this, language[90]) == JFileChooser.APPROVE_OPTION) {
            File save = WHEREFILECHOOSER.getSelectedFile();
            if (save.exists()) {
                prepareConfirm(language[178], language[179]);
                if (!((ConfirmDialog) confirmDialog).showDialog()) {
                    exportGprsToExcel(evt);
                    return;
                }
            }
            ex.setOutputFile(save.getAbsolutePath());
            try {
                ex.writeGPRSReport(((GPRSTableModel) this.gprsTable.getModel()).getData(), ((GPRSTableModel) this.gprsTable.getModel()).getAllTime(), ((GPRSTableModel) this.gprsTable.getModel()).getAllTraffic());
            } catch (IOException | WriteException e) {
                showError(language[136], language[12]);
            }
        }
    }

    private void exportGprsToXml(java.awt.event.ActionEvent evt) {
        WHEREFILECHOOSER.setSelectedFile(new File(this.gprsReportDialog.getTitle() + ".xml"));
        if (WHEREFILECHOOSER.showDialog(this, language[90]) == JFileChooser.APPROVE_OPTION) {
            File save = WHEREFILECHOOSER.getSelectedFile();
            if (save.exists()) {
                prepareConfirm(language[178], language[179]);
                if (!((ConfirmDialog) confirmDialog).showDialog()) {
                    exportGprsToXml(evt);
                    return;
                }
            }

            reports.WriteXML.setOutputFile(save.getAbsolutePath());
            try {
                // The second argument is the title's last space-separated word, e.g. "Report
                // 12345" gives "12345". A title with no space passes the whole title.
                reports.WriteXML.writeGPRSReport(((GPRSTableModel) this.gprsTable.getModel()).getData(), this.gprsReportDialog.getTitle().substring(this.gprsReportDialog.getTitle().lastIndexOf(" ") + 1), ((GPRSTableModel) this.gprsTable.getModel()).getAllTime(), ((GPRSTableModel) this.gprsTable.getModel()).getAllTraffic());
            } catch (FileNotFoundException e) {
                showError(language[136], language[12]);
            }
        }

    }

    private void exportDevicesToXml(java.awt.event.ActionEvent evt) {
        WHEREFILECHOOSER.setSelectedFile(new File("Reports/" + language[85] + " " + df.format(firstDateField.getDate()) + " - " + df.format(secondDateField.getDate()) + ".xml"));
        if (WHEREFILECHOOSER.showDialog(this, language[90]) == JFileChooser.APPROVE_OPTION) {
            File save = WHEREFILECHOOSER.getSelectedFile();
            if (save.exists()) {
                prepareConfirm(language[178], language[179]);
                if (!((ConfirmDialog) confirmDialog).showDialog()) {
                    exportDevicesToXml(evt);
                    return;
                }
            }

            reports.WriteXML.setOutputFile(save.getAbsolutePath());
            try {
                reports.WriteXML.writeDevicesReport(((DevicesReportTableModel) devicesReportTable.getModel()).getData());
            } catch (FileNotFoundException e) {
                showError(language[136], language[12]);
            }
        }
    }

    private void onPlaceholderActionH(java.awt.event.ActionEvent evt) {
    }

    private void switchToComMode(java.awt.event.ActionEvent evt) {
        //switch to Com-port mode

        ChangeDialog.comPairs = null;
        // Both combos stay disabled while HostConnection.getFreeComs runs.
        comBox.setEnabled(false);
        virtComBox.setEnabled(false);
        HostConnection.getFreeComs();

        portField.setVisible(false);
        ipField.setVisible(false);
        // The port text is cleared so no stale value remains in COM mode.
        portField.setText(null);
        ipLabel.setVisible(false);
        portLabel.setVisible(false);
        virtComBox.setVisible(true);
    }

    private void switchToIpMode(java.awt.event.ActionEvent evt) {
        portField.setVisible(true);
        ipField.setVisible(true);
        ipField.setText("");
        portField.setText("");
        portLabel.setVisible(true);
        ipLabel.setVisible(true);
        virtComBox.setVisible(false);
    }

    private void applyDeviceSettings(java.awt.event.ActionEvent evt) {
        // The task starts before the wait dialog is shown; its finally block is what hides the
        // dialog.
        Thread t1 = new Thread(new DeviceSettingsTask());
        t1.start();
        waitDialog.setSize(waitDialog.getPreferredSize());
        waitDialog.setLocationRelativeTo(jTabbedPane1);
        this.waitDialog.setVisible(true);
    }


    /**
     * This runs on its own thread and reads the form fields directly. It stops at the first
     * invalid input after marking it.
     */
    class DeviceSettingsTask implements Runnable {

        public void run() {
            try {

                markAllValid();
                String[] settings = buildConfiguration();
                if (settings == null) {
                    return;
                }
                // Single quotes are stripped and the text is capped at 100 characters.
                String descr = descriptionArea.getText().trim().replace("'", "");
                if (descr.length() > 100) {
                    descr = descr.substring(0, 100);
                }

                String server = ipField.getText().trim();
                String port = portField.getText().trim();
                String servpass = serverPassField.getText().trim();
                String alarms = settings[1];

                boolean includeToAnti = includeInDel.isSelected();
                boolean wiegandProt = false;

                if (jRadioButton2.isSelected()) {
                    wiegandProt = true;

                }
                String simPhone12 = simPhoneField.getText().trim();
                // A bare "+7" prefix counts as no number entered.
                if (simPhone12.equals("+7")) {
                    simPhone12 = "";
                }
                // The callback option changes the second argument to Validation.isPhone and also
                // marks the checkbox as invalid.
                if (callbackCheck.isSelected()) {
                    if (!Validation.isPhone(simPhone12, false)) {
                        showValid(simPhoneField, false);
                        showValid(callbackCheck, false);
                        return;
                    }
                } else {
                    if (!Validation.isPhone(simPhone12, true)) {
                        showValid(simPhoneField, false);
                        return;
                    }
                }
                String devPass = "";
                if (!servicePassField.getText().isEmpty()) {
                    devPass = servicePassField.getText();
                }

                String imei = "";
                try {
                    imei = DeviceConfig.getImei();
                } catch (InterruptedException e) {
                    return;
                }
                // A null IMEI gets one of two messages, depending on DeviceConfig.wrongpass.
                if (imei == null && !DeviceConfig.wrongpass) {
                    showError(language[8], language[12]);
                    return;
                }
                if (imei == null) {
                    showError(language[185], language[12]);
                    return;
                }
                imeiField.setText(imei);
                String[] passes = ParseFiles.getServicePass(new String[]{imei});
                // A stored service password is used only when the field was left empty.
                if (passes[0] != null && devPass.isEmpty()) {
                    devPass = passes[0];
                }

                int portNum = 0;
                if (wiegandProt) {
                    try {
                        // Unparsable text leaves portNum at 0. For an existing device the stored
                        // port is then reused below.
                        portNum = Integer.parseInt(port);
                    } catch (NumberFormatException e) {
                    }
                } else {
                    Object combo = virtComBox.getSelectedItem();
                    if (combo == null) {
                        showValid(virtComBox, false);
                        return;
                    }
                    String[] comParams = combo.toString().split(" ");
                    server = comParams[0];
                    // The combo text is split on spaces; the number inside the first parentheses
                    // of the second word becomes the port. For example "COM3 (5)" gives server
                    // "COM3" and port 5.
                    portNum = Integer.valueOf(comParams[1].substring(1, comParams[1].indexOf(")")));
                }

                Device d = ((DeviceTableModel) devicesTable.getModel()).getDevice(imei);
                if (wiegandProt) {
                    if (d == null) {
                        // The address check runs only when jRadioButton2 is selected. An existing
                        // device also passes its own IMEI to the check.
                        if (!SetAddress.checkAvailable(server, portNum)) {
                            showError(language[21], language[12]);
                            return;
                        }
                    } else if (!SetAddress.checkAvailable(server, portNum, d.getImei())) {
                        showError(language[21], language[12]);
                        return;
                    }
                }
                boolean modemProt = true;
                String simPhone2 = "";
                String otap = "";
                if (otapField.getText() != null) {
                    otap = otapField.getText().trim();
                }

                // For an update, blank inputs fall back to the values stored on the device.
                if (d != null) {//update
                    //check if any data is empty and reuse old value
                    if (descr.isEmpty()) {
                        descr = d.getDescription();
                    }
                    if (server.isEmpty()) {
                        server = d.getIP();
                    }
                    // Zero means no usable port was entered, so the stored port is kept.
                    if (portNum == 0) {
                        portNum = d.getPort();
                    }
                    if (simPhone12.isEmpty()) {
                        simPhone12 = d.getPhone1();
                    }
                    boolean tc65 = d.isTC65();
                    String devType = d.getDevType();
                    boolean sim1 = d.useFirstSim();
                    Device newdev = new Device(imei, server, descr.isEmpty() ? d.getDescription() : descr, d.getStatus(), portNum, wiegandProt, 0, sim1, simPhone12, simPhone2, otap, alarms, servpass, tc65, false, null, includeToAnti, 0, "232", d.getHardware(), d.getEncProt(), devType, callbackCheck.isSelected());

                    // The database is written only when a value changed, but the table row is
                    // refreshed either way.
                    if (!d.isEqual(newdev)) {
                        DBHelper.editDevice(newdev, true);
                    }
                    ((DeviceTableModel) devicesTable.getModel()).updateRow(newdev);

                } else {//insert
                    Device newdev = new Device(imei, server, descr, 0, portNum, wiegandProt, 0, true, simPhone12, simPhone2, otap, alarms, servpass, modemProt, false, null, includeToAnti, 0, "232", "-", "", "", callbackCheck.isSelected());
                    try {
                        // A failed registration is only printed; the row is still added to the
                        // table.
                        DBHelper.registerDevice(newdev, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    ((DeviceTableModel) devicesTable.getModel()).updateRow(newdev);
                }
                try {
                    // The configuration is sent with the current password before any password
                    // change, so devPass must still be the old one here.
                    DeviceConfig.setConfiguration(devPass, settings[0]);
                    if (changeServicePassBox.isSelected()) {
                        DeviceConfig.setPass(devPass, newServicePassField.getText().trim());
                        //if old password was stored then overwrite it
                        if (ParseFiles.getServicePass(new String[]{imei})[0] != null) {
                            ParseFiles.rememberServicePass(new String[]{imei}, newServicePassField.getText().trim());
                        }
                    }
                } catch (InterruptedException e) {
                    return;
                }
                // The random-password handler is rerun with a synthetic event after a successful
                // apply.
                onRandomPassToggled(new ActionEvent(randomBox, 0, ""));
            } finally {
                // Every return path, including validation failures and interrupts, hides the wait
                // dialog here.
                waitDialog.setVisible(false);
            }
        }
    }

    public static JDialog confirmDialog;
    private JFileChooser WHEREFILECHOOSER;
    private static JTextField apnField;
    private JRadioButton serv1Radio;
    private JRadioButton alwaysRadio;
    private JCheckBox callbackCheck;
    private JCheckBox changeServicePassBox;
    public static JComboBox comBox;
    private static JLabel statusLabel;
    private JTextField curFileLabel;
    private static JTextField commandField, commandTextField, balanceField, deviceInfoField, addressField;
    private static JCheckBox autoCheckBox;
    private static JCheckBox autoLoginBox;
    private JTextArea descriptionArea;
    public static JTable devicesReportTable;
    public static JTable devicesTable;
    private JMenuItem editDevice;
    private static JLabel statusLabel2;
    private JXDatePicker firstDateField;
    public static JDialog gprsReportDialog;
    public static JTable gprsTable;
    public static JTextField imeiField;
    private JCheckBox includeInDel;
    private JTextField ipField;
    private JLabel ipLabel;
    private JRadioButton jRadioButton2;
    public static JTabbedPane jTabbedPane1;
    private JComboBox languageBox1;
    private static JDialog licenseDialog;
    JTextField nameField;
    private JTextField newServicePassField;
    private JTextField otapField;
    JPasswordField passField;
    private JTextField portField;
    private JLabel portLabel;
    public static JCheckBox randomBox;
    public static JTable remoteReportTable;
    private JXDatePicker secondDateField;

    public static JTextField serverPassField;
    private JTextField servicePassField;
    private JMenuItem setPass;
    private JTextField simPhoneField;
    public static JLabel smsProgrIcon;
    public static JLabel smsProgrLabel;
    private static JFrame mainFrame;
    private static JPanel contentPanel;
    private JTextField sqlNameField;
    private JPasswordField sqlPassField;
    private JCheckBox useR1Box;
    public static JComboBox virtComBox;
    private JDialog waitDialog;

    public static void smsSendingStarted(int devs) {
        // The count replaces the first "..." in the template. For example "Sending ... devices"
        // with 3 gives "Sending 3 devices". A template without "..." makes substring throw.
        smsProgrLabel.setText(language[281].substring(0, language[281].indexOf("...")) + devs + language[281].substring(language[281].indexOf("...") + 3));
        mainFrame.setSize(mainFrame.getPreferredSize());
        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        java.awt.Dimension windowSize = mainFrame.getSize();
        // This centres the frame on the screen after resizing it to its preferred size.
        mainFrame.setLocation((screenSize.width - windowSize.width) / 2, (screenSize.height - windowSize.height) / 2);
        mainFrame.setVisible(true);
        smsProgrIcon.setIcon(wait);
    }

    public static void setSmsProgress(String count) {
        // A count of "0", after trimming, ends the progress instead of updating the label.
        if (count.trim().equals("0")) {
            CheckNewPassThread.stopProgress();
        } else {
            // The label update is posted to the event thread because this method may be called
            // from other threads.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    smsProgrLabel.setText(language[281].substring(0, language[281].indexOf("...")) + count + language[281].substring(language[281].indexOf("...") + 3));
                }
            });
        }
    }

    public static void set2HeaderImei(boolean header) {
        ((RemoteReportTableModel) remoteReportTable.getModel()).set2columnImei(header);
    }

    /**
     * This is true only when both radios are selected and useR1Box is not.
     */
    private boolean isAutoConfigMode() {
        return serv1Radio.isSelected() && alwaysRadio.isSelected() && !useR1Box.isSelected();
    }
}
