/*
 * A window adapter tied to one SmsAtmDialog. Its windowClosing override has an empty body.
 */
package gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SmsAtmDialogWindowListener extends WindowAdapter {

    final SmsAtmDialog dialog;

    SmsAtmDialogWindowListener(SmsAtmDialog owner) {
        super();
        dialog = owner;
    }

    public void windowClosing(WindowEvent windowevent) {
    }
}
