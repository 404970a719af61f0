package ui;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Table cell renderer that draws a Boolean as a centred check box with the pictures the dialogs'
 * check boxes use.
 */
public class CheckboxRenderer extends JCheckBox implements TableCellRenderer {

	public CheckboxRenderer() {
		setIcon(new ImageIcon("pic/uncheck.png"));
		setSelectedIcon(new ImageIcon("pic/check.png"));
		setHorizontalAlignment(SwingConstants.CENTER);
		setOpaque(true);
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		setSelected(Boolean.TRUE.equals(value));
		setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		return this;
	}
}
