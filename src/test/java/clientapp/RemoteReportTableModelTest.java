/*
 * Checks how RemoteReportTableModel turns an entry's type and result code into the text of column
 * 3, with numbered labels so each expected text names its slot. Every type is tested with each
 * mapped code and one unmapped code, which gives a blank.
 */
package clientapp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.LinkedList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import reports.RemoteReportEntry;

class RemoteReportTableModelTest {

    @BeforeAll
    static void labels() {
        Program.numberedLabels();
    }

    @Test
    void resultTextsByReportTypeAndCode() {
        // {entry type, result code, text slot or -1 for blank}
        int[][] cases = {
            {0, 0, 112}, {0, 1, 192}, {0, 2, 193}, {0, 3, 196}, {0, 7, -1},
            {1, 0, 194}, {1, 1, 195}, {1, 2, 112}, {1, 3, 196}, {1, 4, 192}, {1, 5, 185}, {1, 6, -1},
            {2, 0, 112}, {2, 1, 192}, {2, 2, 196}, {2, 3, 185}, {2, 4, -1},
            {3, 0, 194}, {3, 1, 195}, {3, 2, -1},
            {4, 0, -1},
        };
        LinkedList<RemoteReportEntry> rows = new LinkedList<>();
        for (int[] c : cases) {
            // Only the code and the type vary; the other fields are null, which columns 0 and 1
            // must still show as empty strings.
            rows.add(new RemoteReportEntry(0, null, null, c[1], c[0]));
        }
        RemoteReportTableModel model = new RemoteReportTableModel(rows, 0);

        for (int i = 0; i < cases.length; i++) {
            String expected = cases[i][2] < 0 ? "" : "L" + cases[i][2];
            assertEquals(expected, model.getValueAt(i, 3), "type " + cases[i][0] + " result " + cases[i][1]);
        }
        assertEquals("", model.getValueAt(0, 0));
        assertEquals("", model.getValueAt(0, 1));
    }
}
