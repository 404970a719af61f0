package ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.plaf.basic.BasicTextFieldUI;

/**
 * Text field UI that paints its background as a rounded rectangle with a 3-pixel arc, like
 * RoundAreaUI.
 */
public class RoundFieldUI extends BasicTextFieldUI {
	/**
	 * true for a field whose right side joins a button (the date editor), so its right corners stay
	 * square.
	 */
	boolean besideButton = false;

	public RoundFieldUI() {
	}

	public RoundFieldUI(boolean besideButton) {
		this.besideButton = besideButton;
	}

	@Override
	protected void paintBackground(Graphics g) {

		g.setColor(Color.white);

		Graphics2D g2d = (Graphics2D) g;
		// Non-editable fields get a light grey instead of white.
		if (!getComponent().isEditable()) {
			g2d.setColor(new Color(248, 248, 248));
		}
		int w = getComponent().getWidth();
		int h = getComponent().getHeight();
		g2d.fill(new RoundRectangle2D.Double(0, 0, w - 1, h - 1, 3, 3));
		if (besideButton) {
			g2d.fillRect(w / 2, 0, w - w / 2, h - 1);
		}
	}
}
