/*
 * Shows remote report entries as four columns: date, IMEI or an alternative title, description,
 * and a localized result. The result text depends on both entryType and result through nested
 * switches, with MainWindow.language supplying every string. setDataVector swaps in a new list,
 * while modelChanged and set2columnImei rewrite titles, fire a structure change and reset the
 * header.
 */
package clientapp;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

import javax.swing.table.AbstractTableModel;

import reports.RemoteReportEntry;

public class RemoteReportTableModel extends AbstractTableModel {

    /**
     * Replaced by the list passed to the constructor or setDataVector, which is used as given.
     */
    LinkedList<RemoteReportEntry> data = new LinkedList();
    /**
     * Static and public, so every instance and any outside caller share this fixed day.month.year
     * 24-hour pattern.
     */
    public static DateFormat df = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
    int reportType;
    private String[] columnNames = {
        MainWindow.language[75], //дата
        MainWindow.language[77],//IMEI
        MainWindow.language[78],//описание
        MainWindow.language[191] //Результат
    };

    public RemoteReportTableModel(LinkedList data, int reportType) {
        this.data = data;
        this.reportType = reportType;
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public int getRowCount() {
        return data.size();
    }

    public String getColumnName(int col) {
        return columnNames[col];
    }

    public Object getValueAt(int row, int col) {
        RemoteReportEntry entry = data.get(row);

        switch (col) {
            case 0:
                // A date of 0 shows blank; null IMEI and description show blank too.
                return (entry.date != 0 ? df.format(new Date(entry.date)) : "");
            case 1:
                return (entry.IMEI != null ? entry.IMEI : "");
            case 2:
                return (entry.description != null ? entry.description : "");
            case 3:                
                // For example, type 0 with result 3 finds no match in its own switch and continues
                // into type 1, where 3 gives language[196].
                switch (entry.entryType) {
                    case 0:
                        // Result 0 here gives language[112], the same text as type 1 result 2 and
                        // type 2 result 0.
                        switch (entry.result) {
                            case 0:
                                return MainWindow.language[112];
                            case 1:
                                return MainWindow.language[192];
                            case 2:
                                return MainWindow.language[193];
                            default:
                                break;
                        }
                        // other results are described like type 1
                    case 1:
                        switch (entry.result) {
                            case 0:
                                return MainWindow.language[194];
                            case 1:
                                return MainWindow.language[195];
                            case 2:
                                return MainWindow.language[112];
                            case 3:
                                return MainWindow.language[196];
                            case 4:
                                return MainWindow.language[192];
                            case 5:
                                return MainWindow.language[185];
                            default:
                                return "";
                        }
                    // Type 2 knows results 0 to 3; any other result shows blank.
                    case 2:
                        switch (entry.result) {
                            case 0:
                                return MainWindow.language[112];
                            case 1:
                                return MainWindow.language[192];
                            case 2:
                                return MainWindow.language[196];
                            case 3:
                                return MainWindow.language[185];
                            default:
                                return "";
                        }
                    // Type 3 knows only results 0 and 1.
                    case 3:
                        switch (entry.result) {
                            case 0:
                                return MainWindow.language[194];
                            case 1:
                                return MainWindow.language[195];
                            default:
                                return "";
                        }
                    default:
                        return "";
                }
        }
        // Columns past 3 show blank.
        return "";
    }

    /**
     * Every value is a String, but the class is read from row 0, so an empty list throws
     * IndexOutOfBoundsException.
     */
    public Class getColumnClass(int c) {
        return getValueAt(0, c).getClass();
    }

    public void setDataVector(LinkedList data) {
        this.data = data;
        fireTableDataChanged();
    }

    public LinkedList getData() {
        return data;
    }

    public void modelChanged() {
        columnNames[0] = MainWindow.language[75];
        columnNames[1] = MainWindow.language[77];
        columnNames[2] = MainWindow.language[78];
        columnNames[3] = MainWindow.language[191];
        fireTableStructureChanged();
        MainWindow.resetRemoteHeader();
    }

    /**
     * True restores the IMEI title, language[77]; false uses language[101]; a later modelChanged
     * always resets it to language[77].
     */
    public void set2columnImei(boolean val) {
        if (val) {
            columnNames[1] = MainWindow.language[77];
        } else {
            columnNames[1] = MainWindow.language[101];
        }
        fireTableStructureChanged();
        MainWindow.resetRemoteHeader();
    }
}
