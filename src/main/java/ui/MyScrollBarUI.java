package ui;

import java.awt.Color;

import javax.swing.plaf.basic.BasicScrollBarUI;

/**
 * Scroll bar UI with a blue thumb, in the blue of the corner panel beside it, on a light track.
 */
public class MyScrollBarUI extends BasicScrollBarUI {

	@Override
	protected void configureScrollBarColors() {
		super.configureScrollBarColors();
		thumbColor = new Color(17, 79, 143);
		trackColor = new Color(242, 245, 236);
	}
}
