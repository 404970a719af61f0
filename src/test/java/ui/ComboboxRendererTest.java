/*
 * A null value at index −1, which is no selection, must leave the combo box renderer with empty
 * text.
 */
package ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JList;

import org.junit.jupiter.api.Test;

class ComboboxRendererTest {

    @Test
    void noSelectionShowsEmptyText() {
        ComboboxRenderer renderer = new ComboboxRenderer(null, new String[] {"English"});

        renderer.getListCellRendererComponent(new JList<>(), null, -1, false, false);

        assertEquals("", renderer.getText());
    }
}
