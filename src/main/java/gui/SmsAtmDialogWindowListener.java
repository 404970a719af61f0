package gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Keeps its owning dialog; the closing event is received and ignored.
 */
class SmsAtmDialogWindowListener extends WindowAdapter {

    final SmsAtmDialog$5 dialog;

    SmsAtmDialogWindowListener(SmsAtmDialog$5 owner) {
        super();
        dialog = owner;
    }

    public void windowClosing(WindowEvent windowevent) {
    }
}
