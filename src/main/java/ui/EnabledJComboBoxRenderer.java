package ui;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListSelectionModel;

/**
 * IndentedRenderer (not centred) that draws greyed, as disabled, the items whose index is not in
 * the given selection model. Choosing such an item is blocked by the box's model, not here.
 */
public class EnabledJComboBoxRenderer extends IndentedRenderer {
	private ListSelectionModel enabledItems;

	public EnabledJComboBoxRenderer(ListSelectionModel enabledItems) {
		super(false);
		this.enabledItems = enabledItems;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		Component c = super.getListCellRendererComponent(list, value, index,
				isSelected, cellHasFocus);
		// Index -1 is the box's own display of the chosen item.
		c.setEnabled(index < 0 || enabledItems.isSelectedIndex(index));
		return c;
	}
}
