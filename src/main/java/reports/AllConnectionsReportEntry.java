package reports;

/**
 * One device's GPRS totals over a period: number of sessions, traffic and online time in ms.
 */
public class AllConnectionsReportEntry {
    public int count;
    public long traffic;
    public long time;
    public String imei;
    public String description;

    public AllConnectionsReportEntry(int count, long traffic, long time, String imei, String description) {
        this.count = count;
        this.traffic = traffic;
        this.time = time;
        this.imei = imei;
        this.description = description;
    }
}
