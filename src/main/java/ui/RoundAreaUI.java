/*
 * Fills the text area's background as a rectangle with arcs of 3 pixels, white when editable and
 * light gray when not, one pixel short of the full width and height.
 */
package ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.plaf.basic.BasicTextAreaUI;

public class RoundAreaUI extends BasicTextAreaUI {

	@Override
	protected void paintBackground(Graphics g) {

		g.setColor(Color.white);

		Graphics2D g2d = (Graphics2D) g;
		if (!getComponent().isEditable()) {
			g2d.setColor(new Color(248, 248, 248));
		}
		g2d.fill(new RoundRectangle2D.Double(0, 0, getComponent().getWidth() - 1, getComponent().getHeight() - 1, 3, 3));
	}
}
