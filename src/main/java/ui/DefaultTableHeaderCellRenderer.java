package ui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * Header renderer with centred text in the header's colours. A font set on the renderer is kept;
 * otherwise the header's font is used.
 */
public class DefaultTableHeaderCellRenderer extends DefaultTableCellRenderer {

	public DefaultTableHeaderCellRenderer() {
		setHorizontalAlignment(CENTER);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// super is not called: it would put the table's font and cell colours on the renderer.
		JTableHeader header = table.getTableHeader();
		setBackground(header.getBackground());
		setForeground(header.getForeground());
		// The full name: UIResource alone is DefaultTableCellRenderer's nested class.
		if (getFont() instanceof javax.swing.plaf.UIResource) {
			setFont(header.getFont());
		}
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		setText(value == null ? "" : value.toString());
		return this;
	}
}
