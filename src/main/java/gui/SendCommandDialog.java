package gui;

import channelserver.Command;
import clientapp.DBHelper;
import clientapp.MainWindow;
import clientapp.ParseFiles;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.ImageIcon;

import ui.ColorArrowUI;
import ui.EnabledJComboBoxRenderer;
import ui.GradientButton;
import ui.IndentedRenderer;
import ui.InputDialog;
import ui.RoundBorder;
import ui.RoundFieldUI;

public class SendCommandDialog extends javax.swing.JDialog {
    
    ArrayList<String> protVers;
    ArrayList<String> disabledCommands = null;

    /** Creates new form SendCommandDialog */
    public SendCommandDialog(java.awt.Frame parent, boolean modal, ArrayList<String> protVers) {
        super(parent, modal);
        this.protVers = protVers;
        initComponents();
        if (protVers != null && protVers.contains("1.0")){
            DefaultListSelectionModel dlsm = new DefaultListSelectionModel();
            dlsm.addSelectionInterval(0, 8);
            disabledCommands = new ArrayList<String>();
            disabledCommands.add(MainWindow.language[397]);
            EnabledJComboBoxRenderer renderer = new EnabledJComboBoxRenderer(dlsm);
            commandTypeCombo.setRenderer(renderer);
            commandTypeCombo.setUI(ColorArrowUI.createUI(commandTypeCombo));
        }
        setPreferredSize(new Dimension(415, 310));
        this.setSize(getPreferredSize());
        commandTypeCombo.setSelectedIndex(0);
        onCommandTypeChanged(null);
    }

