/*
 * Holds one device's configuration (identity, network or COM address, phone numbers, mode flags
 * and connection status) as a serializable bean. An instance is built either from "key=value"
 * strings or from the full-argument constructor, then read and changed through plain accessors. It
 * converts to bytes and back with Java object serialization, alone or as an ArrayList, and reading
 * installs an allow-list filter first. isEqual compares only part of the fields. getAddress
 * derives an Address value whose equality and hash rest on ip, port and ipType, so it can serve as
 * a lookup key; AddressImei pairs such a value with an IMEI.
 */
package channelserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

public class Device implements Serializable
{
    /**
     * Bytes written by serialize or serializeDevices only read back while this value and the field
     * layout stay compatible; otherwise readObject throws InvalidClassException.
     */
    private static final long serialVersionUID = 8211817931349474982L;

    private String imei;
    private String ip;
    private String description = "";
    /**
     * Holds one of the OFFLINE, ONLINE, DATA or REMOTE constants below; every new instance from
     * the string constructor starts OFFLINE.
     */
    private int status = OFFLINE;
    private Integer port;
    /**
     * True means ip and port form a network address; false means Address.toString renders both as
     * COM port numbers.
     */
    private boolean ipType = true;
    private Integer firmware;
    private boolean firstSim;
    private String phone1;
    private String phone2 = "";
    private String timetable = "";
    private String otap = "";
    private String password = "";
    private boolean tc65 = false;
    private String devType;
    private boolean server = false;
    private String serverAddress = null;
    private boolean delivery = false;
    private Integer revision = 0;
    private String interf = "-";
    private String hardware = "-";
    private String encProt = "";
    private boolean callback = false;

    public static final int
            OFFLINE = 0,
            ONLINE = 1,
            DATA = 2,
            REMOTE = 3;

    /**
     * Each string is matched by substring in only three spellings (all lowercase, capitalized, all
     * caps), so a key like "iMei" is ignored. The first matching branch wins, which makes order
     * matter: "description" contains "ip" and so must be tested before the ip branch, and a key
     * such as "ipType" contains "Type" and is taken as the address type. The value is everything
     * after the first "="; with no "=" indexOf gives -1 and the whole string is used.
     */
    public Device(String[] strings)
    {
        for (int i = 0; i < strings.length; i++) {

            // Get IMEI
            if (strings[i].contains("imei")||strings[i].contains("Imei")||strings[i].contains("IMEI")) {
                this.imei = strings[i].substring(strings[i].indexOf("=") + 1);
            }

            // Get Description
            else if (strings[i].contains("description")||strings[i].contains("Description")||strings[i].contains("DESCRIPTION")) {
                this.description = strings[i].substring(strings[i].indexOf("=") + 1);
            }

            // Get Timetable
            else if (strings[i].contains("timetable")||strings[i].contains("Timetable")||strings[i].contains("TIMETABLE")) {
                this.timetable = strings[i].substring(strings[i].indexOf("=") + 1);
            }

            // Get address type - IP (1) or COM
            else if (strings[i].contains("type")||strings[i].contains("Type")||strings[i].contains("TYPE")) {
                // Not guarded like port and revision: a non-numeric value throws
                // NumberFormatException out of the constructor. Only exactly 1 selects IP; 0 or 2
                // both select COM.
                int value = Integer.parseInt(strings[i].substring(strings[i].indexOf("=") + 1));
                this.ipType = (value == 1);
            }

            // Get Phone Number of Device
            else if (strings[i].contains("phone2")||strings[i].contains("Phone2")||strings[i].contains("PHONE2")) {
                this.phone2 = strings[i].substring(strings[i].indexOf("=") + 1);
            } else if (strings[i].contains("phone1")||strings[i].contains("Phone1")||strings[i].contains("PHONE1")) {
                this.phone1 = strings[i].substring(strings[i].indexOf("=") + 1);
            }

            // Get OTAP
            else if (strings[i].contains("otap")||strings[i].contains("Otap")||strings[i].contains("OTAP")) {
                this.otap = strings[i].substring(strings[i].indexOf("=") + 1);
            }

            // Get Password
            else if (strings[i].contains("password")||strings[i].contains("Password")||strings[i].contains("PASSWORD")) {
                this.password = strings[i].substring(strings[i].indexOf("=") + 1);
            }

            // Get Tc65
            else if (strings[i].contains("tc65")||strings[i].contains("Tc65")||strings[i].contains("TC65")) {
                // Reset first so that any value other than exactly "1", such as "true" or "01",
                // leaves the flag false.
                this.tc65 = false;
                String tc = strings[i].substring(strings[i].indexOf("=") + 1);
                if (tc.equals("1")) {
                    this.tc65 = true;
                }
            }

            // Get Ip
            else if (strings[i].contains("ip")||strings[i].contains("Ip")||strings[i].contains("IP")) {
                this.ip = strings[i].substring(strings[i].indexOf("=") + 1);
            }

            // Get Port
            else if (strings[i].contains("port")||strings[i].contains("Port")||strings[i].contains("PORT")) {
                // A non-numeric port is swallowed and port stays null; getAddress then cannot be
                // used until setPort is called.
                try {
                    this.port = Integer.parseInt(strings[i].substring(strings[i].indexOf("=") + 1));
                } catch (NumberFormatException ignored) {

                }
            }

            // Get Revision
            else if (strings[i].contains("revision")||strings[i].contains("Revision")||strings[i].contains("REVISION")) {
                // On a non-numeric value revision keeps its default of 0.
                try {
                    this.revision = Integer.parseInt(strings[i].substring(strings[i].indexOf("=") + 1));
                } catch (NumberFormatException ignored) {

                }
            }

            // Get Interface
            else if (strings[i].contains("interf")||strings[i].contains("Interf")||strings[i].contains("INTERF")) {
                this.interf = strings[i].substring(strings[i].indexOf("=") + 1);
            }
        }

        //Set firmware value
        this.firmware = 0;

        //Set SIM values
        this.firstSim = true;
    }

