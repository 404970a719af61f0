/*
 * Window that lists the state of each device while settings are read, backed by
 * SetComProgressTableModel. Rows arrive through the constructor and addData. updState changes one
 * device's row and then rebuilds the title from the model's complete and all counters.
 * MainWindow.scp refers to the open window and is cleared when the user closes it. These calls
 * change Swing components, so they belong on the event dispatch thread.
 */
package gui;

import clientapp.MainWindow;
import clientapp.SetComProgressTableModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import ui.DefaultTableHeaderCellRenderer;

/**
 * Progress window of reading settings from devices: one row a device with its state and the file
 * its settings went to. The title counts the finished devices against all of them.
 */
public class SetComProgress extends JFrame {

    private SetComProgressTableModel tableModel;
    private JTable progressTable;
    private JScrollPane scrollPane;
    private JPanel panel;

    public SetComProgress(ArrayList<String[]> rows) {
        tableModel = new SetComProgressTableModel(rows);
        initComponents();
        // Closing forgets the window, so the next read opens a new one.
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                // Only a user close runs windowClosing. A dispose() call from code leaves
                // MainWindow.scp pointing at this frame.
                MainWindow.scp = null;
            }
        });
    }

    private void initComponents() {
        panel = new JPanel();
        scrollPane = new JScrollPane();
        progressTable = new JTable(tableModel);

        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setPreferredSize(new Dimension(760, 340));
        // The title reads as the text, then completed devices over all devices, both taken from
        // the model's counters, for example "... 0/5" at the start of a five-device read.
        setTitle(MainWindow.language[328] + " " + getCompleteCount() + "/" + getAllCount());

        panel.setBackground(new Color(242, 245, 236));
        // Null layout: each child on this panel is placed only by its setBounds call.
        panel.setLayout(null);

        progressTable.setFont(new Font("Arial", 0, 11));
        progressTable.setForeground(new Color(88, 99, 105));
        progressTable.setRowSelectionAllowed(false);
        progressTable.getTableHeader().setBackground(new Color(160, 166, 170));
        progressTable.getTableHeader().setForeground(Color.WHITE);
        progressTable.getTableHeader().setReorderingAllowed(false);
        DefaultTableHeaderCellRenderer rendererTableHeader = new DefaultTableHeaderCellRenderer();
        rendererTableHeader.setFont(new Font("Arial", 1, 12));
        // Four widths for the four columns that setLanguage relabels, in model order.
        int[] width = new int[] {130, 170, 170, 250};
        for (int k = 0; k < width.length; k++) {
            progressTable.getColumnModel().getColumn(k).setPreferredWidth(width[k]);
            progressTable.getColumnModel().getColumn(k).setHeaderRenderer(rendererTableHeader);
        }

        scrollPane.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(160, 159, 159)));
        scrollPane.setViewportView(progressTable);
        panel.add(scrollPane);
        scrollPane.setBounds(10, 10, 725, 280);

        getContentPane().add(panel);
        pack();
    }

    /**
     * New rows go to the model only, and the title is not rebuilt here, so it catches up with the
     * new device count on the next updState or setLanguage.
     */
    public void addData(ArrayList<String[]> rows) {
        tableModel.addData(rows);
    }

    public int getCompleteCount() {
        return tableModel.complete;
    }

    public int getAllCount() {
        return tableModel.all;
    }

    /**
     * The title is rebuilt after every update. With 5 devices and the model counting a third one
     * complete, it shows 3/5.
     */
    public void updState(String imei, String status, String value, boolean complete) {
        tableModel.updState(imei, status, value, complete);
        setTitle(MainWindow.language[328] + " " + getCompleteCount() + "/" + getAllCount());
    }

    public void setLanguage(String[] language) {
        setTitle(language[328] + " " + getCompleteCount() + "/" + getAllCount());
        // The model takes its headers once, so the columns are relabelled here.
        int[] headers = new int[] {22, 78, 26, 325};
        for (int k = 0; k < headers.length; k++)
            progressTable.getColumnModel().getColumn(k).setHeaderValue(language[headers[k]]);
        // The header is repainted so the new labels show at once, without waiting for another
        // repaint.
        progressTable.getTableHeader().repaint();
    }
}
