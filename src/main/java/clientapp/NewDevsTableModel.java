/*
 * Table model over a list of Object[] rows, one per new device: column 0 is the IMEI, column 5 a
 * Boolean check flag, column 6 an address, and column 7 a Boolean status shown as localized text.
 * setValueAt writes into the row array and fires events only for the check and address columns,
 * which NewDevsChangeListener relies on. hideRow removes rows on the event thread and leaves tab 3
 * when none remain.
 */
package clientapp;

import java.util.ArrayList;

import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

class NewDevsTableModel extends AbstractTableModel {

    /* Столбец флажка (auto): его правка включает кнопку подключения новых устройств */
    static final int CHECK = 5;

    /**
     * Static, so the constructor and setData replace the rows for every instance at once.
     */
    private static ArrayList<Object[]> rows = new ArrayList();

    public NewDevsTableModel(ArrayList<Object[]> rows) {
        this.rows = rows;
    }

    private String[] columns = {
        MainWindow.language[22],//IMEI
        MainWindow.language[220],
        MainWindow.language[180],
        MainWindow.language[4],
        MainWindow.language[206],
        MainWindow.language[221],//auto
        MainWindow.language[46],//адрес
        MainWindow.language[188],//Статус
    };

    public String getColumnName(int col) {
        return columns[col];
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return columns.length;
    }

    /**
     * The removal is queued, so the index is applied to whatever list exists when it runs. A stale
     * index is caught, and the tab handling still happens. Tab 3 is disabled and selection moved
     * to tab 0 only while tab 3 is selected and no rows remain.
     */
    public void hideRow(final int row) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    rows.remove(row);
                    fireTableDataChanged();
                    if (rows.isEmpty() && MainWindow.jTabbedPane1.getSelectedIndex() == 3) {
                        MainWindow.jTabbedPane1.setSelectedIndex(0);
                        MainWindow.jTabbedPane1.setEnabledAt(3, false);
                    }
                } catch (IndexOutOfBoundsException ex) {
                    if (rows.isEmpty() && MainWindow.jTabbedPane1.getSelectedIndex() == 3) {
                        MainWindow.jTabbedPane1.setSelectedIndex(0);
                        MainWindow.jTabbedPane1.setEnabledAt(3, false);
                    }
                }
            }
        });
    }

    public Object getValueAt(int row, int col) {
        if (col == CHECK) {
            // The check cell must hold a Boolean; any other type fails the cast.
            return ((Boolean) rows.get(row)[col]).booleanValue();
        } else if (col == 7) {
            // Status true shows language[190], false shows language[189].
            if (((Boolean) rows.get(row)[col]).booleanValue()) {
                return MainWindow.language[190];
            } else {
                return MainWindow.language[189];
            }
        }
        return rows.get(row)[col];
    }

    public boolean isCellEditable(int row, int col) {

        // IMEI, column 1 and status are read-only, and the address is editable only while the row
        // is checked.
        if (col == 1 || col == 0 || col == 7) {
            return false;
        }
        if (col == 6) {           
            if (!(Boolean) this.getValueAt(row, CHECK)) {
                return false;
            }            
        }
        return true;
    }

    /**
     * Non-check columns take the class of row 0's value, so with no rows this throws
     * IndexOutOfBoundsException.
     */
    public Class getColumnClass(int c) {
        if (c == CHECK) {
            return Boolean.class;
        } else {
            return getValueAt(0, c).getClass();
        }
    }

    public void setData(ArrayList<Object[]> rows) {
        this.rows = rows;
        fireTableDataChanged();
    }

    /**
     * Writes without firing any event, so the view updates only when something else fires.
     */
    public void setValue(int arow, int acol, Object avalue) {
        rows.get(arow)[acol] = avalue;

    }

    /**
     * The check column fires an event carrying its column index so listeners can tell it apart;
     * column 6 fires a cell update; other columns fire nothing.
     */
    public void setValueAt(Object avalue, int arow, int acol) {
        rows.get(arow)[acol] = avalue;
        if (acol == CHECK) { //auto
            fireTableChanged(new TableModelEvent(this, arow, arow, acol));
        }
        if (acol == 6) {
            fireTableCellUpdated(arow, acol);
        }

    }

    /**
     * Returns the first row whose column 0 equals the IMEI, or -1.
     */
    public int getRow(String imei) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i)[0].equals(imei)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the row array itself, so changes to it alter table data without events.
     */
    public Object[] getObject(String imei) {
        for (Object[] obj : rows) {
            if (obj[0].equals(imei)) {
                return obj;
            }
        }
        return null;
    }

    /**
     * Unlike the GPRS model, the header reset here runs at once, not queued.
     */
    public void modelChanged() {
        columns[0] = MainWindow.language[22];//IMEI
        columns[1] = MainWindow.language[220];
        columns[2] = MainWindow.language[180];
        columns[3] = MainWindow.language[4];
        columns[4] = MainWindow.language[206];
        columns[5] = MainWindow.language[221];//auto
        columns[6] = MainWindow.language[46];//адрес
        columns[7] = MainWindow.language[188];//Статус
        fireTableStructureChanged();
        MainWindow.resetNewDevsHeader();
    }
}
