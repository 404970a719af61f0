/*
 * Shows a finished all-connections report in a fixed-size window and saves it as an Excel sheet or
 * an XML file. The constructor stores the entry list and the two totals, then builds the table
 * over the inner ReportTableModel, which reads those fields on every call instead of copying them.
 * Both exports get their target through chooseFile, which uses the shared MainWindow.saveConfFCh
 * chooser and MainWindow.confirmDialog, and both write what the model returns, totals row
 * included. A write failure only shows MainWindow's error dialog, and the window stays open.
 */
package gui;

import clientapp.GPRSTableModel;
import clientapp.MainWindow;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jxl.write.WriteException;

import reports.AllConnectionsReportEntry;
import reports.GeneralTableModel;
import reports.WriteExcel;

import ui.ConfirmDialog;
import ui.DefaultTableHeaderCellRenderer;
import ui.GradientButton;
import ui.RoundBorder;

/**
 * Report of all connections over a period: per device the number of sessions, the traffic and the
 * online time, then a totals row. Exports to Excel and XML.
 */
public class ReportWindow extends JFrame {

    /**
     * The caller's list, kept as given. Each element becomes one table row, in list order.
     */
    private ArrayList<AllConnectionsReportEntry> entries;
    /**
     * The traffic and time totals are shown as passed in and are not summed from the entries,
     * unlike the session count of the totals row.
     */
    private long allTime, allTraffic;
    private ReportTableModel tableModel;

    private JPanel jPanel1;
    private JScrollPane scrollPane;
    private JTable reportTable;
    private JButton toExcelButton, toXmlButton;

    /**
     * reportType 0, the all-connections report, is the only type there is.
     */
    public ReportWindow(int reportType, ArrayList<AllConnectionsReportEntry> entries, long allTime, long allTraffic) {
        this.entries = entries;
        this.allTime = allTime;
        this.allTraffic = allTraffic;
        initComponents();
    }

