package clientapp;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.CharBuffer;
import java.util.HashMap;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.TableModelListener;
import javax.swing.filechooser.FileFilter;
import ui.ConfirmDialog;

public class MainWindow extends javax.swing.JFrame implements TableModelListener {

    public static String[] language;

    private String curFile = "";
    FileFilter tc65Filter;

    /**
     * Written in front of the joined entries. It ends with "%%%", so on reading, its two parts and
     * "apn1=" come out as separate entries.
     */
    public static String versionPrefix = "version=0101%%%paramsnumber=49%%%";
    static {
        // Every index used into language must stay below 401.
        language = new String[401];
    }

    private static Thread workerThread;
    private static JTextField apnField;

    private JRadioButton alwaysRadio;
    private JRadioButton anyCsdRadio;
    private javax.swing.JComboBox baudrateBox2;
    private JRadioButton callRadio;
    private javax.swing.JCheckBox changeServicePassBox;
    private static javax.swing.JLabel statusLabel;
    public static javax.swing.JDialog confirmDialog;
    private javax.swing.JCheckBox csdCheckBox;
    private javax.swing.JTextField csdField1;
    private javax.swing.JTextField csdField2;
    private javax.swing.JTextField csdField3;
    private javax.swing.JTextField csdField4;
    private javax.swing.JTextField curFileLabel;
    private javax.swing.JComboBox databitsBox2;
    private static JTextField commandTextField;
    private static JCheckBox autoCheckBox;
    private static javax.swing.JCheckBox autoLoginBox;
    private javax.swing.JTextArea descriptionArea;
    private static javax.swing.JLabel statusLabel2;
    private javax.swing.JComboBox flowBox;
    private javax.swing.JTextField fromHourField1;
    private javax.swing.JTextField fromHourField2;
    private javax.swing.JTextField fromHourField3;
    private javax.swing.JTextField fromHourField4;
    private javax.swing.JTextField fromMinuteField1;
    private javax.swing.JTextField fromMinuteField2;
    private javax.swing.JTextField fromMinuteField3;
    private javax.swing.JTextField fromMinuteField4;
    private javax.swing.JTextField genServIPField;
    private javax.swing.JTextField genServPortField;
    public static javax.swing.JTextField imeiField;
    private javax.swing.JCheckBox includeInDel;
    private javax.swing.JTextField ipField;
    private javax.swing.JRadioButton jRadioButton1;
    private javax.swing.JRadioButton jRadioButton2;
    private static javax.swing.JScrollPane devicesScrollPane;
    private static javax.swing.JDialog licenseDialog;
    private static javax.swing.JTextPane licenseText;
    private static javax.swing.JLabel messageLabel;
    private javax.swing.JCheckBox modbusCheckBox;
    private javax.swing.JCheckBox modbusCheckBox1;
    private javax.swing.JTextField modbusDelayField;
    private javax.swing.JTextField modbusDelayField1;
    private javax.swing.JLabel modbusDelayLabel;
    private javax.swing.JLabel msLabel;
    private javax.swing.JTextField newServicePassField;
    private static javax.swing.JCheckBox afterMinCheck;
    private javax.swing.JFileChooser openConfFCh;
    private javax.swing.JComboBox operatorNameBox;
    private javax.swing.JTextField otapField;
    private JRadioButton periodRadio;
    private javax.swing.JTextField phoneField1;
    private javax.swing.JTextField phoneField2;
    private javax.swing.JTextField phoneField3;
    private javax.swing.JTextField phoneField4;
    private javax.swing.JTextField pinField3;
    private javax.swing.JTextField portField;
    public static javax.swing.JCheckBox randomBox;
    private javax.swing.JTextField s1IPField;
    private javax.swing.JTextField s1IPField1;
    private javax.swing.JTextField s1IPField2;
    private javax.swing.JTextField s1IPField3;
    private javax.swing.JTextField s1rIPField;
    private javax.swing.JTextField s1rIPField1;
    private javax.swing.JTextField s1rPortField;
    private javax.swing.JTextField s1rPortField1;
    private javax.swing.JTextField s2PortField;
    private javax.swing.JTextField s2PortField1;
    private javax.swing.JTextField s2PortField2;
    private javax.swing.JTextField s2PortField3;
    public static javax.swing.JFileChooser saveConfFCh;
    private JRadioButton serv1Radio;
    private JRadioButton serv2Radio;
    private JRadioButton serv3Radio;
    private JRadioButton serv4Radio;
    private static javax.swing.JPanel mainPanel;
    public static javax.swing.JTextField serverPassField;
    private javax.swing.JTextField simPhoneField;

