package reports;

import channelserver.Device;

import clientapp.DeviceTableModel;
import clientapp.DevicesReportTableModel;
import clientapp.GPRSTableModel;
import clientapp.MainWindow;
import clientapp.RemoteReportTableModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;

import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import jxl.CellView;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/**
 * Writes a report as a one-sheet .xls file: a header row, then a row per table row. Headers and
 * cells are taken from the table model that shows the report, so the file holds the same texts
 * as the window.
 */
public class WriteExcel {
    private String outputFile;

    public void setOutputFile(String outputFile) {
        this.outputFile = outputFile;
    }

    public void writeDevicesReport(ArrayList<DevicesReportEntry> entries) throws IOException, WriteException {
        DevicesReportTableModel model = new DevicesReportTableModel(entries);
        write("Devices", model, model.getRowCount(), headers(model), allColumns(model));
    }

    /**
     * The last row is the totals row of GPRSTableModel.
     */
    public void writeGPRSReport(ArrayList<GPRSReportEntry> entries, long allTime, long allTraffic) throws IOException, WriteException {
        GPRSTableModel model = new GPRSTableModel(entries, allTraffic, allTime);
        write("GPRS", model, model.getRowCount(), headers(model), allColumns(model));
    }

    /**
     * column1Header is the header the table shows over column 1 (IMEI or phone).
     */
    public void writeRemoteReport(LinkedList<RemoteReportEntry> entries, String column1Header) throws IOException, WriteException {
        RemoteReportTableModel model = new RemoteReportTableModel(entries, 0);
        String[] headers = headers(model);
        headers[1] = column1Header;
        write("Report", model, model.getRowCount(), headers, allColumns(model));
    }

    /**
     * Writes the columns the devices table shows (hidden ones are squeezed to zero width), except
     * the state column, which holds icons. The cells come from the table's model, which reads
     * DeviceTableModel.devices, the list the caller passes.
     */
    public void writeCurrentReport(ArrayList<Device> devices) throws IOException, WriteException {
        TableModel model = MainWindow.devicesTable.getModel();
        ArrayList<Integer> shown = new ArrayList<>();
        for (int i = 0; i < model.getColumnCount(); i++) {
            TableColumn column = MainWindow.devicesTable.getColumnModel().getColumn(MainWindow.devicesTable.convertColumnIndexToView(i));
            if (i != DeviceTableModel.stateColumn && column.getMaxWidth() > 0) {
                shown.add(i);
            }
        }
        int[] columns = new int[shown.size()];
        String[] headers = new String[shown.size()];
        for (int c = 0; c < columns.length; c++) {
            columns[c] = shown.get(c);
            headers[c] = model.getColumnName(columns[c]);
        }
        write("Devices", model, devices.size(), headers, columns);
    }

    public void writeCommandReport(GeneralTableModel model) throws IOException, WriteException {
        write("Commands", model, model.getRowCount(), model.getHeaders(), allColumns(model));
    }

    private static String[] headers(TableModel model) {
        String[] headers = new String[model.getColumnCount()];
        for (int c = 0; c < headers.length; c++) {
            headers[c] = model.getColumnName(c);
        }
        return headers;
    }

    private static int[] allColumns(TableModel model) {
        int[] columns = new int[model.getColumnCount()];
        for (int c = 0; c < columns.length; c++) {
            columns[c] = c;
        }
        return columns;
    }

    /**
     * headers[c] heads sheet column c, which holds model column columns[c] of rows 0 to rows - 1.
     */
    private void write(String sheetName, TableModel model, int rows, String[] headers, int[] columns) throws IOException, WriteException {
        WritableWorkbook workbook = Workbook.createWorkbook(new File(outputFile));
        try {
            WritableSheet sheet = workbook.createSheet(sheetName, 0);
            for (int c = 0; c < columns.length; c++) {
                sheet.addCell(new Label(c, 0, headers[c]));
                for (int r = 0; r < rows; r++) {
                    Object value = model.getValueAt(r, columns[c]);
                    sheet.addCell(new Label(c, r + 1, value == null ? "" : value.toString()));
                }
                CellView view = sheet.getColumnView(c);
                view.setAutosize(true);
                sheet.setColumnView(c, view);
            }
            workbook.write();
        } finally {
            workbook.close();
        }
    }
}
