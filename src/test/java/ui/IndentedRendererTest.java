/*
 * Renders a selected list row with IndentedRenderer, paints it onto an image and checks the colour
 * of the bottom-right pixel.
 */
package ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.image.BufferedImage;

import javax.swing.JList;

import org.junit.jupiter.api.Test;

class IndentedRendererTest {

    @Test
    void selectedRowIsPaintedGrey() {
        Component row = new IndentedRenderer(false).getListCellRendererComponent(new JList<>(new String[] {"a"}), "a", 0, true, false);
        row.setSize(20, 10);
        BufferedImage image = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
        row.paint(image.getGraphics());

        // The alpha byte is masked off, so only the RGB grey 0xa0a0a0 is compared.
        assertEquals(0xa0a0a0, image.getRGB(19, 9) & 0xffffff);
    }
}
