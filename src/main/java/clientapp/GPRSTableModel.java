/*
 * Presents a list of GPRS report entries as an eight-column Swing table, with one extra summary
 * row at the end that holds total traffic and total online time supplied by the caller. getValueAt
 * reads each cell from the entry for that row. It shows zero values as blank cells, timestamps as
 * locale date-time text, and durations through formatTimeLength as hh:mm:ss. Column titles come
 * from MainWindow.language: modelChanged reloads them and queues a header reset, while
 * setDataVector swaps in new entries and totals and notifies listeners.
 */
package clientapp;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import reports.GPRSReportEntry;

public class GPRSTableModel extends AbstractTableModel {
    /**
     * Title positions match the column indexes used in getValueAt, and modelChanged rewrites the
     * same indexes in place.
     */
    private String[] columnNames = {MainWindow.language[116],
            MainWindow.language[160],//1
            MainWindow.language[117],//2
            MainWindow.language[98],//Sim//3
            MainWindow.language[95],//Ver//4
            MainWindow.language[118],//5
            MainWindow.language[134],//трафик//6           
            MainWindow.language[387],//работы//7            
    };

    /**
     * The list reference is stored as given, so later changes the caller makes to it show in the
     * table after the next repaint.
     */
    private ArrayList<GPRSReportEntry> gprs = null;
    private long allTraffic, allTime;
    /**
     * Static, so every instance formats connect and disconnect times with the same default-locale
     * date-time format.
     */
    private static DateFormat dateFormat = DateFormat.getDateTimeInstance();
    /**
     * 3,600,000 ms per hour and 60,000 ms per minute, both well within int range.
     */
    private static final int msPerHour = 1000 * 60 * 60;
    private static final int msPerMinute = 1000 * 60;

    /**
     * Takes traffic before time, while setDataVector takes time before traffic, so callers must
     * match each order.
     */
    public GPRSTableModel(ArrayList<GPRSReportEntry> gprs, long allTraffic, long allTime) {
        this.gprs = gprs;
        this.allTime = allTime;
        this.allTraffic = allTraffic;

    }

    public long getAllTraffic() {
        return allTraffic;
    }

    public long getAllTime() {
        return allTime;
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    /**
     * One row more than there are entries, for the totals row; with an empty list the table shows
     * only that row.
     */
    public int getRowCount() {
        return gprs.size() + 1;
    }

    public String getColumnName(int col) {
        return columnNames[col];
    }

    public Object getValueAt(int row, int col) {
        // The index one past the last entry is the totals row: column 0 gets a label, 6 the
        // traffic total, 7 the formatted total time, and all other columns are blank.
        if (row == gprs.size()) {
            switch (col) {
                case 0:
                    return MainWindow.language[388];
                case 6:
                    return allTraffic;
                case 7:
                    return formatTimeLength(allTime); 
            }
            return "";
        }
        GPRSReportEntry entry = gprs.get(row);

        switch (col) {
            case 0: { //signal level      
                return (GPRSReportEntry.getSignalLabel(entry.signal) + " (" + entry.signal + ")");
            }
            case 1: { //balance
                // Zero balance shows blank and any other value is returned as a number, so this
                // column mixes strings and numbers, as does traffic.
                return entry.balance == 0.0f ? "" : entry.balance;
            }
            case 2: { //connect time
                return (entry.connected == 0 ? ""
                        : dateFormat.format(new Date(entry.connected)));
            }
            case 3: { //simcard
                // The sim flag selects slot "1" when true and "2" otherwise.
                return entry.sim ? "1" : "2";
            }
            case 4: { //firmw
                // Firmware 0 means unknown and shows blank; otherwise major and revision are
                // joined, e.g. firm 3 and revision 12 give "3.12".
                return (entry.firm == 0 ? "" : (entry.firm + "." + entry.revision));
            }
            case 5: { //disconect tme            
                return (entry.disconnected == 0 ? ""
                        : dateFormat.format(new Date(entry.disconnected)));
            }
            case 6: {//traffic            
                return entry.trafic == 0 ? "" : entry.trafic;
            }
            case 7: {//online  
                // Online time is only computed when both timestamps are present, otherwise the
                // difference would be meaningless.
                if (entry.connected == 0 || entry.disconnected == 0) {
                    return "";
                } else {
                    return formatTimeLength(entry.disconnected - entry.connected);
                }

            }
            default: {
                return "";
            }
        }
    }

    /**
     * Splits milliseconds into hours, minutes and seconds by integer division, e.g. 3,725,000 ms
     * gives 1 h, then 125,000 ms left gives 2 min, then 5,000 ms gives 5 s, shown as "01:02:05";
     * hours do not wrap, so 90,000,000 ms gives "25:00:00".
     */
    static public String formatTimeLength(long time) {
        long hours = time / msPerHour;
        long minutes = (time - hours * msPerHour) / msPerMinute;
        long seconds = (time - hours * msPerHour - minutes * msPerMinute) / 1000;
        String t;

        // Each part is zero-padded to at least two digits, and hours of 100 or more keep all their
        // digits.
        t = hours < 10 ? "0" + hours : "" + hours;
        t += ":";
        t += minutes < 10 ? "0" + minutes : "" + minutes;
        t += ":";
        t += seconds < 10 ? "0" + seconds : "" + seconds;

        return t;
    }

    public Class getColumnClass(int c) {
        // Blank text and numbers share the balance and traffic columns, so no column takes a
        // number renderer that a blank cell would break.
        return Object.class;
    }

    /**
     * Replaces entries and totals together, then fires a full data change so the totals row is
     * redrawn too.
     */
    public void setDataVector(ArrayList<GPRSReportEntry> gprs, long allTime, long allTraffic) {
        this.gprs = gprs;
        this.allTime = allTime;
        this.allTraffic = allTraffic;
        fireTableDataChanged();
    }

    /**
     * Rewrites titles for the current language and fires a structure change, which rebuilds the
     * columns; the header reset is queued with invokeLater so it runs after that event is handled.
     */
    public void modelChanged() {
        columnNames[0] = MainWindow.language[116];
        columnNames[1] = MainWindow.language[160];
        columnNames[2] = MainWindow.language[117];
        columnNames[3] = MainWindow.language[98];
        columnNames[4] = MainWindow.language[95];
        columnNames[5] = MainWindow.language[118];
        columnNames[6] = MainWindow.language[134];
        columnNames[7] = MainWindow.language[387];
        fireTableStructureChanged();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                MainWindow.resetGPRSHeader();
            }
        });
    }

    /**
     * Returns the list the table is showing, not a copy.
     */
    public ArrayList<GPRSReportEntry> getData() {
        return gprs;
    }
}
