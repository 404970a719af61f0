package gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import ui.GradientButton;
import ui.RoundBorder;

/**
 * Renderer and editor of a table column drawn as buttons labelled with the cell value. A click
 * ends the editing and calls the action with the model row index as its action command.
 */
public class ButtonColumn extends AbstractCellEditor implements TableCellRenderer, TableCellEditor, ActionListener {

    private JTable table;
    private Action action;
    private JButton renderButton;
    private JButton editButton;
    private Object editorValue;

    /**
     * add picks the colours of the approve column; otherwise those of the reject column.
     */
    public ButtonColumn(JTable table, Action action, int column, boolean add) {
        this.table = table;
        this.action = action;
        renderButton = createButton(add);
        editButton = createButton(add);
        editButton.addActionListener(this);

        TableColumn tableColumn = table.getColumnModel().getColumn(column);
        tableColumn.setCellRenderer(this);
        tableColumn.setCellEditor(this);
    }

    private JButton createButton(boolean add) {
        JButton button;
        if (add)
            button = new GradientButton("", null, new Color(239, 239, 239), new Color(202, 202, 202), true);
        else
            button = new GradientButton("", null, new Color(250, 250, 250), new Color(220, 220, 220), true);
        button.setFont(new Font("Arial", 1, 11));
        button.setForeground(new Color(70, 68, 68));
        button.setFocusPainted(false);
        button.setBorder(BorderFactory.createCompoundBorder(new RoundBorder(), BorderFactory.createEmptyBorder(1, 5, 1, 5)));
        return button;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        renderButton.setText(value == null ? "" : value.toString());
        return renderButton;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        editorValue = value;
        editButton.setText(value == null ? "" : value.toString());
        return editButton;
    }

    public Object getCellEditorValue() {
        return editorValue;
    }

    public void actionPerformed(ActionEvent e) {
        // The row is read before editing stops, since stopping clears the editing row.
        int row = table.convertRowIndexToModel(table.getEditingRow());
        fireEditingStopped();
        action.actionPerformed(new ActionEvent(table, ActionEvent.ACTION_PERFORMED, String.valueOf(row)));
    }
}
