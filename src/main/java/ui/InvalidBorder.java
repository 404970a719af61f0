/*
 * Draws a one-pixel outline with cut corners around a component. By default the outline is red;
 * when doubleLine is set it is grey, with a red inner shape and lighter corner strokes. It reports
 * zero insets, so the outline is drawn over the component's own edge pixels.
 */
package ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

/**
 * 发生错误时候的红色边框
 *
 */
public class InvalidBorder implements Border {
	protected int m_w = 0;
	protected int m_h = 0;
	protected Color color = Color.RED;
	protected Color halfColor = new Color(219, 0, 0);
	boolean doubleLine = false;
	public InvalidBorder(){}
	public InvalidBorder(boolean doubleLine){
		this.doubleLine = doubleLine;
	}
	public Insets getBorderInsets(Component c) {
		return new Insets(m_h, m_w, m_h, m_w);
	}

	public boolean isBorderOpaque() {
		return true;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
		// Moves the origin to the border's corner so the points below are relative to it.
		g.translate(x, y);
		
		int[] xPoints = { 2, w - 3, w - 2, w - 1, w - 1, w - 2, w - 3, 2, 1, 0,
				0, 1 };//从左上角开始顺时针
		int[] yPoints = { 0, 0, 1, 2, h - 3, h - 2, h - 1, h - 1, h - 2, h - 3,
				2, 1 };
		if(!doubleLine){
			g.setColor(color);
		}else{
			g.setColor(new Color(143,143,143));
		}
		g.drawPolygon(xPoints, yPoints, xPoints.length);
		
		if(doubleLine){//有双边框
			// Red inner outline whose right side sits at w - 20, leaving a 19-pixel strip before
			// the grey right edge.
			int[] innerXPoints = { 2, w - 20, w - 20, 2, 1, 0,0,1};
			int[] innerYPoints = { 0, 0, h - 1,h - 1, h - 2, h - 3,2,1};
			g.setColor(color);
			g.drawPolygon(innerXPoints, innerYPoints, innerXPoints.length);
			g.setColor(new Color(186,186,186));
			// Two-point polygons each draw a single diagonal stroke over a right corner in a
			// lighter grey.
			int[] rightTopXPoints = {w - 2,w - 1};
			int[] rightTopYPoints = {0,1};
		    g.drawPolygon(rightTopXPoints, rightTopYPoints, rightTopXPoints.length);
		    
		    int[] rightDownXPoints = {w - 1,w - 2};
			int[] rightDownYPoints = {h - 2,h - 1};
		    
			g.drawPolygon(rightDownXPoints, rightDownYPoints, rightDownXPoints.length);
		}
	}
}
