/*
 * Checks SetAddress.checkAvailable against a three-row table that replaces MainWindow.devicesTable
 * for each test and is put back after it; a host and port found in the address column count as
 * taken, while an empty host, port 0, or a device passing its own IMEI are allowed.
 */
package clientapp;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SetAddressTest {

    /**
     * The static table the tests replace, kept so that restore() can put it back for the other
     * tests.
     */
    private JTable saved;

    @BeforeEach
    void devicesTable() {
        saved = MainWindow.devicesTable;
        // columns 0 and 3 as the devices table shows them: IMEI and address
        MainWindow.devicesTable = new JTable(new DefaultTableModel(new Object[][] {
            {"351234567890123", "", "", "127.0.0.1:4001"},
            {"351234567890124", "", "", "3 (4)"},
            {"351234567890125", "", "", "::1:5000"},
        }, new Object[] {"imei", "descr", "conn", "address"}));
    }

    @AfterEach
    void restore() {
        MainWindow.devicesTable = saved;
    }

    @Test
    void addressTakenByAnotherDevice() {
        assertFalse(SetAddress.checkAvailable("127.0.0.1", 4001));
        assertTrue(SetAddress.checkAvailable("127.0.0.1", 4002));
        // The cell "::1:5000" is matched as host ::1 with port 5000, so the port is what follows
        // the last colon.
        assertFalse(SetAddress.checkAvailable("::1", 5000));
        // The cell "3 (4)" is not read as host 3 and port 4, so that pair stays free.
        assertTrue(SetAddress.checkAvailable("3", 4));
        assertTrue(SetAddress.checkAvailable("", 4001));
        assertTrue(SetAddress.checkAvailable("127.0.0.1", 0));
    }

    @Test
    void aDeviceMayKeepItsOwnAddress() {
        assertTrue(SetAddress.checkAvailable("127.0.0.1", 4001, "351234567890123"));
        // The exemption covers only the IMEI of the row that holds the address; another device
        // asking for it is refused.
        assertFalse(SetAddress.checkAvailable("127.0.0.1", 4001, "351234567890124"));
        assertTrue(SetAddress.checkAvailable("", 4001, "351234567890124"));
    }
}