    private void initComponents() {
        jPanel1 = new JPanel();
        scrollPane = new JScrollPane();
        tableModel = new ReportTableModel();
        reportTable = new JTable(tableModel);
        toExcelButton = new GradientButton(MainWindow.language[81], null, new Color(239, 239, 239), new Color(202, 202, 202), true);
        toXmlButton = new GradientButton(MainWindow.language[135], null, new Color(239, 239, 239), new Color(202, 202, 202), true);

        // Closing releases only this frame, so several reports can be open and closed on their
        // own.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setPreferredSize(new Dimension(800, 530));
        setResizable(false);

        jPanel1.setBackground(new Color(242, 245, 236));
        // Null layout: each child on this panel is placed only by its setBounds call.
        jPanel1.setLayout(null);

        reportTable.setFont(new Font("Arial", 0, 11));
        reportTable.setForeground(new Color(88, 99, 105));
        reportTable.setRowSelectionAllowed(false);
        reportTable.getTableHeader().setBackground(new Color(160, 166, 170));
        reportTable.getTableHeader().setForeground(Color.WHITE);
        // With reordering off, view column k stays model column k, so the widths set by index
        // below keep matching their columns.
        reportTable.getTableHeader().setReorderingAllowed(false);
        DefaultTableHeaderCellRenderer rendererTableHeader = new DefaultTableHeaderCellRenderer();
        rendererTableHeader.setFont(new Font("Arial", 1, 12));
        // One width per model column (imei, description, count, traffic, time), matching the
        // model's five headers. A sixth value would ask getColumn for a column that does not
        // exist.
        int[] width = new int[] {130, 270, 100, 120, 130};
        for (int k = 0; k < width.length; k++) {
            reportTable.getColumnModel().getColumn(k).setPreferredWidth(width[k]);
            reportTable.getColumnModel().getColumn(k).setHeaderRenderer(rendererTableHeader);
        }

        scrollPane.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(160, 159, 159)));
        scrollPane.setViewportView(reportTable);
        jPanel1.add(scrollPane);
        scrollPane.setBounds(10, 10, 765, 420);

        toExcelButton.setFont(new Font("Arial", 1, 12));
        toExcelButton.setForeground(new Color(70, 68, 68));
        toExcelButton.setBorder(BorderFactory.createCompoundBorder(new RoundBorder(), BorderFactory.createEmptyBorder(1, 5, 1, 5)));
        toExcelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                exportExcel(evt);
            }
        });
        jPanel1.add(toExcelButton);
        toExcelButton.setBounds(190, 450, 175, 23);

        toXmlButton.setFont(new Font("Arial", 1, 12));
        toXmlButton.setForeground(new Color(70, 68, 68));
        toXmlButton.setBorder(BorderFactory.createCompoundBorder(new RoundBorder(), BorderFactory.createEmptyBorder(1, 5, 1, 5)));
        toXmlButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                exportXml(evt);
            }
        });
        jPanel1.add(toXmlButton);
        toXmlButton.setBounds(420, 450, 175, 23);

        getContentPane().add(jPanel1);
        pack();
    }

    /**
     * Asks for the file, suggesting the title plus the extension. Declining to overwrite asks
     * again; null means the choice was cancelled.
     */
    private File chooseFile(String extension) {
        // The suggested name is the window title plus the extension. A title "Report" and ".xls"
        // give "Report.xls".
        MainWindow.saveConfFCh.setSelectedFile(new File(this.getTitle() + extension));
        // Each pass shows the chooser again. Cancelling or closing it ends the loop with null.
        while (MainWindow.saveConfFCh.showDialog(this, MainWindow.language[90]) == JFileChooser.APPROVE_OPTION) {
            File f = MainWindow.saveConfFCh.getSelectedFile();
            if (!f.exists())
                return f;
            // An existing file needs confirmation. Declining returns to the chooser instead of
            // cancelling the export.
            MainWindow.prepareConfirm(MainWindow.language[178], MainWindow.language[179]);
            if (((ConfirmDialog) MainWindow.confirmDialog).showDialog())
                return f;
        }
        return null;
    }

    private void exportExcel(ActionEvent evt) {
        File f = chooseFile(".xls");
        if (f == null)
            return;
        // The output path is set before writing. The writer receives the same ReportTableModel the
        // table shows, which implements GeneralTableModel for its headers.
        WriteExcel writtenExcel = new WriteExcel();
        writtenExcel.setOutputFile(f.getAbsolutePath());
        try {
            writtenExcel.writeCommandReport(tableModel);
        }
        catch (IOException | WriteException e) {
            MainWindow.showError(MainWindow.language[136], MainWindow.language[12]);
        }
    }

    /**
     * Writes an element per table row, totals included, with a child per column holding the text
     * the table shows.
     */
    private void exportXml(ActionEvent evt) {
        File f = chooseFile(".xml");
        if (f == null)
            return;
        // The tag order must follow model columns 0 to 4, and tags.length, not getColumnCount,
        // bounds the inner loop, so both must change together.
        String[] tags = new String[] {"imei", "description", "count", "traffic", "time"};
        // try-with-resources closes the file stream even when writing fails halfway.
        try (OutputStream out = new FileOutputStream(f)) {
            // The encoding given to the writer and the one declared in the prolog below are both
            // UTF-8 and must agree.
            XMLStreamWriter xml = XMLOutputFactory.newInstance().createXMLStreamWriter(out, "UTF-8");
            xml.writeStartDocument("UTF-8", "1.0");
            xml.writeStartElement("allConnectionsReport");
            // getRowCount includes the totals row, so the file ends with a device element whose
            // imei child holds the totals label and whose description child is empty.
            for (int r = 0; r < tableModel.getRowCount(); r++) {
                xml.writeStartElement("device");
                for (int c = 0; c < tags.length; c++) {
                    xml.writeStartElement(tags[c]);
                    // writeCharacters escapes markup characters, so a description containing < or
                    // & still gives well-formed XML.
                    xml.writeCharacters(tableModel.getValueAt(r, c).toString());
                    xml.writeEndElement();
                }
                xml.writeEndElement();
            }
            xml.writeEndElement();
            xml.writeEndDocument();
            // Closing the XML writer flushes it but leaves the underlying stream, which the try
            // block closes afterwards.
            xml.close();
        }
        catch (IOException | XMLStreamException e) {
            MainWindow.showError(MainWindow.language[136], MainWindow.language[12]);
        }
    }

    /**
     * One row a device, then the totals row: its session count is the sum of the rows, its
     * traffic and time are the totals given to the window.
     */
    private class ReportTableModel extends AbstractTableModel implements GeneralTableModel {

        private String[] columnNames = new String[] {MainWindow.language[22], MainWindow.language[78],
            MainWindow.language[324], MainWindow.language[134], MainWindow.language[387]};

        public String[] getHeaders() {
            return columnNames;
        }

        public int getColumnCount() {
            return columnNames.length;
        }

        /**
         * One row more than there are entries, for the totals. An empty list still gives one row,
         * with a session count of 0.
         */
        public int getRowCount() {
            return entries.size() + 1;
        }

        @Override
        public String getColumnName(int col) {
            return columnNames[col];
        }

        public Object getValueAt(int row, int col) {
            // row == entries.size() selects the totals row. Column 1 has no case there and falls
            // through to the empty string.
            if (row == entries.size()) {
                switch (col) {
                    case 0:
                        return MainWindow.language[388];
                    case 2:
                        // Summed again on every call, so entries with 3, 5 and 2 sessions show 10.
                        int count = 0;
                        for (AllConnectionsReportEntry entry : entries)
                            count += entry.count;
                        return String.valueOf(count);
                    case 3:
                        return String.valueOf(allTraffic);
                    case 4:
                        return GPRSTableModel.formatTimeLength(allTime);
                }
                return "";
            }
            AllConnectionsReportEntry entry = entries.get(row);
            switch (col) {
                case 0:
                    return entry.imei;
                case 1:
                    // A null description is shown as empty, so the toString call in exportXml does
                    // not fail on it.
                    return entry.description == null ? "" : entry.description;
                case 2:
                    return String.valueOf(entry.count);
                case 3:
                    return String.valueOf(entry.traffic);
                // default serves column 4, the last column the model has.
                default:
                    return GPRSTableModel.formatTimeLength(entry.time);
            }
        }
    }
}
