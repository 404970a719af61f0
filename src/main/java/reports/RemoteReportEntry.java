package reports;

/**
 * One row of the calls, firmware, settings, SMS and raw-SMS reports. entryType is the report
 * type (0 to 3) and picks how RemoteReportTableModel words the result code.
 */
public class RemoteReportEntry {
    public long date;
    public String IMEI;
    public String description;
    public int result;
    public int entryType;

    public RemoteReportEntry(long date, String imei, String description, int result, int entryType) {
        this.date = date;
        this.IMEI = imei;
        this.description = description;
        this.result = result;
        this.entryType = entryType;
    }
}
