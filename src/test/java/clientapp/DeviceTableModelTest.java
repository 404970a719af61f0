/*
 * Checks how DeviceTableModel turns three Device objects into cell texts and icons, and which rows
 * its search returns. Labels are set up once so that each label comes out as L plus its index, and
 * each test builds a fresh model over the same three devices. The search tests write
 * serv/search.ini through ParseFiles, so after each test the file is put back, and the serv
 * directory is removed if the test created it.
 */
package clientapp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import channelserver.Device;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DeviceTableModelTest {

    /**
     * This is the search settings file that ParseFiles reads, relative to the working directory;
     * the tests change it and restore it afterwards.
     */
    private static final File SEARCH = new File("serv/search.ini");
    private boolean madeServ;
    private byte[] savedSearch;
    private DeviceTableModel model;

    @BeforeAll
    static void labels() {
        Program.numberedLabels();
    }

    @BeforeEach
    void devices() throws Exception {
        // mkdirs returns true only when it created the directory, so madeServ records whether the
        // cleanup may remove it.
        madeServ = SEARCH.getParentFile().mkdirs();
        // Null stands for a file that did not exist, and the cleanup turns that into a delete.
        savedSearch = SEARCH.exists() ? Files.readAllBytes(SEARCH.toPath()) : null;
        ArrayList<Device> list = new ArrayList<>();
        list.add(new Device("351234567890123", "127.0.0.1", "Pump Station", Device.OFFLINE, 4001, true, 0, true,
                "+7900111", "222", null, "12.05", "", false, false, null, false, 0, null, "-", "", "RTU", false));
        list.add(new Device("351234567890124", "3", "gate", Device.DATA, 4, false, 5, false,
                "+7900222", null, "5551", "", "", true, false, null, false, 12, null, "-", "", "RTU", false));
        list.add(new Device("351234567890125", "127.0.0.1", "well", Device.REMOTE, 4002, true, 0, true,
                null, null, null, "", "", false, false, null, false, 0, null, "-", "", null, false));
        DeviceTableModel.devices = null; // keeps the constructor from clearing a list held elsewhere
        model = new DeviceTableModel(list);
    }

    @AfterEach
    void searchSettings() throws Exception {
        if (savedSearch != null) {
            Files.write(SEARCH.toPath(), savedSearch);
        } else {
            SEARCH.delete();
        }
        if (madeServ) {
            // File.delete removes a directory only when it is empty, so any other files in serv
            // are left in place.
            SEARCH.getParentFile().delete();
        }
    }

    /**
     * Saves the settings with just one of the twelve search fields switched on, chosen by index.
     * The tests below show 0 as the IMEI, 1 the description, 3 the address, 7 the phone and 9 the
     * OTAP. An index outside 0 to 11 throws.
     */
    private static void searchOnly(int flag) {
        boolean[] f = new boolean[12];
        f[flag] = true;
        ParseFiles.rememberSearchSettings(f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8], f[9], f[10], f[11]);
    }

    @Test
    void cellTextsForEachState() {
        // The connection type and address depend on the IP flag: device 0 shows ip:port, while
        // device 1 shows its two values as "3 (4)".
        assertEquals("L35", model.getValueAt(0, DeviceTableModel.conTypeColumn));
        assertEquals("L36", model.getValueAt(1, DeviceTableModel.conTypeColumn));
        assertEquals("127.0.0.1:4001", model.getValueAt(0, DeviceTableModel.locAddrColumn));
        assertEquals("3 (4)", model.getValueAt(1, DeviceTableModel.locAddrColumn));

        // The state column returns the model's shared icon objects, one per status, and it follows
        // a status changed later on the device itself.
        assertEquals(DeviceTableModel.offlineIc, model.getValueAt(0, DeviceTableModel.stateColumn));
        assertEquals(DeviceTableModel.dataIc, model.getValueAt(1, DeviceTableModel.stateColumn));
        assertEquals(DeviceTableModel.remoteIc, model.getValueAt(2, DeviceTableModel.stateColumn));
        model.getDevice(2).setStatus(Device.ONLINE);
        assertEquals(DeviceTableModel.onlineIc, model.getValueAt(2, DeviceTableModel.stateColumn));

        assertEquals("?", model.getValueAt(0, DeviceTableModel.firmColumn));
        assertEquals("5.12", model.getValueAt(1, DeviceTableModel.firmColumn));
        assertEquals("1", model.getValueAt(0, DeviceTableModel.simColumn));
        assertEquals("2", model.getValueAt(1, DeviceTableModel.simColumn));
        assertEquals("222", model.getValueAt(0, DeviceTableModel.phone2Column));
        assertEquals("-", model.getValueAt(1, DeviceTableModel.phone2Column));
        assertEquals("L396", model.getValueAt(0, DeviceTableModel.timeColumn));
        assertEquals("", model.getValueAt(1, DeviceTableModel.timeColumn));
        assertEquals("-", model.getValueAt(0, DeviceTableModel.otapColumn));
        assertEquals("5551", model.getValueAt(1, DeviceTableModel.otapColumn));
        // Device 1 was given the same type text as device 0 but shows label 189, and device 2 with
        // a null type shows 190, so another argument decides this column.
        assertEquals("RTU", model.getValueAt(0, DeviceTableModel.devTypeColumn));
        assertEquals("L189", model.getValueAt(1, DeviceTableModel.devTypeColumn));
        assertEquals("L190", model.getValueAt(2, DeviceTableModel.devTypeColumn));
    }

    @Test
    void searchMatchesAnyTermInAnyField() {
        SEARCH.delete(); // no settings file: every field is searched
        // Matching ignores case: "PUMP" finds "Pump Station".
        assertArrayEquals(new Integer[] {0}, model.search("PUMP"));
        // The query is split on spaces and a row matching any term is returned; results come in
        // row order, here gate at 1 and well at 2.
        assertArrayEquals(new Integer[] {1, 2}, model.search("well gate"));
        // "05/12" is in none of device 0's constructor arguments, so the search also looks at
        // texts the table derives, not only at the raw fields.
        assertArrayEquals(new Integer[] {0}, model.search("05/12"));
        // Likewise, "l189" matches the label shown in device 1's type column.
        assertArrayEquals(new Integer[] {1}, model.search("l189"));
        assertArrayEquals(new Integer[] {}, model.search("nowhere"));
        // two spaces between the terms make no empty term that matches every device
        assertArrayEquals(new Integer[] {0}, model.search("pump  nowhere"));
    }

    @Test
    void searchKeepsToTheSavedFields() {
        searchOnly(1);
        assertArrayEquals(new Integer[] {0}, model.search("pump"));
        // With only the description switched on, the IMEI no longer matches.
        assertArrayEquals(new Integer[] {}, model.search("351234567890123"));
        searchOnly(0);
        assertArrayEquals(new Integer[] {}, model.search("pump"));
        assertArrayEquals(new Integer[] {0}, model.search("351234567890123"));
        searchOnly(3);
        // The address field is matched as the table shows it, in ip:port form.
        assertArrayEquals(new Integer[] {2}, model.search("127.0.0.1:4002"));
        searchOnly(7);
        // Part of a phone number is enough for a match.
        assertArrayEquals(new Integer[] {1}, model.search("7900222"));
        searchOnly(9);
        assertArrayEquals(new Integer[] {1}, model.search("5551"));

        // a device with no description or OTAP is passed over, as the table shows them blank
        model.getDevice(2).setDescription(null);
        model.getDevice(2).setOTAP(null);
        assertArrayEquals(new Integer[] {1}, model.search("5551"));
        searchOnly(1);
        // The null description is passed over without error, and the other rows are still found.
        assertArrayEquals(new Integer[] {1}, model.search("gate"));
    }
}
