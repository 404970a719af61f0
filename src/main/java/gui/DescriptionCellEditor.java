package gui;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

import ui.RoundBorder;

/**
 * Text editor of the description and address cells of the new-devices table. The text is taken
 * as typed; the approve action cleans it.
 */
public class DescriptionCellEditor extends DefaultCellEditor {

    public DescriptionCellEditor() {
        super(new JTextField());
        JTextField field = (JTextField) getComponent();
        field.setFont(new Font("Arial", 0, 12));
        field.setForeground(new Color(88, 99, 105));
        field.setBorder(BorderFactory.createCompoundBorder(new RoundBorder(), BorderFactory.createEmptyBorder(1, 5, 1, 1)));
    }
}
