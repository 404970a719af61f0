package clientapp;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public class ComboRenderer extends BasicComboBoxRenderer
{
	
    public ComboRenderer()
    {
        // Needed so the per-cell background set below is actually painted.
        setOpaque(true);

    }

    public Component getListCellRendererComponent(JList   list,              
                                                  Object  value,            
                                                  int     index,
                                                  boolean isSelected,
                                                  boolean cellHasFocus)
    {
        // A null item makes toString throw, so the model must hold non-null values.
        setText(value.toString());

        Color back = null;  
        if(isSelected) {  
            back = new Color(160, 160, 160);  
        } else {  
            back = Color.WHITE;  
        }
        setBackground(back);
        return this;

    }
}
