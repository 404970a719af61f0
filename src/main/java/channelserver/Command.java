package channelserver;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.LinkedList;

public class Command
{
    public static String GETALLSETTINGS = "$sets\r";
    public static String GPIOCHANGE = "@\u0006";
    public static String ADCPERIODVOLT = "@\u0007";
    public static String ADCPERIODCUR = "@\b";
    public static String ADCCHANGEVOLT = "@\t";
    public static String ADCCHANGECUR = "@\n";
    public static String COMCHANGE = "@\u000b";

    // 2009-01-01T00:00:00Z in milliseconds; device times are offsets from it
    private static long baseTime = 1230768000000L;
    private static ByteBuffer buffer = ByteBuffer.allocate(64);

    // Message signs
    public static final byte REQUESTSIGN = 64, COMMANDSIGN = 36, ERRORSIGN = 37;

    // Command IDs
    public static final int SETGPIOID = 1;
    public static final int SETDCDID = 2;
    public static final int SETDSRID = 3;
    public static final int SETCTSID = 4;
    public static final int SETRIID = 5;
    public static final int GETGPIOID = 6;
    public static final int GETCOMID = 7;
    public static final int GPIOCHANGEID = 8;
    public static final int ADCPERIODVOLTID = 9;
    public static final int ADCPERIODCURID = 10;
    public static final int ADCCHANGEVOLTID = 11;
    public static final int ADCCHANGECURID = 12;
    public static final int COMCHANGEID = 13;
    public static final int CSQID = 14;
    public static final int LBSID = 15;
    public static final int TEMPID = 16;
    public static final int IPRID = 17;
    public static final int SIMID = 18;
    public static final int WAITID = 19;
    public static final int DELCOUNTERID = 20;

    public static boolean isErrorPassSetAns(String answer)
    {
        return answer.startsWith('%' + GETALLSETTINGS + (char) 4);
    }

    public static boolean isUnknownCommandError(String answer)
    {
        byte[] bytes;

        if (answer.charAt(0) != '%') {
            return false;
        }

        try {
            bytes = answer.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            bytes = answer.getBytes();
        }

        return bytes[bytes.length - 1] == 3;
    }

    // 3-byte header, then 8-byte records starting with a value (0 or 1) and a 6-byte time offset
    public static LinkedList<GpioChange> parseGpioChange(byte[] gpioChange)
    {
        if (gpioChange.length % 8 != 3 || gpioChange.length < 11) {
            return null;
        }

        byte commandID = gpioChange[2];

        LinkedList<GpioChange> gpioChanges = new LinkedList<>();
        long time, currTime = 0;

        for (int i = 3; gpioChange.length > i + 8 - 1; i += 8) {

            if (gpioChange[i] != 0 && gpioChange[i] != 1) {
                return null;
            }

            time = baseTime + readLong(gpioChange, i+1, 6);

            if (time == currTime) {
                time += 1;
            }

            currTime = time;

            gpioChanges.add(new GpioChange(commandID, gpioChange[i], currTime));
        }

        return gpioChanges;
    }

    // 3-byte header, then 7-byte records: a value and a 6-byte time offset
    public static LinkedList<ComChange> parseComChange(byte[] comChange)
    {
        if (comChange.length % 7 != 3 || comChange.length < 10) {
            return null;
        }

        byte commandID = comChange[2];

        LinkedList<ComChange> comChanges = new LinkedList<>();
        long time, currTime = 0;

        for (int i = 3; comChange.length > i + 7 - 1; i += 7) {
            time = baseTime + readLong(comChange, i + 1, 6);

            if (time == currTime) {
                time += 1;
            }

            currTime = time;

            comChanges.add(new ComChange(commandID, currTime, comChange[i]));
        }

        return comChanges;
    }

    // 3-byte header, 6-byte start time offset, 4-byte period, then 2-byte samples
    public static LinkedList<AdcPeriod> parseAdcPeriod(byte[] adcPeriod)
    {
        if (adcPeriod.length % 2 != 1 || adcPeriod.length < 15) {
            return null;
        }

        long voltPeriod = readLong(adcPeriod, 9, 4);
        long currTime = baseTime + readLong(adcPeriod, 3, 6);
        byte commandID = adcPeriod[2];

        int i = 13;
        LinkedList<AdcPeriod> adcPeriods = new LinkedList<>();
        while (adcPeriod.length > i + 1) {
            adcPeriods.add(new AdcPeriod(commandID, currTime, new byte[]{adcPeriod[i], adcPeriod[i + 1]}));
            i += 2;
            currTime += voltPeriod;
        }

        return adcPeriods;
    }

