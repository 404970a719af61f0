/*
 * On Windows, keeps writable data in an Acme_Dispatcher folder under ALLUSERSPROFILE with six
 * subfolders, which are created together the first time the folder is missing. needImportWritables
 * reports whether files left in the working directory should be moved there, and importWritables
 * moves them. On other systems getAppDir returns an empty string and needImportWritables returns
 * false.
 */
package clientapp;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class Writables {
	
	/**
	 * The empty result off Windows leaves callers' paths relative to the working directory;
	 * subfolders are created only when the main folder is new.
	 */
	public static String getAppDir() {
		String path = "";
		String osName = System.getProperty("os.name").toUpperCase();
		if (osName.contains("WIN")) {
			path = System.getenv("ALLUSERSPROFILE") + "\\Acme_Dispatcher\\";
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdir();
				createAppSubdirs();
			}
		}
		return path;
	}
	
	public static boolean needImportWritables() {
		String osName = System.getProperty("os.name").toUpperCase();
		if (osName.contains("WIN")) {
			String path = System.getenv("ALLUSERSPROFILE") + "\\Acme_Dispatcher\\";
			File dir = new File(path);
			// A new folder means nothing was imported yet, so only serv/license.ini in the working
			// directory decides; for an existing folder imported.ini must also be absent.
			if (!dir.exists()) {
				dir.mkdir();
				createAppSubdirs();
				File outDir = new File("serv/license.ini");
				return outDir.exists();
			}
			else {
				File sqlDir = new File(path + "sqlacc");
				if (!sqlDir.exists()) sqlDir.mkdir();
				File outDir = new File("serv/license.ini");
				File imported = new File(path + "imported.ini");
				return outDir.exists() && (!imported.exists());
			}
		}
		else {
			return false;
		}
	}
	
	private static void createAppSubdirs() {
		String path = System.getenv("ALLUSERSPROFILE") + "\\Acme_Dispatcher\\";
		new File(path + "acc").mkdir();
		new File(path + "lang").mkdir();
		new File(path + "oper").mkdir();
		new File(path + "pass").mkdir();
		new File(path + "serv").mkdir();
		new File(path + "sqlacc").mkdir();
	}
	
	/**
	 * acc, oper and pass are copied whole and then deleted, lang gives only selected.ini, and serv
	 * is copied whole but only serverclient.ini and lastuser.ini are removed from it. No
	 * imported.ini is written here.
	 */
	public static void importWritables() throws IOException {
		String path = System.getenv("ALLUSERSPROFILE") + "\\Acme_Dispatcher\\";
		File file = new File("acc");
		if (file.exists()) {
			FileUtils.copyDirectory(file, new File(path + "acc"));
			FileUtils.deleteQuietly(file);
		}
		file = new File("lang/selected.ini");
		if (file.exists()) {
			FileUtils.copyFile(file, new File(path + "lang\\selected.ini"));
			FileUtils.deleteQuietly(file);
		}
		file = new File("oper");
		if (file.exists()) {
			FileUtils.copyDirectory(file, new File(path + "oper"));
			FileUtils.deleteQuietly(file);
		}
		file = new File("pass");
		if (file.exists()) {
			FileUtils.copyDirectory(file, new File(path + "pass"));
			FileUtils.deleteQuietly(file);
		}
		file = new File("serv");
		if (file.exists()) {
			FileUtils.copyDirectory(file, new File(path + "serv"));
			FileUtils.deleteQuietly(new File("serv/serverclient.ini"));
			FileUtils.deleteQuietly(new File("serv/lastuser.ini"));
		}
	}
}
