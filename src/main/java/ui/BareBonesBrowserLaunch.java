package ui;

import java.awt.Desktop;
import java.net.URI;

/**
 * Opens a web address in the desktop's browser.
 */
public class BareBonesBrowserLaunch {

	/**
	 * Failures (no desktop, no browser, a bad address) are only printed.
	 */
	public static void openURL(String url) {
		try {
			Desktop.getDesktop().browse(new URI(url));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
