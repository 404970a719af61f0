package clientapp;

import gui.ChangeDialog;
import gui.CommandsReportDialog;
import gui.RawSmsDialog;
import gui.SavePassDialog;
import gui.SendCommandDialog;
import gui.SetComProgress;
import gui.ShowColumnsDialog;
import gui.SmsAtmDialog;
import gui.UpdDialog;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.event.TableModelListener;
import ui.ComboboxRenderer;

/**
 * This is the main application frame. setLanguage relabels it and the dialogs it owns from the
 * shared language table, and loadLanguageList builds the language chooser.
 */
public class MainWindow extends JFrame implements TableModelListener {

    /**
     * This table is shared and holds 401 entries, indices 0 to 400. Every window and dialog that
     * receives it reads its texts from these positions, so inserting a line in a language file
     * shifts every later text.
     */
    public static String[] language = new String[400 + 1];
    public static String selectedLang = null;
    String[] flow = null;
    String[] parity = null; //setting parity names
    private HashMap<String, String[]> atmSms;
    public static SetComProgress scp = null;
    public static CommandsReportDialog crd = null;
    private JFileChooser WHEREFILECHOOSER;
    private JLabel accTimeLabel;
    private JLabel accTimeLabel1;
    private JLabel accTimeLabel2;
    private JLabel accTimeLabel3;
    private JLabel accessHeader;
    private JTabbedPane additionalPane;
    private JPanel additionalTab;
    private JLabel addrLabel;
    private JCheckBox addressCheck;
    private JLabel afterMin;
    private JLabel afterText;
    private JRadioButton allConnectionsRadio;
    private JRadioButton alwaysRadio;
    private JRadioButton anyCsdRadio;
    private JLabel balNumberLabel;
    private JLabel baudrateLabel2;
    private JMenuItem callDevice;
    private JRadioButton callRadio;
    private JCheckBox callbackCheck;
    private JRadioButton callsRadio;
    private JCheckBox ccidCheck;
    private JDialog changeDialog;
    private JCheckBox changeServicePassBox;
    private JTextPane comPane;
    private JPanel comPanel;
    private JComboBox commandTypeCombo;
    private JRadioButton commandsRadio;
    private JButton confCancel;
    private JButton confOk;
    private JTabbedPane configPane;
    private JCheckBox connCheck;
    private JRadioButton connectionsRadio;
    private JCheckBox csdCheckBox;
    public static JLabel curLabel;
    private JComboBox databitsBox2;
    private JLabel databitsLabel2;
    private JLabel dbStatsLabel;
    private JLabel delPhoneText;
    private static JTextField delPhoneField;
    private static JCheckBox autoCheckBox;
    private JMenuItem deleteDevice;
    private JLabel deliveryHeaderLabel;
    private static JCheckBox autoLoginBox;
    private JCheckBox descrCheck;
    private JLabel descrLabel;
    private JCheckBox devCheck;
    private JLabel devStatsLabel;
    private JLabel deviceLabel;
    public static JDialog devicesReportDialog;
    public static JTable devicesReportTable;
    public static JTable devicesTable;
    private JMenuItem editDevice;
    JButton enterButton;
    public static JRadioButton enterRadio;
    private JLabel errLabel;
    private JButton errOk;
    private JButton excelDevicesReportButton;
    private JCheckBox firmCheck;
    private JRadioButton firmRadio;
    private JRadioButton fixedCsdRadio;
    private JComboBox flowBox;
    private JLabel flowLabel;
    public static JButton formReportButton;
    public static JButton formReportButton1;
    private JLabel from1;
    private JLabel from2;
    private JLabel from3;
    private JLabel from4;
    private JLabel fromLabel;
    private JLabel fromLabel1;
    private JLabel genServIPLabel;
    private JLabel genServLabel;
    private JLabel genServPortLabel;
    private JPanel generalTab;
    public static JDialog gprsReportDialog;
    public static JTable gprsTable;
    private JButton gprsToExcelButton;
    private JButton gprsToXmlButton;
    private JLabel groupLabel;
    private JCheckBox imeiCheck;
    private JCheckBox includeInDel;
    public static JButton inputCancelButton;
    public static JButton inputOkButton;
    private JButton instantConfButton;
    public static JDialog instantDialog;
    private JLabel ipLabel;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel17;
    private JLabel jLabel19;
    private JLabel jLabel20;
    private JLabel jLabel21;
    private JLabel jLabel24;
    private JLabel jLabel27;
    private JLabel jLabel7;
    private JRadioButton jRadioButton1;
    private JRadioButton jRadioButton2;
    public static JTabbedPane jTabbedPane1;
    private JCheckBox licenseBox;
    private JButton licenseCancel;
    private JButton licenseOk;
    private static JTextPane licenseText;
    private JButton loadDevConfButton;
    private JMenuItem loadSettings;
    private JButton messOk;
    private JCheckBox modbusCheckBox;
    private JCheckBox modbusCheckBox1;
    private JLabel modbusDelayLabel;
    private JLabel modbusDelayLabel1;
    private JLabel modeHint;
    private JLabel modemLabel;
    private JLabel msLabel;
    private JLabel msLabel1;
    private JLabel mySqlIpLabel;
    private JLabel mySqlLabel;
    private JLabel mySqlPortLabel;
    private JLabel nameLabel;
    private JButton newConfFileButton;
    private JRadioButton newDevsRadio;
    public static JTable newDevsTable;
    private JLabel newServicePassLabel;
    public static JLabel noIrzConnLabel;
    public static JRadioButton notEnterRadio;
    private static JCheckBox afterMinCheck;
    private JLabel opApnLabel;
    private JButton opCancelButton;
    private JButton opCreateButton;
    private JLabel opLoginLabel;
    private JLabel opNameLabel;
    private JLabel opPassLabel;
    private JLabel passLabel;

