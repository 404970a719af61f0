package ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public class ComboboxRenderer extends BasicComboBoxRenderer
{
	/**
	 * Flags of the languages; icons[i] belongs to names[i]. Without them only the text is shown.
	 */
	ImageIcon[] icons;
	String[] names;
	
    public ComboboxRenderer()
    {
        // Needed so the per-cell background set below is actually painted.
        setOpaque(true);

    }

    public ComboboxRenderer(ImageIcon[] icons, String[] names)
    {
        this();
        this.icons = icons;
        this.names = names;
    }

    public Component getListCellRendererComponent(JList   list,              
                                                  Object  value,            
                                                  int     index,
                                                  boolean isSelected,
                                                  boolean cellHasFocus)
    {
        // A null item (no selection, or an empty model) shows as empty text.
        setText(value == null ? "" : value.toString());
        // Looked up by name, because the box's own display comes with index -1.
        if(icons != null) {
            int i = java.util.Arrays.asList(names).indexOf(value);
            setIcon(i < 0 ? null : icons[i]);
        }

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
