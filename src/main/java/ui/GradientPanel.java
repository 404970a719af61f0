/*
 * Paints a panel with a vertical gradient, either as a full rectangle or as a polygon whose top,
 * bottom or all corners are cut by one pixel and outlined in a border colour. The constructors set
 * the start and end colours and keep copies as the originals. Only the constructors that take
 * mousable can add the listener. That listener switches to darker greys on hover and press while
 * the start is the near-white default, and restores the originals on exit and release. The colour
 * fields are public, so other code can change them between paints.
 */
package ui;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;

public class GradientPanel extends JPanel {
	public Color startColor;
	public Color endColor;
	public Color oldStart;
	public Color oldEnd;
	private boolean roundUp = false;
	private boolean roundDown = false;
	private Color borderColor = new Color(160, 159, 159);
	private Color lightBorderColor = new Color(185, 189, 189);
	/**
	 * Recorded by the constructors that take it; the listener is attached once, at construction,
	 * from the argument.
	 */
	boolean mousable = false;
	/**
	 * Outline colour chosen at construction: the lighter grey when lightBorder is true, otherwise
	 * the darker one; only the rounded shapes draw it.
	 */
	private Color border;

	public GradientPanel(boolean roundUp, boolean roundDown, boolean lightBorder) {
		this(new Color(253, 253, 253), new Color(211, 211, 211), roundUp,
				roundDown, lightBorder);
	}

	public GradientPanel(boolean roundUp, boolean roundDown,
			boolean lightBorder, boolean mousable) {
		this(new Color(253, 253, 253), new Color(211, 211, 211), roundUp,
				roundDown, lightBorder, mousable);
	}

	public GradientPanel(Color start, Color end, boolean roundUp,
			boolean roundDown, boolean lightBorder) {
		this.startColor = start;
		this.endColor = end;
		this.oldStart = start;
		this.oldEnd = end;
		this.roundUp = roundUp;
		this.roundDown = roundDown;
		if (lightBorder) {
			this.border = lightBorderColor;
		} else {
			this.border = borderColor;
		}
	}

	public GradientPanel(Color start, Color end, boolean roundUp,
			boolean roundDown, boolean lightBorder, boolean mousable) {
		this.startColor = start;
		this.endColor = end;
		this.oldStart = start;
		this.oldEnd = end;
		this.roundUp = roundUp;
		this.roundDown = roundDown;
		if (lightBorder) {
			this.border = lightBorderColor;
		} else {
			this.border = borderColor;
		}
		this.mousable = mousable;
		if (mousable) {
			addMouseListener(new PanelMouseListener());
		}
	}

	public GradientPanel() {
		this(new Color(178, 181, 182), new Color(205, 206, 207));
	}

	/**
	 * Leaves both rounding flags false, so paint fills a plain rectangle and draws no outline.
	 */
	public GradientPanel(Color start, Color end) {
		this.startColor = start;
		this.endColor = end;
		this.oldStart = start;
		this.oldEnd = end;
	}

	/**
	 * Uses a fixed pair running from grey at the top to near-white at the bottom, whatever the
	 * argument.
	 */
	public GradientPanel(boolean defualtColor) {
		this.startColor = new Color(208, 209, 211);
		this.endColor = new Color(241, 241, 241);
		this.oldStart = startColor;
		this.oldEnd = endColor;
	}

	protected void paintComponent(Graphics g) {
		// The superclass paints the normal background first and the gradient goes on top; nothing
		// more is drawn if the graphics is not a Graphics2D.
		super.paintComponent(g);
		int h = getHeight();
		int w = getWidth();
		GradientPaint gradientPaint = new GradientPaint(0.0f, 0.0f,
				this.startColor, 0.0f, h, this.endColor);
		if (g instanceof Graphics2D) {
			Graphics2D g2d = (Graphics2D) g;
			g2d.setPaint(gradientPaint);
			if (roundUp || roundDown) {
				if (roundUp && roundDown) {
					// Each corner is cut by one pixel; for w = 6, h = 4 the points are
					// (0,1),(1,0),(4,0),(5,1),(5,2),(4,3),(1,3),(0,2).
					int[] xPoints = { 0, 1, w - 2, w - 1, w - 1, w - 2, 1, 0 };// 从左上角开始顺时针
					int[] yPoints = { 1, 0, 0, 1, h - 2, h - 1, h - 1, h - 2 };
					g2d.fillPolygon(xPoints, yPoints, xPoints.length);
					// The Swing border is cleared so only the drawn outline shows around the cut
					// corners.
					setBorder(null);
					g2d.setColor(border);
					// Joins consecutive points; the draw after the loop closes the shape from the
					// last point back to the first.
					for (int i = 0; i < xPoints.length - 1; i++) {
						g2d.drawLine(xPoints[i], yPoints[i], xPoints[i + 1],
								yPoints[i + 1]);
					}
					g2d.drawLine(xPoints[xPoints.length - 1],
							yPoints[yPoints.length - 1], xPoints[0], yPoints[0]);
				} else if (roundUp) {
					int[] xPoints = { 0, 1, w - 2, w - 1, w - 1, 0 };// 从左上角开始顺时针
					int[] yPoints = { 1, 0, 0, 1, h - 1, h - 1 };
					g2d.fillPolygon(xPoints, yPoints, xPoints.length);
					setBorder(null);
					g2d.setColor(border);
					for (int i = 0; i < xPoints.length - 1; i++) {
						g2d.drawLine(xPoints[i], yPoints[i], xPoints[i + 1],
								yPoints[i + 1]);
					}
					g2d.drawLine(xPoints[xPoints.length - 1],
							yPoints[yPoints.length - 1], xPoints[0], yPoints[0]);
				} else if (roundDown) {
					int[] xPoints = { 0, w - 1, w - 1, w - 2, 1, 0 };// 从左上角开始顺时针
					int[] yPoints = { 0, 0, h - 2, h - 1, h - 1, h - 2 };
					g2d.fillPolygon(xPoints, yPoints, xPoints.length);
					setBorder(null);
					g2d.setColor(border);
					for (int i = 0; i < xPoints.length - 1; i++) {
						g2d.drawLine(xPoints[i], yPoints[i], xPoints[i + 1],
								yPoints[i + 1]);
					}
					g2d.drawLine(xPoints[xPoints.length - 1],
							yPoints[yPoints.length - 1], xPoints[0], yPoints[0]);
				}
			} else {
				// Neither flag is set, so this is a plain fill with no outline.
				g2d.fillRect(0, 0, w, h);
			}
		}
	}

	private class PanelMouseListener implements MouseListener {
		public void mouseClicked(MouseEvent evt) {
		}

		public void mouseExited(MouseEvent evt) { // 鼠标移除后,换用原始的颜色
			startColor = oldStart;
			endColor = oldEnd;
			repaint();
		}

		public void mouseEntered(MouseEvent evt) {
			// 当鼠标位于面板上时，换用两个较深的灰色来形成一个渐变的背景效果
			if (startColor.equals(new Color(253, 253, 253))) {
				startColor = new Color(207, 207, 207);
				endColor = new Color(181, 181, 181);
				repaint();
			}
		}

		public void mouseReleased(MouseEvent evt) {
			startColor = oldStart;
			endColor = oldEnd;
			repaint();
		}

		public void mousePressed(MouseEvent evt) {
			// Applies the pressed greys only while the start is still the near-white default.
			if (startColor.equals(new Color(253, 253, 253))) {
				startColor = new Color(201, 201, 201);
				endColor = new Color(152, 152, 152);
				repaint();
			}
		}
	}
}
