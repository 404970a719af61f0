/*
 * Reacts to edits of the check column in the new-devices table by filling or clearing that row's
 * address cell, column 6, from the matching device in the devices table. Unchecking a row whose
 * device is unknown or not IP-based clears the address and starts a ComPairWriterThread for that
 * row and IMEI. Checking a row shows ip:port for an IP device and blank otherwise, with that
 * update queued on the event thread.
 */
package clientapp;

import channelserver.Device;

import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class NewDevsChangeListener implements TableModelListener {

    final MainWindow window;

    NewDevsChangeListener(MainWindow window) {
        this.window = window;
    }

    public void tableChanged(TableModelEvent e) {
        int col = e.getColumn();
        // NewDevsTableModel fires check edits with the column set, while its column-6 writes carry
        // column 6, so this listener's own address writes do not re-enter this branch.
        if (col == NewDevsTableModel.CHECK) {
            final int row = e.getFirstRow();
            // Unchecked row.
            if (!(Boolean) MainWindow.newDevsTable.getModel().getValueAt(row, col)) {

                // The device is looked up by the IMEI in column 0.
                final Device selectedDevice = ((DeviceTableModel) MainWindow.devicesTable.getModel()).getDevice(MainWindow.newDevsTable.getModel().getValueAt(row, 0).toString());
                // A known non-IP device gets "ip (port)", unlike the "ip:port" form used when
                // checked.
                if (selectedDevice != null && !selectedDevice.isIp()) {
                    MainWindow.newDevsTable.getModel().setValueAt(selectedDevice.getIP().concat(" (").concat(String.valueOf(selectedDevice.getPort())).concat(")"), row, 6);
                } else {
                    MainWindow.newDevsTable.getModel().setValueAt("", row, 6);
                    final String device = MainWindow.newDevsTable.getModel().getValueAt(row, 0).toString();

                    // The worker thread gets both the row index and the IMEI.
                    new ComPairWriterThread(row, device).start();

                }
            } else {
                final String device = MainWindow.newDevsTable.getModel().getValueAt(row, 0).toString();
                final Device selectedDevice = ((DeviceTableModel) MainWindow.devicesTable.getModel()).getDevice(device);
                // Runs later on the event thread.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {

                        if (selectedDevice != null && selectedDevice.isIp()) {
                            String host = selectedDevice.getIP().concat(":").concat(String.valueOf(selectedDevice.getPort()));
                            MainWindow.newDevsTable.getModel().setValueAt(host, row, 6);
                        } else {
                            MainWindow.newDevsTable.getModel().setValueAt("", row, 6);
                        }
                    }
                });
            }

        }
    }
}
