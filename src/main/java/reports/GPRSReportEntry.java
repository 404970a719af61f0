package reports;

/**
 * One GPRS session of a device. Zero dates mean unknown.
 */
public class GPRSReportEntry {
    public int signal;
    public long connected;
    public long disconnected;
    public int trafic;
    public boolean sim;
    public float balance;
    public int firm;
    public int revision;

    public GPRSReportEntry(int signal, long conndate, long disdate, int traffic, boolean sim, float balance, int firmware, int revision) {
        this.signal = signal;
        this.connected = conndate;
        this.disconnected = disdate;
        this.trafic = traffic;
        this.sim = sim;
        this.balance = balance;
        this.firm = firmware;
        this.revision = revision;
    }

    /**
     * Gives the signal strength of a CSQ level (AT+CSQ, 0 to 31) in dBm: -113 + 2 * csq, so 0 is
     * "-113 dBm" or weaker and 31 is "-51 dBm" or stronger. 99 and any other value mean unknown.
     */
    public static String getSignalLabel(int csq) {
        if (csq == 0) {
            return "<= -113 dBm";
        } else if (csq == 31) {
            return ">= -51 dBm";
        } else if (csq > 0 && csq < 31) {
            return (-113 + 2 * csq) + " dBm";
        }
        return "?";
    }
}