    private static javax.swing.JFrame mainFrame;
    private static javax.swing.JPanel contentPanel;


    private javax.swing.JTextField toHourField1;
    private javax.swing.JTextField toHourField2;
    private javax.swing.JTextField toHourField3;
    private javax.swing.JTextField toHourField4;
    private javax.swing.JTextField toMinuteField1;
    private javax.swing.JTextField toMinuteField2;
    private javax.swing.JTextField toMinuteField3;
    private javax.swing.JTextField toMinuteField4;
    private javax.swing.JCheckBox useR1Box;
    private javax.swing.JCheckBox useR1Box1;

    /**
     * Builds the saved form of the settings. Returns null as soon as one check fails, after that
     * check has marked its field or shown an error. Otherwise res[0] holds the joined key=value
     * entries and res[1] a short timetable summary. markAllValid runs first so marks left by an
     * earlier attempt are cleared.
     */
    private String[] buildConfiguration() {
        markAllValid();

        if (!isAutoConfigMode()) {
            if (!validateInputs()) return null;
        } else {
            if (!validateGenServer()) return null;
        }

        if (!validateConnection()) return null;
        if (!validatePinAndPassword()) return null;

        // Periods are checked only outside auto-config mode, only for service choices 2 to 4, and
        // only when the link is not call-only.
        if (!isAutoConfigMode() && (serv2Radio.isSelected() || serv3Radio.isSelected() || serv4Radio.isSelected())
                && !callRadio.isSelected() && !validatePeriods(periodRadio.isSelected())) {
            if (periodRadio.isSelected()) {
                showValid(fromHourField1, false);
                showValid(toHourField1, false);
            } else {
                showError(language[152], language[12]);
            }
            return null;
        }

        if (changeServicePassBox.isSelected() &&
                !Validation.isPassword(newServicePassField.getText(), false)) {
            showValid(newServicePassField, false);
            return null;
        }

        ipField.getText().trim();
        String tcpPortPrimary = portField.getText().trim();
        String apnName = operatorNameBox.getSelectedItem().toString();
        String[] operator = ParseFiles.getOperator(apnName);
        String rasPass = serverPassField.getText().trim();

        String baudRate = baudrateBox2.getSelectedItem().toString();
        String sdb = databitsBox2.getSelectedItem().toString();
        // sdb has the form data-parity-stop, e.g. "8-N-1", which gives databits "8", parity 0 and
        // stopbits "1". Any parity letter other than E or N maps to 2.
        String databits = sdb.substring(0, 1);
        String stopbits = sdb.substring(4, 5);
        Integer parity;
        switch (sdb.charAt(2)) {
            case 'E' -> parity = 1;
            case 'N' -> parity = 0;
            default -> parity = 2;
        }
        String userModbusDelay = modbusDelayField.getText().trim();
        String csdUserModbusDelay = modbusDelayField1.getText().trim();
        // The stored value is the list index, so reordering flowBox items changes the meaning of
        // saved files.
        String flow = flowBox.getSelectedIndex() + "";
        String pin1 = "";
        if (pinField3.getText() != null) {
            pin1 = pinField3.getText().trim();
        }

        // GPRS modbus
        String gprsModbusMode = "";
        // A selected box is saved as "+" and a cleared one as an empty value.
        if (modbusCheckBox.isSelected()) gprsModbusMode = "+";

        // CSD modbus
        String csdModbusMode = "";
        if (modbusCheckBox1.isSelected()) csdModbusMode = "+";

        boolean dateIntervalMode = false;
        String[] timetable = getTimePeriods();
        dateIntervalMode = periodRadio.isSelected();
        String timetableSlot1Start = "";
        String timetableSlot1Stop = "";
        String timetableSlot2Start = "";
        String timetableSlot2Stop = "";
        String timetableSlot3Start = "";
        String timetableSlot3Stop = "";
        String timetableSlot4Start = "";
        String timetableSlot4Stop = "";
        String startDate = "";
        String stopDate = "";
        String timetableSlot1 = "";
        String[] serverConfig = buildServerConfig();

        // With no timetable, every slot, date and the summary stay empty strings.
        if (timetable != null) {
            // Date mode uses only timetable[0] and timetable[2]. They are joined with "." in the
            // summary and saved as period/duration, while the start/stop slots stay empty.
            if (dateIntervalMode) {
                startDate = timetable[0];
                stopDate = timetable[2];
                timetableSlot1 = startDate + "." + stopDate;
            } else {
                timetableSlot1Start = timetable[0] + ":" + timetable[1];
                timetableSlot1Stop = timetable[2] + ":" + timetable[3];
                timetableSlot1 = timetableSlot1Start + "-" + timetableSlot1Stop;
                // serverConfig[0] decides how the time groups fill the four slots. With "4", each
                // slot has its own group of four values. With "2+1", slot 2 copies slot 1 and
                // slots 3 and 4 take the next groups. With "2", slots pair up as 1=2 and 3=4, and
                // timetable must hold at least 8 values because this case has no length check.
                switch (serverConfig[0]) {
                    case "4" -> {
                        if (timetable.length > 4) {
                            timetableSlot2Start = timetable[4] + ":" + timetable[5];
                            timetableSlot2Stop = timetable[6] + ":" + timetable[7];
                        }
                        if (timetable.length > 8) {
                            timetableSlot3Start = timetable[8] + ":" + timetable[9];
                            timetableSlot3Stop = timetable[10] + ":" + timetable[11];
                        }
                        if (timetable.length > 12) {
                            timetableSlot4Start = timetable[12] + ":" + timetable[13];
                            timetableSlot4Stop = timetable[14] + ":" + timetable[15];
                        }
                    }
                    case "2+1" -> {
                        timetableSlot2Start = timetableSlot1Start;
                        timetableSlot2Stop = timetableSlot1Stop;
                        if (timetable.length > 4) {
                            timetableSlot3Start = timetable[4] + ":" + timetable[5];
                            timetableSlot3Stop = timetable[6] + ":" + timetable[7];
                        }
                        if (timetable.length > 8) {
                            timetableSlot4Start = timetable[8] + ":" + timetable[9];
                            timetableSlot4Stop = timetable[10] + ":" + timetable[11];
                        }
                    }
                    case "2" -> {
                        timetableSlot2Start = timetableSlot1Start;
                        timetableSlot2Stop = timetableSlot1Stop;
                        timetableSlot3Start = timetable[4] + ":" + timetable[5];
                        timetableSlot3Stop = timetable[6] + ":" + timetable[7];
                        timetableSlot4Start = timetableSlot3Start;
                        timetableSlot4Stop = timetableSlot3Stop;
                    }
                }
                // A slot built from two empty pieces is just ":" (length 1), for example "" + ":"
                // + "". It is stored as empty instead.
                if (timetableSlot1Start.length() == 1) timetableSlot1Start = "";
                if (timetableSlot1Stop.length() == 1) timetableSlot1Stop = "";
                if (timetableSlot2Start.length() == 1) timetableSlot2Start = "";
                if (timetableSlot2Stop.length() == 1) timetableSlot2Stop = "";
                if (timetableSlot3Start.length() == 1) timetableSlot3Start = "";
                if (timetableSlot3Stop.length() == 1) timetableSlot3Stop = "";
                if (timetableSlot4Start.length() == 1) timetableSlot4Start = "";
                if (timetableSlot4Stop.length() == 1) timetableSlot4Stop = "";
            }
        }

        String[] phones = getPhoneNumbers();
        String[] csdStrings = getCsdNumbers();
        boolean useIpType = false;
        // iptype is true only when jRadioButton2 is selected.
        if (jRadioButton2.isSelected()) {
            useIpType = true;
        }
        String simPhone = "";
        if (otapField.getText() != null) {
            simPhone = otapField.getText().trim();
        }
        int datalen = 0;
        if (useIpType) {
            try {
                Integer.parseInt(tcpPortPrimary);
            } catch (NumberFormatException nfe) {
            }
        }

        String onlyCallLink = "";
        if (callRadio.isSelected()) {
            onlyCallLink = "+";
        }
        String[] res = new String[2];

        // Each entry is key=value, and readConfigFile maps them back by key. Keys must stay unique
        // and free of '='. A value that contains "%%%" (a password, for example) would be split
        // into extra entries when the file is read back.
        res[0] = joinParams(
                /*0*/  "apn1=" + operator[1],
                /*1*/    "username1=" + operator[2],
                /*2*/    "pass1=" + operator[3],
                /*3*/    "ip1=" + serverConfig[1],
                /*4*/    "port1=" + serverConfig[2],
                /*5*/    "baudrate=" + baudRate,
                /*6*/    "databits=" + databits,
                /*7*/    "stopbits=" + stopbits,
                /*8*/    "parity=" + parity,
                /*9*/    "pin1=" + pin1,
                /*10*/   "start1=" + timetableSlot1Start,
                /*11*/   "stop1=" + timetableSlot1Stop,
                /*12*/   "otap=" + simPhone,
                /*13*/   "apn2=",
                /*14*/   "username2=",
                /*15*/   "pass2=",
                /*16*/   "pin2=",
                /*17*/   "period=" + startDate,
                /*18*/   "duration=" + stopDate,
                /*19*/   "ip2=" + serverConfig[3],
                /*20*/   "port2=" + serverConfig[4],
                /*21*/   "start2=" + timetableSlot2Start,
                /*22*/   "stop2=" + timetableSlot2Stop,
                /*23*/   "ip3=" + serverConfig[5],
                /*24*/   "port3=" + serverConfig[6],
                /*25*/   "start3=" + timetableSlot3Start,
                /*26*/   "stop3=" + timetableSlot3Stop,
                /*27*/   "start4=" + timetableSlot4Start,
                /*28*/   "stop4=" + timetableSlot4Stop,
                /*29*/   "configuration=" + serverConfig[0],
                /*30*/   "ip4=" + serverConfig[7],
                /*31*/   "port4=" + serverConfig[8],
                /*32*/   "modbus=" + gprsModbusMode,
                /*33*/   "usermodbusdelay=" + userModbusDelay,
                /*34*/   "phone1=" + phones[0],
                /*35*/   "phone2=" + phones[1],
                /*36*/   "phone3=" + phones[2],
                /*37*/   "phone4=" + phones[3],
                /*38*/   "balance1=" + operator[0],
                /*39*/   "csd1=" + csdStrings[0],
                /*40*/   "csd2=" + csdStrings[1],
                /*41*/   "csd3=" + csdStrings[2],
                /*42*/   "csd4=" + csdStrings[3],
                /*43*/   "flow=" + flow,
                /*44*/   "password=" + rasPass,
                /*45*/   "onlycall=" + onlyCallLink,
                /*46*/   "iptype=" + useIpType,
                /*47*/   "csdmodbus=" + csdModbusMode,
                /*48*/   "csdusermodbusdelay=" + csdUserModbusDelay,
                /*49*/   "anycsd=" + (anyCsdRadio.isSelected() ? "+" : "-")
        );

        // Example: "08:00-17:30" in slot mode, or "start.stop" in date mode.
        res[1] = timetableSlot1;

        return res;
    }

