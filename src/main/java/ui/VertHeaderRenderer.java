package ui;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Header renderer for narrow columns: the text is turned 90° and reads from bottom to top, centred
 * in the cell.
 */
public class VertHeaderRenderer extends DefaultTableHeaderCellRenderer {

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g.create();
		g2d.setColor(getBackground());
		g2d.fillRect(0, 0, getWidth(), getHeight());
		g2d.setColor(getForeground());
		g2d.setFont(getFont());
		FontMetrics fm = g2d.getFontMetrics();
		// After the turn, x runs up the cell and y runs to the right.
		g2d.rotate(-Math.PI / 2);
		g2d.drawString(getText(), -(getHeight() + fm.stringWidth(getText())) / 2,
				(getWidth() + fm.getAscent() - fm.getDescent()) / 2);
		g2d.dispose();
	}

	/**
	 * Width and height swapped, so the header grows tall enough for the turned text.
	 */
	@Override
	public Dimension getPreferredSize() {
		FontMetrics fm = getFontMetrics(getFont());
		return new Dimension(fm.getHeight() + 4, fm.stringWidth(getText()) + 10);
	}
}
