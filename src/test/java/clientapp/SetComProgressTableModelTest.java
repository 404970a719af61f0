/*
 * Feeds SetComProgressTableModel rows from its constructor and from addData, then sends state
 * updates by IMEI and checks the updated cells and the all/complete counters.
 */
package clientapp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SetComProgressTableModelTest {

    @BeforeAll
    static void labels() {
        // The labels must be loaded before the model is built.
        Program.numberedLabels();
    }

    @Test
    void stateUpdatesReachTheRowAndTheCounts() {
        ArrayList<String[]> rows = new ArrayList<>();
        rows.add(new String[] {"351234567890123", "pump", null, null});
        SetComProgressTableModel model = new SetComProgressTableModel(rows);
        ArrayList<String[]> more = new ArrayList<>();
        more.add(new String[] {"351234567890124", "gate", "L1", null});
        model.addData(more);

        // A null state cell of an added row is shown as an empty string.
        assertEquals("", model.getValueAt(0, 2));
        model.updState("351234567890124", "L2", "COM3", true);
        model.updState("351234567890123", "L3", null, false);
        // No row has this IMEI, so the update is dropped and neither counter moves: all ends at 2
        // and complete at 1, from the single true update of a known row.
        model.updState("351234567890125", "L2", "COM4", true);

        assertEquals(2, model.all);
        assertEquals(1, model.complete);
        assertEquals("L2", model.getValueAt(1, 2));
        assertEquals("COM3", model.getValueAt(1, 3));
        assertEquals("L3", model.getValueAt(0, 2));
    }
}
