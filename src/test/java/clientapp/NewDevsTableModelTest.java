package clientapp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class NewDevsTableModelTest {

    @BeforeAll
    static void labels() {
        Program.numberedLabels();
    }

    @Test
    void statusTextAndAddressEditing() {
        ArrayList<Object[]> rows = new ArrayList<>();
        rows.add(new Object[] {"351234567890123", "1", "", "", "pump", true, "127.0.0.1:4001", true});
        rows.add(new Object[] {"351234567890124", "1", "", "", "gate", false, "", false});
        NewDevsTableModel model = new NewDevsTableModel(rows);

        // column 7 holds "not TC65": true shows the plain device label, false the TC65 one
        assertEquals("L190", model.getValueAt(0, 7));
        assertEquals("L189", model.getValueAt(1, 7));

        // the address may be typed only while auto is ticked
        assertTrue(model.isCellEditable(0, 6));
        assertFalse(model.isCellEditable(1, 6));
        assertFalse(model.isCellEditable(0, 7));
    }
}
