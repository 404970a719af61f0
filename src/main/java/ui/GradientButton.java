/*
 * Draws a button whose background is a vertical two-colour gradient, filled as a plain rectangle
 * or as a polygon with cut corners, and swaps those colours on mouse events. The constructors
 * store the base colours twice, as the current pair and as the originals. The inner listener
 * overwrites the current pair on enter and press, and copies the originals back on exit and
 * release. paintComponent reads the current pair each time it runs.
 */
package ui;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class GradientButton extends JButton {
	private Color startColor = new Color(178, 178, 178);
	private Color endColor = new Color(131, 131, 131);
	/**
	 * Colours from the constructor (the defaults above for the no-argument one). Mouse exit and
	 * release copy these back into startColor and endColor; mouse press chooses by oldStart.
	 */
	private Color oldStart;
	private Color oldEnd;
	/**
	 * Cuts all four corners; paintComponent checks this before upRound and downRound, so it
	 * overrides both.
	 */
	private boolean round = false;
	/**
	 * Cuts only the top corners; if this and downRound are both true, paint uses the top-cut
	 * shape.
	 */
	private boolean upRound = false;
	private boolean downRound = false;
	/**
	 * Foreground saved by mousePressed and put back by mouseReleased.
	 */
	private Color foreground;

	public GradientButton(String text, ImageIcon icon, Color start, Color end) {
		super(text, icon);
		this.startColor = start;
		this.endColor = end;
		this.oldStart = start;
		this.oldEnd = end;
		setContentAreaFilled(false); // 使按钮内容区是透明的,这样可以使背景效果不被影响
		addMouseListener(new ButtonMouseListener());
	}

	public GradientButton(String text, ImageIcon icon, Color start, Color end,
			boolean round) {
		super(text, icon);
		this.startColor = start;
		this.endColor = end;
		this.oldStart = start;
		this.oldEnd = end;
		this.round = round;
		setContentAreaFilled(false); // 使按钮内容区是透明的,这样可以使背景效果不被影响
		addMouseListener(new ButtonMouseListener());
	}

	public GradientButton(String text, ImageIcon icon, Color start, Color end,
			boolean upRound, boolean downRound) {
		super(text, icon);
		this.startColor = start;
		this.endColor = end;
		this.oldStart = start;
		this.oldEnd = end;
		this.upRound = upRound;
		this.downRound = downRound;
		setContentAreaFilled(false); // 使按钮内容区是透明的,这样可以使背景效果不被影响
		addMouseListener(new ButtonMouseListener());
	}

	public GradientButton(String text, ImageIcon icon, Color start, Color end,
			Color highLight, Color shadow) { // highLight 与 shadow 参数未被使用
		super(text, icon);
		this.startColor = start;
		this.endColor = end;
		this.oldStart = start;
		this.oldEnd = end;
		setContentAreaFilled(false);
		addMouseListener(new ButtonMouseListener());
	}

	public GradientButton() {
		this.oldStart = startColor;
		this.oldEnd = endColor;
		setContentAreaFilled(false); // 使按钮内容区是透明的,这样可以使背景效果不被影响
		addMouseListener(new ButtonMouseListener());
	}

	protected void paintComponent(Graphics g) {
		int h = getHeight();
		int w = getWidth();
		Graphics2D g2d = (Graphics2D) g;
		// 背景渐变填充
		if (isEnabled()) {
			// The gradient begins one pixel above the top edge and ends at the bottom edge; a
			// disabled button ignores the stored colours and uses a fixed light grey pair.
			g2d.setPaint(new GradientPaint(0.0f, -1.0f, this.startColor, 0.0f,
					h, this.endColor));
		} else {
			// 背景区域
			g2d.setPaint(new GradientPaint(0, -1, new Color(239, 239, 239), 0,
					h, new Color(202, 202, 202)));
		}
		// 背景填充
		if (round == false) {
			if (upRound || downRound) {
				if (upRound) {
					// Top corners are cut on diagonal steps and the bottom corners stay square;
					// for w = 10, h = 5 the top edge runs from x 2 to x 7.
					int[] xPoints = { 2, w - 3, w - 2, w - 1, w - 1, 0, 0, 1 };// 从左上角开始顺时针
					int[] yPoints = { 0, 0, 1, 2, h - 1, h - 1, 2, 1 };
					g2d.fillPolygon(xPoints, yPoints, xPoints.length);
				} else if (downRound) {
					int[] xPoints = { 0, w - 1, w - 1, w - 1, w - 3, 2, 0, 0, 0 };// 从左上角开始顺时针
					int[] yPoints = { 0, 0, 2, h - 3, h - 1, h - 1, h - 3, 2, 0 };
					g2d.fillPolygon(xPoints, yPoints, xPoints.length);
				}
			} else {
				g2d.fill(new Rectangle(w, h));
			}
		} else {
			// For w = 10, h = 5 this gives (2,0),(7,0),(9,2),(9,2),(7,4),(2,4),(0,2),(0,2),(2,0),
			// which cuts every corner by two pixels.
			int[] xPoints = { 2, w - 3, w - 1, w - 1, w - 3, 2, 0, 0, 2 };// 从左上角开始顺时针
			int[] yPoints = { 0, 0, 2, h - 3, h - 1, h - 1, h - 3, 2, 0 };
			g2d.fillPolygon(xPoints, yPoints, xPoints.length);
		}

		// Runs after the fill so the text and icon are drawn over the gradient rather than under
		// it.
		super.paintComponent(g);

	}

	private class ButtonMouseListener implements MouseListener {
		public void mouseClicked(MouseEvent evt) {
		}

		public void mouseExited(MouseEvent evt) { // 鼠标移除后,换用原始的颜色
			startColor = oldStart;
			endColor = oldEnd;
			repaint();
		}

		/**
		 * Picks hover colours from the current start colour; any start colour other than the two
		 * listed gets the same mid grey pair.
		 */
		public void mouseEntered(MouseEvent evt) {
			// 当鼠标位于按钮上时，换用两个较深的灰色来形成一个渐变的背景效果
			if (startColor.equals(new Color(250, 250, 250))) {
				startColor = new Color(220, 220, 220);
				endColor = new Color(195, 195, 195);
			} else if (startColor.equals(new Color(239, 239, 239))) {
				startColor = new Color(208, 208, 208);
				endColor = new Color(176, 176, 176);
			}else{
				startColor = new Color(207,207,207);
				endColor = new Color(155,155,155);
			}
		}

		/**
		 * Restores both the base colours and the foreground saved at press.
		 */
		public void mouseReleased(MouseEvent evt) {
			startColor = oldStart;
			endColor = oldEnd;
			setForeground(foreground);
			repaint();
		}

		public void mousePressed(MouseEvent evt) {
			// Stores the current foreground for mouseReleased, then flips the text to white, or to
			// dark grey when it was already white.
			if (!(foreground = getForeground()).equals(Color.WHITE)) {
				setForeground(Color.WHITE);
			} else {
				setForeground(new Color(51, 51, 51));
			}

			// 当鼠标在按钮上面按下时，换用两个灰色来形成一个渐变的背景效果
			if (oldStart.equals(new Color(250, 250, 250))) {
				startColor = new Color(201, 201, 201);
				endColor = new Color(152, 152, 152);
			} else if (oldStart.equals(new Color(239, 239, 239))) {
				startColor = new Color(184, 184, 184);
				endColor = new Color(155, 155, 155);
			} else if (oldStart.equals(new Color(130, 130, 130))) {
				startColor = new Color(221, 221, 221);
				endColor = new Color(204, 204, 204);
			}
		}
	}
}
