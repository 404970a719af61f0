/*
 * Customises a SwingX date picker with its own popup button and a restyled editor field: white,
 * centred, grey text, a rounded field UI and a custom border. It also reports the baseline one
 * pixel lower than the base class. The inner popup menu holds the month view, clears the picker's
 * link panel when built, and on update adds any link panel below the month view.
 */
package ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

import org.jdesktop.swingx.plaf.basic.BasicDatePickerUI;

public class MyDatePickerUI extends BasicDatePickerUI{
	@Override
	protected JButton createPopupButton() {
		return new CalendarButton();
	}
	/**
     * {@inheritDoc}
     */
	@Override
	protected JFormattedTextField createEditor() {
		// Starts from the base editor and changes only its look.
		JFormattedTextField ff = super.createEditor();
		ff.setBackground(Color.WHITE);
		ff.setUI(new RoundFieldUI(true));
		ff.setBorder(new CalendarFieldBorder());
		ff.setFont(new Font("Arial",Font.PLAIN,13));
		ff.setForeground(new Color(112, 112, 112));
		ff.setHorizontalAlignment(SwingConstants.CENTER);
		return ff;
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
    public int getBaseline(int width, int height) {
        return super.getBaseline(width, height)+1;
    }
	/**
	 * 下拉选择date的Panel
	 * 
	 */
	protected class BasicDatePickerPopup extends JPopupMenu {

		/**
		 * Constructs an instance
		 */
		public BasicDatePickerPopup() {
			this.setLayout(new BorderLayout());
			this.add(datePicker.getMonthView(), BorderLayout.CENTER);
			// Because the link panel is cleared here, updateLinkPanel adds nothing until a new
			// panel is set on the picker.
			datePicker.setLinkPanel(null);
		}

		/**
		 * Updates the LinkPanel if it exists
		 * 
		 * @param oldPanel
		 *            the old panel to remove, can be null
		 */
		public void updateLinkPanel(JComponent oldPanel) {
			// Removes the old panel before adding the current one; a null old panel is skipped.
			if (oldPanel != null) {
				this.remove(oldPanel);
			}
			if (datePicker.getLinkPanel() != null) {
				this.add(datePicker.getLinkPanel(), BorderLayout.SOUTH);
			}
		}
	}
}
