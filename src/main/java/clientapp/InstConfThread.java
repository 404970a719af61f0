/*
 * Runs a background loop while the instant dialog stays visible. Each pass polls DeviceConfig for
 * the IMEI of an attached device and writes the given configuration to each newly seen one.
 * MainWindow progress and fields are updated only through invokeLater. The service password is the
 * explicit password or, when that is empty, the value ParseFiles returns for the IMEI. After a
 * successful write to a device not yet in the devices table, the device is registered in the
 * database with otap and password values cut from the config string.
 */
package clientapp;

import channelserver.Device;

import javax.swing.SwingUtilities;

public class InstConfThread extends Thread {

    String password = "";
    String config = null;
    /**
     * Only overwritten when a lookup returns a value, so after a lookup miss the previous device's
     * password, or "", is used.
     */
    String serverPassword = "";
    String timetable = "";

    public InstConfThread(String password, String config, String timetable) {
        this.password = password;
        this.config = config;
        this.timetable = timetable;
    }

    public void run() {
        // Holds the last IMEI handled, so the same device is not written to again until another
        // IMEI appears; it is set after failed writes too.
        String oldimei = "";
        // Never changed here, so registration runs whenever that branch is reached.
        boolean ask = true;

        do {
            // Progress restarts at zero on every pass.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    MainWindow.instantProgress.setValue(0);
                }
            });
            String imei = null;

            try {
                // An interrupt while reading the IMEI ends the thread.
                imei = DeviceConfig.getImei();
            } catch (InterruptedException ex) {
                ex.printStackTrace();
                return;
            }

            // Acts only on a non-empty IMEI that differs from the last one handled and passes
            // Validation.isImei.
            if (imei != null && !imei.equals(oldimei) && !imei.isEmpty() && Validation.isImei(imei)) {

                if (password.isEmpty()) {
                    String[] s = ParseFiles.getServicePass(new String[]{imei});
                    if (s[0] != null) {
                        serverPassword = s[0];
                    }
                } else {
                    serverPassword = password;
                }

                final String imei_t = imei;
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        // Half of the bar marks that the device is found and the write is
                        // starting.
                        MainWindow.instantProgress.setValue(MainWindow.instantProgress.getMaximum() / 2);
                        MainWindow.imeiField.setText(imei_t);
                    }
                });

                boolean result = false;

                try {
                    // Interrupted writes end the thread without touching the progress bar.
                    result = DeviceConfig.setConfiguration(serverPassword, config);
                } catch (InterruptedException ex) {
                    return;
                }

                final boolean result_c = result;
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        if (result_c) {
                            MainWindow.instantProgress.setValue(MainWindow.instantProgress.getMaximum());
                        } else {
                            MainWindow.instantProgress.setValue(0);
                        }
                        // With the random box selected, a new 4 to 16 character password is shown,
                        // read-only, ready for the next device.
                        if (MainWindow.randomBox.isSelected()) {
                            MainWindow.serverPassField.setEditable(false);
                            MainWindow.serverPassField.setText(Pass.generate(4, 16));
                        } else {
                            MainWindow.serverPassField.setEditable(true);
                        }
                    }
                });
                oldimei = imei;

                // Registers only after a successful write, and only for an IMEI the devices table
                // does not already hold.
                if (result && ((DeviceTableModel) MainWindow.devicesTable.getModel()).getDevice(imei) == null) {                    
                    
                    if (ask) {
                        // Expects config to hold otap= and password= values, each ended by "%%%".
                        // Without the terminator, substring throws StringIndexOutOfBoundsException.
                        String otap = config.substring(config.indexOf("otap=") + 5);
                        otap = otap.substring(0, otap.indexOf("%%%"));
                        String pass = config.substring(config.indexOf("password=") + 9);
                        pass = pass.substring(0, pass.indexOf("%%%"));

                        // The text is split on commas into key=value fields, so a timetable, otap
                        // or password holding a comma would produce extra fields.
                        String defaultConfig = "imei=" + imei + ",description=,type=1,ip=0,port=0,timetable=" + timetable + ",otap=" + otap + ", password=" + pass;
                        DBHelper.registerDevice(new Device(defaultConfig.split(",")), true);
                    }                    
                }
                try {
                    // Pauses 1.5 s after handling a device; an interrupt here is swallowed, unlike
                    // the other two waits.
                    Thread.sleep(1500);
                } catch (InterruptedException ex) {
                }
            } else {
                try {
                    // Polls every 500 ms while no new device is attached.
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                    return;
                }
            }

        } while (MainWindow.instantDialog.isVisible());
    }
}
