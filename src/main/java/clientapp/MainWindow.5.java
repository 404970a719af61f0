package clientapp;

import channelserver.Device;
import gui.ChangeDialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.InputMethodEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelListener;
import javax.swing.filechooser.FileFilter;
import ui.ConfirmDialog;
import ui.InputDialog;

public class MainWindow extends JFrame implements TableModelListener {
    
    public static InetAddress IP = null;
    public static Integer PORT = 3000;
    
    public static int seconds = 0;
    
    /**
     * Text is looked up by index, from 0 to 400.
     */
    public static String[] language = new String[401];
    
    FileFilter firmFilter;
    
    private static Thread workerThread;
    
    public static JTextArea selDescription;
    
    public static JComboBox comBox;
    
    private static JCheckBox autoLoginBox;
    
    public static JLabel unsavedLabel;
    
    private static JTextField apnField;
    
    public static JTabbedPane jTabbedPane1;
    
    public static JComboBox virtComBox;
    
    private static JLabel messageLabel;
    
    public static JRadioButton enterRadio;
    
    public static JCheckBox remBox;
    
    public static JRadioButton notEnterRadio;
    
    private JMenuItem deleteDevice;
    
    public static JPanel notSavedPanel;
    
    private JMenuItem updateDevice;
    
    private static JPanel mainPanel;
    
    private JDialog updDialog;
    
    public static JButton formReportButton1;
    
    private static JLabel statusLabel;
    
    private JMenuItem sendCommand;
    
    private static JFrame mainFrame;
    
    private static JPanel contentPanel;
    
    private static JTextField commandField;
    
    public static JDialog inputDialog;
    
    private JDialog changeDialog;
    
    private JMenuItem remoteSettings;
    
    public static JDialog confirmDialog;
    
    private JRadioButton connectionsRadio;
    
    private static JCheckBox afterMinCheck;
    
    private JMenuItem editDevice;
    
    private static JTextField commandTextField;
    
    private JTextField csdField2;
    
    private JTextField csdField1;
    
    private JFileChooser openConfFCh;
    
    private JRadioButton commandsRadio;
    
    private static JCheckBox autoCheckBox;
    
    private JMenuItem loadSettings;
    
    private JCheckBox csdCheckBox;
    
    private static JScrollPane devicesScrollPane;
    
    private JTextField csdField3;
    
    private JDialog waitDialog;
    
    private JTextField csdField4;
    
    private JTextField servicePassField;
    
    public static JPanel loginPanel;
    
    private JTextField portField;
    
    public static JPopupMenu rPopUp;
    
    private JMenuItem smsATM;
    
    private JTextField refreshField;
    
    private JTextField serverPortField;
    
    private JTextField simPhoneField;
    
    public static JTextField selImei;
    
    private JLabel settingsSavedLabel;
    
    private JTextField mySqlPortField;
    
    private JTextField serverIPField;
    
    private JRadioButton jRadioButton2;
    
    private JTextField mySqlIpField; 
    
    private JMenuItem callDevice;
    
    private JTextField ipField;
    
    private JRadioButton jRadioButton1;
    
    public static JTextField imeiField;
    
    public static JTable devicesTable;
    
    private JTextArea descriptionArea;
    
