package reports;

/**
 * One row of the devactions table. The fields stay writable because DevicesReportTableModel
 * edits them in place.
 */
public class DevicesReportEntry {
    public long date;
    public int action;
    public String IMEI;
    public String description;
    public boolean tc65;
    public String devType;
    public boolean type;
    public String address;
    public String phone1;
    public String phone2;
    public String timetable;
    public String otap;

    public DevicesReportEntry(long date, int action, String imei, String description, boolean tc65, boolean type,
            String ip, int port, String phone1, String phone2, String timetable, String otap, String devtype) {
        this.date = date;
        this.action = action;
        this.IMEI = imei;
        this.description = description;
        this.tc65 = tc65;
        this.type = type;
        // Shown the way channelserver.Device.Address shows an address: "ip:port" for IP, a COM
        // pair otherwise, blank without an ip.
        if (ip == null) {
            this.address = "";
        } else if (type) {
            this.address = ip + ":" + port;
        } else {
            this.address = "COM" + ip + " COM" + port;
        }
        this.phone1 = phone1;
        this.phone2 = phone2;
        this.timetable = timetable;
        this.otap = otap;
        this.devType = devtype;
    }
}