    /**
     * A null otap, timetable or interf keeps the field default ("", "", "-"), while any other null
     * argument, such as hardwareVersion, is stored as is and replaces its default. port is a
     * primitive here, so this path never leaves it null.
     */
    public Device(String imei, String ip, String description, int status, int port, boolean ipType, Integer firmware,
                  boolean firstSim, String phone1, String phone2, String otap, String timetable, String password,
                  boolean tc65, boolean serverMode, String serverAddress, boolean delivery, Integer revision,
                  String interf, String hardwareVersion, String encProt, String devType, boolean callback)
    {
        this.imei = imei;
        this.ip = ip;
        this.description = description;
        this.status = status;
        this.port = port;
        this.ipType = ipType;
        this.firmware = firmware;
        this.firstSim = firstSim;
        this.phone1 = phone1;
        this.phone2 = phone2;
        if (otap != null) {
			this.otap = otap;
		}
        if (timetable != null) {
			this.timetable = timetable;
		}
        this.password = password;
        this.tc65 = tc65;
        this.server = serverMode;
        this.serverAddress = serverAddress;
        this.delivery = delivery;
        this.revision = revision;
        if (interf != null) {
			this.interf = interf;
		}
        this.hardware = hardwareVersion;
        this.encProt = encProt;
        this.devType = devType;
        this.callback = callback;
    }

    public boolean getCallback() {
        return callback;
    }

    public void setCallback(boolean callback) {
        this.callback = callback;
    }

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public String getEncProt() {
        return encProt;
    }

    public void setEncProt(String encProt) {
        this.encProt = encProt;
    }

    public String getImei()
    {
        return imei;
    }

    public void setImei(String imei)
    {
        this.imei = imei;
    }

    public String getIP()
    {
        return ip;
    }

    public boolean getFirstSim()
    {
        return firstSim;
    }

