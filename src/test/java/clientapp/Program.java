package clientapp;

import java.awt.AWTEvent;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.text.JTextComponent;

import ui.InvalidBorder;

/**
 * The program as a user starts it from app/ (the tests' working directory is a copy of it): the
 * channel-server and serial-device stand-ins are started first, then MainWindow.main, and the licence
 * is accepted in its dialog. Every job test shares this one window.
 */
final class Program {

    static final String ROOT = "../..";
    static final String SERIAL_IMEI = "351111111111111";
    private static boolean started;
    static String licenseShown;

    static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        started = true;
        for (String f : new String[] {"serv/license.ini", "lang/selected.ini", "serv/lastuser.ini", "serv/lastfile.ini", "serv/columns.ini", "serv/search.ini"}) {
            Files.deleteIfExists(Path.of(f));
        }
        try (Connection c = db(); Statement s = c.createStatement()) {
            for (String t : new String[] {"devices", "commands", "devactions", "gprs", "calls", "firm", "`set`", "sms"}) {
                s.executeUpdate("DELETE FROM " + t);
            }
        }
        Process server = new ProcessBuilder("java", "-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
                ROOT + "/stubs/ChannelServerStub.java", "7777", "operator", "operpass", ROOT + "/stubs/new-devices.txt",
                "11,12.13,14.15,16", "irzclient", "irzpass").redirectErrorStream(true).redirectOutput(new File("server.log")).start();
        Process serial = new ProcessBuilder("python3", ROOT + "/stubs/serial_device.py", SERIAL_IMEI).redirectErrorStream(true).redirectOutput(new File("serial.log")).start();
        // the next test class's JVM starts its own stand-ins on the same port and link
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            server.destroy();
            serial.destroy();
            try {
                server.waitFor();
                serial.waitFor();
            } catch (InterruptedException e) {
                // the JVM ends anyway
            }
        }));
        waitFor(() -> { try (Socket s = new Socket("127.0.0.1", 7777)) { return true; } catch (Exception e) { return false; } });
        waitFor(() -> new File("COM5").exists());

        MainWindow.main(new String[0]);
        waitFor(() -> MainWindow.mw != null && ((java.awt.Window) get("licenseDialog")).isVisible());
        licenseShown = ((JTextComponent) get("licenseText")).getText();
        click("licenseBox");
        click("licenseOk");
        waitFor(() -> !((java.awt.Window) get("licenseDialog")).isVisible() && MainWindow.mw.isVisible());
    }

    /** Gives each language slot its number ("L" + i), for tests of the texts without the window. */
    static void numberedLabels() {
        MainWindow.language = new String[401];
        for (int i = 0; i < MainWindow.language.length; i++) {
            MainWindow.language[i] = "L" + i;
        }
    }

    /** Logs in with the stand-in's account and the database account, as the login panel does. */
    static synchronized void login() throws Exception {
        start();
        if (!MainWindow.loginPanel.isVisible()) {
            return;
        }
        type("nameField", "operator");
        type("passField", "operpass");
        type("sqlNameField", "irzclient");
        type("sqlPassField", "irzpass");
        click("enterButton");
        waitFor(() -> !MainWindow.loginPanel.isVisible());
    }

    static Object get(String name) {
        try {
            Field f = MainWindow.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(MainWindow.mw);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A private field of a dialog or class (get reads MainWindow's only). */
    static Object field(Object owner, String name) {
        try {
            Field f = (owner instanceof Class<?> c ? c : owner.getClass()).getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void type(String field, String text) throws Exception {
        edt(() -> ((JTextComponent) get(field)).setText(text));
    }

    static String text(String field) {
        Object c = get(field);
        return c instanceof JPasswordField p ? new String(p.getPassword()) : ((JTextComponent) c).getText();
    }

    /** Clicks a button later on the event thread, so a modal dialog it opens does not block the test. */
    static void click(String button) {
        SwingUtilities.invokeLater(() -> ((AbstractButton) get(button)).doClick());
    }

    /** Clicks a dialog's own button later on the event thread. */
    static void click(Object owner, String button) {
        SwingUtilities.invokeLater(((AbstractButton) field(owner, button))::doClick);
    }

    /** Whether a field (a component or the name of MainWindow's) has the red invalid border. */
    static boolean invalid(Object field) {
        return ((JComponent) (field instanceof String name ? get(name) : field)).getBorder() instanceof CompoundBorder b
                && b.getOutsideBorder() instanceof InvalidBorder;
    }

    /** Whether a window (or MainWindow's window of that name) is shown. */
    static boolean showing(Object window) {
        return ((Window) (window instanceof String name ? get(name) : window)).isShowing();
    }

    /** The view row of a device in the device table, or -1. */
    static int row(String imei) {
        JTable t = MainWindow.devicesTable;
        for (int i = 0; i < t.getRowCount(); i++) {
            if (imei.equals(t.getModel().getValueAt(t.convertRowIndexToModel(i), 0))) {
                return i;
            }
        }
        return -1;
    }

    /** Selects the devices in the device table once they are all shown. */
    static void select(String... imeis) throws Exception {
        waitFor(() -> java.util.Arrays.stream(imeis).allMatch(i -> row(i) >= 0));
        edt(() -> {
            MainWindow.devicesTable.clearSelection();
            for (String imei : imeis) {
                MainWindow.devicesTable.addRowSelectionInterval(row(imei), row(imei));
            }
        });
    }

    /** Answers the file chooser (or MainWindow's chooser of that name) the handler opens, and waits for the file to have content. */
    static Path choose(Object chooser, File file) throws Exception {
        JFileChooser c = (JFileChooser) (chooser instanceof String name ? get(name) : chooser);
        File f = file.getAbsoluteFile();
        f.getParentFile().mkdirs();
        waitFor(c::isShowing);
        edt(() -> { c.setSelectedFile(f); c.approveSelection(); });
        waitFor(() -> f.length() > 0);
        // the export may still be writing: the file is read once its length holds still
        for (long length = -1; length != f.length(); Thread.sleep(300)) {
            length = f.length();
        }
        return f.toPath();
    }

    /** Answers the service-password prompt by entering a password for the devices that have none. */
    static void enterPassword(String password, boolean remember) throws Exception {
        waitFor(MainWindow.inputDialog::isShowing);
        edt(() -> {
            MainWindow.enterRadio.doClick();
            MainWindow.inputField.setText(password);
            MainWindow.remBox.setSelected(remember);
        });
        click("inputOkButton");
    }

    /** Calls a handler later on the event thread, as its control's listener would. */
    static void handle(String handler, AWTEvent event) {
        SwingUtilities.invokeLater(() -> {
            try {
                Method m = MainWindow.class.getDeclaredMethod(handler, event.getClass());
                m.setAccessible(true);
                m.invoke(MainWindow.mw, event);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    interface Check {
        boolean holds() throws Exception;
    }

    /** Waits up to 30 s for the condition; a condition that throws counts as not yet. */
    static void waitFor(Check condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            try {
                if (condition.holds()) {
                    return;
                }
            } catch (Exception e) {
                // not yet
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out");
    }

    static Connection db() throws Exception {
        return DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/irzserver", "root", "");
    }

    /** Puts fixture devices into `devices` (rows already there stay): the columns, then each row's values separated by ";". */
    static void devices(String columns, String... rows) throws Exception {
        try (Connection c = db(); PreparedStatement p = c.prepareStatement("INSERT IGNORE INTO devices (" + columns + ") VALUES (?"
                + ", ?".repeat(columns.split(",").length - 1) + ")")) {
            for (String row : rows) {
                String[] values = row.split(";");
                for (int i = 0; i < values.length; i++) {
                    p.setString(i + 1, values[i]);
                }
                p.executeUpdate();
            }
        }
    }

    static void sql(String... statements) throws Exception {
        try (Connection c = db(); Statement s = c.createStatement()) {
            for (String q : statements) {
                s.executeUpdate(q);
            }
        }
    }

    static String query(String sql) throws Exception {
        try (Connection c = db(); Statement s = c.createStatement(); ResultSet r = s.executeQuery(sql)) {
            StringBuilder b = new StringBuilder();
            while (r.next()) {
                for (int i = 1; i <= r.getMetaData().getColumnCount(); i++) {
                    b.append(i > 1 ? ";" : "").append(r.getString(i));
                }
                b.append('\n');
            }
            return b.toString();
        }
    }
}
