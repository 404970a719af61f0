/*
 * Converts between dotted IPv4 text, InetAddress bytes and a packed long whose high byte is the
 * first octet, and builds IPv6 ranges through the ipv6 library. host2long parses text through
 * ip2intarray, and long2dotted reverses the packing.
 */
package clientapp;

import com.googlecode.ipv6.IPv6Address;
import com.googlecode.ipv6.IPv6AddressRange;

import java.net.InetAddress;
import java.util.StringTokenizer;

public class IPHelper {

    public static long ip2long(InetAddress ip) {
        long res = 0L;
        byte[] addr = ip.getAddress();
        if (addr.length == 4) {
            for (int i = 0; i < 4; i++) {
                res += (addr[i] & 0xFFL) << (8 * (3 - i));
            }
            return res;
        }
        return 0;
    }

    /**
     * Returns -1 when the first character is not a digit or parsing fails; an empty host throws
     * StringIndexOutOfBoundsException from charAt.
     */
    public static long host2long(String host) {
        long res = 0L;
        int[] octets;

        if (!Character.isDigit(host.charAt(0))) {
            return -1L;
        }

        octets = ip2intarray(host);
        if (octets == null) {
            return -1L;
        }

        for (int i = 0; i < octets.length; i++) {
            // Octets missing from the text are still -1 and count as 0, so "10.1" packs as
            // 10.1.0.0.
            int octet = octets[i] >= 0 ? octets[i] : 0;
            res += ((long) octet) << (8 * (3 - i));
        }
        return res;
    }

    /**
     * Преобразует строку формата A.B.C.D в массив целых
     *
     * @param ip
     * @return массив, содержащий целые представления октетов, либо null, если
     * строка не соответствует формату
     */
    public static int[] ip2intarray(String ip) {
        // -1 marks octets absent from the text; each parsed value is masked to 0..255, so "300"
        // becomes 44.
        int[] res = {-1, -1, -1, -1};
        int i = 0;

        StringTokenizer st = new StringTokenizer(ip, ".");
        // More than four dot-separated parts is rejected; empty parts between dots are skipped by
        // StringTokenizer.
        if (st.countTokens() > 4) {
            return null;
        }
        while (st.hasMoreTokens()) {
            try {
                res[i++] = Integer.parseInt(st.nextToken()) & 0xFF;
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return res;
    }

    public static String long2dotted(long n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0, pos = 24; i < 4; i++, pos -= 8) {
            sb.append((n >> pos) & 0xFFL);
            if (i != 3) {
                sb.append('.');
            }
        }
        return sb.toString();
    }

    /**
     * Parses both ends with IPv6Address.fromString and builds the range from first to last.
     */
    public static IPv6AddressRange getIpv6Range(String ip1, String ip2) {
        return IPv6AddressRange.fromFirstAndLast(IPv6Address.fromString(ip1), IPv6Address.fromString(ip2));
    }

}
