package clientapp;
import gui.SendCommandDialog;
import gui.SetComProgress;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelListener;

import ui.BareBonesBrowserLaunch;
import ui.InputDialog;

@SuppressWarnings("unchecked")
public class MainWindow extends javax.swing.JFrame implements TableModelListener {
    public static BufferedImage logo;
    /**
     * UI strings are looked up by number, indices 0 to 400.
     */
    public static String[] language = new String[401];
    String[] operators = null;

    public static JLabel curLabel;

    private static Thread workerThread;
    /**
     * Device id mapped to the file or folder its loaded settings go to.
     */
    public static HashMap<String, File> saveLoadedSettings = new HashMap<>();

    public static SetComProgress scp = null;

    static MainWindow mainWindow;

    private Color disColor = new Color(153,153,153);
    private Color enColor = new Color(88,99,105);

    // Validate delivery settings and send them to the host
    private void applyDeliverySettings(ActionEvent evt) {

        boolean valid = true;
        // Fields are checked only while delivery is on. When it is off, the current texts are sent
        // as they stand.
        if (autoLoginBox.isSelected()) {
            if (autoCheckBox.isSelected()) {
                if (!Validation.isTime(commandTextField.getText(), balanceField.getText(), false)) {
                    MainWindow.showValid(commandTextField, false);
                    MainWindow.showValid(balanceField, false);
                    valid = false;
                }
                if (!Validation.isTime(deviceInfoField.getText(), addressField.getText(), false)) {
                    MainWindow.showValid(deviceInfoField, false);
                    MainWindow.showValid(addressField, false);
                    valid = false;
                }
            }

            // An empty field still yields one element, "", so isPhone runs at least once. Checking
            // stops at the first bad number because the whole field is marked either way.
            String[] phonesList = commandField.getText().trim().split(",");
            for (String phone : phonesList) {
                if (!Validation.isPhone(phone.trim(), false)) {
                    MainWindow.showValid(commandField, false);
                    valid = false;
                    break;
                }
            }

            try {
                int timeStamp = Integer.parseInt(apnField.getText().trim());
                // Accepts 2 to 10080 inclusive. Values out of range go through the same catch as
                // non-numeric text.
                if (timeStamp < 2 || timeStamp > 10080) throw new NumberFormatException();
            } catch (NumberFormatException ex) {
                MainWindow.showValid(apnField, false);
                valid = false;
            }
        }

        if (!valid) {
            return;
        }

        // Positions in this list are fixed. The host and fillDelSet read them in this order, so
        // the timer slot gets "" rather than being skipped.
        LinkedList<String> deliverySet = new LinkedList<>();
        if (autoLoginBox.isSelected()) deliverySet.add("+");
        else deliverySet.add("-");

        // Sent untrimmed, although each number was validated after trimming.
        deliverySet.add(commandField.getText());

        if (autoCheckBox.isSelected()) {
            // The fields are joined as deviceInfo:address-commandText:balance. Field values "08",
            // "30", "18", "00" give "08:30-18:00", the form fillDelSet splits back.
            String timer = deviceInfoField.getText() + ":" + addressField.getText() + "-" + commandTextField.getText() + ":" + balanceField.getText();
            deliverySet.add(timer);
        } else deliverySet.add("");

        if (afterMinCheck.isSelected()) deliverySet.add("+");
        else deliverySet.add("-");

        // The text is sent as typed, not the parsed integer, so any surrounding spaces reach the
        // host.
        deliverySet.add(apnField.getText());

        HostConnection.setDeliverySet(deliverySet);
    }

    private void onDeliveryPanelShown(ComponentEvent evt) {
    }

    // Enable or disable the delivery fields depending on the delivery checkbox
    private void updateDeliveryFields(ActionEvent evt) {
        if (autoLoginBox.isSelected()) {
            commandField.setEnabled(true);
            autoCheckBox.setEnabled(true);
            apnField.setEnabled(true);
            afterMinCheck.setEnabled(true);
            afterMin.setEnabled(true);
            telExample.setEnabled(true);

            updateTimeFields(evt);

        } else {
            commandField.setEnabled(false);
            autoCheckBox.setEnabled(false);
            apnField.setEnabled(false);
            afterMinCheck.setEnabled(false);
            afterMin.setEnabled(false);
            telExample.setEnabled(false);

            // Unchecking autoCheckBox here, before updateTimeFields, makes the time fields
            // disabled as well.
            autoCheckBox.setSelected(false);
            updateTimeFields(evt);
        }
    }

