// STAND-IN, NOT THE CHANNEL SERVER. A small program that lets the client's code run: it answers
// what clientapp.HostConnection sends (one reply a request, in one write, nothing unprompted) and
// writes the result rows the client reads from the irzserver database. No device is reached; the
// devices of the new-devices file count as connected once registered.
//
// Run from the project root, with the built classes on the classpath:
//   java -cp "target/classes:target/lib/*" stubs/ChannelServerStub.java PORT USER PASSWORD NEWDEVICESFILE COMPAIRS DBUSER DBPASSWORD
// PORT is bound on 127.0.0.1; USER and PASSWORD are the login it accepts; NEWDEVICESFILE holds
// lines imei;password;description;auto;address;tc65; COMPAIRS are the virtual COM pairs it owns,
// as "a,b.c,d"; DBUSER and DBPASSWORD are the account of irzserver on 127.0.0.1:3306.

import channelserver.Device;
import enums.ServiceMessageType;
import service.ServiceMessage;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

public class ChannelServerStub {

    static String user, password;
    static String[] comPairs;
    static Connection db;
    // imei -> its line of the new-devices file
    static final LinkedHashMap<String, String> fileDevices = new LinkedHashMap<>();
    static final HashSet<String> registered = new HashSet<>(), rejected = new HashSet<>();
    static final ArrayDeque<ServiceMessage> events = new ArrayDeque<>();
    static String[] delSet;
    static List<String> smsTargets = new ArrayList<>();
    static int smsLeft;
    static final StringBuilder rawSms = new StringBuilder();
    // imei -> settings text last sent by REMOTESETTINGS
    static final HashMap<String, String> settings = new HashMap<>();
    // imei -> {gpio1, gpio2, gpio3 (-1 not set), COM signal bits}
    static final HashMap<String, int[]> devState = new HashMap<>();

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        user = args[1];
        password = args[2];
        for (String line : Files.readAllLines(Path.of(args[3]), StandardCharsets.UTF_8)) {
            if (!line.isBlank()) {
                fileDevices.put(line.split(";", -1)[0], line);
            }
        }
        comPairs = args[4].split("\\.");
        db = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/irzserver", args[5], args[6]);
        for (String imei : fileDevices.keySet()) {
            if (device(imei) != null) {
                register(imei);
            }
        }
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        System.out.println("Channel-server stand-in on 127.0.0.1:" + port);
        for (;;) {
            Socket socket = server.accept();
            new Thread(() -> serve(socket)).start();
        }
    }

    static void serve(Socket socket) {
        boolean authorized = false;
        try (socket) {
            socket.setTcpNoDelay(true);
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            for (;;) {
                ServiceMessage request;
                try {
                    ObjectInputStream o = new ObjectInputStream(in);
                    o.setObjectInputFilter(ServiceMessage::checkSerialClass);
                    request = (ServiceMessage) o.readObject();
                } catch (InvalidClassException | ClassNotFoundException ex) {
                    out.write("VERSIONERROR".getBytes(StandardCharsets.US_ASCII));
                    return;
                }
                System.out.println("<- " + request.getType());
                byte[] reply;
                synchronized (ChannelServerStub.class) {
                    if (request.getType() == ServiceMessageType.AUTHORIZATION) {
                        authorized = user.equals(text(request.getField(0)[0])) && password.equals(text(request.getField(1)[0]));
                        reply = message(authorized ? ServiceMessageType.ACCESS : ServiceMessageType.REJECT, "");
                    } else if (!authorized) {
                        reply = message(ServiceMessageType.REJECT, "");
                    } else {
                        reply = answer(request);
                    }
                }
                out.write(reply);
                out.flush();
            }
        } catch (EOFException ex) {
            // the client closed the connection
        } catch (IOException | SQLException | ClassNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    static byte[] answer(ServiceMessage m) throws IOException, SQLException, ClassNotFoundException {
        long now = System.currentTimeMillis();
        switch (m.getType()) {
            case NEWLIST: {
                if (!events.isEmpty()) {
                    return events.poll().serialize();
                }
                StringBuilder list = new StringBuilder();
                for (String imei : fileDevices.keySet()) {
                    if (!registered.contains(imei) && !rejected.contains(imei)) {
                        list.append(list.length() == 0 ? "" : "\n").append(fileDevices.get(imei));
                    }
                }
                return list.length() == 0 ? message(ServiceMessageType.NODATA, "") : list.toString().getBytes(StandardCharsets.UTF_8);
            }
            case GETPROGRESS:
                if (smsLeft > 0 && --smsLeft == 0) {
                    for (String imei : smsTargets) {
                        result("sms", imei, now, connected(imei) ? 1 : 0);
                    }
                    events.add(new ServiceMessage(ServiceMessageType.SMSREPORTREADY, 0, new byte[0]));
                }
                return message(ServiceMessageType.SMSPROGRESS, String.valueOf(smsLeft));
            case GETAVAILCOMS: {
                HashSet<String> used = new HashSet<>();
                try (PreparedStatement p = db.prepareStatement("SELECT ip, port FROM devices WHERE type = 0;");
                     ResultSet r = p.executeQuery()) {
                    while (r.next()) {
                        used.add(r.getString("ip") + "," + r.getInt("port"));
                    }
                }
                StringBuilder free = new StringBuilder();
                for (String pair : comPairs) {
                    if (!used.contains(pair)) {
                        free.append(free.length() == 0 ? "" : ".").append(pair);
                    }
                }
                return message(free.length() == 0 ? ServiceMessageType.NODATA : ServiceMessageType.OK, free.toString());
            }
            case GETDELSET:
                return delSet == null ? message(ServiceMessageType.NODATA, "") : message(ServiceMessageType.DELSET, String.join(";", delSet));
            case SETDELSET:
                delSet = texts(m.getField(0));
                return ok();
            case CALLDEVICES:
                for (String imei : texts(m.getField(0))) {
                    result("calls", imei, now, connected(imei) ? 0 : 1);
                }
                events.add(new ServiceMessage(ServiceMessageType.CALLREPORTREADY, 0, new byte[0]));
                return ok();
            case REMOTESETTINGS: {
                String file = settingsText(m.getField(1)[0]);
                if (file == null) {
                    return message(ServiceMessageType.ERRORFILEFORMAT, "");
                }
                String[][] pairs = pairs(texts(m.getField(0)), texts(m.getField(3)));
                for (String[] pair : pairs) {
                    int code = !connected(pair[0]) ? 1 : !passwordMatches(pair[0], pair[1]) ? 3 : 0;
                    if (code == 0) {
                        settings.put(pair[0], file);
                    }
                    result("`set`", pair[0], now, code);
                }
                events.add(new ServiceMessage(ServiceMessageType.SETTINGSREPORTREADY, 0, new byte[0]));
                return ok();
            }
            case FIRMWAREUPDATE: {
                byte[] firmware = m.getField(2)[0];
                if (firmware == null || firmware.length == 0) {
                    return message(ServiceMessageType.ERRORFILEFORMAT, "");
                }
                for (String[] pair : pairs(texts(m.getField(0)), texts(m.getField(1)))) {
                    result("firm", pair[0], now, !connected(pair[0]) ? 4 : !passwordMatches(pair[0], pair[1]) ? 5 : 2);
                }
                events.add(new ServiceMessage(ServiceMessageType.UPDREPORTREADY, 0, new byte[0]));
                return ok();
            }
            case GETDEVSETTINGS: {
                String[] imeis = texts(m.getField(0));
                String[] passwords = texts(m.getField(1));
                StringBuilder loaded = new StringBuilder();
                for (int i = 0; i < imeis.length; i++) {
                    String s = !connected(imeis[i]) ? "%$sets\r\u0001"
                            : !passwordMatches(imeis[i], passwords[i]) ? "%$sets\r\u0004"
                            : settings.getOrDefault(imeis[i], "imei=" + imeis[i] + "%%%");
                    loaded.append(imeis[i]).append(';').append(s.length()).append(';').append(s).append(';');
                }
                events.add(new ServiceMessage(ServiceMessageType.DEVSETTINGSLOADED, 0, loaded.toString().getBytes(StandardCharsets.UTF_8)));
                return ok();
            }
            case SMSDEVICES:
                smsTargets = Arrays.asList(texts(m.getField(0)));
                smsLeft = smsTargets.size();
                return ok();
            case PDUSMSDEVICES:
                for (String target : texts(m.getField(0))) {
                    String to = target.split(";")[0];
                    rawSms.append(rawSms.length() == 0 ? "" : "\n").append(now).append(';').append(to).append(";;").append(connected(to) ? 1 : 0);
                }
                events.add(new ServiceMessage(ServiceMessageType.RAWSMSREPORTREADY, 0, new byte[0]));
                return ok();
            case RAWSMSREPORT: {
                byte[] report = rawSms.toString().getBytes(StandardCharsets.UTF_8);
                rawSms.setLength(0);
                return report;
            }
            case SENDCOMMAND:
                sendCommands(now);
                return ok();
            case EDITDEVICE: {
                String imei = Device.deserializeDevices(m.getData()).get(0).getImei();
                rejected.remove(imei);
                if (fileDevices.containsKey(imei)) {
                    register(imei);
                }
                return ok();
            }
            case UNREGISTERDEVICE:
                for (Device d : Device.deserializeDevices(m.getData())) {
                    registered.remove(d.getImei());
                }
                return ok();
            case DEVICEREJECTED:
                rejected.add(text(m.getField(0)[0]));
                return ok();
            default:
                return message(ServiceMessageType.REJECT, "");
        }
    }

    // Answers the pending rows of commands as a connected device would; a device that is not
    // connected gets its three attempts used up without an answer.
    static void sendCommands(long now) throws SQLException {
        ArrayList<Object[]> pending = new ArrayList<>();
        try (PreparedStatement p = db.prepareStatement("SELECT id, imei, command, command_id FROM commands WHERE ans_date = 0 AND attempts < 3;");
             ResultSet r = p.executeQuery()) {
            while (r.next()) {
                pending.add(new Object[]{r.getLong("id"), r.getString("imei"), r.getBytes("command"), r.getInt("command_id")});
            }
        }
        for (Object[] row : pending) {
            String imei = (String) row[1];
            if (!connected(imei)) {
                try (PreparedStatement p = db.prepareStatement("UPDATE commands SET com_date = ?, attempts = 3 WHERE id = ?;")) {
                    p.setLong(1, now);
                    p.setLong(2, (Long) row[0]);
                    p.executeUpdate();
                }
                continue;
            }
            String command = new String((byte[]) row[2], StandardCharsets.UTF_8);
            int id = (Integer) row[3];
            byte[] answer;
            boolean error = false;
            // IPR, SIM and counter commands carry the service password in front of the '$'
            if ((id == 17 || id == 18 || id == 20) && !passwordMatches(imei, command.substring(0, command.lastIndexOf('$')))) {
                answer = new byte[]{1};
                error = true;
            } else {
                String body = id == 17 || id == 18 || id == 20 ? command.substring(command.lastIndexOf('$')) : command;
                answer = deviceAnswer(imei, body);
                if (answer == null) {
                    answer = new byte[]{2};
                    error = true;
                }
            }
            try (PreparedStatement p = db.prepareStatement("UPDATE commands SET com_date = ?, ans_date = ?, answer = ?, error = ?, attempts = attempts + 1 WHERE id = ?;")) {
                p.setLong(1, now);
                p.setLong(2, now);
                p.setBytes(3, answer);
                p.setBoolean(4, error);
                p.setLong(5, (Long) row[0]);
                p.executeUpdate();
            }
        }
    }

    // The answer bytes as stored in commands.answer, or null for an unknown command. An error
    // answer is one status byte: 1 wrong password, 2 unknown command.
    static byte[] deviceAnswer(String imei, String command) {
        int[] state = devState.computeIfAbsent(imei, k -> new int[]{-1, -1, -1, 0});
        if (command.startsWith("@") && command.length() == 2) {
            switch (command.charAt(1)) {
                case 1: // CSQ
                    return new byte[]{20};
                case 2: { // GPIO: bit 7 present, bit 6 output, bit 1 level
                    byte[] gpio = new byte[3];
                    for (int i = 0; i < 3; i++) {
                        gpio[i] = (byte) (state[i] < 0 ? 0x80 : 0xC0 | state[i] << 1);
                    }
                    return gpio;
                }
                case 3: // COM signals DCD DTR DSR RTS CTS RI, bits 5..0
                    return new byte[]{(byte) state[3]};
                case 4: // LBS
                    return "250,01,1A2B,3C4D".getBytes(StandardCharsets.UTF_8);
                case 5: // temperature + 100
                    return new byte[]{(byte) 125};
                default:
                    return null;
            }
        }
        if (!command.startsWith("$")) {
            return null;
        }
        int eq = command.indexOf('=');
        if (eq > 1) {
            int value = command.charAt(eq + 1) - '0';
            String name = command.substring(1, eq - 1);
            int number = command.charAt(eq - 1) - '1';
            int bit = name.equals("dcd") ? 5 : name.equals("dsr") ? 3 : name.equals("cts") ? 1 : name.equals("ri") ? 0 : -1;
            if (name.equals("gp") && number >= 0 && number < 3) {
                state[number] = value;
            } else if (bit >= 0) {
                state[3] = value == 1 ? state[3] | 1 << bit : state[3] & ~(1 << bit);
            }
        }
        return new byte[0];
    }

    static boolean connected(String imei) {
        return fileDevices.containsKey(imei) && registered.contains(imei);
    }

    static void register(String imei) throws SQLException {
        registered.add(imei);
        try (PreparedStatement p = db.prepareStatement("UPDATE devices SET state = ? WHERE imei = ?;")) {
            p.setInt(1, Device.ONLINE);
            p.setString(2, imei);
            p.executeUpdate();
        }
    }

    // {description, password} of a devices row, or null
    static String[] device(String imei) throws SQLException {
        try (PreparedStatement p = db.prepareStatement("SELECT description, password FROM devices WHERE imei = ?;")) {
            p.setString(1, imei);
            try (ResultSet r = p.executeQuery()) {
                return r.next() ? new String[]{r.getString("description"), r.getString("password")} : null;
            }
        }
    }

    // A missing service password matches no device.
    static boolean passwordMatches(String imei, String servicePassword) throws SQLException {
        String[] d = device(imei);
        return d != null && servicePassword != null && servicePassword.equals(d[1]);
    }

    // Result codes as RemoteReportTableModel shows them: calls 0 done, 1 no answer; firm 2 done,
    // 4 no answer, 5 wrong password; set 0 done, 1 no answer, 3 wrong password; sms 0 sent,
    // 1 delivered.
    static void result(String table, String imei, long date, int code) throws SQLException {
        String[] d = device(imei);
        try (PreparedStatement p = db.prepareStatement("INSERT INTO " + table + " (date, imei, description, result) VALUES (?, ?, ?, ?);")) {
            p.setLong(1, date);
            p.setString(2, imei);
            p.setString(3, d == null ? "" : d[0]);
            p.setInt(4, code);
            p.executeUpdate();
        }
    }

    // Each device is paired with the password at its own index.
    static String[][] pairs(String[] imeis, String[] passwords) {
        String[][] pairs = new String[imeis.length][];
        for (int i = 0; i < imeis.length; i++) {
            pairs[i] = new String[]{imeis[i], i < passwords.length ? passwords[i] : null};
        }
        return pairs;
    }

    // A settings file is UTF-8 text of "key=value" entries separated by "%%%"; null otherwise.
    static String settingsText(byte[] file) {
        try {
            String s = StandardCharsets.UTF_8.newDecoder().decode(java.nio.ByteBuffer.wrap(file)).toString();
            for (String entry : s.split("%%%")) {
                if (entry.indexOf('=') > 0) {
                    return s;
                }
            }
        } catch (CharacterCodingException ex) {
        }
        return null;
    }

    static String text(byte[] item) {
        return item == null ? null : new String(item, StandardCharsets.UTF_8);
    }

    static String[] texts(byte[][] items) {
        String[] texts = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            texts[i] = text(items[i]);
        }
        return texts;
    }

    static byte[] ok() throws IOException {
        return message(ServiceMessageType.OK, "");
    }

    static byte[] message(ServiceMessageType type, String data) throws IOException {
        byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
        return new ServiceMessage(type, bytes.length, bytes).serialize();
    }
}
