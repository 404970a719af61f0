/*
 * Runs every database action of the client on one worker thread. Public static methods wrap each
 * request in a Callable and add it to a shared blocking queue, and run() takes and calls the tasks
 * one at a time, so device writes, command inserts and report queries never overlap on the single
 * JDBC connection. Results reach the Swing windows through invokeLater. Every queued task closes
 * the connection when a SQL call fails, and the write and refresh tasks also drop the rest of the
 * queue. The device refresh task reschedules itself on a Timer and reconnects, while a separate
 * TimerTask polls the state of sent commands.
 */
package clientapp;

import channelserver.Device;

import gui.CommandsReportDialog;
import gui.ReportWindow;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;

import javax.swing.SwingUtilities;

import reports.AllConnectionsReportEntry;
import reports.CommandReportEntry;
import reports.DevicesReportEntry;
import reports.GPRSReportEntry;
import reports.RemoteReportEntry;

/**
 * The class is a Thread so that run() can act as the single queue consumer. The thread must be
 * started for any queued task to execute, and setDbParams must have stored the four connection
 * values before the first connect.
 */
public class DBHelper extends Thread {

    /**
     * Set by connectMySqlDb and set back to null by disconnect. The queue worker and the Timer
     * thread both read it directly, so a task can find it null after an earlier failure.
     */
    private static Connection connection;
    /**
     * Raw Callables are kept in FIFO order. Clearing the queue on an error discards every request
     * made before the failure that has not started yet.
     */
    private static final BlockingQueue<Callable> commandQueue = new LinkedBlockingQueue<>();
    /**
     * True only after a successful connectMySqlDb, and false after disconnect or a failed connect.
     * The device refresh timer reads it to decide whether to reconnect.
     */
    private static boolean connected = false;
    /**
     * One Timer thread runs both the command poller and the one-shot tasks that restart device
     * refreshing. A Timer runs its tasks one after another on that thread.
     */
    private static Timer timer = new Timer();
    /**
     * The value is in milliseconds. The device list reloads refreshPeriod after each pass, and
     * sent commands are polled every twice that: 5000 gives a 10000 ms poll.
     */
    private static int refreshPeriod = 5000;
    /**
     * Four entries in URL order: host, port, user, password.
     */
    private static String[] dbParams;
    /**
     * ADD, DELETE and EDIT are action codes written to devactions. NOTREADY, NOCONN and OK are
     * values for loginResult. ADD and NOCONN share 0 but are used in different places.
     */
    public static final int ADD = 0, DELETE = 1, EDIT = 2, NOTREADY = -1, NOCONN = 0, OK = 1;
    /**
     * Stays NOTREADY (-1) until the first connect attempt, then becomes OK or NOCONN.
     */
    public static int loginResult = -1;
    /**
     * The current command poller. It is null before the first send and again after
     * setRefreshCommandsToNull.
     */
    private static CommandRefreshTask commandRefreshTask;

    /**
     * A TimerTask that was already scheduled or cancelled cannot be scheduled again, so each start
     * builds a new task. When an earlier task exists, its accumulated entry list is carried into
     * the new one and the entries argument is ignored. The id string is rebuilt from that carried
     * list. The first poll comes after 2 × refreshPeriod.
     */
    private static void startCommandRefresh(ArrayList<CommandReportEntry> entries) {
        if(commandRefreshTask == null) {
            commandRefreshTask = new CommandRefreshTask(entries);
        } else {
            commandRefreshTask = new CommandRefreshTask(commandRefreshTask.entries);
        }
        timer.scheduleAtFixedRate(commandRefreshTask, refreshPeriod * 2, refreshPeriod * 2);
    }
    
    /**
     * Cancels the poller and forgets its list, so the next send starts from only the commands it
     * inserts.
     */
    public static void setRefreshCommandsToNull() {
        if(commandRefreshTask!=null){
            commandRefreshTask.cancel();
            commandRefreshTask.entries=null;
        }
        commandRefreshTask=null;
    }

    /**
     * Requires a current task. The new ids are appended to the task's list and id string, and a
     * running task picks them up on its next poll.
     */
    private static void addCommandsToRefresh(ArrayList<CommandReportEntry> entries) {
        commandRefreshTask.addEntries(entries);
    }

    /**
     * Re-reads a fixed set of command rows by id on the Timer thread and pushes them into the
     * commands dialog until nothing is pending.
     */
    private static class CommandRefreshTask extends TimerTask {

        /**
         * A raw list, shared with the successor task when startCommandRefresh replaces this one.
         */
        ArrayList entries;
        /**
         * Comma-separated command row ids placed inside the SQL IN clause. An empty string means
         * there is nothing to poll.
         */
        String entryIds = "";
        /**
         * Read by the send path to tell whether a new poller must be started.
         */
        boolean finished = false;

        public boolean isFinished() {
            return finished;
        }

        /**
         * Each id is appended with a trailing comma and the last comma is then cut. Ids 7 and 9
         * give "7,9," and then "7,9". An empty list leaves the string empty.
         */
        public CommandRefreshTask(ArrayList<CommandReportEntry> entries) {
            super();
            this.entries = entries;
            for (int i = 0; i < entries.size(); i++) {
                entryIds += entries.get(i).entryId + ",";
            }
            if (!entryIds.isEmpty()) {
                entryIds = entryIds.substring(0, entryIds.length() - 1);
            }
        }

        /**
         * The caller's list is added to this task's own list, which may be the same list passed
         * into the constructor. The string grows separately.
         */
        public void addEntries(ArrayList<CommandReportEntry> entries) {
            this.entries.addAll(entries);
            
            for (CommandReportEntry cre:entries) {
                // Each new id is appended with a leading comma, e.g. "7,9" plus id 12 gives
                // "7,9,12"; the first id of an empty list takes none.
                entryIds += (entryIds.isEmpty() ? "" : ",") + cre.entryId;
            }
        }
        

