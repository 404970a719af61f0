/*
 * Feeds the device JTable from one static list of Device objects, shared by every instance,
 * turning each device into nineteen display columns and writing edited cell values back into it.
 * Row changes made through hideRow and updateRow are queued on the Swing event thread.
 * setDataVector replaces the whole list, recounts total and connected devices for getCurText, and
 * hands the saved selection and scroll position to DeviceSelectionRestorer. Row indexes taken by
 * the list-based methods are model indexes, not view indexes. search picks rows by text over the
 * fields enabled in ParseFiles.getSearch(), and modelChanged reloads column titles from
 * MainWindow.language after a language change.
 */
package clientapp;

import channelserver.Device;

import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

// Класс, хранящий данные таблицы контроллеров и связывающий таблицу с ArrayList<Device>.

public class DeviceTableModel extends AbstractTableModel{
    /**
     * Titles indexed by the column constants below, so their order must match them; modelChanged
     * rewrites this array in place.
     */
    private String columnNames[] = {    MainWindow.language[22],    //IMEI
                                        MainWindow.language[206],   //Description
                                        MainWindow.language[253],   //Conntype
                                        MainWindow.language[254],   //Address
                                        MainWindow.language[26],    //State
                                        MainWindow.language[255],   //Server
                                        MainWindow.language[256],   //Server address
                                        MainWindow.language[95],    //Firmware
                                        MainWindow.language[270],   //Hardware
                                        MainWindow.language[271],   //Interf
                                        MainWindow.language[98],    //SIM
                                        MainWindow.language[101],   //Phone 1
                                        MainWindow.language[102],   //Phone 2
                                        MainWindow.language[209],   //Timer
                                        MainWindow.language[128],   //OTAP
                                        MainWindow.language[208],   //Device type
                                        MainWindow.language[258],   //Delivery
                                        MainWindow.language[301],    //Encryption/protocol
                                        MainWindow.language[400]    //Call back
                                    };
    /**
     * Static, so every model instance and every static caller reads the same list; it stays null
     * until the first model is constructed, and getRowCount relies on that having happened.
     */
    public static ArrayList<Device> devices = null;
    /**
     * Icons for the state column, loaded from files under pic relative to the working directory;
     * setValueAt maps an icon back to a status by comparing it against these same objects.
     */
    public static ImageIcon onlineIc = new ImageIcon( "pic/on.png" );
    public static ImageIcon offlineIc = new ImageIcon( "pic/off.png" );
    public static ImageIcon dataIc = new ImageIcon( "pic/data.png" );
    public static ImageIcon remoteIc = new ImageIcon( "pic/remote.png" );
    /**
     * Totals shown by getCurText; both stay 0 until setDataVector first runs.
     */
    private static int deviceCount = 0, connectedCount = 0;

    /**
     * Model column indexes used by getValueAt and setValueAt; each equals the position of its
     * title in columnNames.
     */
    public static final int IMEIcolumn = 0;
    public static final int descrColumn = 1;
    public static final int conTypeColumn = 2;
    public static final int locAddrColumn = 3;
    public static final int stateColumn = 4;
    public static final int servColumn = 5;
    public static final int servAddrColumn = 6;
    public static final int firmColumn = 7;
    public static final int hardColumn = 8;
    public static final int intColumn = 9;
    public static final int simColumn = 10;
    public static final int phone1Column = 11;
    public static final int phone2Column = 12;
    public static final int timeColumn = 13;
    public static final int otapColumn = 14;
    public static final int devTypeColumn = 15;
    public static final int deliveryColumn = 16;
    public static final int protColumn = 17;
    public static final int callbackColumn = 18;

