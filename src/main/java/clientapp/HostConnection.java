/*
 * Runs client requests to a remote server one at a time over a single shared TCP socket. Public
 * static helpers wrap each request in a CommandTask and add it to a blocking queue. run() takes
 * tasks in order, logs in with the remembered credentials when the link is down, and requeues some
 * failed tasks until they are exhausted or the login is rejected. A typical task writes a
 * serialized ServiceMessage, waits for reply bytes in ten slices of responseWait, reads what has
 * arrived, and updates MainWindow, often through SwingUtilities.invokeLater. The socket, streams,
 * connected flag, loginResult and credentials are static and shared by every task, connect() and
 * disconnect(); automatic logins read the credentials from rememberLoginData, and pollInterval
 * stays 0 until setResponseWait runs.
 */
package clientapp;

import channelserver.Command;
import channelserver.Device;

import enums.ServiceMessageType;

import gui.ButtonColumn;
import gui.ChangeDialog;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StreamCorruptedException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

import reports.RemoteReportEntry;

import service.ServiceMessage;

/**
 * The thread itself holds no state: run() drains the static task queue, so any started instance
 * takes tasks from the same queue and uses the same socket.
 */
public class HostConnection extends Thread {

    /**
     * Copied from MainWindow when this class initializes; connect() reads these fields, so a later
     * change to MainWindow.IP or PORT reaches the socket only if these are reassigned.
     */
    public static InetAddress IP = MainWindow.IP;
    public static Integer PORT = MainWindow.PORT;

    /**
     * Null whenever no connection is open. connect() opens a socket only while it is null, and
     * disconnect() always sets it back, so every task shares one socket.
     */
    static Socket socket = null;
    static InputStream inputStream = null;
    static OutputStream outputStream = null;
    /**
     * True from a successful socket open until the next disconnect(); run() and sendAndAwait read
     * it without taking the class lock.
     */
    private static boolean connected = false;
    public static boolean wasConnectedOnce = false;
    /**
     * Counts disconnect() calls since the last successful socket open, which resets it to zero.
     */
    static int disconnectCount = 0;
    /**
     * Used for every automatic login, by connect() and by run() when it finds the link down; both
     * stay null until rememberLoginData is called.
     */
    static String loginUser, loginPassword;
    /**
     * Result of the most recent NewListTask that run() executed; null until the first one
     * finishes.
     */
    static Boolean newListResult;

    /**
     * Only stores the credentials; no login happens until a task needs a connection.
     */
    public static void rememberLoginData(String user, String password) {
        loginUser = user;
        loginPassword = password;
    }
    /**
     * Unbounded FIFO filled by the public helpers, by tasks that requeue themselves and by run()
     * when it retries. run() is the single consumer, so tasks execute strictly one after another.
     */
    private static final LinkedBlockingQueue<CommandTask> taskQueue = new LinkedBlockingQueue<>();
    /**
     * Total milliseconds a task waits for the first reply bytes, spent as ten sleeps of a tenth
     * each; the default 3000 gives ten 300 ms sleeps.
     */
    public static int responseWait = 3000;
    public static final int maxResponseWait = 15000;
    /**
     * The server's version-mismatch reply is these raw bytes rather than a serialized
     * ServiceMessage, so replies are compared against it before any deserialization.
     */
    private static final byte[] versionErrorBytes = "VERSIONERROR".getBytes();
    /**
     * Keeps the version-mismatch dialog to one showing per run of such replies; any other reply
     * resets it.
     */
    private static boolean versionErrorShown = false;
    /**
     * Sleep in milliseconds between extra reads when NewListTask holds a reply it cannot
     * deserialize yet; while it is 0 those waits pass at once.
     */
    private static int pollInterval;

    /**
     * Derives both timings from one setting in seconds: responseWait is 60 percent and
     * pollInterval 0.5 percent of it in milliseconds. For 10 s that gives 6000 and 50; for 30 s,
     * 18000 is capped to 15000 and pollInterval is 150; from 200 s upward pollInterval stays at
     * 1000. A value of 0 makes every reply wait end after ten zero-length sleeps.
     */
    public static void setResponseWait(int seconds) {
        responseWait = (int) (seconds * 1000 * 0.6);
        if (responseWait > maxResponseWait) {
            responseWait = maxResponseWait;
        }
        pollInterval = (int) (seconds * 1000 * 0.005);
        if (pollInterval > 1000) {
            pollInterval = 1000;
        }
    }