    private void updateTimeFields(ActionEvent evt) {
        if (autoCheckBox.isSelected()) {
            commandTextField.setEnabled(true);
            balanceField.setEnabled(true);
            deviceInfoField.setEnabled(true);
            addressField.setEnabled(true);
        } else {
            commandTextField.setEnabled(false);
            balanceField.setEnabled(false);
            deviceInfoField.setEnabled(false);
            addressField.setEnabled(false);
        }
    }

    private void onDeliverySetFocus(FocusEvent evt) {
        HostConnection.getDeliverySet();
    }

    // Toggle Modbus delay field enable/disable based on Modbus checkbox
    private void onModbusCheckToggled(ItemEvent evt) {
        if (modbusCheckBox1.isSelected()) {
            modbusDelayField1.setEnabled(true);
        } else {
            // Cleared when disabled so a stale delay does not stay in a disabled field.
            modbusDelayField1.setText("");
            modbusDelayField1.setEnabled(false);
        }
    }

    private void onModbusDelayAction(ActionEvent evt) {
    }

    private void showRawSmsDialog(MouseEvent evt) {
        rawSmsDialog.setSize(rawSmsDialog.getPreferredSize());
        rawSmsDialog.setLocationRelativeTo(this);
        rawSmsDialog.setModal(true);
        // The dialog is modal, so the colour below is restored only after it closes.
        rawSmsDialog.setVisible(true);
        rawSmsBut.setForeground(new Color(134,134,134));
    }

    private void stopCheckProgress(ComponentEvent evt) {
        CheckNewPassThread.stopProgress();
    }

    private void onRawSmsMouseExited(MouseEvent evt) {
        rawSmsBut.setForeground(new Color(134,134,134));
    }

    private void onRawSmsMousePressed(MouseEvent evt) {
        rawSmsBut.setForeground(new Color(157,157,157));
    }

    private void onRawSmsMouseEntered(MouseEvent evt) {
        // Darker on hover, lighter while pressed, back to the resting grey on exit.
        rawSmsBut.setForeground(new Color(112,112,112));
    }

    private void onFixedCsdSelected(ItemEvent evt) {
        if (fixedCsdRadio.isSelected()) {
            csdField1.setEnabled(true);
            csdField2.setEnabled(true);
            csdField3.setEnabled(true);
            csdField4.setEnabled(true);
        }
    }

    private void onAnyCsdSelected(ItemEvent evt) {
        if (anyCsdRadio.isSelected()) {
            csdField1.setEnabled(false);
            csdField2.setEnabled(false);
            csdField3.setEnabled(false);
            csdField4.setEnabled(false);

            // Choosing any number resets all four fields to "+7". Switching back to fixed keeps
            // that text.
            csdField1.setText("+7");
            csdField2.setText("+7");
            csdField3.setText("+7");
            csdField4.setText("+7");
        }
    }

    private void onCsdFieldAction(ActionEvent evt) {
    }

    // Collect the distinct models of the selected devices for the command dialog
    private void openSendCommandDialog(ActionEvent evt) {
        ArrayList<String> models = new ArrayList<>();
        int[] devs = devicesTable.getSelectedRows();
        for (int i = 0; i < devs.length; i++) {
            // Model indices are needed because column 17 is read from the model, not the view.
            devs[i] = devicesTable.convertRowIndexToModel(devs[i]);
            // Keeps each model once, in first-seen order. A null cell throws on toString.
            if (!models.contains(devicesTable.getModel().getValueAt(devs[i], 17).toString()))
                models.add(devicesTable.getModel().getValueAt(devs[i], 17).toString());
        }

        // Opened modal, so this call blocks until the dialog closes.
        sendCommandDialog = new SendCommandDialog(this, true, models);
        sendCommandDialog.setSize(sendCommandDialog.getPreferredSize());
        sendCommandDialog.setLocationRelativeTo(this);
        sendCommandDialog.setVisible(true);
    }

    private void onCommandMenuAction(ActionEvent evt) {
    }

    private void onDeviceMenuAction(ActionEvent evt) {
    }

    private void onDevicesTableClicked(MouseEvent evt) {
    }

    private void onSqlNameAction(ActionEvent evt) {
    }

    private void onSqlPassAction(ActionEvent evt) {
    }

    private void onSqlSaveAction(ActionEvent evt) {
    }

