package ui;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.UIManager;

/**
 * Popup button of the date picker (MyDatePickerUI): a light GradientButton with the picker's arrow
 * icon, set up like SwingX's own popup button.
 */
public class CalendarButton extends GradientButton {

	public CalendarButton() {
		super(null, null, new Color(250, 250, 250), new Color(211, 211, 211));
		setName("popupButton");
		setRolloverEnabled(false);
		setMargin(new Insets(0, 3, 0, 3));
		setIcon(UIManager.getIcon("JXDatePicker.arrowIcon"));
		setFocusable(false);
	}
}