    /**
     * Opens the shared socket and logs in with the remembered credentials. Returns false without
     * doing anything when a socket already exists and true after opening one, the reverse of
     * connect(boolean). On failure it disables tab 3, moves the selection to tab 0 if tab 3 was
     * showing, and rethrows.
     */
    public static synchronized boolean connect() throws IOException {
        try {
            if (socket != null) {
                return false;
            }
            socket = new Socket(IP, PORT);
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
            // The labels are Swing components and this method runs on the task thread, so their
            // update is handed to the event thread.
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    MainWindow.noIrzConnLabel.setVisible(false);
                    MainWindow.noConnLabel.setVisible(false);
                }
            });
            // connected and disconnectCount change only after both streams were obtained, so a
            // failed open leaves them as they were.
            connected = true;
            disconnectCount = 0;
            // The login runs synchronously on this thread while the class lock is held; its inner
            // connect(false) re-enters the lock, finds the socket set and returns, so the
            // authorization goes over the new socket before the caller writes its own request.
            new LoginTask(loginUser, loginPassword, false).execute();
            return true;
        } catch (IOException ex) {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    MainWindow.jTabbedPane1.setEnabledAt(3, false);
                    if (MainWindow.jTabbedPane1.getSelectedIndex() == 3) {
                        MainWindow.jTabbedPane1.setSelectedIndex(0);
                    }
                }
            });
            throw ex;
        }
    }

    /**
     * Returns true when a socket already exists and false after opening a new one. LoginTask calls
     * it with false so the open starts no nested login; with true it also logs in synchronously
     * and queues a GetDelSetTask behind whatever is already waiting.
     */
    public static synchronized boolean connect(boolean login) throws IOException {
        try {
            if (socket != null) {
                return true;
            }
            socket = new Socket(IP, PORT);
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    MainWindow.noIrzConnLabel.setVisible(false);
                    MainWindow.noConnLabel.setVisible(false);
                }
            });
            connected = true;
            disconnectCount = 0;
            if (login) {
                new LoginTask(loginUser, loginPassword, false).execute();
                getDeliverySet();
            }
            return false;
        } catch (IOException ex) {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    MainWindow.jTabbedPane1.setEnabledAt(3, false);
                    if (MainWindow.jTabbedPane1.getSelectedIndex() == 3) {
                        MainWindow.jTabbedPane1.setSelectedIndex(0);
                    }
                }
            });
            throw ex;
        }
    }
    
    public static boolean isConnected() {
        return connected;
    }

    /**
     * Always ends in the disconnected state: close errors are ignored and the finally block clears
     * connected, nulls socket and counts the disconnect, so the next connect() opens a fresh
     * socket. The label change goes through the event thread.
     */
    public static synchronized void disconnect() {
        try {
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ex) {
        } finally {
            connected = false;
            disconnectCount++;
            socket = null;
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    MainWindow.noIrzConnLabel.setVisible(true);
                }
            });
        }
    }

    /**
     * This helper and its neighbours only enqueue a task; the work runs later on the run() thread
     * and callers get no result back.
     */
    public static void commandDevices() {
        taskQueue.add(new SendCommandTask());
    }

    public static void login(String login, String password, boolean loginOnSuccess) {
        taskQueue.add(new LoginTask(login, password, loginOnSuccess));
    }

    public static void getFreeComs() {
        taskQueue.add(new AvailComsTask());
    }

    public static void getRawSmsReportReady() {
        taskQueue.add(new RawSmsReportTask());
    }

    public static void setDeliverySet(LinkedList<String> delSet) {
        taskQueue.add(new SetDelSetTask(delSet));
    }

    public static void getDeliverySet() {
        taskQueue.add(new GetDelSetTask());
    }

    /**
     * The task keeps these array references rather than copies, so changes made to them before
     * run() reaches the task are what gets sent.
     */
    public static void sendRemoteSettings(String[] imeis, byte[] file, boolean tc65, String[] passwords) {
        taskQueue.add(new RemoteSettingsTask(imeis, file, tc65, passwords));
    }

    public static void firmwareATM(String[] imeis, byte[] firmware, String[] passwords) {
        taskQueue.add(new FirmwareUpdateTask(imeis, firmware, passwords));
    }

    public static void getDevSettings(ArrayList<String[]> devSettings) {
        taskQueue.add(new DevSettingsTask(devSettings));
    }

    /**
     * The progress flag is set on the caller's thread right away, before the queued send has run.
     */
    public static void smsDevices(ArrayList<String> devices, String message, boolean checkProgress) {
        taskQueue.add(new SmsDevicesTask(devices, message));
        CheckNewDevicesThread.setNeedProgressFlag(checkProgress);
    }

    public static void getProgress() {
        taskQueue.add(new ProgressTask());
    }

    public static void pduSMSDevices(ArrayList<String> devices) {
        taskQueue.add(new PduSmsDevicesTask(devices));
    }

    /**
     * Base for every queued request: call() delegates to execute(), and the failure count decides,
     * in run() and in the self-requeueing tasks, whether another attempt is made. A task counts as
     * exhausted from three failures on.
     */
    private static abstract class CommandTask implements Callable<Boolean> {

        private int failures = 0;

        public boolean isExhausted() {
            return failures >= 3;
        }

        public void countFailure() {
            failures++;
        }

        /**
         * Forces the exhausted state so run() never requeues the task, whatever its count was.
         */
        public void markExhausted() {
            failures = 3;
        }
    }

    /**
     * Sends the device list as one request through sendAndAwait, which shows the given text if the
     * send fails.
     */
    static class PduSmsDevicesTask extends CommandTask {

        ArrayList<String> devices = new ArrayList<>();

        public PduSmsDevicesTask(ArrayList<String> devices) {
            this.devices = devices;
        }

        public Boolean execute() {
            return HostConnection.sendAndAwait(ServiceMessage.getPDUSMSDevices(devices), MainWindow.language[92]);
        }

        @Override
        public Boolean call() throws Exception {
            return execute();
        }
    }

    static class SmsDevicesTask extends CommandTask {

        ArrayList<String> devices = new ArrayList<>();
        String message;

        public SmsDevicesTask(ArrayList<String> devices, String message) {
            this.devices = devices;
            this.message = message;
        }

        public Boolean execute() {
            return HostConnection.sendAndAwait(ServiceMessage.getSMSDevices(devices, message), MainWindow.language[70]);
        }

        @Override
        public Boolean call() throws Exception {
            return execute();
        }
    }

    static class RemoteSettingsTask extends CommandTask {

        String[] imeis;
        byte[] file;
        boolean tc65;
        String[] passwords;

        public RemoteSettingsTask(String[] imeis, byte[] file, boolean tc65, String[] passwords) {
            this.imeis = imeis;
            this.file = file;
            this.tc65 = tc65;
            this.passwords = passwords;
        }

        public Boolean execute() {
            return HostConnection.sendAndAwait(ServiceMessage.getRemoteSettings(imeis, file, tc65, passwords), MainWindow.language[53]);
        }

        @Override
        public Boolean call() throws Exception {
            return execute();
        }
    }

    static class DevSettingsTask extends CommandTask {

        ArrayList<String[]> devSettings;

        public DevSettingsTask(ArrayList<String[]> devSettings) {
            this.devSettings = devSettings;
        }

        public Boolean execute() {
            return HostConnection.sendAndAwait(ServiceMessage.getGetDevSettings(devSettings), MainWindow.language[329]);
        }

        @Override
        public Boolean call() throws Exception {
            return execute();
        }
    }

    static class SetDelSetTask extends CommandTask {

        LinkedList<String> delSet;

        public SetDelSetTask(LinkedList<String> delSet) {
            this.delSet = delSet;
        }

        /**
         * The label is shown by a separate short-lived thread, so the three-second pause never
         * holds up the task queue.
         */
        public Boolean execute() {
            boolean result = HostConnection.sendAndAwait(ServiceMessage.getSetDelSet(delSet), MainWindow.language[268]);
            if (result) {
                // Show the "saved" label for three seconds
                new Thread() {

                    @Override
                    public void run() {
                        MainWindow.delSetSavedLabel.setVisible(true);
                        try {
                            Thread.sleep(3000L);
                        } catch (InterruptedException ex) {
                        }
                        MainWindow.delSetSavedLabel.setVisible(false);
                    }
                }.start();
            }
            return result;
        }

        @Override
        public Boolean call() throws Exception {
            return execute();
        }
    }

    /**
     * Passes null as error text, so a failed send shows no dialog.
     */
    static class SendCommandTask extends CommandTask {

        SendCommandTask() {
        }

        public Boolean execute() {
            return HostConnection.sendAndAwait(ServiceMessage.getSendCommand(), null);
        }

        @Override
        public Boolean call() throws Exception {
            return execute();
        }
    }

    /**
     * Outcome codes of the latest login attempt, kept in loginResult. NOTREADY marks a login in
     * progress; run() reads REJECTED to stop retrying queued tasks.
     */
    public static final int NOTREADY = -1;
    public static final int NOCONN = 0;
    public static final int VERSERROR = 1;
    public static final int REJECTED = 2;
    public static final int OK = 3;
    /**
     * Global and overwritten by every LoginTask, so the retry decision run() makes for any queued
     * task follows the most recent login, not the task's own.
     */
    public static int loginResult = NOTREADY;

    static class LoginTask extends CommandTask {

        String user;
        String password;
        /**
         * When true, success starts MainWindow's refresh and a rejection shows a dialog; automatic
         * logins pass false and stay silent.
         */
        boolean loginOnSuccess = false;

        public LoginTask(String user, String password, boolean loginOnSuccess) {
            this.user = user;
            this.password = password;
            this.loginOnSuccess = loginOnSuccess;
        }

        public Boolean execute() {
            // Reset first so the finally block can tell whether any outcome was recorded on the
            // way out.
            loginResult = NOTREADY;
            ServiceMessage sm = ServiceMessage.getAuthorization(user, password);
            try {
                // connect(false) opens a socket without starting a second login if none exists,
                // and returns at once if one is open, so the authorization goes over whichever
                // socket is current.
                HostConnection.connect(false);
                outputStream.write(sm.serialize());
                // Waits for the first reply bytes in ten sleeps of responseWait/10. attempts
                // reaches 0 right after the tenth sleep, so a reply still missing then ends the
                // login with a disconnect; with the default 3000 that is ten 300 ms sleeps.
                int attempts = 10;
                while (attempts-- > 0) {
                    try {
                        Thread.sleep(HostConnection.responseWait / 10);
                    } catch (InterruptedException ex) {
                    }
                    if (inputStream.available() > 0) {
                        break;
                    }
                    if (attempts == 0) {
                        disconnect();
                        return false;
                    }
                }
                // The buffer is sized to the bytes already received at this moment, and the reply
                // is taken from that single read.
                byte[] bytes = new byte[inputStream.available()];
                inputStream.read(bytes);

                // Checked before Deserialize because this reply is plain bytes, not a serialized
                // message; the dialog shows once until a different reply arrives.
                if (Arrays.equals(bytes, versionErrorBytes)) {
                    loginResult = VERSERROR;
                    if (!versionErrorShown) {
                        MainWindow.showError(MainWindow.language[269], MainWindow.language[12]);
                        versionErrorShown = true;
                    }
                    disconnect();
                    return false;
                }
                versionErrorShown = false;
                sm = ServiceMessage.Deserialize(bytes);
                // Only ACCESS counts as success and only REJECT as rejection; every other type
                // falls through to the disconnect below.
                if (sm.getType().equals(ServiceMessageType.ACCESS)) {
                    loginResult = OK;
                    // Login sucess
                    if (loginOnSuccess) {
                        MainWindow.startRefreshing();
                    }
                    wasConnectedOnce = true;
                    return true;
                } else if (sm.getType().equals(ServiceMessageType.REJECT)) {
                    loginResult = REJECTED;
                    if (loginOnSuccess) {
                        MainWindow.showError(MainWindow.language[251], MainWindow.language[12]);
                    }
                    disconnect();
                    // Login rejected
                    return false;
                }

                disconnect();

                return false;

            } catch (IOException ex) {
                disconnect();
                return false;
            } catch (ClassNotFoundException ex) {
                return false;
            } finally {
                // Every exit that recorded nothing, such as a timeout, an I/O error or an
                // unexpected reply type, leaves NOCONN, which run() does not treat as a rejection.
                if (loginResult == NOTREADY) {
                    loginResult = NOCONN;
                }
            }
        }

        @Override
        public Boolean call() throws Exception {
            return execute();
        }
    }

    /**
     * Shared request and reply step for most tasks. It refuses at once when the link is marked
     * down, leaving the login to run(); since connected is true only while socket is set,
     * connect() normally returns here without opening anything. Returns true for OK and also for
     * NOMODEM and ERRORFILEFORMAT, which show their own dialogs. Timeouts, I/O errors, unreadable
     * replies and other types return false and show error when it is not null; only timeouts and
     * I/O errors disconnect.
     */
    private static boolean sendAndAwait(ServiceMessage sendMessage, String error) {
        ServiceMessage reply;
        if (!connected) {
            return false;
        }
        try {
            HostConnection.connect();
            outputStream.write(sendMessage.serialize());
            int attempts = 10;
            while (attempts-- > 0) {
                try {
                    Thread.sleep(HostConnection.responseWait / 10);
                } catch (InterruptedException ex) {
                }
                if (inputStream.available() > 0) {
                    break;
                }
                if (attempts == 0) {
                    disconnect();
                    if (error != null) {
                        MainWindow.showError(error, MainWindow.language[12]);
                    }
                    return false;
                }
            }
            byte[] bytes = new byte[inputStream.available()];
            inputStream.read(bytes);

            if (Arrays.equals(bytes, versionErrorBytes)) {
                if (!versionErrorShown) {
                    MainWindow.showError(MainWindow.language[269], MainWindow.language[12]);
                    versionErrorShown = true;
                }
                disconnect();
                return false;
            }
            versionErrorShown = false;
            reply = ServiceMessage.Deserialize(bytes);

            // Returning true marks the request as handled, so EditDeviceTask and RemoveDeviceTask
            // do not requeue themselves for these replies.
            if (reply.getType().equals(ServiceMessageType.NOMODEM)) {
                MainWindow.showError(MainWindow.language[193], MainWindow.language[12]);
                return true;
            }
            if (reply.getType().equals(ServiceMessageType.ERRORFILEFORMAT)) {
                MainWindow.showError(MainWindow.language[272], MainWindow.language[12]);
                return true;
            }
            // Any type besides OK, NOMODEM and ERRORFILEFORMAT counts as failure; the socket stays
            // open.
            if (!reply.getType().equals(ServiceMessageType.OK)) {
                if (error != null) {
                    MainWindow.showError(error, MainWindow.language[12]);
                }
                return false;
            }

            return true;
        } catch (IOException ex) {
            disconnect();
            if (error != null) {
                MainWindow.showError(error, MainWindow.language[12]);
            }
            return false;
        } catch (ClassNotFoundException ex) {
            if (error != null) {
                MainWindow.showError(error, MainWindow.language[12]);
            }
            return false;
        }
    }

    /**
     * Fetches COM port pairs and hands them to ChangeDialog as a flat int array. It does not check
     * connected: connect() opens and logs in a socket if none exists.
     */
    static class AvailComsTask extends CommandTask {

        AvailComsTask() {
        }

        public Boolean execute() {
            try {
                ServiceMessage sm = ServiceMessage.getGetAvailComs();
                HostConnection.connect();
                outputStream.write(sm.serialize());
                int attempts = 10;
                while (attempts-- > 0) {
                    try {
                        Thread.sleep(HostConnection.responseWait / 10);
                    } catch (InterruptedException ex) {
                    }
                    if (inputStream.available() > 0) {
                        break;
                    }
                    if (attempts == 0) {
                        disconnect();
                        return false;
                    }
                }
                byte[] bytes = new byte[inputStream.available()];
                inputStream.read(bytes);

                sm = ServiceMessage.Deserialize(bytes);

                // NODATA clears the dialog's pairs with an empty array.
                if (sm.getType() == ServiceMessageType.NODATA) {
                    ChangeDialog.setComPairs(new int[0]);
                } else {
                    // Pairs arrive as text 'a,b' joined by '.', and are flattened in order:
                    // '1,2.3,4' becomes {1, 2, 3, 4}. A pair that is not two integers throws out
                    // of execute, and run() prints it.
                    String[] compairs;
                    try {
                        compairs = new String(sm.getData(), "UTF-8").split("\\.");
                    } catch (IOException ex) {
                        compairs = new String(sm.getData()).split("\\.");
                    }
                    int[] ports = new int[compairs.length * 2];
                    for (int i = 0; i < compairs.length; i++) {
                        String[] pair = compairs[i].split(",");
                        ports[i * 2] = Integer.valueOf(pair[0]);
                        ports[i * 2 + 1] = Integer.valueOf(pair[1]);
                    }
                    ChangeDialog.setComPairs(ports);
                }

                return true;

            } catch (IOException ex) {
                disconnect();
                return false;
            } catch (ClassNotFoundException ex) {
                return false;
            }
        }

        @Override
        public Boolean call() throws Exception {
            return execute();
        }
    }

    /**
     * Requests the raw SMS report. The reply is plain text rather than a serialized
     * ServiceMessage, so it is split directly, with no version check and no Deserialize.
     */
    static class RawSmsReportTask extends CommandTask {

        RawSmsReportTask() {
        }

        public Boolean execute() {
            try {
                ServiceMessage sm = ServiceMessage.getRawSmsReport();
                HostConnection.connect();
                outputStream.write(sm.serialize());
                int attempts = 10;
                while (attempts-- > 0) {
                    try {
                        Thread.sleep(HostConnection.responseWait / 10);
                    } catch (InterruptedException ex) {
                    }
                    if (inputStream.available() > 0) {
                        break;
                    }
                    if (attempts == 0) {
                        disconnect();
                        return false;
                    }
                }
                byte[] bytes = new byte[inputStream.available()];
                inputStream.read(bytes);
                LinkedList<RemoteReportEntry> entries = new LinkedList<>();
                String allreports = new String(bytes);
                // One entry per line, fields separated by ';'. Field 2 is ignored and the entry
                // type is fixed at 3, so the line '12;abc;x;5' yields an entry built from 12,
                // 'abc', an empty string, 5 and 3. A line with too few fields, or with a
                // non-numeric field 0 or 3, throws out of execute to run().
                String[] stringReports = allreports.split("\n");
                for (String entry : stringReports) {
                    String[] fields = entry.split(";");
                    RemoteReportEntry re = new RemoteReportEntry(Long.valueOf(fields[0]), fields[1], "", Integer.valueOf(fields[3]), 3);
                    entries.add(re);
                }
                // With no entries only a message is shown; otherwise the report dialog is filled,
                // sized and brought to the front, both on the event thread.
                if (entries.isEmpty()) {
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            MainWindow.showMessage(MainWindow.language[88], MainWindow.language[217]);
                        }
                    });
                } else {
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            ((RemoteReportTableModel) MainWindow.remoteReportTable.getModel()).setDataVector(entries);
                            ((RemoteReportTableModel) MainWindow.remoteReportTable.getModel()).reportType = 3;
                            MainWindow.remoteDialog.setSize(MainWindow.remoteDialog.getPreferredSize());
                            MainWindow.remoteDialog.setLocationRelativeTo(MainWindow.jTabbedPane1);
                            MainWindow.remoteDialog.setVisible(true);
                            MainWindow.remoteDialog.toFront();
                        }
                    });
                }
            } catch (IOException ex) {
                disconnect();
                return false;
            }
            return true;
        }

        @Override
        public Boolean call() throws Exception {
            return execute();
        }
    }

    /**
     * Reads the delivery set from the server and pushes it into MainWindow; connect(true) queues
     * this after each fresh login.
     */
    static class GetDelSetTask extends CommandTask {

        GetDelSetTask() {
        }

        public Boolean execute() {
            try {
                ServiceMessage sm = ServiceMessage.getGetDelSet();
                HostConnection.connect();
                outputStream.write(sm.serialize());
                int attempts = 10;
                while (attempts-- > 0) {
                    try {
                        Thread.sleep(HostConnection.responseWait / 10);
                    } catch (InterruptedException ex) {
                    }
                    if (inputStream.available() > 0) {
                        break;
                    }
                    if (attempts == 0) {
                        disconnect();
                        return false;
                    }
                }
                byte[] bytes = new byte[inputStream.available()];
                inputStream.read(bytes);
                if (Arrays.equals(bytes, versionErrorBytes)) {
                    if (!versionErrorShown) {
                        MainWindow.showError(MainWindow.language[269], MainWindow.language[12]);
                        versionErrorShown = true;
                    }
                    disconnect();
                    return false;
                }
                versionErrorShown = false;
                sm = ServiceMessage.Deserialize(bytes);

                // NODATA clears the set. DELSET data is split on ';' with limit -1, so empty and
                // trailing items survive: 'a;;b;' gives a, empty, b, empty. Other reply types
                // change nothing but still return true.
                if (sm.getType() == ServiceMessageType.NODATA) {
                    MainWindow.clearDelSet();
                } else if (sm.getType() == ServiceMessageType.DELSET) {
                    LinkedList<String> delSet = new LinkedList<>();
                    delSet.addAll(Arrays.asList(new String(sm.getData()).split(";", -1)));
                    MainWindow.fillDelSet(delSet);
                }

                return true;

            } catch (IOException ex) {
                disconnect();
                return false;
            } catch (ClassNotFoundException ex) {
                return false;
            }
        }

        @Override
        public Boolean call() throws Exception {
            return execute();
        }
    }

    /**
     * Polls SMS sending progress; only an SMSPROGRESS reply updates MainWindow, decoded with the
     * platform charset.
     */
    static class ProgressTask extends CommandTask {

        ProgressTask() {
        }

        public Boolean execute() {
            try {
                ServiceMessage sm = ServiceMessage.getGetProgressMessage();
                HostConnection.connect();
                outputStream.write(sm.serialize());
                int attempts = 10;
                while (attempts-- > 0) {
                    try {
                        Thread.sleep(HostConnection.responseWait / 10);
                    } catch (InterruptedException ex) {
                    }
                    if (inputStream.available() > 0) {
                        break;
                    }
                    if (attempts == 0) {
                        disconnect();
                        return false;
                    }
                }
                byte[] bytes = new byte[inputStream.available()];
                inputStream.read(bytes);

                if (Arrays.equals(bytes, versionErrorBytes)) {
                    if (!versionErrorShown) {
                        MainWindow.showError(MainWindow.language[269], MainWindow.language[12]);
                        versionErrorShown = true;
                    }
                    disconnect();
                    return false;
                }
                versionErrorShown = false;
                sm = ServiceMessage.Deserialize(bytes);

                if (sm.getType() == ServiceMessageType.SMSPROGRESS) {
                    MainWindow.setSmsProgress(new String(sm.getData()));
                }

                return true;

            } catch (IOException ex) {
                disconnect();
                return false;
            } catch (ClassNotFoundException ex) {
                return false;
            }
        }

        @Override
        public Boolean call() throws Exception {
            return execute();
        }
    }

    public static void callDevices(String[] devices) {
        taskQueue.add(new CallDevicesTask(devices));
    }

    static class CallDevicesTask extends CommandTask {

        String[] devices;

        /**
         * Copies the array, so later edits by the caller do not change what this task sends.
         */
        public CallDevicesTask(String[] devices) {
            this.devices = new String[devices.length];
            System.arraycopy(devices, 0, this.devices, 0, devices.length);
        }

        public Boolean execute() {
            return HostConnection.sendAndAwait(ServiceMessage.getCallDevices(devices), MainWindow.language[187]);
        }

        @Override
        public Boolean call() throws Exception {
            return execute();
        }
    }

    public static void devRejected(String IMEI, boolean showError) {
        taskQueue.add(new DeviceRejectTask(IMEI, showError));
    }

    static class DeviceRejectTask extends CommandTask {

        String devImei;
        boolean showError;

        public DeviceRejectTask(String devImei, boolean showError) {
            this.devImei = devImei;
            this.showError = showError;
        }

        /**
         * The failure dialog text ends with the IMEI of the rejected device.
         */
        public Boolean execute() {
            return HostConnection.sendAndAwait(ServiceMessage.getDeviceRejected(devImei), MainWindow.language[183] + ": " + devImei);
        }

        @Override
        public Boolean call() throws Exception {
            return execute();
        }
    }

    static class FirmwareUpdateTask extends CommandTask {

        String[] imeis;
        byte[] firmware;
        String[] passwords;

        public FirmwareUpdateTask(String[] imeis, byte[] firmware, String[] passwords) {
            this.imeis = imeis;
            this.firmware = firmware;
            this.passwords = passwords;
        }

        public Boolean execute() {
            // ServiceMessage.getFirmwareUpdate takes the passwords before the firmware bytes, the
            // reverse of this constructor's order.
            return HostConnection.sendAndAwait(ServiceMessage.getFirmwareUpdate(imeis, passwords, firmware), MainWindow.language[92]);
        }

        @Override
        public Boolean call() throws Exception {
            return execute();
        }
    }

    public static void editDevice(Device device, Device oldDevice) {
        taskQueue.add(new EditDeviceTask(device, oldDevice));
    }

    /**
     * Queues a poll for server news; NewListTask also calls this itself after each report
     * notification, so pending notifications are fetched one per poll.
     */
    public static void checkNewDevices() {
        taskQueue.add(new NewListTask());
    }

    public static void removeDevice(ArrayList<Device> devices) {
        taskQueue.add(new RemoveDeviceTask(devices));
    }

    /**
     * Polls the server for pending news. The reply is either one serialized ServiceMessage naming
     * an event or plain text listing new devices, and it may arrive in several chunks.
     */
    static class NewListTask extends CommandTask {

        NewListTask() {
        }

            /**
             * After the first bytes arrive it keeps reading chunks and retries Deserialize on
             * everything gathered so far. A message that parses is dispatched by type and ends the
             * task. If parsing fails with ClassCastException or StreamCorruptedException it waits
             * briefly for more bytes; once nothing more is buffered the loop ends and the gathered
             * bytes are parsed as device-list text.
             */
            public Boolean execute() {
                ServiceMessage sm = ServiceMessage.getNewList();
                ArrayList<byte[]> byteMsgs = new ArrayList<>();
                int bytesLen = 0;
                try {
                    HostConnection.connect();
                    outputStream.write(sm.serialize());
                    int attempts = 10;
                    while (attempts-- > 0) {
                        try {
                            Thread.sleep(HostConnection.responseWait / 10);
                        } catch (InterruptedException ex) {
                        }
                        if (inputStream.available() > 0) {
                            break;
                        }
                        if (attempts == 0) {
                            disconnect();
                            return false;
                        }
                    }
                    // Each pass appends the newly buffered chunk; bytesLen tracks the total so
                    // concatChunks can size the combined array.
                    for (;;) {
                        if (inputStream.available() > 0) {
                            byte[] bytes = new byte[inputStream.available()];
                            inputStream.read(bytes);
                            byteMsgs.add(bytes);
                            bytesLen += bytes.length;
                        } else {
                            break;
                        }
                        try {
                            sm = ServiceMessage.Deserialize(concatChunks(byteMsgs, bytesLen));
                            // Report queries cover the window from 24 hours ago (86,400,000 ms) to
                            // two hours ahead (7,200,000 ms).
                            Calendar startPeriod = Calendar.getInstance();
                            Calendar endPeriod = Calendar.getInstance();
                            endPeriod.setTime(new Date(System.currentTimeMillis() + 7200000));
                            startPeriod.setTime(new Date(System.currentTimeMillis() - 86400000));
                            // The default case is listed first but matches only types not named
                            // below; they end the poll with no action.
                            switch (sm.getType()) {
                                default:
                                    return true;
                                // No news: tab 3 is disabled, and the selection moves to tab 0 if
                                // it was on it.
                                case NODATA:
                                    SwingUtilities.invokeLater(new Runnable() {

                                        @Override
                                        public void run() {
                                            MainWindow.jTabbedPane1.setEnabledAt(3, false);
                                            if (MainWindow.jTabbedPane1.getSelectedIndex() == 3) {
                                                MainWindow.jTabbedPane1.setSelectedIndex(0);
                                            }
                                        }
                                    });
                                    return true;
                                // Each report-ready case loads report type 0, 1, 2 or 3 for the
                                // window above, then queues another NewListTask so further pending
                                // news is fetched next.
                                case CALLREPORTREADY:
                                    DBHelper.getRemoteReport(startPeriod.getTime(), endPeriod.getTime(), 0);
                                    HostConnection.checkNewDevices();
                                    return true;
                                case UPDREPORTREADY:
                                    DBHelper.getRemoteReport(startPeriod.getTime(), endPeriod.getTime(), 1);
                                    HostConnection.checkNewDevices();
                                    return true;
                                case SETTINGSREPORTREADY:
                                    DBHelper.getRemoteReport(startPeriod.getTime(), endPeriod.getTime(), 2);
                                    HostConnection.checkNewDevices();
                                    return true;
                                case SMSREPORTREADY:
                                    DBHelper.getRemoteReport(startPeriod.getTime(), endPeriod.getTime(), 3);
                                    HostConnection.checkNewDevices();
                                    return true;
                                // This report is fetched from the server rather than through
                                // DBHelper, so a RawSmsReportTask is queued ahead of the next
                                // poll.
                                case RAWSMSREPORTREADY:
                                    HostConnection.getRawSmsReportReady();
                                    HostConnection.checkNewDevices();
                                    return true;
                                // The data is a run of records 'imei;size;settings;' where size
                                // counts the characters of the decoded settings text, so the
                                // settings may themselves contain ';'.
                                case DEVSETTINGSLOADED:
                                    String devStr;
                                    try {
                                        devStr = new String(sm.getData(), "UTF-8");
                                    } catch (UnsupportedEncodingException ex) {
                                        devStr = new String(sm.getData());
                                    }
                                    int i = 0;
                                    int len = devStr.length();
                                    // Loops while another ';' exists that is not the last
                                    // character. For '123;5;abcde;' (length 12): j=3, imei='123',
                                    // k=5, size=5, settings are characters 6 to 10 'abcde', and i
                                    // jumps to 5+5+2=12, where no ';' remains.
                                    while (devStr.indexOf(";", i) > 0 && (devStr.indexOf(";", i) != len - 1)) {
                                        int j = devStr.indexOf(";", i);
                                        String imei = devStr.substring(i, j);
                                        
                                        int k = devStr.indexOf(";", j + 1);
                                        int size = Integer.valueOf(devStr.substring(i + imei.length() + 1, k));
                                        String setstring = devStr.substring(k + 1, k + size + 1);

                                        i = k + size + 2;
                                        
                                        // Error answers only update the device's status with a
                                        // message; any other answer is saved to a file.
                                        if (Command.isErrorAnswer(setstring)) {
                                            if (Command.isErrorPassSetAns(setstring)) {
                                                MainWindow.updSettingsLoaded(imei, MainWindow.language[185], "", true);
                                            } else if (Command.isUnknownCommandError(setstring)) {
                                                MainWindow.updSettingsLoaded(imei, MainWindow.language[330], "", true);
                                            } else {
                                                MainWindow.updSettingsLoaded(imei, MainWindow.language[12] + ": " + setstring, "", true);
                                            }
                                        } else {
                                            // The target comes from saveLoadedSettings by IMEI,
                                            // and a directory gets '<imei>.atme' appended. An
                                            // existing file is deleted and the settings are
                                            // written in UTF-8; a write error reaches the outer
                                            // IOException handler, which disconnects.
                                            File saveFile = MainWindow.saveLoadedSettings.get(imei);
                                            if (saveFile.isDirectory()) {
                                                saveFile = new File(saveFile.getAbsolutePath() + "/" + imei + ".atme");
                                            }
                                            if (saveFile.exists()) {
                                                saveFile.delete();
                                            }
                                            try (FileOutputStream out = new FileOutputStream(saveFile)) {
                                                try {
                                                    out.write(setstring.getBytes("UTF-8"));
                                                } catch (UnsupportedEncodingException ex) {
                                                    out.write(setstring.getBytes());
                                                }
                                            }
                                            String path = saveFile.getAbsolutePath();
                                            MainWindow.updSettingsLoaded(imei, MainWindow.language[327], path, true);
                                        }
                                    }
                                    return true;
                            }
                        } catch (ClassCastException | StreamCorruptedException ex) {
                            int i = 7;
                            while (i-- > 0) {
                                try {
                                    Thread.sleep(pollInterval);
                                } catch (InterruptedException ex1) {
                                }
                                if (inputStream.available() > 0) {
                                    break;
                                }
                            }
                        }
                    }
                    byte[] allBytes = concatChunks(byteMsgs, bytesLen);
                    String[] reports = new String(allBytes).split("\n");
                    ArrayList<Object[]> rows = new ArrayList<>();
                    for (int i = 0; i < reports.length; i++) {
                        String[] fields = reports[i].split(";", -1);
                        String address = fields[2];
                        Boolean enabled = !fields[3].equals("-");
                        String description = fields[4];
                        boolean newdev = fields[5].equals("-");
                        // Values already in the table for this IMEI take precedence: a non-empty
                        // address, a non-null checkbox and the description replace those from the
                        // server, so a refresh keeps what is shown.
                        Object[] objs = ((NewDevsTableModel) MainWindow.newDevsTable.getModel()).getObject(fields[0]);
                        if (objs != null) {
                            address = (objs[4] == null || objs[4].toString().isEmpty()) ? address : objs[4].toString();
                            enabled = objs[5] == null ? enabled : (Boolean) objs[5];
                            description = objs[6].toString();
                        }
                        // Columns 2 and 3 carry the texts for the cells that ButtonColumn wires to
                        // addAction and rejAction below.
                        rows.add(new Object[]{
                            fields[0],
                            fields[1],
                            MainWindow.language[180],
                            MainWindow.language[4],
                            address,
                            enabled,
                            description,
                            newdev});
                    }
                    // Rows present: on the event thread tab 3 is enabled, the model is replaced
                    // and the button columns recreated on the new data. Scroll position and
                    // selected row indices are restored by index, so the same positions are
                    // selected even if the rows under them changed. The table lock is the one
                    // addAction and rejAction hold while reading a row.
                    if (!rows.isEmpty()) {
                        SwingUtilities.invokeLater(new Runnable() {

                            @Override
                            public void run() {
                                if (!MainWindow.jTabbedPane1.isEnabledAt(3)) {
                                    MainWindow.jTabbedPane1.setEnabledAt(3, true);
                                }
                                synchronized (MainWindow.newDevsTable) {
                                    int scroll = MainWindow.jScrollPane3.getVerticalScrollBar().getValue();
                                    int[] selectedRows = MainWindow.newDevsTable.getSelectedRows();
                                    ((NewDevsTableModel) MainWindow.newDevsTable.getModel()).setData(rows);
                                    new ButtonColumn(MainWindow.newDevsTable, addAction, 2, true);
                                    new ButtonColumn(MainWindow.newDevsTable, rejAction, 3, false);
                                    for (int i = 0; i < selectedRows.length; i++) {
                                        MainWindow.newDevsTable.addRowSelectionInterval(selectedRows[i], selectedRows[i]);
                                    }
                                    MainWindow.jScrollPane3.getVerticalScrollBar().setValue(scroll);
                                }
                            }
                        });
                    } else {
                        // No rows: tab 3 is disabled and left if it was selected.
                        SwingUtilities.invokeLater(new Runnable() {

                            @Override
                            public void run() {
                                MainWindow.jTabbedPane1.setEnabledAt(3, false);
                                if (MainWindow.jTabbedPane1.getSelectedIndex() == 3) {
                                    MainWindow.jTabbedPane1.setSelectedIndex(0);
                                }
                            }
                        });
                    }
                    return true;
                } catch (IOException ex) {
                    disconnect();
                    return false;
                } catch (ClassNotFoundException ex) {
                    return false;
                }
            }

        @Override
        public Boolean call() throws Exception {
            return execute();
        }
    }
    
    /**
     * Joins the chunks in order into one array of bytesLen bytes, so bytesLen must equal the sum
     * of the chunk lengths, as NewListTask keeps it. Chunks of 3 and 2 bytes with bytesLen 5 fill
     * bytes 0-2, then 3-4.
     */
    static private byte[] concatChunks(ArrayList<byte[]> byteMsgs, int bytesLen) {
        byte[] allBytes = new byte[bytesLen];
        int i = 0;
        for (byte[] chunk : byteMsgs) {
            System.arraycopy(chunk, 0, allBytes, i, chunk.length);
            i += chunk.length;
        }
        return allBytes;
    }

    /**
     * Approve button handler. The action command carries the row index as text. It reads the row
     * under the table lock, checks the address, and on success hides the row and records the
     * approval through DBHelper.
     */
    public static Action addAction = new AbstractAction() {

        @Override
        public void actionPerformed(ActionEvent e) {
            boolean error = false;
            int row;
            String imei, address, description, password, devType;
            Device dev;
            boolean tc65;
            boolean enabled;
            synchronized (MainWindow.newDevsTable) {
                row = Integer.valueOf(e.getActionCommand());
                imei = MainWindow.newDevsTable.getModel().getValueAt(row, 0).toString();
                dev = ((DeviceTableModel) MainWindow.devicesTable.getModel()).getDevice(imei);
                // In the description ';' becomes '.' and apostrophes are dropped; ';' is also the
                // field separator of the server's text replies in this class.
                description = MainWindow.newDevsTable.getModel().getValueAt(row, 4).toString().replace(";", ".").replace("'", "");
                password = MainWindow.newDevsTable.getModel().getValueAt(row, 1).toString();
                enabled = (Boolean) MainWindow.newDevsTable.getModel().getValueAt(row, NewDevsTableModel.CHECK);
                address = MainWindow.newDevsTable.getModel().getValueAt(row, 6).toString();
                System.out.println("address: " + address);
                // Column 7 decides both values: tc65 is true only for the language[189] text, and
                // devType is empty for that text or for language[190], otherwise the column text
                // itself.
                tc65 = MainWindow.newDevsTable.getModel().getValueAt(row, 7).equals(MainWindow.language[189]);
                devType = (MainWindow.newDevsTable.getModel().getValueAt(row, 7).equals(MainWindow.language[189])
                        || MainWindow.newDevsTable.getModel().getValueAt(row, 7).equals(MainWindow.language[190])) ? "" : MainWindow.newDevsTable.getModel().getValueAt(row, 7).toString();
                if (enabled && address != null && address.contains(":")) {
                    String ip = address.substring(0, address.indexOf(":"));
                    String port = address.substring(address.indexOf(":") + 1);
                    if (!Validation.isIP(ip, true)) {
                        error = true;
                    }
                    if (!Validation.isPort(port, true)) {
                        error = true;
                    }
                } else if (enabled && dev != null && dev.isIp() && (address == null || address.isEmpty())) {
                    address = dev.getIP().concat(":").concat(String.valueOf(dev.getPort()));
                } else if (!enabled && (address == null || address.isEmpty())) {
                    error = true;
                }
            }
            // On error the row stays visible and nothing is stored.
            if (error) {
                MainWindow.showError(MainWindow.language[263].concat(address), MainWindow.language[12]);
                return;
            }
            ((NewDevsTableModel) MainWindow.newDevsTable.getModel()).hideRow(row);
            DBHelper.deviceApproved(imei, password, description, enabled, address, tc65, dev, devType);
        }
    };
    /**
     * Reject button handler: hides the row under the table lock, then queues a DeviceRejectTask
     * for its IMEI.
     */
    public static Action rejAction = new AbstractAction() {

        @Override
        public void actionPerformed(ActionEvent e) {
            int row;
            String imei;
            synchronized (MainWindow.newDevsTable) {
                row = Integer.valueOf(e.getActionCommand());
                imei = MainWindow.newDevsTable.getModel().getValueAt(row, 0).toString();
                ((NewDevsTableModel) MainWindow.newDevsTable.getModel()).hideRow(row);
            }
            HostConnection.devRejected(imei, true);
        }
    };

    /**
     * Sends the edited and the previous device together, new one first, as one EDITDEVICE message.
     */
    static class EditDeviceTask extends CommandTask {

        Device device;
        Device oldDevice;

        public EditDeviceTask(Device device, Device oldDevice) {
            this.device = device;
            this.oldDevice = oldDevice;
        }

        public Boolean execute() {
            byte[] serialized;
            ArrayList<Device> list = new ArrayList<>();
            list.add(device);
            list.add(oldDevice);
            try {
                serialized = Device.serializeDevices(list);
            } catch (IOException ex) {
                ex.printStackTrace();
                MainWindow.showError(MainWindow.language[14] + ": " + device.getImei(), MainWindow.language[12]);
                return false;
            }
            // A failed send is retried only when the address changed; with an unchanged address a
            // failure still returns true. The requeue happens before run() counts the failure, so
            // a task that always fails is sent four times: at counts 0, 1 and 2 it requeues, at 3
            // it does not. Each failure shows the dialog.
            if (!HostConnection.sendAndAwait(new ServiceMessage(ServiceMessageType.EDITDEVICE, serialized.length, serialized), null)) {
                if (!oldDevice.getAddress().equals(device.getAddress())) {
                    if (!isExhausted()) {
                        HostConnection.taskQueue.add(this);
                    }
                    MainWindow.showError(MainWindow.language[317], MainWindow.language[12]);
                    return false;
                }
            }
            return true;
        }

        @Override
        public Boolean call() throws Exception {
            return execute();
        }
    }

    /**
     * Unregisters the given devices in one message. Every failed send requeues the task until it
     * is exhausted, and its dialogs go through the event thread.
     */
    static class RemoveDeviceTask extends CommandTask {

        private ArrayList<Device> oldDevices;

        public RemoveDeviceTask(ArrayList<Device> oldDevices) {
            this.oldDevices = oldDevices;
        }

        public Boolean execute() {
            byte[] serialized;
            try {
                serialized = Device.serializeDevices(oldDevices);
                if (!HostConnection.sendAndAwait(new ServiceMessage(ServiceMessageType.UNREGISTERDEVICE, serialized.length, serialized), null)) {
                    if (!isExhausted()) {
                        HostConnection.taskQueue.add(this);
                    }
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            MainWindow.showError(MainWindow.language[318], MainWindow.language[12]);
                        }
                    });
                    return false;
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        MainWindow.showError(MainWindow.language[20], MainWindow.language[12]);
                    }
                });
                return false;
            }
            return true;
        }

        @Override
        public Boolean call() throws Exception {
            return execute();
        }
    }

    /**
     * Consumes taskQueue forever. With the link down it first logs in, unless the task is itself a
     * LoginTask; after that login only LoginTask and NewListTask run at once, and any other task
     * is requeued untouched and runs on a later pass while connected. A failed login counts a
     * failure, and tasks other than NewListTask are requeued until exhausted or until loginResult
     * is REJECTED. NewListTask's result is stored and never retried.
     */
    @Override
    public void run() {
        for (;;) {
            try {
                CommandTask task = taskQueue.take();
                if (!connected) {
                    boolean result = false;
                    boolean login = task instanceof HostConnection.LoginTask;
                    boolean isNewListTask = task instanceof NewListTask;
                    // The short-circuit keeps a queued LoginTask from being preceded by an
                    // automatic login with the remembered credentials.
                    if (login || new HostConnection.LoginTask(loginUser, loginPassword, false).execute()) {
                        if (isNewListTask || login) {
                            result = task.call();
                            if (isNewListTask) {
                                newListResult = result;
                                task.markExhausted();
                            } else {
                                task.countFailure();
                            }
                        }
                    } else {
                        task.countFailure();
                    }
                    // loginResult is global, so a rejection by the automatic login above or by the
                    // task itself stops the requeue.
                    if (!isNewListTask && !result && (loginResult != REJECTED) && !task.isExhausted()) {
                        taskQueue.put(task);
                    }
                } else {
                    if (task instanceof NewListTask) {
                        newListResult = task.call();
                    } else {
                        task.call();
                    }
                    // Counted after every call whatever its result, so the self-requeueing tasks
                    // see their count grow with each pass and stop requeueing once it reaches
                    // three.
                    task.countFailure();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
