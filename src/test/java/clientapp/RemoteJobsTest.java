package clientapp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import reports.RemoteReportEntry;
import ui.InvalidBorder;

/** Firmware, remote settings, reading settings, commands, SMS and raw SMS (jobs 12-17). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RemoteJobsTest {

    // A, B and C are in the stand-in's new-devices file and count as connected once registered; D is not
    static final String A = "350000000000001", B = "350000000000002", C = "350000000000003", D = "359999999999999";

    static String t(int i) {
        return MainWindow.language[i];
    }

    @BeforeAll
    static void devices() throws Exception {
        Program.login();
        try (Connection c = Program.db(); Statement s = c.createStatement()) {
            s.executeUpdate("INSERT INTO devices (imei, description, ip, port, password, tc65) VALUES ('" + A + "', 'Boiler room', '127.0.0.1', 9001, '1111', 0), ('"
                    + B + "', 'Pump station', '127.0.0.1', 9002, '2222', 0), ('" + C + "', 'Water tower', '127.0.0.1', 9003, '3333', 1), ('"
                    + D + "', 'Field pump', '127.0.0.1', 9009, '9999', 0)");
        }
        Files.writeString(Path.of("pass/" + A + ".ini"), "1111\n");
        DeviceTableModel model = (DeviceTableModel) MainWindow.devicesTable.getModel();
        Program.waitFor(() -> model.getRowCount() == 4);
        for (String imei : new String[] {A, B, C}) {
            HostConnection.editDevice(model.getDevice(imei), model.getDevice(imei));
        }
        Program.waitFor(() -> Program.query("SELECT count(*) FROM devices WHERE state = 1").equals("3\n"));
    }

    /** A private field of a dialog. */
    static Object part(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void press(Object owner, String button) {
        SwingUtilities.invokeLater(((AbstractButton) part(owner, button))::doClick);
    }

    static boolean invalid(Object field) {
        return ((JComponent) field).getBorder() instanceof CompoundBorder b && b.getOutsideBorder() instanceof InvalidBorder;
    }

    static void select(String... imeis) throws Exception {
        Program.edt(() -> {
            JTable t = MainWindow.devicesTable;
            t.clearSelection();
            for (int r = 0; r < t.getRowCount(); r++) {
                if (List.of(imeis).contains(t.getModel().getValueAt(t.convertRowIndexToModel(r), 0))) {
                    t.addRowSelectionInterval(r, r);
                }
            }
        });
    }

    static void choose(JFileChooser chooser, File file) throws Exception {
        Program.waitFor(chooser::isShowing);
        Program.edt(() -> {
            chooser.setSelectedFile(file.getAbsoluteFile());
            chooser.approveSelection();
        });
    }

    /** Answers the service-password prompt by entering a password for the devices that have none. */
    static void enterPassword(String password, boolean remember) throws Exception {
        Program.waitFor(MainWindow.inputDialog::isShowing);
        Program.edt(() -> {
            MainWindow.enterRadio.doClick();
            MainWindow.inputField.setText(password);
            MainWindow.remBox.setSelected(remember);
        });
        Program.click("inputOkButton");
    }

    /** The rows of the remote report window as "type;imei;result". */
    static List<String> report() {
        RemoteReportTableModel m = (RemoteReportTableModel) MainWindow.remoteReportTable.getModel();
        List<String> rows = new ArrayList<>();
        for (int r = 0; r < m.getRowCount(); r++) {
            rows.add(((RemoteReportEntry) m.getData().get(r)).entryType + ";" + m.getValueAt(r, 1) + ";" + m.getValueAt(r, 3));
        }
        return rows;
    }

    static void waitForReport(String... rows) throws Exception {
        Program.waitFor(() -> MainWindow.remoteDialog.isShowing() && report().containsAll(List.of(rows)));
    }

    @Test
    @Order(12)
    void firmwareGoesToModemsWithTheirPasswordsAndTc65GetsTheOtapSms() throws Exception {
        Files.write(Path.of("firmware.bin"), new byte[] {1, 2, 3, 4});
        select(A, B);
        Program.click("updateDevice");
        choose((JFileChooser) Program.get("openConfFCh"), new File("firmware.bin"));
        enterPassword("0000", false);
        waitForReport("1;" + A + ";" + t(112), "1;" + B + ";" + t(185));
        assertEquals(A + ";2\n" + B + ";5\n", Program.query("SELECT imei, result FROM firm ORDER BY imei"));

        select(C);
        Program.click("updateDevice");
        Object upd = Program.get("updDialog");
        Program.waitFor(((Window) upd)::isShowing);
        press(upd, "sendButton");
        Program.waitFor(() -> invalid(part(upd, "urlField")));
        Program.edt(() -> ((JTextComponent) part(upd, "urlField")).setText("http://127.0.0.1/app.jad"));
        press(upd, "sendButton");
        Program.waitFor(() -> t(283).equals(((JLabel) Program.get("smsProgrLabel")).getText()) && ((Window) Program.get("mainFrame")).isShowing());
        assertFalse(((Window) upd).isShowing());
        waitForReport("3;" + C + ";" + t(195));
        assertEquals(C + ";1\n", Program.query("SELECT imei, result FROM sms"));
    }

    @Test
    @Order(13)
    void aSettingsFileGoesToDevicesOfOneType() throws Exception {
        Files.writeString(Path.of("remote.atm"), "apn=internet%%%");
        select(A, C);
        Program.click("remoteSettings");
        Program.waitFor(() -> ((Window) Program.get("errorDialog")).isShowing());
        assertTrue(((JLabel) Program.get("statusLabel2")).getText().contains(t(2)));
        Program.click("errOk");

        select(A, B);
        Program.click("remoteSettings");
        choose((JFileChooser) Program.get("openConfFCh"), new File("remote.atm"));
        enterPassword("2222", true);
        waitForReport("2;" + A + ";" + t(112), "2;" + B + ";" + t(112));
        assertEquals(A + ";0\n" + B + ";0\n", Program.query("SELECT imei, result FROM `set` ORDER BY imei"));
        assertEquals("2222", Files.readString(Path.of("pass/" + B + ".ini")).trim());
    }

    @Test
    @Order(14)
    void settingsAreReadIntoAtmeFilesWithProgress() throws Exception {
        File folder = Files.createDirectories(Path.of("loaded")).toFile();
        select(A, B);
        Program.click("loadSettings");
        choose(MainWindow.saveConfFCh, folder);
        Program.waitFor(() -> MainWindow.scp != null && MainWindow.scp.getCompleteCount() == 2);
        assertEquals(t(328) + " 2/2", MainWindow.scp.getTitle());
        TableModel rows = (TableModel) part(MainWindow.scp, "tableModel");
        for (int r = 0; r < 2; r++) {
            assertEquals(t(327), rows.getValueAt(r, 2));
            assertTrue(rows.getValueAt(r, 3).toString().endsWith(rows.getValueAt(r, 0) + ".atme"));
        }
        // the settings sent in job 13 come back
        assertEquals("apn=internet%%%", Files.readString(Path.of("loaded/" + A + ".atme")));
        assertEquals("apn=internet%%%", Files.readString(Path.of("loaded/" + B + ".atme")));
    }

    @Test
    @Order(15)
    void aCommandIsAnsweredInTheReportAndExported() throws Exception {
        select(A, D);
        Program.click("sendCommand");
        Program.waitFor(() -> ((Window) Program.get("sendCommandDialog")).isShowing());
        Object dialog = Program.get("sendCommandDialog");
        Program.edt(() -> ((JComboBox<?>) part(dialog, "commandTypeCombo")).setSelectedIndex(5)); // CSQ
        press(dialog, "sendCommand");
        Program.waitFor(() -> MainWindow.crd != null && MainWindow.crd.getCompleteCount() == 2);
        TableModel m = MainWindow.crd.commandsTable.getModel();
        Program.waitFor(() -> m.getRowCount() == 2);
        for (int r = 0; r < 2; r++) {
            String result = m.getValueAt(r, 6).toString();
            assertTrue(m.getValueAt(r, 0).equals(A) ? result.endsWith("(20)") : result.equals(t(382)), result);
        }
        assertEquals(A + ";1;14\n" + D + ";0;14\n", Program.query("SELECT imei, ans_date > 0, command_id FROM commands ORDER BY imei"));

        press(MainWindow.crd, "commandsToExcelButton");
        choose(MainWindow.saveConfFCh, new File("commands.xls"));
        Program.waitFor(() -> jxl.Workbook.getWorkbook(new File("commands.xls")).getSheet(0).findCell(D) != null);
        press(MainWindow.crd, "commandsToXmlButton");
        choose(MainWindow.saveConfFCh, new File("commands.xml"));
        Program.waitFor(() -> Files.readString(Path.of("commands.xml")).contains("<imei>" + A + "</imei>"));
        assertTrue(Files.readString(Path.of("commands.xml")).contains("<result>" + t(382) + "</result>"));
    }

    @Test
    @Order(16)
    void anSmsTemplateGoesToDevicesWithProgress() throws Exception {
        select(A, B);
        Program.click("smsATM");
        Object sms = Program.get("smsATMDialog");
        Program.waitFor(((Window) sms)::isShowing);
        JTextComponent text = (JTextComponent) part(sms, "smsField");
        Program.edt(() -> text.setText(""));
        press(sms, "sendButton");
        Program.waitFor(() -> invalid(text));
        assertTrue(((Window) sms).isShowing());

        Program.edt(() -> ((JComboBox<?>) part(sms, "templateCombo")).setSelectedIndex(1));
        assertEquals("STATUS", text.getText());
        press(sms, "sendButton");
        JLabel progress = (JLabel) Program.get("smsProgrLabel");
        Program.waitFor(() -> progress.getText().startsWith(t(281).substring(0, t(281).indexOf("..."))) && ((Window) Program.get("mainFrame")).isShowing());
        Program.waitFor(() -> t(283).equals(progress.getText()));
        waitForReport("3;" + A + ";" + t(195), "3;" + B + ";" + t(195));
        assertEquals(A + ";1\n" + B + ";1\n" + C + ";1\n", Program.query("SELECT imei, result FROM sms ORDER BY imei"));
    }

    @Test
    @Order(17)
    void aRawSmsIsSentAndItsReportShown() throws Exception {
        select(A, D);
        Program.handle("showRawSmsDialog", new MouseEvent((JLabel) Program.get("rawSmsBut"), MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
        Object raw = Program.get("rawSmsDialog");
        Program.waitFor(((Window) raw)::isShowing);
        JTextComponent text = (JTextComponent) part(raw, "smsField");
        Program.edt(() -> text.setText("00 11"));
        press(raw, "sendButton");
        Program.waitFor(() -> invalid(text));
        assertTrue(((Window) raw).isShowing());

        Program.edt(() -> text.setText("0001000B915121551532F400000CC8329BFD065DDF72363904"));
        press(raw, "sendButton");
        waitForReport("3;" + A + ";" + t(195), "3;" + D + ";" + t(194));
        assertFalse(((Window) raw).isShowing());
    }
}