    public void setLanguage(String[] language){
        setTitle(MainWindow.language[303]);
        commandLab.setText(MainWindow.language[311]);
        commandTypeCombo.setModel(new DisabledComboBoxModel(new String[]{ language[331],
                                                                          language[332],
                                                                          language[333],
                                                                          language[339],
                                                                          language[343],
                                                                          language[344],
                                                                          language[345],
                                                                          language[346],
                                                                          language[394],
                                                                          language[397]}));
    
        gpioTypeLab.setText(language[334]);
        gpioNumLab.setText(language[335]);
        stateLab.setText(language[337]);
        speedLab.setText(language[61]);
        comNumberLab.setText(language[336]);
        comInterruptCheck.setText(language[307]);
        simLab.setText(language[338]);
        comInterruptCheck2.setText(language[307]);
        textLab.setText(language[340]);
        hexHint.setText(language[341]);
        comInterruptCheck3.setText(language[307]);
        gpiTypeLab.setText(language[347]); 
        comInterruptCheck.setText(language[307]);
        comInterruptCheck1.setText(MainWindow.language[307]);
        counterNumLab.setText(MainWindow.language[335]);

        sendCommand.setText(language[304]);
        commandCancelButton.setText(language[1]);        
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        sendCommand = new GradientButton(MainWindow.language[304], null, new Color(239, 239, 239), new Color(202, 202, 202), true);
        commandCancelButton = new GradientButton(MainWindow.language[1], null, new Color(239, 239, 239), new Color(202, 202, 202), true);
        commandLab = new javax.swing.JLabel();
        commandTypeCombo = new javax.swing.JComboBox();
        cards = new javax.swing.JPanel();
        gpioPanel = new javax.swing.JPanel();
        gpioTypeLab = new javax.swing.JLabel();
        gpioTypeCombo = new javax.swing.JComboBox();
        gpioNumLab = new javax.swing.JLabel();
        gpioNumCombo = new javax.swing.JComboBox();
        stateLab = new javax.swing.JLabel();
        stateCombo = new javax.swing.JComboBox();
        iprPanel = new javax.swing.JPanel();
        speedLab = new javax.swing.JLabel();
        speedCombo = new javax.swing.JComboBox();
        comInterruptCheck = new javax.swing.JCheckBox();
        comNumberLab = new javax.swing.JLabel();
        comNumberCombo = new javax.swing.JComboBox();
        simPanel = new javax.swing.JPanel();
        simLab = new javax.swing.JLabel();
        simCombo = new javax.swing.JComboBox();
        comInterruptCheck2 = new javax.swing.JCheckBox();
        inputPanel = new javax.swing.JPanel();
        textLab = new javax.swing.JLabel();
        textField = new javax.swing.JTextField();
        comInterruptCheck3 = new javax.swing.JCheckBox();
        hexHint = new javax.swing.JLabel();
        gpiPanel = new javax.swing.JPanel();
        gpiTypeLab = new javax.swing.JLabel();
        gpiTypeCombo = new javax.swing.JComboBox();
        csqPanel = new javax.swing.JPanel();
        waitPanel = new javax.swing.JPanel();
        comInterruptCheck1 = new javax.swing.JCheckBox();
        counterPanel = new javax.swing.JPanel();
        counterNumLab = new javax.swing.JLabel();
        counterNumCombo = new javax.swing.JComboBox();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(MainWindow.language[303]);
        setModalityType(java.awt.Dialog.ModalityType.DOCUMENT_MODAL);
        setPreferredSize(new java.awt.Dimension(410, 430));
        setResizable(false);
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                onComponentShown(evt);
            }
        });

        jPanel1.setBackground(new java.awt.Color(242, 245, 236));
        jPanel1.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        sendCommand.setFont(new java.awt.Font("Arial", 1, 12));
        sendCommand.setForeground(new java.awt.Color(70, 68, 68));
        sendCommand.setPreferredSize(new java.awt.Dimension(120, 23));
        sendCommand.setBorder(javax.swing.BorderFactory.createCompoundBorder(new RoundBorder(), javax.swing.BorderFactory.createEmptyBorder(1, 5, 1, 5)));
        sendCommand.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onSendCommand(evt);
            }
        });
        jPanel1.add(sendCommand, new org.netbeans.lib.awtextra.AbsoluteConstraints(65, 220, -1, -1));

        commandCancelButton.setFont(new java.awt.Font("Arial", 1, 12));
        commandCancelButton.setForeground(new java.awt.Color(70, 68, 68));
        commandCancelButton.setPreferredSize(new java.awt.Dimension(120, 23));
        commandCancelButton.setBorder(javax.swing.BorderFactory.createCompoundBorder(new RoundBorder(), javax.swing.BorderFactory.createEmptyBorder(1, 5, 1, 5)));
        commandCancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCancel(evt);
            }
        });
        jPanel1.add(commandCancelButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(225, 220, -1, -1));

        commandLab.setFont(new java.awt.Font("Arial", 1, 13));
        commandLab.setForeground(new java.awt.Color(88, 99, 105));
        commandLab.setText(MainWindow.language[311]);
        jPanel1.add(commandLab, new org.netbeans.lib.awtextra.AbsoluteConstraints(25, 20, -1, -1));

        commandTypeCombo.setModel(new DisabledComboBoxModel(new String[]{ MainWindow.language[331], 
        MainWindow.language[332], 
        MainWindow.language[333], 
        MainWindow.language[339],
        MainWindow.language[343], 
        MainWindow.language[344], 
        MainWindow.language[345], 
        MainWindow.language[346], 
        MainWindow.language[394], 
        MainWindow.language[397]}));
        commandTypeCombo.setUI(ColorArrowUI.createUI(commandTypeCombo));
        commandTypeCombo.setBorder(new RoundBorder());
        commandTypeCombo.setMaximumRowCount(10);
        commandTypeCombo.setRenderer(new IndentedRenderer(false));
        commandTypeCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCommandTypeChanged(evt);
            }
        });
        jPanel1.add(commandTypeCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 18, 220, 21));

        cards.setBackground(new java.awt.Color(242, 245, 236));
        cards.setLayout(new java.awt.CardLayout());

        gpioPanel.setBackground(new java.awt.Color(242, 245, 236));
        gpioPanel.setOpaque(false);
        gpioPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        gpioTypeLab.setFont(new java.awt.Font("Arial", 1, 13));
        gpioTypeLab.setForeground(new java.awt.Color(88, 99, 105));
        gpioTypeLab.setText(MainWindow.language[334]);
        gpioPanel.add(gpioTypeLab, new org.netbeans.lib.awtextra.AbsoluteConstraints(25, 10, -1, -1));

        gpioTypeCombo.setFont(new java.awt.Font("Arial", 1, 12));
        gpioTypeCombo.setForeground(new java.awt.Color(88, 99, 105));
        gpioTypeCombo.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "GPIO", "DCD", "DSR", "CTS", "RI" }));
        gpioTypeCombo.setUI(ColorArrowUI.createUI(gpioTypeCombo));
        gpioTypeCombo.setBorder(new RoundBorder());
        gpioTypeCombo.setMaximumRowCount(5);
        gpioTypeCombo.setRenderer(new IndentedRenderer(false));
        gpioTypeCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onGpioTypeChanged(evt);
            }
        });
        gpioPanel.add(gpioTypeCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 8, 80, 21));

        gpioNumLab.setFont(new java.awt.Font("Arial", 1, 13));
        gpioNumLab.setForeground(new java.awt.Color(88, 99, 105));
        gpioNumLab.setText(MainWindow.language[335]);
        gpioPanel.add(gpioNumLab, new org.netbeans.lib.awtextra.AbsoluteConstraints(25, 55, 150, -1));

        gpioNumCombo.setFont(new java.awt.Font("Arial", 1, 12));
        gpioNumCombo.setForeground(new java.awt.Color(88, 99, 105));
        gpioNumCombo.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "1", "2", "3" }));
        gpioNumCombo.setUI(ColorArrowUI.createUI(gpioNumCombo));
        gpioNumCombo.setBorder(new RoundBorder());
        gpioNumCombo.setMaximumRowCount(3);
        gpioNumCombo.setRenderer(new IndentedRenderer(false));
        gpioPanel.add(gpioNumCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 53, 80, 21));

        stateLab.setFont(new java.awt.Font("Arial", 1, 13));
        stateLab.setForeground(new java.awt.Color(88, 99, 105));
        stateLab.setText(MainWindow.language[337]);
        gpioPanel.add(stateLab, new org.netbeans.lib.awtextra.AbsoluteConstraints(25, 105, 100, -1));

        stateCombo.setFont(new java.awt.Font("Arial", 1, 12));
        stateCombo.setForeground(new java.awt.Color(88, 99, 105));
        stateCombo.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "0", "1" }));
        stateCombo.setUI(ColorArrowUI.createUI(stateCombo));
        stateCombo.setBorder(new RoundBorder());
        stateCombo.setMaximumRowCount(2);
        stateCombo.setRenderer(new IndentedRenderer(false));
        gpioPanel.add(stateCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 103, 80, 21));

        cards.add(gpioPanel, "card2");

        iprPanel.setBackground(new java.awt.Color(242, 245, 236));
        iprPanel.setOpaque(false);
        iprPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        speedLab.setFont(new java.awt.Font("Arial", 1, 13));
        speedLab.setForeground(new java.awt.Color(88, 99, 105));
        speedLab.setText(MainWindow.language[61]);
        iprPanel.add(speedLab, new org.netbeans.lib.awtextra.AbsoluteConstraints(25, 10, -1, -1));

        speedCombo.setFont(new java.awt.Font("Arial", 1, 12));
        speedCombo.setForeground(new java.awt.Color(88, 99, 105));
        speedCombo.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "600", "1200", "2400", "4800", "9600", "14400", "19200", "28800", "38400", "56600", "57600", "115200" }));
        speedCombo.setUI(ColorArrowUI.createUI(speedCombo));
        speedCombo.setBorder(new RoundBorder());
        speedCombo.setMaximumRowCount(12);
        speedCombo.setRenderer(new IndentedRenderer(false));
        iprPanel.add(speedCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 8, 80, 21));

        comInterruptCheck.setFont(new java.awt.Font("Arial", 1, 13));
        comInterruptCheck.setForeground(new java.awt.Color(88, 99, 105));
        comInterruptCheck.setText(MainWindow.language[307]);
        comInterruptCheck.setOpaque(false);
        comInterruptCheck.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        comInterruptCheck.setIcon(new ImageIcon("pic/uncheck.png"));
        comInterruptCheck.setSelectedIcon(new ImageIcon("pic/check.png"));
        iprPanel.add(comInterruptCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(157, 90, 220, 60));

        comNumberLab.setFont(new java.awt.Font("Arial", 1, 13));
        comNumberLab.setForeground(new java.awt.Color(88, 99, 105));
        comNumberLab.setText(MainWindow.language[336]);
        iprPanel.add(comNumberLab, new org.netbeans.lib.awtextra.AbsoluteConstraints(25, 55, 120, -1));

        comNumberCombo.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "1" }));
        comNumberCombo.setUI(ColorArrowUI.createUI(comNumberCombo));
        comNumberCombo.setBorder(new RoundBorder());
        comNumberCombo.setMaximumRowCount(1);
        comNumberCombo.setRenderer(new IndentedRenderer(false));
        iprPanel.add(comNumberCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 53, 80, 21));

        cards.add(iprPanel, "card3");

        simPanel.setBackground(new java.awt.Color(242, 245, 236));
        simPanel.setOpaque(false);
        simPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        simLab.setFont(new java.awt.Font("Arial", 1, 13));
        simLab.setForeground(new java.awt.Color(88, 99, 105));
        simLab.setText(MainWindow.language[338]);
        simPanel.add(simLab, new org.netbeans.lib.awtextra.AbsoluteConstraints(25, 10, 190, -1));

        simCombo.setFont(new java.awt.Font("Arial", 1, 12));
        simCombo.setForeground(new java.awt.Color(88, 99, 105));
        simCombo.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "1", "2" }));
        simCombo.setUI(ColorArrowUI.createUI(simCombo));
        simCombo.setBorder(new RoundBorder());
        simCombo.setMaximumRowCount(2);
        simCombo.setRenderer(new IndentedRenderer(false));
        simPanel.add(simCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 8, 80, 21));

        comInterruptCheck2.setFont(new java.awt.Font("Arial", 1, 13));
        comInterruptCheck2.setForeground(new java.awt.Color(88, 99, 105));
        comInterruptCheck2.setText(MainWindow.language[307]);
        comInterruptCheck2.setOpaque(false);
        comInterruptCheck2.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        comInterruptCheck2.setIcon(new ImageIcon("pic/uncheck.png"));
        comInterruptCheck2.setSelectedIcon(new ImageIcon("pic/check.png"));
        simPanel.add(comInterruptCheck2, new org.netbeans.lib.awtextra.AbsoluteConstraints(157, 50, 250, 60));

        cards.add(simPanel, "card4");

        inputPanel.setBackground(new java.awt.Color(242, 245, 236));
        inputPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        textLab.setFont(new java.awt.Font("Arial", 1, 13));
        textLab.setForeground(new java.awt.Color(88, 99, 105));
        textLab.setText(MainWindow.language[340]);
        inputPanel.add(textLab, new org.netbeans.lib.awtextra.AbsoluteConstraints(25, 10, -1, -1));

        textField.setFont(new java.awt.Font("Arial", 0, 13));
        textField.setForeground(new java.awt.Color(88, 99, 105));
        textField.setText("");
        textField.setUI(new RoundFieldUI());
        textField.setBorder(javax.swing.BorderFactory.createCompoundBorder(new RoundBorder(), javax.swing.BorderFactory.createEmptyBorder(1, 5, 1, 5)));
        inputPanel.add(textField, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 8, 220, 21));

        comInterruptCheck3.setFont(new java.awt.Font("Arial", 1, 13));
        comInterruptCheck3.setForeground(new java.awt.Color(88, 99, 105));
        comInterruptCheck3.setText(MainWindow.language[307]);
        comInterruptCheck3.setOpaque(false);
        comInterruptCheck3.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        comInterruptCheck3.setIcon(new ImageIcon("pic/uncheck.png"));
        comInterruptCheck3.setSelectedIcon(new ImageIcon("pic/check.png"));
        inputPanel.add(comInterruptCheck3, new org.netbeans.lib.awtextra.AbsoluteConstraints(157, 110, 220, 40));

        hexHint.setFont(new java.awt.Font("Arial", 2, 11));
        hexHint.setForeground(new java.awt.Color(88, 99, 105));
        hexHint.setText(MainWindow.language[341]);
        hexHint.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        inputPanel.add(hexHint, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 32, 235, 80));

        cards.add(inputPanel, "card5");

        gpiPanel.setBackground(new java.awt.Color(242, 245, 236));
        gpiPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        gpiTypeLab.setFont(new java.awt.Font("Arial", 1, 13));
        gpiTypeLab.setForeground(new java.awt.Color(88, 99, 105));
        gpiTypeLab.setText(MainWindow.language[347]);
        gpiPanel.add(gpiTypeLab, new org.netbeans.lib.awtextra.AbsoluteConstraints(25, 10, 120, -1));

        gpiTypeCombo.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "GPIO", "COM" }));
        gpiTypeCombo.setUI(ColorArrowUI.createUI(gpiTypeCombo));
        gpiTypeCombo.setBorder(new RoundBorder());
        gpiTypeCombo.setMaximumRowCount(2);
        gpiTypeCombo.setRenderer(new IndentedRenderer(false));
        gpiPanel.add(gpiTypeCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 8, 80, 21));

        cards.add(gpiPanel, "card6");

        csqPanel.setBackground(new java.awt.Color(242, 245, 236));

        javax.swing.GroupLayout csqPanelLayout = new javax.swing.GroupLayout(csqPanel);
        csqPanel.setLayout(csqPanelLayout);
        csqPanelLayout.setHorizontalGroup(
            csqPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 450, Short.MAX_VALUE)
        );
        csqPanelLayout.setVerticalGroup(
            csqPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 170, Short.MAX_VALUE)
        );

        cards.add(csqPanel, "card7");

        waitPanel.setBackground(new java.awt.Color(242, 245, 236));
        waitPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        comInterruptCheck1.setFont(new java.awt.Font("Arial", 1, 13));
        comInterruptCheck1.setForeground(new java.awt.Color(88, 99, 105));
        comInterruptCheck1.setText(MainWindow.language[307]);
        comInterruptCheck1.setOpaque(false);
        comInterruptCheck1.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        comInterruptCheck1.setIcon(new ImageIcon("pic/uncheck.png"));
        comInterruptCheck1.setSelectedIcon(new ImageIcon("pic/check.png"));
        waitPanel.add(comInterruptCheck1, new org.netbeans.lib.awtextra.AbsoluteConstraints(157, 8, 220, 60));

        cards.add(waitPanel, "card8");

        counterPanel.setBackground(new java.awt.Color(242, 245, 236));
        counterPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        counterNumLab.setFont(new java.awt.Font("Arial", 1, 13));
        counterNumLab.setForeground(new java.awt.Color(88, 99, 105));
        counterNumLab.setText(MainWindow.language[335]);
        counterPanel.add(counterNumLab, new org.netbeans.lib.awtextra.AbsoluteConstraints(25, 10, -1, -1));

        counterNumCombo.setFont(new java.awt.Font("Arial", 1, 12));
        counterNumCombo.setForeground(new java.awt.Color(88, 99, 105));
        counterNumCombo.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "1", "2" }));
        counterNumCombo.setUI(ColorArrowUI.createUI(gpioTypeCombo));
        counterNumCombo.setBorder(new RoundBorder());
        counterNumCombo.setMaximumRowCount(5);
        counterNumCombo.setRenderer(new IndentedRenderer(false));
        counterNumCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCounterNumChanged(evt);
            }
        });
        counterPanel.add(counterNumCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 8, 80, 21));

        cards.add(counterPanel, "card9");

        jPanel1.add(cards, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 60, 450, 170));

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, 700, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, 434, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, Short.MAX_VALUE))
        );
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private static String unescapeString(String input){
        final StringBuilder result = new StringBuilder(input.length());
        char ch;
        for (int i=0; i<input.length(); i++) {
            ch = input.charAt(i);
            if (ch != '\\') {
                result.append(ch);
                continue;
            }
            ch = i==input.length()-1 ? '\\' : input.charAt(i+1);
            if (ch >= '0' && ch <= '7') {
                String code = "" + ch;
                i++;
                if (i < input.length()-1 && 
                    input.charAt(i+1) >= '0' &&  
                    input.charAt(i+1) <= '7') {
                    code += input.charAt(i+1);
                    i++;
                    if (i < input.length()-1 && 
                        input.charAt(i+1) >= '0' && 
                        input.charAt(i+1) <= '7') {
                        code += input.charAt(i+1);
                        i++;
                    }
                }
                result.append((char)Integer.parseInt(code, 8));
                continue;
            }
            switch(ch) {
            case '\\' : ch = '\\'; break;
            case 'u'  :
                if (i >= input.length()-5) {
                    ch = 'u';
                    break;
                }
                String code = "" + input.charAt(i+2) + input.charAt(i+3)
                    +input.charAt(i+4) + input.charAt(i+5);
                if (!code.matches("[0-9a-fA-F]{4}")) {
                    ch = 'u';
                    break;
                }
                result.append(Character.toChars(Integer.parseInt(code, 16)));
                i+=5;
                continue;
            }
            i++;
            result.append(ch);
        }
        return result.toString();
    }

    private void onSendCommand(ActionEvent evt) {//GEN-FIRST:event_onSendCommand
        this.setVisible(false);
        String command = null;
        boolean interrupt = false;
        int commType = 0;
        int[] indices = MainWindow.devicesTable.getSelectedRows();
        ArrayList<String[]> identifiers = new ArrayList<>();
        int servPassUnknown = 0;
        for (int i=0; i<indices.length; i++){
            String uid = MainWindow.devicesTable.getValueAt(indices[i], 0).toString();
            String pass = ParseFiles.getServicePass(new String[]{uid})[0];
            String description = MainWindow.devicesTable.getValueAt(indices[i], 1).toString();
            String protVer = MainWindow.devicesTable.getValueAt(indices[i], 17).toString();
            if (pass == null)
                servPassUnknown++;

            identifiers.add(new String[]{uid, pass, description, protVer});
        }
        
        // these commands need the service password of each device
        boolean showDialog = false;
        if (commandTypeCombo.getSelectedIndex() == 1 ||
            commandTypeCombo.getSelectedIndex() == 2 ||
            commandTypeCombo.getSelectedIndex() == 9)
            showDialog = true;

        
        switch(commandTypeCombo.getSelectedIndex()){
            case 0: command = "$"+(gpioTypeCombo.getSelectedIndex() == 0 ? "gp" :gpioTypeCombo.getSelectedItem().toString().toLowerCase())
                                +gpioNumCombo.getSelectedItem().toString()+"="
                                +stateCombo.getSelectedItem().toString()+"\r";
                    commType = gpioTypeCombo.getSelectedIndex() + 1;
                    break;
            case 1: command = "$ipr"+comNumberCombo.getSelectedItem().toString()+"="
                                    +speedCombo.getSelectedItem().toString()+"\r";
                    interrupt = comInterruptCheck.isSelected();
                    commType = Command.IPRID;
                    break;
            case 2: command = "$sim="+simCombo.getSelectedItem().toString()+"\r";
                    interrupt = comInterruptCheck2.isSelected();
                    commType = Command.SIMID;
                    break;
            case 4: if (gpiTypeCombo.getSelectedIndex() == 0){
                        command = "@\u0002";
                        commType = Command.GETGPIOID;
                    }
                    else{
                        command = "@\u0003";
                        commType = Command.GETCOMID;
                    }
                    break;
            case 5: command = "@\u0001";
                    commType = Command.CSQID;
                    break;
            case 6: command = "@\u0004";
                    commType = Command.LBSID;
                    break;
            case 7: command = "@\u0005";
                    commType = Command.TEMPID;
                    break;
            case 8: command = "$wait\r";
                    interrupt = comInterruptCheck1.isSelected();
                    commType = Command.WAITID;
                    break;
            case 9: command = "$del c"+counterNumCombo.getSelectedItem().toString()+"\r";
                    commType = Command.DELCOUNTERID;
                    break;
            default: command = unescapeString(textField.getText());
                    if (!command.startsWith("@")) command = command.concat("\r");
                    interrupt = comInterruptCheck3.isSelected();
                    break;
        }

        if (showDialog && servPassUnknown > 0){
            if (servPassUnknown != indices.length){
                MainWindow.unsavedLabel.setText(MainWindow.language[241] + " " + servPassUnknown + " " +
                                                MainWindow.language[242]);
                MainWindow.notSavedPanel.setVisible(true);
                MainWindow.notEnterRadio.setSelected(true);
                MainWindow.inputField.setText("");
                MainWindow.inputField.setEnabled(false);
                MainWindow.remBox.setEnabled(false);
                MainWindow.remBox.setSelected(false);
                MainWindow.inputDialog.setPreferredSize(new Dimension(500, 265));
                MainWindow.inputDialog.setSize(MainWindow.inputDialog.getPreferredSize());
            }
            else{
                MainWindow.notSavedPanel.setVisible(false);
                MainWindow.enterRadio.setSelected(true);
                MainWindow.inputField.setEnabled(true);
                MainWindow.remBox.setEnabled(true);
                MainWindow.inputDialog.setPreferredSize(new Dimension(500, 170));
                MainWindow.inputDialog.setSize(MainWindow.inputDialog.getPreferredSize());
            }

            String pass = MainWindow.showInput(MainWindow.language[218]);
            if (((InputDialog)MainWindow.inputDialog).getCancel())
                return;
            else{
                int i=0;
                if (MainWindow.enterRadio.isSelected()){
                    String[] tmpServiceUids = new String[servPassUnknown];
                    for (int j=0; j<indices.length; j++){
                        if (identifiers.get(j)[1] == null){
                            identifiers.get(j)[1] = pass;
                            tmpServiceUids[i] = identifiers.get(j)[0];
                            i++;
                        }
                    }
                    if (MainWindow.remBox.isSelected())
                        ParseFiles.rememberServicePass(tmpServiceUids, pass);
                }
                else{
                    for (Iterator it = identifiers.iterator(); it.hasNext();){
                        if (((String[])it.next())[1] == null)
                            it.remove();
                    }
                }
            }
        }

        try {
            DBHelper.sendCommandToDevs(identifiers, command.getBytes("UTF-8"), commType, interrupt, showDialog);
        } catch (UnsupportedEncodingException ex) {
            DBHelper.sendCommandToDevs(identifiers, command.getBytes(), commType, interrupt, showDialog);
        }

        
    }//GEN-LAST:event_onSendCommand

    private void onCancel(ActionEvent evt) {//GEN-FIRST:event_onCancel
        this.setVisible(false);
    }//GEN-LAST:event_onCancel

    private void onComponentShown(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_onComponentShown
    }//GEN-LAST:event_onComponentShown

    private void onGpioTypeChanged(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onGpioTypeChanged
        if (gpioTypeCombo.getSelectedIndex() == 0){
            gpioNumLab.setText(MainWindow.language[335]);
            gpioNumCombo.setEnabled(true);
        }
        else{
            gpioNumLab.setText(MainWindow.language[336]);
            gpioNumCombo.setSelectedIndex(0);
            gpioNumCombo.setEnabled(false);
        }
    }//GEN-LAST:event_onGpioTypeChanged

    private void onCommandTypeChanged(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onCommandTypeChanged
        CardLayout cl = (CardLayout)(cards.getLayout());
        if (commandTypeCombo.getSelectedIndex() == 0)
            cl.show(cards, "card2");
        else if (commandTypeCombo.getSelectedIndex() == 1)
            cl.show(cards, "card3");
        else if (commandTypeCombo.getSelectedIndex() == 2)
            cl.show(cards, "card4");
        else if (commandTypeCombo.getSelectedIndex() == 3)
            cl.show(cards, "card5");
        else if (commandTypeCombo.getSelectedIndex() == 4)
            cl.show(cards, "card6");
        else if (commandTypeCombo.getSelectedIndex() == 5 ||
                 commandTypeCombo.getSelectedIndex() == 6 ||
                 commandTypeCombo.getSelectedIndex() == 7)
            cl.show(cards, "card7");
        else if (commandTypeCombo.getSelectedIndex() == 8)
            cl.show(cards, "card8");
        else if (commandTypeCombo.getSelectedIndex() == 9)
            cl.show(cards, "card9");
    }//GEN-LAST:event_onCommandTypeChanged

    
    public class DisabledComboBoxModel extends DefaultComboBoxModel{

      public DisabledComboBoxModel(String[] items) {
         for(String item : items) {
             addElement(item);
         }
      }

      @Override
      public void setSelectedItem(Object anObject) {
          if(anObject != null) {
              if(disabledCommands == null || (!disabledCommands.contains(anObject.toString()))) {
                  super.setSelectedItem(anObject);
              }
          } else {
              super.setSelectedItem(anObject);
          }
      }
    }

    private void onCounterNumChanged(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onCounterNumChanged
    }//GEN-LAST:event_onCounterNumChanged

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel cards;
    private javax.swing.JButton commandCancelButton;
    private javax.swing.JLabel commandLab;
    private javax.swing.JComboBox commandTypeCombo;
    private javax.swing.JCheckBox comInterruptCheck;
    private javax.swing.JCheckBox comInterruptCheck1;
    private javax.swing.JCheckBox comInterruptCheck2;
    private javax.swing.JCheckBox comInterruptCheck3;
    private javax.swing.JComboBox comNumberCombo;
    private javax.swing.JLabel comNumberLab;
    private javax.swing.JLabel counterNumLab;
    private javax.swing.JComboBox counterNumCombo;
    private javax.swing.JPanel counterPanel;
    private javax.swing.JPanel csqPanel;
    private javax.swing.JPanel gpiPanel;
    private javax.swing.JComboBox gpiTypeCombo;
    private javax.swing.JLabel gpiTypeLab;
    private javax.swing.JComboBox gpioNumCombo;
    private javax.swing.JLabel gpioNumLab;
    private javax.swing.JPanel gpioPanel;
    private javax.swing.JComboBox gpioTypeCombo;
    private javax.swing.JLabel gpioTypeLab;
    private javax.swing.JLabel hexHint;
    private javax.swing.JPanel inputPanel;
    private javax.swing.JPanel iprPanel;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JButton sendCommand;
    private javax.swing.JComboBox simCombo;
    private javax.swing.JLabel simLab;
    private javax.swing.JPanel simPanel;
    private javax.swing.JComboBox speedCombo;
    private javax.swing.JLabel speedLab;
    private javax.swing.JComboBox stateCombo;
    private javax.swing.JLabel stateLab;
    private javax.swing.JTextField textField;
    private javax.swing.JLabel textLab;
    private javax.swing.JPanel waitPanel;
    // End of variables declaration//GEN-END:variables
    
}