    private void loadSqlPassword(FocusEvent evt) {
        // The emptiness test uses the raw text while the lookup uses the trimmed name. A stored
        // password also ticks the save box.
        if (!sqlNameField.getText().isEmpty()) {
            String tempPass = ParseFiles.getSqlAccountPass(sqlNameField.getText().trim());
            if (!tempPass.isEmpty()) {
                sqlPassField.setText(tempPass);
                sqlSaveCheck.setSelected(true);
            }
        }
    }

    private void openShowColumnsDialog(MouseEvent evt) {
        showColumnsDialog.setSize(showColumnsDialog.getPreferredSize());
        showColumnsDialog.setLocationRelativeTo(this);
        showColumnsDialog.setVisible(true);
    }

    private void onColumnsDialogShown(ComponentEvent evt) {
    }

    // Request the settings of the selected devices and save them to the chosen location
    private void saveDeviceSettings(ActionEvent evt) {

        int[] rows = devicesTable.getSelectedRows();

        if (rows == null || rows.length < 1) return;

        for (int i=0;i<rows.length;i++) {
            // Converts view indices to model indices so a sorted or filtered table still reads the
            // right devices.
            rows[i] = devicesTable.convertRowIndexToModel(rows[i]);
        }
        // Several devices are saved into a chosen folder. A single device gets a preset file name,
        // e.g. id "A12" gives "A12.atme".
        if (rows.length > 1) saveConfFCh.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        else saveConfFCh.setSelectedFile(new File(devicesTable.getModel().getValueAt(rows[0],0).toString()+".atme"));
        saveConfFCh.setVisible(true);

        if (saveConfFCh.showDialog(MainWindow.this, MainWindow.language[210]) == JFileChooser.APPROVE_OPTION) {
            File saveFile = saveConfFCh.getSelectedFile();
            ArrayList<String[]> loadSetList = new ArrayList<>();
            ArrayList<String[]> serviceData = new ArrayList<>();
            int pass404=0;

            for (int i=0;i<rows.length;i++) {
                String[] srvData = new String[2];
                srvData[0] = devicesTable.getModel().getValueAt(rows[i],0).toString();
                // A null result means no stored password for this device.
                srvData[1] = ParseFiles.getServicePass(new String[]{srvData[0]})[0];
                serviceData.add(srvData);
                if (srvData[1] == null) pass404++;
            }

            if (pass404 > 0) {
                // If only some devices lack a stored password, the panel offers to skip them and
                // skipping is preselected. If all lack one, the panel is hidden and entering is
                // forced.
                if (pass404 != rows.length) {
                    unsavedLabel.setText(MainWindow.language[241] + " " + pass404 + " " + MainWindow.language[242]);
                    notSavedPanel.setVisible(true);
                    notEnterRadio.setSelected(true);
                    disablePasswordInput(new ActionEvent(notSavedPanel,0,""));
                    inputDialog.setPreferredSize(new Dimension(500,265));
                    inputDialog.setSize(inputDialog.getPreferredSize());
                } else {
                    notSavedPanel.setVisible(false);
                    enterRadio.setSelected(true);
                    enablePasswordInput(new ActionEvent(notSavedPanel,0,""));
                    inputDialog.setPreferredSize(new Dimension(500,170));
                    inputDialog.setSize(inputDialog.getPreferredSize());
                }

                // One entered password is applied to every device that had none.
                String serviceInput = MainWindow.showInput(language[218]);
                // Cancelling aborts the whole save. Nothing is requested and the chooser mode is
                // not reset.
                if (((InputDialog)inputDialog).getCancel()) return;

                int addCount=0;
                if (enterRadio.isSelected()) {
                    // Sized to pass404, which the loop below fills exactly.
                    String[] addToRemember = new String[pass404];

                    for (int i=0;i<rows.length;i++) {
                        if (serviceData.get(i)[1] == null) {
                            serviceData.get(i)[1] = serviceInput;
                            addToRemember[addCount] = serviceData.get(i)[0];
                            addCount++;
                        }
                    }
                    if (remBox.isSelected()) {
                        ParseFiles.rememberServicePass(addToRemember, serviceInput);
                    }
                } else {
                    // When skipping, devices with no password are dropped and their settings are
                    // not requested.
                    for (Iterator iterator = serviceData.iterator(); iterator.hasNext(); ) {
                        String[] srvData = (String[]) iterator.next();
                        if (srvData[1] == null) iterator.remove();
                    }
                }
            }

            for (String[] id : serviceData) {
                String[] data = new String[4];
                data[0] = id[0];
                data[1] = ((DeviceTableModel)devicesTable.getModel()).getDevice(id[0]).getDescription();
                data[2] = MainWindow.language[326];
                data[3] = "";
                loadSetList.add(data);
                // Maps each device id to the chosen file or folder before its settings arrive. The
                // entry is in place by the time the reply is handled.
                saveLoadedSettings.put(data[0], saveFile);
            }

            // The progress window is shared. A later save appends rows to the open one instead of
            // opening a second.
            if (scp==null) {
                scp = new SetComProgress(loadSetList);
                scp.setLocationRelativeTo(MainWindow.this);
                scp.setIconImage(logo);
                scp.setVisible(true);
            } else scp.addData(loadSetList);
            scp.setTitle(language[328] + " " + scp.getCompleteCount() + "/" + scp.getAllCount());

            // Requested only after scp exists, so updSettingsLoaded finds a window to update.
            HostConnection.getDevSettings(serviceData);
        }

        // Reset whether or not the dialog was approved, so the next save starts from the default
        // mode.
        saveConfFCh.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

    }