    public static final String imeiC = "imei";
    public static final String descrC = "descr";
    public static final String conTypeC = "conn";
    public static final String locAdrC = "adress";
    public static final String stateC = "state";
    public static final String servC = "server";
    public static final String servAdrC = "servadr";
    public static final String firmC = "firm";
    public static final String hardC = "hard";
    public static final String intC = "interf";
    public static final String simC = "sim";
    public static final String phone1C = "phone1";
    public static final String phone2C = "phone2";
    public static final String timeC = "time";
    public static final String otapC = "otap";
    public static final String devTypeC = "dev";
    public static final String deliveryC = "delivery";
    public static final String protC = "prot";
    public static final String callbackC = "call";

    /**
     * Adopts the given list as the shared static list. If a list was already set, that old list is
     * emptied first, so anyone still holding the old reference sees it empty.
     */
    public DeviceTableModel(ArrayList<Device> devices){
        if(DeviceTableModel.devices == null){
            DeviceTableModel.devices = devices;
        }else{
            DeviceTableModel.devices.clear();
            DeviceTableModel.devices = devices;
        }
    }

    /**
     * Takes model row indexes. Devices are collected first and removed afterwards because removing
     * by index one at a time would shift the later indexes; with rows [1, 3], removing 1 first
     * would leave the old row 3 at index 2.
     */
    public void hideRow(final int[] rowIndexes){
        SwingUtilities.invokeLater(new Runnable(){
            public void run(){
                try{
                    ArrayList<Device> toRemove = new ArrayList<Device>(rowIndexes.length);
                    for(int i = 0; i < rowIndexes.length; i++) {
                        // An index out of range throws here, before removeAll runs, so no row is
                        // removed at all, though the table is still told its data changed.
                        toRemove.add(devices.get(rowIndexes[i]));
                    }
                    devices.removeAll(toRemove);
                }catch(IndexOutOfBoundsException AIOOBE){
                }
                fireTableDataChanged();
            }
        });
    }

    /**
     * Inserts or replaces a device, matched by IMEI, on the event thread.
     */
    public void updateRow(final Device newDevice){
        SwingUtilities.invokeLater(new Runnable(){
            public void run(){
                Device dev = null;
                // For a known IMEI, the stored entry's firmware, first-SIM flag and status are
                // carried over onto the incoming device, overwriting its own values, and the
                // incoming object takes the stored one's place; an unknown IMEI is appended as a
                // new last row.
                if((dev = getDevice( newDevice.getImei() )) != null){
                    newDevice.setFirmware( dev.getFirmware() );
                    newDevice.setFirstSim( dev.getFirstSim() );
                    newDevice.setStatus( dev.getStatus() );
                    devices.set(devices.lastIndexOf(dev),  newDevice );
                }else{
                    devices.add( newDevice );
                }
                fireTableDataChanged();
            }
        });
    }

    @Override
    public int getColumnCount(){
        return columnNames.length;
    }

    @Override
    public int getRowCount(){
        return devices.size();
    }

    @Override
    public String getColumnName( int column ){
        return columnNames[column];
    }