        /**
         * This runs on the Timer thread, not on the queue worker, and reads the shared connection
         * directly, skipping a run while a database error has left none. It stops once the
         * commands dialog is closed or every listed command is complete. It then sets finished so
         * that the next send starts a new task.
         */
        @Override
        public void run() {
            // With no ids there is nothing to query, so the task marks itself finished and stops.
            if (entryIds.isEmpty()) {
                finished = true;
                cancel();
                return;
            }
            // This pass is skipped without finishing. Polling resumes once the device refresh loop
            // reconnects.
            if (connection == null) {
                return;
            }
            ArrayList<CommandReportEntry> refreshedEntries = new ArrayList<>();
            // The LEFT JOIN adds the device description. A command whose device row is gone still
            // comes back, with a null description.
            try (
                    PreparedStatement p = connection.prepareStatement("SELECT commands.*, devices.description FROM commands LEFT JOIN devices ON (commands.imei = devices.imei)  WHERE id in (" + entryIds + ");");
                    ResultSet r = p.executeQuery()) {
                while (r.next()) {
                    refreshedEntries.add(new CommandReportEntry(
                            r.getLong("com_date"), r.getInt("command_id"), r.getBytes("command"),
                            r.getLong("ans_date"), r.getBytes("answer"), r.getBoolean("error"), r.getLong("id"), r.getInt("attempts"), r.getLong("queued"), r.getString("imei"), r.getString("description"), r.getString("encapsulation")));
                }
                // The dialog decides completion. Polling ends once its complete count equals its
                // total count.
                if (MainWindow.crd != null) {
                    MainWindow.crd.updData(refreshedEntries);
                    if (MainWindow.crd.getAllCount() == MainWindow.crd.getCompleteCount()) {
                        finished = true;
                        cancel();
                    }
                } else {
                    // When the dialog has been closed, there is no one left to update.
                    finished = true;
                    cancel();
                }
            } catch (SQLException ex) {
                // On a query failure the queue is dropped and the connection closed. This task
                // stays scheduled and skips its runs until a connection exists again.
                commandQueue.clear();
                try {
                    disconnect();
                } catch (SQLException ex1) {
                }
            }
        }
    }

    /**
     * Reflects only the last connect or disconnect call. The connection is not probed.
     */
    public static boolean isConnected() {
        return connected;
    }
    
    /**
     * Removes pending tasks only. A task that the worker is already running carries on.
     */
    public static void forgetTasks() {
        commandQueue.clear();
    }

    /**
     * dbParams must already hold four values. The URL selects the irzserver database and sets
     * allowMultiQueries=true, which the multi-statement strings in RegisterDeviceTask and
     * RemoveDevicesTask need. On failure it records NOCONN, shows the lost-connection state and
     * rethrows, so callers decide whether to retry.
     */
    public static void connectMySqlDb() throws SQLException {
        try {
            connection = DriverManager.getConnection("jdbc:mysql://" + dbParams[0] + ":" + dbParams[1] + "/irzserver?user=" + dbParams[2] + "&password=" + dbParams[3] + "&allowMultiQueries=true");
            connected = true;
            loginResult = OK;
            MainWindow.showSqlConnLost(false);
        } catch (SQLException ex) {
            ex.printStackTrace();
            loginResult = NOCONN;
            connected = false;
            MainWindow.showSqlConnLost(true);
            throw ex;
        }
    }

    /**
     * Works when no connection is open, because it closes only a live one. It then always clears
     * the field and the flag and shows the lost-connection state, so later tasks see connection ==
     * null.
     */
    public static void disconnect() throws SQLException {
        if (connection != null && !connection.isClosed()) {
            connection.close();
        }
        connection = null;
        connected = false;
        MainWindow.showSqlConnLost(true);
    }

    /**
     * Affects only what is scheduled after the call. A command poller that is already running
     * keeps its period.
     */
    public static void setRefreshPeriod(int refreshPeriod) {
        DBHelper.refreshPeriod = refreshPeriod;
    }

    /**
     * The steps run in order: store the values, drop pending tasks, close the old connection, then
     * connect. If the connect throws, the exception propagates and no refresh is queued. With
     * refreshAgain, a refresh pass is queued, and that pass keeps rescheduling itself.
     */
    public static void setDbParams(String[] dbParams, boolean refreshAgain) throws SQLException {
        DBHelper.dbParams = dbParams;
        commandQueue.clear();
        disconnect();
        connectMySqlDb();
        if (refreshAgain) {
            startDeviceRefreshing();
        }
    }

    /**
     * Accepted only when a user and a password are already stored: dbParams must have four entries
     * with [2] and [3] non-null and non-empty. The host and port are then overwritten in the same
     * array and the connection is rebuilt. Otherwise nothing changes and false is returned.
     */
    public static boolean setIpPort(String ip, String port, boolean refreshAgain) throws SQLException {
        if (dbParams != null && dbParams.length == 4 && dbParams[2] != null && !dbParams[2].isEmpty() && dbParams[3] != null && !dbParams[3].isEmpty()) {
            dbParams[0] = ip;
            dbParams[1] = port;
            setDbParams(dbParams, refreshAgain);
            return true;
        } else {
            return false;
        }
    }

    /**
     * The approval is queued. ApproveDeviceTask later either updates the existing devices row or
     * inserts a new one.
     */
    public static void deviceApproved(String imei, String password, String description, boolean ip, String ipPort, boolean tc65, Device device, String devType) {
        commandQueue.add(new ApproveDeviceTask(imei, password, description, ip, ipPort, tc65, device, devType));
    }

    /**
     * Each entry array holds the imei in [0], the text prefix in [1] when haveText is set, the
     * description in [2] and the encapsulation in [3], as the task reads them.
     */
    public static void sendCommandToDevs(ArrayList<String[]> entries, byte[] command, int commandId, boolean interrupted, boolean haveText) {
        commandQueue.add(new SendCommandsTask(entries, command, commandId, interrupted, haveText));
    }

    /**
     * Inserts one commands row per target device and then shows or extends the commands dialog
     * with the new rows.
     */
    static class SendCommandsTask implements Callable {

        ArrayList<String[]> entries;
        byte[] command;
        boolean interrupted;
        boolean haveText;
        int commandId;

        public SendCommandsTask(ArrayList<String[]> entries, byte[] command, int commandId, boolean interrupted, boolean haveText) {
            this.entries = entries;
            this.command = command;
            this.interrupted = interrupted;
            this.haveText = haveText;
            this.commandId = commandId;
        }

