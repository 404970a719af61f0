/*
 * Checks the texts DevicesReportTableModel gives for a fixed set of report entries. These cover
 * the action, date, device type and connection type of each row, the blanking of a repeated row,
 * and the column types of an empty report.
 */
package clientapp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.util.ArrayList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import reports.DevicesReportEntry;

class DevicesReportTableModelTest {

    @BeforeAll
    static void labels() {
        Program.numberedLabels();
    }

    private static DevicesReportEntry entry(long date, int action, String imei, boolean tc65, boolean ip, String devType) {
        return new DevicesReportEntry(date, action, imei, "null", tc65, ip, "127.0.0.1", 4001, "", null, null, null, devType);
    }

    @Test
    void actionDeviceAndConnectionTexts() {
        ArrayList<DevicesReportEntry> rows = new ArrayList<>();
        rows.add(entry(1000, 0, "351234567890120", true, true, "RTU"));
        rows.add(entry(1000, 1, "351234567890121", false, false, null));
        rows.add(entry(2000, 2, "351234567890122", false, true, "RTU"));
        rows.add(entry(2000, 2, "351234567890123", false, true, ""));
        rows.add(entry(0, 3, "351234567890124", false, true, "RTU"));
        DevicesReportTableModel model = new DevicesReportTableModel(rows);

        // Actions 0, 1 and 2 map to labels 82 to 84, while action 3 with date 0 shows a blank
        // action and date.
        assertEquals("L82", model.getValueAt(0, 1));
        assertEquals("L83", model.getValueAt(1, 1));
        assertEquals("L84", model.getValueAt(2, 1));
        assertEquals("", model.getValueAt(4, 1));
        assertEquals("", model.getValueAt(4, 0));

        // a repeated removal at the same time shows date, event and IMEI only once
        assertNotEquals("", model.getValueAt(2, 0));
        assertEquals("", model.getValueAt(3, 0));
        assertEquals("", model.getValueAt(3, 1));
        assertEquals("", model.getValueAt(3, 2));
        assertEquals("351234567890122", model.getValueAt(2, 2));

        // A TC65 entry shows label 189 whatever its type text. Otherwise a null type shows label
        // 190 and a given type shows as it is.
        assertEquals("L189", model.getValueAt(0, 4));
        assertEquals("L190", model.getValueAt(1, 4));
        assertEquals("RTU", model.getValueAt(2, 4));

        // Column 5 shows label 35 for IP and label 36 otherwise.
        assertEquals("L35", model.getValueAt(0, 5));
        assertEquals("L36", model.getValueAt(1, 5));

        assertEquals("", model.getValueAt(0, 3));
        assertEquals("", model.getValueAt(0, 8));

        // an empty report still has its column types
        assertEquals(String.class, new DevicesReportTableModel(new ArrayList<>()).getColumnClass(6));
    }
}
