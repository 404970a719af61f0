/*
 * Moves the mouse into and out of a default GradientButton through its last registered mouse
 * listener, then paints it onto an image; the paint must not throw after the hover state has
 * changed.
 */
package ui;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class GradientButtonTest {

    @Test
    void plainButtonPaintsAfterAHover() {
        GradientButton button = new GradientButton();
        button.setSize(20, 10);
        MouseListener listener = button.getMouseListeners()[button.getMouseListeners().length - 1];
        MouseEvent move = new MouseEvent(button, MouseEvent.MOUSE_ENTERED, 0, 0, 5, 5, 0, false);
        listener.mouseEntered(move);
        listener.mouseExited(move);

        BufferedImage image = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
        // The button is painted at the 20×10 size set above.
        assertDoesNotThrow(() -> button.paint(image.getGraphics()));
    }
}
