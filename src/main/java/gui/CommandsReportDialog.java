/*
 * Shows command report entries in a fixed-size table window, turns each entry's raw command and
 * answer bytes into readable text according to a report type, and exports the shown rows to a
 * spreadsheet or XML file. The report type is set once at construction and picks three things that
 * must stay in step: the headers in updateColumnNames, the cell text in getValueAt and the column
 * widths in configureTable. The inner model reads the outer data list directly. addData and
 * updData change that list and then call dataChanged, which fires a table event and queues
 * configureTable on the event thread. Only the mixed type shows finished and total counts in the
 * title, and closing its window clears a reference held by MainWindow.
 */
package gui;

import channelserver.Command;
import clientapp.DBHelper;
import clientapp.MainWindow;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import jxl.write.WriteException;

import reports.CommandReportEntry;
import reports.GPRSReportEntry;
import reports.GeneralTableModel;
import reports.WriteExcel;
import reports.WriteXML;

import ui.ConfirmDialog;
import ui.DefaultTableHeaderCellRenderer;
import ui.GradientButton;
import ui.MyScrollBarUI;
import ui.RoundBorder;

public class CommandsReportDialog extends JFrame {
    
    /**
     * Compared against the four type constants below; no other code changes it after construction.
     */
    private int reportType;
    /**
     * Shared with the inner model, which reads rows by index on every repaint. Replacing or
     * extending it should go through addData or updData so that the table gets a change event.
     */
    private ArrayList<CommandReportEntry> data;
    /**
     * Four-byte scratch buffer that describeAnswer reuses to read unsigned shorts and ints from
     * answer bytes. Each use does put, flip, read and clear in that order, so the next put starts
     * at position 0. A new ByteBuffer is big-endian.
     */
    private ByteBuffer buf = ByteBuffer.allocate(4);
    
    /**
     * An entry counts as finished once its attempts exceed this, so from 3 attempts on. Most
     * status cells then show language string 382.
     */
    public static final int maxRemAttempts = 2;
    
    public static final int GPIOREPORTTYPE = 1;
    public static final int STATEREPORTTYPE = 2;
    public static final int SETTINGSREPORTTYPE = 3;
    /**
     * This type alone gets counts in the title, a seven-column layout and the window-closing hook
     * in the constructor.
     */
    public static final int MIXEDREPORTTYPE = -1;
    
    private CommandTableModel tableModel;
    
    public JTable commandsTable;
    private JButton commandsToExcelButton;
    private JButton commandsToXmlButton;
    private JPanel jPanel16;
    public static JScrollPane jScrollPane6;
    
    /**
     * initComponents builds the table model, which reads reportType and data at once, so both
     * fields must be assigned before it runs.
     */
    public CommandsReportDialog(int reportType,ArrayList<CommandReportEntry> data) {
        this.reportType = reportType;
        this.data = data;
        initComponents();
        
        this.setPreferredSize(new Dimension(1190,570));
        
        // The listener locks on the object MainWindow.crd refers to while DBHelper is told to drop
        // its refresh target. It then sets MainWindow.crd to null after the lock is released.
        if(this.reportType==MIXEDREPORTTYPE) {
            this.addWindowListener(new WindowAdapter() {

                @Override
                public void windowClosing(WindowEvent e) {
                    synchronized(MainWindow.crd) {
                        DBHelper.setRefreshCommandsToNull();
                    }
                    MainWindow.crd=null;
                }
            });
        }
    }
    
    public int getAllCount() {
        return data.size();
    }
    
    /**
     * An entry is counted when it has a nonzero answer time or more than maxRemAttempts attempts.
     * For example, entries (ansDate 0, attempts 3), (ansDate 5, attempts 0) and (ansDate 0,
     * attempts 1) give 2.
     */
    public int getCompleteCount() {
        int count=0;
        for(int i=0;i<data.size();i++) {
            CommandReportEntry entry = data.get(i);
            if(entry.ansDate!=0 || entry.attempts>maxRemAttempts)
                count = count + 1;
        }
        return count;
    }
    
