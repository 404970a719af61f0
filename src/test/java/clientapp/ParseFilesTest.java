/*
 * Tests how ParseFiles writes and reads back search, connection, database, column and last-user
 * settings, accounts, service passwords, operators and the licence flag, all in files relative to
 * the working directory. Before each test the folders serv, acc, sqlacc, pass and oper are made if
 * missing, and the listed settings files are read into memory. After each test those files are
 * written back or deleted, the test's accounts, passwords and operator file are removed, and the
 * folders this test created are deleted with their content.
 */
package clientapp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * ParseFiles writes relative to the working directory; the files it touches there are put back as
 * they were after each test.
 */
class ParseFilesTest {

    /**
     * These folders are made if missing, and only the ones made here are deleted afterwards.
     */
    private static final String[] DIRS = {"serv", "acc", "sqlacc", "pass", "oper"};
    /**
     * The settings files that are saved before each test and restored after it.
     */
    private static final String[] FILES = {"serv/search.ini", "serv/serverclient.ini", "serv/db.ini",
        "serv/lastuser.ini", "serv/columns.ini", "serv/license.ini"};
    private static final String USER = "hrule-test";
    private static final String[] IMEIS = {"hrule-351234567890123", "hrule-351234567890124"};

    private final ArrayList<File> madeDirs = new ArrayList<>();
    /**
     * Maps each file path to its bytes, or to null when the file did not exist.
     */
    private final Map<String, byte[]> saved = new HashMap<>();

    @BeforeEach
    void keep() throws Exception {
        for (String d : DIRS) {
            File dir = new File(d);
            if (dir.mkdirs()) {
                madeDirs.add(dir);
            }
        }
        for (String f : FILES) {
            File file = new File(f);
            saved.put(f, file.exists() ? Files.readAllBytes(file.toPath()) : null);
        }
    }

    @AfterEach
    void putBack() throws Exception {
        for (String f : FILES) {
            if (saved.get(f) != null) {
                Files.write(new File(f).toPath(), saved.get(f));
            } else {
                new File(f).delete();
            }
        }
        // Entries made through ParseFiles are removed through it too, before the folders that may
        // hold them are deleted.
        ParseFiles.deleteAccount(USER);
        ParseFiles.deleteSqlAccount(USER);
        ParseFiles.deleteServicePass(IMEIS);
        new File("oper/" + USER + ".ini").delete();
        // FileUtils.deleteDirectory removes a folder together with its content, so only folders
        // this test created are passed to it.
        for (File dir : madeDirs) {
            FileUtils.deleteDirectory(dir);
        }
    }

    @Test
    void searchSettingsKeepTheirOrder() throws Exception {
        // With no file, all twelve flags are on.
        new File("serv/search.ini").delete();
        assertArrayEquals(new boolean[] {true, true, true, true, true, true, true, true, true, true, true, true},
                ParseFiles.getSearch());

        // The flags come back in the order they were given.
        ParseFiles.rememberSearchSettings(true, false, true, false, true, false, true, false, true, false, true, false);
        assertArrayEquals(new boolean[] {true, false, true, false, true, false, true, false, true, false, true, false},
                ParseFiles.getSearch());

        // a short file leaves the missing flags off
        Files.write(new File("serv/search.ini").toPath(), "+\n+\n".getBytes());
        // Each "+" line turns on the flag at its position.
        assertArrayEquals(new boolean[] {true, true, false, false, false, false, false, false, false, false, false, false},
                ParseFiles.getSearch());
    }

    @Test
    void connectionSettings() throws Exception {
        // Without the file, the port at index 1 defaults to "5009".
        new File("serv/serverclient.ini").delete();
        assertEquals("5009", ParseFiles.getClientSettings()[1]);
        ParseFiles.rememberClientSettings("127.0.0.1", "3000", "7");
        assertArrayEquals(new String[] {"127.0.0.1", "3000", "7"}, ParseFiles.getClientSettings());

        ParseFiles.rememberDbParams("irzserver", "127.0.0.1");
        assertArrayEquals(new String[] {"irzserver", "127.0.0.1"}, ParseFiles.getDbParams());
        // A db.ini with only one of its two lines gives null, not a half-filled pair.
        Files.write(new File("serv/db.ini").toPath(), "irzserver\n".getBytes());
        assertNull(ParseFiles.getDbParams());

        // The user name is trimmed, while the password is kept as typed.
        ParseFiles.rememberLastUser(" admin ", " pass ");
        assertArrayEquals(new String[] {"admin", " pass "}, ParseFiles.getLastUser());
    }

    @Test
    void shownColumns() {
        new File("serv/columns.ini").delete();
        // Without columns.ini, the IMEI column is among those shown.
        assertTrue(ParseFiles.getColumnsShown().contains(DeviceTableModel.imeiC));
        ArrayList<String> cols = new ArrayList<>(Arrays.asList(DeviceTableModel.imeiC, DeviceTableModel.callbackC));
        ParseFiles.rememberColumnsShow(cols);
        assertEquals(cols, ParseFiles.getColumnsShown());
    }

    @Test
    void accountsAndServicePasswords() throws Exception {
        ParseFiles.rememberAccount(USER, "p1");
        ParseFiles.rememberSqlAccount(USER, "p2");
        assertEquals("p1", ParseFiles.getAccountPass(USER));
        assertEquals("p2", ParseFiles.getSqlAccountPass(USER));
        ParseFiles.deleteAccount(USER);
        // A deleted account reads back as "", not as null.
        assertEquals("", ParseFiles.getAccountPass(USER));

        ParseFiles.rememberServicePass(IMEIS, "1234");
        // One password is stored per IMEI; deleting the first gives null for it and keeps the
        // second.
        assertArrayEquals(new String[] {"1234", "1234"}, ParseFiles.getServicePass(IMEIS));
        ParseFiles.deleteServicePass(new String[] {IMEIS[0]});
        assertArrayEquals(new String[] {null, "1234"}, ParseFiles.getServicePass(IMEIS));
    }

    @Test
    void operatorIsFoundByItsSettings() throws Exception {
        ParseFiles.rememberOperator(USER, "*100#", "internet", "gdata", "gdata");
        assertArrayEquals(new String[] {"*100#", "internet", "gdata", "gdata"}, ParseFiles.getOperator(USER));
        // The reverse lookup returns the operator whose four settings all match, and a single
        // different value gives null.
        assertEquals(USER, ParseFiles.getOperator("*100#", "internet", "gdata", "gdata"));
        assertNull(ParseFiles.getOperator("*100#", "internet", "gdata", "other"));

        // a file short of its four lines is no operator, and the lookup by settings goes past it
        Files.write(new File("oper/" + USER + ".ini").toPath(), "*100#\ninternet\n".getBytes());
        assertNull(ParseFiles.getOperator(USER));
        assertNull(ParseFiles.getOperator("*100#", "internet", "gdata", "gdata"));
    }

    @Test
    void licenceIsAskedUntilAccepted() {
        new File("serv/license.ini").delete();
        // Without license.ini the licence is asked for; licenseAsked records this, so it is not
        // asked for again.
        assertTrue(ParseFiles.askLicense());
        ParseFiles.licenseAsked();
        assertFalse(ParseFiles.askLicense());
    }
}
