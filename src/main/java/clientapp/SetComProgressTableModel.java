/*
 * Tracks per-device progress of a command as a four-column table of String arrays: IMEI,
 * description, status and a value. all counts the rows added and complete counts updates flagged
 * as finished, so callers can compare the two.
 */
package clientapp;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class SetComProgressTableModel extends AbstractTableModel {

    /**
     * The constructor list is used as given, and addData appends into that same list.
     */
    private ArrayList<String[]> data = new ArrayList();
    private String[] columnNames = {
        MainWindow.language[22],//imei
        MainWindow.language[78],//desc
        MainWindow.language[26],//статус
        MainWindow.language[325]
    };
    public int complete = 0;
    public int all;

    public SetComProgressTableModel(ArrayList<String[]> data) {
        this.data = data;
        all = data.size();
    }

    public void addData(ArrayList<String[]> d) {
        data.addAll(d);
        all += d.size();
        fireTableDataChanged();
    }

    /**
     * Updates the first row whose IMEI matches. An unknown IMEI changes nothing but still fires a
     * refresh. complete grows on every finished update, even repeated ones for the same IMEI.
     */
    public void updState(String imei, String status, String val, boolean compl) {
        for (String[] s : data) {
            if (s[0].equals(imei)) {
                s[2] = status;
                s[3] = val;
                if (compl) {
                    complete++;
                }
                break;
            }
        }
        fireTableDataChanged();
    }

    public int getRowCount() {
        return data.size();
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public String getColumnName(int column) {
        return columnNames[column];
    }

    public Object getValueAt(int row, int col) {
        // Null cells, such as a status not yet set, show blank.
        String result = data.get(row)[col];
        return result == null ? "" : result;
    }
}