    @Override
    public Object getValueAt( int row, int column ){
        // Returns null only for an empty list, which getColumnClass then treats as a String
        // column.
        if (devices.isEmpty()) return null;
        Device device = devices.get( row );
        switch( column ){
            case IMEIcolumn:
                if(device.getImei() == null) return "";
                return device.getImei();
            case descrColumn:
                if( device.getDescription() == null ) return "";
                return device.getDescription();
            case conTypeColumn:
                // The same two labels are matched by setValueAt and search, so changing them here
                // changes what those accept.
                if( !device.isIp() ){
                    return MainWindow.language[36];
                }else{
                    return MainWindow.language[35];
                }
            case locAddrColumn:
                if( device.getAddress() == null ){
                    return "";
                }else if(device.isIp()) {
                    return device.getAddress().toString();
                } else{
                    return device.getIP() + " (" + device.getPort() + ")";
                }
            case stateColumn:
                // Status 0 is offline, 2 data and 3 remote; 1 and any other value show as online.
                switch( device.getStatus() ){
                    case 0:
                        return offlineIc;
                    case 2:
                        return dataIc;
                    case 3:
                        return remoteIc;
                    default:
                        return onlineIc;
               }
            case servColumn:
                if( device.isServerMode() ){
                    return "+";
                }else{
                    return "";
                }
            case servAddrColumn:
                if( device.getServAddress() != null ){
                    return device.getServAddress();
                }else{
                    return "";
                }
            case firmColumn:
                // getFirmware() is unboxed for this comparison, so firmware 0 shows as "?";
                // otherwise firmware and revision are joined with a dot, e.g. 12 and 3 give
                // "12.3".
                if(device.getFirmware() == 0) {
                    return "?";
                }else {
                    return device.getFirmware().toString() + "." + device.getRevision();
                }
            case hardColumn:
                return device.getHardware();
            case intColumn:
                return device.getInterface();
            case simColumn:
                if( device.useFirstSim() ){
                    return "1";
                }else{
                    return "2";
                }
            case phone1Column:
                if( device.getPhone1() == null ){
                    return "";
                }else{
                    return device.getPhone1();
                }
            case phone2Column:
                // The second phone shows as "-" for TC65 devices, while the OTAP column below does
                // the reverse, showing "-" for devices that are not TC65.
                if( device.isTC65() ){
                    return "-";
                }else{
                    if( device.getPhone2() == null ){
                        return "";
                    }else{
                        return device.getPhone2();
                    }
                }
            case timeColumn:
                // Only whether a timetable is set is shown: any non-blank text becomes the
                // language[396] label, and the timetable text itself is not displayed.
                if( device.getTimetable().trim().isEmpty() ){
                    return "";
                } else{
                    return MainWindow.language[396];
                }
            case otapColumn:
                if( !device.isTC65() ){
                    return "-";
                } else{
                    if( device.getOTAP() != null && !( device.getOTAP().trim().isEmpty() ) ){
                        return device.getOTAP();
                    }else{
                        return "";
                    }
                }
            case devTypeColumn:
                // TC65 devices always show language[189]; others show their own type, or
                // language[190] when it is null or empty.
                if(device.isTC65()) return MainWindow.language[189];
                if(device.getDevType() == null || (device.getDevType().isEmpty())){
                    return MainWindow.language[190];
                }else {
                    return device.getDevType();
                }
            case deliveryColumn:
                if( device.getDelivery() ){
                    return "+";
                }else{
                    return "";
                }
            case protColumn:
                if(device.getEncProt() == null) return "";
                return device.getEncProt();
            case callbackColumn:
                if(device.getCallback()){
                    return "+";
                }else{
                    return "";
                }
        }
        return "";
    }

    @Override
    public Class getColumnClass( int column ){
        // The state column is fixed to ImageIcon so the table renders its icons. Other columns
        // take the class of row 0's value, which is why an empty list, or a null value such as a
        // missing hardware string, falls back to String.
        if(     column == stateColumn ){
            return ImageIcon.class;
        }
        if( this.getValueAt( 0, column ) == null ){
            return String.class;
        }
        return this.getValueAt( 0, column ).getClass();
    }

