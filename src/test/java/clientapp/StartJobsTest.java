/*
 * Drives the running client window through the Program helpers, acting on the event thread and
 * then waiting for the effect on screen or on disk. @Order fixes the sequence because each test
 * builds on files and static MainWindow state left by the ones before. Start writes
 * serv/license.ini, so the licence is not asked for again. Login writes the account files that the
 * session reload reads back, and the saved client settings are read by a new window.
 */
package clientapp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JComboBox;
import javax.swing.JComponent;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Start, login, client settings, language, links and layout (jobs 1-3, 30-32). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class StartJobsTest {

    @Test
    @Order(1)
    void startLoadsTheFilesAndTheLicenceIsAcceptedOnce() throws Exception {
        Program.start();
        // The licence shown is the Russian licence file; both sides are trimmed so that trailing
        // line ends don't matter.
        assertEquals(Files.readString(Path.of("license/русский.ini")).trim(), Program.licenseShown.trim());
        assertTrue(Files.exists(Path.of("serv/license.ini")));
        assertTrue(MainWindow.mw.getTitle().startsWith(MainWindow.language[10]));
        JComboBox<?> ports = (JComboBox<?>) Program.get("comBox");
        assertEquals("COM5", ports.getItemAt(1));
        assertEquals("Example", ((JComboBox<?>) Program.get("operatorNameBox")).getItemAt(1));
        // Once start has accepted the licence, askLicense answers false, so the licence is not
        // shown again.
        assertFalse(ParseFiles.askLicense());
    }

    @Test
    @Order(2)
    void loginNeedsEveryFieldThenRemembersTheAccounts() throws Exception {
        Program.start();
        Program.type("nameField", "operator");
        Program.type("passField", "");
        Program.click("enterButton");
        // An empty password marks passField invalid, and the login panel stays up.
        Program.waitFor(() -> Program.invalid("passField"));
        assertTrue(MainWindow.loginPanel.isVisible());

        // The save box is ticked before login, so the account is remembered in lastuser.ini.
        Program.edt(() -> ((javax.swing.JCheckBox) Program.get("saveCheck")).setSelected(true));
        Program.login();
        assertEquals("operator\nirzclient\n", Files.readString(Path.of("serv/lastuser.ini")));
        // The account file is written some time after login, so the test polls for it instead of
        // asserting at once.
        Program.waitFor(() -> Files.exists(Path.of("acc/operator.ini")));

        Program.type("nameField", "");
        Program.type("passField", "");
        // Both fields are emptied first; firing COMPONENT_SHOWN at the loadLastSession handler
        // must refill them from the remembered account, and the password arrives later than the
        // name.
        Program.handle("loadLastSession", new ComponentEvent(MainWindow.mw, ComponentEvent.COMPONENT_SHOWN));
        Program.waitFor(() -> "operpass".equals(Program.text("passField")));
        assertEquals("operator", Program.text("nameField"));
    }

    @Test
    @Order(3)
    void clientSettingsAreCheckedSavedAndApplied() throws Exception {
        Program.login();
        // The client settings are on tab 1, and their fields fill in only after the tab is shown.
        Program.edt(() -> MainWindow.jTabbedPane1.setSelectedIndex(1));
        Program.waitFor(() -> "7777".equals(Program.text("serverPortField")));
        assertEquals("3306", Program.text("mySqlPortField"));

        // 77777 is above the highest port, 65535, so saving is refused and the field is marked.
        Program.type("serverPortField", "77777");
        Program.click("saveSysButton");
        Program.waitFor(() -> Program.invalid("serverPortField"));

        Program.type("serverPortField", "7777");
        Program.type("refreshField", "7");
        Program.click("saveSysButton");
        // The file holds the host, the port and the refresh period in seconds, one per line.
        Program.waitFor(() -> Files.readString(Path.of("serv/serverclient.ini")).equals("127.0.0.1\n7777\n7\n"));
        assertFalse(Program.invalid("serverPortField"));
        assertEquals(7, MainWindow.seconds);

        // The refresh period is set to 5000 ms before a new window is started; reading 7 seconds
        // from the file must turn it into 7000 ms.
        DBHelper.setRefreshPeriod(5000);
        MainWindow old = MainWindow.mw;
        MainWindow.main(new String[0]);
        Program.waitFor(() -> MainWindow.mw != old && MainWindow.mw.isVisible());
        assertEquals(7000, Program.field(DBHelper.class, "refreshPeriod"));
    }

    @Test
    @Order(4)
    void theLanguageIsSwitchedAndRemembered() throws Exception {
        Program.start();
        // Choosing english retitles the window and writes the choice to lang/selected.ini.
        Program.edt(() -> ((JComboBox<?>) Program.get("languageBox1")).setSelectedItem("english"));
        Program.waitFor(() -> MainWindow.mw.getTitle().startsWith("Modem dispatcher"));
        assertEquals("english\n", Files.readString(Path.of("lang/selected.ini")));
        assertEquals("english", MainWindow.selectedLang);
    }

    @Test
    @Order(5)
    void aLanguageFileWithBlankLinesOrNoneAtAllLeavesTheWindowLabelled() throws Exception {
        Program.start();
        Path english = Path.of("lang/english.ini");
        Path aside = Path.of("english.ini.aside");
        Path edited = Path.of("lang/edited.ini");
        Files.writeString(edited, "0 Zero\n\n2\n3 Three\n");
        try {
            Program.edt(() -> MainWindow.mw.setLanguage("edited"));
            // A blank line and a number without text both give an empty label, not a missing one.
            assertEquals("Zero||", MainWindow.language[0] + "|" + MainWindow.language[1] + "|" + MainWindow.language[2]);
            Program.edt(() -> MainWindow.mw.setLanguage("edited", true));
            assertEquals("Three", MainWindow.language[3]);

            // With english.ini moved aside, switching to english must leave the current labels in
            // place, so language[3] still reads "Three".
            Files.move(english, aside);
            Program.edt(() -> MainWindow.mw.setLanguage("english"));
            Program.edt(() -> MainWindow.mw.setLanguage("english", true));
            assertEquals("Three", MainWindow.language[3]);
        } finally {
            Files.deleteIfExists(edited);
            if (Files.exists(aside)) {
                Files.move(aside, english);
            }
            Program.edt(() -> MainWindow.mw.setLanguage("english", true));
        }
        assertTrue(MainWindow.mw.getTitle().startsWith("Modem dispatcher"));
    }

    @Test
    @Order(6)
    void theSupportAndVendorLinksGoToTheBrowser() throws Exception {
        Program.start();
        JComponent support = (JComponent) Program.get("support");
        // System.err is captured because each link click reports the failed browser launch there.
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream old = System.err;
        System.setErr(new PrintStream(err, true));
        try {
            for (String link : new String[] {"support", "radiofidLabel", "irzLabel"}) {
                JComponent label = (JComponent) Program.get(link);
                Program.edt(() -> label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false)));
            }
            // Hovering over the support link must turn the cursor into a hand.
            Program.edt(() -> support.dispatchEvent(new MouseEvent(support, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false)));
        } finally {
            System.setErr(old);
        }
        // No desktop browser runs under Xvfb: each click reaches the browser launch, which reports that.
        assertEquals(3, err.toString().split("BareBonesBrowserLaunch.openURL", -1).length - 1);
        assertEquals(Cursor.HAND_CURSOR, support.getCursor().getType());
    }

    @Test
    @Order(7)
    void theWindowLaysItselfOutWhenResized() throws Exception {
        Program.start();
        Program.edt(() -> MainWindow.mw.setSize(new Dimension(1400, 900)));
        // Waits until the tabbed pane has been stretched to the full width of the content pane.
        Program.waitFor(() -> MainWindow.jTabbedPane1.getWidth() == MainWindow.mw.getContentPane().getWidth());
        // the handler that set that width places the footer after it, on the event thread
        Program.edt(() -> { });
        JComponent footer = (JComponent) Program.get("irzLabel");
        // The footer is right-aligned with a 10 px margin: for a 1384 px content width and a 200
        // px footer, x = 1384 − 200 − 10 = 1174.
        assertEquals(MainWindow.mw.getContentPane().getWidth() - footer.getWidth() - 10, footer.getX());
    }
}
