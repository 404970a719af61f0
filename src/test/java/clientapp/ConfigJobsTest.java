/*
 * Drives the running MainWindow through the Program helper to test the configuration editor end to
 * end: it builds settings, saves and opens files, reads and writes the device on COM5, and covers
 * COM pairs, operator profiles and random passwords. The tests run in the order of their @Order
 * numbers and depend on it. The second test writes job23.tc65, and the tenth reopens it. The
 * fourth test sets the device password 6543, and the fifth uses it. Small helpers reach MainWindow
 * methods by reflection and make every Swing change through Program.edt. The form's state is
 * compared as the name=value strings of the fields listed in FORM.
 */
package clientapp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The configuration editor: the form, its files, the device on COM5, COM pairs, operators (jobs 22-29). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ConfigJobsTest {

    /**
     * Invokes every declared MainWindow method with this name and argument count on MainWindow.mw,
     * private ones included. If several match, the last one's result is returned.
     */
    static Object call(String method, Object... args) throws Exception {
        // A one-element array is used because the lambda cannot assign a local variable but can
        // write into an array it captures.
        Object[] result = new Object[1];
        for (Method m : MainWindow.class.getDeclaredMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                // An exception thrown by the invoked method arrives wrapped in
                // InvocationTargetException, a ReflectiveOperationException, so it too is rethrown
                // unchecked.
                Program.edt(() -> { try { result[0] = m.invoke(MainWindow.mw, args); } catch (ReflectiveOperationException e) { throw new IllegalStateException(e); } });
            }
        }
        // This is null both for a void method and when no method matched.
        return result[0];
    }

    static void press(String button) throws Exception {
        // doClick fires the button's action listeners as a real press would, and toggles check
        // boxes and radio buttons.
        Program.edt(() -> ((AbstractButton) Program.get(button)).doClick());
    }

    static boolean selected(String button) {
        return ((AbstractButton) Program.get(button)).isSelected();
    }

    /** Saves the form as a new file and waits until the file is written whole (it ends with the last entry). */
    static void saveAs(File file) throws Exception {
        // The file is deleted first so the wait below cannot be satisfied by an older file with
        // the same name.
        Files.deleteIfExists(file.toPath());
        Program.click("saveConfFileButton");
        Program.choose("saveConfFCh", file);
        Program.waitFor(() -> Files.readString(file.toPath()).contains("%%%anycsd="));
    }

    static void pick(String combo, Object item) throws Exception {
        // On a non-editable box, an item that is not in the list leaves the selection unchanged.
        Program.edt(() -> ((JComboBox<?>) Program.get(combo)).setSelectedItem(item));
    }

    static void fill(String... nameText) throws Exception {
        // The arguments alternate component name and text, so an odd count throws
        // ArrayIndexOutOfBoundsException at the last name.
        for (int i = 0; i < nameText.length; i += 2) {
            Program.type(nameText[i], nameText[i + 1]);
        }
    }

    /** A new form with two servers on a timetable and the example operator. */
    static void twoServers(String ip1, String ip2) throws Exception {
        press("newConfFileButton");
        pick("operatorNameBox", "Example");
        press("serv2Radio");
        // The two windows, 08:00-12:00 and 13:00-18:00, become start1/stop1 and start2/stop2 in
        // the built settings, as the first test checks.
        fill("s1IPField", ip1, "s1PortField", "5000", "s1IPField1", ip2, "s1PortField1", "5001",
                "fromHourField1", "08", "fromMinuteField1", "00", "toHourField1", "12", "toMinuteField1", "00",
                "fromHourField2", "13", "fromMinuteField2", "00", "toHourField2", "18", "toMinuteField2", "00");
    }

    static String errorShown() throws Exception {
        // The message is read from statusLabel2 while the dialog shows, then errOk closes it so
        // the next step starts with no dialog open.
        Program.waitFor(() -> Program.showing("errorDialog"));
        String text = ((javax.swing.JLabel) Program.get("statusLabel2")).getText();
        press("errOk");
        return text;
    }

    @Test
    @Order(1)
    void theFormIsCheckedBeforeItBecomesAConfiguration() throws Exception {
        Program.start();
        // The same address here, with the same port 5000 after the next line, makes
        // buildConfiguration return null and show message 286.
        twoServers("10.0.0.1", "10.0.0.1");
        Program.type("s1PortField1", "5000");
        assertNull(call("buildConfiguration"));
        assertEquals("<html>" + MainWindow.language[286] + "</html>", errorShown());
        twoServers("10.0.0.1", "10.0.0.2");
        // 70000 is above the largest TCP port, 65535, so the build fails and the field is marked
        // invalid.
        Program.type("s1PortField1", "70000");
        assertNull(call("buildConfiguration"));
        assertTrue(Program.invalid("s1PortField1"));

        Program.type("s1PortField1", "5001");
        // The first string is the %%%-separated settings; the second is the first timetable window
        // as HH:MM-HH:MM.
        String[] conf = (String[]) call("buildConfiguration");
        assertFalse(Program.invalid("s1PortField1"));
        // The settings open with the Example operator's APN and its empty user and password, then
        // the first server and the serial defaults.
        assertTrue(conf[0].startsWith("apn1=internet%%%username1=%%%pass1=%%%ip1=10.0.0.1%%%port1=5000%%%baudrate=9600%%%databits=8%%%stopbits=1%%%parity=0%%%"), conf[0]);
        assertTrue(conf[0].contains("%%%start1=08:00%%%stop1=12:00%%%"), conf[0]);
        assertTrue(conf[0].contains("%%%ip2=10.0.0.2%%%port2=5001%%%start2=13:00%%%stop2=18:00%%%"), conf[0]);
        assertTrue(conf[0].contains("%%%configuration=4%%%"), conf[0]);
        assertEquals("08:00-12:00", conf[1]);
    }

    @Test
    @Order(2)
    void aConfigurationFileIsSavedOpenedAndComesBackAtStart() throws Exception {
        Program.start();
        // The absolute path is what serv/lastfile.ini must hold after the save, as asserted below.
        File file = new File("job23.tc65").getAbsoluteFile();
        twoServers("10.0.0.1", "10.0.0.2");
        saveAs(file);
        assertEquals("job23.tc65", Program.text("curFileLabel"));
        String saved = Files.readString(file.toPath());
        assertTrue(saved.startsWith(MainWindow.versionPrefix + "apn1=internet%%%"), saved);
        assertTrue(saved.contains("%%%ip2=10.0.0.2%%%"), saved);
        // The saved path is what loadLastSession brings back at the end of this test.
        assertEquals(file.getPath(), Files.readString(Path.of("serv/lastfile.ini")).trim());

        press("newConfFileButton");
        assertEquals("", Program.text("s1IPField1"));
        assertEquals("", Program.text("curFileLabel"));

        File empty = new File("empty.tc65").getAbsoluteFile();
        // A file without the settings format is refused with message 248, and the cleared form
        // stays empty.
        Files.writeString(empty.toPath(), "nothing here");
        Program.click("openConfFileButton");
        Program.choose("openConfFCh", empty);
        assertEquals("<html>" + MainWindow.language[248] + "</html>", errorShown());
        assertEquals("", Program.text("s1IPField1"));

        Program.click("openConfFileButton");
        Program.choose("openConfFCh", file);
        // This is waited for rather than asserted, so the form may fill after the chooser closes.
        Program.waitFor(() -> "10.0.0.2".equals(Program.text("s1IPField1")));
        assertTrue(selected("serv2Radio"));
        assertEquals("13", Program.text("fromHourField2"));
        assertEquals("job23.tc65", Program.text("curFileLabel"));

        press("newConfFileButton");
        // Hands a COMPONENT_SHOWN event for the main window to its loadLastSession handler, as
        // when the window first appears.
        Program.handle("loadLastSession", new ComponentEvent(MainWindow.mw, ComponentEvent.COMPONENT_SHOWN));
        Program.waitFor(() -> "10.0.0.2".equals(Program.text("s1IPField1")));
        assertEquals("10.0.0.1", Program.text("s1IPField"));
        assertEquals("job23.tc65", Program.text("curFileLabel"));
    }

    @Test
    @Order(3)
    void theDeviceConfigurationIsReadIntoTheForm() throws Exception {
        Program.start();
        press("newConfFileButton");
        pick("comBox", "COM5");
        // A wrong service password makes the read fail with message 185, and the wait dialog must
        // still close afterwards.
        Program.type("servicePassField", "1111");
        Program.click("loadDevConfButton");
        assertEquals("<html>" + MainWindow.language[185] + "</html>", errorShown());
        Program.waitFor(() -> !Program.showing("waitDialog"));

        twoServers("10.0.0.3", "10.0.0.4");
        // The built settings are written straight to the device under password 5492, so the editor
        // has known values to read back.
        assertTrue(DeviceConfig.setConfiguration("5492", ((String[]) call("buildConfiguration"))[0]));
        press("newConfFileButton");
        Program.type("servicePassField", "");
        Program.click("loadDevConfButton");
        Program.waitFor(() -> "10.0.0.4".equals(Program.text("s1IPField1")) && !Program.showing("waitDialog"));
        // The IMEI comes from the device itself; the rest comes from the settings just written.
        assertEquals(Program.SERIAL_IMEI, Program.text("imeiField"));
        assertEquals("10.0.0.3", Program.text("s1IPField"));
        assertTrue(selected("serv2Radio") && selected("timetableRadio"));
        assertEquals("13", Program.text("fromHourField2"));
        assertEquals("Example", ((JComboBox<?>) Program.get("operatorNameBox")).getSelectedItem());
    }

    static String device() throws Exception {
        // Returns one row as text, with fields joined by semicolons and ending in a newline. It is
        // empty while the device is not registered.
        return Program.query("SELECT description, ip, port, type, phone1, password FROM devices WHERE imei = '" + Program.SERIAL_IMEI + "'");
    }

    @Test
    @Order(4)
    void theConfigurationIsWrittenToTheDeviceWithANewPasswordAndRegistered() throws Exception {
        Program.login();
        twoServers("10.0.0.5", "10.0.0.6");
        pick("comBox", "COM5");
        // The SIM phone 12ab makes the first save stop: the field is marked invalid and no device
        // row is written.
        fill("ipField", "127.0.0.1", "portField", "9005", "descriptionArea", "Pump station", "serverPassField", "Pass1234", "simPhoneField", "12ab");
        press("changeServicePassBox");
        Program.type("newServicePassField", "6543");
        Program.click("saveButton");
        Program.waitFor(() -> Program.invalid("simPhoneField") && !Program.showing("waitDialog"));
        assertEquals("", device());

        Program.type("simPhoneField", "+79003334455");
        Program.click("saveButton");
        Program.waitFor(() -> !device().isEmpty() && !Program.showing("waitDialog"));
        // The device is registered with the form's description, address and port, type 1, the SIM
        // phone and the server password.
        assertEquals("Pump station;127.0.0.1;9005;1;+79003334455;Pass1234\n", device());
        // After the save only the new service password 6543 reads the device; the old 5492 gets
        // null.
        assertNull(DeviceConfig.getConfiguration("5492"));
        assertEquals("10.0.0.6", DeviceConfig.getConfiguration("6543").get("ip2"));
    }

    @Test
    @Order(5)
    void instantConfigurationShowsItsProgressAndRegistersTheDevice() throws Exception {
        Program.login();
        // The device's row is removed and the table is awaited until the device is gone, so the
        // registration done by the instant configuration is seen afresh.
        Program.sql("DELETE FROM devices WHERE imei = '" + Program.SERIAL_IMEI + "'");
        Program.devices("imei, description, ip, port", "350000000000026;keeps the list;127.0.0.1;9026");
        Program.waitFor(() -> ((DeviceTableModel) MainWindow.devicesTable.getModel()).getDevice(Program.SERIAL_IMEI) == null);
        twoServers("10.0.0.7", "10.0.0.8");
        fill("servicePassField", "6543", "serverPassField", "Inst5678");
        Program.click("instantConfButton");
        JProgressBar progress = (JProgressBar) Program.get("instantProgress");
        // The run is over once the dialog's progress bar reaches its maximum.
        Program.waitFor(() -> Program.showing("instantDialog") && progress.getValue() == progress.getMaximum());
        Program.waitFor(() -> device().endsWith(";Inst5678\n"));
        // The timetable column holds the first window, the same as buildConfiguration's second
        // string.
        assertEquals("08:00-12:00\n", Program.query("SELECT timetable FROM devices WHERE imei = '" + Program.SERIAL_IMEI + "'"));
        Program.handle("hideInstantDialog", new ActionEvent(MainWindow.mw, ActionEvent.ACTION_PERFORMED, ""));
        // Waiting for the instConf thread to end keeps the direct device reads below from
        // overlapping it.
        Program.waitFor(() -> !((Thread) Program.get("instConf")).isAlive());
        assertEquals("10.0.0.8", DeviceConfig.getConfiguration("6543").get("ip2"));
        // the port used last is gone and none is chosen: the scan finds the device on COM5
        pick("comBox", " ");
        DeviceConfig.selectedPort = "COM9";
        assertEquals("10.0.0.8", DeviceConfig.getConfiguration("6543").get("ip2"));
    }

    @Test
    @Order(6)
    void theServerReachesTheDeviceByAddressOrByAFreeComPair() throws Exception {
        Program.login();
        // A device already takes the pair 11/12, so the box must offer only 13 (14) and 15 (16).
        Program.devices("imei, description, ip, port, type", "350000000000027;com pair;11;12;0");
        press("newConfFileButton");
        // jRadioButton1 is the COM pair mode: the pair box shows and the IP field hides.
        press("jRadioButton1");
        JComboBox<?> pairs = (JComboBox<?>) Program.get("virtComBox");
        Program.waitFor(() -> pairs.isEnabled() && pairs.getItemCount() == 2);
        assertEquals("13 (14)", pairs.getItemAt(0));
        assertEquals("15 (16)", pairs.getItemAt(1));
        assertTrue(pairs.isVisible());
        assertFalse(((JComponent) Program.get("ipField")).isVisible());

        Program.devices("imei, description, ip, port, type", "350000000000028;com pair;13;14;0");
        // With 13/14 taken too, showing the panel again refreshes the box to the one free pair.
        Program.handle("resetComBoxes", new ComponentEvent((JComponent) Program.get("virtPanel"), ComponentEvent.COMPONENT_SHOWN));
        Program.waitFor(() -> pairs.isEnabled() && pairs.getItemCount() == 1);
        assertEquals("15 (16)", pairs.getItemAt(0));

        press("jRadioButton2");
        assertTrue(((JComponent) Program.get("ipField")).isVisible());
        assertTrue(((JComponent) Program.get("portField")).isVisible());
        assertFalse(pairs.isVisible());
    }

    @Test
    @Order(7)
    void anOperatorProfileIsCreatedAndPickedInTheForm() throws Exception {
        Program.start();
        twoServers("10.0.0.1", "10.0.0.2");
        // The file is deleted first so the refused attempt below can be shown to write nothing.
        Files.deleteIfExists(Path.of("oper/North.ini"));
        Program.click("operCreateButton");
        Program.waitFor(() -> Program.showing("operCreateDialog"));
        // The empty APN is refused: the field is marked invalid and no profile file appears.
        fill("opNameField", "North", "balNumberField", "*102#", "opApnField", "", "opLoginField", "user", "opPassField", "secret");
        press("opCreateButton");
        assertTrue(Program.invalid("opApnField"));
        assertFalse(Files.exists(Path.of("oper/North.ini")));

        Program.type("opApnField", "north.apn");
        press("opCreateButton");
        Program.waitFor(() -> !Program.showing("operCreateDialog"));
        // The profile holds the balance number, APN, login and password, one per line.
        assertEquals("*102#\nnorth.apn\nuser\nsecret\n", Files.readString(Path.of("oper/North.ini")));
        pick("operatorNameBox", "North");
        assertEquals("North", ((JComboBox<?>) Program.get("operatorNameBox")).getSelectedItem());
        String[] conf = (String[]) call("buildConfiguration");
        // The chosen profile's APN, login and password, and its balance number, go into the
        // settings.
        assertTrue(conf[0].startsWith("apn1=north.apn%%%username1=user%%%pass1=secret%%%"), conf[0]);
        assertTrue(conf[0].contains("%%%balance1=*102#%%%"), conf[0]);
    }

    @Test
    @Order(8)
    void aRandomServicePasswordIsGenerated() throws Exception {
        Program.start();
        press("newConfFileButton");
        press("randomBox");
        String first = Program.text("serverPassField");
        // The password is 4 to 16 letters and digits, and the field stays locked while the box is
        // ticked.
        assertTrue(first.matches("[A-Za-z0-9]{4,16}"), first);
        assertFalse(((JTextComponent) Program.get("serverPassField")).isEditable());
        // Unticking unlocks the field and keeps the password; ticking again draws a new one.
        press("randomBox");
        assertTrue(((JTextComponent) Program.get("serverPassField")).isEditable());
        assertEquals(first, Program.text("serverPassField"));
        press("randomBox");
        assertNotEquals(first, Program.text("serverPassField"));
        press("newConfFileButton");
        // A new form turns the random mode off as well.
        assertTrue(((JTextComponent) Program.get("serverPassField")).isEditable());
    }

    /**
     * Each name must be a text component, a button or a combo box; any other type fails the
     * JComboBox cast in form().
     */
    static final String[] FORM = {"s1IPField", "s1PortField", "s1rIPField", "s1rPortField", "s1IPField1", "s1PortField1",
        "s1rIPField1", "s1rPortField1", "s1IPField2", "s1PortField2", "s1IPField3", "s1PortField3", "genServIPField", "genServPortField",
        "fromHourField1", "fromMinuteField1", "toHourField1", "toMinuteField1", "fromHourField2", "fromMinuteField2", "toHourField2", "toMinuteField2",
        "phoneField1", "phoneField2", "phoneField3", "phoneField4", "csdField1", "csdField2", "csdField3", "csdField4",
        "pinField3", "serverPassField", "otapField", "modbusDelayField", "modbusDelayField1",
        "serv1Radio", "serv2Radio", "serv3Radio", "serv4Radio", "alwaysRadio", "timetableRadio", "periodRadio", "callRadio",
        "useR1Box", "useR1Box1", "jRadioButton1", "jRadioButton2", "modbusCheckBox", "modbusCheckBox1", "csdCheckBox", "anyCsdRadio", "fixedCsdRadio",
        "operatorNameBox", "baudrateBox2", "databitsBox2", "flowBox"};

    static List<String> form() {
        List<String> values = new ArrayList<>();
        for (String name : FORM) {
            Object c = Program.get(name);
            // Text for text components, isSelected for buttons and the selected item for combo
            // boxes, so two snapshots compare as lists and a mismatch names the field.
            values.add(name + "=" + (c instanceof JTextComponent t ? t.getText() : c instanceof AbstractButton b ? b.isSelected() : ((JComboBox<?>) c).getSelectedItem()));
        }
        return values;
    }

    @Test
    @Order(9)
    void aSavedConfigurationFileReadsBackAsTheSameForm() throws Exception {
        Program.start();
        twoServers("10.1.0.1", "10.1.0.3");
        press("useR1Box");
        press("useR1Box1");
        fill("s1rIPField", "10.1.0.2", "s1rPortField", "6002", "s1rIPField1", "10.1.0.4", "s1rPortField1", "6004",
                "fromHourField1", "07", "fromMinuteField1", "15", "toHourField1", "11", "toMinuteField1", "45",
                "phoneField1", "+79001000001", "phoneField2", "+79001000002", "pinField3", "1234", "serverPassField", "Secret77", "otapField", "12345");
        pick("baudrateBox2", "19200");
        pick("databitsBox2", "7-E-1");
        // The flow item is chosen by index, so the test holds whatever the second item is called.
        Program.edt(() -> ((JComboBox<?>) Program.get("flowBox")).setSelectedIndex(1));
        press("modbusCheckBox");
        Program.type("modbusDelayField", "500");
        press("csdCheckBox");
        press("modbusCheckBox1");
        fill("modbusDelayField1", "300", "csdField1", "+79002000001", "csdField2", "+79002000002", "csdField3", "+79002000003", "csdField4", "+79002000004");
        List<String> before = form();

        File file = new File("roundtrip.tc65").getAbsoluteFile();
        saveAs(file);
        press("newConfFileButton");
        // The fresh form must differ, so the equality below comes from reading the file and not
        // from leftover state.
        assertNotEquals(before, form());
        // readConfigFile's result is passed straight to loadSettings, without the file chooser.
        call("loadSettings", call("readConfigFile", file.getPath()));
        assertEquals(before, form());

        press("serv1Radio");
        saveAs(file);

        // a file of over 1000 characters (a long APN) reads back to its last entry, when opened and at start
        File longer = new File("longer.tc65").getAbsoluteFile();
        // Sixty copies of the 9-character "internet." replace the 8-character APN, which adds 532
        // characters.
        Files.writeString(longer.toPath(), Files.readString(file.toPath()).replace("apn1=internet", "apn1=" + "internet.".repeat(60)));
        press("newConfFileButton");
        call("loadSettings", call("readConfigFile", longer.getPath()));
        assertEquals("+79002000004", Program.text("csdField4"));
        press("newConfFileButton");
        Program.handle("loadLastSession", new ComponentEvent(MainWindow.mw, ComponentEvent.COMPONENT_SHOWN));
        Program.waitFor(() -> "+79002000004".equals(Program.text("csdField4")));
    }

    @Test
    @Order(10)
    void aFileNamedOnTheCommandLineOpensInTheEditor() throws Exception {
        Program.start();
        File file = new File("job23.tc65").getAbsoluteFile();
        // Without lastfile.ini no earlier session is restored, so the form can only be filled from
        // the command-line argument.
        Files.deleteIfExists(Path.of("serv/lastfile.ini"));
        // The old window is kept to tell when main has made a new one.
        MainWindow old = MainWindow.mw;
        MainWindow.main(new String[] {file.getPath()});
        Program.waitFor(() -> MainWindow.mw != old && MainWindow.mw.isVisible() && MainWindow.jTabbedPane1.getSelectedIndex() == 2);
        assertEquals("10.0.0.2", Program.text("s1IPField1"));
        assertEquals("job23.tc65", Program.text("curFileLabel"));
    }
}
