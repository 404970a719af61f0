/*
 * Drives the one shared main window through firmware updates, remote settings, reading settings
 * back, commands, SMS and raw SMS, checking what the report windows show and which rows reach the
 * database tables. One @BeforeAll logs in, inserts four fixture devices and registers A, B and C
 * so that the server side marks them connected, while D stays unconnected. The tests run in @Order
 * sequence and build on each other: job 13 stores B's password and sends the settings that job 14
 * reads back, and job 18 relies on that stored password. Each step presses controls through
 * Program, answers choosers and prompts, and polls with waitFor until a report, table or file
 * reaches the expected state.
 */
package clientapp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import reports.CommandReportEntry;
import reports.RemoteReportEntry;

/** Firmware, remote settings, reading settings, commands, SMS and raw SMS (jobs 12-17). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RemoteJobsTest {

    // A, B and C are in the stand-in's new-devices file and count as connected once registered; D is not
    static final String A = "350000000000001", B = "350000000000002", C = "350000000000003", D = "359999999999999";

    /**
     * Expected texts are read from the language array MainWindow loaded, so the assertions hold
     * whichever language file is selected.
     */
    static String t(int i) {
        return MainWindow.language[i];
    }

    @BeforeAll
    static void fixture() throws Exception {
        // Program.login starts the program only once per JVM and returns at once when the login
        // panel is already hidden.
        Program.login();
        // INSERT IGNORE leaves any existing row with the same key as it is; C is the only device
        // with tc65 set to 1, which sends it down the SMS path in job 12.
        Program.devices("imei, description, ip, port, password, tc65", A + ";Boiler room;127.0.0.1;9001;1111;0", B + ";Pump station;127.0.0.1;9002;2222;0",
                C + ";Water tower;127.0.0.1;9003;3333;1", D + ";Field pump;127.0.0.1;9009;9999;0");
        // Only A has a stored password beforehand, so the password prompt in job 12 concerns B
        // alone.
        Files.writeString(Path.of("pass/" + A + ".ini"), "1111\n");
        DeviceTableModel model = (DeviceTableModel) MainWindow.devicesTable.getModel();
        // The table model fills from the database in the background; exactly 4 rows relies on
        // Program.start having emptied devices, leaving only these four.
        Program.waitFor(() -> model.getRowCount() == 4);
        for (String imei : new String[] {A, B, C}) {
            // Each device is passed as both its old and its new record, unchanged; the wait below
            // shows that this leads to state 1 for exactly these three.
            HostConnection.editDevice(model.getDevice(imei), model.getDevice(imei));
        }
        // query ends every row with a newline, so a count of three reads "3\n".
        Program.waitFor(() -> Program.query("SELECT count(*) FROM devices WHERE state = 1").equals("3\n"));
    }

    /** The rows of the remote report window as "type;imei;result". */
    static List<String> report() {
        RemoteReportTableModel m = (RemoteReportTableModel) MainWindow.remoteReportTable.getModel();
        List<String> rows = new ArrayList<>();
        for (int r = 0; r < m.getRowCount(); r++) {
            // The entry type is taken from the entry itself because no column shows it; column 1
            // is the IMEI and column 3 the result text, giving rows such as "1;<A>;<text of slot
            // 112>".
            rows.add(((RemoteReportEntry) m.getData().get(r)).entryType + ";" + m.getValueAt(r, 1) + ";" + m.getValueAt(r, 3));
        }
        return rows;
    }

    static void waitForReport(String... rows) throws Exception {
        // containsAll ignores order and extra rows, so rows left from earlier jobs do not stop the
        // wait.
        Program.waitFor(() -> MainWindow.remoteDialog.isShowing() && report().containsAll(List.of(rows)));
    }

    @Test
    @Order(12)
    void firmwareGoesToModemsWithTheirPasswordsAndTc65GetsTheOtapSms() throws Exception {
        // The content is never checked, only where the file goes and the per-device results, so
        // four bytes are enough.
        Files.write(Path.of("firmware.bin"), new byte[] {1, 2, 3, 4});
        Program.select(A, B);
        Program.click("updateDevice");
        Program.choose("openConfFCh", new File("firmware.bin"));
        // B is the only selected device without a stored password; remember is false, so no pass
        // file is written for B and job 13 is prompted for it again.
        Program.enterPassword("0000", false);
        // Type 1 rows are firmware entries; A ends with code 2 (slot 112) and B with code 5 (slot
        // 185), matching the codes stored in firm.
        waitForReport("1;" + A + ";" + t(112), "1;" + B + ";" + t(185));
        assertEquals(A + ";2\n" + B + ";5\n", Program.query("SELECT imei, result FROM firm ORDER BY imei"));

        Program.select(C);
        // C has tc65 set, so the update opens updDialog instead of a file chooser.
        Program.click("updateDevice");
        Object upd = Program.get("updDialog");
        Program.waitFor(() -> Program.showing(upd));
        // Sending with the URL still empty must mark urlField invalid and keep the dialog open.
        Program.click(upd, "sendButton");
        Program.waitFor(() -> Program.invalid(Program.field(upd, "urlField")));
        Program.edt(() -> ((JTextComponent) Program.field(upd, "urlField")).setText("http://127.0.0.1/app.jad"));
        Program.click(upd, "sendButton");
        // Success shows as the progress frame holding the completion text of slot 283, and the
        // update dialog having closed.
        Program.waitFor(() -> t(283).equals(((JLabel) Program.get("smsProgrLabel")).getText()) && Program.showing("smsProgressFrame"));
        assertFalse(Program.showing(upd));
        // C's firmware goes out by SMS, so its report row is type 3 with code 1 (slot 195), and
        // sms gets C with result 1.
        waitForReport("3;" + C + ";" + t(195));
        assertEquals(C + ";1\n", Program.query("SELECT imei, result FROM sms"));
    }

    @Test
    @Order(13)
    void aSettingsFileGoesToDevicesOfOneType() throws Exception {
        // The text is kept as written; job 14 expects exactly the same text back from A and B.
        Files.writeString(Path.of("remote.atm"), "apn=internet%%%");
        // A and C differ in tc65, so sending one settings file to both is refused with the error
        // dialog, whose status text contains slot 2.
        Program.select(A, C);
        Program.click("remoteSettings");
        Program.waitFor(() -> Program.showing("errorDialog"));
        assertTrue(((JLabel) Program.get("statusLabel2")).getText().contains(t(2)));
        // errOk closes the error dialog before the next selection.
        Program.click("errOk");

        Program.select(A, B);
        Program.click("remoteSettings");
        Program.choose("openConfFCh", new File("remote.atm"));
        // B is the one device of A and B without a stored password; remember is true, so 2222 is
        // written to B's pass file, checked below.
        Program.enterPassword("2222", true);
        // Type 2 entries with code 0 map to slot 112, matching result 0 in `set` for both devices.
        waitForReport("2;" + A + ";" + t(112), "2;" + B + ";" + t(112));
        assertEquals(A + ";0\n" + B + ";0\n", Program.query("SELECT imei, result FROM `set` ORDER BY imei"));
        assertEquals("2222", Files.readString(Path.of("pass/" + B + ".ini")).trim());
    }

    @Test
    @Order(14)
    void settingsAreReadIntoAtmeFilesWithProgress() throws Exception {
        // The chooser is answered with a folder, into which one .atme file per device is written.
        File folder = Files.createDirectories(Path.of("loaded")).toFile();
        Program.select(A, B);
        Program.click("loadSettings");
        Program.choose(MainWindow.saveConfFCh, folder);
        // scp is created by the handler, so it may still be null when the wait starts; the wait
        // ends once both devices are complete.
        Program.waitFor(() -> MainWindow.scp != null && MainWindow.scp.getCompleteCount() == 2);
        // The title is the slot 328 text followed by completed/total, here 2/2.
        assertEquals(t(328) + " 2/2", MainWindow.scp.getTitle());
        TableModel rows = (TableModel) Program.field(MainWindow.scp, "tableModel");
        for (int r = 0; r < 2; r++) {
            // Column 2 holds each row's status (slot 327) and column 3 the written path, which
            // ends with that row's IMEI from column 0 plus .atme.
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
        // D has a device row but is not connected, so its command gets no answer.
        Program.select(A, D);
        Program.click("sendCommand");
        Program.waitFor(() -> Program.showing("sendCommandDialog"));
        Object dialog = Program.get("sendCommandDialog");
        Program.edt(() -> ((JComboBox<?>) Program.field(dialog, "commandTypeCombo")).setSelectedIndex(5)); // CSQ
        Program.click(dialog, "sendCommand");
        // The completion count of 2 counts both devices, answered or not.
        Program.waitFor(() -> MainWindow.crd != null && MainWindow.crd.getCompleteCount() == 2);
        TableModel m = MainWindow.crd.commandsTable.getModel();
        // Rows can appear after the count is reached, hence a second wait.
        Program.waitFor(() -> m.getRowCount() == 2);
        for (int r = 0; r < 2; r++) {
            String result = m.getValueAt(r, 6).toString();
            // A's answered result ends with "(20)" while unanswered D shows slot 382; the result
            // text is the assertion message.
            assertTrue(m.getValueAt(r, 0).equals(A) ? result.endsWith("(20)") : result.equals(t(382)), result);
        }
        // ans_date > 0 gives 1 for answered A and 0 for D; both rows carry command_id 14, the id
        // stored for the type chosen at index 5.
        assertEquals(A + ";1;14\n" + D + ";0;14\n", Program.query("SELECT imei, ans_date > 0, command_id FROM commands ORDER BY imei"));

        Program.click(MainWindow.crd, "commandsToExcelButton");
        Program.choose(MainWindow.saveConfFCh, new File("commands.xls"));
        // The workbook may still be incomplete when first read; that read then throws, which
        // waitFor counts as not yet.
        Program.waitFor(() -> jxl.Workbook.getWorkbook(new File("commands.xls")).getSheet(0).findCell(D) != null);
        Program.click(MainWindow.crd, "commandsToXmlButton");
        Program.choose(MainWindow.saveConfFCh, new File("commands.xml"));
        // The XML export is checked for A's IMEI element and, below, for D's unanswered result
        // text.
        Program.waitFor(() -> Files.readString(Path.of("commands.xml")).contains("<imei>" + A + "</imei>"));
        assertTrue(Files.readString(Path.of("commands.xml")).contains("<result>" + t(382) + "</result>"));

        // a free-text command left empty goes out as a bare line end
        Program.select(A);
        Program.click("sendCommand");
        Program.waitFor(() -> Program.showing("sendCommandDialog"));
        Object free = Program.get("sendCommandDialog");
        // Index 3 is sent with its text field left untouched, that is empty.
        Program.edt(() -> ((JComboBox<?>) Program.field(free, "commandTypeCombo")).setSelectedIndex(3));
        Program.click(free, "sendCommand");
        // The stored command is CR LF alone, so the query renders A's IMEI, a separator and
        // "\r\n", under command_id 0.
        Program.waitFor(() -> Program.query("SELECT imei, command FROM commands WHERE command_id = 0").equals(A + ";\r\n"));
    }

    @Test
    @Order(16)
    void anSmsTemplateGoesToDevicesWithProgress() throws Exception {
        Program.select(A, B);
        Program.click("smsATM");
        Object sms = Program.get("smsATMDialog");
        Program.waitFor(() -> Program.showing(sms));
        JTextComponent text = (JTextComponent) Program.field(sms, "smsField");
        // An empty text must be refused with the invalid border and the dialog left open, so no
        // SMS goes out.
        Program.edt(() -> text.setText(""));
        Program.click(sms, "sendButton");
        Program.waitFor(() -> Program.invalid(text));
        assertTrue(Program.showing(sms));

        // Template index 1 fills the text field with STATUS.
        Program.edt(() -> ((JComboBox<?>) Program.field(sms, "templateCombo")).setSelectedIndex(1));
        assertEquals("STATUS", text.getText());
        Program.click(sms, "sendButton");
        JLabel progress = (JLabel) Program.get("smsProgrLabel");
        // Only the part of slot 281 before its "..." is compared, since the rest of the progress
        // text changes while sending; slot 283 follows when done.
        Program.waitFor(() -> progress.getText().startsWith(t(281).substring(0, t(281).indexOf("..."))) && Program.showing("smsProgressFrame"));
        Program.waitFor(() -> t(283).equals(progress.getText()));
        waitForReport("3;" + A + ";" + t(195), "3;" + B + ";" + t(195));
        // C's row from job 12 is still in sms, so three rows are expected.
        assertEquals(A + ";1\n" + B + ";1\n" + C + ";1\n", Program.query("SELECT imei, result FROM sms ORDER BY imei"));
    }

    @Test
    @Order(17)
    void aRawSmsIsSentAndItsReportShown() throws Exception {
        Program.select(A, D);
        // rawSmsBut is a JLabel, so its handler is called directly with a synthetic single click
        // instead of a button press.
        Program.handle("showRawSmsDialog", new MouseEvent((JLabel) Program.get("rawSmsBut"), MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
        Object raw = Program.get("rawSmsDialog");
        Program.waitFor(() -> Program.showing(raw));
        JTextComponent text = (JTextComponent) Program.field(raw, "smsField");
        // A short hex text is refused: the field gets the invalid border and the dialog stays
        // open.
        Program.edt(() -> text.setText("00 11"));
        Program.click(raw, "sendButton");
        Program.waitFor(() -> Program.invalid(text));
        assertTrue(Program.showing(raw));

        // With a complete hex message, A's row shows code 1 (slot 195), unconnected D's code 0
        // (slot 194), and the dialog closes.
        Program.edt(() -> text.setText("0001000B915121551532F400000CC8329BFD065DDF72363904"));
        Program.click(raw, "sendButton");
        waitForReport("3;" + A + ";" + t(195), "3;" + D + ";" + t(194));
        assertFalse(Program.showing(raw));
    }

    @Test
    @Order(18)
    void devicesSkippedForWantOfAPasswordTakeNoOtherDevicesPassword() throws Exception {
        // B's password is stored (job 13), A's is not: skipping A sends B alone, with B's password
        Files.delete(Path.of("pass/" + A + ".ini"));
        // Emptying firm and `set` lets the checks below expect B's row alone.
        Program.sql("DELETE FROM firm", "DELETE FROM `set`");
        Program.select(A, B);
        Program.click("updateDevice");
        Program.choose("openConfFCh", new File("firmware.bin"));
        Program.waitFor(MainWindow.inputDialog::isShowing);
        // Pressing OK without choosing to enter a password skips the devices without one, here A.
        Program.click("inputOkButton");
        // B now gets code 2, not the 5 it got in job 12 with the entered 0000, and A gets no row.
        Program.waitFor(() -> Program.query("SELECT imei, result FROM firm").equals(B + ";2\n"));

        Program.select(A, B);
        Program.click("remoteSettings");
        Program.choose("openConfFCh", new File("remote.atm"));
        Program.waitFor(MainWindow.inputDialog::isShowing);
        Program.click("inputOkButton");
        Program.waitFor(() -> Program.query("SELECT imei, result FROM `set`").equals(B + ";0\n"));

        // cancelling the prompt of a save into a folder leaves the chooser for single files again
        Program.select(A, B);
        // A's pass file was deleted above, so answering the chooser with a folder brings the
        // password prompt.
        Program.click("loadSettings");
        Program.waitFor(MainWindow.saveConfFCh::isShowing);
        Program.edt(() -> { MainWindow.saveConfFCh.setSelectedFile(Path.of("loaded").toAbsolutePath().toFile()); MainWindow.saveConfFCh.approveSelection(); });
        Program.waitFor(MainWindow.inputDialog::isShowing);
        Program.click("inputCancelButton");
        Program.waitFor(() -> !MainWindow.inputDialog.isShowing());
        // The mode is read on the event thread, where the chooser is changed.
        Program.edt(() -> assertEquals(javax.swing.JFileChooser.FILES_AND_DIRECTORIES, MainWindow.saveConfFCh.getFileSelectionMode()));
    }

    @Test
    @Order(19)
    void theCommandReportPollWaitsOutALostDatabaseAndTheListRefreshesAgain() throws Exception {
        // refreshPeriod is static in DBHelper, so it is saved here and restored below for the rest
        // of this JVM.
        int period = (Integer) Program.field(DBHelper.class, "refreshPeriod");
        // The private method is looked up by its exact parameter type, ArrayList.
        java.lang.reflect.Method poll = DBHelper.class.getDeclaredMethod("startCommandRefresh", ArrayList.class);
        poll.setAccessible(true);
        DBHelper.setRefreshPeriod(100); // the poll runs in 200 ms, before the list's reconnect
        // One queued CSQ-type entry (command_id 14) for A gives the poll something to check.
        poll.invoke(null, new ArrayList<>(List.of(new CommandReportEntry(0, 14, new byte[0], 0, new byte[0], false, 1, 0, 0, A, "", ""))));
        DBHelper.disconnect(); // as a database error does
        // One second spans several poll periods while the connection is gone.
        Thread.sleep(1000);
        DBHelper.setRefreshPeriod(period);
        Program.sql("UPDATE devices SET description = 'Boiler house' WHERE imei = '" + A + "'");
        DeviceTableModel model = (DeviceTableModel) MainWindow.devicesTable.getModel();
        // A description changed straight in the database reaching the table shows that the device
        // list refreshes again after the lost connection.
        Program.waitFor(() -> "Boiler house".equals(model.getDevice(A).getDescription()));
    }
}
