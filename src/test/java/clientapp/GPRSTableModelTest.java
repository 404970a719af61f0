/*
 * Checks the cell texts GPRSTableModel gives for one session row and one balance row, and for the
 * totals row it adds after them. It also checks that a language switch renames its columns.
 */
package clientapp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import reports.GPRSReportEntry;

class GPRSTableModelTest {

    @BeforeAll
    static void labels() {
        Program.numberedLabels();
    }

    @Test
    void sessionAndTotalsTexts() {
        ArrayList<GPRSReportEntry> rows = new ArrayList<>();
        // This is a session of 3725000 ms, from 1000 to 3726000.
        rows.add(new GPRSReportEntry(5, 1000, 1000 + 3725000, 0, true, 0f, 0, 0));
        rows.add(new GPRSReportEntry(5, 1000, 0, 300, false, 12.5f, 5, 12));
        GPRSTableModel model = new GPRSTableModel(rows, 700, 360000000L);

        assertEquals(3, model.getRowCount());
        // 3725000 ms is 3725 s, or 1 h 2 min 5 s, so it shows "01:02:05"; the row without an end
        // time shows blank.
        assertEquals("01:02:05", model.getValueAt(0, 7));
        assertEquals("", model.getValueAt(1, 7));
        assertEquals("1", model.getValueAt(0, 3));
        assertEquals("2", model.getValueAt(1, 3));
        assertEquals("", model.getValueAt(0, 1));
        // The balance keeps its Float type, and the last two numbers, 5 and 12, show as "5.12".
        assertEquals(12.5f, model.getValueAt(1, 1));
        assertEquals("", model.getValueAt(0, 4));
        assertEquals("5.12", model.getValueAt(1, 4));
        assertEquals("", model.getValueAt(0, 6));
        assertEquals("", model.getValueAt(1, 5));

        // the totals row: label, traffic and online time, hours not wrapped at 24
        assertEquals("L388", model.getValueAt(2, 0));
        // The totals come from the traffic and online time passed to the constructor: 360000000 ms
        // is 360000 s, or 100 hours, written as "100:00:00".
        assertEquals(700L, model.getValueAt(2, 6));
        assertEquals("100:00:00", model.getValueAt(2, 7));
        assertEquals("", model.getValueAt(2, 3));

        // a first row with a balance: the blank balance of the totals row is drawn too
        rows.remove(0);
        JTable table = new JTable(model);
        // The renderer for row 1, column 1 is asked to draw the blank balance and must return a
        // JLabel with empty text.
        assertEquals("", ((JLabel) table.prepareRenderer(table.getCellRenderer(1, 1), 1, 1)).getText());
    }

    @Test
    void languageSwitchRelabelsEveryColumn() throws Exception {
        GPRSTableModel model = new GPRSTableModel(new ArrayList<>(), 0, 0);
        JTable table = MainWindow.gprsTable;
        // MainWindow.gprsTable is pointed at a table over this model for the call, and the finally
        // block puts the old one back.
        MainWindow.gprsTable = new JTable(model);
        try {
            MainWindow.language[387] = "online";
            MainWindow.language[116] = "signal";
            model.modelChanged();
            // An empty task run with invokeAndWait waits until any work that modelChanged queued
            // on the event thread is done.
            SwingUtilities.invokeAndWait(() -> { });
        } finally {
            MainWindow.gprsTable = table;
            // The labels go back to their numbered form so that other tests see them unchanged.
            MainWindow.language[387] = "L387";
            MainWindow.language[116] = "L116";
        }
        assertEquals("signal", model.getColumnName(0));
        assertEquals("online", model.getColumnName(7));
    }
}