    @Override
    public void setValueAt( Object value, int row, int column ) throws java.lang.IllegalArgumentException{
        switch( column ){
            case IMEIcolumn:
                devices.get( row ).setImei( value.toString() );
                break;
            case descrColumn:
                devices.get( row ).setDescription( value.toString() );
                break;
            case conTypeColumn:
                // Labels are matched ignoring case; text matching neither label leaves the flag
                // unchanged.
                if( value.toString().equalsIgnoreCase(MainWindow.language[36]) ){
                    devices.get( row ).setIp( false );
                }else if(value.toString().equalsIgnoreCase(MainWindow.language[35])) {
                    devices.get( row ).setIp( true );
                }
                break;
            case locAddrColumn:
                if( ((String)value).indexOf( ":" ) >= 0 ){
                    devices.get( row ).setPort( Integer.parseInt(((String)value).substring( 0, ((String)value).lastIndexOf( ":" ) )) );
                    devices.get( row ).setIP( ((String)value).substring( ((String)value).lastIndexOf( ":" ) + 1, ((String)value).length() ) );
                }else{
                    devices.get( row ).setIP( (String)value );
                }
                break;
            case stateColumn:
                // Maps an icon back to a status by comparing it with the shared icons; any icon
                // other than online, offline or data becomes 3.
                devices.get( row ).setStatus( ((ImageIcon)value).equals( onlineIc ) ? 1 : ((ImageIcon)value).equals( offlineIc ) ? 0 : ((ImageIcon)value).equals( dataIc ) ? 2 : 3 );
                break;
            case servAddrColumn:
                if( value != null ){
                    devices.get( row ).setServAddress( value.toString() );
                }
                break;
            case firmColumn:
                // The value must be an Integer here, unlike the other columns, which go through
                // toString().
                devices.get( row ).setFirmware( (Integer)value );
                break;
            case hardColumn:
                devices.get( row ).setHardware( value.toString() );
                break;
            case intColumn:
                devices.get( row ).setInterface( value.toString() );
                break;
            case simColumn:
                // Only the text "1" selects the first SIM; anything else selects the second.
                if( value.toString().equals( "1" ) ){
                    devices.get( row ).setFirstSim( true );
                }else{
                    devices.get( row ).setFirstSim( false );
                }
                break;
            case phone1Column:
                devices.get( row ).setPhone1( value.toString() );
                break;
            case phone2Column:
                devices.get( row ).setPhone2( value.toString() );
                break;
            case timeColumn:
                devices.get( row ).setTimetable( value.toString() );
                break;
            case otapColumn:
                devices.get( row ).setOTAP( value.toString() );
                break;
            case servColumn:
                if( value.toString().equals( "+" ) ){
                    devices.get( row ).setServMode( true );
                }else{
                    devices.get( row ).setServMode( false );
                }
                break;
            case devTypeColumn:
                 // Only the exact language[190] text clears the TC65 flag; any other text sets it.
                 devices.get( row ).setTC65( !value.toString().equals(MainWindow.language[190]) );
                break;
            case deliveryColumn:
                 devices.get( row ).setDelivery( value.toString().equals( "+" ) );
                break;
            case protColumn:
                devices.get(row).setEncProt(value.toString());
                break;
            case callbackColumn:
                devices.get(row).setCallback(value.toString().equals("+"));
                break;
        }
        this.fireTableCellUpdated( row, column );
    }

    /**
     * Reads MainWindow.devicesTable and jScrollPane1, so both must be built before the first call.
     * Counts come from the incoming list, with any status above 0 counting as connected, even when
     * that list is not adopted below.
     */
    public void setDataVector(ArrayList<Device> devices){
        DeviceTableModel.deviceCount = devices.size();
        DeviceTableModel.connectedCount = 0;
        for(int i = 0; i < deviceCount; i++) {
            if(devices.get( i ).getStatus() > 0) DeviceTableModel.connectedCount++;
        }

        final int verticalValue, horizontalValue;
        final int[] selectedRows;

        // Scroll positions and the selection are captured before fireTableDataChanged, which
        // clears the table's selection. Selected rows are saved as model indexes so they point at
        // the same list positions even if the view is sorted.
        verticalValue = MainWindow.jScrollPane1.getVerticalScrollBar().getValue();
        horizontalValue = MainWindow.jScrollPane1.getHorizontalScrollBar().getValue();
        selectedRows = MainWindow.devicesTable.getSelectedRows();

        for(int i = 0; i < selectedRows.length; i++) selectedRows[i] = MainWindow.devicesTable.convertRowIndexToModel( selectedRows[i] );

        //Подстраховка от того, чтобы таблица не стиралась, а получала данные от сервера.
        if( !(devices.isEmpty()) || !HostConnection.wasConnectedOnce){
            DeviceTableModel.devices = devices;
        }
        fireTableDataChanged();

        //ждёт, пока перерисуется окно.
        (new DeviceSelectionRestorer( selectedRows, verticalValue, horizontalValue )).start();
    }