    /**
     * Reads the given language file and translates the window texts.
     */
    void setLanguage(String lang, boolean always) {
        // This is set before the file is opened, so selectedLang names the requested language even
        // if its file cannot be read.
        selectedLang = lang;
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            // The path is relative to the working directory and uses a Windows separator.
            // loadLanguageList takes the names it offers from the same relative "lang" folder.
            final String langDataFile = "lang\\" + lang + ".ini";
            fis = new FileInputStream(langDataFile);
            isr = new InputStreamReader(fis, "UTF-8");
            br = new BufferedReader(isr);
            for (int q = 0; q < language.length; q++) {
                String s = br.readLine();
                if (s != null) {
                    // each line holds a key and its text, separated by the first space
                    s = s.trim();
                    language[q] = s.split(" ", 2)[1];
                } else {
                    // A file with fewer than 401 lines fills the remaining slots with empty
                    // strings. Text left over from a previously loaded language is therefore
                    // cleared, not kept.
                    language[q] = "";
                }
            }
        } catch (IOException ex) {
            // If reading fails part way, the slots already read hold the new language and the rest
            // still hold the previous one. The method then goes on relabelling the window with
            // that mix.
            ex.printStackTrace();
        }
        try {
            br.close();
            isr.close();
            fis.close();
        } catch (IOException ignored) {
        }
        ((ShowColumnsDialog) showColumnsDialog).setLanguage();
        //main window
        jTabbedPane1.setTitleAt(3, language[33]);
        rawSmsBut.setText(language[60]);
        support.setText(language[395]);
        support1.setText(language[395]);
        support2.setText(language[395]);
        support3.setText(language[395]);
        //change searchSetDialog
        imeiCheck.setText(language[22]);
        descrCheck.setText(language[78]);
        connCheck.setText(language[253]);
        addressCheck.setText(language[254]);
        servAddressCheck.setText(language[256]);
        firmCheck.setText(language[95]);
        simCheck.setText(language[98]);
        phoneCheck.setText(language[157]);
        timeCheck.setText(language[209]);
        otapCheck.setText(language[128]);
        devCheck.setText(language[188]);
        ccidCheck.setText(language[239]);
        saveSearchSet.setText(language[210]);
        searchSetDialog.setTitle(language[240]);
        ////change configPane
        configPane.setTitleAt(0, language[108]);
        configPane.setTitleAt(1, language[109]);
        loadDevConfButton.setText("<html><br><div align=\"center\">" + language[166] + "</div></html>");
        instantConfButton.setText("<html><br><div align=\"center\">" + language[167] + "</div></html>");
        saveButton.setText("<html><br><div align=\"center\">" + language[0] + "</div></html>");
        ////change additionalPane
        additionalPane.setTitleAt(0, language[110]);
        additionalPane.setTitleAt(1, language[111]);
        additionalPane.setTitleAt(2, language[57]);
        additionalPane.setTitleAt(3, language[128]);
        includeInDel.setText(language[257]);
        virtualPane.setText("<html><font size=\"3\" face=\"Arial\" color=\"#586369\">" + language[142] + "</font></html>");
        virtLabel.setText(language[162]);
        portLabel.setText(language[25]);
        ipLabel.setText(language[35]);
        groupLabel.setText(language[24]);
        //////////menu items
        remoteSettings.setText(language[42]);
        callDevice.setText(language[186]);
        updateDevice.setText(language[91]);
        deleteDevice.setText(language[4]);
        editDevice.setText(language[3]);
        smsATM.setText(language[60]);
        setPass.setText(language[244]);
        sendCommand.setText(language[303]);
        loadSettings.setText(language[342]);
        jTabbedPane1.setTitleAt(1, language[32]);
        additionalTab.setName(language[109]);
        generalTab.setName(language[108]);
        serverPanel.setName(language[110]);
        operatorLabel.setText(language[129]);
        virtPanel.setName(language[111]);
        comPanel.setName(language[57]);
        operCreateButton.setText(language[213]);
        servHeaderLabel.setText(language[203]);
        otapPanel.setName(language[128]);
        otapPane.setText("<html><font size=\"3\" face=\"Arial\" color=\"#586369\">" + language[133] + "</font></html>");
        otapLabel.setText(language[127]);
        modemLabel.setText(language[119]);
        jLabel1.setText(language[22]);
        descrLabel.setText("<html><div align=\"right\">" + language[23] + "</div></html>");
        ipLabel.setText(language[46]);
        callbackCheck.setText(language[399]);
        jRadioButton2.setText(language[35]);
        jRadioButton1.setText(language[36]);
        phone1Label.setText(language[101]);
        pinLabel3.setText(language[72]);
        comPane.setText("<html><font size=\"3\" face=\"Arial\" color=\"#586369\">" + language[130] + "</font></html>");
        modbusCheckBox.setText(language[153]);
        modbusDelayLabel.setText(language[155]);
        csdCheckBox.setText(language[161]);
        anyCsdRadio.setText(language[284]);
        fixedCsdRadio.setText(language[285]);
        baudrateLabel2.setText(language[61]);
        databitsLabel2.setText(language[252]);
        parity[0] = "7 " + language[62] + "<br>1 " + language[63] + "<br>" + language[67];
        parity[1] = "7 " + language[62] + "<br>1 " + language[63] + "<br>" + language[68];
        parity[2] = "8 " + language[62] + "<br>1 " + language[63] + "<br>" + language[67];
        parity[3] = "8 " + language[62] + "<br>1 " + language[63] + "<br>" + language[66];
        parity[4] = "8 " + language[62] + "<br>1 " + language[63] + "<br>" + language[68];
        parity[5] = "8 " + language[62] + "<br>2 " + language[63] + "<br>" + language[66];
        // parity is indexed by the selected row of databitsBox2, so that box must offer exactly
        // these six modes in this order. Its selected index must lie in 0 to 5.
        modeHint.setText("<html>" + parity[databitsBox2.getSelectedIndex()] + "</html>");
        modbusDelayLabel.setText(language[155]);
        msLabel.setText(language[150]);
        openConfFileButton.setText("<html><br><div align=\"center\">" + language[163] + "</div></html>");
        saveConfFileButton.setText("<html><br><div align=\"center\">" + language[164] + "</div></html>");
        newConfFileButton.setText("<html><br><div align=\"center\">" + language[165] + "</div></html>");
        serverPassLabel.setText("<html><div align=\"right\">" + language[59] + "</div></html>");
        servConfHeader.setText(language[223]);
        accessHeader.setText(language[224]);
        serv1Radio.setText(language[226]);
        serv2Radio.setText(language[227]);
        serv3Radio.setText(language[228]);
        serv4Radio.setText(language[229]);
        alwaysRadio.setText(language[137]);
        timetableRadio.setText(language[138]);
        periodRadio.setText(language[143]);
        callRadio.setText(language[144]);
        servNumLabel.setText(language[225]);
        sLabel.setText(language[110]);
        serv1Lab.setText(language[110] + " 1");
        s1IPLab.setText(language[37]);
        s1PortLab.setText(language[38]);
        accTimeLabel.setText(language[122]);
        from1.setText(language[94]);
        to1.setText(language[97]);
        jLabel17.setText(language[125]);
        useR1Box.setText(language[124]);
        s1rIPLab.setText(language[37]);
        s1rPortLab.setText(language[38]);
        serv1Lab1.setText(language[110] + " 2");
        s1IPLab1.setText(language[37]);
        s1PortLab1.setText(language[38]);
        accTimeLabel1.setText(language[122]);
        from2.setText(language[94]);
        to2.setText(language[97]);
        jLabel19.setText(language[125]);
        useR1Box1.setText(language[124]);
        s1rIPLab1.setText(language[37]);
        s1rPortLab1.setText(language[38]);
        serv1Lab2.setText(language[110] + " 3");
        s1IPLab2.setText(language[37]);
        s1PortLab2.setText(language[38]);
        accTimeLabel2.setText(language[122]);
        from3.setText(language[94]);
        to3.setText(language[97]);
        jLabel24.setText(language[125]);
        serv1Lab3.setText(language[110] + " 4");
        s1IPLab3.setText(language[37]);
        s1PortLab3.setText(language[38]);
        accTimeLabel3.setText(language[122]);
        from4.setText(language[94]);
        to4.setText(language[97]);
        jLabel27.setText(language[125]);
        modbusCheckBox1.setText(language[153]);
        modbusDelayLabel1.setText(language[155]);
        msLabel1.setText(language[150]);
        validDataLabel.setText(language[100]);
        noIrzConnLabel.setText(language[323]);
        fromLabel1.setText(language[94]);
        tillLabel1.setText(language[97]);
        formReportButton1.setText(language[126]);
        selDescrLabel.setText(language[78]);
        selImeiLabel.setText(language[22]);
        reportLabel1.setText(language[93]);
        // Replacing the model also resets the command type selection to its first entry.
        commandTypeCombo.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[]{language[349], language[350], language[351]}));
        deviceLabel.setText(language[132]);
        newDevsRadio.setText(language[74]);
        callsRadio.setText(language[197]);
        firmRadio.setText(language[198]);
        smsRadio.setText(language[99]);
        setRadio.setText(language[199]);
        allConnectionsRadio.setText(language[324]);
        commandsRadio.setText(language[309]);
        connectionsRadio.setText(language[324]);
        curLabel.setText(DeviceTableModel.getCurText());
        tillLabel.setText(language[97]);
        fromLabel.setText(language[94]);
        reportLabel.setText(language[93]);
        formReportButton.setText(language[126]);
        ((DeviceTableModel) devicesTable.getModel()).modelChanged(); //REFRESH THE TABLE
        dbStatsLabel.setText(language[204]);
        devStatsLabel.setText(language[205]);
        // The title is the translated name followed by a fixed "2.2".
        this.setTitle(language[10] + " " + "2.2"); //main window
        jTabbedPane1.setTitleAt(0, language[13]);
        // The new-devices table is refreshed only when its tab is enabled.
        if (jTabbedPane1.isEnabledAt(3)) {
            ((NewDevsTableModel) newDevsTable.getModel()).modelChanged();
        }
        try {
            // If the SMS list cannot be read, the exception is swallowed and the SMS dialog keeps
            // its previous texts and entries.
            atmSms = ParseFiles.getListOfAtmSms("sms", "sms.ini"); //read sms from file
            ((SmsAtmDialog) smsATMDialog).setLanguage(language, atmSms);
        } catch (IOException e) {
        }
        ((RawSmsDialog) rawSmsDialog).setLanguage(language);
        ((ChangeDialog) changeDialog).setLanguage(language);
        addrLabel.setText("<html><div align=\"right\">" + language[200] + "</div></html>");
        jTabbedPane1.setTitleAt(2, language[19]);
        jLabel20.setText(language[37]);
        jLabel21.setText(language[38]);
        refreshLabel.setText("<html><div align=\"right\">" + language[47] + "</div></html>");
        sekLabel.setText(language[201]);
        mySqlLabel.setText(language[314]);
        mySqlIpLabel.setText(language[37]);
        mySqlPortLabel.setText(language[38]);
        saveSysButton.setText(language[202]);
        settingsSavedLabel.setText(language[145]);
        waitDialog.setTitle(language[45]);
        devicesReportDialog.setTitle(language[39]);
        excelDevicesReportButton.setText(language[81]);
        xmlDevicesReportButton.setText(language[135]);
        ((DevicesReportTableModel) devicesReportTable.getModel()).modelChanged();
        remote2xmlButton.setText(language[135]);
        remote2excelButton.setText(language[81]);
        ((RemoteReportTableModel) remoteReportTable.getModel()).modelChanged();
        WHEREFILECHOOSER.setDialogTitle(language[90]);
        ((UpdDialog) updDialog).setLanguage(language);
        gprsReportDialog.setTitle(language[43]);
        gprsToExcelButton.setText(language[81]);
        gprsToXmlButton.setText(language[135]);
        ((GPRSTableModel) gprsTable.getModel()).modelChanged();
        csdCheckBox.setText(language[161]);

        flow = new String[3];
        flow[0] = language[174];
        flow[1] = language[175];
        flow[2] = language[176];
        // A new DefaultComboBoxModel built from an array selects its first item. Changing the
        // language therefore resets the flow choice to flow[0].
        flowBox.setModel(new javax.swing.DefaultComboBoxModel<>(flow));
        flowLabel.setText(language[173]);

        // parity is rebuilt here with the same six texts as above, so the array left behind
        // matches what modeHint already shows.
        parity = new String[6];
        parity[0] = "7 " + language[62] + "<br>1 " + language[63] + "<br>" + language[67];
        parity[1] = "7 " + language[62] + "<br>1 " + language[63] + "<br>" + language[68];
        parity[2] = "8 " + language[62] + "<br>1 " + language[63] + "<br>" + language[67];
        parity[3] = "8 " + language[62] + "<br>1 " + language[63] + "<br>" + language[66];
        parity[4] = "8 " + language[62] + "<br>1 " + language[63] + "<br>" + language[68];
        parity[5] = "8 " + language[62] + "<br>2 " + language[63] + "<br>" + language[66];

        instantDialog.setTitle(language[54]);
        sim1HeaderLabel.setText(language[9]);
        operatorNameLabel.setText(language[58]);
        genServIPLabel.setText(language[37]);
        genServPortLabel.setText(language[38]);
        randomBox.setText(language[65]);
        servicePassLabel.setText(language[49]);
        changeServicePassBox.setText(language[5]);
        newServicePassLabel.setText(language[50]);
        genServLabel.setText(language[110]);
        opNameLabel.setText(language[214]);
        balNumberLabel.setText(language[215]);
        opApnLabel.setText(language[29]);
        opLoginLabel.setText(language[30]);
        opPassLabel.setText(language[31]);
        operCreateDialog.setTitle(language[129]);
        opCreateButton.setText(language[213]);
        opCancelButton.setText(language[1]);
        confOk.setText(language[15]);
        confCancel.setText(language[16]);
        errLabel.setText(language[216] + ":");
        errOk.setText(language[114]);
        messOk.setText(language[114]);
        unsavedLabel.setText(language[241] + " " + language[242]);
        enterRadio.setText(language[184]);
        notEnterRadio.setText(language[243]);
        inputOkButton.setText(language[114]);
        inputCancelButton.setText(language[1]);
        WHEREFILECHOOSER.setDialogTitle(language[90]);
        licenseBox.setText(language[234]);
        licenseOk.setText(language[235]);
        licenseCancel.setText(language[1]);
        licenseText.setText(ParseFiles.getLicenseText());
        ((SavePassDialog) savePassDialog).setLanguage(language);
        saveCheck.setText(language[238]);
        passLabel.setText(language[31]);
        nameLabel.setText(language[30]);
        servConnectLabel.setText(language[249]);
        sqlNameLabel.setText(language[30]);
        sqlPassLabel.setText(language[31]);
        servConnectLabel1.setText(language[316]);
        sqlSaveCheck.setText(language[238]);
        enterButton.setText(language[250]);
        autoLoginBox.setText(language[259]);
        // delivery settings
        delPhoneText.setText("<html><div align=\"right\">" + language[267] + "</div></html>");
        MainWindow.autoCheckBox.setText(language[265]);
        jLabel7.setText(language[94]);
        jLabel10.setText(language[97]);
        afterText.setText("<html><div align=\"right\">" + language[262] + "</html>");
        afterMin.setText(language[154]);
        afterMinCheck.setText(language[264]);
        deliveryHeaderLabel.setText(language[266]);
        saveDelSetBut.setText(language[202]);
        smsProgrLabel.setText(language[281]);
        mainFrame.setTitle(language[282]);
        ((RawSmsDialog) rawSmsDialog).setLanguage(language);
        // These dialogs are static and stay null until they have been created, so they are
        // relabelled only if they already exist.
        if (scp != null) {
            scp.setLanguage(language);
        }
        if (crd != null) {
            crd.setLanguage(language);
        }
        // These are UIManager defaults. They apply to file choosers whose UI is installed after
        // this point, not to the one already built.
        UIManager.put("FileChooser.cancelButtonText", language[1]);
        UIManager.put("FileChooser.lookInLabelText", language[292]);
        UIManager.put("FileChooser.fileNameLabelText", language[293]);
        UIManager.put("FileChooser.filesOfTypeLabelText", language[294]);
        UIManager.put("FileChooser.acceptAllFileFilterText", language[295]);
        UIManager.put("FileChooser.openButtonText", language[296]);
        UIManager.put("FileChooser.openDialogTitleText", language[296]);
        ((SendCommandDialog) sendCommandDialog).setLanguage(language);
        // Column visibility is applied again after the table models above were refreshed with the
        // new texts.
        updColumnsDisp(ParseFiles.getColumnsShown());
    }

    /**
     * Reads the selected language and builds the list of available languages
     * with their icons, the selected one first.
     */
    private void loadLanguageList() {
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            // The selection file is read from the application directory, while the language files
            // are listed from the relative "lang" folder. Both must hold matching names for the
            // reordering to take effect.
            final String langDataFile = Writables.getAppDir() + "lang\\selected.ini";
            fis = new FileInputStream(langDataFile);
            isr = new InputStreamReader(fis, "UTF-8");
            br = new BufferedReader(isr);
            // Only the first line is read. An empty or unreadable file leaves selectedLang null or
            // unchanged, and then no entry is moved to the front.
            selectedLang = br.readLine();
        } catch (IOException ignored) {
        }
        try {
            br.close();
            isr.close();
            fis.close();
        } catch (Exception ignored) {
        }
        File folder = new File("lang");
        String[] fileList = folder.list();
        ArrayList<String> ls = new ArrayList<String>();
        ArrayList<ImageIcon> lp = new ArrayList<ImageIcon>();
        for (int g = 0; g < fileList.length; g++) {
            // Any file whose name contains "selected", such as selected.ini, is left out of the
            // offered languages.
            if (fileList[g].contains("selected")) {
                continue;
            }
            // split treats ".ini" as a regular expression, where "." matches any character; the
            // first piece is taken as the language name, so "en.ini" gives "en". When the selected
            // language is met after other entries, the current first name and icon move to the end
            // and the selected one takes slot 0. Example: files de, en, fr with fr selected give
            // [fr, en, de].
            if (fileList[g].split(".ini")[0].equals(selectedLang) && !ls.isEmpty()) {
                // ls and lp are changed in step so that a name and its icon always share an index.
                // That holds for langs and langpics built from them too.
                ls.add(ls.get(0));
                lp.add(lp.get(0));
                ls.set(0, fileList[g].split(".ini")[0]);
                lp.set(0, new ImageIcon("pic\\" + ls.get(0) + ".png"));
            } else {
                ls.add(fileList[g].split(".ini")[0]);
                lp.add(new ImageIcon("pic\\" + ls.get(ls.size() - 1).toString() + ".png"));
            }
        }
        langs = new String[ls.size()];
        langpics = new ImageIcon[lp.size()];
        ls.toArray(langs);
        lp.toArray(langpics);
        rend = new ComboboxRenderer(langpics, langs);
    }

}
