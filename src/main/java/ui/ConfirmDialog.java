package ui;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * Modal yes/no dialog. MainWindow builds its content and sets the answer from its buttons through
 * setResult; this class only keeps the answer and waits for it.
 */
public class ConfirmDialog extends JDialog {
	private boolean result = false;

	public ConfirmDialog(Frame owner, boolean modal) {
		super(owner, modal);
	}

	/**
	 * Blocks until the dialog is hidden. Closing it with the window's X sets no answer, so the
	 * answer reset here stays false.
	 */
	public boolean showDialog() {
		result = false;
		setModal(true);
		setVisible(true);
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}
}