    /**
     * Builds the status text from the counts left by the last setDataVector call.
     */
    public static String getCurText(){
        return MainWindow.language[71] + ". " + MainWindow.language[28] +
                ": " + DeviceTableModel.deviceCount + ", " + MainWindow.language[27] +
                ": " + DeviceTableModel.connectedCount + ".";
    }

    /**
     * Removing and reinserting at 0 pushes every row that was above ix down by one.
     */
    private void moveRowToTop( int ix ){
        Device tmp = this.devices.remove( ix );
        this.devices.add( 0, tmp );
    }

    /**
     * Each earlier move pushes rows that were above the moved one down by one, and the + i offset
     * compensates for that, so the indexes must come in descending order. For [5, 2], row 5 moves
     * first, the old row 2 is then at 3, and it becomes the new top, above the old row 5.
     */
    public void moveRowsUp( Integer ixes[] ){
        for( int i = 0; i < ixes.length; i ++ ) this.moveRowToTop( ixes[i] + i );
        this.fireTableDataChanged();
    }

    /**
     * Reloads every title from MainWindow.language. fireTableStructureChanged makes the table
     * rebuild its columns, and resetDevicesTable is queued on the event thread to run after that.
     */
    public void modelChanged(){
        columnNames[IMEIcolumn] = MainWindow.language[22];
        columnNames[descrColumn] = MainWindow.language[206];
        columnNames[conTypeColumn] = MainWindow.language[253];
        columnNames[locAddrColumn] = MainWindow.language[254];
        columnNames[stateColumn] = MainWindow.language[26];
        columnNames[servColumn] = MainWindow.language[255];
        columnNames[servAddrColumn] = MainWindow.language[256];
        columnNames[firmColumn] = MainWindow.language[95];
        columnNames[hardColumn] = MainWindow.language[270];
        columnNames[intColumn] = MainWindow.language[271];
        columnNames[simColumn] = MainWindow.language[98];
        columnNames[phone1Column] = MainWindow.language[101];
        columnNames[phone2Column] = MainWindow.language[102];
        columnNames[timeColumn] = MainWindow.language[209];
        columnNames[otapColumn] = MainWindow.language[128];
        columnNames[devTypeColumn] = MainWindow.language[208];
        columnNames[deliveryColumn] = MainWindow.language[258];
        columnNames[protColumn] = MainWindow.language[301];
        columnNames[callbackColumn] = MainWindow.language[400];
        fireTableStructureChanged();
        SwingUtilities.invokeLater(new Runnable(){
            public void run(){
                MainWindow.resetDevicesTable();
            }
        });

    }

    /**
     * Linear scan returning the first device whose IMEI equals the argument, or null; stored
     * devices are expected to carry a non-null IMEI.
     */
    public Device getDevice( String IMEI ){
        for( int i = 0; i < devices.size(); i++){
            if(devices.get( i ).getImei().equals( IMEI )){
                return devices.get( i );
            }
        }
        return null;
    }

    /**
     * Takes a model index, not a view index.
     */
    public Device getDevice( int row ){
        return devices.get( row );
    }

