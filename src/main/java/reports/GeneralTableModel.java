package reports;

import javax.swing.table.TableModel;

/**
 * A table model the report writers can export: cells come from getValueAt, headers from
 * getHeaders.
 */
public interface GeneralTableModel extends TableModel {
    String[] getHeaders();
}