    public void setIP(String ip)
    {
        this.ip = ip;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String desc)
    {
        this.description = desc;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public String getPassword()
    {
        return password;
    }

    public int getStatus()
    {
        return status;
    }

    public final void setStatus(int status)
    {
        this.status = status;
    }

    public boolean isTC65()
    {
        return tc65;
    }

    public void setTC65(boolean tc65)
    {
        this.tc65 = tc65;
    }

    /**
     * May be null when the string constructor met no valid port.
     */
    public Integer getPort()
    {
        return port;
    }

    public void setPort(int port)
    {
        this.port = port;
    }

    public boolean isIp()
    {
        return ipType;
    }

    public void setIp(boolean type)
    {
        this.ipType = type;
    }

    public void setFirmware(Integer firmwareVersion)
    {
        this.firmware = firmwareVersion;
    }

    public Integer getFirmware()
    {
        return firmware;
    }

    /**
     * Returns the same field as getFirstSim.
     */
    public boolean useFirstSim()
    {
        return firstSim;
    }

    public void setFirstSim(boolean firstSim)
    {
        this.firstSim = firstSim;
    }

    public String getPhone1()
    {
        return phone1;
    }

    public void setPhone1(String phoneNumber)
    {
        this.phone1 = phoneNumber;
    }

    public String getPhone2()
    {
        return phone2;
    }

    public void setPhone2(String phoneNumber)
    {
        this.phone2 = phoneNumber;
    }

    public String getTimetable()
    {
        return timetable;
    }

    public void setTimetable(String timetable)
    {
        this.timetable = timetable;
    }

    public String getOTAP()
    {
        return otap;
    }

    public void setOTAP(String otap)
    {
        this.otap = otap;
    }

    public void setServMode(boolean servMode)
    {
        this.server = servMode;
    }

    public boolean isServerMode()
    {
        return server;
    }

    public void setServAddress(String address)
    {
        this.serverAddress = address;
    }

    public String getServAddress()
    {
        return serverAddress;
    }

    public void setDelivery(boolean delivery)
    {
        this.delivery = delivery;
    }

    public boolean getDelivery()
    {
        return delivery;
    }

    public Integer getRevision()
    {
        return revision;
    }

    public void setRevision(Integer revision)
    {
        this.revision = revision;
    }

    public String getInterface()
    {
        return interf;
    }

    public void setInterface(String interf)
    {
        this.interf = interf;
    }

    public String getHardware()
    {
        return hardware;
    }

    public void setHardware(String hardware)
    {
        this.hardware = hardware;
    }

    /**
     * The flush is needed because toByteArray runs before the try block closes the streams, and
     * ObjectOutputStream may still hold buffered block data.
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
     * The filter must be set before readObject so that every class descriptor in the stream is
     * checked; the cast throws ClassCastException if the stream holds another allowed type, for
     * example a bare String.
     */
    public static Device deserialize(byte[] bytes) throws IOException, ClassNotFoundException
    {
        try (ObjectInputStream i = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            i.setObjectInputFilter(Device::checkSerialClass);
            return (Device) i.readObject();
        }
    }

    /**
     * A null serialClass means the callback concerns stream limits such as depth, array length or
     * reference count rather than a class; UNDECIDED leaves those to the default handling.
     */
    private static ObjectInputFilter.Status checkSerialClass(ObjectInputFilter.FilterInfo info)
    {
        Class<?> c = info.serialClass();
        if (c == null) {
            return ObjectInputFilter.Status.UNDECIDED;
        }
        // Number is listed because it is the superclass of Integer and its descriptor is read
        // along with Integer's, and Object[] because ArrayList reads its elements as one. Any
        // other class, including other collection types, is rejected and readObject throws
        // InvalidClassException.
        if (c == Device.class || c == ArrayList.class || c == Object[].class || c == String.class
                || c == Integer.class || c == Number.class || c == Boolean.class) {
            return ObjectInputFilter.Status.ALLOWED;
        }
        return ObjectInputFilter.Status.REJECTED;
    }

    public static byte[] serializeDevices(ArrayList<Device> devices) throws IOException
    {
        try (ByteArrayOutputStream b = new ByteArrayOutputStream();
             ObjectOutputStream o = new ObjectOutputStream(b)) {
            o.writeObject(devices);
            o.flush();
            return b.toByteArray();
        }
    }

    /**
     * The cast is unchecked because of generic erasure: a list whose elements are, say, Strings
     * passes here and fails only when an element is used as a Device.
     */
    public static ArrayList<Device> deserializeDevices(byte[] bytes) throws IOException, ClassNotFoundException
    {
        try (ObjectInputStream i = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            i.setObjectInputFilter(Device::checkSerialClass);
            return (ArrayList<Device>) i.readObject();
        }
    }

    /**
     * Compares ipType, description, imei, ip, otap, phone1, phone2, port, timetable, delivery,
     * devType and callback; status, firmware, firstSim, password, tc65, server mode and address,
     * revision, interface, hardware and encProt are ignored. The call is not read-only: it
     * rewrites null phone2 fields on both objects.
     */
    public boolean isEqual(Device device)
    {
        if (device == null) {
			return false;
		}

        if (device.timetable.equals("-")) {
			device.setTimetable("-");
		}

        // Turning null into "" on either side makes a null phone2 equal to an empty one, and the
        // change stays on both objects after the call.
        if (device.phone2 == null) {
			device.setPhone2("");
		}

        if (phone2 == null) {
			phone2 = "";
		}

        // Each field comparison is null-safe, so two nulls match and a null never matches a
        // non-null value, whichever side holds it.
        return (device.ipType == ipType) &&
                ((description == null) ? (device.description == null) : description.equals(device.description)) &&
                ((device.imei == null) ? (imei == null) : device.imei.equals(imei)) &&
                ((device.ip == null) ? (ip == null) : device.ip.equals(ip)) &&
                ((device.otap == null) ? (otap == null) : device.otap.equals(otap)) &&
                ((device.phone1 == null) ? (phone1 == null) : device.phone1.equals(phone1)) &&
                ((device.phone2 == null) ? (phone2 == null) : device.phone2.equals(phone2)) &&
                ((device.port == null) ? (port == null) : device.port.equals(port)) &&
                ((device.timetable == null) ? (timetable == null) : device.timetable.equals(timetable)) &&
                device.delivery == delivery &&
                ((device.devType == null) ? (devType == null) : device.devType.equals(devType)) &&
                device.callback == callback;
    }

    /**
     * Builds a fresh Address on each call; port must be non-null because unboxing a null Integer
     * into the int parameter throws NullPointerException.
     */
    public Address getAddress()
    {
        return new Address(ip, port, ipType, callback);
    }

    /**
     * equals and hashCode use only ip, port and ipType, so two addresses that differ only in
     * callback are equal and hash alike, which keeps them interchangeable as map or set keys.
     */
    public static class Address
    {
        String ip;
        int port;
        boolean ipType;
        boolean callback;

        public Address(String ip, int port, boolean ipType, boolean callback)
        {
            this.ip = ip;
            this.port = port;
            this.ipType = ipType;
            this.callback = callback;
        }

        @Override
        public String toString()
        {
            // With no ip the result is "" whatever the port or type.
            if (ip == null) {
                return "";
            }

            if (ipType) {
                return ip.concat(":").concat(String.valueOf(port));
            } else {
                return "COM".concat(ip).concat(" COM").concat(String.valueOf(port));
            }
        }

        @Override
        public boolean equals(Object obj)
        {
            if (obj == null) {
                return false;
            }

            if (!(obj instanceof Address)) {
				return false;
			}

            Address address = (Address) obj;

            return (address.ipType == this.ipType) &&
                    (address.port == this.port) &&
                    Objects.equals(address.ip, this.ip);
        }

        @Override
        public int hashCode()
        {
            // Worked example: ip null (hash 0), port 5, ipType true gives 17*3+0=51, then
            // 17*51+5=872, then 17*872+1=14825.
            int hash = 3;
            hash = 17 * hash + Objects.hashCode(this.ip);
            hash = 17 * hash + this.port;
            hash = 17 * hash + (this.ipType ? 1 : 0);
            return hash;
        }
    }

    /**
     * Has no equals or hashCode of its own, so two instances compare by identity even when address
     * and imei match.
     */
    public static class AddressImei
    {
        Address address;
        String imei;

        public AddressImei(Address address, String imei)
        {
            this.address = address;
            this.imei = imei;
        }
    }
}
