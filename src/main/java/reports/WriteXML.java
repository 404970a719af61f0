package reports;

import clientapp.DevicesReportTableModel;
import clientapp.GPRSTableModel;
import clientapp.RemoteReportTableModel;

import gui.CommandsReportDialog;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedList;

import javax.swing.table.TableModel;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Writes a report as a UTF-8 XML file: a root element, then an element per table row whose child
 * elements hold the cell texts. The texts are taken from the table model that shows the report.
 * The output path is static, so set it right before each write.
 */
public class WriteXML {
    private static String outputFile;

    public static void setOutputFile(String outputFile) {
        WriteXML.outputFile = outputFile;
    }

    public static void writeDevicesReport(ArrayList<DevicesReportEntry> entries) throws FileNotFoundException {
        DevicesReportTableModel model = new DevicesReportTableModel(entries);
        write("devicesReport", new String[0], "action",
                new String[] {"date", "event", "imei", "description", "deviceType", "connectionType", "address", "phone1", "phone2", "timer", "otap"},
                model, model.getRowCount());
    }

    /**
     * The totals row of GPRSTableModel goes into the root's allTraffic and allTime attributes.
     */
    public static void writeGPRSReport(ArrayList<GPRSReportEntry> entries, String imei, long allTime, long allTraffic) throws FileNotFoundException {
        GPRSTableModel model = new GPRSTableModel(entries, allTraffic, allTime);
        write("gprsReport", new String[] {"imei", imei, "allTraffic", model.getValueAt(entries.size(), 6).toString(), "allTime", model.getValueAt(entries.size(), 7).toString()},
                "session", new String[] {"signal", "balance", "connected", "sim", "firmware", "disconnected", "traffic", "online"},
                model, entries.size());
    }

    /**
     * col1IsImei tells whether the table shows column 1 as IMEI or as phone.
     */
    public static void writeRemoteReport(LinkedList<RemoteReportEntry> entries, boolean col1IsImei) throws FileNotFoundException {
        RemoteReportTableModel model = new RemoteReportTableModel(entries, 0);
        write("report", new String[0], "entry",
                new String[] {"date", col1IsImei ? "imei" : "phone", "description", "result"},
                model, model.getRowCount());
    }

    /**
     * The per-device reports carry the device's IMEI on the root; the mixed report has it in a
     * column.
     */
    public static void writeCommandsReport(int reportType, GeneralTableModel model, ArrayList<CommandReportEntry> data) throws FileNotFoundException {
        String root;
        String[] tags;
        if (reportType == CommandsReportDialog.GPIOREPORTTYPE) {
            root = "gpioReport";
            tags = new String[] {"sent", "command", "value", "answer", "answered", "result"};
        } else if (reportType == CommandsReportDialog.STATEREPORTTYPE) {
            root = "stateReport";
            tags = new String[] {"sent", "command", "answered", "result"};
        } else if (reportType == CommandsReportDialog.SETTINGSREPORTTYPE) {
            root = "settingsReport";
            tags = new String[] {"sent", "command", "value", "answered", "result"};
        } else {
            root = "commandsReport";
            tags = new String[] {"imei", "description", "queued", "sent", "command", "parameters", "result"};
        }
        String[] attributes = new String[0];
        if (reportType != CommandsReportDialog.MIXEDREPORTTYPE && !data.isEmpty() && data.get(0).imei != null) {
            attributes = new String[] {"imei", data.get(0).imei};
        }
        write(root, attributes, "command", tags, model, model.getRowCount());
    }

    /**
     * attributes holds name, value pairs for the root. Row r of the model becomes a rowTag element
     * with a child tags[c] holding the text of column c.
     */
    private static void write(String root, String[] attributes, String rowTag, String[] tags, TableModel model, int rows) throws FileNotFoundException {
        try (OutputStream out = new FileOutputStream(outputFile)) {
            XMLStreamWriter xml = XMLOutputFactory.newInstance().createXMLStreamWriter(out, "UTF-8");
            xml.writeStartDocument("UTF-8", "1.0");
            xml.writeCharacters("\n");
            xml.writeStartElement(root);
            for (int a = 0; a + 1 < attributes.length; a += 2) {
                xml.writeAttribute(attributes[a], attributes[a + 1]);
            }
            for (int r = 0; r < rows; r++) {
                xml.writeCharacters("\n\t");
                xml.writeStartElement(rowTag);
                for (int c = 0; c < tags.length; c++) {
                    Object value = model.getValueAt(r, c);
                    xml.writeCharacters("\n\t\t");
                    xml.writeStartElement(tags[c]);
                    xml.writeCharacters(value == null ? "" : value.toString());
                    xml.writeEndElement();
                }
                xml.writeCharacters("\n\t");
                xml.writeEndElement();
            }
            xml.writeCharacters("\n");
            xml.writeEndElement();
            xml.writeEndDocument();
            xml.close();
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException | XMLStreamException e) {
            // Callers handle FileNotFoundException only, so any other write failure is reported as
            // one.
            FileNotFoundException failure = new FileNotFoundException(outputFile + ": " + e.getMessage());
            failure.initCause(e);
            throw failure;
        }
    }
}
