package gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class UpdDialogExitListener extends WindowAdapter {

    final UpdDialog$5 dialog;

    UpdDialogExitListener(UpdDialog$5 owner) {
        super();
        dialog = owner;
    }

    /**
     * Ends the whole JVM with status 0, not just this dialog.
     */
    public void windowClosing(WindowEvent windowevent) {
        System.exit(0);
    }
}
