package clientapp;

import gui.ButtonColumn;
import gui.DescriptionCellEditor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import ui.CheckboxRenderer;
import ui.DefaultTableHeaderCellRenderer;
import ui.VertHeaderRenderer;

/**
 * Main application window. The tables are static fields so the static reset methods can restyle
 * them from anywhere.
 */
public class MainWindow extends javax.swing.JFrame implements TableModelListener {

    /**
     * Set once in main; static so the static methods and callbacks can reach the single window.
     */
    static MainWindow mw;
    private static javax.swing.JPanel contentPanel;
    
    
    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                // Writables are imported before the window is built; an import failure is only
                // printed and startup continues.
                if (Writables.needImportWritables()) {
                    try {
                        Writables.importWritables();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
                mw = new MainWindow();
                if(ParseFiles.askLicense()){
                    showLicense();
                }
                // The frame is centred using the size it has once constructed, and shown only
                // after it is placed.
                Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                Dimension frameSize = mw.getSize();
                mw.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
                mw.setVisible(true);
                // With no argument the window opens without a config file.
                if (args == null || args.length == 0) {
                    return;
                }
                try {
                    // Each char of the argument is turned back into one byte as ISO-8859-1 and
                    // then decoded with the platform default charset, so the config path is read
                    // with the platform charset.
                    args[0] = new String(args[0].getBytes("ISO-8859-1"), Charset.defaultCharset());
                    mw.readConfigFile(args[0]);
                    // Opening a config file from the command line switches to the tab at index 2,
                    // so the tabbed pane must have at least three tabs.
                    jTabbedPane1.setSelectedIndex(2);
                    return;
                } catch (UnsupportedEncodingException ex) {
                    return;
                }
            }
        });
    }

    private static Thread workerThread;
    

    /**
     * In setup mode only the first period's hours are checked against the period count; otherwise
     * the periods must not overlap.
     */
    private boolean validatePeriods(boolean setup) {
        
        boolean ok = true;
        String paramsPeriods[] = getTimePeriods();
        
        if (!setup) {
            // getTimePeriods can return null here, and that null is passed on to the overlap
            // check.
            ok = !Validation.crossTimes(paramsPeriods);
            
        } else {
            // Two periods is the default, so both one and two selected periods count as 2 here.
            int periodsNumber = 2;
            if (serv3Radio.isSelected()) {
                periodsNumber = 3;
            }
            if (serv4Radio.isSelected()) {
                periodsNumber = 4;
            }
            ok = Validation.isPeriodAndDuration(fromHourField1.getText(), toHourField1.getText(), periodsNumber);
        }
        
        return ok;
    }
    
    /**
     * Returns four strings per period in the order from hour, from minute, to hour, to minute, so
     * period n starts at index 4*(n-1); with three periods the array has 12 entries and period 2
     * sits at 4 to 7.
     */
    private String[] getTimePeriods() {
        String periods[] = null;
        
        // Auto config mode, the always or call options, or no period radio selected all leave the
        // result null.
        if (!isAutoConfigMode() && !alwaysRadio.isSelected() && !callRadio.isSelected()) {
            if (serv1Radio.isSelected()) {
                periods = new String[4];
                periods[0] = fromHourField1.getText().trim();
                periods[1] = fromMinuteField1.getText().trim();
                periods[2] = toHourField1.getText().trim();
                periods[3] = toMinuteField1.getText().trim();
            }
            else if (serv2Radio.isSelected()) {
                periods = new String[8];
                periods[0] = fromHourField1.getText().trim();
                periods[1] = fromMinuteField1.getText().trim();
                periods[2] = toHourField1.getText().trim();
                periods[3] = toMinuteField1.getText().trim();
                periods[4] = fromHourField2.getText().trim();
                periods[5] = fromMinuteField2.getText().trim();
                periods[6] = toHourField2.getText().trim();
                periods[7] = toMinuteField2.getText().trim();
            }
            else if (serv3Radio.isSelected()) {
                periods = new String[12];
                periods[0] = fromHourField1.getText().trim();
                periods[1] = fromMinuteField1.getText().trim();
                periods[2] = toHourField1.getText().trim();
                periods[3] = toMinuteField1.getText().trim();
                periods[4] = fromHourField2.getText().trim();
                periods[5] = fromMinuteField2.getText().trim();
                periods[6] = toHourField2.getText().trim();
                periods[7] = toMinuteField2.getText().trim();
                periods[8] = fromHourField3.getText().trim();
                periods[9] = fromMinuteField3.getText().trim();
                periods[10] = toHourField3.getText().trim();
                periods[11] = toMinuteField3.getText().trim();
            }
            else if (serv4Radio.isSelected()) {
                periods = new String[16];
                periods[0] = fromHourField1.getText().trim();
                periods[1] = fromMinuteField1.getText().trim();
                periods[2] = toHourField1.getText().trim();
                periods[3] = toMinuteField1.getText().trim();
                periods[4] = fromHourField2.getText().trim();
                periods[5] = fromMinuteField2.getText().trim();
                periods[6] = toHourField2.getText().trim();
                periods[7] = toMinuteField2.getText().trim();
                periods[8] = fromHourField3.getText().trim();
                periods[9] = fromMinuteField3.getText().trim();
                periods[10] = toHourField3.getText().trim();
                periods[11] = toMinuteField3.getText().trim();
                periods[12] = fromHourField4.getText().trim();
                periods[13] = fromMinuteField4.getText().trim();
                periods[14] = toHourField4.getText().trim();
                periods[15] = toMinuteField4.getText().trim();
                
            }
        }
        return periods;
    }

    private boolean validateGenServer() {
        
        boolean ok = true;
        
        // Clears earlier error marks so that only fields failing this check are shown as invalid.
        markAllValid();
        if (!Validation.isIP(genServIPField.getText().trim(), false)) {
            showValid(genServIPField, false);
            ok = false;
        }
        if (!Validation.isPort(genServPortField.getText().trim(), false)) {
            showValid(genServPortField, false);
            ok = false;
        }
        return ok;    
    }

    private boolean validatePinAndPassword() {
        
        boolean ok = true;
        
        markAllValid();
        
        String pin = pinField3.getText().trim();
        String password = serverPassField.getText().trim();
        
        if (!Validation.isPin(pin)) {
            showValid(pinField3, false);
            ok = false;
        }
        if (!Validation.isPassword(password, true)) {
            showValid(serverPassField, false);
            ok = false;
        }        
        // Index 0 of the operator list counts as no operator chosen.
        if (operatorNameBox.getSelectedIndex() == 0) {
            showValid(operatorNameBox, false);
            ok = false;
        }
        return ok;
    }

    private boolean validateConnection() {

        // Проверить правильность параметров подключения устройства.
        boolean ok = true;
        
        String ip = ipField.getText().trim();
        String port = portField.getText().trim();
        String comParams = databitsBox2.getSelectedItem().toString();
        String comSpeed = comParams.substring(0, 1);
        String comDataBits = comParams.substring(4, 5);
        Integer comParity;
        
        // The selected item is read by position: index 3 holds the parity letter and index 4 the
        // data bits, so each item text must be at least 5 characters long. E maps to 1, N to 0,
        // and any other letter to 2.
        switch (comParams.charAt(3)) {
            case 'E':
                comParity = 1;
                break;
            case 'N':
                comParity = 0;
                break;
            default:
                comParity = 2;
                break;
        }
        
        String modbusPause = modbusDelayField.getText().trim();
        String modbusFlag = "";
        if (modbusCheckBox.isSelected()) {
            modbusFlag += '+';
        }
        
        // Error marks from an earlier check are cleared first, so only fields that fail this time
        // stay marked.
        markAllValid();
        
        String otapString = "";
        
        if (otapField.getText() != null) {
            otapString = otapField.getText().trim();
        }
        
        // IP and port are checked only when jRadioButton2 is selected; the OTAP and Modbus fields
        // are checked in every mode.
        if (jRadioButton2.isSelected()) {
            if (!Validation.isIP(ip, true)) {
                showValid(ipField, false);
                ok = false;
            }
            if (!Validation.isPort(port, true)) {
                showValid(portField, false);
                ok = false;
            }
        }
        if (!Validation.isOTAP(otapString)) {
            showValid(otapField, false);
            ok = false;
        }
        // The delay field is rejected when its text fails the delay check, and also when Modbus is
        // ticked but the delay is left empty.
        if (!Validation.isDelay(modbusPause) || (modbusFlag.equals("+") && modbusPause.isEmpty())){
            showValid(modbusDelayField, false);
            ok = false;
        }
        return ok;
    }
    
    private static JTextField apnField;
    private static JTextField commandTextField;
    private static javax.swing.JCheckBox autoCheckBox;
    private static javax.swing.JCheckBox autoLoginBox;
    private javax.swing.JCheckBox modbusCheckBox;
    private javax.swing.JTextField modbusDelayField;
    private javax.swing.JRadioButton alwaysRadio;
    private javax.swing.JRadioButton callRadio;
    private javax.swing.JRadioButton serv1Radio;
    private javax.swing.JRadioButton serv2Radio;
    private javax.swing.JRadioButton serv4Radio;
    private javax.swing.JRadioButton serv3Radio;
    private javax.swing.JTextField pinField3;
    private javax.swing.JRadioButton jRadioButton2;
    private javax.swing.JComboBox operatorNameBox;
    private javax.swing.JComboBox databitsBox2;
    private static javax.swing.JLabel statusLabel2;
    private javax.swing.JTextField genServIPField;
    private javax.swing.JTextField genServPortField;
    private javax.swing.JTextField fromHourField1;
    private javax.swing.JTextField fromHourField2;
    private javax.swing.JTextField fromHourField3;
    private javax.swing.JTextField fromHourField4;
    private javax.swing.JTextField fromMinuteField1;
    private javax.swing.JTextField fromMinuteField2;
    private javax.swing.JTextField fromMinuteField3;
    private javax.swing.JTextField fromMinuteField4;
    private javax.swing.JTextField ipField;
    private static javax.swing.JScrollPane devicesScrollPane;
    public static javax.swing.JTabbedPane jTabbedPane1;
    public static javax.swing.JTable devicesReportTable;
    public static javax.swing.JTable devicesTable;
    public static javax.swing.JTable gprsTable;
    public static javax.swing.JTable newDevsTable;
    public static javax.swing.JTable remoteReportTable;
    public static javax.swing.JTextField serverPassField;
    private javax.swing.JTextField portField;
    private javax.swing.JTextField otapField;
    private javax.swing.JTextField toHourField1;
    private javax.swing.JTextField toHourField2;
    private javax.swing.JTextField toHourField3;
    private javax.swing.JTextField toHourField4;
    private javax.swing.JTextField toMinuteField1;
    private javax.swing.JTextField toMinuteField2;
    private javax.swing.JTextField toMinuteField3;
    private javax.swing.JTextField toMinuteField4;
    
    String flow[] = null;
    
    /**
     * Holds 401 entries, one per line of the language file, indexed by that line number; the
     * parity and flow labels are built from fixed positions in it.
     */
    public static String language[] = new String[401];
    public static String selectedLang = null;
    
    String parity[] = null;
    
    final void setLanguage(String lang) {
        selectedLang = lang;
        InputStream inStream = null;
        InputStreamReader inStreamReader = null;
        BufferedReader reader = null;
        
        try {            
            String langFileName = "lang\\" + lang + ".ini";
            inStream = new FileInputStream(langFileName);           
            inStreamReader = new InputStreamReader(inStream, "UTF-8");
            reader = new BufferedReader(inStreamReader);
            String tmp;
            
            for (int i = 0; i < language.length; i++) {
                tmp = reader.readLine();
                if (tmp == null) {
                    // A file shorter than 401 lines leaves the remaining entries as empty strings
                    // rather than stale text from a previously loaded language.
                    language[i] = "";
                }
                else {
                    // Each line of the language file is expected as a key, a space, then the text;
                    // only the text after the first space is kept, so the array position comes
                    // from the line's position in the file, not from its key.
                    language[i] = tmp.trim().split(" ", 2)[1];
                }
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
            // Any read failure reloads the english file instead; the return skips building parity
            // and flow here because the nested call has already built them from the english
            // strings.
            setLanguage("english");
            return;
        }
        
        // Six label combinations of 7 or 8 with 1 or 2, each part separated by <br>.
        parity = new String[6];
        parity[0] = "7 " + language[62] + "<br>1 " + language[63] + "<br>" + language[67];
        parity[1] = "7 " + language[62] + "<br>1 " + language[63] + "<br>" + language[68];
        parity[2] = "8 " + language[62] + "<br>1 " + language[63] + "<br>" + language[67];
        parity[3] = "8 " + language[62] + "<br>1 " + language[63] + "<br>" + language[66];
        parity[4] = "8 " + language[62] + "<br>1 " + language[63] + "<br>" + language[68];
        parity[5] = "8 " + language[62] + "<br>2 " + language[63] + "<br>" + language[66];
        flow = new String[3];
        flow[0] = language[174];
        flow[1] = language[175];
        flow[2] = language[176];
        
        try {
            reader.close();
            inStreamReader.close();
            inStream.close();
        }
        catch (IOException ex) {
        }
    }
    
    public static void selectRows(final Integer[] rows) {
        javax.swing.SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                for (int i = 0; i < rows.length; i++) {
                    // The incoming indexes are model rows and are overwritten in place with view
                    // rows, so the caller's array changes after this runnable runs; rows are added
                    // to the existing selection, which is not cleared first.
                    rows[i] = devicesTable.convertRowIndexToView(rows[i]);
                    devicesTable.getSelectionModel().addSelectionInterval(rows[i], rows[i]);
                }
            }
        });
        
    }
    /**
     * Unlike the reset methods that use invokeLater, this one changes the table directly, so it
     * has to be called on the Swing event thread.
     */
    public static void resetDevicesReportHeader() {
        
        devicesReportTable.getTableHeader().setBackground(new Color(160, 166, 170));
        devicesReportTable.getTableHeader().setForeground(Color.WHITE);
        devicesReportTable.getTableHeader().setFont(new java.awt.Font("Arial", 0, 12));
        
        // The table must have at least 11 columns; with auto-resize off the widths add up to 1042
        // pixels and are kept as given.
        int[] columnSizes = new int[]{110, 97, 97, 247, 37, 37, 122, 80, 80, 65, 70};
        
        devicesReportTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        for (int i = 0; i < columnSizes.length; i++) {
            devicesReportTable.getColumnModel().getColumn(i).setPreferredWidth(columnSizes[i]);
        }
        
        devicesReportTable.getTableHeader().setResizingAllowed(false);
        devicesReportTable.getTableHeader().setReorderingAllowed(false);
        // Columns 4 and 5 get vertical headers; the bold header list below leaves them out so it
        // does not replace these renderers.
        devicesReportTable.getColumnModel().getColumn(4).setHeaderRenderer(new VertHeaderRenderer());
        devicesReportTable.getColumnModel().getColumn(5).setHeaderRenderer(new VertHeaderRenderer());
        DefaultTableCellRenderer renderer2 = new DefaultTableCellRenderer();
        renderer2.setHorizontalAlignment(SwingConstants.CENTER); // center
        
        for (int i = 0; i < devicesReportTable.getColumnModel().getColumnCount(); i++) {
            devicesReportTable.getColumnModel().getColumn(i).setCellRenderer(renderer2);
        }
        
        DefaultTableHeaderCellRenderer renderer3 = new DefaultTableHeaderCellRenderer();
        renderer3.setFont(new java.awt.Font("Arial", Font.BOLD, 12));
        // Every column except the two vertical ones, 4 and 5, gets the bold header renderer.
        int[] indices = new int[]{0, 1, 2, 3, 6, 7, 8, 9, 10};
        
        for (int i = 0; i < indices.length; i++) {
            devicesReportTable.getColumnModel().getColumn(indices[i]).setHeaderRenderer(renderer3);
        }
    }
    /**
     * Like resetDevicesReportHeader, this runs on the caller's thread, so it has to be called on
     * the Swing event thread.
     */
    public static void resetGPRSHeader() {
        gprsTable.getTableHeader().setBackground(new Color(160, 166, 170));
        gprsTable.getTableHeader().setForeground(Color.WHITE);
        gprsTable.getTableHeader().setFont(new java.awt.Font("Arial", 0, 12));
        
        // The table must have at least 8 columns; the widths add up to 803 pixels.
        int[] columnSizes = new int[]{105, 57, 131, 71, 60, 131, 98, 150};
        gprsTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        
        for (int i = 0; i < columnSizes.length; i++) {
            gprsTable.getColumnModel().getColumn(i).setPreferredWidth(columnSizes[i]);
        }
        
        gprsTable.getTableHeader().setResizingAllowed(false);
        gprsTable.getTableHeader().setReorderingAllowed(false);
        DefaultTableCellRenderer renderer2 = new DefaultTableCellRenderer();
        
        renderer2.setHorizontalAlignment(SwingConstants.CENTER); // center
        for (int i = 0; i < gprsTable.getColumnModel().getColumnCount(); i++) {
            gprsTable.getColumnModel().getColumn(i).setCellRenderer(renderer2);
        }
        
        DefaultTableHeaderCellRenderer renderer3 = new DefaultTableHeaderCellRenderer();
        renderer3.setFont(new java.awt.Font("Arial", Font.BOLD, 12));
        for (int i = 0; i < gprsTable.getColumnModel().getColumnCount(); i++) {
            gprsTable.getColumnModel().getColumn(i).setHeaderRenderer(renderer3);
        }
        // отключить выделение.
        gprsTable.setRowSelectionAllowed(false);
    }

    public static void resetDevicesTable() {
        javax.swing.SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                
                devicesTable.getColumnModel().getColumn(2).setHeaderRenderer(new VertHeaderRenderer());
                devicesTable.getColumnModel().getColumn(4).setHeaderRenderer(new VertHeaderRenderer());
                devicesTable.getColumnModel().getColumn(5).setHeaderRenderer(new VertHeaderRenderer());
                devicesTable.getColumnModel().getColumn(7).setHeaderRenderer(new VertHeaderRenderer());
                devicesTable.getColumnModel().getColumn(8).setHeaderRenderer(new VertHeaderRenderer());
                devicesTable.getColumnModel().getColumn(9).setHeaderRenderer(new VertHeaderRenderer());
                devicesTable.getColumnModel().getColumn(10).setHeaderRenderer(new VertHeaderRenderer());
                devicesTable.getColumnModel().getColumn(15).setHeaderRenderer(new VertHeaderRenderer());
                devicesTable.getColumnModel().getColumn(16).setHeaderRenderer(new VertHeaderRenderer());
                devicesTable.getColumnModel().getColumn(17).setHeaderRenderer(new VertHeaderRenderer());
                devicesTable.getColumnModel().getColumn(18).setHeaderRenderer(new VertHeaderRenderer());
                
                // These are exactly the columns without a vertical header, so setting the bold
                // renderer afterwards replaces none of the vertical ones.
                int[] headerIndices = new int[]{0, 1, 3, 6, 11, 12, 13, 14};
                DefaultTableHeaderCellRenderer renderer3 = new DefaultTableHeaderCellRenderer();
                renderer3.setFont(new java.awt.Font("Arial", Font.BOLD, 12));
                DefaultTableCellRenderer renderer2 = new DefaultTableCellRenderer();
                renderer2.setHorizontalAlignment(SwingConstants.CENTER); // center
                for (int i = 0; i < devicesTable.getColumnModel().getColumnCount(); i++) {
                    // Column 4 keeps its own cell renderer and is not centered.
                    if (i != 4) {
                        devicesTable.getColumnModel().getColumn(i).setCellRenderer(renderer2);
                    }
                }
                for (int i = 0; i < headerIndices.length; i++) {
                    devicesTable.getColumnModel().getColumn(headerIndices[i]).setHeaderRenderer(renderer3);
                }
                devicesTable.getTableHeader().setBackground(new Color(160, 166, 170));
                devicesTable.getTableHeader().setForeground(Color.WHITE);
                devicesTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
            }
        });
    }
    public static void resetNewDevsHeader() {
        javax.swing.SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                DefaultTableHeaderCellRenderer renderer3 = new DefaultTableHeaderCellRenderer();
                renderer3.setFont(new java.awt.Font("Arial", Font.BOLD, 12));
                DefaultTableCellRenderer renderer2 = new DefaultTableCellRenderer();
                renderer2.setHorizontalAlignment(SwingConstants.CENTER); // center
                for (int i = 0; i < newDevsTable.getColumnModel().getColumnCount(); i++) {
                    // Column 5 is skipped because it gets the checkbox renderer further down.
                    if (i != 5) {
                        newDevsTable.getColumnModel().getColumn(i).setCellRenderer(renderer2);
                    }
                }
                for (int i = 0; i < newDevsTable.getColumnCount(); i++) {
                    newDevsTable.getColumnModel().getColumn(i).setHeaderRenderer(renderer3);
                }
                newDevsTable.getTableHeader().setBackground(new Color(160, 166, 170));
                newDevsTable.getTableHeader().setForeground(Color.WHITE);
                
                // The table must have at least 8 columns; the widths add up to 1028 pixels.
                int[] columnSizes = new int[]{106, 150, 60, 60, 299, 115, 128, 110};
                
                newDevsTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
                for (int i = 0; i < columnSizes.length; i++) {
                    newDevsTable.getColumnModel().getColumn(i).setPreferredWidth(columnSizes[i]);
                }
                newDevsTable.getColumnModel().getColumn(4).setCellEditor(new DescriptionCellEditor());
                newDevsTable.getColumnModel().getColumn(6).setCellEditor(new DescriptionCellEditor());
                newDevsTable.getColumnModel().getColumn(5).setCellRenderer(new CheckboxRenderer());
                newDevsTable.getTableHeader().setReorderingAllowed(false);
                ButtonColumn buttonAdd = new ButtonColumn(MainWindow.newDevsTable, HostConnection.addAction, 2, true);
                ButtonColumn buttonDel = new ButtonColumn(MainWindow.newDevsTable, HostConnection.rejAction, 3, false);
            }
        });
    }
    
    public static void resetRemoteHeader() {
        javax.swing.SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                remoteReportTable.getTableHeader().setBackground(new Color(160, 166, 170));
                remoteReportTable.getTableHeader().setForeground(Color.WHITE);
                remoteReportTable.getTableHeader().setFont(new java.awt.Font("Arial", 0, 12));
                
                // The table must have at least 4 columns; the widths add up to 684 pixels.
                int[] columnSizes = new int[]{131, 105, 247, 201};
                remoteReportTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
                for (int i = 0; i < columnSizes.length; i++) {
                    remoteReportTable.getColumnModel().getColumn(i).setPreferredWidth(columnSizes[i]);
                }
                
                DefaultTableCellRenderer renderer2 = new DefaultTableCellRenderer();
                renderer2.setHorizontalAlignment(SwingConstants.CENTER); // center
                for (int i = 0; i < remoteReportTable.getColumnModel().getColumnCount(); i++) {
                    remoteReportTable.getColumnModel().getColumn(i).setCellRenderer(renderer2);
                }
                
                DefaultTableHeaderCellRenderer renderer3 = new DefaultTableHeaderCellRenderer();
                renderer3.setFont(new java.awt.Font("Arial", Font.BOLD, 12));
                for (int i = 0; i < remoteReportTable.getColumnModel().getColumnCount(); i++) {
                    remoteReportTable.getColumnModel().getColumn(i).setHeaderRenderer(renderer3);
                }
            }
        });
    }
}
