package reports;

/**
 * One row of the commands table: a command sent to a device and its answer. Zero dates mean not
 * yet; protVer is the device's encapsulation (protocol version) text.
 */
public class CommandReportEntry {
    public long comDate;
    public int comId;
    public byte[] com;
    public long ansDate;
    public byte[] ans;
    public boolean error;
    public long entryId;
    public int attempts;
    public long queued;
    public String imei;
    public String description;
    public String protVer;

    public CommandReportEntry(long comDate, int comId, byte[] com, long ansDate, byte[] ans, boolean error, long entryId,
            int attempts, long queued, String imei, String description, String protVer) {
        this.comDate = comDate;
        this.comId = comId;
        this.com = com;
        this.ansDate = ansDate;
        this.ans = ans;
        this.error = error;
        this.entryId = entryId;
        this.attempts = attempts;
        this.queued = queued;
        this.imei = imei;
        this.description = description;
        this.protVer = protVer;
    }
}
