package ui;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * Modal input dialog. MainWindow builds its content; its OK and Cancel buttons call setResult and
 * setCancel and hide the dialog.
 */
public class InputDialog extends JDialog {
	private String result = "";
	private boolean cancel = false;

	public InputDialog(Frame owner, boolean modal) {
		super(owner, modal);
	}

	/**
	 * Blocks until the dialog is hidden. The cancel flag and the result are cleared first, since
	 * nothing else clears them between prompts.
	 */
	public String showDialog() {
		cancel = false;
		result = "";
		setModal(true);
		setVisible(true);
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public boolean getCancel() {
		return cancel;
	}

	public void setCancel(boolean cancel) {
		this.cancel = cancel;
	}
}