        /**
         * Every row gets the same queued timestamp. INSERT … SELECT copies encapsulation from the
         * device's row, so an imei with no devices row inserts nothing, returns no generated key
         * and is left out of the dialog.
         */
        public Void sendCommands() {

            long commandDate = System.currentTimeMillis();
            final ArrayList<CommandReportEntry> newEntries = new ArrayList<>();

            try (
                    PreparedStatement p = connection.prepareStatement("INSERT INTO commands (imei, queued, interrupt, command, command_id, encapsulation) SELECT ?, ?, ?, ?, ?, encapsulation FROM devices WHERE devices.imei = ?;", Statement.RETURN_GENERATED_KEYS)
            ) {
                for (String[] strings : entries) {
                    p.setString(1, strings[0]);
                    p.setLong(2, commandDate);
                    p.setBoolean(3, interrupted);
                    byte[] data;
                    // With text, the stored bytes are the UTF-8 text followed by the command. Text
                    // "AB" and a 3-byte command give 5 bytes, with the command starting at offset
                    // 2.
                    if (haveText) {
                        byte[] textBytes;
                        try {
                            textBytes = strings[1].getBytes("UTF-8");
                        } catch (UnsupportedEncodingException ex) {
                            textBytes = strings[1].getBytes();
                        }
                        data = new byte[textBytes.length + command.length];
                        System.arraycopy(textBytes, 0, data, 0, textBytes.length);
                        System.arraycopy(command, 0, data, textBytes.length, command.length);
                    } else {
                        data = command;
                    }
                    p.setBytes(4, data);
                    p.setInt(5, commandId);
                    p.setString(6, strings[0]);
                    p.executeUpdate();
                    ResultSet rs = p.getGeneratedKeys();
                    if (rs != null && rs.next()) {
                        // The dialog entry keeps the bare command bytes, not the prefixed data.
                        // Its answer date is 0 and its answer is an empty array until the poller
                        // reads the row back.
                        newEntries.add(new CommandReportEntry(0, commandId, command, 0, new byte[0], false, rs.getLong(1), 0, commandDate, strings[0], strings[2], strings[3]));
                    } else {
                        System.out.println("NO GENERATED KEYS");
                    }
                }
                // Called once, after all rows of the batch are inserted.
                HostConnection.commandDevices();
            } catch (SQLException ex) {
                // After a failure the dialog update below still runs, with whichever rows were
                // inserted before the error.
                rollback();
                ex.printStackTrace();
                commandQueue.clear();
                try {
                    disconnect();
                } catch (SQLException ex1) {
                }
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        MainWindow.showError(MainWindow.language[348], MainWindow.language[12]);
                    }
                });
            }
            // On the event thread, either the dialog is created and a poller started, or the new
            // rows are added to the open dialog and to the poller. When the old poller has
            // finished, startCommandRefresh copies its list, which now holds both old and new
            // entries, so the restarted poller tracks all of them.
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    if (MainWindow.crd == null) {
                        MainWindow.crd = new CommandsReportDialog(-1, newEntries);
                        MainWindow.crd.setLocationRelativeTo(MainWindow.mw);
                        MainWindow.crd.setIconImage(MainWindow.logo);
                        MainWindow.crd.setVisible(true);
                        DBHelper.startCommandRefresh(newEntries);
                    } else {
                        MainWindow.crd.addData(newEntries);
                        DBHelper.addCommandsToRefresh(newEntries);
                        if (DBHelper.commandRefreshTask == null || DBHelper.commandRefreshTask.isFinished()) {
                            DBHelper.startCommandRefresh(newEntries);
                        }
                    }
                    // The title shows the completed count followed by the total in parentheses,
                    // for example "… 3(5)".
                    MainWindow.crd.setTitle(MainWindow.language[386] + " " + MainWindow.crd.getCompleteCount() + "(" + MainWindow.crd.getAllCount() + ")");
                }
            });
            return null;
        }

        @Override
        public Object call() throws Exception {
            return sendCommands();
        }
    }

    /**
     * Saves a device that has been approved, building the Device from the dialog values, and logs
     * the change in devactions.
     */
    static class ApproveDeviceTask implements Callable {

        String imei, password, description, ipPort, devType;
        boolean ip, tc65;
        Device device;

        public ApproveDeviceTask(String imei, String password, String description, boolean ip, String ipPort, boolean tc65, Device device, String devType) {
            this.imei = imei;
            this.password = password;
            this.description = description;
            this.ip = ip;
            this.ipPort = ipPort;
            this.tc65 = tc65;
            this.device = device;
            this.devType = devType;
        }

        /**
         * Gets a Device in one of two ways: it fills in the passed object, or, when none is given,
         * it builds one from a "~"-separated key=value string. It then checks for an existing row
         * and either updates it, logging old and new values, or inserts it. The update and insert
         * are called directly, not queued, so they run inside this task on the worker thread.
         */
        public Void saveApprovedDevice() {
            try (PreparedStatement p = connection.prepareStatement("SELECT * FROM devices WHERE imei=?;")) {
                p.setString(1, imei);
                try (ResultSet r = p.executeQuery()) {
                    Device dev;
                    if (device != null) {
                        device.setDescription(description);
                        device.setTC65(tc65);
                        device.setDevType(devType);
                        device.setIp(ip);
                        device.setPassword(password);
                        // For IP devices the format is "host:port": "h:7000" gives IP "h" and port
                        // 7000. Otherwise it is "host (port)": splitting on " (" gives "h" and
                        // "7000)", and the last character is cut. Any other number of parts leaves
                        // the IP and port unchanged. A non-numeric port throws
                        // NumberFormatException, which leaves this method and is printed by the
                        // worker loop.
                        if (!ipPort.isEmpty()) {
                            String[] parts = ipPort.split(ip ? ":" : " \\(");
                            if (parts.length == 2) {
                                device.setIP(parts[0]);
                                device.setPort(Integer.parseInt(ip ? parts[1] : parts[1].substring(0, parts[1].length() - 1)));
                            }
                        } else {
                            // An empty ipPort clears the IP and sets the port to 0.
                            device.setIP(null);
                            device.setPort(0);
                        }
                        dev = device;
                    } else {
                        String params;
                        if (!ipPort.isEmpty()) {
                            String[] ipPortA = ipPort.split(ip ? ":" : " \\(");
                            // The fields are passed to the Device constructor as an array in this
                            // order. With limit -1 in the split, empty values such as "timetable="
                            // stay as entries. If the split does not give two parts, the IP is
                            // empty and the port is 0.
                            params = "imei=" + imei + "~description=" + description + "~timetable=~type=" + (ip ? "1" : "0") + "~phone1=~phone2=~modbus=~otap=~password=" + password + "~ip=" + (ipPortA.length == 2 ? ipPortA[0] : "") + "~port=" + (ipPortA.length == 2 ? ip ? ipPortA[1] : ipPortA[1].substring(0, ipPortA[1].length() - 1) : 0) + "~tc65=" + (tc65 ? "1" : "0");
                        } else {
                            params = "imei=" + imei + "~description=" + description + "~timetable=~type=" + (ip ? "1" : "0") + "~phone1=~phone2=~modbus=~otap=~password=" + password + "~tc65=" + (tc65 ? "1" : "0");
                        }
                        dev = new Device(params.split("~", -1));
                    }
                    if (r.next()) { //если устройство уже существует
                        // The stored row is read before the update, so the log below can compare
                        // the old and new values.
                        Device oldDevice = readDevice(r);
                        new EditDeviceTask(dev, true).updateDevice();
                        if (!dev.isEqual(oldDevice)) {
                            editDeviceReportEntry(dev, oldDevice);
                        }
                    } else { // устройство новое, надо его добавить
                        // An inserted device is logged by insertDevice itself with action ADD.
                        new RegisterDeviceTask(dev, true).insertDevice();
                    }
                }
            } catch (SQLException ex) {
                try {
                    // This statement is not closed here, unlike the one in rollback().
                    PreparedStatement p2 = connection.prepareStatement("ROLLBACK");
                    p2.execute();
                } catch (SQLException ex2) {
                }
                ex.printStackTrace();
                commandQueue.clear();
                try {
                    disconnect();
                } catch (SQLException ex1) {
                }
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        MainWindow.showError(MainWindow.language[182] + ": " + imei, MainWindow.language[12]);
                    }
                });
            }
            return null;
        }

        @Override
        public Object call() throws Exception {
            return saveApprovedDevice();
        }
    }

    /**
     * When no connection exists, the request is dropped without notice. The other queue methods
     * add their task regardless.
     */
    public static void registerDevice(Device device, boolean notifyHost) {
        if (connection != null) {
            commandQueue.add(new RegisterDeviceTask(device, notifyHost));
        }
    }

    /**
     * Inserts one devices row inside an explicit transaction, logs it, and optionally tells the
     * host connection.
     */
    static class RegisterDeviceTask implements Callable {

        Device device;
        boolean notifyHost;

        public RegisterDeviceTask(Device device, boolean notifyHost) {
            this.device = device;
            this.notifyHost = notifyHost;
        }

        /**
         * BEGIN and the INSERT form one multi-statement string, which relies on allowMultiQueries.
         * Numeric and boolean fields are written directly into the SQL as literals, and text
         * fields are bound as parameters. A null or 0 port becomes SQL NULL. COMMIT runs as a
         * separate statement.
         */
        public Void insertDevice() {
            try (
                    PreparedStatement p = connection.prepareStatement("BEGIN;" + "insert into devices (imei, description, port, state, ip, type, " + "firmware, sim, phone1, phone2, timetable, otap, password, tc65, delivery, devtype, callback) " + "values (?, ?, " + (device.getPort() != null && device.getPort() != 0 ? device.getPort() : "NULL") + ", " + device.getStatus() + ", ?, " + (device.isIp() ? "TRUE" : "FALSE") + ", " + device.getFirmware() + ", " + (device.getFirstSim() ? ("TRUE") : ("FALSE")) + ", ?, ?, ?, ?, ?, " + (device.isTC65() ? "TRUE" : "FALSE") + ", " + (device.getDelivery() ? "TRUE" : "FALSE") + ", ?, " + (device.getCallback() ? "1" : "0") + ");");
                    PreparedStatement p2 = connection.prepareStatement("COMMIT;")) {
                // Parameters 1 to 9 are, in order: imei, description, ip, phone1, phone2,
                // timetable, otap, password, devtype.
                p.setString(1, String.valueOf(device.getImei()));
                p.setString(2, String.valueOf(device.getDescription()));
                // An empty IP is stored as NULL, while other missing text fields are stored as
                // empty strings.
                p.setString(3, device.getIP() != null && !device.getIP().isEmpty() ? device.getIP() : null);
                p.setString(4, device.getPhone1() == null ? "" : device.getPhone1());
                p.setString(5, device.getPhone2() == null ? "" : device.getPhone2());
                p.setString(6, device.getTimetable() == null ? "" : device.getTimetable());
                p.setString(7, device.getOTAP() == null ? "" : device.getOTAP());
                p.setString(8, device.getPassword() == null ? "" : device.getPassword());
                p.setString(9, device.getDevType() == null ? "" : device.getDevType());
                p.executeUpdate();
                p2.execute();
                // The log row is written after COMMIT, so it is outside the transaction. If
                // logging fails, the device row stays and the error path below still runs.
                addDeviceReportEntry(ADD, device);
                if (notifyHost) {
                    // The host is told with no old device, which marks this as a new entry rather
                    // than an edit.
                    HostConnection.editDevice(device, null);
                }
            } catch (SQLException ex) {
                rollback();
                ex.printStackTrace();
                commandQueue.clear();
                try {
                    disconnect();
                } catch (SQLException ex1) {
                }
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        MainWindow.showError(MainWindow.language[11] + ": " + device.getImei(), MainWindow.language[12]);
                    }
                });

            }
            return null;
        }

        @Override
        public Object call() throws Exception {
            return insertDevice();
        }
    }

    /**
     * Returns what execute reports, which is false for a statement without a result set, or false
     * when the statement fails. The value does not tell whether a rollback happened, and no caller
     * reads it.
     */
    private static boolean rollback() {
        try (PreparedStatement p = connection.prepareStatement("ROLLBACK")) {
            return p.execute();
        } catch (SQLException ex) {
            return false;
        }
    }

    /**
     * With includePswd false, the stored password is left unchanged.
     */
    public static void editDevice(Device device, boolean includePswd) {
        commandQueue.add(new EditDeviceTask(device, includePswd));
    }

    /**
     * Writes two devactions rows, both with action EDIT and the same timestamp: the old state
     * first, then the new one. A reader can pair them by date. Equal devices produce no rows.
     */
    public static void editDeviceReportEntry(Device device, Device oldDevice) throws SQLException {
        if (device.isEqual(oldDevice)) {
            return;
        }
        long ts = System.currentTimeMillis();
        try (
                PreparedStatement p = connection.prepareStatement("insert into devactions " + "(date, action, imei, description, tc65, type, ip, port, phone1, phone2, " + "timetable, otap, devtype) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);")
        ) {
            for (Device dev : new Device[]{oldDevice, device}) {
                p.setLong(1, ts);
                p.setInt(2, EDIT);
                p.setString(3, dev.getImei());
                p.setString(4, dev.getDescription());
                p.setBoolean(5, dev.isTC65());
                p.setBoolean(6, dev.isIp());
                p.setString(7, dev.getIP());
                p.setInt(8, dev.getPort());
                p.setString(9, dev.getPhone1());
                p.setString(10, dev.getPhone2());
                p.setString(11, dev.getTimetable());
                p.setString(12, dev.getOTAP());
                p.setString(13, dev.getDevType());
                p.executeUpdate();
            }
        }
    }

    /**
     * Rewrites an existing devices row from a Device while keeping some stored values, then
     * refreshes the table row and tells the host connection.
     */
    static class EditDeviceTask implements Callable {

        Device device;
        boolean includePswd;

        public EditDeviceTask(Device device, boolean includePswd) {
            this.device = device;
            this.includePswd = includePswd;
        }

        /**
         * The current row is read first. If no row matches the imei, nothing is written, no
         * transaction is opened and the host is not notified. BEGIN runs only after that read, so
         * the transaction covers just the UPDATE.
         */
        public Void updateDevice() {
            try (
                    PreparedStatement p2 = connection.prepareStatement("BEGIN");
                    PreparedStatement p = connection.prepareStatement("SELECT * FROM devices WHERE imei=? LIMIT 1;")) {
                p.setString(1, device.getImei());
                try (
                        ResultSet r = p.executeQuery();
                        PreparedStatement p4 = connection.prepareStatement("update devices set ip=?, description=?, port=?, type=?, " + "phone1=?, phone2=?, " + "timetable=?, otap=?, tc65=?, delivery=?, devtype=?, callback=?" + (includePswd ? ", password=?" : "") + " where imei=? LIMIT 1;"); PreparedStatement p5 = connection.prepareStatement("COMMIT")) {
                    if (r.next()) {
                        p2.execute();
                        Device oldDevice = readDevice(r);
                        // An empty new IP keeps the stored one while the connection type is
                        // unchanged, and is cleared to "" when the type flips. For example, old
                        // "h" with the type unchanged stays "h".
                        if (device.getIP() != null && !device.getIP().isEmpty()) {
                            p4.setString(1, device.getIP());
                        } else {
                            if (device.isIp() == oldDevice.isIp()) {
                                p4.setString(1, oldDevice.getIP());
                            } else {
                                p4.setString(1, "");
                            }
                        }
                        p4.setString(2, device.getDescription());
                        // A port of 0 means "not given" and follows the same rule as the IP: it
                        // keeps the old port, or becomes 0 when the type flips.
                        if (device.getPort() != 0) {
                            p4.setInt(3, device.getPort());
                        } else {
                            if (device.isIp() == oldDevice.isIp()) {
                                p4.setInt(3, oldDevice.getPort());
                            } else {
                                p4.setInt(3, 0);
                            }
                        }
                        p4.setBoolean(4, device.isIp());
                        // phone1 is bound as it is, even when null. phone2, timetable and otap are
                        // replaced by "" when null.
                        p4.setString(5, device.getPhone1());
                        if (device.getPhone2() != null) {
                            p4.setString(6, device.getPhone2());
                        } else {
                            p4.setString(6, "");
                        }
                        if (device.getTimetable() != null) {
                            p4.setString(7, device.getTimetable());
                        } else {
                            p4.setString(7, "");
                        }
                        if (device.getOTAP() != null) {
                            p4.setString(8, device.getOTAP());
                        } else {
                            p4.setString(8, "");
                        }
                        p4.setBoolean(9, device.isTC65());
                        p4.setBoolean(10, device.getDelivery());
                        p4.setString(11, device.getDevType() == null ? "" : device.getDevType());
                        p4.setBoolean(12, device.getCallback());
                        // The placeholder positions shift with the optional ", password=?". With
                        // the password, 13 is the password and 14 the imei. Without it, 13 is the
                        // imei.
                        if (includePswd) {
                            p4.setString(13, device.getPassword());
                            p4.setString(14, device.getImei());
                        } else {
                            p4.setString(13, device.getImei());
                        }
                        p4.executeUpdate();
                        p5.execute();
                        SwingUtilities.invokeLater(new Runnable() {

                            @Override
                            public void run() {
                                ((DeviceTableModel) MainWindow.devicesTable.getModel()).updateRow(device);
                            }
                        });
                        // Called only after COMMIT and with the row as it was before the update.
                        HostConnection.editDevice(device, oldDevice);
                    }
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
                rollback();
                commandQueue.clear();
                try {
                    disconnect();
                } catch (SQLException ex1) {
                }
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        MainWindow.showError(MainWindow.language[313], MainWindow.language[12]);
                    }
                });
            }
            return null;
        }

        @Override
        public Object call() throws Exception {
            return updateDevice();
        }
    }

    /**
     * All devices in one request are removed in a single task.
     */
    public static void removeDevices(String[] imei) {
        commandQueue.add(new RemoveDevicesTask(imei));
    }

    /**
     * Deletes devices and all their related rows in one multi-statement call, logging each removed
     * device first.
     */
    static class RemoveDevicesTask implements Callable {

        String[] imei;

        public RemoveDevicesTask(String[] imei) {
            this.imei = imei;
        }

        /**
         * Builds one placeholder per imei: 3 imeis give "?,?,?".
         */
        public Void removeDevices() {
            String imeis = "";
            for (int i = 0; i < imei.length; i++) {
                imeis += "?" + (i == imei.length - 1 ? "" : ",");
            }
            ArrayList<Device> devArray = new ArrayList<>();
            // p holds seven DELETE statements in one string, which relies on allowMultiQueries.
            // Each statement has the same n placeholders. p2 reads the rows before deleting so
            // that they can be logged and passed on.
            try (
                    PreparedStatement p = connection.prepareStatement("DELETE FROM devices WHERE imei in (" + imeis + ");" + "DELETE FROM calls WHERE imei IN (" + imeis + ");" + "DELETE FROM commands WHERE imei IN (" + imeis + ");" + "DELETE FROM firm WHERE imei IN (" + imeis + ");" + "DELETE FROM gprs WHERE imei IN (" + imeis + ");" + "DELETE FROM `set` WHERE imei IN (" + imeis + ");" + "DELETE FROM sms WHERE imei IN (" + imeis + ");");
                    PreparedStatement p2 = connection.prepareStatement("SELECT * FROM devices WHERE imei in (" + imeis + ");");
                    PreparedStatement p3 = connection.prepareStatement("insert into devactions (date, action, imei, description, tc65, type, ip, port, phone1, phone2, " + "timetable, otap, devtype) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);")) {
                // Statement k's i-th placeholder is parameter k·n+i+1. With n=2, devices uses 1–2,
                // calls 3–4, and so on up to sms at 13–14, giving 14 in total.
                for (int k = 0; k < 7; k++) {
                    for (int i = 0; i < imei.length; i++) {
                        p.setString(k * imei.length + i + 1, imei[i]);
                    }
                }
                for (int i = 0; i < imei.length; i++) {
                    p2.setString(i + 1, imei[i]);
                }
                try (ResultSet r = p2.executeQuery()) {
                if (r != null) {
                    while (r.next()) {
                        Device dev = readDevice(r);
                        devArray.add(dev);
                        // Each log row gets its own current time, so rows in one batch can differ
                        // by a few milliseconds.
                        p3.setLong(1, System.currentTimeMillis());
                        p3.setInt(2, DELETE);
                        p3.setString(3, dev.getImei());
                        p3.setString(4, dev.getDescription());
                        p3.setBoolean(5, dev.isTC65());
                        p3.setBoolean(6, dev.isIp());
                        p3.setString(7, dev.getIP());
                        p3.setInt(8, dev.getPort());
                        p3.setString(9, dev.getPhone1());
                        p3.setString(10, dev.getPhone2());
                        p3.setString(11, dev.getTimetable());
                        p3.setString(12, dev.getOTAP());
                        p3.setString(13, dev.getDevType() == null ? "" : dev.getDevType());
                        p3.addBatch();
                    }
                    p3.executeBatch();
                }
                }
                // The deletes run only after the log batch has been written.
                p.executeUpdate();
                // Only devices that were actually found are passed on. An imei with no devices row
                // is deleted from the other tables but not reported.
                HostConnection.removeDevice(devArray);
            } catch (SQLException ex) {
                ex.printStackTrace();
                commandQueue.clear();
                try {
                    disconnect();
                } catch (SQLException ex1) {
                }
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        MainWindow.showError(MainWindow.language[313], MainWindow.language[12]);
                    }
                });
            }
            return null;
        }

        @Override
        public Object call() throws Exception {
            return removeDevices();
        }
    }

    /**
     * Maps a devices row to the constructor order. The query must select every column named here,
     * as SELECT * does.
     */
    private static Device readDevice(ResultSet r) throws SQLException {
        return new Device(r.getString("imei"), r.getString("ip"), r.getString("description"),
                r.getInt("state"), r.getInt("port"), r.getBoolean("type"), r.getInt("firmware"),
                r.getBoolean("sim"), r.getString("phone1"), r.getString("phone2"), r.getString("otap"),
                r.getString("timetable"), r.getString("password"), r.getBoolean("tc65"), r.getBoolean("mode"),
                r.getString("serveraddress"), r.getBoolean("delivery"), r.getInt("revision"),
                r.getString("interf"), r.getString("hardware"), r.getString("encapsulation"),
                r.getString("devtype"), r.getBoolean("callback"));
    }

    /**
     * Each pass schedules the next one, so a single call starts a loop that repeats every
     * refreshPeriod.
     */
    public static void startDeviceRefreshing() {
        commandQueue.add(new RefreshDevicesTask());
    }

    /**
     * Reloads the whole devices table into the table model and keeps the reconnect loop going.
     */
    static class RefreshDevicesTask implements Callable {

        /**
         * When there is no connection it reconnects first, then loads every device. The finally
         * block always posts the table update and schedules the next pass, even after a failure.
         * In that case the table receives an empty list.
         */
        public Void refreshDevices() {
            final ArrayList<Device> devices = new ArrayList<>();
            // Captured before the reconnect. In that case connectMySqlDb has already updated the
            // lost-connection indicator, so the event-thread code skips doing it again.
            final boolean prevSqlConnLost = connection == null;
            try {
                if (prevSqlConnLost) {
                    connectMySqlDb();
                }
                try (
                        PreparedStatement p = connection.prepareStatement("SELECT * FROM devices;");
                        ResultSet r = p.executeQuery()) {
                    if (r != null) {
                        while (r.next()) {
                            devices.add(readDevice(r));
                        }
                    }
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
                commandQueue.clear();
                try {
                    disconnect();
                } catch (SQLException ex1) {
                }
            } finally {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // showSqlConnLost clears the selection later on the event thread; queued
                        // before setDataVector's restore, it cannot undo it.
                        if (!prevSqlConnLost) {
                            MainWindow.showSqlConnLost(!connected);
                        }
                        ((DeviceTableModel) MainWindow.devicesTable.getModel()).setDataVector(devices);
                        // The label is refreshed only while connected, so a failed pass leaves it
                        // as it was.
                        if (connected) {
                            MainWindow.curLabel.setText(DeviceTableModel.getCurText());
                        }
                    }
                });
                // Tries to reconnect when the flag is down, ignoring any failure, and then queues
                // the next pass either way. If the connection is still missing, that pass tries
                // again through its own connection == null check.
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            if (!connected) {
                                connectMySqlDb();
                            }
                        } catch (SQLException ex) {
                        }
                        startDeviceRefreshing();
                    }
                };
                // A one-shot delay, so passes never overlap: the next one is queued only after
                // this one has finished.
                timer.schedule(task, refreshPeriod);
                return null;
            }
        }

        @Override
        public Object call() throws Exception {
            return refreshDevices();
        }
    }

    /**
     * The dates bound both ends of the range on conndate, in milliseconds.
     */
    public static void getAllConnectionsReport(Date dateFrom, Date dateTo) {
        commandQueue.add(new GetAllConnectionsReport(dateFrom, dateTo));
    }

    /**
     * Builds the per-device connection summary for a date range, plus totals across all devices.
     */
    public static class GetAllConnectionsReport implements Callable {

        private Date dateFrom, dateTo;

        public GetAllConnectionsReport(Date dateFrom, Date dateTo) {
            this.dateFrom = dateFrom;
            this.dateTo = dateTo;
        }

        /**
         * Rows are grouped by imei and joined with devices. The derived table tt sums traffic and
         * time over the same range and is joined to every row, so each row carries the same
         * totals. A session counts disdate − conndate, or 0 when either value is 0 or null or
         * conndate > disdate: 1000→4000 gives 3000, 5000→4000 gives 0. Rows without a devices
         * entry count in the totals but not in the per-device lines.
         */
        @Override
        public Void call() {
            final ArrayList<AllConnectionsReportEntry> entries = new ArrayList<>();
            long allTime = 0, allTraffic = 0;
            try (
                    PreparedStatement p = connection.prepareStatement("SELECT gprs.imei, description, COUNT(*) AS `count`, SUM(traffic) "
                            + "AS traffic, allTime, allTraffic, SUM(IF(disdate = 0 OR conndate = 0 OR disdate IS null "
                            + "OR conndate IS null OR conndate > disdate, 0, disdate - conndate)) AS `time` FROM `gprs` "
                            + "INNER JOIN devices ON (devices.imei = gprs.imei) JOIN (SELECT SUM(traffic) AS allTraffic, "
                            + "SUM(IF(disdate = 0 OR conndate = 0 OR disdate IS null OR conndate IS null OR conndate > disdate, "
                            + "0, disdate - conndate)) AS allTime FROM gprs WHERE conndate >= "
                            + dateFrom.getTime() + " AND conndate <= " + dateTo.getTime() + ") tt WHERE conndate >= " + dateFrom.getTime() + " AND conndate <= " + dateTo.getTime() + " GROUP BY imei;"); ResultSet rs = p.executeQuery()) {
                while (rs.next()) {
                    entries.add(new AllConnectionsReportEntry(rs.getInt("count"), rs.getLong("traffic"), rs.getLong("time"), rs.getString("imei"), rs.getString("description")));
                    // The totals are taken from the first row. If total time is 0, they are read
                    // again on later rows, which hold the same values.
                    if (allTime == 0) {
                        allTime = rs.getLong("allTime");
                        allTraffic = rs.getLong("allTraffic");
                    }
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        MainWindow.showError(MainWindow.language[313], MainWindow.language[12]);
                    }
                });
                try {
                    disconnect();
                } catch (SQLException ex1) {
                }
                // Report failures close the connection but, unlike the write tasks, leave the
                // queue intact.
                return null;
            }
            // An empty result shows a message instead of a report window.
            if (entries.isEmpty()) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        MainWindow.showMessage(MainWindow.language[89], MainWindow.language[217]);
                    }
                });
            } else {
                // Copied to final locals so the event-thread Runnable can capture them.
                final long time = allTime, all = allTraffic;
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        ReportWindow rw = new ReportWindow(0, entries, time, all);
                        rw.setLocationRelativeTo(MainWindow.mw);
                        rw.setTitle(MainWindow.language[393]);
                        rw.setVisible(true);
                    }
                });
            }

            return null;

        }
    }

    public static void getDevicesReport(Date dateFrom, Date dateTo) {
        commandQueue.add(new DevicesReportTask(dateFrom, dateTo));
    }

    /**
     * Loads devactions rows whose date falls in the inclusive range and shows them in the devices
     * report dialog.
     */
    public static class DevicesReportTask implements Callable {

        private Date dateFrom, dateTo;

        public DevicesReportTask(Date dateFrom, Date dateTo) {
            this.dateFrom = dateFrom;
            this.dateTo = dateTo;
        }

        @Override
        public Void call() {
            final ArrayList<DevicesReportEntry> entries = new ArrayList<>();
            try (
                    PreparedStatement p = connection.prepareStatement("SELECT * FROM devactions WHERE date >= " + dateFrom.getTime() + " AND date <= " + dateTo.getTime() + ";"); ResultSet r = p.executeQuery()) {
                if (r != null) {
                    while (r.next()) {
                        // Each row carries the action code written by addDeviceReportEntry,
                        // editDeviceReportEntry or the delete log.
                        entries.add(new DevicesReportEntry(r.getLong("date"), r.getInt("action"), r.getString("imei")
                                , r.getString("description"), r.getBoolean("tc65"), r.getBoolean("type"),
                                r.getString("ip"), r.getInt("port"), r.getString("phone1"), r.getString("phone2"),
                                r.getString("timetable"), r.getString("otap"), r.getString("devtype")));
                    }
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        MainWindow.showError(MainWindow.language[313], MainWindow.language[12]);
                    }
                });
                try {
                    disconnect();
                } catch (SQLException ex1) {
                }
                return null;
            }
            if (entries.isEmpty()) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        MainWindow.showMessage(MainWindow.language[89], MainWindow.language[217]);
                    }
                });
            } else {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        ((DevicesReportTableModel) MainWindow.devicesReportTable.getModel()).setDataVector(entries);
                        MainWindow.devicesReportDialog.setSize(MainWindow.devicesReportDialog.getPreferredSize());
                        MainWindow.devicesReportDialog.setLocationRelativeTo(MainWindow.jTabbedPane1);
                        MainWindow.devicesReportDialog.setVisible(true);
                    }
                });
            }

            return null;
        }
    }

    /**
     * These three entry points differ only in the commands_list group number they pass: 3 here, 2
     * and 1 below. The report dialog picks its title from that number.
     */
    public static void getCommandSettingsReport(Date dateFrom, Date dateTo, String imei) {
        commandQueue.add(new CommandsReportTask(dateFrom, dateTo, imei, 3));
    }

    public static void getCommandStateReport(Date dateFrom, Date dateTo, String imei) {
        commandQueue.add(new CommandsReportTask(dateFrom, dateTo, imei, 2));
    }

    public static void getCommandGpioReport(Date dateFrom, Date dateTo, String imei) {
        commandQueue.add(new CommandsReportTask(dateFrom, dateTo, imei, 1));
    }

    /**
     * Lists the commands of one device in one command group, sent or answered within a date range.
     */
    private static class CommandsReportTask implements Callable {

        private Date dateFrom, dateTo;
        private String imei;
        private int group;

        public CommandsReportTask(Date dateFrom, Date dateTo, String imei, int group) {
            this.dateFrom = dateFrom;
            this.dateTo = dateTo;
            this.imei = imei;
            this.group = group;
        }

        /**
         * A row matches if either its queued time or its answer time is in range. Only command ids
         * whose commands_list row has the requested group are included, ordered by id. The imei is
         * bound, while the dates and group are placed directly into the SQL.
         */
        public Void loadCommandsReport() {
            final ArrayList<CommandReportEntry> entries = new ArrayList<>();
            try (
                    PreparedStatement p = connection.prepareStatement("SELECT commands.*, commands_list.command as raw_command FROM commands LEFT OUTER JOIN commands_list ON (commands.command_id = commands_list.id) WHERE imei = ? AND ((queued >= " + dateFrom.getTime() + " AND queued <= " + dateTo.getTime() + ") " + "OR (ans_date >= " + dateFrom.getTime() + " AND ans_date <= " + dateTo.getTime() + ")) AND command_id IN (SELECT id FROM commands_list WHERE `group` = " + group + ") ORDER BY id;")) {
                p.setString(1, imei);
                try (ResultSet r = p.executeQuery()) {
                    while (r.next()) {
                        // When the commands row has no stored bytes, the catalogue's command
                        // column, aliased raw_command, is used instead. The description is left
                        // null.
                        entries.add(new CommandReportEntry(r.getLong("com_date"), r.getInt("command_id"),
                                r.getBytes("command") == null ? r.getBytes("raw_command") : r.getBytes("command"),
                                r.getLong("ans_date"), r.getBytes("answer"),
                                r.getBoolean("error"), r.getLong("id"), r.getInt("attempts"), r.getLong("queued"), r.getString("imei"), null, r.getString("encapsulation")));
                    }
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        MainWindow.showError(MainWindow.language[352], MainWindow.language[12]);
                    }
                });
                try {
                    disconnect();
                } catch (SQLException ex1) {
                }
                return null;
            }

            if (entries.isEmpty()) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        MainWindow.showMessage(MainWindow.language[353], MainWindow.language[217]);
                    }
                });
            } else {
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        CommandsReportDialog crd = new CommandsReportDialog(group, entries);
                        crd.setSize(crd.getPreferredSize());
                        crd.setLocationRelativeTo(MainWindow.jTabbedPane1);
                        // Group 1 selects one title, group 2 another, and any other value a third,
                        // each followed by the imei.
                        crd.setTitle(MainWindow.language[group == 1 ? 354 : (group == 2 ? 379 : 381)] + " " + imei);
                        crd.setVisible(true);
                        crd.setIconImage(MainWindow.logo);
                    }
                });
            }

            return null;
        }

        @Override
        public Object call() throws Exception {
            return loadCommandsReport();
        }
    }

    public static void getGPRSReport(Date dateFrom, Date dateTo, String imei) {
        commandQueue.add(new GprsReportTask(dateFrom, dateTo, imei));
    }

    /**
     * Shows one device's GPRS sessions in a date range with totals for that device.
     */
    private static class GprsReportTask implements Callable {

        private Date dateFrom, dateTo;
        private String imei;

        public GprsReportTask(Date dateFrom, Date dateTo, String imei) {
            this.dateFrom = dateFrom;
            this.dateTo = dateTo;
            this.imei = imei;
        }

        /**
         * The imei is bound twice: once inside tt, so the totals cover only this device, and once
         * in the outer filter. Time uses the same zero rule as the all-connections report.
         */
        public Void loadGprsReport() {
            final ArrayList<GPRSReportEntry> entries = new ArrayList<>();
            long allConnTime = 0;
            long allTraffic = 0;
            try (
                    PreparedStatement p = connection.prepareStatement("SELECT * FROM gprs JOIN (SELECT SUM(traffic) AS allTraffic, SUM(IF(disdate = 0 OR conndate = 0 "
                            + " OR disdate IS null OR "
                            + "conndate IS null OR "
                            + "conndate > disdate, 0, disdate - conndate)) AS allTime FROM gprs WHERE "
                            + "imei=? AND "
                            + "conndate >= " + dateFrom.getTime() + " AND "
                            + "conndate <= " + dateTo.getTime() + ") tt WHERE "
                            + "imei=? AND "
                            + "conndate >= " + dateFrom.getTime() + " AND "
                            + "conndate <= " + dateTo.getTime() + ";")) {
                p.setString(1, imei);
                p.setString(2, imei);
                try (ResultSet r = p.executeQuery()) {
                    if (r != null) {
                        while (r.next()) {
                            entries.add(new GPRSReportEntry(r.getInt("signal"), r.getLong("conndate"),
                                    r.getLong("disdate"), r.getInt("traffic"), r.getBoolean("sim"), r.getFloat("balance"), r.getInt("firmware"), r.getInt("revision")));
                            // Totals come from the first row. When total traffic is 0, they are
                            // read again on each row with the same values.
                            if (allTraffic == 0) {
                                allTraffic = r.getLong("allTraffic");
                                allConnTime = r.getLong("allTime");
                            }
                        }
                    }
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        MainWindow.showError(MainWindow.language[313], MainWindow.language[12]);
                    }
                });
                try {
                    disconnect();
                } catch (SQLException ex1) {
                }
                return null;
            }
            if (entries.isEmpty()) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        MainWindow.showMessage(MainWindow.language[52], MainWindow.language[217]);
                    }
                });
            } else {
                final long finalAllConnTime = allConnTime;
                final long finalAllTraffic = allTraffic;
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        ((GPRSTableModel) MainWindow.gprsTable.getModel()).setDataVector(entries, finalAllConnTime, finalAllTraffic);
                        MainWindow.gprsReportDialog.setSize(MainWindow.gprsReportDialog.getPreferredSize());
                        MainWindow.gprsReportDialog.setLocationRelativeTo(MainWindow.jTabbedPane1);
                        MainWindow.gprsReportDialog.setTitle(MainWindow.language[43] + " " + imei);
                        MainWindow.gprsReportDialog.setVisible(true);
                    }
                });
            }

            return null;
        }

        @Override
        public Object call() throws Exception {
            return loadGprsReport();
        }
    }

    public static void getRemoteReport(Date dateFrom, Date dateTo, int reportType) {
        commandQueue.add(new RemoteReportTask(dateFrom, dateTo, reportType));
    }

    /**
     * Lists remote-operation records of one kind in a date range, across all devices.
     */
    private static class RemoteReportTask implements Callable {

        Date dateFrom, dateTo;
        int reportType;

        private RemoteReportTask(Date dateFrom, Date dateTo, int reportType) {
            this.dateFrom = dateFrom;
            this.dateTo = dateTo;
            this.reportType = reportType;
        }

        public Void loadRemoteReport() {
            final LinkedList<RemoteReportEntry> entries = new LinkedList<>();
            String tableToSelect;
            // The table name is chosen here because a placeholder cannot stand for a table name. 0
            // gives calls, 2 gives `set` (backquoted because SET is an SQL keyword), 3 gives sms,
            // and any other value gives firm, so 1 also gives firm.
            switch (reportType) {
                case 0:
                    tableToSelect = "calls";
                    break;

                case 3:
                    tableToSelect = "sms";
                    break;
                case 2:
                    tableToSelect = "`set`";
                    break;
                default:
                    tableToSelect = "firm";
            }
            try (
                    PreparedStatement p = connection.prepareStatement("SELECT * FROM " + tableToSelect + " WHERE date >= ? AND date <= ?;")) {
                // Only the two dates are bound, as milliseconds.
                p.setLong(1, dateFrom.getTime());
                p.setLong(2, dateTo.getTime());
                try (ResultSet r = p.executeQuery()) {
                    if (r != null) {
                        while (r.next()) {
                            entries.add(new RemoteReportEntry(r.getLong("date"), r.getString("imei"),
                                    r.getString("description"), r.getInt("result"), reportType));
                        }
                    }
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        MainWindow.showError(MainWindow.language[313], MainWindow.language[12]);
                    }
                });
                try {
                    disconnect();
                } catch (SQLException ex1) {
                }
                return null;
            }

            if (entries.isEmpty()) {
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        // The message depends on the type. A type outside 0–3 still queries firm
                        // but shows no message when empty.
                        switch (reportType) {
                            case (0):
                                MainWindow.showMessage(MainWindow.language[7], MainWindow.language[217]);
                                break;
                            case (1):
                                MainWindow.showMessage(MainWindow.language[51], MainWindow.language[217]);
                                break;
                            case (2):
                                MainWindow.showMessage(MainWindow.language[44], MainWindow.language[217]);
                                break;
                            case (3):
                                MainWindow.showMessage(MainWindow.language[88], MainWindow.language[217]);
                                break;
                        }
                    }
                });
            } else {
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        ((RemoteReportTableModel) MainWindow.remoteReportTable.getModel()).setDataVector(entries);
                        ((RemoteReportTableModel) MainWindow.remoteReportTable.getModel()).reportType = reportType;
                        MainWindow.remoteDialog.setSize(MainWindow.remoteDialog.getPreferredSize());
                        MainWindow.remoteDialog.setLocationRelativeTo(MainWindow.jTabbedPane1);
                        MainWindow.remoteDialog.setVisible(true);
                        MainWindow.remoteDialog.toFront();
                    }
                });
            }

            return null;

        }

        @Override
        public Object call() throws Exception {
            return loadRemoteReport();
        }
    }

    /**
     * A null device is a no-op. A null port is written as 0, and a null devtype as "". SQL errors
     * go to the caller, so inside insertDevice they fall into that task's error path.
     */
    public static void addDeviceReportEntry(int action, Device dev) throws SQLException {
        if (dev == null) {
            return;
        }
        try (
                PreparedStatement p = connection.prepareStatement("insert into devactions (date, action, imei, description, "
                        + "tc65, type, ip, port, phone1, phone2, timetable, otap, devtype) values (?, ?, ?, ?, ?, ?, ?, ?, ?, "
                        + "?, ?, ?, ?);")) {
            p.setLong(1, System.currentTimeMillis());
            p.setInt(2, action);
            p.setString(3, dev.getImei());
            p.setString(4, dev.getDescription());
            p.setBoolean(5, dev.isTC65());
            p.setBoolean(6, dev.isIp());
            p.setString(7, dev.getIP());
            p.setInt(8, dev.getPort() == null ? 0 : dev.getPort());
            p.setString(9, dev.getPhone1());
            p.setString(10, dev.getPhone2());
            p.setString(11, dev.getTimetable());
            p.setString(12, dev.getOTAP());
            p.setString(13, dev.getDevType() == null ? "" : dev.getDevType());
            p.executeUpdate();
        }
    }

    /**
     * Runs for the life of the program and never returns. An interrupt while waiting is ignored,
     * and the loop waits again.
     */
    @Override
    public void run() {

        while (true) {
            try {
                // Blocks until a task arrives. Tasks run strictly in the order they were queued.
                Callable task = commandQueue.take();
                try {
                    // An exception from a task is printed, and the loop moves on to the next task.
                    task.call();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } catch (InterruptedException ex) {
            }
        }
    }
}
