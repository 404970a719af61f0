/*
 * Waits until ChangeDialog.comPairs is set, then writes into column 6 of the new-devices table the
 * first pair that no row shows there yet, and stops after one write.
 */
package clientapp;

import gui.ChangeDialog;

class ComPairWriterThread extends Thread {
	final int rowIndex;
	final String deviceName;
	
	ComPairWriterThread(int rowIndex, String deviceName) {
		this.rowIndex = rowIndex;
		this.deviceName = deviceName;
	}
	
	public void run() {
		while (ChangeDialog.comPairs == null) try {sleep(100);} catch (InterruptedException e) {}
		int modeledRow, targetRow = rowIndex;
		boolean needSet;
		final int rowCount = MainWindow.newDevsTable.getModel().getRowCount();
		for (String pair : ChangeDialog.comPairs) {
			needSet = true;
			for(int i = 0; i < rowCount; i++) if (MainWindow.newDevsTable.getValueAt(i,  6).toString().equals(pair)) {needSet = false; break;}
			if (! needSet) continue;
			// The constructor's row is used only while its column 0 still holds deviceName;
			// otherwise the model looks the name up, and a negative row ends the thread without
			// writing.
			modeledRow = MainWindow.newDevsTable.getModel().getValueAt(targetRow, 0).toString().equals(deviceName) ? targetRow : ((NewDevsTableModel)MainWindow.newDevsTable.getModel()).getRow(deviceName);
			if (modeledRow < 0) return;
			MainWindow.newDevsTable.getModel().setValueAt(pair, modeledRow, 6);
			return;
		}
	}
}
