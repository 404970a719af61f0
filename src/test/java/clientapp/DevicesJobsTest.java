/*
 * Drives the running client window through jobs 5 to 11 against a live database. Each test inserts
 * the same three devices, then acts through Program helpers (clicks, handlers, typed text) and
 * checks the table, dialogs, files or database rows. The tests run in @Order sequence and share
 * state: the database, the static MainWindow fields, and the files serv/search.ini and
 * serv/columns.ini. Later tests see what earlier ones wrote, so the columns chosen in job 7 carry
 * into the job 8 export. Most checks poll with Program.waitFor because the window shows database
 * changes only after it refreshes.
 */
package clientapp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import jxl.Sheet;
import jxl.Workbook;

/** The device list and what is done with its rows (jobs 5-11). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DevicesJobsTest {

    /**
     * These are the IMEIs of the three test devices; C sorts last, which the descending sort in
     * job 9 relies on.
     */
    static final String A = "350000000000001", B = "350000000000002", C = "350000000000009";

    /** Three devices in the database (A online by IP, B offline on a COM pair, C in data mode), shown in the table. */
    static void fixture() throws Exception {
        Program.login();
        // The first argument names the columns, and each row is one semicolon-separated string in
        // that order. States 1, 0 and 2 come out as the online, offline and data icons. Type 1
        // shows as ip:port and type 0 as a COM pair, so B's 11 and 12 show as "11 (12)".
        Program.devices("imei, description, ip, port, state, type, password", A + ";Boiler room;127.0.0.1;9001;1;1;1111", B + ";Pump station;11;12;0;0;2222",
                C + ";Warehouse;127.0.0.1;9009;2;1;9999");
        // Waits until the table has a row for each IMEI, so every test starts from the same three
        // rows.
        Program.waitFor(() -> Program.row(A) >= 0 && Program.row(B) >= 0 && Program.row(C) >= 0);
    }

    static JTable table() {
        return MainWindow.devicesTable;
    }

    static List<String> selected() {
        // Each selected view row is mapped to its IMEI in column 0 and the list is sorted, so
        // comparisons do not depend on row order or on a sorter.
        return Arrays.stream(table().getSelectedRows()).mapToObj(r -> (String) table().getValueAt(r, 0)).sorted().toList();
    }

    /** The click on one of the icons above the list (the handlers don't read it). */
    static MouseEvent click() {
        return new MouseEvent(MainWindow.mw, MouseEvent.MOUSE_CLICKED, 0L, 0, 1, 1, 1, false);
    }

    static void confirm(boolean yes) throws Exception {
        // Waiting for the dialog to appear and then to close keeps the next step from running
        // while it is still open.
        Program.waitFor(() -> Program.showing(Program.get("confirmDialog")));
        Program.click(yes ? "confOk" : "confCancel");
        Program.waitFor(() -> !Program.showing(Program.get("confirmDialog")));
    }

    @Test
    @Order(5)
    void theListShowsTheDatabaseRowsTheirStatesAndCountsKeepsTheSelectionAndMarksALostConnection() throws Exception {
        fixture();
        // Column 4 holds the state icon and column 3 the address; the icon is compared as the
        // model's own object.
        assertEquals(DeviceTableModel.onlineIc, table().getValueAt(Program.row(A), 4));
        assertEquals(DeviceTableModel.offlineIc, table().getValueAt(Program.row(B), 4));
        assertEquals(DeviceTableModel.dataIc, table().getValueAt(Program.row(C), 4));
        assertEquals("127.0.0.1:9001", table().getValueAt(Program.row(A), 3));
        assertEquals("11 (12)", table().getValueAt(Program.row(B), 3));
        // Column 2 shows B's connection type, label 36 for a device that is not on IP.
        assertEquals(MainWindow.language[36], table().getValueAt(Program.row(B), 2));
        // The status line gives the total and then a second count. A (online) and C (data mode)
        // give 2 here, and it becomes 3 once B is online.
        String counts = MainWindow.language[71] + ". " + MainWindow.language[28] + ": 3, " + MainWindow.language[27] + ": ";
        Program.waitFor(() -> MainWindow.curLabel.getText().equals(counts + "2."));

        Program.select(B);
        // B is selected before its state changes in the database, so the wait checks that the
        // refresh keeps the selection as well as showing the new icon.
        Program.sql("UPDATE devices SET state = 1 WHERE imei = '" + B + "'");
        Program.waitFor(() -> table().getValueAt(Program.row(B), 4) == DeviceTableModel.onlineIc && selected().equals(List.of(B)));
        Program.waitFor(() -> MainWindow.curLabel.getText().equals(counts + "3."));

        // the database drops the client's connection: the next refresh marks the data as old and keeps the rows
        long id;
        // Asks the database for the session id of the client's own connection, taken from
        // DBHelper's connection field, so that the KILL below ends just that session.
        try (Statement s = ((Connection) Program.field(DBHelper.class, "connection")).createStatement(); ResultSet r = s.executeQuery("SELECT CONNECTION_ID()")) {
            r.next();
            id = r.getLong(1);
        }
        Program.sql("KILL " + id);
        JComponent mark = (JComponent) Program.get("validDataLabel");
        // The mark becomes visible, and its text is label 100 followed by a space and further
        // text.
        Program.waitFor(() -> mark.isVisible() && ((javax.swing.JLabel) mark).getText().startsWith(MainWindow.language[100] + " "));
        assertEquals(3, table().getRowCount());
        // The mark hides again without anything from the test, so the client gets a working
        // connection back by itself.
        Program.waitFor(() -> !mark.isVisible());
    }

    @Test
    @Order(6)
    void theSearchSelectsTheMatchingDevicesInTheChosenFields() throws Exception {
        fixture();
        Program.type("searchField", "BOILER");
        // A search run from the icon selects the matching rows, ignoring case.
        Program.handle("searchDevices", click());
        Program.waitFor(() -> selected().equals(List.of(A)));

        // Two spaces still give just two terms, and the field's Enter action searches like the
        // icon does.
        Program.type("searchField", "boiler  pump");
        Program.handle("onSearchFieldAction", new java.awt.event.ActionEvent(Program.get("searchField"), 0, ""));
        Program.waitFor(() -> selected().equals(List.of(A, B)));
        Program.type("searchField", "  ");
        Program.handle("searchDevices", click());
        // A blank query changes nothing. Program.edt with an empty task waits until queued
        // event-thread work is done, so any change would show before the check.
        Program.edt(() -> { });
        assertEquals(List.of(A, B), selected());

        Program.handle("showSearchSettings", click());
        Program.waitFor(() -> Program.showing(Program.get("searchSetDialog")) && ((JCheckBox) Program.get("descrCheck")).isSelected());
        Program.edt(() -> ((JCheckBox) Program.get("descrCheck")).setSelected(false));
        Program.click("saveSearchSet");
        Program.waitFor(() -> !Program.showing(Program.get("searchSetDialog")));
        // The file holds one line per field in fixed order, "+" for on and "-" for off; only the
        // second line, the description, is now off.
        assertEquals("+\n-\n+\n+\n+\n+\n+\n+\n+\n+\n+\n+\n", Files.readString(Path.of("serv/search.ini")));
        // With the description off, "boiler" finds nothing, and "9009" finds C through its port.
        Program.type("searchField", "boiler 9009");
        Program.handle("searchDevices", click());
        Program.waitFor(() -> selected().equals(List.of(C)));
    }

    @Test
    @Order(7)
    void theChosenColumnsAreShownAndRemembered() throws Exception {
        fixture();
        Program.handle("openShowColumnsDialog", click());
        Object dialog = Program.get("showColumnsDialog");
        Program.waitFor(() -> Program.showing(dialog) && ((JCheckBox) Program.field(dialog, "descrCheck")).isSelected());
        // The checkboxes are changed and saved on the event thread, so the dialog is already
        // closed when edt returns and the check below needs no wait.
        Program.edt(() -> {
            ((JCheckBox) Program.field(dialog, "descrCheck")).setSelected(false);
            ((JCheckBox) Program.field(dialog, "phone2Check")).setSelected(false);
            ((JCheckBox) Program.field(dialog, "callbackCheck")).setSelected(true);
            ((AbstractButton) Program.field(dialog, "saveShowColumnsSet")).doClick();
        });
        assertFalse(Program.showing(dialog));
        // columns.ini lists the shown columns by short name, one per line.
        List<String> saved = Files.readAllLines(Path.of("serv/columns.ini"));
        assertFalse(saved.contains("descr") || saved.contains("phone2"));
        assertTrue(saved.contains("imei") && saved.contains("call"));
        // A hidden column is squeezed to width 0 (the description at 1) or held at a max width of
        // 0 (column 12), while shown columns keep their devHeaderWidth defaults.
        assertEquals(0, table().getColumnModel().getColumn(1).getWidth());
        assertEquals(0, table().getColumnModel().getColumn(12).getMaxWidth());
        assertEquals(MainWindow.devHeaderWidth[0], table().getColumnModel().getColumn(0).getWidth());
        assertEquals(MainWindow.devHeaderWidth[18], table().getColumnModel().getColumn(18).getWidth());
    }

    @Test
    @Order(8)
    void theListIsExportedToExcelWithTheShownColumns() throws Exception {
        fixture();
        File file = new File("devices.xls").getAbsoluteFile();
        // The file already exists with content that is not a workbook; the export then asks for
        // confirmation, which is answered yes, and a readable workbook must replace the old
        // content.
        Files.writeString(file.toPath(), "old");
        Program.handle("exportReport", click());
        Program.choose("reportFileChooser", file);
        confirm(true);
        // Polls until the file reads as a workbook.
        Program.waitFor(() -> Workbook.getWorkbook(file) != null);
        Sheet sheet = Workbook.getWorkbook(file).getSheet(0);
        Map<String, String> address = new HashMap<>();
        // Row 0 holds the headers; each later row maps its IMEI in column 0 to the address in
        // column 2.
        for (int r = 1; r < sheet.getRows(); r++) {
            address.put(sheet.getCell(0, r).getContents(), sheet.getCell(2, r).getContents());
        }
        // The sheet keeps the table's address texts, including the COM pair form.
        assertEquals(Map.of(A, "127.0.0.1:9001", B, "11 (12)", C, "127.0.0.1:9009"), address);
        String[] headers = Arrays.stream(sheet.getRow(0)).map(jxl.Cell::getContents).toArray(String[]::new);
        assertEquals(MainWindow.language[22], headers[0]);
        assertEquals(MainWindow.language[254], headers[2]);
        // The headers for the columns hidden in job 7 are missing, which leaves 16.
        assertFalse(Arrays.asList(headers).contains(MainWindow.language[206]));
        assertFalse(Arrays.asList(headers).contains(MainWindow.language[26]));
        assertEquals(16, headers.length);
    }

    @Test
    @Order(9)
    void anEditedDeviceIsCheckedAndWrittenToTheDatabase() throws Exception {
        fixture();
        Program.select(A);
        Program.click("editDevice");
        Object dialog = Program.get("changeDialog");
        Program.waitFor(() -> Program.showing(dialog) && A.equals(((JTextComponent) Program.field(dialog, "imeiField1")).getText()));
        assertEquals("127.0.0.1", ((JTextComponent) Program.field(dialog, "ipField1")).getText());
        JTextComponent port = (JTextComponent) Program.field(dialog, "portField1");
        Program.edt(() -> {
            // 70000 is above the highest port, 65535, so saving must be refused.
            port.setText("70000");
            ((JTextComponent) Program.field(dialog, "descriptionArea1")).setText("Boiler room east");
            ((JTextComponent) Program.field(dialog, "phone1TextField1")).setText("+79001234567");
        });
        AbstractButton save = (AbstractButton) Program.field(dialog, "saveButton1");
        Program.edt(save::doClick);
        // The port field is marked invalid and the dialog stays open.
        assertTrue(Program.invalid(port));
        assertTrue(Program.showing(dialog));

        // The password is set only after passCheck has been clicked.
        Program.edt(() -> { port.setText("9011"); ((AbstractButton) Program.field(dialog, "passCheck")).doClick();
            ((JTextComponent) Program.field(dialog, "passField")).setText("4321"); });
        Program.edt(save::doClick);
        Program.waitFor(() -> !Program.showing(dialog));
        // The database row holds every edited value, and after its refresh the table shows the new
        // description and address.
        Program.waitFor(() -> Program.query("SELECT description, ip, port, phone1, password FROM devices WHERE imei = '" + A + "'")
                .equals("Boiler room east;127.0.0.1;9011;+79001234567;4321\n"));
        Program.waitFor(() -> "Boiler room east".equals(table().getValueAt(Program.row(A), 1)) && "127.0.0.1:9011".equals(table().getValueAt(Program.row(A), 3)));

        // the dialog shown again for B (on a COM pair) starts without A's password
        Program.select(B);
        Program.click("editDevice");
        // The same dialog object is used again; the COM pair appears in comBox as "11 (12)".
        Program.waitFor(() -> Program.showing(dialog) && B.equals(((JTextComponent) Program.field(dialog, "imeiField1")).getText())
                && "11 (12)".equals(((JComboBox<?>) Program.field(dialog, "comBox")).getSelectedItem()));
        Program.edt(() -> ((JTextComponent) Program.field(dialog, "descriptionArea1")).setText("Pump station 2"));
        Program.edt(save::doClick);
        Program.waitFor(() -> !Program.showing(dialog));
        // B's password stays 2222, so nothing of A's edit carried over.
        Program.waitFor(() -> Program.query("SELECT description, ip, port, password FROM devices WHERE imei = '" + B + "'").equals("Pump station 2;11;12;2222\n"));

        // sorted by IMEI downwards, A shows in the row where the model holds C, now a TC65; A is saved as A, not a TC65
        Program.sql("UPDATE devices SET tc65 = 1 WHERE imei = '" + C + "'");
        // Waits until the unsorted model holds A in row 0 and shows C as a TC65 (label 189) in row
        // 2, column 15.
        Program.waitFor(() -> A.equals(table().getModel().getValueAt(0, 0)) && MainWindow.language[189].equals(table().getModel().getValueAt(2, 15)));
        TableRowSorter<TableModel> sorter = new TableRowSorter<>(table().getModel());
        // Sorting by IMEI in descending order puts C, B and A in view rows 0 to 2, so A's view row
        // 2 is model row 2, where C sits.
        sorter.setSortKeys(List.of(new RowSorter.SortKey(0, SortOrder.DESCENDING)));
        Program.edt(() -> table().setRowSorter(sorter));
        Program.select(A);
        Program.click("editDevice");
        Program.waitFor(() -> Program.showing(dialog) && A.equals(((JTextComponent) Program.field(dialog, "imeiField1")).getText()));
        Program.edt(() -> ((JTextComponent) Program.field(dialog, "descriptionArea1")).setText("Boiler room west"));
        Program.edt(save::doClick);
        Program.waitFor(() -> !Program.showing(dialog));
        // The sorter is removed so that later tests see the rows in model order.
        Program.edt(() -> table().setRowSorter(null));
        // tc65 stays 0 and phone1 from the first edit is kept, so the dialog was filled from A's
        // own data.
        Program.waitFor(() -> Program.query("SELECT description, tc65, phone1 FROM devices WHERE imei = '" + A + "'").equals("Boiler room west;0;+79001234567\n"));
    }

    @Test
    @Order(10)
    void devicesAreDeletedOnlyAfterConfirmation() throws Exception {
        fixture();
        Program.select(B, C);
        Program.click("deleteDevice");
        confirm(false);
        // Cancelling leaves all three rows in the database.
        assertEquals(3, Integer.parseInt(Program.query("SELECT COUNT(*) FROM devices").trim()));

        Program.select(B, C);
        Program.click("deleteDevice");
        confirm(true);
        // Confirming deletes both rows; the table drops them and keeps A.
        Program.waitFor(() -> Program.query("SELECT imei FROM devices").equals(A + "\n"));
        Program.waitFor(() -> Program.row(B) < 0 && Program.row(C) < 0 && Program.row(A) >= 0);
        // Each deleted IMEI gets a devactions row with action 1.
        assertEquals(B + "\n" + C + "\n", Program.query("SELECT imei FROM devactions WHERE action = 1 ORDER BY imei"));
    }

    @Test
    @Order(11)
    void calledDevicesAreReportedFromTheCallsTable() throws Exception {
        fixture();
        // A was registered with the stand-in by its edit (job 9); B is not connected
        Program.select(A, B);
        Program.click("callDevice");
        // Each selected device gets a row in calls; A ends with result 0 and B with result 1.
        Program.waitFor(() -> Program.query("SELECT imei, result FROM calls ORDER BY imei").equals(A + ";0\n" + B + ";1\n"));
        JTable report = MainWindow.remoteReportTable;
        Program.waitFor(() -> MainWindow.remoteDialog.isVisible() && report.getRowCount() == 2);
        Map<Object, Object> results = new HashMap<>();
        // The report rows may come in any order, so the results are keyed by the IMEI in column 1,
        // with the text from column 3.
        for (int r = 0; r < 2; r++) {
            results.put(report.getValueAt(r, 1), report.getValueAt(r, 3));
        }
        assertEquals(Map.of(A, MainWindow.language[112], B, MainWindow.language[192]), results);
    }
}
