/*
 * Polls the host forever, every MainWindow.seconds×2 seconds, for new devices, and also for
 * progress while the shared flag is set; stopProgress clears the flag and resets the progress icon
 * and label.
 */
package clientapp;

import javax.swing.SwingUtilities;

public class CheckNewDevicesThread extends Thread{
	int pollInterval=MainWindow.seconds*2*1000;
	private static volatile boolean needProgressFlag=false;
	public static void setNeedProgressFlag(boolean flag){
		// Only switches the flag on; a false argument never clears it, only stopProgress does.
		if(!needProgressFlag)
		needProgressFlag=flag;
	}
	protected static void stopProgress(){
		needProgressFlag=false;
		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				MainWindow.smsProgrIcon.setIcon(null);
				MainWindow.smsProgrLabel.setText(MainWindow.language[283]);
			}
		});
	}
	public void run(){
		while(true){
			HostConnection.checkNewDevices();
			if(needProgressFlag)
				HostConnection.getProgress();
			try {
				Thread.sleep(pollInterval);
			} catch (InterruptedException e) {}
		}
	}
}