    private void applySettings(ActionEvent evt){
        String serverip = serverIPField.getText().trim();
        String serverport = serverPortField.getText().trim();
        String mysqlip = mySqlIpField.getText().trim();
        String mysqlport = mySqlPortField.getText().trim();
        String delay = refreshField.getText().trim();
        
        // All fields are marked valid first, so marks from an earlier attempt are cleared. Only
        // the fields that fail now are marked again.
        showValid(serverIPField, true);
        showValid(serverPortField, true);
        showValid(mySqlIpField, true);
        showValid(mySqlPortField, true);
        showValid(refreshField, true);
        
        if(!Validation.isIP(serverip, false)||!Validation.isPort(serverport, false)||!Validation.isIP(mysqlip, false)||!Validation.isPort(mysqlport, false)||!Validation.isSeconds(delay)){
            if(!Validation.isIP(serverip, false))
                showValid(serverIPField, false);
           
            if(!Validation.isPort(serverport, false))
                showValid(serverPortField, false);
            
            if(!Validation.isIP(mysqlip, false))
                showValid(mySqlIpField, false);
            
            if(!Validation.isPort(mysqlport, false))
                showValid(mySqlPortField, false);
            
            if(!Validation.isSeconds(delay))
                    showValid(refreshField, false);
            
            // Nothing is applied unless every field passes.
            return;
        }
        
        // Delay is parsed only after Validation.isSeconds has accepted it.
        seconds = Integer.parseInt(delay);
        HostConnection.setResponseWait(seconds);
        
        // Host lookup, saving and database reconnection run off the calling thread, because
        // InetAddress.getByName may wait on name resolution.
        new Thread(){
            @Override
            public void run(){
                try{
                    IP = InetAddress.getByName(serverip);
                    PORT = Integer.parseInt(serverport);
                    HostConnection.IP = IP;
                    HostConnection.PORT = PORT;
                    try{
                        // A failure to save the client settings is ignored. The new values still
                        // apply for this session.
                        ParseFiles.rememberClientSettings(serverip, serverport, ""+seconds);
                    }catch (IOException ex){
                        
                    }
                    ParseFiles.rememberDbParams(mysqlip, mysqlport);

                    DBHelper.setRefreshPeriod(seconds);
                    // The third argument passes whether the login panel is hidden.
                    DBHelper.setIpPort(mysqlip, mysqlport, !loginPanel.isVisible());
                    showNoSqlConn(false);
                    HostConnection.wasConnectedOnce = false;
                }catch (UnknownHostException ex){
                    showError(language[41], language[12]);
                }catch (SQLException ex){
                    DBHelper.forgetTasks();
                    try{
                        DBHelper.disconnect();
                    }catch (SQLException asda){};
                    showLogin(true);
                }
            }   
        }.start();
        
        // The "saved" label is shown for 3 seconds on its own thread, so the caller is not held
        // up.
        new Thread(){
            @Override
            public void run(){
                settingsSavedLabel.setVisible(true);
                try{Thread.sleep(3000);}catch(InterruptedException ex){};
                settingsSavedLabel.setVisible(false);
            }
        }.start();
        
        // The current host connection is dropped and the device table emptied, so nothing from the
        // old server stays on screen.
        HostConnection.disconnect();
        ((DeviceTableModel)(devicesTable.getModel())).setDataVector(new ArrayList<>());
    }
    
    private void updateCsdFields(ComponentEvent componentEvent) {
        if(csdCheckBox.isSelected()){
            csdField1.setEnabled(true);
            csdField2.setEnabled(true);
            csdField3.setEnabled(true);
            csdField4.setEnabled(true);
        }else{
            // Turning CSD off disables all four number fields and resets them to "+7". Turning it
            // on keeps their current text.
            csdField1.setEnabled(false);
            csdField1.setText("+7");
            csdField2.setEnabled(false);
            csdField2.setText("+7");
            csdField3.setEnabled(false);
            csdField3.setText("+7");
            csdField4.setEnabled(false);
            csdField4.setText("+7");
        }
    }
    
    private void restoreSavedSettings(ComponentEvent evt){
        String[] arsets = ParseFiles.getClientSettings();
        if(arsets!=null){
            // Indexes follow the order used by rememberClientSettings: server IP, server port,
            // refresh seconds. A null result means nothing was saved, and the fields keep their
            // text.
            serverIPField.setText(arsets[0]);
            serverPortField.setText(arsets[1]);
            refreshField.setText(arsets[2]);
        }
        
        String[] arsets2 = ParseFiles.getDbParams();
        if(arsets2!=null){
            mySqlIpField.setText(arsets2[0]);
            mySqlPortField.setText(arsets2[1]);
        }
    }
    
