/*
 * Keeps the client's settings in small UTF-8 text files, one value per line, under
 * Writables.getAppDir(). Each remember or set method overwrites a file that a matching get method
 * reads back by line position, so the two sides must agree on line order. Most readers fall back
 * to defaults, an empty string or null when a file is missing or short. The class also builds a
 * map of instructions and hints from an index file and a language file, reads the license text,
 * and on Windows finds the desktop folder through the registry and creates a desktop shortcut with
 * a generated VBScript.
 */
package clientapp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.apache.commons.io.FileUtils;

/**
 * Every member is static. Paths are made by appending a subfolder and file name directly to
 * Writables.getAppDir(), with no separator added in between.
 */
public class ParseFiles {

    /**
     * Returns one trimmed entry per line, in file order. An existing empty file gives an empty
     * list. An IOException, such as a missing file, appends the 18 default keys below, after any
     * lines already read.
     */
    public static ArrayList<String> getColumnsShown() {
        ArrayList<String> shown = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(Writables.getAppDir() + "serv/columns.ini"), "UTF-8"))) {
            String read;
            do {
                read = reader.readLine();
                if (read != null) {
                    shown.add(read.trim());
                }
            } while (read != null);
        } catch (IOException ex) {
            shown.addAll(Arrays.asList("imei","descr","conn","adress","state","server","servadr","firm","hard","interf","sim","phone1","phone2","time","otap","dev","delivery","prot"));
        }
        return shown;
    }

    /**
     * Overwrites columns.ini with one entry per line, in the order getColumnsShown returns them. A
     * failure is only printed.
     */
    public static void rememberColumnsShow(ArrayList<String> show) {
        String file = Writables.getAppDir() + "serv/columns.ini";
        try (PrintWriter printer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {
            for (int i = 0; i < show.size(); i++) {
                printer.println(show.get(i));
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads at most two trimmed lines into params. The loop stops at end of file or once both
     * slots are filled.
     */
    public static String[] getDbParams() {
        String file = Writables.getAppDir() + "serv/db.ini";
        String[] params = new String[2];
        int u = 0;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
            String read;
            do {
                read = reader.readLine();
                if (read != null) {
                    params[u] = read.trim();
                    u++;
                }
            } while (read != null && u < params.length);
        } catch (IOException ex) {
        }
        // A file with one line leaves u at 1, so the result is null rather than a half-filled
        // array. A read error also ends up here, because the catch is empty.
        if (u < params.length) {
            return null;
        }
        return params;
    }

    /**
     * Writes name and then ip, which getDbParams returns as params[0] and params[1].
     */
    public static void rememberDbParams(String name, String ip) {
        try {
            String file = Writables.getAppDir() + "serv/db.ini";
            try (PrintWriter printer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {
                printer.println(name);
                printer.println(ip);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes three lines in the order getClientSettings reads them. Unlike most setters here, it
     * passes an IOException on to the caller.
     */
    public static void rememberClientSettings(String ip, String port, String time) throws IOException {
        String file = Writables.getAppDir() + "serv/serverclient.ini";
        try (PrintWriter printer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {
            printer.println(ip);
            printer.println(port);
            printer.println(time);
        }
    }

    /**
     * Creates one file per user under acc/, named by the user string as given, holding only the
     * password line. getAccountPass reads it and deleteAccount removes it.
     */
    public static void rememberAccount(String user, String pass) throws IOException {
        String file = Writables.getAppDir() + "acc/" + user + ".ini";
        try (PrintWriter printer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {
            printer.println(pass);
        }
    }

    /**
     * Works the same way under sqlacc/, read by getSqlAccountPass and removed by deleteSqlAccount.
     */
    public static void rememberSqlAccount(String user, String pass) throws IOException {
        String file = Writables.getAppDir() + "sqlacc/" + user + ".ini";
        try (PrintWriter printer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {
            printer.println(pass);
        }
    }

    /**
     * Writes the user line and then the password line. getLastUser trims only the user line.
     */
    public static void rememberLastUser(String user, String pass) throws IOException {
        String file = Writables.getAppDir() + "serv/lastuser.ini";
        try (PrintWriter printer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {
            printer.println(user);
            printer.println(pass);
        }
    }

    /**
     * Returns only the first line. It returns "" both for a missing file and for an empty one, so
     * the caller sees the same value in both cases.
     */
    public static String getAccountPass(String user) {
        String file = Writables.getAppDir() + "acc/" + user + ".ini";
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
            String password = reader.readLine();
            if (password == null) {
                return "";
            }
            return password;
        } catch (IOException ex) {
            return "";
        }
    }

    public static String getSqlAccountPass(String user) {
        String file = Writables.getAppDir() + "sqlacc/" + user + ".ini";
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
            String password = reader.readLine();
            if (password == null) {
                return "";
            }
            return password;
        } catch (IOException ex) {
            return "";
        }
    }

    /**
     * Returns every line, untrimmed. It returns null when the file is empty or can't be read, so a
     * non-null result always has at least one entry.
     */
    public static ArrayList<String> getPhoneList(File f) {
        try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"))) {
            ArrayList<String> list = new ArrayList<>();
            String read = r.readLine();
            while (read != null) {
                list.add(read);
                read = r.readLine();
            }
            if (list.isEmpty()) {
                return null;
            }
            return list;
        } catch (IOException ex) {
            return null;
        }
    }

    /**
     * Writes four lines, which getOperator(String) reads back as indexes 0 to 3. An IOException is
     * swallowed.
     */
    public static void rememberOperator(String opName, String mobName, String firmwareVersion, String hardwareVersion, String postIndex) {
        try {
            String file = Writables.getAppDir() + "oper/" + opName + ".ini";
            try (PrintWriter printer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {
                printer.println(mobName);
                printer.println(firmwareVersion);
                printer.println(hardwareVersion);
                printer.println(postIndex);
            }
        } catch (IOException ex) {
        }
    }

    /**
     * At a missing line, readLine returns null and trim throws NullPointerException. That is
     * caught together with IOException, so a short or absent file gives null instead of a partial
     * array.
     */
    public static String[] getOperator(String operatorName) {
        String[] operator = new String[4];
        try {
            String file = Writables.getAppDir() + "oper/" + operatorName + ".ini";
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
                operator[0] = reader.readLine().trim();
                operator[1] = reader.readLine().trim();
                operator[2] = reader.readLine().trim();
                operator[3] = reader.readLine().trim();
            }
        } catch (IOException | NullPointerException ex) {
            return null;
        }
        return operator;
    }

    /**
     * Writes twelve lines, "+" for true and "-" for false, in parameter order. getSearch maps them
     * back by index, so the order here and there must stay in step.
     */
    public static void rememberSearchSettings(boolean imei, boolean descr, boolean conn, boolean address, boolean servAddress, boolean firm, boolean sim, boolean phone, boolean time, boolean otap, boolean dev, boolean ccid) {
        try {
            String file = Writables.getAppDir() + "serv/search.ini";
            try (PrintWriter printer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {
                if (imei) {
                    printer.println("+");
                } else {
                    printer.println("-");
                }
                if (descr) {
                    printer.println("+");
                } else {
                    printer.println("-");
                }
                if (conn) {
                    printer.println("+");
                } else {
                    printer.println("-");
                }
                if (address) {
                    printer.println("+");
                } else {
                    printer.println("-");
                }
                if (servAddress) {
                    printer.println("+");
                } else {
                    printer.println("-");
                }
                if (firm) {
                    printer.println("+");
                } else {
                    printer.println("-");
                }
                if (sim) {
                    printer.println("+");
                } else {
                    printer.println("-");
                }
                if (phone) {
                    printer.println("+");
                } else {
                    printer.println("-");
                }
                if (time) {
                    printer.println("+");
                } else {
                    printer.println("-");
                }
                if (otap) {
                    printer.println("+");
                } else {
                    printer.println("-");
                }
                if (dev) {
                    printer.println("+");
                } else {
                    printer.println("-");
                }
                if (ccid) {
                    printer.println("+");
                } else {
                    printer.println("-");
                }
            }
        } catch (IOException ex) {
        }
    }

    public static boolean[] getSearch() {
        // When the file can't be opened, this array is returned, with all twelve flags true.
        boolean[] search = new boolean[]{true, true, true, true, true, true, true, true, true, true, true, true};
        try {
            String file = Writables.getAppDir() + "serv/search.ini";
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
                // Once the file opens, the defaults are replaced by an all-false array. Each "+"
                // line sets its flag, and any other text leaves it false. A file shorter than
                // twelve lines hits a NullPointerException on read.trim(), which is caught: the
                // flags already read are kept and the rest stay false.
                search = new boolean[12];
                for (int i = 0; i < search.length; i++) {
                    String read = reader.readLine();
                    if (read.trim().equals("+")) {
                        search[i] = true;
                    } else {
                        search[i] = false;
                    }
                }
            } catch (NullPointerException ex) {
            }
        } catch (IOException ex) {
        }
        return search;
    }

    /**
     * Loads each file in oper/ by its name before ".ini" and returns the first name whose four
     * stored lines equal the four arguments, in order. folder.list() gives no fixed order, so when
     * several files match, the one returned depends on the file system. The result is null when
     * the folder is missing or nothing matches.
     */
    public static String getOperator(String firm, String hard, String interf, String index) {
        File folder = new File(Writables.getAppDir() + "oper/");
        String[] files = folder.list();
        for (int i = 0; files != null && i < files.length; i++) {
            String[] operator = getOperator(files[i].substring(0, files[i].indexOf(".ini")));
            if (operator != null && operator[0].equals(firm) && operator[1].equals(hard) && operator[2].equals(interf) && operator[3].equals(index)) {
                return files[i].substring(0, files[i].indexOf(".ini"));
            }
        }
        return null;
    }

    /**
     * Creates or truncates asked.ini every time. The file holds "+" only when ask is true and is
     * left empty otherwise.
     */
    public static void setAskedLabel(boolean ask) {
        try {
            String file = Writables.getAppDir() + "serv/asked.ini";
            try (PrintWriter printer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {
                if (ask) {
                    printer.println("+");
                }
            }
        } catch (IOException ex) {
        }
    }

    /**
     * Overwrites lastfile.ini with the single given path, which getLastFile returns trimmed.
     */
    public static void rememberLastFile(String file) {
        try {
            String filePath = Writables.getAppDir() + "serv/lastfile.ini";
            try (PrintWriter printer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(filePath), "UTF-8"))) {
                printer.println(file);
            }
        } catch (IOException ex) {
        }
    }

    /**
     * When the file is missing or has fewer than three lines, all three slots are set to the fixed
     * defaults, replacing any values already read.
     */
    public static String[] getClientSettings() {
        String[] clientSettings = new String[3];
        String settings = Writables.getAppDir() + "serv/serverclient.ini";
        try {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(settings), "UTF-8"))) {
                clientSettings[0] = reader.readLine().trim();
                clientSettings[1] = reader.readLine().trim();
                clientSettings[2] = reader.readLine().trim();
            }
        } catch (NullPointerException | IOException ex) {
            clientSettings[0] = "1.1.1.1";
            clientSettings[1] = "5009";
            clientSettings[2] = "5";
        }
        return clientSettings;
    }

    /**
     * Returns the trimmed first line, or null when the file can't be opened.
     */
    public static String getLastFile() {
        try {
            String file = Writables.getAppDir() + "serv/lastfile.ini";
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
                String lastFile = reader.readLine().trim();
                return lastFile;
            }
        } catch (IOException ex) {
        }
        return null;
    }

    /**
     * The password line is not trimmed, so surrounding spaces that rememberLastUser wrote are
     * kept. A file with only one line leaves user[1] null.
     */
    public static String[] getLastUser() {
        try {
            String[] user = new String[2];
            String file = Writables.getAppDir() + "serv/lastuser.ini";
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
                user[0] = reader.readLine().trim();
                user[1] = reader.readLine();
            }
            return user;
        } catch (IOException ex) {
        }
        return null;
    }

    /**
     * Reads up to four trimmed lines and stops early at end of file. The array may have fewer than
     * four entries, and is empty for an empty file. The result is null only when the file can't be
     * read.
     */
    public static String[] getDeviceAddress() {
        ArrayList<String> list = new ArrayList<>(4);
        try {
            String file = Writables.getAppDir() + "serv/address.ini";
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
                for (int i = 0; i < 4; i++) {
                    String row = reader.readLine();
                    if (row == null) {
                        break;
                    }
                    list.add(row.trim());
                }
            }
            return list.toArray(new String[list.size()]);
        } catch (IOException ex) {
            return null;
        }
    }

    /**
     * Writes the same text into one file per IMEI. A failed write is skipped and the loop moves on
     * to the next IMEI.
     */
    public static void rememberServicePass(String[] imeis, String text) {
        for (int i = 0; i < imeis.length; i++) {
            try {
                String passFile = Writables.getAppDir() + "pass/" + imeis[i] + ".ini";
                try (PrintWriter printer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(passFile), "UTF-8"))) {
                    printer.println(text);
                }
            } catch (IOException ex) {
            }
        }
    }

    /**
     * deleteQuietly throws nothing for a file that does not exist, so unknown IMEIs are ignored.
     */
    public static void deleteServicePass(String[] imeis) {
        for (int i = 0; i < imeis.length; i++) {
            File toDelete = new File(Writables.getAppDir() + "pass/" + imeis[i] + ".ini");
            FileUtils.deleteQuietly(toDelete);
        }
    }

    /**
     * Removes the file written by rememberAccount. A missing file is ignored.
     */
    public static void deleteAccount(String login) {
        File toDelete = new File(Writables.getAppDir() + "acc/" + login + ".ini");
        FileUtils.deleteQuietly(toDelete);
    }

    /**
     * Removes the file written by rememberSqlAccount. A missing file is ignored.
     */
    public static void deleteSqlAccount(String login) {
        File toDelete = new File(Writables.getAppDir() + "sqlacc/" + login + ".ini");
        FileUtils.deleteQuietly(toDelete);
    }

    /**
     * Returns an array parallel to imeis. An entry stays null when its file can't be opened.
     */
    public static String[] getServicePass(String[] imeis) {
        String[] passwords = new String[imeis.length];
        for (int i = 0; i < imeis.length; i++) {
            try {
                String passFile = Writables.getAppDir() + "pass/" + imeis[i] + ".ini";
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(passFile), "UTF-8"))) {
                    passwords[i] = reader.readLine().trim();
                }
            } catch (IOException ex) {
            }
        }
        return passwords;
    }

    /**
     * Builds a map keyed by a bracketed index. Slot 0 comes from the file at, and slots 1 and 2
     * (instruction and hint) come from a language file in the same folder.
     */
    public static HashMap<String, String[]> getListOfAtmSms(String path, String at) throws FileNotFoundException, IOException {
        String atFile = path + "/" + at;
        HashMap<String, String[]> map = new HashMap<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(atFile), "UTF-8"))) {
            String s = reader.readLine();
            while (s != null) {
                s = s.trim();
                // For the line "[3] Reset", ind is "[3]" and slot 0 is " Reset". The text after
                // "]" is not trimmed again.
                String ind = s.substring(s.indexOf("["), s.indexOf("]") + 1).trim();
                map.put(ind, new String[3]);
                map.get(ind)[0] = s.substring(s.indexOf("]") + 1);
                s = reader.readLine();
            }
        }
        // Uses the file for MainWindow.selectedLang when it exists and the fixed default file
        // otherwise.
        String langFile = path + "/" + "русский.ini";
        if (new File(path + "/" + MainWindow.selectedLang + ".ini").exists()) {
            langFile = path + "/" + MainWindow.selectedLang + ".ini";
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(langFile), "UTF-8"))) {
            String s = "";
            String last = "";
            String line;
            // Each pass either adds a line to the current entry or, on a new header, stores it in
            // last and processes the finished entry. A continue in a do-while jumps to the line !=
            // null check, so it skips the processing step below.
            do {
                if (!last.isEmpty()) {
                    s += last + "%%%";
                    last = "";
                }
                line = reader.readLine();
                if (line != null) {
                    // A line without "[" after a header is a hint line, marked with "!!!" so it
                    // can become a line break later.
                    if (!s.isEmpty() && !line.contains("[")) {
                        s += line + "!!!";
                        continue;
                    }
                    // The first line of an entry is its header plus instruction, ended by "%%%".
                    if (s.isEmpty()) {
                        s += line + "%%%";
                        continue;
                    }
                    // a new "[" header starts the next entry; keep it for the next round
                    last = line;
                }
                // For example, "[1]Send code" followed by "Line a" and "Line b" gives "[1]Send
                // code%%%Line a<br>Line b<br>". That yields ind "[1]", instruction "Send code" and
                // hint "Line a<br>Line b".
                s = s.replaceAll("!!!", "<br>");
                String ind = s.substring(s.indexOf("["), s.indexOf("]") + 1);
                String inst = s.substring(s.indexOf("]") + 1, s.indexOf("%%%"));
                // Subtracting 4 drops the trailing "<br>" left by the last hint line.
                String hint = s.substring(s.indexOf("%%%") + 3, s.length() - 4);
                // map.get(ind) is dereferenced, so every header in the language file must also
                // appear in the first file.
                map.get(ind)[1] = inst;
                map.get(ind)[2] = hint;
                s = "";
            } while (line != null);
        }
        return map;
    }

    /**
     * Returns true while short.ini is absent. No method here creates that file.
     */
    public static boolean askShortcut() {
        File f = new File(Writables.getAppDir() + "serv/short.ini");
        return !f.exists();
    }

    /**
     * Returns true until licenseAsked has created the marker file license.ini.
     */
    public static boolean askLicense() {
        File f = new File(Writables.getAppDir() + "serv/license.ini");
        return !f.exists();
    }

    /**
     * Creates an empty marker file. If the file already exists, createNewFile just returns false.
     */
    public static void licenseAsked() {
        try {
            File f = new File(Writables.getAppDir() + "serv/license.ini");
            f.createNewFile();
        } catch (IOException ex) {
        }
    }

    /**
     * The path is relative to the working directory, not the app directory. The text is read in
     * one call sized by available() and decoded with the platform default charset, not UTF-8.
     */
    public static String getLicenseText() {
        String licensePath = "license/" + MainWindow.selectedLang + ".ini";
        String text = "";
        try (InputStream in = new FileInputStream(new File(licensePath))) {
            byte[] file = new byte[in.available()];
            in.read(file);
            text = new String(file, Charset.defaultCharset());
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return text;
    }

    /**
     * Runs reg query for the DESKTOP value under the current user's Explorer Shell Folders key and
     * returns the trimmed text after "REG_SZ". It returns null when that marker is absent or when
     * anything throws.
     */
    public static String getDesktop() {
        String reg = "reg query ";
        String k = "\"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\";
        String key = k + "Explorer\\Shell Folders\" /v DESKTOP";
        try {
            Process process = Runtime.getRuntime().exec(reg + key);
            ProcessOutputReader stdoutReader = new ProcessOutputReader(process.getInputStream());
            stdoutReader.start();
            // Waits for the process and then joins the reader thread, so output is set before
            // getText runs.
            process.waitFor();
            stdoutReader.join();
            String result = stdoutReader.getText();
            String t = "REG_SZ";
            int p = result.indexOf(t);
            if (p == -1) {
                return null;
            }
            return result.substring(p + t.length()).trim();
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Reads a child process's output on its own thread and keeps the bytes for getText.
     */
    static class ProcessOutputReader extends Thread {

        private InputStream stream;
        private byte[] output;

        ProcessOutputReader(final InputStream stream) {
            super();
            this.stream = stream;
        }

        @Override
        public void run() {
            try {
                try {
                    // Sleeps five seconds first, so getDesktop always takes at least that long.
                    // The read then picks up whatever the process has written by then.
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                }

                // A single read sized by available() takes only bytes already buffered. Anything
                // arriving later is not read.
                output = new byte[stream.available()];
                stream.read(output);
            } catch (IOException ex) {
            }
        }

        String getText() {
            return new String(output, Charset.defaultCharset());
        }
    }

    /**
     * Writes a VBScript to temp.vbs in the working directory and starts wscript without waiting
     * for it. The script saves a .lnk on the all-users desktop pointing at the executable in
     * user.dir.
     */
    public static void createShortcut() {
        String vbs
                = "Option Explicit\n"
                + "Dim oShell, oShortCut, sDeskTopPath\n"
                + "Set oShell = CreateObject(\"Wscript.Shell\")\n"
                + "sDeskTopPath = oShell.SpecialFolders(\"AllUsersDesktop\")\n"
                + "Set oShortCut = "
                + "oShell.CreateShortcut(sDeskTopPath & \"\\Device_Console.lnk\")\n"
                + "oShortCut.TargetPath = \""
                + System.getProperty("user.dir") + "\\Device_Console.exe\"\n"
                + "oShortCut.Save\n";
        File tempVbs = new File("temp.vbs");
        try {
            try (FileOutputStream out = new FileOutputStream(tempVbs)) {
                // getBytes uses the platform default charset, so the user.dir path is encoded in
                // that charset.
                out.write(vbs.getBytes());
            }
            Runtime.getRuntime().exec("wscript.exe \"" + tempVbs.getAbsolutePath() + "\"");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

}
