/*
 * Lets the user pick which columns to show by ticking one checkbox per column, each tied to a
 * fixed string key. Every time the dialog is shown, restoreCheckStates reads the saved key list
 * from ParseFiles and ticks the matching boxes. Clicking the save button makes onSaveClicked
 * collect the keys of the ticked boxes, store them through ParseFiles, hide the dialog and pass
 * the same list to MainWindow.updColumnsDisp. Labels and the title are looked up by index in
 * MainWindow.language, and setLanguage reapplies them when that array changes. The key strings in
 * onSaveClicked and restoreCheckStates must match exactly, or a column's choice is lost between
 * openings.
 */
package gui;

import clientapp.MainWindow;
import clientapp.ParseFiles;

import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.JDialog;

import ui.GradientButton;
import ui.RoundBorder;

/**
 * Modal or modeless, as the caller chooses. The dialog owns its checkboxes and reads and writes
 * the column list only through ParseFiles and MainWindow.
 */
public class ShowColumnsDialog extends JDialog
{

    /**
     * Builds every component at once, but the boxes stay unticked until the first componentShown
     * event loads the saved column list.
     */
    public ShowColumnsDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    private void initComponents() {
        jPanel22 = new javax.swing.JPanel();
        imeiCheck = new javax.swing.JCheckBox();
        descrCheck = new javax.swing.JCheckBox();
        connCheck = new javax.swing.JCheckBox();
        addressCheck = new javax.swing.JCheckBox();
        stateCheck = new javax.swing.JCheckBox();
        serverCheck = new javax.swing.JCheckBox();
        servAddressCheck = new javax.swing.JCheckBox();
        firmCheck = new javax.swing.JCheckBox();
        hardCheck = new javax.swing.JCheckBox();
        interfCheck = new javax.swing.JCheckBox();
        simCheck = new javax.swing.JCheckBox();
        otapCheck = new javax.swing.JCheckBox();
        phoneCheck = new javax.swing.JCheckBox();
        phone2Check = new javax.swing.JCheckBox();
        timeCheck = new javax.swing.JCheckBox();
        devCheck = new javax.swing.JCheckBox();
        deliveryCheck = new javax.swing.JCheckBox();
        encCheck = new javax.swing.JCheckBox();
        callbackCheck = new javax.swing.JCheckBox();
        // Takes its label from language[210] and its gradient colours from MainWindow. The same
        // text is set again further down and in setLanguage.
        saveShowColumnsSet = new GradientButton(MainWindow.language[210], null, MainWindow.lButStartCol, MainWindow.lButEndCol);

        // Closing from the title bar disposes the dialog without saving, so any ticks made since
        // it was shown are dropped and the previous saved list stays in force.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(MainWindow.language[321]);
        // A preferred size set on the window itself is what pack() uses below, so the dialog ends
        // up 510 by 321 regardless of the 500-pixel panel height given in the layout. It cannot be
        // resized.
        setPreferredSize(new java.awt.Dimension(510, 321));
        setResizable(false);
        // componentShown fires on each showing, not only the first. The boxes are therefore
        // re-synchronised with the saved list every time the dialog opens, even after an earlier
        // close that discarded changes.
        addComponentListener(new java.awt.event.ComponentAdapter() {

            public void componentShown(java.awt.event.ComponentEvent evt) {
                restoreCheckStates(evt);
            }
        });

        jPanel22.setBackground(new java.awt.Color(242, 245, 236));
        jPanel22.setMaximumSize(new java.awt.Dimension(548, 200));
        jPanel22.setPreferredSize(new java.awt.Dimension(510, 650));
        // AbsoluteLayout places each child at the x, y, width and height given in its
        // AbsoluteConstraints. A height of -1 leaves the component at its preferred height.
        jPanel22.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        // With setOpaque(false) the background is not painted, so the panel colour shows through.
        // The checked and unchecked icons from MainWindow replace the look-and-feel box.
        imeiCheck.setBackground(new java.awt.Color(88, 99, 105));
        imeiCheck.setFont(new java.awt.Font("Arial", 1, 12));
        imeiCheck.setForeground(new java.awt.Color(88, 99, 105));
        imeiCheck.setText(MainWindow.language[22]);
        imeiCheck.setOpaque(false);
        imeiCheck.setIcon(MainWindow.unchecked);
        imeiCheck.setSelectedIcon(MainWindow.checked);
        // Boxes sit on a grid of three columns at x 15, 180 and 345, each 150 wide, with rows 30
        // pixels apart starting at y 15. This one takes row 1, column 1.
        jPanel22.add(imeiCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(15, 15, 150, -1));

        descrCheck.setBackground(new java.awt.Color(88, 99, 105));
        descrCheck.setFont(new java.awt.Font("Arial", 1, 12));
        descrCheck.setForeground(new java.awt.Color(88, 99, 105));
        descrCheck.setText(MainWindow.language[78]);
        descrCheck.setOpaque(false);
        descrCheck.setIcon(MainWindow.unchecked);
        descrCheck.setSelectedIcon(MainWindow.checked);
        jPanel22.add(descrCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(180, 15, 150, -1));

        connCheck.setBackground(new java.awt.Color(88, 99, 105));
        connCheck.setFont(new java.awt.Font("Arial", 1, 12));
        connCheck.setForeground(new java.awt.Color(88, 99, 105));
        connCheck.setText(MainWindow.language[253]);
        connCheck.setOpaque(false);
        connCheck.setIcon(MainWindow.unchecked);
        connCheck.setSelectedIcon(MainWindow.checked);
        jPanel22.add(connCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(345, 15, 150, -1));

        addressCheck.setBackground(new java.awt.Color(88, 99, 105));
        addressCheck.setFont(new java.awt.Font("Arial", 1, 12));
        addressCheck.setForeground(new java.awt.Color(88, 99, 105));
        addressCheck.setText(MainWindow.language[254]);
        addressCheck.setOpaque(false);
        addressCheck.setIcon(MainWindow.unchecked);
        addressCheck.setSelectedIcon(MainWindow.checked);
        jPanel22.add(addressCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(15, 45, 150, -1));

        stateCheck.setBackground(new java.awt.Color(88, 99, 105));
        stateCheck.setFont(new java.awt.Font("Arial", 1, 12));
        stateCheck.setForeground(new java.awt.Color(88, 99, 105));
        stateCheck.setText(MainWindow.language[26]);
        stateCheck.setOpaque(false);
        stateCheck.setIcon(MainWindow.unchecked);
        stateCheck.setSelectedIcon(MainWindow.checked);
        jPanel22.add(stateCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(180, 45, 150, -1));

        serverCheck.setBackground(new java.awt.Color(88, 99, 105));
        serverCheck.setFont(new java.awt.Font("Arial", 1, 12));
        serverCheck.setForeground(new java.awt.Color(88, 99, 105));
        serverCheck.setText(MainWindow.language[110]);
        serverCheck.setOpaque(false);
        serverCheck.setIcon(MainWindow.unchecked);
        serverCheck.setSelectedIcon(MainWindow.checked);
        serverCheck.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onServerCheck(evt);
            }
        });

        // Row 2, column 3. This box is the only one other than devCheck with an action listener
        // attached.
        jPanel22.add(serverCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(345, 45, 150, -1));

        servAddressCheck.setBackground(new java.awt.Color(88, 99, 105));
        servAddressCheck.setFont(new java.awt.Font("Arial", 1, 12));
        servAddressCheck.setForeground(new java.awt.Color(88, 99, 105));
        servAddressCheck.setText(MainWindow.language[256]);
        servAddressCheck.setOpaque(false);
        servAddressCheck.setIcon(MainWindow.unchecked);
        servAddressCheck.setSelectedIcon(MainWindow.checked);
        jPanel22.add(servAddressCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(15, 75, 150, -1));

        firmCheck.setBackground(new java.awt.Color(88, 99, 105));
        firmCheck.setFont(new java.awt.Font("Arial", 1, 12));
        firmCheck.setForeground(new java.awt.Color(88, 99, 105));
        firmCheck.setText(MainWindow.language[95]);
        firmCheck.setOpaque(false);
        firmCheck.setIcon(MainWindow.unchecked);
        firmCheck.setSelectedIcon(MainWindow.checked);
        jPanel22.add(firmCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(180, 75, 150, -1));

        hardCheck.setBackground(new java.awt.Color(88, 99, 105));
        hardCheck.setFont(new java.awt.Font("Arial", 1, 12));
        hardCheck.setForeground(new java.awt.Color(88, 99, 105));
        hardCheck.setText(MainWindow.language[270]);
        hardCheck.setOpaque(false);
        hardCheck.setIcon(MainWindow.unchecked);
        hardCheck.setSelectedIcon(MainWindow.checked);
        jPanel22.add(hardCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(345, 75, 150, -1));

        interfCheck.setBackground(new java.awt.Color(88, 99, 105));
        interfCheck.setFont(new java.awt.Font("Arial", 1, 12));
        interfCheck.setForeground(new java.awt.Color(88, 99, 105));
        interfCheck.setText(MainWindow.language[271]);
        interfCheck.setOpaque(false);
        interfCheck.setIcon(MainWindow.unchecked);
        interfCheck.setSelectedIcon(MainWindow.checked);
        jPanel22.add(interfCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(15, 105, 150, -1));

        simCheck.setBackground(new java.awt.Color(88, 99, 105));
        simCheck.setFont(new java.awt.Font("Arial", 1, 12));
        simCheck.setForeground(new java.awt.Color(88, 99, 105));
        simCheck.setText(MainWindow.language[98]);
        simCheck.setOpaque(false);
        simCheck.setIcon(MainWindow.unchecked);
        simCheck.setSelectedIcon(MainWindow.checked);
        jPanel22.add(simCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(180, 105, 150, -1));

        otapCheck.setBackground(new java.awt.Color(88, 99, 105));
        otapCheck.setFont(new java.awt.Font("Arial", 1, 12));
        otapCheck.setForeground(new java.awt.Color(88, 99, 105));
        otapCheck.setText(MainWindow.language[128]);
        otapCheck.setOpaque(false);
        otapCheck.setIcon(MainWindow.unchecked);
        otapCheck.setSelectedIcon(MainWindow.checked);
        // Placed at row 5, column 3 (y 135), even though it is created before phoneCheck, which
        // takes row 4, column 3 (y 105). Creation order here does not follow screen order.
        jPanel22.add(otapCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(345, 135, 150, -1));

        phoneCheck.setBackground(new java.awt.Color(88, 99, 105));
        phoneCheck.setFont(new java.awt.Font("Arial", 1, 12));
        phoneCheck.setForeground(new java.awt.Color(88, 99, 105));
        phoneCheck.setText(MainWindow.language[101]);
        phoneCheck.setOpaque(false);
        phoneCheck.setIcon(MainWindow.unchecked);
        phoneCheck.setSelectedIcon(MainWindow.checked);
        jPanel22.add(phoneCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(345, 105, 150, -1));

        phone2Check.setBackground(new java.awt.Color(88, 99, 105));
        phone2Check.setFont(new java.awt.Font("Arial", 1, 12));
        phone2Check.setForeground(new java.awt.Color(88, 99, 105));
        phone2Check.setText(MainWindow.language[102]);
        phone2Check.setOpaque(false);
        phone2Check.setIcon(MainWindow.unchecked);
        phone2Check.setSelectedIcon(MainWindow.checked);
        // Row 5, column 1, so the on-screen row 5 reads phone2, time, otap.
        jPanel22.add(phone2Check, new org.netbeans.lib.awtextra.AbsoluteConstraints(15, 135, 150, -1));

        timeCheck.setBackground(new java.awt.Color(88, 99, 105));
        timeCheck.setFont(new java.awt.Font("Arial", 1, 12));
        timeCheck.setForeground(new java.awt.Color(88, 99, 105));
        timeCheck.setText(MainWindow.language[209]);
        timeCheck.setOpaque(false);
        timeCheck.setIcon(MainWindow.unchecked);
        timeCheck.setSelectedIcon(MainWindow.checked);
        jPanel22.add(timeCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(180, 135, 150, -1));

        devCheck.setBackground(new java.awt.Color(88, 99, 105));
        devCheck.setFont(new java.awt.Font("Arial", 1, 12));
        devCheck.setForeground(new java.awt.Color(88, 99, 105));
        devCheck.setText(MainWindow.language[188]);
        devCheck.setOpaque(false);
        devCheck.setIcon(MainWindow.unchecked);
        devCheck.setSelectedIcon(MainWindow.checked);
        devCheck.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onDevCheck(evt);
            }
        });

        jPanel22.add(devCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(15, 165, 150, -1));

        deliveryCheck.setBackground(new java.awt.Color(88, 99, 105));
        deliveryCheck.setFont(new java.awt.Font("Arial", 1, 12));
        deliveryCheck.setForeground(new java.awt.Color(88, 99, 105));
        deliveryCheck.setText(MainWindow.language[258]);
        deliveryCheck.setOpaque(false);
        deliveryCheck.setIcon(MainWindow.unchecked);
        deliveryCheck.setSelectedIcon(MainWindow.checked);
        jPanel22.add(deliveryCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(180, 165, 150, -1));

        encCheck.setBackground(new java.awt.Color(88, 99, 105));
        encCheck.setFont(new java.awt.Font("Arial", 1, 12));
        encCheck.setForeground(new java.awt.Color(88, 99, 105));
        encCheck.setText(MainWindow.language[301]);
        encCheck.setOpaque(false);
        encCheck.setIcon(MainWindow.unchecked);
        encCheck.setSelectedIcon(MainWindow.checked);
        jPanel22.add(encCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(345, 165, 150, -1));

        callbackCheck.setBackground(new java.awt.Color(88, 99, 105));
        callbackCheck.setFont(new java.awt.Font("Arial", 1, 12));
        callbackCheck.setForeground(new java.awt.Color(88, 99, 105));
        callbackCheck.setText(MainWindow.language[400]);
        callbackCheck.setOpaque(false);
        callbackCheck.setIcon(MainWindow.unchecked);
        callbackCheck.setSelectedIcon(MainWindow.checked);
        // Alone on row 7 at y 195. It is the nineteenth box and the only one past the three-by-six
        // grid.
        jPanel22.add(callbackCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(15, 195, 150, -1));

        saveShowColumnsSet.setBackground(new java.awt.Color(88, 99, 105));
        saveShowColumnsSet.setFont(new java.awt.Font("Arial", 1, 12));
        saveShowColumnsSet.setForeground(new java.awt.Color(70, 68, 68));
        saveShowColumnsSet.setText(MainWindow.language[210]);
        saveShowColumnsSet.setOpaque(false);
        saveShowColumnsSet.setPreferredSize(new java.awt.Dimension(120, 22));
        // RoundBorder is drawn outermost. Inside it, an empty border adds 1 pixel of padding above
        // and below and 5 pixels left and right around the label.
        saveShowColumnsSet.setBorder(javax.swing.BorderFactory.createCompoundBorder(
                new RoundBorder(),
                javax.swing.BorderFactory.createEmptyBorder(1, 5, 1, 5)));

        saveShowColumnsSet.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onSaveClicked(evt);
            }
        });
        // Spans x 190 to 310 of the 510-wide panel, at y 250 below the grid.
        jPanel22.add(saveShowColumnsSet, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 250, 120, -1));

        // The content pane holds the panel at a fixed 510 by 500, overriding the panel's own
        // preferred height of 650.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jPanel22, GroupLayout.PREFERRED_SIZE, 510, GroupLayout.PREFERRED_SIZE));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jPanel22, GroupLayout.PREFERRED_SIZE, 500, GroupLayout.PREFERRED_SIZE));
        // Sizes the window from its preferred size set above, which completes the layout before
        // the dialog is first shown.
        pack();
    }

    private void onDevCheck(java.awt.event.ActionEvent evt) {
    }

    /**
     * Reapplies the same language indexes used in initComponents, so the labels follow a change to
     * MainWindow.language without rebuilding the dialog. An index changed in one place must be
     * changed in the other.
     */
    public void setLanguage() {
        imeiCheck.setText(MainWindow.language[22]);
        descrCheck.setText(MainWindow.language[78]);
        connCheck.setText(MainWindow.language[253]);
        addressCheck.setText(MainWindow.language[254]);
        stateCheck.setText(MainWindow.language[26]);
        serverCheck.setText(MainWindow.language[110]);
        servAddressCheck.setText(MainWindow.language[256]);
        firmCheck.setText(MainWindow.language[95]);
        hardCheck.setText(MainWindow.language[270]);
        interfCheck.setText(MainWindow.language[271]);
        simCheck.setText(MainWindow.language[98]);
        phoneCheck.setText(MainWindow.language[101]);
        phone2Check.setText(MainWindow.language[102]);
        timeCheck.setText(MainWindow.language[209]);
        otapCheck.setText(MainWindow.language[128]);
        devCheck.setText(MainWindow.language[188]);
        deliveryCheck.setText(MainWindow.language[258]);
        encCheck.setText(MainWindow.language[301]);
        saveShowColumnsSet.setText(MainWindow.language[210]);
        callbackCheck.setText(MainWindow.language[400]);
        setTitle(MainWindow.language[321]);
    }
    /**
     * Checks the boxes in a fixed order that follows neither creation nor screen order. For
     * example, ticking IMEI, state and callback yields ["imei", "state", "call"]. If nothing is
     * ticked, an empty list is still saved and passed on.
     */
    private void onSaveClicked(java.awt.event.ActionEvent evt) {
        ArrayList<String> cols = new ArrayList<String>();
        // Each key must be spelled exactly as in restoreCheckStates, including "adress" for
        // addressCheck, "phone1" for phoneCheck, "prot" for encCheck and "call" for callbackCheck.
        if (imeiCheck.isSelected()) { cols.add("imei"); }
        if (descrCheck.isSelected()) { cols.add("descr"); }
        if (connCheck.isSelected()) { cols.add("conn"); }
        if (addressCheck.isSelected()) { cols.add("adress"); }
        if (stateCheck.isSelected()) { cols.add("state"); }
        if (serverCheck.isSelected()) { cols.add("server"); }
        if (servAddressCheck.isSelected()) { cols.add("servadr"); }
        if (firmCheck.isSelected()) { cols.add("firm"); }
        if (hardCheck.isSelected()) { cols.add("hard"); }
        if (interfCheck.isSelected()) { cols.add("interf"); }
        if (simCheck.isSelected()) { cols.add("sim"); }
        if (phoneCheck.isSelected()) { cols.add("phone1"); }
        if (phone2Check.isSelected()) { cols.add("phone2"); }
        if (timeCheck.isSelected()) { cols.add("time"); }
        if (devCheck.isSelected()) { cols.add("dev"); }
        if (otapCheck.isSelected()) { cols.add("otap"); }
        if (deliveryCheck.isSelected()) { cols.add("delivery"); }
        if (encCheck.isSelected()) { cols.add("prot"); }
        if (callbackCheck.isSelected()) { cols.add("call"); }
        
        // The list is stored first, then the dialog is hidden, and only then is the main window
        // updated, using the same list object that was saved.
        ParseFiles.rememberColumnsShow(cols);
        this.setVisible(false);
        MainWindow.updColumnsDisp(cols);
    }

    private void onServerCheck(java.awt.event.ActionEvent evt) {
    }

    /**
     * Sets every box explicitly to true or false, so a tick left over from a discarded session is
     * cleared. Keys in the saved list that match no box are ignored, and a duplicate key only
     * ticks its box once.
     */
    private void restoreCheckStates(java.awt.event.ComponentEvent evt) {
        ArrayList<String> cols = ParseFiles.getColumnsShown();
        imeiCheck.setSelected(cols.contains("imei"));
        descrCheck.setSelected(cols.contains("descr"));
        connCheck.setSelected(cols.contains("conn"));
        addressCheck.setSelected(cols.contains("adress"));
        stateCheck.setSelected(cols.contains("state"));
        serverCheck.setSelected(cols.contains("server"));
        servAddressCheck.setSelected(cols.contains("servadr"));
        firmCheck.setSelected(cols.contains("firm"));
        hardCheck.setSelected(cols.contains("hard"));
        interfCheck.setSelected(cols.contains("interf"));
        simCheck.setSelected(cols.contains("sim"));
        phoneCheck.setSelected(cols.contains("phone1"));
        phone2Check.setSelected(cols.contains("phone2"));
        timeCheck.setSelected(cols.contains("time"));
        devCheck.setSelected(cols.contains("dev"));
        otapCheck.setSelected(cols.contains("otap"));
        deliveryCheck.setSelected(cols.contains("delivery"));
        encCheck.setSelected(cols.contains("prot"));
        callbackCheck.setSelected(cols.contains("call"));
    }
    // Variables declaration
    private javax.swing.JCheckBox addressCheck;
    private javax.swing.JCheckBox callbackCheck;
    private javax.swing.JCheckBox connCheck;
    private javax.swing.JCheckBox deliveryCheck;
    private javax.swing.JCheckBox descrCheck;
    private javax.swing.JCheckBox devCheck;
    private javax.swing.JCheckBox encCheck;
    private javax.swing.JCheckBox firmCheck;
    private javax.swing.JCheckBox hardCheck;
    private javax.swing.JCheckBox imeiCheck;
    private javax.swing.JCheckBox interfCheck;
    private javax.swing.JPanel jPanel22;
    private javax.swing.JCheckBox otapCheck;
    private javax.swing.JCheckBox phone2Check;
    private javax.swing.JCheckBox phoneCheck;
    /**
     * Declared as JButton but holds the GradientButton built in initComponents.
     */
    private javax.swing.JButton saveShowColumnsSet;
    private javax.swing.JCheckBox servAddressCheck;
    private javax.swing.JCheckBox serverCheck;
    private javax.swing.JCheckBox simCheck;
    private javax.swing.JCheckBox stateCheck;
    private javax.swing.JCheckBox timeCheck;
    // End of variables declaration
}