    private void initComponents() {

        jPanel16 = new JPanel();
        jScrollPane6 = new JScrollPane();
        // Stripes even rows grey and odd rows white, with one text colour whatever the selection.
        // Each cell's tooltip carries its full text, which helps because column widths are fixed
        // and horizontal scrolling is turned off.
        commandsTable = new JTable(){

            @Override
            public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int vColIndex) {
                Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);
                c.setForeground(new java.awt.Color(88, 99, 105));

                if(rowIndex % 2 == 0) {
                    c.setBackground(new java.awt.Color(231, 233, 234));
                } else {
                    c.setBackground(Color.WHITE);
                }
                JComponent jc = (JComponent)c;
                jc.setToolTipText(this.getValueAt(rowIndex, vColIndex).toString());
                return jc;
            }
        };
        // Labels come from language strings 81 and 135. setLanguage sets them again when the
        // language changes.
        commandsToExcelButton = new GradientButton(MainWindow.language[81],null,new Color(239, 239, 239),
            new Color(202, 202, 202),true);
        commandsToXmlButton = new GradientButton(MainWindow.language[135],null,new Color(239, 239, 239),
            new Color(202, 202, 202),true);

        // Disposing still fires windowClosing, so the mixed-type hook from the constructor runs on
        // close.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setPreferredSize(new Dimension(1190, 570));
        setResizable(false);

        jPanel16.setBackground(new Color(242, 245, 236));
        jPanel16.setPreferredSize(new Dimension(700, 600));

        // The border leaves out the right edge, the vertical bar is always shown at 23 pixels wide
        // with a custom UI, and pForScroll fills the corner above the bar beside the header.
        jScrollPane6.setBorder(BorderFactory.createMatteBorder(1,1, 1, 0,new java.awt.Color(160, 159, 159)));
        jScrollPane6.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane6.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane6.setPreferredSize(new Dimension(580,402));
        jScrollPane6.getVerticalScrollBar().setUI(new MyScrollBarUI());
        jScrollPane6.getVerticalScrollBar().setPreferredSize(new Dimension(23, jScrollPane6.getVerticalScrollBar().getPreferredSize().height));
        JPanel pForScroll = new JPanel();
        pForScroll.setBackground(new java.awt.Color(17,79,143));
        pForScroll.setPreferredSize(new Dimension(20,20));
        pForScroll.setBorder(BorderFactory.createMatteBorder(0,1, 0, 0,new java.awt.Color(129, 128, 128)));
        jScrollPane6.setCorner(JScrollPane.UPPER_RIGHT_CORNER,pForScroll);

        commandsTable.setFont(new Font("Arial", 0, 10)); // NOI18N
        commandsTable.setForeground(new Color(88, 99, 105));
        // setModel builds the table columns from the model's column count. configureTable needs
        // those columns, so it must come after this line.
        tableModel = new CommandTableModel();
        commandsTable.setModel(tableModel);
        commandsTable.setRowSelectionAllowed(false);
        commandsTable.setShowHorizontalLines(false);
        // The model constructor has already queued a second configureTable call with invokeLater.
        // That call runs after this one and applies the same settings again.
        configureTable();
        jScrollPane6.setViewportView(commandsTable);

        commandsToExcelButton.setFont(new Font("Arial", 1, 12));
        commandsToExcelButton.setForeground(new Color(70, 68, 68));
        commandsToExcelButton.setPreferredSize(new Dimension(175, 23));
        commandsToExcelButton.setBorder(BorderFactory.createCompoundBorder(new RoundBorder(),
            BorderFactory.createEmptyBorder(1, 5, 1, 5)));
        commandsToExcelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                exportExcel(evt);
            }
        });

        commandsToXmlButton.setFont(new Font("Arial", 1, 12));
        commandsToXmlButton.setForeground(new Color(70, 68, 68));
        commandsToXmlButton.setPreferredSize(new Dimension(175, 23));
        commandsToXmlButton.setBorder(BorderFactory.createCompoundBorder(new RoundBorder(),
            BorderFactory.createEmptyBorder(1, 5, 1, 5)));
        commandsToXmlButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                exportXml(evt);
            }
        });

        // The two buttons sit in one row after fixed gaps of 332 and 137 pixels. The scroll pane
        // is 1160 wide and 450 tall above them, with 25 pixels between.
        GroupLayout jPanel16Layout = new GroupLayout(jPanel16);
        jPanel16.setLayout(jPanel16Layout);
        jPanel16Layout.setHorizontalGroup(
            jPanel16Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel16Layout.createSequentialGroup()
            .addGroup(jPanel16Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel16Layout.createSequentialGroup()
            .addGap(332, 332, 332)
            .addComponent(commandsToExcelButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addGap(137, 137, 137)
            .addComponent(commandsToXmlButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addGroup(jPanel16Layout.createSequentialGroup()
            .addContainerGap()
            .addComponent(jScrollPane6, GroupLayout.PREFERRED_SIZE, 1160, GroupLayout.PREFERRED_SIZE)))
            .addContainerGap(30, Short.MAX_VALUE))
        );
        jPanel16Layout.setVerticalGroup(
            jPanel16Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel16Layout.createSequentialGroup()
            .addContainerGap()
            .addComponent(jScrollPane6,GroupLayout.PREFERRED_SIZE, 450, GroupLayout.PREFERRED_SIZE)
            .addGap(25, 25, 25)
            .addGroup(jPanel16Layout.createParallelGroup(Alignment.LEADING)
            .addComponent(commandsToExcelButton,Alignment.TRAILING,GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(commandsToXmlButton, Alignment.TRAILING,GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addContainerGap(84, Short.MAX_VALUE))
        );

        // The content pane holds only jPanel16, at a fixed width of 1200.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
            .addComponent(jPanel16, GroupLayout.PREFERRED_SIZE, 1200, GroupLayout.PREFERRED_SIZE)
            .addGap(0, 0, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addComponent(jPanel16,javax.swing.GroupLayout.DEFAULT_SIZE,593,Short.MAX_VALUE)
        );

        pack();
    }

    /**
     * The shared chooser proposes the window title plus ".xls". If the chosen file exists and the
     * user declines to overwrite, the method calls itself to show the chooser again and then
     * returns, so the outer call writes nothing. The export reads tableModel, so the file holds
     * the same text as the cells.
     */
    private void exportExcel(ActionEvent evt) {
        MainWindow.saveConfFCh.setSelectedFile(new File(this.getTitle()+".xls"));
        if (MainWindow.saveConfFCh.showDialog(this, MainWindow.language[90])==JFileChooser.APPROVE_OPTION) {
            File f = MainWindow.saveConfFCh.getSelectedFile();
            if (f.exists()) {
                MainWindow.prepareConfirm(MainWindow.language[178], MainWindow.language[179]);
                if(!((ConfirmDialog)MainWindow.confirmDialog).showDialog()) {
                    exportExcel(evt);
                    return;
                }
            }
            WriteExcel writtenExcel = new WriteExcel();
            writtenExcel.setOutputFile(f.getAbsolutePath());
            try {
                writtenExcel.writeCommandReport(tableModel);
            }
            catch (IOException | WriteException e) {
                MainWindow.showError(MainWindow.language[136], MainWindow.language[12]);
            }
        }
    }

    /**
     * Follows the same chooser and overwrite flow as exportExcel, with an ".xml" name. WriteXML
     * keeps its output path in static state, so setOutputFile must come before
     * writeCommandsReport.
     */
    private void exportXml(ActionEvent evt) {
        MainWindow.saveConfFCh.setSelectedFile(new File(this.getTitle()+".xml"));
        if (MainWindow.saveConfFCh.showDialog(this, MainWindow.language[90])==JFileChooser.APPROVE_OPTION) {
            File f = MainWindow.saveConfFCh.getSelectedFile();
            if (f.exists()) {
                MainWindow.prepareConfirm(MainWindow.language[178], MainWindow.language[179]);
                if(!((ConfirmDialog)MainWindow.confirmDialog).showDialog()) {
                    exportXml(evt);
                    return;
                }
            }
            
            WriteXML.setOutputFile(f.getAbsolutePath());
            try {
                // Gets the raw entries and the report type besides the model, so it can write
                // fields the table does not show. Only FileNotFoundException is caught here.
                WriteXML.writeCommandsReport(reportType,tableModel,data);
            }
            catch (FileNotFoundException e) {
                MainWindow.showError(MainWindow.language[136], MainWindow.language[12]);
            }
        }
    }
    
    private void configureTable() {
        commandsTable.getTableHeader().setBackground(new java.awt.Color(160,166,170));
        commandsTable.getTableHeader().setForeground(Color.WHITE);
        commandsTable.getTableHeader().setFont(new Font("Arial", 0, 12));
        
        int[] width;
        // Each width array must have as many entries as updateColumnNames gives that type: 7 for
        // mixed, 6 for GPIO, 4 for state and 5 otherwise. The sums are 1135, 1135, 1132 and 1132,
        // which fit in the 1160-pixel pane minus its 23-pixel scroll bar, so nothing needs
        // horizontal scrolling.
        if(reportType==MIXEDREPORTTYPE)
            width = new int[] {104,183,120,120,223,140,245};
        else if(reportType==GPIOREPORTTYPE)
            width = new int[] {120,260,70,317,120,248};
        else if(reportType==STATEREPORTTYPE)
            width = new int[] {166,200,166,600};
        else
            width = new int[] {170,280,210,170,302};
        
        // With auto-resize off, the widths set below hold instead of being spread to fill the
        // viewport.
        commandsTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        for (int k = 0; k < width.length; k++) {
            commandsTable.getColumnModel().getColumn(k).setPreferredWidth(width[k]);
            commandsTable.getColumnModel().getColumn(k).setWidth(width[k]);
        }
        commandsTable.getTableHeader().setResizingAllowed(false);
        commandsTable.getTableHeader().setReorderingAllowed(false);

        // A structure change rebuilds the table columns and drops renderers and widths set on the
        // old ones. That is why the model queues configureTable after each change.
        DefaultTableCellRenderer rendererCenter = new DefaultTableCellRenderer();
        rendererCenter.setHorizontalAlignment(SwingConstants.CENTER);
        for (int k = 0; k < commandsTable.getColumnModel().getColumnCount(); k++)
            commandsTable.getColumnModel().getColumn(k).setCellRenderer(rendererCenter);

        DefaultTableHeaderCellRenderer rendererTableHeader = new DefaultTableHeaderCellRenderer();
        rendererTableHeader.setFont(new java.awt.Font("Arial", 1, 12));
        for (int k = 0; k < commandsTable.getColumnModel().getColumnCount(); k++)
            commandsTable.getColumnModel().getColumn(k).setHeaderRenderer(rendererTableHeader);

        commandsTable.setCellSelectionEnabled(true);
    }

    /**
     * Relabels the buttons and, for the mixed type, the title, then rebuilds the headers.
     * updateColumnNames fires a structure change, so configureTable runs again afterwards.
     */
    public void setLanguage(String[] lang) {
        commandsToExcelButton.setText(lang[81]);
        commandsToXmlButton.setText(lang[135]);
        if(reportType==MIXEDREPORTTYPE)
            this.setTitle(lang[386]+" "+getCompleteCount()+"("+getAllCount()+")");
        
        tableModel.updateColumnNames(lang);
    }
    
    /**
     * Appends to the current list, which is the one passed in at construction or by the last
     * updData. The title counts are not refreshed here; only updData and setLanguage refresh them.
     */
    synchronized public void addData(ArrayList<CommandReportEntry> data) {
        this.data.addAll(data);
        tableModel.dataChanged();
    }
    
    /**
     * Replaces the list reference. The model reads the outer field on each call, so it sees the
     * new list with no further wiring.
     */
    synchronized public void updData(ArrayList<CommandReportEntry> data) {
        this.data = data;
        
        if(reportType==MIXEDREPORTTYPE)
            this.setTitle(MainWindow.language[386]+" "+getCompleteCount()+"("+getAllCount()+")");
        
        tableModel.dataChanged();
    }
    
    /**
     * Inner model that reads the outer reportType, data, buf and configureTable directly.
     * getHeaders gives the exporters the current localized column names.
     */
    public class CommandTableModel extends AbstractTableModel implements GeneralTableModel {
        
        private String [] columnNames;
        private DateFormat dt;
        
        public CommandTableModel() {
            // One date-time formatter in the default locale, used by formatTime for every cell.
            dt = DateFormat.getDateTimeInstance();
            
            updateColumnNames(MainWindow.language);
        }
        
        /**
         * fireTableDataChanged repaints the rows. The queued configureTable runs after the current
         * event has been handled and sets widths and renderers again.
         */
        public void dataChanged() {
            fireTableDataChanged();
            SwingUtilities.invokeLater(new Runnable() {
                
                public void run() {
                    configureTable();
                }
            });
        }
        
        public String[] getHeaders() {
            return columnNames;
        }
        
        /**
         * Each type's header count must match its width array in configureTable and the columns
         * handled in getValueAt: GPIO 6, state 4, settings 5 and mixed 7.
         */
        private void updateColumnNames(String[] lang) {
            if(reportType==GPIOREPORTTYPE)
                columnNames = new String[] {lang[355],lang[356],lang[370],lang[337],lang[358],lang[359]};
            else if(reportType==STATEREPORTTYPE)
                columnNames = new String[] {lang[355],lang[356],lang[358],lang[359]};
            else if(reportType==SETTINGSREPORTTYPE)
                columnNames = new String[] {lang[355],lang[356],lang[380],lang[358],lang[359]};
            else if(reportType==MIXEDREPORTTYPE)
                columnNames = new String[] {lang[22],lang[78],lang[383],lang[355],lang[356],lang[384],lang[359]};
            
            // The structure change makes the table rebuild its columns, so widths and centering
            // are lost until the queued configureTable runs.
            fireTableStructureChanged();
            SwingUtilities.invokeLater(new Runnable() {
                
                public void run() {
                    configureTable();
                }
            });
        }
        
        public int getColumnCount() {
            return columnNames.length;
        }
        
        public int getRowCount() {
            return data.size();
        }
        
        @Override
        public String getColumnName(int col) {
            return columnNames[col];
        }
        
        /**
         * Picks the entry for the row, then branches on report type and column. Every status
         * column checks in a fixed order: the error flag first, which shows the first answer byte
         * as a status code, then the attempt limit, then a missing answer.
         */
        @Override
        public Object getValueAt(int aRow, int aColumn) {
            CommandReportEntry cr = data.get(aRow);
            
            if(reportType==GPIOREPORTTYPE) {
                switch (aColumn) {
                    case 0:
                        return formatTime(cr.comDate);
                    case 1:
                        return describeCommandId(cr.comId,cr.com);
                    case 2:
                        return describeCommand(cr);
                    case 3:
                        return describeAnswer(cr,cr.ans);
                    case 4:
                        return formatTime(cr.ansDate);
                    case 5:
                        // For GPIO rows, an answered entry with a non-empty answer shows an empty
                        // status, and an empty answer shows language string 114.
                        if(cr.error)
                            return describeStatus(cr.ans[0]);
                        else if(cr.attempts > maxRemAttempts)
                            return MainWindow.language[382];
                        else if(cr.ans==null || cr.ansDate==0)
                            return "";
                        else if (cr.ans.length==0)
                            return MainWindow.language[114];
                        else
                            return "";
                    default:
                        return "";
                }
            }
            else if(reportType==STATEREPORTTYPE) {
                switch (aColumn) {
                    case 0:
                        return formatTime(cr.comDate);
                    case 1:
                        return describeCommandId(cr.comId,cr.com);
                    case 2:
                        return formatTime(cr.ansDate);
                    case 3:
                        if(cr.error)
                            return describeStatus(cr.ans[0]);
                        else if(cr.attempts > maxRemAttempts && (cr.ans==null || cr.ansDate==0))
                            return MainWindow.language[382];
                        else if(cr.ans==null || cr.ansDate==0)
                            return "";
                        else {

                            // CSQ shows a signal label plus the raw signed byte. LBS shows the
                            // answer bytes as text in the platform charset. TEMP shows the
                            // unsigned first byte minus 100, so 125 gives "25" and 80 gives "-20".
                            switch(cr.comId) {
                                case Command.CSQID:
                                    return GPRSReportEntry.getSignalLabel(cr.ans[0])+" ("+cr.ans[0]+")";
                                case Command.LBSID:
                                    return new String(cr.ans);
                                case Command.TEMPID:
                                    return ""+((cr.ans[0]&0xFF)-100);
                            }
                            // Any other command id leaves the switch and ends at the final return
                            // of "".
                            break;
                        }
                }
            }
            else if(reportType==SETTINGSREPORTTYPE) {
                switch (aColumn) {
                    default:
                        break;
                    case 0:
                        return formatTime(cr.comDate);
                    case 1:
                        return describeCommandId(cr.comId,cr.com);
                    case 2:
                    {
                        // Wait commands carry no value, so the value column stays blank.
                        if(cr.comId==Command.WAITID)
                            return "";
                        
                        String text;
                        try {
                            // The command bytes are decoded as UTF-8 first. The platform charset
                            // is used only if that charset name is rejected.
                            text = new String(cr.com,"UTF-8");
                        }
                        catch(UnsupportedEncodingException e) {
                            text = new String(cr.com);
                        }
                        // Takes the text after the first '=' and drops the last character, so
                        // "abc=12Z" gives "12". Without an '=', indexOf gives -1 and the result is
                        // the whole text minus its last character.
                        return text.substring(text.indexOf("=")+1, text.length()-1);
                    }
                    case 3:
                        return formatTime(cr.ansDate);
                    case 4:
                        // Same order as the GPIO status, except that a non-empty answer is shown
                        // as text.
                        if(cr.error)
                            return describeStatus(cr.ans[0]);
                        else if(cr.attempts > maxRemAttempts)
                            return MainWindow.language[382];
                        else if(cr.ans==null || cr.ansDate==0)
                            return "";
                        else if (cr.ans.length==0)
                            return MainWindow.language[114];
                        else
                            return new String(cr.ans);
                }
            }
            else if(reportType==MIXEDREPORTTYPE) {
                switch (aColumn) {
                    case 0:
                        return cr.imei;
                    case 1:
                        return cr.description;
                    case 2:
                        return formatTime(cr.queued);
                    case 3:
                        return formatTime(cr.comDate);
                    case 4:
                        return describeCommandId(cr.comId,cr.com);
                    case 5:
                        // Each case of this inner switch returns, so case 5 never falls through
                        // into case 6.
                        switch(cr.comId) {
                            default:
                                return "";
                            case Command.IPRID:
                            {
                                String text;
                                try {
                                    text = new String(cr.com,"UTF-8");
                                }
                                catch(UnsupportedEncodingException e) {
                                    text = new String(cr.com);
                                }
                                // Takes the text after "ipr" without its last character and turns
                                // each '=' into ", ", behind language string 36. For example,
                                // "ipr1=2;" gives "1, 2".
                                return MainWindow.language[36]+text.substring(text.indexOf("ipr")+3, text.length()-1).replace("=",", ");
                            }
                            case Command.SIMID:
                            {
                                String text;
                                try {
                                    text = new String(cr.com,"UTF-8");
                                }
                                catch(UnsupportedEncodingException e) {
                                    text = new String(cr.com);
                                }
                                return text.substring(text.indexOf("=")+1, text.length()-1);
                            }
                            case Command.GETGPIOID:
                            case Command.GETCOMID:
                                return "";
                            case Command.DELCOUNTERID:
                                // The counter number comes from describeCommand, which reads the
                                // character after "del c" in the command.
                                return MainWindow.language[370]+" "+describeCommand(cr);
                            case Command.SETGPIOID:
                            case Command.SETDCDID:
                            case Command.SETDSRID:
                            case Command.SETCTSID:
                            case Command.SETRIID:
                                // Joins the pin or line name from the command, before '=', with
                                // the value character just after '=' from describeAnswer.
                                return MainWindow.language[370]+" "+describeCommand(cr)+", "+
                                    MainWindow.language[385]+" "+describeAnswer(cr,cr.ans);
                        }
                    case 6:
                        // CSQ and TEMP are decoded as in state rows, and the two GET ids through
                        // describeAnswer. Any other answer is shown as text, or as language string
                        // 114 when it is empty.
                        if(cr.error)
                            return describeStatus(cr.ans[0]);
                        else if(cr.attempts > maxRemAttempts)
                            return MainWindow.language[382];
                        else if(cr.ans==null || cr.ansDate==0)
                            return "";
                        else if(cr.comId==Command.CSQID)
                            return GPRSReportEntry.getSignalLabel(cr.ans[0])+" ("+cr.ans[0]+")";
                        else if(cr.comId==Command.TEMPID)
                            return ""+((cr.ans[0]&0xFF)-100);
                        else if (cr.comId==Command.GETGPIOID || cr.comId==Command.GETCOMID)
                            return describeAnswer(cr,cr.ans);
                        else if (cr.ans.length==0)
                            return MainWindow.language[114];
                        else
                            return new String(cr.ans);
                }
            }
            // Reached for an unknown type or column, or when a state row's answer id has no case.
            return "";
        }
        
        /**
         * Zero means the time was never set and gives a blank cell. Any other value is taken as
         * epoch milliseconds.
         */
        private String formatTime(long l) {
            if(l==0)
                return "";
            return dt.format(new Date(l));
        }
        
        /**
         * Decodes the answer bytes in data according to comId. A few cases read the command bytes
         * instead.
         */
        private String describeAnswer(CommandReportEntry cr, byte[] data) {
            switch(cr.comId) {
                default:
                    return "";
                case Command.DELCOUNTERID:
                    return "0";
                case Command.COMCHANGEID:
                    // The second answer byte is printed as a signed number.
                    return ""+data[1];
                case Command.SETGPIOID:
                case Command.SETDCDID:
                case Command.SETDSRID:
                case Command.SETCTSID:
                case Command.SETRIID: {
                    String text;
                    try {
                        text = new String(cr.com,"UTF-8");
                    }
                    catch(UnsupportedEncodingException e) {
                        text = new String(cr.com);
                    }
                    // Returns the single character right after the first '=', so "x=1" gives "1".
                    // Without an '=', indexOf gives -1 and the first character is returned.
                    return text.substring(text.indexOf("=")+1, text.indexOf("=")+2);
                }
                case Command.GETGPIOID: {
                    // j walks the bytes and c numbers the entries. c also advances for bytes with
                    // bit 7 clear, so the numbers keep their positions: bytes 0x80, 0x00, 0xC2
                    // give "1(I): 0. 3(O): 1." once trimmed.
                    int j = 0;
                    int c=0;
                    String ans ="";
                    while(true) {
                        if(j>=data.length) {
                            // Removes the trailing space left by the last entry.
                            if(!ans.isEmpty())
                                ans = ans.substring(0, ans.length()-1);
                            return ans;
                        }
                        // Each byte of a comId 6 answer starts one entry. Bit 7 marks the entry as
                        // present and bit 6 picks "O" over "I". Bits 2 to 4 give its kind: kind 0
                        // keeps its value in bit 1, kinds 1 and 2 read a big-endian unsigned short
                        // from the next two bytes, and kind 3 reads a four-byte unsigned int only when
                        // protVer sorts after "1.0" as a string. Any other kind blanks the whole
                        // answer.
                        if(((data[j]>>7)&0x1)==1) {
                            ans+=c+1+"("+(((data[j]>>6)&0x1)==1?"O":"I")+"): ";
                            if((((data[j]>>2)&0x7)==0)) {
                                ans +=(data[j]>>1)&0x1;
                                ans +=". ";
                            } else if((((data[j]>>2)&0x7)==1)) {
                                // Kind 1 example: bytes 0x84 0x01 0x2C give 300 plus language
                                // string 371. j += 2 skips the two value bytes, and the j++ below
                                // moves past the entry byte.
                                buf.put(data, j+1, 2);
                                buf.flip();
                                ans +=(buf.getShort()&0xFFFF);
                                ans +=" "+MainWindow.language[371]+". ";
                                j+=2;
                                buf.clear();
                            } else if((((data[j]>>2)&0x7)==2)) {
                                buf.put(data, j+1, 2);
                                buf.flip();
                                ans +=(buf.getShort()&0xFFFF);
                                ans +=" "+MainWindow.language[372]+". ";
                                j+=2;
                                buf.clear();
                            } else if((((data[j]>>2)&0x7)==3) && cr.protVer.compareTo("1.0")>0) {
                                buf.put(data, j+1, 4);
                                buf.flip();
                                // Masking to long keeps values above 0x7FFFFFFF positive, so
                                // 0xFFFFFFFF prints as 4294967295.
                                ans +=(buf.getInt()&0xFFFFFFFFL);
                                ans +=" "+MainWindow.language[398]+" ";
                                j+=4;
                                buf.clear();
                            } else {
                                return "";
                            }
                        }
                        j++;
                        c++;
                    }
                }
                // Each answer byte becomes one numbered line of six flag bits, bit 5 down to bit
                // 0, joined by "\r". Byte 0x21 gives "1: DCD=1, DTR=0, DSR=0, RTS=0, CTS=0, RI=1".
                case Command.GETCOMID: {
                    int i = 0;
                    String text ="";
                    int j=0;
                    while(true) {
                        if(i>=data.length)
                                break;
                        text += j+1+
                            ": DCD="+((data[i]>>5)&0x1)+
                            ", DTR="+((data[i]>>4)&0x1)+
                            ", DSR="+((data[i]>>3)&0x1)+
                            ", RTS="+((data[i]>>2)&0x1)+
                            ", CTS="+((data[i]>>1)&0x1)+
                            ", RI="+((data[i]>>0)&0x1)+"\r";
                        
                        i ++;
                        j ++;
                    }
                    // Drops the final "\r", so a single-byte answer produces no line break.
                    if(!text.isEmpty())
                        text = text.substring(0, text.length()-1);
                    return text;
                }
                case Command.ADCPERIODVOLTID:
                case Command.ADCCHANGEVOLTID:
                case Command.ADCPERIODCURID:
                case Command.ADCCHANGECURID:
                    // Reads answer bytes 1 and 2 as an unsigned short. The two voltage ids add
                    // language string 371 to the plain number.
                    buf.put(data, 1, 2);
                    buf.flip();
                    String ans = ""+(buf.getShort()&0xFFFF);
                    buf.clear();
                    
                    if(cr.comId==Command.ADCPERIODVOLTID || cr.comId==Command.ADCCHANGEVOLTID)
                        ans+=" "+MainWindow.language[371];
                    else {
                        // For the current ids, a decimal point goes before the last digit, so 123
                        // gives "12.3". A single digit is padded first, so 5 gives "0.5".
                        if(ans.length()==1) {
                            ans = "0"+ans;
                        }
                        ans = ans.substring(0, ans.length()-1)+"."+ans.substring(ans.length()-1)+" "+
                            MainWindow.language[372];
                    }
                    return ans;
                case Command.GPIOCHANGEID:
                    // The second answer byte is printed as a signed number.
                    return ""+data[1];
            }
        }
        
        /**
         * The change and ADC ids show the first answer byte, not anything from the command. For
         * the set and delete ids, the value is cut out of the command text.
         */
        private String describeCommand(CommandReportEntry cr) {
            String text;
            switch(cr.comId) {
                default:
                    return "";
                case Command.GPIOCHANGEID:
                case Command.ADCPERIODVOLTID:
                case Command.ADCPERIODCURID:
                case Command.ADCCHANGEVOLTID:
                case Command.ADCCHANGECURID:
                case Command.COMCHANGEID:
                    return ""+cr.ans[0];
                case Command.SETGPIOID:
                    try {
                        text = new String(cr.com,"UTF-8");
                    }
                    catch(UnsupportedEncodingException e) {
                        text = new String(cr.com);
                    }
                    // For SETGPIO the name runs from the fourth character up to the first '='. The
                    // other set-line ids below start from the second character.
                    return text.substring(3, text.indexOf("="));
                case Command.SETDCDID:
                case Command.SETDSRID:
                case Command.SETCTSID:
                case Command.SETRIID:
                    try {
                        text = new String(cr.com,"UTF-8");
                    }
                    catch(UnsupportedEncodingException e) {
                        text = new String(cr.com);
                    }
                    return text.substring(1, text.indexOf("="));
                case Command.GETGPIOID:
                case Command.GETCOMID:
                    return "";

                case Command.DELCOUNTERID: {
                    try {
                        text = new String(cr.com,"UTF-8");
                    }
                    catch(UnsupportedEncodingException e) {
                        text = new String(cr.com);
                    }
                    // Returns the single character right after the first "del c".
                    return text.substring(text.indexOf("del c")+5,text.indexOf("del c")+6);
                }
            }
        }
        
        /**
         * Called with the first answer byte when the error flag is set. Codes 1, 2 and 3 map to
         * strings 373 to 375, and any other code to 376.
         */
        private String describeStatus(int status) {
            switch(status) {
                default:
                    return MainWindow.language[376];
                case 1:
                    return MainWindow.language[373];
                case 2:
                    return MainWindow.language[374];
                case 3:
                    return MainWindow.language[375];
            }
        }
        
        /**
         * Known ids map to localized names. Any other id shows the raw command bytes as text in
         * the platform charset.
         */
        private String describeCommandId(int comId,byte[] com) {
            switch(comId) {
                default:
                    return new String(com);
                case Command.WAITID:
                    return MainWindow.language[394];
                case Command.DELCOUNTERID:
                    return MainWindow.language[397];
                case Command.IPRID:
                    return MainWindow.language[332];
                case Command.SIMID:
                    return MainWindow.language[333];
                case Command.SETGPIOID:
                    return MainWindow.language[360];
                case Command.SETRIID:
                case Command.SETCTSID:
                case Command.SETDSRID:
                case Command.SETDCDID:
                    return MainWindow.language[361];
                case Command.GETGPIOID:
                    return MainWindow.language[362];
                case Command.GETCOMID:
                    return MainWindow.language[363];
                case Command.GPIOCHANGEID:
                    return MainWindow.language[364];
                case Command.ADCPERIODVOLTID:
                    return MainWindow.language[365];
                case Command.ADCPERIODCURID:
                    return MainWindow.language[366];
                case Command.ADCCHANGEVOLTID:
                    return MainWindow.language[367];
                case Command.ADCCHANGECURID:
                    return MainWindow.language[368];
                case Command.COMCHANGEID:
                    return MainWindow.language[369];
                case Command.CSQID:
                    return MainWindow.language[344];
                case Command.LBSID:
                    return MainWindow.language[377];
                case Command.TEMPID:
                    return MainWindow.language[378];
            }
        }
        
        /**
         * Reports the class of the first row's value in that column, so it follows whatever
         * getValueAt returns for row 0.
         */
        @Override
        public Class getColumnClass(int c) {
            return getValueAt(0, c).getClass();
        }
    }
}
