/*
 * Paints a ProgressBar that is half full, first in green and then in red, and checks that the
 * dominant channel of a pixel in the filled part matches the foreground colour.
 */
package ui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class ProgressBarTest {

    @Test
    void greenAndRedFillsHaveTheirColours() {
        ProgressBar bar = new ProgressBar(true);
        bar.setSize(100, 13);
        // At 50 of the bar's 100 px width, the filled part ends near x = 50, so x = 20 lies inside
        // the fill.
        bar.setValue(50);
        BufferedImage image = new BufferedImage(100, 13, BufferedImage.TYPE_INT_RGB);

        bar.setForeground(Color.GREEN);
        bar.paint(image.getGraphics());
        Color green = new Color(image.getRGB(20, 8));
        bar.setForeground(Color.RED);
        bar.paint(image.getGraphics());
        Color red = new Color(image.getRGB(20, 8));

        // Only the dominant channel is checked, so shading or a gradient in the fill still passes.
        assertTrue(green.getGreen() > green.getBlue() && green.getGreen() > green.getRed(), green.toString());
        assertTrue(red.getRed() > red.getBlue() && red.getRed() > red.getGreen(), red.toString());
    }
}
