/*
 * Draws a one-pixel outline whose corners are cut diagonally, on the top, the bottom or both
 * according to the flags given to the constructor; with both flags false nothing is drawn. Insets
 * come from m_w for the sides and m_h for top and bottom, both zero by default, so the border
 * takes no room from the component.
 */
package ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

public class RoundBorder implements Border {
	
	protected int m_w = 0;
	protected int m_h = 0;
	protected Color color = new Color(143, 143, 143);
	protected Color halfColor = new Color(186, 186, 186);
	boolean roundBottom = true;
	boolean roundTop = true;
	
	public RoundBorder() {

	}
	
	public RoundBorder(Color color) {
		this.color = color;
	}
	
	public RoundBorder(Color color, boolean roundTop, boolean roundBottom) {
		this.color = color;
		this.roundTop = roundTop;
		this.roundBottom = roundBottom;
	}
	
	@Override
	public Insets getBorderInsets(Component c) {
		return new Insets(m_h, m_w, m_h, m_w);
	}
	
	@Override
	public boolean isBorderOpaque() {
		return true;
	}
	
	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
		// Shifting the origin lets the polygons use coordinates from 0 to w - 1 and h - 1; the
		// translate at the end restores it for later painting.
		g.translate(x, y);
		
		if(roundTop && roundBottom) {
			int[] xPoints = {2, w - 3, w - 2, w - 1, w - 1, w - 2, w - 3, 2, 1, 0, 0, 1};
			int[] yPoints = {0, 0, 1, 2, h - 3, h - 2, h - 1, h - 1, h - 2, h - 3, 2, 1};
			
			g.setColor(color);
			g.drawPolygon(xPoints, yPoints, xPoints.length);

			// With both ends rounded, a lighter pixel pair is drawn just outside each diagonal cut
			// to soften it.
			g.setColor(halfColor);
			g.drawLine(0, 1, 1, 0);

			g.drawLine(w - 2, 0, w - 1, 1);

			g.drawLine(w - 1, h - 2, w - 2, h - 1);

			g.drawLine(1, h - 1, 0, h - 2);
		} else if(roundTop) {
			int[] xPoints = {2, w - 3, w - 2, w - 1, w - 1, 0, 0, 1};
			int[] yPoints = {0, 0, 1, 2, h - 1, h - 1, 2, 1};
			
			g.setColor(color);
			g.drawPolygon(xPoints, yPoints, xPoints.length);

		} else if(roundBottom) {
			int[] xPoints = {0, w - 1, w - 1, w - 1, w - 3, 2, 0, 0, 0};
			int[] yPoints = {0, 0, 2, h - 3, h - 1, h - 1, h - 3, 2, 0};

			g.setColor(color);
			g.drawPolygon(xPoints, yPoints, xPoints.length);
		}
		g.translate(-x, -y);
	}
}