    private void enableCommandType(ActionEvent evt) {
        commandTypeCombo.setEnabled(true);
    }

    private void disableCommandType(ActionEvent evt) {
        commandTypeCombo.setEnabled(false);
    }

    private void onCommandTypeAction(ActionEvent evt) {
    }

    private void openSupportLink(MouseEvent evt) {
        String url = "http://support.example/contact/";
        BareBonesBrowserLaunch.openURL(url);
    }

    private void onSupportHover(MouseEvent evt) {
        // Darker while hovered. The colour restored on exit equals enColor.
        support.setForeground(new Color(68,79,85));
        support.setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    private void onSupportUnhover(MouseEvent evt) {
        support.setForeground(new Color(88,99,105));
        support.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    private void onVendorLabelHover(MouseEvent evt) {
        radiofidLabel.setForeground(new Color(68,79,85));
        radiofidLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    private void onVendorLabelUnhover(MouseEvent evt) {
        radiofidLabel.setForeground(new Color(88,99,105));
        radiofidLabel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    private void onBrandLabelHover(MouseEvent evt) {
        irzLabel.setForeground(new Color(68,79,85));
        irzLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    private void onBrandLabelUnhover(MouseEvent evt) {
        irzLabel.setForeground(new Color(88,99,105));
        irzLabel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    private void openSupportLink1(MouseEvent evt) {
        String url = "http://support.example/contact/";
        BareBonesBrowserLaunch.openURL(url);
    }

    private void onSupport1Hover(MouseEvent evt) {
        support1.setForeground(new Color(68,79,85));
        support1.setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    private void onSupport1Unhover(MouseEvent evt) {
        support1.setForeground(new Color(88,99,105));
        support1.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    private void onVendorLabel1Hover(MouseEvent evt) {
        radiofidLabel1.setForeground(new Color(68,79,85));
        radiofidLabel1.setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    private void onVendorLabel1Unhover(MouseEvent evt) {
        radiofidLabel1.setForeground(new Color(88,99,105));
        radiofidLabel1.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    private void onBrandLabel1Hover(MouseEvent evt) {
        irzLabel1.setForeground(new Color(68,79,85));
        irzLabel1.setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    private void onBrandLabel1Unhover(MouseEvent evt) {
        irzLabel1.setForeground(new Color(88,99,105));
        irzLabel1.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    private void openSupportLink2(MouseEvent evt) {
        String url = "http://support.example/contact/";
        BareBonesBrowserLaunch.openURL(url);
    }

    private void onSupport2Hover(MouseEvent evt) {
        support2.setForeground(new Color(68,79,85));
        support2.setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    private void onSupport2Unhover(MouseEvent evt) {
        support2.setForeground(new Color(88,99,105));
        support2.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    private void onVendorLabel3Hover(MouseEvent evt) {
        radiofidLabel3.setForeground(new Color(68,79,85));
        radiofidLabel3.setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    private void onVendorLabel3Unhover(MouseEvent evt) {
        radiofidLabel3.setForeground(new Color(88,99,105));
        radiofidLabel3.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    private void onBrandLabel3Hover(MouseEvent evt) {
        irzLabel3.setForeground(new Color(68,79,85));
        irzLabel3.setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    private void onBrandLabel3Unhover(MouseEvent evt) {
        irzLabel3.setForeground(new Color(88,99,105));
        irzLabel3.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    private void openSupportLink3(MouseEvent evt) {
        String url = "http://support.example/contact/";
        BareBonesBrowserLaunch.openURL(url);
    }

    private void onSupport3Hover(MouseEvent evt) {
        support3.setForeground(new Color(68,79,85));
        support3.setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    private void onSupport3Unhover(MouseEvent evt) {
        support3.setForeground(new Color(88,99,105));
        support3.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    private void onVendorLabel2Hover(MouseEvent evt) {
        radiofidLabel2.setForeground(new Color(68,79,85));
        radiofidLabel2.setCursor(new Cursor(Cursor.HAND_CURSOR));

    }

    private void onVendorLabel2Unhover(MouseEvent evt) {
        radiofidLabel2.setForeground(new Color(88,99,105));
        radiofidLabel2.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    private void onBrandLabel2Hover(MouseEvent evt) {
        irzLabel2.setForeground(new Color(68,79,85));
        irzLabel2.setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    private void onBrandLabel2Unhover(MouseEvent evt) {
        irzLabel2.setForeground(new Color(88,99,105));
        irzLabel2.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    private void onInputFieldKeyPressed(KeyEvent evt) {
    }

    // The input field accepts at most 4 characters
    private void limitInputPasswordLength(KeyEvent evt) {
        // Cuts anything longer, including pasted text, back to the first four characters.
        if (inputField.getPassword().length>4) inputField.setText(new String(Arrays.copyOf(inputField.getPassword(),4)));
    }

    public static void updSettingsLoaded(final String name, final String status, final String errorCode, final boolean cutToConfig) {
        // scp is checked on the calling thread. The update itself runs on the Swing event thread,
        // where components must be changed.
        if (scp!=null) SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                MainWindow.scp.updState(name, status, errorCode, true);
            }
        });
    }

    /**
     * Reads the five values in the order applyDeliverySettings writes them: flag, phones, timer,
     * after-minutes flag, field value. Fewer than five elements throws NoSuchElementException, and
     * a null flag throws on equals.
     */
    public static void fillDelSet(LinkedList<String> deliverySet) {
        Iterator itt = deliverySet.iterator();
        autoLoginBox.setSelected(((String)itt.next()).equals("+"));
        commandField.setText((String) itt.next());
        String timer = (String)itt.next();
        if (timer!=null&&!timer.isEmpty()) {
            autoCheckBox.setSelected(true);
            // A non-empty timer must hold one "-" and a ":" in each half, as in "08:30-18:00", or
            // the indexing below throws. An empty timer leaves autoCheckBox and the four time
            // fields as they were.
            String[] data = timer.split("-");
            deviceInfoField.setText(data[0].split(":")[0]);
            addressField.setText(data[0].split(":")[1]);
            commandTextField.setText(data[1].split(":")[0]);
            balanceField.setText(data[1].split(":")[1]);
            mainWindow.updateTimeFields(null);
        }
        afterMinCheck.setSelected(((String)itt.next()).equals("+"));
        // Runs after both checkboxes are set so the enabled states match the loaded values. With
        // autoLoginBox off it also unchecks autoCheckBox and disables the time fields.
        mainWindow.updateDeliveryFields(new ActionEvent(afterMinCheck, 0, null));
        apnField.setText( (String) itt.next());
    }

    public static void clearDelSet() {
        // Resets values only. Enabled states are left as they are.
        autoLoginBox.setSelected(false);
        commandField.setText("");

        autoCheckBox.setSelected(false);
        deviceInfoField.setText("");
        addressField.setText("");
        commandTextField.setText("");
        balanceField.setText("");

        afterMinCheck.setSelected(false);
        apnField.setText("");
    }


    private void updateGenServFields() {
        if (!isAutoConfigMode()) {
            // Leaving the mode clears the general pair, so the next entry copies from s1/s2 again.
            genServIPField.setText("");
            genServPortField.setText("");

            genServIPField.setEnabled(false);
            genServPortField.setEnabled(false);

            s1IPField.setEditable(true);
            s2PortField.setEditable(true);
            phoneField1.setEnabled(true);
            // The label uses enColor when phoneField1 is usable and disColor when it is not.
            jLabel17.setForeground(enColor);
        } else {
            genServIPField.setEnabled(true);
            genServPortField.setEnabled(true);

            s1IPField.setEditable(false);
            s2PortField.setEditable(false);

            // Keeps both pairs equal in auto-config mode. An empty general pair is filled from
            // s1/s2. Otherwise the general values overwrite s1/s2.
            if (genServIPField.getText().isEmpty()) {
                genServIPField.setText(s1IPField.getText());
                genServPortField.setText(s2PortField.getText());
            } else {
                s1IPField.setText(genServIPField.getText());
                s2PortField.setText(genServPortField.getText());
            }

            phoneField1.setEnabled(false);
            jLabel17.setForeground(disColor);
        }
    }

    public static void showLogin(boolean show) {
        mainPanel.setVisible(show);
        contentPanel.setVisible(show);
        loginPanel.setVisible(show);

        // One flag drives all three panels. Showing them also empties the device table and resets
        // the status text.
        if (show) {
            ((DeviceTableModel)devicesTable.getModel()).setDataVector(new ArrayList<>());
            curLabel.setText(language[71]);
            validDataLabel.setVisible(false);
        }
    }

    public static void startRefreshing() {
        // Each call starts a new thread. The field keeps only the most recent one.
        workerThread = new CheckNewPassThread();
        workerThread.start();
    }

    public void loadOperators() {
        File oper = new File(Writables.getAppDir() + "oper\\");
        // listFiles returns null when the folder does not exist, and the length read then throws.
        File[] operFilesList = oper.listFiles();
        // Slot 0 stays empty, so there is one more entry than files. For example, "north.ini"
        // becomes "north" at index 1.
        operators = new String[operFilesList.length+1];
        operators[0] = "";
        for (int i=1;i<operFilesList.length+1;i++) {
            operators[i] = operFilesList[i-1].getName().split(".ini")[0];
        }
    }

    // Variables declaration
    private javax.swing.JLabel afterMin;
    private static javax.swing.JCheckBox afterMinCheck;
    private static javax.swing.JTextField apnField;
    private javax.swing.JRadioButton anyCsdRadio;
    private javax.swing.JComboBox commandTypeCombo;
    private javax.swing.JTextField csdField1;
    private javax.swing.JTextField csdField2;
    private javax.swing.JTextField csdField3;
    private javax.swing.JTextField csdField4;
    private static javax.swing.JTextField commandField;
    private static javax.swing.JTextField commandTextField;
    private static javax.swing.JTextField deviceInfoField;


    private static javax.swing.JCheckBox autoCheckBox;
    private static javax.swing.JCheckBox autoLoginBox;
    public static javax.swing.JTable devicesTable;
    public static javax.swing.JRadioButton enterRadio;
    private static javax.swing.JLabel infoLabel;
    private javax.swing.JRadioButton fixedCsdRadio;
    private javax.swing.JTextField genServIPField;
    private javax.swing.JTextField genServPortField;

    public static javax.swing.JPanel loginPanel;
    private javax.swing.JCheckBox modbusCheckBox1;
    private javax.swing.JTextField modbusDelayField1;
    public static javax.swing.JRadioButton notEnterRadio;
    public static javax.swing.JPanel notSavedPanel;

    public static javax.swing.JCheckBox remBox;
    private javax.swing.JTextField s1IPField;
    private javax.swing.JTextField s2PortField;
    public static javax.swing.JFileChooser saveConfFCh;


    public static javax.swing.JLabel unsavedLabel;
    public static javax.swing.JLabel validDataLabel;

    private JDialog rawSmsDialog;
    private javax.swing.JLabel rawSmsBut;

    private JDialog sendCommandDialog;

    private javax.swing.JDialog showColumnsDialog;
    private javax.swing.JLabel irzLabel;
    private javax.swing.JLabel irzLabel1;
    private javax.swing.JLabel irzLabel2;
    private javax.swing.JLabel irzLabel3;
    private javax.swing.JLabel radiofidLabel;
    private javax.swing.JLabel radiofidLabel1;
    private javax.swing.JLabel radiofidLabel2;
    private javax.swing.JLabel radiofidLabel3;
    private javax.swing.JLabel jLabel17;
    private javax.swing.JLabel support;

    private javax.swing.JLabel support1;
    private javax.swing.JLabel support2;
    private javax.swing.JLabel support3;
    public static JDialog inputDialog;
    public static javax.swing.JPasswordField inputField;
    private JTextField sqlNameField;
    private JPasswordField sqlPassField;
    private JLabel telExample;
    JCheckBox sqlSaveCheck;
    private static JPanel mainPanel;
    private static JPanel contentPanel;

    private static JTextField balanceField;
    private static JTextField addressField;
    private JTextField phoneField1;
    // End of variables declaration

}
