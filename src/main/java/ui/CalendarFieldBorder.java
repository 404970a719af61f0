package ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

/**
 * Border of the date editor: the RoundBorder outline with the left corners cut and the right
 * corners square, where the calendar button joins it.
 */
public class CalendarFieldBorder implements Border {
	protected Color color = new Color(143, 143, 143);

	public Insets getBorderInsets(Component c) {
		return new Insets(0, 2, 0, 2);
	}

	public boolean isBorderOpaque() {
		return true;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
		g.translate(x, y);
		int[] xPoints = { 2, w - 1, w - 1, 2, 1, 0, 0, 1 };//从左上角开始顺时针
		int[] yPoints = { 0, 0, h - 1, h - 1, h - 2, h - 3, 2, 1 };
		g.setColor(color);
		g.drawPolygon(xPoints, yPoints, xPoints.length);
		g.translate(-x, -y);
	}
}
