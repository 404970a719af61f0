package clientapp;

import java.awt.AWTEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.AbstractButton;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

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
                "11,12.13,14.15,16", "irzclient", "irzpass").inheritIO().start();
        Process serial = new ProcessBuilder("python3", ROOT + "/stubs/serial_device.py", SERIAL_IMEI).inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> { server.destroy(); serial.destroy(); }));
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
