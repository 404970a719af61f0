/*
 * Shows a devices report, one DevicesReportEntry per row across eleven text columns, and writes
 * edited text back into the entry's public fields. The list is held per instance and replaced
 * whole by setDataVector, and getData returns that same list. Consecutive action-2 entries sharing
 * a date are collapsed on screen by blanking the repeated date, event and IMEI cells. modelChanged
 * reloads the column titles after a language change.
 */
package clientapp;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import reports.DevicesReportEntry;

public class DevicesReportTableModel extends AbstractTableModel{
    private String columnNames[] = {    MainWindow.language[75],    //Date
                                        MainWindow.language[76],    //Event
                                        MainWindow.language[77],    //IMEI
                                        MainWindow.language[78],    //Description
                                        MainWindow.language[208],   //Device type
                                        MainWindow.language[207],   //Connection type
                                        MainWindow.language[80],    //Conn. address or IP
                                        MainWindow.language[101],   //Phone 1
                                        MainWindow.language[102],   //Phone 2
                                        MainWindow.language[209],   //Timer
                                        MainWindow.language[128],   //OTAP
                                    };
    private ArrayList<DevicesReportEntry> data = null;
    /**
     * Default-locale date-time format used both to format shown dates and to parse edited ones; it
     * is shared by all instances.
     */
    private static DateFormat dateFormat = DateFormat.getDateTimeInstance();

    public DevicesReportTableModel( ArrayList<DevicesReportEntry> data ) {
        this.data = data;
    }

    @Override
    public int getColumnCount(){
        return columnNames.length;
    }

    @Override
    public int getRowCount(){
        return data.size();
    }

    @Override
    public String getColumnName( int column ){
        return columnNames[column];
    }

    @Override
    public Object getValueAt( int row, int column ) {
        DevicesReportEntry entry = data.get( row );
        boolean replaced = false;

        // Repeated action-2 entries with the same date show date, event and IMEI only once
        if((row != 0) && (entry.action == 2) && (entry.date == data.get( row - 1).date) && (data.get( row - 1 ).action == 2)){
            replaced = true;
        }
        switch( column ) {
            case 0:
                // A date of 0 shows as empty, which is also what setValueAt stores for text it
                // cannot parse.
                if(entry.date == 0 || replaced) return "";
                return dateFormat.format( new Date( entry.date ) );

            case 1:
                if(replaced) return "";
                // Actions 0, 1 and 2 map to labels; any other action shows as empty.
                switch(entry.action){
                    case 0:
                        return MainWindow.language[82];
                    case 1:
                        return MainWindow.language[83];
                    case 2:
                        return MainWindow.language[84];
                }
                return "";

            case 2:
                if(entry.IMEI == null || replaced) return "";
                return entry.IMEI;

            case 3:
                // The literal text "null" is treated like a missing description.
                if(entry.description == null || entry.description.equals( "null" )) return "";
                return entry.description;

           case 4:
               if(entry.tc65){
                   return MainWindow.language[189];
               }else if( (entry.devType == null || (entry.devType.isEmpty())) ){
                   return MainWindow.language[190];
               }else{
                   return entry.devType;
               }

            case 5:
                if( !entry.type ) {
                    return MainWindow.language[36];
                }else{
                    return MainWindow.language[35];
                }

            case 6:
                // Returned as stored, so a null address stays null.
                return entry.address;

            case 7:
                if(entry.phone1 == null || entry.phone1.isEmpty()) return "";
                return entry.phone1;

            case 8:
                if(entry.phone2 == null || entry.phone2.isEmpty()) return "";
                return entry.phone2;

            case 9:
                if(entry.timetable == null) return "";
                return entry.timetable;

            case 10:

                if(entry.otap == null) return "";
                return entry.otap;
        }
        // Columns past 10 yield null.
        return null;
    }

    @Override
    public Class getColumnClass( int column ){
        // Every column holds text, and the list may be empty.
        return String.class;
    }

    @Override
    public void setValueAt( Object value, int row, int column ) throws java.lang.IllegalArgumentException {
        switch( column ) {
            case 0:
                try{
                    // Text the shared format cannot parse sets the date to 0, which then displays
                    // as an empty cell.
                    data.get( row ).date = dateFormat.parse( value.toString() ).getTime();
                }catch(ParseException e){
                    data.get( row ).date = 0;
                }
                break;

            case 1:
                // Text matching none of the three labels leaves the action unchanged.
                if( value.toString().equals( MainWindow.language[82] ) ){
                    data.get( row ).action = 0;
                }else if(value.toString().equals( MainWindow.language[83] )){
                    data.get( row ).action = 1;
                }else if(value.toString().equals( MainWindow.language[84] )){
                    data.get( row ).action = 2;
                }
                break;

            case 2:
                data.get( row ).IMEI = value.toString();
                break;

            case 3:
                data.get( row ).description = value.toString();
                break;

            case 4:
                // Only the text "0" clears the TC65 flag; any other text sets it.
                if(value.toString().equals("0")) {
                    data.get( row ).tc65 = false;
                }else {
                    data.get( row ).tc65 = true;
                }
                break;

            case 5:
                if(value.toString().equals( MainWindow.language[35] )){
                    data.get( row ).type = true;
                }else if(value.toString().equals( MainWindow.language[36] )){
                    data.get( row ).type = false;
                }
                break;

            case 6:
                data.get( row ).address = value.toString();
                break;

            case 7:
                data.get( row ).phone1 = value.toString();
                break;

            case 8:
                data.get( row ).phone2 = value.toString();
                break;

            case 9:
                data.get( row ).timetable = value.toString();
                break;

            case 10:
                data.get( row ).otap = value.toString();
                break;
        }
        this.fireTableCellUpdated( row, column );
    }

    public void setDataVector( ArrayList<DevicesReportEntry> data ){
        this.data = data;
        this.fireTableDataChanged();
    }

    public ArrayList<DevicesReportEntry> getData(){
        return data;
    }

    /**
     * Reloads titles in column order. fireTableStructureChanged then makes the table rebuild its
     * columns, and resetDevicesReportHeader is queued on the event thread to run after that.
     */
    public void modelChanged(){
        columnNames[0] = MainWindow.language[75];
        columnNames[1] = MainWindow.language[76];
        columnNames[2] = MainWindow.language[77];
        columnNames[3] = MainWindow.language[78];
        columnNames[4] = MainWindow.language[208];
        columnNames[5] = MainWindow.language[207];
        columnNames[6] = MainWindow.language[80];
        columnNames[7] = MainWindow.language[101];
        columnNames[8] = MainWindow.language[102];
        columnNames[9] = MainWindow.language[209];
        columnNames[10] = MainWindow.language[128];

        this.fireTableStructureChanged();
        SwingUtilities.invokeLater(new Runnable() {
            public void run(){
                MainWindow.resetDevicesReportHeader();
            }
        });
    }
}
