package ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * Combo box renderer with a 5-pixel left indent and a grey background on the selected row.
 */
public class IndentedRenderer extends BasicComboBoxRenderer {
	boolean center = true;
	public IndentedRenderer(){}
	public IndentedRenderer(boolean center){
		this.center = center;
		setOpaque(true);
	}
 
	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		JLabel c = (JLabel)super.getListCellRendererComponent(list, value, index,
				isSelected, cellHasFocus);
		c.setOpaque(true);
		// Replaces the default cell border so the text starts 5 pixels in.
		c.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		if (isSelected) {
			c.setBackground(new Color(160, 160, 160));
		} else {
			c.setBackground(Color.WHITE);
		}
		return c;
	}
	

    
    /**
     * Font and foreground are reset on every paint, and the background too unless it is the grey
     * of a selected row. Centring is applied only when center is true, and nothing here sets the
     * alignment back.
     */
    public void paint(Graphics g) {
        if (!getBackground().equals(new Color(160, 160, 160))) {
            setBackground(Color.WHITE);
        }
        setForeground(new Color(88, 99, 105));//背景色,前景色
        setFont(new Font("Arial", Font.PLAIN, 12));
        if(center){
            setHorizontalAlignment(SwingConstants.CENTER);
        }
        
        super.paint(g);
    }
}
