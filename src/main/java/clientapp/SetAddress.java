/*
 * Checks whether an ip and port pair is already taken in the devices table by scanning its local
 * address column for "host:port" text. The second form ignores the row of a given IMEI.
 */
package clientapp;

public class SetAddress {

    public static boolean checkAvailable(String ip, int port) {

        if (ip == null || ip.isEmpty() || port == 0) {
            return true;
        }

        for (int row = 0; row < MainWindow.devicesTable.getRowCount(); row++) {

            if (((String) MainWindow.devicesTable.getModel().getValueAt(row, DeviceTableModel.locAddrColumn)).indexOf(":") >= 0) {
                String ip_port = (String) MainWindow.devicesTable.getModel().getValueAt(row, DeviceTableModel.locAddrColumn);
                String host = ip_port.substring(0, ip_port.lastIndexOf(":"));
                if (host.equals(ip)
                        && Integer.parseInt(ip_port.substring(ip_port.lastIndexOf(":") + 1, ip_port.length())) == port) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Same scan, but a match on the row whose IMEI equals the given one is ignored, so a device
     * keeping its own address stays available.
     */
    public static boolean checkAvailable(String ip, int port, String imei) {

        if (ip == null || ip.isEmpty() || port == 0) {
            return true;
        }

        for (int row = 0; row < MainWindow.devicesTable.getRowCount(); row++) {

            if (((String) MainWindow.devicesTable.getModel().getValueAt(row, DeviceTableModel.locAddrColumn)).indexOf(":") >= 0) {
                String ip_port = (String) MainWindow.devicesTable.getModel().getValueAt(row, DeviceTableModel.locAddrColumn);
                String host = ip_port.substring(0, ip_port.lastIndexOf(":"));
                if (host.equals(ip)
                        && Integer.parseInt(ip_port.substring(ip_port.lastIndexOf(":") + 1, ip_port.length())) == port
                        && !MainWindow.devicesTable.getModel().getValueAt(row, DeviceTableModel.IMEIcolumn).equals(imei)) {
                    return false;
                }
            }
        }

        return true;
    }
}
