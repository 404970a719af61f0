/*
 * A window adapter for an UpdDialog whose windowClosing ends the whole JVM with status 0.
 */
package gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class UpdDialogExitListener extends WindowAdapter {

    final UpdDialog dialog;

    UpdDialogExitListener(UpdDialog owner) {
        super();
        dialog = owner;
    }

    public void windowClosing(WindowEvent windowevent) {
        System.exit(0);
    }
}