    /**
     * Puts "%%%" between entries, with none at the end: ("a=1", "b=2") gives "a=1%%%b=2". At least
     * one entry is required, because the last one is read as params[length - 1].
     */
    private String joinParams(String... params) {
        String res = "";

        for (int i = 0; i < params.length - 1; i++) {
            res = res + params[i] + "%%%";
        }
        res = res + params[params.length - 1];
        return res;
    }

    /**
     * When Modbus is off, the delay field is hidden and also cleared, so a hidden value is not
     * saved.
     */
    private void updateModbusDelayVisibility(java.awt.event.ItemEvent evt) {
        if (modbusCheckBox.isSelected()) {
            modbusDelayLabel.setVisible(true);
            modbusDelayField.setVisible(true);
            modbusDelayLabel.setVisible(true);
            msLabel.setVisible(true);
        } else {
            modbusDelayLabel.setVisible(false);
            modbusDelayField.setVisible(false);
            modbusDelayLabel.setVisible(false);
            msLabel.setVisible(false);
            modbusDelayField.setText("");
        }
    }

    /**
     * Puts every field back to its default. Phone and CSD fields get the "+7" prefix rather than
     * being left empty.
     */
    private void resetForm(java.awt.event.ActionEvent evt) {
        markAllValid();

        serv1Radio.setSelected(true);
        // The handlers are called directly with a synthetic event of id 2.
        selectServiceOne(new java.awt.event.ActionEvent("olo", 2, "olo"));
        alwaysRadio.setSelected(true);

        genServIPField.setText("");
        genServPortField.setText("");
        s1IPField.setText("");
        s2PortField.setText("");
        fromHourField1.setText("");
        fromMinuteField1.setText("");
        toHourField1.setText("");
        toMinuteField1.setText("");
        phoneField1.setText("+7");

        s1rIPField.setText("");
        s1rPortField.setText("");
        useR1Box.setSelected(false);

        resetRadioGroup(new java.awt.event.ActionEvent("olo", 2, "olo"));

        setTimetableMode();

        s1IPField1.setText("");
        s2PortField1.setText("");
        fromHourField2.setText("");
        fromMinuteField2.setText("");
        toHourField2.setText("");
        toMinuteField2.setText("");
        phoneField2.setText("+7");

        s1rIPField1.setText("");
        s1rPortField1.setText("");
        useR1Box1.setSelected(false);

        s1IPField2.setText("");
        s2PortField2.setText("");
        fromHourField3.setText("");
        fromMinuteField3.setText("");
        toHourField3.setText("");
        toMinuteField3.setText("");
        phoneField3.setText("+7");

        s1IPField3.setText("");
        s2PortField3.setText("");
        fromHourField4.setText("");
        fromMinuteField4.setText("");
        toHourField4.setText("");
        toMinuteField4.setText("");
        phoneField4.setText("+7");

        operatorNameBox.setSelectedIndex(0);
        simPhoneField.setText("+7");
        pinField3.setText("");
        baudrateBox2.setSelectedItem("9600");
        databitsBox2.setSelectedItem("8-N-1");
        flowBox.setSelectedIndex(0);
        modbusCheckBox.setSelected(false);
        updateModbusDelayVisibility(new java.awt.event.ItemEvent(modbusCheckBox, 2, "olo", java.awt.event.ItemEvent.DESELECTED));
        modbusDelayField.setText("");
        modbusCheckBox1.setSelected(false);
        onModbusCheckToggled(null);
        modbusDelayField1.setText("");
        otapField.setText("");
        randomBox.setSelected(false);
        serverPassField.setText("");

        curFile = "";
        curFileLabel.setText(curFile);
        imeiField.setText("");
        descriptionArea.setText("");
        includeInDel.setSelected(false);

        jRadioButton2.setSelected(true);
        switchToIpMode(new java.awt.event.ActionEvent("olo", 2, "olo"));

        jRadioButton1.setSelected(false);

        csdCheckBox.setSelected(false);
        onCsdCheckBoxAction(new java.awt.event.ActionEvent("olo", 2, "olo"));

        csdField1.setText("+7");
        csdField2.setText("+7");
        csdField3.setText("+7");
        csdField4.setText("+7");

        // The service and radio-group handlers run again here, after the mode and CSD handlers.
        // The reserve fields are disabled after that, so the final state is the one these last
        // calls leave.
        selectServiceOne(new java.awt.event.ActionEvent("olo", 2, "olo"));
        resetRadioGroup(new java.awt.event.ActionEvent("olo", 2, "olo"));
        useR1Box.setEnabled(false);
        s1rIPField.setEnabled(false);
        s1rPortField.setEnabled(false);
    }

