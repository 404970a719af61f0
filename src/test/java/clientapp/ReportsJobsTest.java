/*
 * Drives the shared main window through delivery settings, service passwords, approving and
 * rejecting new devices, period reports and per-device reports, checking saved files, database
 * rows and dialog texts. Every test logs in first, and the tests run in @Order sequence. Helpers
 * stand in for table clicks by passing synthetic mouse events to the window's handler, find
 * top-level windows by class, close message dialogs after checking their text, and press buttons
 * drawn inside table cells. Fixture rows are inserted straight into the database with the current
 * time, so they fall inside today's report period.
 */
package clientapp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXDatePicker;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import gui.CommandsReportDialog;
import gui.ReportWindow;
import jxl.Workbook;

/** Delivery settings, service passwords, new devices, period and per-device reports (jobs 4, 18-21). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ReportsJobsTest {

    static final String[] L = MainWindow.language;

    /** Fixture devices are given as imei;description + ONLINE (online, by IP, firmware 1.2, protocol 1.0). */
    static final String COLUMNS = "imei, description, ip, port, firmware, revision, state, encapsulation", ONLINE = ";127.0.0.1;9100;1;2;1;1.0";

    /** Releases the mouse button over the device's row, as a click on the device table does. */
    static void clickDevice(String imei, int button) throws Exception {
        Program.waitFor(() -> Program.row(imei) >= 0);
        // The event lands 2 pixels below the top of the device's view row, so a lookup from the
        // point finds that row; with 16-pixel rows, row 3 gives y = 50.
        int y = Program.row(imei) * MainWindow.devicesTable.getRowHeight() + 2;
        Program.handle("onDevicesTableMouse", new MouseEvent(MainWindow.devicesTable, MouseEvent.MOUSE_RELEASED, 0, 0, 5, y, 1, false, button));
    }

    static <T extends Window> T window(Class<T> type) throws Exception {
        // A one-element array lets the lambda keep the window it found.
        Object[] found = new Object[1];
        Program.waitFor(() -> {
            for (Window w : Window.getWindows()) {
                // The last showing window of the type wins, and a match from an earlier poll stays
                // if none shows now.
                found[0] = type.isInstance(w) && w.isShowing() ? w : found[0];
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    static void message(int slot) throws Exception {
        Program.waitFor(() -> MainWindow.messageDialog.isShowing());
        // The dialog wraps its text in html tags, so the expected label is the slot text inside
        // them.
        assertEquals("<html>" + L[slot] + "</html>", ((JLabel) Program.get("messageLabel")).getText());
        Program.click("messOk");
        // Waiting for the dialog to hide keeps a following message check from seeing this one.
        Program.waitFor(() -> !MainWindow.messageDialog.isShowing());
    }

    /** Waits until the new-devices list holds these devices, and still holds them after a list the server sent earlier. */
    static void listed(NewDevsTableModel model, String... imeis) throws Exception {
        // Two passes two seconds apart: an older list from the server can replace the first one
        // shown, so count, first and last positions must hold after the pause as well.
        for (int pass = 0; pass < 2; pass++) {
            Program.waitFor(() -> model.getRowCount() == imeis.length && model.getRow(imeis[imeis.length - 1]) == imeis.length - 1
                    && model.getRow(imeis[0]) == 0);
            Thread.sleep(2000);
        }
    }

    /** Clicks a button of the new-devices table through its ButtonColumn editor. */
    static void press(int row, int column) {
        SwingUtilities.invokeLater(() -> {
            // Starting the edit installs the ButtonColumn editor, whose component is the button;
            // both steps run in one event-thread task so that editor still belongs to this cell.
            MainWindow.newDevsTable.editCellAt(row, column);
            ((AbstractButton) MainWindow.newDevsTable.getEditorComponent()).doClick();
        });
    }

    @Test
    @Order(1)
    void deliverySettingsAreSavedOnTheServerAndReadBack() throws Exception {
        Program.login();
        // Tab 1 holds the delivery settings.
        Program.edt(() -> MainWindow.jTabbedPane1.setSelectedIndex(1));
        for (String box : new String[] {"deliveryBox", "delHoursBox", "afterMinCheck"}) {
            // Each click is queued on the event thread, and the invokeAndWait in type runs after
            // them, so the boxes are toggled before the fields are filled.
            Program.click(box);
        }
        String[][] fields = {{"delFromHourField", "08"}, {"delFromMinuteField", "30"}, {"delToHourField", "18"}, {"delToMinuteField", "00"}, {"afterMinField", "15"},
            {"delPhoneField", "+79001234567, 8900x"}};
        for (String[] f : fields) {
            Program.type(f[0], f[1]);
        }
        Program.click("saveDelSetBut");
        // "8900x" is not a valid number, so saving marks the phone field invalid.
        Program.waitFor(() -> Program.invalid("delPhoneField"));

        Program.type("delPhoneField", "+79001234567, +79007654321");
        Program.click("saveDelSetBut");
        Program.waitFor(() -> ((JLabel) Program.get("delSetSavedLabel")).isVisible());

        // The form is cleared and the focus handler reloads it, so the values seen afterwards come
        // from the saved settings, not from the form.
        Program.edt(MainWindow::clearDelSet);
        Program.handle("onDeliverySetFocus", new FocusEvent(MainWindow.jTabbedPane1, FocusEvent.FOCUS_GAINED));
        Program.waitFor(() -> "15".equals(Program.text("afterMinField")));
        assertEquals("+79001234567, +79007654321", Program.text("delPhoneField"));
        assertEquals("08:30-18:00", Program.text("delFromHourField") + ":" + Program.text("delFromMinuteField") + "-"
                + Program.text("delToHourField") + ":" + Program.text("delToMinuteField"));
        assertTrue(((JCheckBox) Program.get("deliveryBox")).isSelected() && ((JCheckBox) Program.get("afterMinCheck")).isSelected());
    }

    @Test
    @Order(2)
    void servicePasswordsAreKeptDeletedAndAskedFor() throws Exception {
        Program.login();
        String a = "351000000000181", b = "351000000000182";
        Program.devices(COLUMNS, a + ";Meter A" + ONLINE, b + ";Meter B" + ONLINE);
        Program.edt(() -> MainWindow.jTabbedPane1.setSelectedIndex(0));
        Object dialog = Program.get("savePassDialog");
        JTextField pass = (JTextField) Program.field(dialog, "passField");
        Program.select(a, b);
        Program.click("setPass");
        Program.waitFor(() -> Program.showing(dialog));
        // "54_2" is refused with the invalid border, and "5492" is then saved for both selected
        // devices.
        Program.edt(() -> pass.setText("54_2"));
        Program.click(dialog, "saveButton");
        Program.waitFor(() -> Program.invalid(pass));
        Program.edt(() -> pass.setText("5492"));
        Program.click(dialog, "saveButton");
        Program.waitFor(() -> !Program.showing(dialog));
        // Each pass file holds the password followed by a newline.
        assertEquals("5492\n", Files.readString(Path.of("pass/" + a + ".ini")));
        assertEquals("5492\n", Files.readString(Path.of("pass/" + b + ".ini")));

        Program.select(b);
        Program.click("setPass");
        Program.waitFor(() -> Program.showing(dialog));
        // Delete removes the pass file of the selected device only.
        Program.click(dialog, "deleteButton");
        Program.waitFor(() -> !Files.exists(Path.of("pass/" + b + ".ini")));
        assertTrue(Files.exists(Path.of("pass/" + a + ".ini")));

        // sending a settings file to both asks for the one password that is not kept
        Program.select(a, b);
        // Releasing button 3 over A's row runs the table's mouse handler as a right click does,
        // before remoteSettings is pressed.
        clickDevice(a, MouseEvent.BUTTON3);
        Program.click("remoteSettings");
        Path file = Path.of("reports-test/apn.atm").toAbsolutePath();
        Files.createDirectories(file.getParent());
        Files.writeString(file, "apn=internet%%%");
        Program.choose("openConfFCh", file.toFile());
        Program.waitFor(() -> MainWindow.inputDialog.isShowing());
        // The prompt counts the devices without a kept password between slots 241 and 242, here 1
        // for b.
        assertEquals(L[241] + " 1 " + L[242], MainWindow.unsavedLabel.getText());
        Program.enterPassword("7777", true);
        // remember is true, so b's file gets 7777 while a keeps 5492.
        Program.waitFor(() -> "7777\n".equals(Files.readString(Path.of("pass/" + b + ".ini"))));
        assertEquals("5492\n", Files.readString(Path.of("pass/" + a + ".ini")));
        // both got the file: the settings report the server announces lists them
        Program.waitFor(() -> MainWindow.remoteDialog.isShowing() && MainWindow.remoteReportTable.getRowCount() == 2);
        // Row 0 must be a and row 1 b, in that order.
        assertEquals(a + b, "" + MainWindow.remoteReportTable.getValueAt(0, 1) + MainWindow.remoteReportTable.getValueAt(1, 1));
        Program.edt(() -> MainWindow.remoteDialog.setVisible(false));
    }

    @Test
    @Order(3)
    void newDevicesAreApprovedWithTheirAddressOrRejected() throws Exception {
        Program.login();
        JTable t = MainWindow.newDevsTable;
        // The new-devices tab, index 3, is enabled once the server's list of three devices
        // arrives.
        Program.waitFor(() -> t.getModel().getRowCount() == 3 && MainWindow.jTabbedPane1.isEnabledAt(3));
        Program.edt(() -> MainWindow.jTabbedPane1.setSelectedIndex(3));
        // Column 4 is the description and column 6 the address: IP:port for one device and a COM
        // pair shown as "11 (12)" for the other.
        assertEquals("Boiler room;127.0.0.1:9001", t.getValueAt(0, 4) + ";" + t.getValueAt(0, 6));
        assertEquals("Pump station;11 (12)", t.getValueAt(1, 4) + ";" + t.getValueAt(1, 6));

        // a bad port is refused with a message
        Program.edt(() -> t.setValueAt("127.0.0.1:99999", 0, 6));
        // A port above 65535 makes Approve in column 2 show the error dialog, and the list keeps
        // its three rows.
        press(0, 2);
        Program.waitFor(() -> MainWindow.errorDialog.isShowing());
        Program.click("errOk");
        Program.waitFor(() -> !MainWindow.errorDialog.isShowing());
        assertEquals(3, t.getRowCount());

        Program.edt(() -> t.setValueAt("127.0.0.1:9011", 0, 6));
        press(0, 2);
        String columns = "SELECT description, ip, port, type, password, tc65 FROM devices WHERE imei = ";
        // The approved device is stored with the edited port 9011 and type 1.
        Program.waitFor(() -> "Boiler room;127.0.0.1;9011;1;1111;0\n".equals(Program.query(columns + "'350000000000001'")));
        NewDevsTableModel model = (NewDevsTableModel) t.getModel();
        String pump = "350000000000002", tower = "350000000000003";
        listed(model, pump, tower);
        // Column 3 rejects the pump; the list must then hold the tower alone.
        press(model.getRow(pump), 3);
        listed(model, tower);

        // with auto off the device gets the first free COM pair, which the tab asked the server for when it was shown
        Program.edt(() -> t.setValueAt(false, model.getRow(tower), 5));
        // Clearing auto in column 5 switches the tower's address to the free COM pair "11 (12)".
        Program.waitFor(() -> "11 (12)".equals(t.getValueAt(model.getRow(tower), 6)));
        press(model.getRow(tower), 2);
        // Approved with the COM pair, the tower is stored with ip 11, port 12 and type 0.
        Program.waitFor(() -> "Water tower;11;12;0;3333;1\n".equals(Program.query(columns + "'350000000000003'")));
        Program.waitFor(() -> !MainWindow.jTabbedPane1.isEnabledAt(3));
        assertEquals("", Program.query(columns + "'350000000000002'"));
        // With no device left the tab disables, the rejected pump has no devices row, and
        // devactions logs action 0 for both approved devices.
        Program.waitFor(() -> "350000000000001\n350000000000003\n".equals(Program.query("SELECT imei FROM devactions WHERE action = 0 ORDER BY imei")));
    }

    @Test
    @Order(4)
    void periodReportsShowTheRowsOfThePeriodAndExport() throws Exception {
        Program.login();
        long now = System.currentTimeMillis();
        String d = "351000000000201", old = "351000000000299";
        String row = " (date, imei, description, result) VALUES (" + now + ", '" + d + "', 'Boiler 2', ";
        // old has no devices row; it appears only in devactions and calls, and reports must still
        // list it.
        Program.devices(COLUMNS, d + ";Boiler 2" + ONLINE);
        // Emptying `set` leaves the settings report with no rows, which later brings message 44.
        Program.sql("DELETE FROM `set`", "DELETE FROM devactions",
                "INSERT INTO devactions (date, action, imei, description, type, ip, port) VALUES (" + now + ", 0, '" + d + "', 'Boiler 2', 1, '127.0.0.1', 9100), ("
                        + (now + 1) + ", 1, '" + old + "', 'Old', 0, '11', 12)",
                "INSERT INTO calls" + row + "0), (" + now + ", '" + old + "', 'Old', 1)", "INSERT INTO firm" + row + "5)", "INSERT INTO sms" + row + "1)",
                "INSERT INTO gprs (imei, conndate, disdate, traffic) VALUES ('" + d + "', " + now + ", " + (now + 60000) + ", 100), ('" + d + "', " + now + ", "
                        + (now + 120000) + ", 50)");
        Program.edt(() -> MainWindow.jTabbedPane1.setSelectedIndex(0));

        // an end before the start is marked and no report is made
        JXDatePicker till = (JXDatePicker) Program.get("secondDateField");
        Date today = till.getDate();
        // An end three days before today lies before the start, which turns the picker pink and
        // makes no report.
        Program.edt(() -> till.setDate(new Date(today.getTime() - 3 * 86400000L)));
        Program.click("formReportButton");
        Program.waitFor(() -> Color.PINK.equals(till.getBackground()));
        Program.edt(() -> till.setDate(today));

        Program.click("formReportButton");
        // The actions report lists both devactions rows, showing slots 82 and 83 in column 1, in
        // that order.
        Program.waitFor(() -> MainWindow.devicesReportDialog.isShowing() && MainWindow.devicesReportTable.getRowCount() == 2);
        assertEquals(L[82] + L[83], "" + MainWindow.devicesReportTable.getValueAt(0, 1) + MainWindow.devicesReportTable.getValueAt(1, 1));
        Program.click("excelDevicesReportButton");
        // choose returns the export once its size stops changing, and old's IMEI must be in the
        // first sheet.
        assertNotNull(Workbook.getWorkbook(Program.choose("reportFileChooser", new File("reports-test/actions.xls")).toFile())
                .getSheet(0).findCell(old));

        String[] radios = {"callsRadio", "firmRadio", "smsRadio"};
        // Calls give two rows, codes 0 and 1 for d and old (slots 112 and 192); firm gives code 5
        // (slot 185) and sms code 1 (slot 195).
        String[] results = {L[112] + L[192], L[185], L[195]};
        for (int i = 0; i < radios.length; i++) {
            String radio = radios[i], expected = results[i];
            // The report dialog is hidden first, so the wait sees the new report being shown.
            Program.edt(() -> { MainWindow.remoteDialog.setVisible(false); ((AbstractButton) Program.get(radio)).setSelected(true); });
            Program.click("formReportButton");
            JTable r = MainWindow.remoteReportTable;
            Program.waitFor(() -> MainWindow.remoteDialog.isShowing() && expected.equals(r.getValueAt(0, 3) + (r.getRowCount() > 1 ? "" + r.getValueAt(1, 3) : "")));
        }
        Program.click("remote2xmlButton");
        assertTrue(Files.readString(Program.choose("reportFileChooser", new File("reports-test/sms.xml"))).contains(d));

        Program.edt(() -> { MainWindow.remoteDialog.setVisible(false); ((AbstractButton) Program.get("setRadio")).setSelected(true); });
        Program.click("formReportButton");
        message(44);

        Program.edt(() -> ((AbstractButton) Program.get("allConnectionsRadio")).setSelected(true));
        Program.click("formReportButton");
        ReportWindow all = window(ReportWindow.class);
        JTable table = (JTable) Program.field(all, "reportTable");
        // All connections groups gprs rows by device: d has two sessions, so column 2 is 2 and
        // column 3 the traffic sum 100 + 50 = 150.
        assertEquals(d + ";2;150", table.getValueAt(0, 0) + ";" + table.getValueAt(0, 2) + ";" + table.getValueAt(0, 3));
        Program.click(all, "toXmlButton");
        assertTrue(Files.readString(Program.choose("saveConfFCh", new File("reports-test/all.xml"))).contains("<count>2</count>"));
        Program.edt(all::dispose);
    }

    @Test
    @Order(5)
    void perDeviceReportsShowSessionsAndCommands() throws Exception {
        Program.login();
        long now = System.currentTimeMillis();
        String c = "351000000000211", e = "351000000000212";
        // Repeating this fragment makes three command rows for c: one with id 6, then two with id
        // 14, the last with no answer, ans_date 0 and 3 attempts.
        String command = "', " + now + ", " + now + ", 1), ('" + c + "', " + now + ", ";
        Program.devices(COLUMNS, c + ";Pump 1" + ONLINE, e + ";Pump 2" + ONLINE);
        Program.sql("INSERT INTO gprs (imei, conndate, disdate, traffic) VALUES ('" + c + "', " + now + ", " + (now + 60000) + ", 100), ('" + c + "', " + now + ", "
                        + (now + 120000) + ", 50)",
                "INSERT INTO commands (imei, queued, command_id, command, answer, com_date, ans_date, attempts) VALUES ('" + c + "', " + now
                        + ", 6, X'4002', X'C0C280" + command + "14, X'4001', X'14" + command + "14, X'4001', NULL, " + now + ", 0, 3)");
        Program.edt(() -> MainWindow.jTabbedPane1.setSelectedIndex(0));

        // a device with no sessions gets a message
        clickDevice(e, MouseEvent.BUTTON1);
        // selImei shows the clicked device, and formReportButton1 enables once one is chosen.
        Program.waitFor(() -> e.equals(Program.text("selImei")) && ((AbstractButton) Program.get("formReportButton1")).isEnabled());
        Program.click("formReportButton1");
        // e has no gprs rows, so the session report shows message 52 instead.
        message(52);

        clickDevice(c, MouseEvent.BUTTON1);
        Program.waitFor(() -> c.equals(Program.text("selImei")));
        Program.click("formReportButton1");
        // At least 2 rows, since c has two sessions; the title is slot 43 followed by the IMEI.
        Program.waitFor(() -> MainWindow.gprsReportDialog.isShowing() && MainWindow.gprsTable.getRowCount() >= 2);
        assertEquals(L[43] + " " + c, MainWindow.gprsReportDialog.getTitle());
        Program.click("gprsToXmlButton");
        assertTrue(Files.readString(Program.choose("reportFileChooser", new File("reports-test/sessions.xml"))).contains(c));
        Program.edt(() -> MainWindow.gprsReportDialog.setVisible(false));

        Program.waitFor(() -> ((AbstractButton) Program.get("commandsRadio")).isEnabled());
        Program.click("commandsRadio");
        // Type indexes 0 and 1 give reports of 1 and 2 rows, matching c's one row with id 6 and
        // two with id 14; index 2 finds no rows and shows message 353, which ends the loop.
        for (int i = 0; i < 3; i++) {
            // A copy of i, since a lambda may only capture effectively final variables.
            int type = i;
            Program.edt(() -> ((JComboBox<?>) Program.get("commandTypeCombo")).setSelectedIndex(type));
            Program.click("formReportButton1");
            if (i == 2) {
                message(353);
                break;
            }
            CommandsReportDialog report = window(CommandsReportDialog.class);
            assertEquals(L[i == 0 ? 354 : 379] + " " + c, report.getTitle());
            // The titles use slot 354 for index 0 and slot 379 for index 1.
            assertEquals(i + 1, report.commandsTable.getRowCount());
            if (i == 1) {
                Program.click(report, "commandsToExcelButton");
                // The export must contain the table's first column header.
                assertNotNull(Workbook.getWorkbook(Program.choose("saveConfFCh", new File("reports-test/state.xls")).toFile()).getSheet(0)
                        .findCell(report.commandsTable.getColumnName(0)));
            }
            Program.edt(report::dispose);
        }
    }
}
