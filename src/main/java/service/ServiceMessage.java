/*
 * Carries a typed message between client and server as one serialized object whose payload is a
 * flat byte buffer of length-prefixed fields. The static factories turn strings and files into
 * items, and withFields packs them into a big-endian ByteBuffer and records its size. serialize
 * writes the object, and Deserialize reads it back through checkSerialClass, which admits only a
 * small set of classes. getField decodes one field again by walking the buffer from its start.
 */
package service;

import enums.ServiceMessageType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * One message between the client and the channel server, sent as a Java-serialized object.
 * The factories put their arguments into data as a list of fields, each field a list of items:
 * per field an int item count, per item an int length (-1 for null) and its bytes. Strings are
 * UTF-8, a boolean is the item "1" or "0", an array or list gives one item per element.
 */
public class ServiceMessage implements Serializable
{
    /**
     * Both ends must use the same value; if it differs, readObject fails with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 3406583144781253961L;

    private ServiceMessageType type;
    /**
     * Set by withFields to the buffer size, which equals data.length.
     */
    private int length;
    private byte[] data;

    public ServiceMessage(ServiceMessageType type, int length, byte[] data)
    {
        this.type = type;
        this.length = length;
        this.data = data;
    }

    public ServiceMessageType getType()
    {
        return type;
    }

    public byte[] getData()
    {
        return data;
    }

    /**
     * Writes type, length and data together; the flush pushes the stream's buffered block data
     * into b before toByteArray copies it.
     */
    public byte[] serialize() throws IOException
    {
        try (ByteArrayOutputStream b = new ByteArrayOutputStream();
             ObjectOutputStream o = new ObjectOutputStream(b)) {
            o.writeObject(this);
            o.flush();
            return b.toByteArray();
        }
    }

    /**
     * The filter must be installed before readObject, because the stream refuses a new filter once
     * reading has started; any class the filter rejects makes readObject throw
     * InvalidClassException.
     */
    public static ServiceMessage Deserialize(byte[] bytes) throws IOException, ClassNotFoundException
    {
        try (ObjectInputStream i = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            i.setObjectInputFilter(ServiceMessage::checkSerialClass);
            return (ServiceMessage) i.readObject();
        }
    }

    /**
     * Only the message, its type enum and the data array are allowed; a null class means a limit
     * check and is left UNDECIDED.
     */
    public static ObjectInputFilter.Status checkSerialClass(ObjectInputFilter.FilterInfo info)
    {
        // The filter is also called for depth and reference-count checks with no class; UNDECIDED
        // leaves those to other limits.
        Class<?> c = info.serialClass();
        if (c == null) {
            return ObjectInputFilter.Status.UNDECIDED;
        }
        // Enum.class is needed because an enum constant is read with a descriptor chain that
        // includes java.lang.Enum; byte[].class covers data, and the int field needs no entry.
        if (c == ServiceMessage.class || c == ServiceMessageType.class || c == Enum.class || c == byte[].class) {
            return ObjectInputFilter.Status.ALLOWED;
        }
        return ObjectInputFilter.Status.REJECTED;
    }

    /**
     * Items of the field at index, as the factories wrote them; null items stay null.
     */
    public byte[][] getField(int index)
    {
        // Each call starts again at the first field and skips over earlier ones; an index past the
        // last field ends in BufferUnderflowException once the buffer runs out.
        ByteBuffer b = ByteBuffer.wrap(data);
        for (int f = 0; ; f++) {
            byte[][] items = new byte[b.getInt()][];
            for (int i = 0; i < items.length; i++) {
                int len = b.getInt();
                // A length of -1 leaves the slot null, the way items() stored a null string.
                if (len >= 0) {
                    items[i] = new byte[len];
                    // get advances the position past the item, so the next getInt reads the
                    // following length.
                    b.get(items[i]);
                }
            }
            if (f == index) {
                return items;
            }
        }
    }

    /**
     * Encodes each string as UTF-8; a null string becomes a null item, which withFields writes as
     * length -1.
     */
    private static byte[][] items(String... strings)
    {
        byte[][] items = new byte[strings.length][];
        for (int i = 0; i < strings.length; i++) {
            items[i] = strings[i] == null ? null : strings[i].getBytes(StandardCharsets.UTF_8);
        }
        return items;
    }