    private void runWithWaitDialog(final ActionEvent evt) {
        // The loader is started before the wait dialog is shown. The loader's finally block hides
        // the dialog on every exit path.
        new ConfigLoader(evt).start();
        waitDialog.setSize(waitDialog.getPreferredSize());
        waitDialog.setLocationRelativeTo(jTabbedPane1);
        waitDialog.setVisible(true);
    }
    
    // Reads the IMEI and configuration from the connected device and fills the form with them.
    class ConfigLoader extends Thread{
        ActionEvent almafa;
        
        public ConfigLoader(ActionEvent evt){
            almafa = evt;
        }
        
        @Override
        public void run(){
            try{
                markAllValid();
                String serPas = "";
                // A typed service password takes precedence. The saved one is used only when the
                // field is empty.
                if(!servicePassField.getText().isEmpty())
                    serPas = servicePassField.getText();

                resetForm(almafa);

                final String imei;
                try{
                    imei = DeviceConfig.getImei();
                }catch (InterruptedException ex){
                    return;
                }
                // DeviceConfig.wrongpass decides which error is shown when no IMEI comes back.
                if(imei==null&&!DeviceConfig.wrongpass){
                    showError(language[8], language[12]);
                    return;
                }else if(imei==null){
                    showError(language[185], language[12]);
                    return;
                }

                String[] passas = ParseFiles.getServicePass(new String[]{imei});
                if(passas[0]!=null&&serPas.isEmpty()){
                    serPas = passas[0];
                }

                try{
                    // A 400 ms pause separates the IMEI read from the configuration read.
                    Thread.sleep(400);
                }catch (InterruptedException ex) {};
                final HashMap config;
                try{
                    config = DeviceConfig.getConfiguration(serPas);
                }catch (InterruptedException ex){
                    return;
                }
                // noFileFlag is checked before wrongpass, so its message wins when both apply.
                if(config==null&&DeviceConfig.noFileFlag){
                    showError(language[322], language[12]);
                    return;
                }else if(config==null&&!DeviceConfig.wrongpass){
                    showError(language[8], language[12]);
                    return;
                }else if(config==null){
                    showError(language[185], language[12]);
                    return;
                }

                SwingUtilities.invokeLater(new Runnable(){
                    public void run() {
                        imeiField.setText(imei);
                        applyConfiguration(config);
                    }
                });

                try{
                    Device dev;
                    // If the IMEI is already in the device table, its stored description,
                    // connection mode, address and phone are filled in. A failure here is only
                    // printed and does not stop the load.
                    dev = ((DeviceTableModel)devicesTable.getModel()).getDevice(imei);
                    if(dev!=null){
                        final Device device = dev;
                        SwingUtilities.invokeLater(new Runnable(){
                            public void run() {
                                descriptionArea.setText(device.getDescription());
                                if(device.isIp()){
                                    jRadioButton2.setSelected(true);
                                    switchToIpMode(new ActionEvent("olo", 2, "olo"));
                                }else{
                                    jRadioButton1.setSelected(true);
                                    switchToComMode(new ActionEvent("olo", 2, "olo"));
                                }
                                ipField.setText(device.getIP());
                                portField.setText(device.getPort().toString());
                                simPhoneField.setText(device.getPhone1());
                            }
                        });
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }finally{
                waitDialog.setVisible(false);
            }
        }
    }
    
    private void onImeiInput(InputMethodEvent inputMethodEvent) {
        String imei = imeiField.getText().trim();
        // An empty or unknown IMEI leaves the form unchanged. IP and port are filled only for
        // devices in IP mode.
        if(!imei.isEmpty()){
            Device dv = ((DeviceTableModel)devicesTable.getModel()).getDevice(imei);
            if(dv==null)
                return;
            descriptionArea.setText(dv.getDescription());
            if(!dv.isIp()){
                jRadioButton1.setSelected(true);
                switchToComMode(null);
            }else{
                jRadioButton2.setSelected(true);
                switchToIpMode(null);
                ipField.setText(dv.getIP());
                portField.setText(""+dv.getPort());
            }
        }
    }
    
    private void showChangeDialog(ActionEvent evt){
        // The dialog opens only when exactly one row is selected.
        if(devicesTable.getSelectedRows().length!=1)
            return;
        if(devicesTable.getSelectedRow()<0)
            return;
        // comPairs is cleared and both COM boxes are disabled before the free COM ports are
        // requested.
        ChangeDialog.comPairs = null;
        comBox.setEnabled(false);
        virtComBox.setEnabled(false);
        HostConnection.getFreeComs();
        changeDialog.setSize(changeDialog.getPreferredSize());
        changeDialog.setLocationRelativeTo(jTabbedPane1);
        changeDialog.setVisible(true);
    }
    
    private void deleteSelectedDevices(ActionEvent evt) {
        final int[] indexes = devicesTable.getSelectedRows();
        if(indexes==null)
            return;
        
        if(indexes.length>0){
            for(int i=0; i<indexes.length; i++){
                // View indexes are turned into model indexes before the confirmation, so the rows
                // removed are the ones the user saw selected.
                indexes[i] = devicesTable.convertRowIndexToModel(indexes[i]);
            }
            prepareConfirm(language[17], language[18]);
            if(((ConfirmDialog)confirmDialog).showDialog()){
                // The IMEIs in column 0 are read and removed while holding the lock on
                // devicesTable.
                synchronized(devicesTable){
                    ((DeviceTableModel)devicesTable.getModel()).hideRow(indexes);
                    String[] toDel = new String[indexes.length];
                    for(int i=0; i<indexes.length; i++){
                        toDel[i] = devicesTable.getModel().getValueAt(indexes[i], 0).toString();
                    }
                    DBHelper.removeDevices(toDel);
                }
            }
        }
        // The selection is cleared whether or not the deletion was confirmed.
        devicesTable.clearSelection();
    }
    
    private void updateFirmware(ActionEvent evt) {
        final int[] indexes = devicesTable.getSelectedRows();
        if(indexes==null)
            return;
        
        boolean canAll = false;
        if(indexes.length>0){
            for(int i=0; i<indexes.length; i++){
                indexes[i] = devicesTable.convertRowIndexToModel(indexes[i]);
            }
            // Every selected row must agree on whether column 15 equals language[189]. A mixed
            // selection shows an error and does nothing. If all rows match, the update dialog is
            // used; otherwise a firmware file is chosen and sent.
            canAll = devicesTable.getModel().getValueAt(indexes[0], 15).equals(language[189]);
            for(int q = 1; q<indexes.length; q++){
                boolean iterU = devicesTable.getModel().getValueAt(indexes[q], 15).equals(language[189]);
                if(iterU!=canAll){
                    showError(language[2], language[12]);
                    return;
                }
            }
        }
        
        if(canAll){
            updDialog.setSize(updDialog.getPreferredSize());
            updDialog.setLocationRelativeTo(jTabbedPane1);
            updDialog.setModal(true);
            updDialog.setVisible(true);
        }else{
            String[] imeis = new String[indexes.length];
            for(int i=0; i<imeis.length; i++){
                imeis[i] = ((DeviceTableModel)devicesTable.getModel()).getValueAt(indexes[i], 0).toString();
            }
            
            openConfFCh.setFileFilter(firmFilter);
            openConfFCh.setVisible(true);
            if(openConfFCh.showOpenDialog(this)==JFileChooser.APPROVE_OPTION){
                File file = openConfFCh.getSelectedFile();
                try(InputStream in = new FileInputStream(file)){
                    byte[] firm = new byte[in.available()];
                    in.read(firm);

                    String[] pass = ParseFiles.getServicePass(imeis);
                    int counter = 0;
                    for(int i=0; i<pass.length; i++){
                        if(pass[i]==null)
                            counter++;
                    }
                    // Counter is the number of chosen devices with no saved service password. A
                    // mix of saved and unsaved passwords shows the taller dialog with the choice
                    // panel, defaulting to skipping those devices. When none are saved, the
                    // password must be entered.
                    if(counter>0){
                        if(counter!=imeis.length){
                            unsavedLabel.setText(language[241]+" "+counter+" "+language[242]);
                            notSavedPanel.setVisible(true);
                            notEnterRadio.setSelected(true);
                            disablePasswordInput(new ActionEvent(notSavedPanel, 0, ""));
                            inputDialog.setPreferredSize(new Dimension(500, 265));
                            inputDialog.setSize(inputDialog.getPreferredSize());
                        }else{
                            notSavedPanel.setVisible(false);
                            enterRadio.setSelected(true);
                            enablePasswordInput(new ActionEvent(notSavedPanel, 0, ""));
                            
                            inputDialog.setPreferredSize(new Dimension(500, 170));
                            inputDialog.setSize(inputDialog.getPreferredSize());                        
                        }
                        
                        String answ = showInput(language[218]);
                        if(((InputDialog)inputDialog).getCancel())
                            return;
                        int in2 = 0;
                        // The single typed password fills every missing slot. It is remembered
                        // only for those IMEIs, and only when the box is ticked.
                        if(enterRadio.isSelected()){
                            String[] imeis2 = new String[counter];
                            for(int i=0; i<pass.length; i++){
                                if(pass[i]==null){
                                    pass[i] = answ;
                                    imeis2[in2] = imeis[i];
                                    in2++;
                                }
                            }
                            if(remBox.isSelected())
                                ParseFiles.rememberServicePass(imeis2, answ);
                        }else{
                            // Devices without a saved password are left out of the firmware send.
                            String[] imeis2 = new String[imeis.length-counter];
                            in2 = 0;
                            for(int i=0; i<imeis.length; i++){
                                if(pass[i]==null){
                                    continue;
                                }
                                imeis2[in2] = imeis[i];
                                in2++;
                            }
                            imeis = imeis2;
                        }
                    }
                    
                    HostConnection.firmwareATM(imeis, firm, pass);
                }catch (IOException ex){
                    showError(language[169], language[12]);
                }
            }
        }
    }
    
    private void onDevicesTableMouse(MouseEvent mouseEvent) {
        if(!devicesTable.isEnabled())
            return;
        if(mouseEvent.getButton()==MouseEvent.BUTTON3){
            // These are the menu defaults from the connection state. The right-click block below
            // then adjusts items for the current selection.
            if(!HostConnection.isConnected()){
                editDevice.setEnabled(false);
                callDevice.setEnabled(false);
                deleteDevice.setEnabled(false);
                smsATM.setEnabled(false);
                updateDevice.setEnabled(false);
                remoteSettings.setEnabled(false);
                sendCommand.setEnabled(false);
                loadSettings.setEnabled(false);
            }else{
                editDevice.setEnabled(true);
                callDevice.setEnabled(true);
                deleteDevice.setEnabled(true);
                smsATM.setEnabled(true);
                updateDevice.setEnabled(true);
                remoteSettings.setEnabled(true);
                sendCommand.setEnabled(true);
                loadSettings.setEnabled(true);
            }
        }
        
        // The clicked row is found from the Y position, assuming every row has the same height.
        // With 16-pixel rows, y=47 gives view row 2. Clicks below the last row or above the table
        // are ignored.
        int src = (int)(mouseEvent.getY()/devicesTable.getRowHeight());
        if(src>=devicesTable.getRowCount()||src<0){
            return;
        }
        boolean f = false;
        int[] selectedQ = devicesTable.getSelectedRows();
        for(int i=0; i<selectedQ.length; i++){
            if(selectedQ[i]==src){
                f = true;
                break;
            }
        }
        // A click on a row that is already selected, or with Ctrl held, keeps the current
        // multi-row selection. Any other click replaces the selection with that row.
        if(!f&&!mouseEvent.isControlDown()){
            devicesTable.clearSelection();
            devicesTable.changeSelection(src, 0, false, false);
            
            selImei.setText(((DeviceTableModel)devicesTable.getModel()).getValueAt(src, 0).toString());
            selDescription.setText(((DeviceTableModel)devicesTable.getModel()).getValueAt(src, 1).toString());
        }
        int[] selected = devicesTable.getSelectedRows();
        // Only the first index is converted to a model index here. The remaining indexes are
        // converted inside the loop below, before they are read.
        if(selected.length>0)
            selected[0] = devicesTable.convertRowIndexToModel(selected[0]);
        if(selected.length==1){
            selImei.setText(((DeviceTableModel)devicesTable.getModel()).getValueAt(selected[0], 0).toString());
            selDescription.setText(((DeviceTableModel)devicesTable.getModel()).getValueAt(selected[0], 1).toString());
            formReportButton1.setEnabled(true);
        }else{
            selImei.setText("");
            selDescription.setText("");
            formReportButton1.setEnabled(false);
        }
        
        boolean firsSim = false;
        boolean sameType = true;
        if(devicesTable.getModel().getValueAt(selected[0], 15).toString().equals(language[189])){
            firsSim = true;
        }
        
        // Version in "major.minor" form; commands need at least version 1.0
        String roaming = devicesTable.getModel().getValueAt(selected[0], 17).toString();
        // The version is scored as major*1000 plus minor, so "1.0" gives 1000 and passes, while
        // "0.9" gives 9 and fails. The minor part counts as a whole number, so "1.10" scores 1010.
        // An empty version or a row whose column 15 equals language[189] disables commands.
        boolean anyRo = (!firsSim) && (!roaming.isEmpty())&&(
                    ((Integer.valueOf(roaming.substring(0, roaming.indexOf(".")))*1000)+(Integer.valueOf(roaming.substring(roaming.indexOf(".")+1)))
                    ) >= 1000);
        for(int i=1; i<selected.length; i++){
            selected[i] = devicesTable.convertRowIndexToModel(selected[i]);
            boolean simBool = false;
            if(devicesTable.getModel().getValueAt(selected[i], 15).toString().equals(language[189])){
                simBool = true;
            }
            
            if(firsSim!=simBool){
                sameType = false;
            }
            
            String iterC = devicesTable.getModel().getValueAt(selected[i], 17).toString();
            // Commands stay enabled only while every selected row meets the same test, so one
            // failing row turns commands off for the whole selection.
            anyRo = anyRo&&(!simBool)&&(!iterC.isEmpty())&&(
                    ((Integer.valueOf(iterC.substring(0, iterC.indexOf(".")))*1000)+(Integer.valueOf(iterC.substring(iterC.indexOf(".")+1)))
                    ) >= 1000);
        }
        if(anyRo)
            commandsRadio.setEnabled(true);
        else{
            commandsRadio.setEnabled(false);
            connectionsRadio.setSelected(true);
            disableCommandType(null);
        }
        
        if(mouseEvent.getButton()==MouseEvent.BUTTON3){
            if(selected.length>1)
                editDevice.setEnabled(false);
            else
                editDevice.setEnabled(true);

            // A mixed selection disables SMS, update and remote settings. When every row matches
            // language[189], only SMS is disabled.
            if(!sameType){
                smsATM.setEnabled(false);
                updateDevice.setEnabled(false);
                remoteSettings.setEnabled(false);
                callDevice.setEnabled(true);
            }else if(firsSim){
                smsATM.setEnabled(false);
                callDevice.setEnabled(true);
                updateDevice.setEnabled(true);
                remoteSettings.setEnabled(true);
            }else{
                callDevice.setEnabled(true);
                smsATM.setEnabled(true);
                updateDevice.setEnabled(true);
                remoteSettings.setEnabled(true);
            }
            sendCommand.setEnabled(anyRo);
            loadSettings.setEnabled(anyRo);

            rPopUp.show(devicesTable, mouseEvent.getX(), mouseEvent.getY());
        }
    }
    
    private void onPropertyChange(PropertyChangeEvent propertyChangeEvent) {
        
    }
}