    /**
     * Nothing is written if the form fails validation. A new file gets the default name
     * "configuration.tc65".
     */
    private void saveConfiguration(java.awt.event.ActionEvent evt) {
        String[] confStrs = buildConfiguration();
        if (confStrs == null) return;

        if (curFile != null && !curFile.isEmpty()) {
            saveConfFCh.setSelectedFile(new File(curFile));
        } else {
            saveConfFCh.setSelectedFile(new File("configuration.tc65"));
        }

        saveConfFCh.setVisible(true);
        int result = saveConfFCh.showDialog(this, language[210]);

        if (result == JFileChooser.APPROVE_OPTION) {

            File file = saveConfFCh.getSelectedFile();

            if (file.exists()) {

                prepareConfirm(language[178], language[179]);
                boolean answer = ((ConfirmDialog) confirmDialog).showDialog();
                if (!answer) {
                    // overwrite declined: let the user pick another file
                    saveConfiguration(evt);
                    return;
                }
            }

            try {
                // For an existing file this returns false without error. FileOutputStream then
                // truncates the file before writing.
                file.createNewFile();
                try (OutputStream fos = new FileOutputStream(file);
                     OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8")) {
                    // Only the prefix and res[0] go to the file. The timetable summary in res[1]
                    // is not saved.
                    osw.write(versionPrefix);
                    osw.write(confStrs[0]);

                    // Only the file name is kept, not its directory.
                    curFile = file.getName();
                    curFileLabel.setText(curFile);
                    ParseFiles.rememberLastFile(file.getAbsolutePath());
                }
            } catch (IOException ex) {
                showError(language[168], language[12]);
            }
        }
    }