    private static ServiceMessage withFields(ServiceMessageType type, byte[][]... fields)
    {
        // First pass sizes the buffer exactly: per field a 4-byte count, per item a 4-byte length
        // plus its bytes; for example, one field holding "ab" takes 4 + 4 + 2 = 10 bytes.
        int size = 0;
        for (byte[][] field : fields) {
            size += 4;
            for (byte[] item : field) {
                size += 4 + (item == null ? 0 : item.length);
            }
        }
        // allocate gives a heap buffer filled to exactly size bytes, so array() returns the
        // complete payload with no slack.
        ByteBuffer b = ByteBuffer.allocate(size);
        for (byte[][] field : fields) {
            b.putInt(field.length);
            for (byte[] item : field) {
                if (item == null) {
                    b.putInt(-1);
                } else {
                    b.putInt(item.length);
                    b.put(item);
                }
            }
        }
        return new ServiceMessage(type, size, b.array());
    }

    public static ServiceMessage getAuthorization(String user, String password)
    {
        // User is field 0 and password is field 1 for getField.
        return withFields(ServiceMessageType.AUTHORIZATION, items(user), items(password));
    }

    public static ServiceMessage getNewList()
    {
        // No fields, so data is an empty array and length is 0.
        return withFields(ServiceMessageType.NEWLIST);
    }

    public static ServiceMessage getGetProgressMessage()
    {
        return withFields(ServiceMessageType.GETPROGRESS);
    }

    public static ServiceMessage getGetAvailComs()
    {
        return withFields(ServiceMessageType.GETAVAILCOMS);
    }

    public static ServiceMessage getGetDelSet()
    {
        return withFields(ServiceMessageType.GETDELSET);
    }

    public static ServiceMessage getSetDelSet(LinkedList<String> delSet)
    {
        return withFields(ServiceMessageType.SETDELSET, items(delSet.toArray(new String[0])));
    }

    public static ServiceMessage getCallDevices(String[] imeis)
    {
        return withFields(ServiceMessageType.CALLDEVICES, items(imeis));
    }

    /**
     * Fields: imeis, the settings file, "1" for TC65, the service passwords.
     */
    public static ServiceMessage getRemoteSettings(String[] imeis, byte[] file, boolean tc65, String[] passwords)
    {
        // The file is one raw item, not UTF-8 text; the TC65 flag is field 2 and the passwords are
        // field 3.
        return withFields(ServiceMessageType.REMOTESETTINGS, items(imeis), new byte[][]{file}, items(tc65 ? "1" : "0"), items(passwords));
    }

    /**
     * Fields: imeis, service passwords, the firmware file.
     */
    public static ServiceMessage getFirmwareUpdate(String[] imeis, String[] passwords, byte[] firmware)
    {
        // The firmware bytes come last, as field 2.
        return withFields(ServiceMessageType.FIRMWAREUPDATE, items(imeis), items(passwords), new byte[][]{firmware});
    }

    /**
     * Each element is {imei, service password}; fields: imeis, passwords.
     */
    public static ServiceMessage getGetDevSettings(ArrayList<String[]> devices)
    {
        // Splits the pairs into two parallel fields, so the IMEI and password of a device share
        // the same item index.
        String[] imeis = new String[devices.size()];
        String[] passwords = new String[devices.size()];
        for (int i = 0; i < imeis.length; i++) {
            imeis[i] = devices.get(i)[0];
            passwords[i] = devices.get(i)[1];
        }
        return withFields(ServiceMessageType.GETDEVSETTINGS, items(imeis), items(passwords));
    }

    public static ServiceMessage getSMSDevices(ArrayList<String> devices, String message)
    {
        // The text is a single item in field 1; the IMEIs keep the list's order in field 0.
        return withFields(ServiceMessageType.SMSDEVICES, items(devices.toArray(new String[0])), items(message));
    }

    public static ServiceMessage getPDUSMSDevices(ArrayList<String> devices)
    {
        return withFields(ServiceMessageType.PDUSMSDEVICES, items(devices.toArray(new String[0])));
    }

    public static ServiceMessage getRawSmsReport()
    {
        return withFields(ServiceMessageType.RAWSMSREPORT);
    }

    public static ServiceMessage getSendCommand()
    {
        return withFields(ServiceMessageType.SENDCOMMAND);
    }

    public static ServiceMessage getDeviceRejected(String imei)
    {
        return withFields(ServiceMessageType.DEVICEREJECTED, items(imei));
    }
}
