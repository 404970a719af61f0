/*
 * Paints a JProgressBar by hand: a 13-pixel-tall rounded frame over a background chosen at
 * construction, then, for horizontal bars, a rounded fill whose length comes from getAmountFull.
 * The fill palette depends on the current field, which setForeground replaces and which is matched
 * against Color.BLUE, Color.GREEN and Color.RED; any other color leaves only the frame.
 * getAmountFull turns the model's percent complete into a pixel length and lifts small non-zero
 * lengths to 13 so both end caps fit. Frame and fill are built from single pixels and short runs
 * drawn with drawLine, each left point at column c mirrored on the right (at w - 1 - c for the
 * frame, x - 1 - c for the fill).
 */
package ui;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.BoundedRangeModel;
import javax.swing.JProgressBar;

public class ProgressBar extends JProgressBar {
	/**
	 * Palette for the fill, blue until setForeground stores another color; paintComponent compares
	 * it with equals, so any Color with the same RGB and alpha as one of the three constants
	 * selects that palette.
	 */
	Color current = Color.BLUE;
	/**
	 * Picks the background in paintComponent: true fills with the flat green color, false with a
	 * gray vertical gradient; only the constructor sets it.
	 */
	boolean greenBack = true;
	Color green = new Color(246, 250, 245);
	int lastX = 0;
	/**
	 * greenBack is the only setting taken here; the fill still starts blue from current's
	 * initializer.
	 */
	public ProgressBar(boolean greenBack) {
		this.greenBack = greenBack;
		
	}
	
    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D)g;
        // Frame and background cover rows 0 to 12 only, whatever the component's height; bottom
        // rows are written as h - 1, h - 2 and so on, so they follow any change to this value.
        int h = 13;
        int w = getWidth();
        
        // The gradient runs from y = -85 to y = 20, so row 0 is already 85/105 of the way toward
        // the lighter second color and the 13 painted rows show only the last part of the ramp.
        if(!greenBack) {
	        g2d.setPaint(new GradientPaint(0, -85, new Color(178, 181, 182), 0, 20, new Color(205, 206, 207)));
        }else {
        	g2d.setColor(green);
        }
        // The background goes down first so every frame and fill pixel below is drawn over it.
        g2d.fillRect(0, 0, w, h);
        // With the border null, getInsets below has no border to add; when it then returns zero
        // insets, barRectWidth equals the full width.
        setBorder(null);
        // Rows 0 and h - 1 form the outer edge. Moving toward the middle rows, the frame's
        // leftmost pixel moves outward: column 4 in rows 0 and 12, 2 in rows 1 and 11, 1 in rows
        // 2, 3, 9 and 10, and 0 in rows 4 to 8, which draws the rounded ends.
        g2d.setColor(new Color(231, 233, 225));	 g2d.drawLine(4, 0, 4, 0);			       g2d.drawLine(w - 5, 0, w - 5, 0);
        															/* half rounded border */
    																g2d.drawLine(4, h - 1, 4, h - 1);
    																g2d.drawLine(w - 5, h - 1, w - 5, h - 1);
        g2d.setColor(new Color(217, 219, 213));	 g2d.drawLine(5, 0, 5, 0);			       g2d.drawLine(w - 6, 0, w - 6, 0);
        															/* half rounded border */
    																g2d.drawLine(5, h - 1, 5, h - 1);
    																g2d.drawLine(w - 6, h - 1, w - 6, h - 1);
        // The straight runs stop at columns 6 and w - 7, just inside the corner pixels at 4, 5 and
        // their mirrors w - 5, w - 6.
        g2d.setColor(new Color(203, 205, 202));	 g2d.drawLine(6, 0, w - 7, 0);				/* top */
        g2d.setColor(new Color(183, 187, 186));	 g2d.drawLine(6, h - 1, w - 7, h - 1);		/* bottom */

        
        // Rows 1 and h - 2: four single pixels per side, at columns 2 to 5, then the inner runs
        // from column 6.
        g2d.setColor(new Color(236, 237, 229));	 g2d.drawLine(2, 1, 2, 1);	     	 		    g2d.drawLine(w - 3, 1, w - 3, 1);
        															
    																g2d.drawLine(2, h - 2, 2, h - 2);
    																g2d.drawLine(w - 3, h - 2, w - 3, h - 2);
        g2d.setColor(new Color(193, 196, 194));  g2d.drawLine(3, 1, 3, 1);			       g2d.drawLine(w - 4, 1, w - 4, 1);
    																g2d.drawLine(3, h - 2, 3, h - 2);
    																g2d.drawLine(w - 4, h - 2, w - 4, h - 2);
        g2d.setColor(new Color(164, 168, 170));	 g2d.drawLine(4, 1, 4, 1);			    	 g2d.drawLine(w - 5, 1, w - 5, 1);
    																g2d.drawLine(4, h - 2, 4, h - 2);
    																g2d.drawLine(w - 5, h - 2, w - 5, h - 2);
        g2d.setColor(new Color(186, 189, 191));	 g2d.drawLine(5, 1, 5, 1);			       g2d.drawLine(w - 6, 1, w - 6, 1);
    				     										g2d.drawLine(5, h - 2, 5, h - 2);
    																g2d.drawLine(w - 6, h - 2, w - 6, h - 2);
        															
        g2d.setColor(new Color(208, 210, 211));  g2d.drawLine(6, 1, w - 7, 1);				/* top */
        g2d.setColor(new Color(218, 219, 219));  g2d.drawLine(6, h - 2, w - 7, h - 2);		/* bottom */

        // Rows 2 and h - 3: the bottom run starts at column 4 while the top run starts at 5,
        // because only the top row gets its own pixel at column 4.
        g2d.setColor(new Color(236, 237, 229));	 g2d.drawLine(1, 2, 1, 2);			       g2d.drawLine(w - 2, 2, w - 2, 2);
    																g2d.drawLine(1, h - 3, 1, h - 3);
    																g2d.drawLine(w - 2, h - 3, w - 2, h - 3);	
        g2d.setColor(new Color(178, 182, 182));  g2d.drawLine(2, 2, 2, 2);			    	 g2d.drawLine(w - 3, 2, w - 3, 2);
    																g2d.drawLine(2, h - 3, 2, h - 3);
    																g2d.drawLine(w - 3, h - 3, w - 3, h - 3);
        g2d.setColor(new Color(190, 193, 195));  g2d.drawLine(3, 2, 3, 2);			    	 g2d.drawLine(w - 4, 2, w - 4, 2);
    																g2d.drawLine(3, h - 3, 3, h - 3);
    																g2d.drawLine(w - 4, h - 3, w - 4, h - 3);
        g2d.setColor(new Color(244, 245, 245));	 g2d.drawLine(4, 2, 4, 2);					g2d.drawLine(w - 5, 2, w - 5, 2);
        g2d.setColor(new Color(252, 252, 252));  g2d.drawLine(5, 2, w - 6, 2);				/* top */
        g2d.setColor(new Color(232, 231, 231));  g2d.drawLine(4, h - 3, w - 5, h - 3);		/* bottom */
        
        															/* rounded top and bottom lines */
        g2d.setColor(new Color(183, 187, 186));	 g2d.drawLine(1, 3, 1, 3);		     		g2d.drawLine(w - 2, 3, w - 2, 3);
    																g2d.drawLine(1, h - 4, 1, h - 4);
    																g2d.drawLine(w - 2, h - 4, w - 2, h - 4);					
        g2d.setColor(new Color(195, 197, 199));  g2d.drawLine(2, 3, 2, 3);			    	 g2d.drawLine(w - 3, 3, w - 3, 3);
    																g2d.drawLine(2, h - 4, 2, h - 4); 
    																g2d.drawLine(w - 3, h - 4, w - 3, h - 4);
        g2d.setColor(new Color(248, 248, 248));	 g2d.drawLine(3, 3, 3, 3);			    	 g2d.drawLine(w - 4, 3, w - 4, 3);
        g2d.setColor(new Color(252, 252, 252));	 g2d.drawLine(4, 3, w - 5, 3);				/* top */
        g2d.setColor(new Color(237, 236, 236));  g2d.drawLine(3, h - 4, w - 4, h - 4);      /* bottom */
        
        // Rows 4 and h - 5, then rows 5 and h - 6: from here top and bottom use the same colors,
        // so each call is repeated on the mirrored row.
        g2d.setColor(new Color(227, 228, 221));	 g2d.drawLine(0, 4, 0, 4);			     	g2d.drawLine(w - 1, 4, w - 1, 4);
    																g2d.drawLine(0, h - 5, 0, h - 5);
    																g2d.drawLine(w - 1, h - 5, w - 1, h - 5);													
        g2d.setColor(new Color(169, 173, 175));	 g2d.drawLine(1, 4, 1, 4);					g2d.drawLine(w - 2, 4, w - 2, 4);
    																g2d.drawLine(1, h - 5, 1, h - 5);
    																g2d.drawLine(w - 2, h - 5, w - 2, h - 5);
        g2d.setColor(new Color(240, 240, 240));	 g2d.drawLine(2, 4, 2, 4);					g2d.drawLine(w - 3, 4, w - 3, 4);
    																g2d.drawLine(2, h - 5, 2, h - 5);
    																g2d.drawLine(w - 3, h - 5, w - 3, h - 5);
        g2d.setColor(new Color(252, 252, 252));	 g2d.drawLine(3, 4, w - 4, 4);				/* top */
    																g2d.drawLine(3, h - 5, w - 4, h - 5);
        g2d.setColor(new Color(203, 205, 202));	 g2d.drawLine(0, 5, 0, 5);					g2d.drawLine(w - 1, 5, w - 1, 5);
    																g2d.drawLine(0, h - 6, 0, h - 6);
    																g2d.drawLine(w - 1, h - 6, w - 1, h - 6);
        g2d.setColor(new Color(193, 196, 197));	 g2d.drawLine(1, 5, 1, 5);					g2d.drawLine(w - 2, 5, w - 2, 5);
    																g2d.drawLine(1, h - 6, 1, h - 6);
    																g2d.drawLine(w - 2, h - 6, w - 2, h - 6);	
        g2d.setColor(new Color(246, 246, 246));	 g2d.drawLine(2, 5, 2, 5);					g2d.drawLine(w - 3, 5, w - 3, 5);
    																g2d.drawLine(2, h - 6, 2, h - 6);
    																g2d.drawLine(w - 3, h - 6, w - 3, h - 6);	
        g2d.setColor(new Color(252, 252, 252));	 g2d.drawLine(3, 5, w - 4, 5);				/* top */
    																g2d.drawLine(3, h - 6, w - 4, h - 6);
        // Row 6 is the middle row (h - 1 - 6 = 6), so each color is drawn once there instead of on
        // a pair of rows.
        g2d.setColor(new Color(203, 205, 202));	 g2d.drawLine(0, 6, 0, 6);					g2d.drawLine(w - 1, 6, w - 1, 6);
        g2d.setColor(new Color(202, 204, 205));	 g2d.drawLine(1, 6, 1, 6);					g2d.drawLine(w - 2, 6, w - 3, 6);
        g2d.setColor(new Color(245, 245, 245));	 g2d.drawLine(2, 6, 2, 6);					g2d.drawLine(w - 3, 6, w - 3, 6);
        g2d.setColor(new Color(252, 252, 252));	 g2d.drawLine(3, 6, w - 4, 6);
        

        // Each fill step below sets its own color, so the fill palette comes from current rather
        // than from this foreground.
        g2d.setColor(getForeground());
        Insets insets = getInsets();
        // With zero insets this equals w, so a complete bar gives x = w and the fill's right cap
        // ends at w - 5, four columns inside the frame's edge at w - 1.
        int barRectWidth = getWidth() - (insets.right + insets.left);
        int barRectHeight = getHeight() - (insets.top + insets.bottom);
        // Length in pixels of the filled part, for example 100 for a bar 200 wide at 50 percent.
        int x = getAmountFull(insets, barRectWidth, barRectHeight);
        
        // Vertical bars get the frame only, though getAmountFull still measures them against the
        // height.
        if(getOrientation() == JProgressBar.HORIZONTAL) {
        // Colors other than the three constants draw no fill.
        if(current.equals(Color.BLUE)) {
			// The fill covers rows 3 to 9 and columns 4 to x - 5, with end caps at columns 4 to 8
			// on the left and x - 9 to x - 5 on the right. Blue draws for any positive length,
			// which getAmountFull raises to at least 13.
			if(x > 0) {
				// Worked case x = 13: the right cap spans columns 4 to 8, the same as the left
				// cap, and calls such as drawLine(8, 3, x - 9, 3) become drawLine(8, 3, 4, 3),
				// drawn right to left over those same columns. At x = 200 the row-3 run covers
				// columns 8 to 191.
				g2d.setColor(new Color(216, 217, 222));	 g2d.drawLine(5, 3, 5, 3);				 g2d.drawLine(x - 6, 3, x - 6, 3); 		/* rounded half circle */
				g2d.setColor(new Color(124, 138, 166));	 g2d.drawLine(6, 3, 6, 3);				 g2d.drawLine(x - 7, 3, x - 7, 3);
				g2d.setColor(new Color(90, 111, 150));	 g2d.drawLine(7, 3, 7, 3);				 g2d.drawLine(x - 8, 3, x - 8, 3);
				// Row 3 is the fill's top edge, starting at column 5; rows 4 to 8 reach column 4
				// and row 9 returns to 5, which rounds both ends.
				g2d.setColor(new Color(86, 107, 149));	 g2d.drawLine(8, 3, x - 9, 3);					/* rounded top border */
				
				g2d.setColor(new Color(210, 213, 217));	 g2d.drawLine(4, 4, 4, 4);				 g2d.drawLine(x - 5, 4, x - 5, 4);
				g2d.setColor(new Color(60, 93, 143));	 g2d.drawLine(5, 4, 5, 4);				 g2d.drawLine(x - 6, 4, x - 6, 4);
				g2d.setColor(new Color(84, 114, 162));	 g2d.drawLine(6, 4, 6, 4);				 g2d.drawLine(x - 7, 4, x - 7, 4);
				g2d.setColor(new Color(97, 125, 169));	 g2d.drawLine(7, 4, x - 8, 4);						/* rounded top border */
				
				g2d.setColor(new Color(96, 124, 161));	 g2d.drawLine(4, 5, 4, 5);				 g2d.drawLine(x - 5, 5, x - 5, 5);
				g2d.setColor(new Color(54, 97, 154));	 g2d.drawLine(5, 5, 5, 5);				 g2d.drawLine(x - 6, 5, x - 6, 5);
				g2d.setColor(new Color(93, 128, 174));	 g2d.drawLine(6, 5, x - 7, 5);
				
				g2d.setColor(new Color(59, 103, 153));	 g2d.drawLine(4, 6, 4, 6);				 g2d.drawLine(x - 5, 6, x - 5, 6);
				g2d.setColor(new Color(50, 102, 159));	 g2d.drawLine(5, 6, 5, 6);				 g2d.drawLine(x - 6, 6, x - 6, 6);
				g2d.setColor(new Color(91, 132, 178));	 g2d.drawLine(6, 6, x - 7, 6);
				
				g2d.setColor(new Color(91, 132, 178));	 g2d.drawLine(4, 7, 4, 7);				 g2d.drawLine(x - 5, 7, x - 5, 7);
				g2d.setColor(new Color(20, 78, 144));	 g2d.drawLine(5, 7, 5, 7);				 g2d.drawLine(x - 6, 7, x - 6, 7);
				g2d.setColor(new Color(33, 88, 150));	 g2d.drawLine(6, 7, 6, 7);				 g2d.drawLine(x - 7, 7, x - 7, 7);
				g2d.setColor(new Color(51, 101, 158));	 g2d.drawLine(7, 7, x - 8, 7);
				
				g2d.setColor(new Color(163, 175, 191));	 g2d.drawLine(4, 8, 4, 8);				 g2d.drawLine(x - 5, 8, x - 5, 8);
				// Row 8 has one edge pixel per side, then a single run from column 5 to x - 6
				// between them.
				g2d.setColor(new Color(25, 73, 137));	 g2d.drawLine(5, 8, x - 6, 8);
				
				g2d.setColor(new Color(142, 154, 174));	 g2d.drawLine(5, 9, 5, 9);				 g2d.drawLine(x - 6, 9, x - 6, 9);
				g2d.setColor(new Color(48, 81, 136));	 g2d.drawLine(6, 9, 6, 9);				 g2d.drawLine(x - 7, 9, x - 7, 9);
				g2d.setColor(new Color(30, 67, 130));	 g2d.drawLine(7, 9, x - 8, 9);

			}
        }
		else if(current.equals(Color.GREEN)) {
			// Same pixels as the blue branch, in green: each blue color with its green and blue
			// parts swapped. Only the guard differs, so nothing is drawn until the length passes 12.
			if(x > 12) {
				// Because getAmountFull never returns 1 to 12, the x > 12 guard above and blue's x
				// > 0 let through the same lengths whenever x comes from that method.
				g2d.setColor(new Color(216, 222, 217));	 g2d.drawLine(5, 3, 5, 3);				 g2d.drawLine(x - 6, 3, x - 6, 3); 		/* rounded half circle */
				g2d.setColor(new Color(124, 166, 138));	 g2d.drawLine(6, 3, 6, 3);				 g2d.drawLine(x - 7, 3, x - 7, 3);
				g2d.setColor(new Color(90, 150, 111));	 g2d.drawLine(7, 3, 7, 3);				 g2d.drawLine(x - 8, 3, x - 8, 3);
				g2d.setColor(new Color(86, 149, 107));	 g2d.drawLine(8, 3, x - 9, 3);					/* rounded top border */
				
				g2d.setColor(new Color(210, 217, 213));	 g2d.drawLine(4, 4, 4, 4);				 g2d.drawLine(x - 5, 4, x - 5, 4);
				g2d.setColor(new Color(60, 143, 93));	 g2d.drawLine(5, 4, 5, 4);				 g2d.drawLine(x - 6, 4, x - 6, 4);
				g2d.setColor(new Color(84, 162, 114));	 g2d.drawLine(6, 4, 6, 4);				 g2d.drawLine(x - 7, 4, x - 7, 4);
				g2d.setColor(new Color(97, 169, 125));	 g2d.drawLine(7, 4, x - 8, 4);						/* rounded top border */
				
				g2d.setColor(new Color(96, 161, 124));	 g2d.drawLine(4, 5, 4, 5);				 g2d.drawLine(x - 5, 5, x - 5, 5);
				g2d.setColor(new Color(54, 154, 97));	 g2d.drawLine(5, 5, 5, 5);				 g2d.drawLine(x - 6, 5, x - 6, 5);
				g2d.setColor(new Color(93, 174, 128));	 g2d.drawLine(6, 5, x - 7, 5);
				
				g2d.setColor(new Color(59, 153, 103));	 g2d.drawLine(4, 6, 4, 6);				 g2d.drawLine(x - 5, 6, x - 5, 6);
				g2d.setColor(new Color(50, 159, 102));	 g2d.drawLine(5, 6, 5, 6);				 g2d.drawLine(x - 6, 6, x - 6, 6);
				g2d.setColor(new Color(91, 178, 132));	 g2d.drawLine(6, 6, x - 7, 6);
				
				g2d.setColor(new Color(91, 178, 132));	 g2d.drawLine(4, 7, 4, 7);				 g2d.drawLine(x - 5, 7, x - 5, 7);
				g2d.setColor(new Color(20, 144, 78));	 g2d.drawLine(5, 7, 5, 7);				 g2d.drawLine(x - 6, 7, x - 6, 7);
				g2d.setColor(new Color(33, 150, 88));	 g2d.drawLine(6, 7, 6, 7);				 g2d.drawLine(x - 7, 7, x - 7, 7);
				g2d.setColor(new Color(51, 158, 101));	 g2d.drawLine(7, 7, x - 8, 7);
				
				g2d.setColor(new Color(163, 191, 175));	 g2d.drawLine(4, 8, 4, 8);				 g2d.drawLine(x - 5, 8, x - 5, 8);
				g2d.setColor(new Color(25, 137, 73));	 g2d.drawLine(5, 8, x - 6, 8);
				
				g2d.setColor(new Color(142, 174, 154));	 g2d.drawLine(5, 9, 5, 9);				 g2d.drawLine(x - 6, 9, x - 6, 9);
				g2d.setColor(new Color(48, 136, 81));	 g2d.drawLine(6, 9, 6, 9);				 g2d.drawLine(x - 7, 9, x - 7, 9);
				g2d.setColor(new Color(30, 130, 67));	 g2d.drawLine(7, 9, x - 8, 9);						

			}
		} else if(current.equals(Color.RED)) {
			// Same pixels as the blue branch, in red: each blue color's blue part moved to red, its
			// red part to green and its green part to blue. The guard is the same as green's.
			if(x > 12) {
				// Worked example of the color mapping: blue's row-3 run color (86, 107, 149)
				// becomes (149, 86, 107) here.
				g2d.setColor(new Color(222, 216, 217));	 g2d.drawLine(5, 3, 5, 3);				 g2d.drawLine(x - 6, 3, x - 6, 3); 		/* rounded half circle */
				g2d.setColor(new Color(166, 124, 138));	 g2d.drawLine(6, 3, 6, 3);				 g2d.drawLine(x - 7, 3, x - 7, 3);
				g2d.setColor(new Color(150, 90, 111));	 g2d.drawLine(7, 3, 7, 3);				 g2d.drawLine(x - 8, 3, x - 8, 3);
				g2d.setColor(new Color(149, 86, 107));	 g2d.drawLine(8, 3, x - 9, 3);					/* rounded top border */
				
				g2d.setColor(new Color(217, 210, 213));	 g2d.drawLine(4, 4, 4, 4);				 g2d.drawLine(x - 5, 4, x - 5, 4);
				g2d.setColor(new Color(143, 60, 93));	 g2d.drawLine(5, 4, 5, 4);				 g2d.drawLine(x - 6, 4, x - 6, 4);
				g2d.setColor(new Color(162, 84, 114));	 g2d.drawLine(6, 4, 6, 4);				 g2d.drawLine(x - 7, 4, x - 7, 4);
				g2d.setColor(new Color(169, 97, 125));	 g2d.drawLine(7, 4, x - 8, 4);						/* rounded top border */
				
				g2d.setColor(new Color(161, 96, 124));	 g2d.drawLine(4, 5, 4, 5);				 g2d.drawLine(x - 5, 5, x - 5, 5);
				g2d.setColor(new Color(154, 54, 97));	 g2d.drawLine(5, 5, 5, 5);				 g2d.drawLine(x - 6, 5, x - 6, 5);
				g2d.setColor(new Color(174, 93, 128));	 g2d.drawLine(6, 5, x - 7, 5);
				
				g2d.setColor(new Color(153, 59, 103));	 g2d.drawLine(4, 6, 4, 6);				 g2d.drawLine(x - 5, 6, x - 5, 6);
				g2d.setColor(new Color(159, 50, 102));	 g2d.drawLine(5, 6, 5, 6);				 g2d.drawLine(x - 6, 6, x - 6, 6);
				g2d.setColor(new Color(178, 91, 132));	 g2d.drawLine(6, 6, x - 7, 6);
				
				g2d.setColor(new Color(178, 91, 132));	 g2d.drawLine(4, 7, 4, 7);				 g2d.drawLine(x - 5, 7, x - 5, 7);
				g2d.setColor(new Color(144, 20, 78));	 g2d.drawLine(5, 7, 5, 7);				 g2d.drawLine(x - 6, 7, x - 6, 7);
				g2d.setColor(new Color(150, 33, 88));	 g2d.drawLine(6, 7, 6, 7);				 g2d.drawLine(x - 7, 7, x - 7, 7);
				g2d.setColor(new Color(158, 51, 101));	 g2d.drawLine(7, 7, x - 8, 7);
				
				g2d.setColor(new Color(191, 163, 175));	 g2d.drawLine(4, 8, 4, 8);				 g2d.drawLine(x - 5, 8, x - 5, 8);
				g2d.setColor(new Color(137, 25, 73));	 g2d.drawLine(5, 8, x - 6, 8);
				
				g2d.setColor(new Color(174, 142, 154));	 g2d.drawLine(5, 9, 5, 9);				 g2d.drawLine(x - 6, 9, x - 6, 9);
				g2d.setColor(new Color(136, 48, 81));	 g2d.drawLine(6, 9, 6, 9);				 g2d.drawLine(x - 7, 9, x - 7, 9);
				g2d.setColor(new Color(130, 30, 67));	 g2d.drawLine(7, 9, x - 8, 9);						

			}
		}
        }
    }
    
    /**
     * Stores the color in current without passing it to the superclass, then repaints so the
     * matching palette appears on the next paint. A null color is kept as is, and paintComponent's
     * current.equals call then throws NullPointerException for horizontal bars.
     */
    @Override
    public void setForeground(Color c) {
    	this.current = c;
    	repaint();
    }

    /**
     * Converts the model's percent complete into a pixel length along the bar, rounded to the
     * nearest pixel; paintComponent uses the result as the fill's right end x.
     */
    protected int getAmountFull(Insets b, int width, int height) {

        int amountFull = 0;
        BoundedRangeModel model = getModel();
        

        // A model whose maximum equals its minimum has no range, so the length stays 0 and no fill
        // is drawn.
        if ((model.getMaximum() - model.getMinimum()) != 0) {
            if (getOrientation() == JProgressBar.HORIZONTAL) {
                // Math.round gives a long, cast back to int; for example width 200 at 3 percent
                // rounds to 6, which the check below raises to 13.
                amountFull = (int) Math.round(width * getPercentComplete());
            } else {
                amountFull = (int) Math.round(height * getPercentComplete());
            }
        }
        // Lengths 1 to 12 become 13, the smallest fill at which the right cap (x - 9 to x - 5)
        // does not start left of column 4. Length 0 is returned unchanged.
        if(amountFull < 13 && amountFull > 0) {
        	return 13;
        }
        return amountFull;
    }
}