    // 3-byte header, then 8-byte records: a 6-byte time offset and a 2-byte value
    public static LinkedList<AdcChange> parseAdcChange(byte[] adcChange)
    {
        if (adcChange.length % 8 != 3 || adcChange.length < 11) {
            return null;
        }

        byte commandID = adcChange[2];

        LinkedList<AdcChange> adcChanges = new LinkedList<>();
        long currTime = 0, time;

        for (int i = 3; adcChange.length > i + 8 - 1; i += 8) {
            time = baseTime + readLong(adcChange, i, 6);

            if (time == currTime) {
				time += 1;
			}

            currTime = time;

            adcChanges.add(new AdcChange(commandID, currTime, new byte[] {adcChange[i+6], adcChange[i+7]}));
        }

        return adcChanges;
    }

    //check only 1st byte
    public static boolean isErrorAnswer(byte[] bytes)
    {
        return bytes[0] == ERRORSIGN;
    }

    //check only 1st char
    public static boolean isErrorAnswer(String msg)
    {
        return (msg.charAt(0) == ERRORSIGN);
    }

    //return Answer from commands from device: errorChar or answer or answer with sign $ or @
    public static String getCommandAnswer(byte[] bytes)
    {
        switch (bytes[0]) {
            case REQUESTSIGN: {
                if (bytes.length > 2) {
                    try {
                        return new String(bytes, 2, bytes.length - 2, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        return new String(bytes, 2, bytes.length - 2);
                    }
                } else {
                    return "";
                }
            }
            case ERRORSIGN: {
                if (bytes.length > 3) {
                    return new String(new byte[]{bytes[bytes.length - 1]});
                } else {
                    return new String(new byte[]{0});
                }
            }
            default: { //unknown
                String result;

                try {
                    result = new String(bytes, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    result = new String(bytes);
                }

                return ((result.contains("\r")) ? result.split("\r", 2)[1] : result);
            }
        }
    }

    //return the command part of a device message
    public static String getCommandText(byte[] bytes)
    {
        String result;

        if (bytes.length > 1) {
            if (bytes[0] == REQUESTSIGN) {
                try {
                    return new String(new byte[]{bytes[0], bytes[1]}, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    return new String(new byte[]{bytes[0], bytes[1]});
                }
            } else if (bytes[0] == COMMANDSIGN) {
                try {
                    return new String(bytes, "UTF-8").split("\r")[0];
                } catch (UnsupportedEncodingException e) {
                    return new String(bytes).split("\r")[0];
                }
            } else if (bytes[0] == ERRORSIGN) {
                try {
                    return new String(bytes, 1, bytes.length - 2, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    return new String(bytes, 1, bytes.length - 2);
                }
            } else {
                try {
                    result = new String(bytes, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    result = new String(bytes);
                }

                return ((result.contains("\r")) ? result.split("\r", -1)[1] : result);
            }
        } else {
            return null;
        }
    }

    public static class GpioChange
    {
        byte type;
        byte value;
        long time;

        public GpioChange(byte type, byte value, long time)
        {
            this.type = type;
            this.value = value;
            this.time = time;
        }

        @Override
        public String toString()
        {
            try {
                return new String(new byte[] {type, value}, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return new String(new byte[] {type, value});
            }
        }
    }

    public static class ComChange
    {
        byte type;
        long time;
        byte value;

        public ComChange(byte type, long time, byte value)
        {
            this.type = type;
            this.time = time;
            this.value = value;
        }

        @Override
        public String toString()
        {
            try {
                return new String(new byte[] {type, value}, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return new String(new byte[] {type, value});
            }
        }
    }

    public static class AdcChange
    {
        byte type;
        long time;
        byte[] data;

        public AdcChange(byte type, long time, byte[] data)
        {
            this.type = type;
            this.time = time;
            this.data = data;
        }

        @Override
        public String toString()
        {
            try {
                return new String(new byte[] {type, data[0], data[1]}, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return new String(new byte[] {type, data[0], data[1]});
            }
        }
    }

    public static class AdcPeriod
    {
        byte type;
        long time;
        byte[] data;

        public AdcPeriod(byte type, long time, byte[] data)
        {
            this.type = type;
            this.time = time;
            this.data = data;
        }

        @Override
        public String toString()
        {
            try {
                return new String(new byte[] {type, data[0], data[1]}, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return new String(new byte[] {type, data[0], data[1]});
            }
        }
    }

    // Big-endian value of length bytes, zero-padded to 8 bytes
    private static long readLong(byte[] bytes, int offset, int length)
    {
        buffer.clear();
        for (int i = length; i < 8; i++) {
            buffer.put((byte) 0);
        }
        buffer.put(bytes, offset, length);
        buffer.flip();

        return buffer.getLong();
    }
}