    /**
     * A read failure and a file with no usable entries both end at the same error. In either case
     * no settings are applied.
     */
    private void loadConfiguration(java.awt.event.ActionEvent evt) {
        markAllValid();

        openConfFCh.setFileFilter(tc65Filter);
        openConfFCh.setVisible(true);

        int result = openConfFCh.showOpenDialog(this);
        if (result == JFileChooser.APPROVE_OPTION) {
            File file = openConfFCh.getSelectedFile();
            HashMap<String, String> props = readConfigFile(file.getAbsolutePath());
            if (props == null || props.isEmpty()) {
                showError(language[248], language[12]);
                return;
            }

            loadSettings(props);
        }
    }

    /**
     * Returns null on an I/O error. The remembered file and curFile are updated before reading, so
     * they change even when the read fails.
     */
    private HashMap<String, String> readConfigFile(String filename) {

        HashMap<String, String> configStrs = new HashMap<>();
        File file = new File(filename);
        ParseFiles.rememberLastFile(file.getAbsolutePath());
        curFileLabel.setText(file.getName());
        curFile = file.getName();
        try {
            try (InputStreamReader isr = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
                // A single read into 1000 chars is all the file gets. Longer content is cut off,
                // and the read may also return fewer chars than the file holds.
                CharBuffer cb = CharBuffer.allocate(1000);
                isr.read(cb);
                // flip limits the buffer to the chars actually read, so toString does not include
                // unused capacity.
                cb.flip();
                String fileString = cb.toString();
                // entries are "key=value" pairs separated by "%%%"
                String[] entries = fileString.split("%%%");
                for (int i = 0; i < entries.length; i++) {
                    // Entries without '=' or with an empty key are skipped. The value is split at
                    // the first '=', so it may contain more '='. A repeated key keeps its last
                    // value. The version and paramsnumber entries from the prefix also land in the
                    // map.
                    if (entries[i].indexOf("=") > 0) {
                        configStrs.put(entries[i].substring(0, entries[i].indexOf("=")), entries[i].substring(entries[i].indexOf("=") + 1));
                    }
                }
            }

        } catch (IOException ex) {
            showError(language[169], language[12]);
            return null;
        }
        return configStrs;
    }
}
