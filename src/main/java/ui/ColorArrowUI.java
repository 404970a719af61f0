package ui;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComboBoxUI;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.plaf.basic.BasicComboBoxUI;

/**
 * Combo box UI whose arrow button is a flat white button with a grey arrow, in the colours of the
 * other controls. The box's own border (RoundBorder, InvalidBorder) is drawn around it.
 */
public class ColorArrowUI extends BasicComboBoxUI {

	/**
	 * Always a new instance; the argument is not used (SendCommandDialog passes another box than the
	 * one it sets).
	 */
	public static ComboBoxUI createUI(JComponent c) {
		return new ColorArrowUI();
	}

	@Override
	protected JButton createArrowButton() {
		JButton button = new BasicArrowButton(SwingConstants.SOUTH, Color.WHITE, Color.WHITE,
				new Color(88, 99, 105), Color.WHITE);
		button.setName("ComboBox.arrowButton");
		button.setBorder(BorderFactory.createEmptyBorder());
		return button;
	}
}