    /**
     * Returns the model indexes of matching devices in ascending order, each at most once. Terms
     * are split on runs of spaces and lowercased, and a row matches when any term hits any enabled
     * field; each break stops at the first hit, so a row is not added twice.
     */
    public Integer[] search(String text) {
        ArrayList<Integer> finded = new ArrayList<Integer>();
        Device device;
        String tmpStr;
        String[] str;

        boolean[] search = ParseFiles.getSearch();

        str = text.split(" +", 0);

        for(int k = 0; k < str.length; k++){
            str[k] = str[k].toLowerCase();
        }

        for(int i = 0; i < devices.size(); i++) {
            device = devices.get(i);

            for (String hashS : str) {
                // Only description and OTAP are lowercased before matching. IMEI, addresses,
                // phones and timetable are compared as stored, so a lowercased term matches them
                // only where they hold no upper-case letters.
                if (search[0] && device.getImei().contains(hashS)) {
                    finded.add(i);
                    break;
                }

                if (search[1] && device.getDescription() != null && device.getDescription().toLowerCase().contains(hashS)) {
                    finded.add(i);
                    break;
                }

                if (search[2]) {
                    if (!device.isIp()) {

                        // Here the term must contain the whole lowercased label, not the other way
                        // round, so a term holding only part of the label does not match.
                        if (hashS.contains(MainWindow.language[36].toLowerCase())) {
                            finded.add(i);
                            break;
                        }
                    } else {
                        if (hashS.contains(MainWindow.language[35].toLowerCase())) {
                            finded.add(i);
                            break;
                        }
                    }
                }

                // Built for every term, even with search[3] off; a null address reads as empty.
                if (device.isIp()) {
                    tmpStr = device.getAddress().toString();
                } else {
                    tmpStr = device.getIP() + " (" + device.getPort() + ")";
                }

                if (search[3] && tmpStr.contains(hashS)) {
                    finded.add(i);
                    break;
                }

                if (search[4] && device.getServAddress() != null && device.getServAddress().contains(hashS)) {
                    finded.add(i);
                    break;
                }

                // Firmware matches on its number alone, without the revision shown in the table.
                if (search[5] && device.getFirmware().toString().contains(hashS)) {
                    finded.add(i);
                    break;
                }

                if (search[6] && (device.getFirstSim() ? "1" : "2").contains(hashS)) {
                    finded.add(i);
                    break;
                }

                // One flag covers both phone numbers.
                if (search[7] && ((device.getPhone1() != null && device.getPhone1().contains(hashS)) || (device.getPhone2() != null && device.getPhone2().contains(hashS)))) {
                    finded.add(i);
                    break;
                }

                if (search[8]) {
                    // A timetable containing a dot is searched with its two parts swapped around a
                    // slash, e.g. "10.05" is matched as "05/10"; without a dot it is matched as
                    // stored.
                    tmpStr = device.getTimetable();
                    if (device.getTimetable().indexOf(".") >= 0) {
                        tmpStr = device.getTimetable();
                        tmpStr = tmpStr.substring(0, tmpStr.indexOf("."));
                        String tail = device.getTimetable();
                        tail = tail.substring(tail.indexOf(".") + 1, tail.length());
                        tmpStr = tail + "/" + tmpStr;
                    }

                    if (tmpStr.contains(hashS)) {
                        finded.add(i);
                        break;
                    }
                }
                if (search[9] && device.getOTAP() != null && device.getOTAP().toLowerCase().contains(hashS)) {
                    finded.add(i);
                    break;
                }

                if (search[10]) {
                    // Matches against the label the device type column would use for the TC65
                    // flag, not the stored device type string.
                    tmpStr = MainWindow.language[190].toLowerCase();

                    if (device.isTC65())
                        tmpStr = MainWindow.language[189].toLowerCase();

                    if (tmpStr.contains(hashS)) {
                        finded.add(i);
                        break;
                    }

                }
            }
        }

        Integer[] res = new Integer[finded.size()];
        finded.toArray(res);
        return res;
    }

    /**
     * Same IMEI scan as getDevice(String), returning only whether a match exists.
     */
    public boolean containsIMEI(String IMEI) {
        for(int i = 0; i < devices.size(); i++) {
            if(devices.get( i ).getImei().equals( IMEI )) {
                return true;
            }
        }
        return false;
    }
 }
