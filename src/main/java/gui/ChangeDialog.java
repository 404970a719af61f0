/*
 * A modal-capable Swing dialog that edits one device picked in the main window's device table and
 * saves the result through DBHelper.editDevice. When the dialog is shown, its fields are filled
 * from the selected table row and from the Device held by DeviceTableModel. A device addressed as
 * "host:port" opens in IP mode with text fields. Any other address opens in COM mode, with a combo
 * box fed by the static setComPairs, which may be called before or after the dialog is shown.
 * onSave validates the input, rebuilds a Device from the fields plus several values read back from
 * the table row, hides the dialog and stores the device.
 */
package gui;

import channelserver.Device;

import clientapp.DBHelper;
import clientapp.DeviceTableModel;
import clientapp.MainWindow;
import clientapp.SetAddress;
import clientapp.Validation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import ui.ColorArrowUI;
import ui.GradientButton;
import ui.IndentedRenderer;
import ui.RoundAreaUI;
import ui.RoundBorder;
import ui.RoundFieldUI;

/**
 * Окно модификации данных устройства
 */
public class ChangeDialog extends JDialog {

    private JTextField ipField1;
    private JTextField phone2TextField1;
    /**
     * Static, so every dialog instance shares one combo box, and setComPairs reaches it without an
     * instance reference. The combo box is rebuilt by each initComponents call.
     */
    private static JComboBox comBox;
    /**
     * The latest list of COM entries in "a (b)" form. It is written by setComPairs and read on the
     * event thread by onComModeSelected and onComponentShown, which is why the field is volatile.
     * It stays null until the first setComPairs call.
     */
    public static volatile String[] comPairs;
    /**
     * A device's current COM address, saved while comPairs is still null. The next setComPairs
     * call puts it at index 0 of the new list and sets the field back to null, so it is used at
     * most once.
     */
    private static String pendingPair = null;
    private JTextField passField;
    private JLabel jLabel9, phoneIc, phoneIc1, jLabel7;
    private JLabel phone1Label1;
    private JButton saveButton1, cancelButton1;
    private JTextField portField1;
    private JLabel jLabel6;
    private JPanel changeLabsPanel, jPanel9;
    private JLabel groupLabel1;
    private JTextField imeiField1;
    private JLabel phone2Label1;
    private JTextField phone1TextField1;
    private JCheckBox passCheck;
    private JLabel pLabel;
    private JTextArea descriptionArea1;
    public static JRadioButton jRadioButton4;
    private JRadioButton jRadioButton3;
    private ButtonGroup buttonGroup1;
    /**
     * callbackCheck records the device's callback flag. When it is set, onSave accepts only
     * certain combinations of the two phone fields.
     */
    private JCheckBox includeInDel2, callbackCheck;

    /**
     * Turns a flat int array of pairs into combo entries and publishes them. Index 2k becomes the
     * leading number and index 2k+1 the bracketed one, so {5, 7, 9, 2} gives "5 (7)" and "9 (2)".
     * The array is expected to have an even length. The Swing updates are queued with invokeLater,
     * so this method can be called from any thread, but comBox must already exist when the queued
     * tasks run.
     */
    public static void setComPairs(int[] compairs) {
        final String[] pairs = new String[compairs.length / 2];
        for (int i = 0; i < compairs.length; i = i + 2) {
            // This "a (b)" format is what onSave parses back. It splits on the space, takes the
            // first part as the address, and reads the port from between "(" and ")".
            pairs[i / 2] = String.valueOf(compairs[i]).concat(" (").concat(String.valueOf(compairs[i + 1])).concat(")");
        }
        comPairs = pairs;
        // With no pending address, the combo boxes simply get the new list. The main window's copy
        // is updated only while it is visible.
        if (pendingPair == null) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    comBox.setModel(new DefaultComboBoxModel(pairs));
                    if (MainWindow.virtComBox.isVisible()) {
                        MainWindow.virtComBox.setModel(new DefaultComboBoxModel(pairs));
                    }
                }
            });
        } else {
            // Shifts the fresh entries one place so the device's current COM address stays first.
            // For example, pending "3 (4)" with pairs ["5 (7)"] gives ["3 (4)", "5 (7)"].
            final String[] withPending = new String[pairs.length + 1];
            System.arraycopy(pairs, 0, withPending, 1, pairs.length);
            withPending[0] = pendingPair;
            // Cleared here, before the queued task runs. The task captures withPending, so it does
            // not need the field, and a later call will not prepend the same address again.
            pendingPair = null;
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    comBox.setModel(new DefaultComboBoxModel(withPending));
                    if (MainWindow.virtComBox.isVisible()) {
                        MainWindow.virtComBox.setModel(new DefaultComboBoxModel(withPending));
                    }
                }
            });
        }
        // Enabling is queued after the model update, so both combo boxes become usable only once
        // their list has been replaced.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                comBox.setEnabled(true);
                MainWindow.virtComBox.setEnabled(true);
            }
        });
    }

    /**
     * Builds every component and its layout right away. The fields stay empty until the dialog is
     * shown and onComponentShown fills them from the selected row.
     */
    public ChangeDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    /**
     * Creates and places all widgets. jPanel9 uses absolute positioning, while the label column
     * and the content pane use GroupLayout. All visible text is taken from MainWindow.language,
     * and setLanguage later applies the same indices.
     */
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();

        /**
         * Панель окна модификации данных устройства
         */
        jPanel9 = new JPanel();
        /**
         * Метка для поля: "IMEI устройства"
         */
        jLabel6 = new JLabel();
        /**
         * Поле IMEI устройства, только для чтения
         */
        imeiField1 =  new JTextField();
        /**
         * В текстовое поле вводится номер порта
         */
        portField1 =  new JTextField();
        /**
         * Сохранить данные и закрыть форму
         */
        saveButton1 = new GradientButton(MainWindow.language[210], null, new Color(0xef, 0xef, 0xef), new Color(0xca, 0xca, 0xca), true);
        /**
         * Выйти из окна, не изменяя данные
         */
        cancelButton1 = new GradientButton(MainWindow.language[1], null, new Color(0xef, 0xef, 0xef), new Color(0xca, 0xca, 0xca), true);
        /**
         * В поле вводится адрес устройства
         */
        ipField1 = new JTextField();
        /**
         * Выпадающий список доступных COM-портов. Показываем только когда COM выбран,
         * заполняется методом setComPairs()
         */
        comBox = new JComboBox();

        /**
         * Метка для группы переключателей типа адреса
         */
        groupLabel1 = new JLabel();
        /**
         * Выбор Тип-адреса
         */
        jRadioButton3 = new JRadioButton();
        /**
         * Выбор Тип-адреса
         */
        jRadioButton4 = new JRadioButton();
        /**
         * Основной номер телефона устройства
         */
        phone1TextField1 = new JTextField();
        /**
         * В поле выводится пароль
         */
        passField = new JTextField();
        /**
         * В поле выводится описание устройства.
         */
        descriptionArea1 = new JTextArea();
        /**
         * Метка для поля порта
         */
        pLabel = new JLabel();
        /**
         * Дополнительный номер телефона или OTAP для устройства TC65
         */
        phone2TextField1 = new JTextField();

        
        /**
         * Панель с метками полей
         */
        changeLabsPanel = new JPanel();
        /**
         * Метка для поля: Номер телефона или URL\IP-адрес
         */
        jLabel9 = new JLabel();
        /**
         * Метка для поля: Описание устройства
         */
        jLabel7 = new JLabel();
        /**
         * Метка для поля: Основной номер телефона
         */
        phone1Label1 = new JLabel();
        /**
         * Иконка основного номера телефона
         */
        phoneIc = new JLabel();
        /**
         * Метка для поля: Дополнительный номер телефона
         */
        phone2Label1 = new JLabel();
        /**
         * Иконка дополнительного номера телефона
         */
        phoneIc1 = new JLabel();
        /**
         * Флажок: вкл\откл поле пароля устройства
         */
        passCheck = new JCheckBox();
        /**
         * Флажок: включить устройство в рассылку
         */
        includeInDel2 = new JCheckBox();
        callbackCheck = new JCheckBox();

        // Index 34 is the title. setLanguage reuses the same index, so the two places must be
        // changed together.
        setTitle(MainWindow.language[34]);
        setMaximumSize(new Dimension(500, 505));
        setPreferredSize(new Dimension(500,550));
        setResizable(false);
        // The dialog reloads its data every time it becomes visible, not only once when it is
        // built. This is what lets one instance be reused for different selected rows.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                onComponentShown(evt);
            }
        });

        jPanel9.setBackground(new Color(242, 245, 236));
        jPanel9.setPreferredSize(new Dimension(500, 460));
        // A null layout means each child needs its own setBounds call. Components without bounds
        // would not be displayed.
        jPanel9.setLayout(null);

        jLabel6.setFont(new Font("Arial", 1, 13));
        jLabel6.setForeground(new Color(88, 99, 105));
        jLabel6.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel6.setText(MainWindow.language[22]);
        jPanel9.add(jLabel6);
        jLabel6.setBounds(45, 21, 70, 15);

        // The IMEI cannot be edited because onSave uses it as the key to look up the stored Device
        // and its timetable.
        imeiField1.setEditable(false);
        imeiField1.setFont(new Font("Arial", 1, 13));
        imeiField1.setForeground(new Color(88, 99, 105));
        imeiField1.setDisabledTextColor(new Color(150, 150, 150));
        imeiField1.setPreferredSize(new Dimension(163, 21));
        imeiField1.setUI(new RoundFieldUI());
        imeiField1.setBorder(BorderFactory.createCompoundBorder(new RoundBorder(), BorderFactory.createEmptyBorder(1, 5, 1, 1)));
        jPanel9.add(imeiField1);
        imeiField1.setBounds(130, 18, 178, 21);

        portField1.setFont(new java.awt.Font("Arial", 0, 13));
        portField1.setForeground(new Color(88, 99, 105));
        portField1.setText("");
        portField1.setPreferredSize(new Dimension(120, 21));
        portField1.setUI(new RoundFieldUI());
        portField1.setBorder(BorderFactory.createCompoundBorder(new RoundBorder(), BorderFactory.createEmptyBorder(1, 5, 1, 1)));
        jPanel9.add(portField1);
        // The port field sits to the right of the address field and is shown only in IP mode.
        portField1.setBounds(369, 119, 91, 21);

        saveButton1.setFont(new java.awt.Font("Arial", 1, 12));
        saveButton1.setForeground(new java.awt.Color(70, 68, 68));
        saveButton1.setText(MainWindow.language[210]);
        saveButton1.setPreferredSize(new java.awt.Dimension(120, 25));
        saveButton1.setBorder(BorderFactory.createCompoundBorder(new RoundBorder(), BorderFactory.createEmptyBorder(1, 5, 1, 5)));
        
        // Saving runs onSave, which may return early on a validation error and leave the dialog
        // open.
        saveButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                onSave(actionEvent);
            }
        });
        jPanel9.add(saveButton1);
        saveButton1.setBounds(80, 470, 120, 25);

        cancelButton1.setFont(new java.awt.Font("Arial", 1, 12));
        cancelButton1.setForeground(new java.awt.Color(70, 68, 68));
        cancelButton1.setText(MainWindow.language[1]);
        cancelButton1.setPreferredSize(new java.awt.Dimension(120, 25));
        cancelButton1.setBorder(BorderFactory.createCompoundBorder(new RoundBorder(), BorderFactory.createEmptyBorder(1, 5, 1, 5)));
        cancelButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                onCancel(actionEvent);
            }
        });
        jPanel9.add(cancelButton1);
        cancelButton1.setBounds(290, 470, 120, 25);

        ipField1.setText("");
        ipField1.setFont(new java.awt.Font("Arial", 0, 13));
        ipField1.setForeground(new Color(88, 99, 105));
        ipField1.setPreferredSize(new Dimension(120, 21));
        ipField1.setUI(new RoundFieldUI());
        ipField1.setBorder(BorderFactory.createCompoundBorder(new RoundBorder(), BorderFactory.createEmptyBorder(1, 5, 1, 1)));
        jPanel9.add(ipField1);
        // ipField1 and comBox have the same bounds. The mode handlers always show one of them and
        // hide the other.
        ipField1.setBounds(153, 119, 120, 21);

        comBox.setFont(new java.awt.Font("Arial", 0, 13));
        comBox.setForeground(new java.awt.Color(88, 99, 105));
        // The combo box starts empty and hidden. Entries come later from setComPairs or the mode
        // handlers.
        comBox.setModel(new DefaultComboBoxModel(new String[]{}));
        comBox.setVisible(false);
        comBox.setUI(ColorArrowUI.createUI(comBox));
        comBox.setBorder(new RoundBorder());
        comBox.setRenderer(new IndentedRenderer(false));
        jPanel9.add(comBox);
        comBox.setBounds(153, 119, 120, 21);

        groupLabel1.setFont(new Font("Arial", 1, 13));
        groupLabel1.setForeground(new Color(88, 99, 105));
        groupLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
        groupLabel1.setText(MainWindow.language[24]);
        jPanel9.add(groupLabel1);
        groupLabel1.setBounds(16, 61, 128, 15);

        jRadioButton3.setBackground(new Color(242, 245, 236));
        // Both address-type buttons share one ButtonGroup, so only one can be selected. onSave
        // treats a selected jRadioButton3 as IP mode and anything else as COM mode.
        buttonGroup1.add(jRadioButton3);
        jRadioButton3.setFont(new Font("Arial", 1, 13));
        jRadioButton3.setForeground(new Color(88, 99, 105));
        jRadioButton3.setText(MainWindow.language[35]);
        jRadioButton3.setIcon(MainWindow.radio);
        jRadioButton3.setSelectedIcon(MainWindow.radioChecked);
        // Selecting IP mode reloads the address and port from the table row and throws away
        // anything typed in those fields.
        jRadioButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                onIpModeSelected(actionEvent);
            }
        });
        jPanel9.add(jRadioButton3);
        jRadioButton3.setBounds(159, 57, 72, 23);

        jRadioButton4.setBackground(new Color(242, 245, 236));
        buttonGroup1.add(jRadioButton4);
        jRadioButton4.setFont(new Font("Arial", 1, 13));
        jRadioButton4.setForeground(new Color(88, 99, 105));
        jRadioButton4.setText(MainWindow.language[36]);
        jRadioButton4.setIcon(MainWindow.radio);
        jRadioButton4.setSelectedIcon(MainWindow.radioChecked);
        // Selecting COM mode hides the text fields and fills the combo box, keeping the device's
        // current COM address first when it has one.
        jRadioButton4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                onComModeSelected(actionEvent);
            }
        });
        jPanel9.add(jRadioButton4);
        jRadioButton4.setBounds(159, 83, 72, 23);

        phone1TextField1.setFont(new Font("Arial", 0, 13));
        phone1TextField1.setForeground(new Color(88, 99, 105));
        phone1TextField1.setPreferredSize(new Dimension(142, 21));
        phone1TextField1.setUI(new RoundFieldUI());
        phone1TextField1.setBorder(BorderFactory.createCompoundBorder(new RoundBorder(), BorderFactory.createEmptyBorder(1, 5, 1, 1)));
        jPanel9.add(phone1TextField1);
        phone1TextField1.setBounds(150, 247, 142, 21);

        passField.setFont(new java.awt.Font("Arial", 0, 13));
        passField.setForeground(new java.awt.Color(88, 99, 105));
        passField.setText("");
        passField.setDisabledTextColor(new Color(150, 150, 150));
        passField.setPreferredSize(new java.awt.Dimension(174, 21));
        passField.setUI(new RoundFieldUI());
        passField.setBorder(BorderFactory.createCompoundBorder(new RoundBorder(), BorderFactory.createEmptyBorder(1, 5, 1, 5)));
        // The password field starts disabled and is enabled only through passCheck, in
        // onPassToggled.
        passField.setEnabled(false);
        jPanel9.add(passField);
        passField.setBounds(229, 349, 174, 21);

        descriptionArea1.setColumns(20);
        descriptionArea1.setFont(new java.awt.Font("Arial", 0, 13));
        descriptionArea1.setForeground(new java.awt.Color(88, 99, 105));
        descriptionArea1.setRows(5);
        descriptionArea1.setWrapStyleWord(true);
        descriptionArea1.setPreferredSize(new java.awt.Dimension(307, 79));
        descriptionArea1.setUI(new RoundAreaUI());
        descriptionArea1.setBorder(BorderFactory.createCompoundBorder(new RoundBorder(), BorderFactory.createEmptyBorder(5, 5, 1, 5)));
        // With line wrap and word wrap on, long descriptions stay inside the fixed 307x79 bounds.
        // onSave still cuts the text down to 100 characters.
        descriptionArea1.setLineWrap(true);
        jPanel9.add(descriptionArea1);
        descriptionArea1.setBounds(153, 153, 307, 79);

        pLabel.setFont(new Font("Arial", 1, 13));
        pLabel.setForeground(new Color(88, 99, 105));
        pLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        pLabel.setText(MainWindow.language[25]);
        jPanel9.add(pLabel);
        pLabel.setBounds(304, 122, 55, 15);

        phone2TextField1.setFont(new java.awt.Font("Arial", 0, 13));
        phone2TextField1.setForeground(new java.awt.Color(88, 99, 105));
        phone2TextField1.setPreferredSize(new java.awt.Dimension(142, 21));
        phone2TextField1.setUI(new RoundFieldUI());
        phone2TextField1.setBorder(BorderFactory.createCompoundBorder(new RoundBorder(), BorderFactory.createEmptyBorder(1, 5, 1, 1)));
        // The listener calls onPhone2Action, which has an empty body, so pressing Enter in this
        // field has no effect.
        phone2TextField1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onPhone2Action(evt);
            }
        });
        jPanel9.add(phone2TextField1);
        phone2TextField1.setBounds(150, 296, 142, 21);

        changeLabsPanel.setBackground(new Color(242, 245, 236));
        changeLabsPanel.setPreferredSize(new Dimension(130, 267));

        jLabel9.setFont(new Font("Arial", 1, 13));
        jLabel9.setForeground(new Color(88, 99, 105));
        jLabel9.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel9.setText(MainWindow.language[37]);

        jLabel7.setFont(new Font("Arial", 1, 13));
        jLabel7.setForeground(new Color(88, 99, 105));
        jLabel7.setHorizontalAlignment(SwingConstants.RIGHT);
        // The HTML wrapper lets the label break over several lines while staying right-aligned.
        jLabel7.setText("<html><div align=\"right\">" + MainWindow.language[23] + "</div></html>");
        jLabel7.setVerticalAlignment(SwingConstants.TOP);
        
        phone1Label1.setFont(new Font("Arial", 1, 13));
        phone1Label1.setForeground(new Color(88, 99, 105));
        phone1Label1.setHorizontalAlignment(SwingConstants.RIGHT);
        phone1Label1.setText("<html><div align=\"right\">" + MainWindow.language[211] + "</div></html>");

        // The icon is loaded by relative path, so it appears only if "pic/phonew.png" can be found
        // from the working directory.
        phoneIc.setIcon(new ImageIcon("pic/phonew.png"));
        phoneIc.setText(null);
        phoneIc.setPreferredSize(new java.awt.Dimension(19, 39));
        
        phone2Label1.setFont(new java.awt.Font("Arial", 1, 13));
        phone2Label1.setForeground(new java.awt.Color(88, 99, 105));
        phone2Label1.setHorizontalAlignment(SwingConstants.RIGHT);
        phone2Label1.setText("<html><div align=\"right\">" + MainWindow.language[212] + "<div></html>");

        phoneIc1.setText(null);
        phoneIc1.setIcon(new ImageIcon("pic/phonew.png"));
        phoneIc1.setPreferredSize(new Dimension(19, 39));

        // The labels in the left column are placed by GroupLayout, not absolutely. The vertical
        // gaps (18, 45, 10) line each label up roughly with its field in jPanel9.
        GroupLayout changeLabsPanelLayout = new GroupLayout(changeLabsPanel);changeLabsPanel.setLayout(changeLabsPanelLayout);
        changeLabsPanelLayout.setHorizontalGroup(
            changeLabsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(changeLabsPanelLayout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addGroup(changeLabsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel9, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabel7, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(changeLabsPanelLayout.createSequentialGroup()
                        .addGroup(changeLabsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(phoneIc1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(phoneIc, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(changeLabsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(phone1Label1, GroupLayout.DEFAULT_SIZE, 105, Short.MAX_VALUE)
                            .addComponent(phone2Label1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))))
        );
        // Each phone icon and its label share a baseline group, so each icon lines up with the
        // label it belongs to.
        changeLabsPanelLayout.setVerticalGroup(
            changeLabsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(changeLabsPanelLayout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(jLabel9)
                .addGap(18, 18, 18)
                .addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                .addGap(45, 45, 45)
                .addGroup(changeLabsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(phone1Label1)
                    .addComponent(phoneIc, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(10, 10, 10)
                .addGroup(changeLabsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(phoneIc1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(phone2Label1))
                .addGap(0, 0, 0))
        );

        jPanel9.add(changeLabsPanel);
        // The label panel starts at y=119, the same row as the address field, so its first label
        // sits beside the address input.
        changeLabsPanel.setBounds(10, 119, 130, 220);

        passCheck.setFont(new java.awt.Font("Arial", 1, 13));
        passCheck.setForeground(new java.awt.Color(88, 99, 105));
        passCheck.setText("<html><div align=\"right\">" + MainWindow.language[181] + "</div></html>");
        // The checkbox is drawn with icons from MainWindow instead of the look-and-feel defaults,
        // so it matches the radio buttons.
        passCheck.setDisabledIcon(new ImageIcon("pic/uncheckDis.png"));
        passCheck.setOpaque(false);
        passCheck.setIcon(MainWindow.unchecked);
        passCheck.setSelectedIcon(MainWindow.checked);
        passCheck.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onPassToggled(evt);
            }
        });
        jPanel9.add(passCheck);
        passCheck.setBounds(53, 341, 166, 36);

        includeInDel2.setFont(new java.awt.Font("Arial", 1, 13));
        includeInDel2.setForeground(new java.awt.Color(88, 99, 105));
        includeInDel2.setText(MainWindow.language[257]);
        includeInDel2.setDisabledIcon(new ImageIcon("pic/uncheckDis.png"));
        includeInDel2.setOpaque(false);
        includeInDel2.setIcon(new ImageIcon("pic/uncheck.png"));
        includeInDel2.setSelectedIcon(new ImageIcon("pic/check.png"));
        jPanel9.add(includeInDel2);
        includeInDel2.setBounds(53, 390, 200, 23);

        callbackCheck.setFont(new java.awt.Font("Arial", 1, 13));
        callbackCheck.setForeground(new java.awt.Color(88, 99, 105));
        callbackCheck.setText(MainWindow.language[399]);
        callbackCheck.setOpaque(false);
        callbackCheck.setIcon(new ImageIcon("pic/uncheck.png"));
        callbackCheck.setSelectedIcon(new ImageIcon("pic/check.png"));
        jPanel9.add(callbackCheck);
        callbackCheck.setBounds(53, 425, 260, 23);


        // The content pane holds only jPanel9, laid out through GroupLayout. pack() then sizes the
        // dialog from these groups.
        GroupLayout layout = new GroupLayout(getContentPane());getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(jPanel9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jPanel9, GroupLayout.PREFERRED_SIZE, 577, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, Short.MAX_VALUE))
        );
        pack();
    }

    /**
     * Нажата кнопка сохранения данных. Проверка данных на валидность. Если данные некорректны - красим поле в красный. После сохранения данных окно закрывается
     * @param evt 
     */
    private void onSave(ActionEvent evt) {
        String imei = imeiField1.getText().trim();
        // Single quotes are removed before saving, and then the text is cut to at most 100
        // characters.
        String devDescription = descriptionArea1.getText().trim().replace("'", "");
        if(devDescription.length()>100) 
            devDescription = devDescription.substring(0, 100);
        String url = ipField1.getText().trim();
        String portNumber = portField1.getText().trim();
        String passwd = passField.getText().trim();
        // IP mode is chosen only by jRadioButton3. In COM mode the address and port come from the
        // combo box instead of the text fields.
        boolean netmode = false;
        if (jRadioButton3.isSelected()) {
            netmode = true;
        }
        String phone1 = phone1TextField1.getText();
        String phone2 = phone2TextField1.getText();
        // Every marker is reset before checking, so a field marked invalid in an earlier attempt
        // stops looking invalid once it is fixed.
        MainWindow.showValid(ipField1, true);
        MainWindow.showValid(portField1, true);
        MainWindow.showValid(phone1TextField1, true);
        MainWindow.showValid(phone2TextField1, true);
        MainWindow.showValid(passField, true);
        MainWindow.showValid(comBox, true);
        MainWindow.showValid(callbackCheck, true);
        // This check runs only in IP mode. In COM mode the phone and password fields are not
        // validated here, and only the callback check below applies to them.
        if (netmode && (!Validation.isIP(url, true) || !Validation.isPort(portNumber, true) || !Validation.isPhone(phone1, true) || !Validation.isPhone(phone2, true) || !Validation.isPassword(passwd, true))) {
            if (!Validation.isIP(url, true)) {
                MainWindow.showValid(ipField1, false);
            }
            // Reads portField1 again instead of portNumber. The value is not trimmed here, unlike
            // in the combined check above.
            if (!Validation.isPort(portField1.getText(), true)) {
                MainWindow.showValid(portField1, false);
            }
            if (!Validation.isPhone(phone1, true)) {
                MainWindow.showValid(phone1TextField1, false);
            }
            if (!Validation.isPhone(phone2, true)) {
                MainWindow.showValid(phone2TextField1, false);
            }
            if (!Validation.isPassword(passwd, true)) {
                MainWindow.showValid(passField, false);
            }
            // The dialog stays open and nothing is saved. Every failing field stays marked.
            return;
        }
        // With callback on, the save goes through only if one of two phone combinations passes.
        // One is phone1 checked by isPhone with false and phone2 with true. The other is phone1
        // with true and phone2 with false. When both fail, both phone fields and the checkbox are
        // marked.
        if (callbackCheck.isSelected() 
            &&
            (!Validation.isPhone(phone1, false) || !Validation.isPhone(phone2, true)) 
            &&
            (!Validation.isPhone(phone1, true) || !Validation.isPhone(phone2, false))){
            MainWindow.showValid(phone1TextField1, false);
            MainWindow.showValid(phone2TextField1, false);
            MainWindow.showValid(callbackCheck, false);
            return;
        }
        int port;
        if (netmode) {
            try {
                // A port that does not parse becomes 0, and checkAvailable then decides whether
                // that is allowed. Validation.isPort has already run on the same text by this
                // point.
                port = Integer.parseInt(portNumber);
            } catch (NumberFormatException e) {
                port = 0;
            }
            // If SetAddress rejects the address, port and IMEI combination, an error message is
            // shown and the dialog stays open.
            if (!SetAddress.checkAvailable(url, port, imei)) {
                MainWindow.showError(MainWindow.language[21], MainWindow.language[12]);
                return;
            }
        } else {
            // A COM-mode save needs a selected entry. The combo box can be empty if setComPairs
            // has not run yet and the device had no COM address.
            Object val = comBox.getModel().getSelectedItem();
            if (val == null) {
                MainWindow.showValid(comBox, false);
                return;
            }
            // Parses the "a (b)" form. For example, "5 (7)" gives url "5" and port 7. An entry
            // without a space and a bracketed number would throw here.
            String s[] = val.toString().split(" ");
            url = s[0];
            port = Integer.valueOf(s[1].substring(1, s[1].indexOf(")")));
        }
        boolean isTC65 = false;
        // Values are read from the model row, so sorting or filtering the table view does not
        // change which device they come from.
        int row = MainWindow.devicesTable.convertRowIndexToModel(MainWindow.devicesTable.getSelectedRow());
        if (MainWindow.devicesTable.getModel().getValueAt(row, DeviceTableModel.devTypeColumn).toString().equals(MainWindow.language[189])) {
            isTC65 = true;
        }
        // The device type and timetable are taken from the stored Device, not from the fields, so
        // they stay the same.
        String devType = ((DeviceTableModel) MainWindow.devicesTable.getModel()).getDevice(imei).getDevType();
        String interf = MainWindow.devicesTable.getModel().getValueAt(row, DeviceTableModel.intColumn).toString();
        // The dialog is hidden before the database write, so editDevice runs after the dialog has
        // closed.
        setVisible(false);
        String otap = "";
        // For this device kind the second phone field holds the OTAP value instead, so it is saved
        // as otap and phone2 is cleared.
        if (isTC65) {
            otap = phone2TextField1.getText().trim();
            phone2 = "";
        }
        // The delivery flag comes from the checkbox only. onComponentShown sets that checkbox from
        // the table row.
        boolean delivery = includeInDel2.isSelected();
        // includeInDel2 is passed as delivery. The password checkbox state goes as the
        // separate last argument.
        DBHelper.editDevice(new Device(imei, url, devDescription, 0, port, netmode, 0, true,
                phone1, phone2, otap, ((DeviceTableModel) MainWindow.devicesTable.getModel()).getDevice(imei).getTimetable(), passwd, isTC65, false,
                null, delivery, 0, interf, "-", MainWindow.devicesTable.getModel().getValueAt(row, DeviceTableModel.protColumn).toString(), devType, callbackCheck.isSelected()), passCheck.isSelected());
    }

    /**
     * Hides the dialog without saving. Edits stay in the fields until the next show replaces them.
     */
    private void onCancel(ActionEvent evt) {
        setVisible(false);
    }

    /**
     * Когда нажата кнопка - ip\Адрес, устанавливаем порт и ip-адрес из исходного поля
     * @param evt
     */
    private void onIpModeSelected(ActionEvent evt) {
        int row = MainWindow.devicesTable.convertRowIndexToModel(MainWindow.devicesTable.getSelectedRow());
        String address = MainWindow.devicesTable.getModel().getValueAt(row, DeviceTableModel.locAddrColumn).toString();
        if (address.indexOf(":") >= 0) {
            ipField1.setText(address.substring(0, address.lastIndexOf(":")));
            portField1.setText(address.substring(address.lastIndexOf(":") + 1, address.length()));
        } else {
            ipField1.setText("");
            portField1.setText("");
        }
        // The label beside the combo box or address field is switched back to the text used in IP
        // mode.
        portField1.setVisible(true);
        ipField1.setVisible(true);
        comBox.setVisible(false);
        pLabel.setVisible(true);
        jLabel9.setText(MainWindow.language[37]);
    }

    /**
     * Fills the combo box for COM mode. A row address without a colon is treated as the device's
     * current COM entry and kept first in the list.
     */
    private void onComModeSelected(ActionEvent evt) {
        int row = MainWindow.devicesTable.convertRowIndexToModel(MainWindow.devicesTable.getSelectedRow());
        portField1.setVisible(false);
        ipField1.setVisible(false);
        // Once the COM list has arrived, the current address is put at index 0 and selected. An
        // address with a colon is an IP address, so the plain list is used.
        if (comPairs != null) {
            if (MainWindow.devicesTable.getModel().getValueAt(row, DeviceTableModel.locAddrColumn).toString().indexOf(":") < 0) {
                String[] withPending = new String[comPairs.length + 1];
                System.arraycopy(comPairs, 0, withPending, 1, comPairs.length);
                withPending[0] = MainWindow.devicesTable.getModel().getValueAt(row, DeviceTableModel.locAddrColumn).toString();
                comBox.setModel(new DefaultComboBoxModel(withPending));
                comBox.setSelectedIndex(0);
            } else {
                comBox.setModel(new DefaultComboBoxModel(comPairs));
            }
        } else {
            // No list yet, so the address is saved in pendingPair, and setComPairs will put it
            // first when the list arrives.
            if (MainWindow.devicesTable.getModel().getValueAt(row, DeviceTableModel.locAddrColumn).toString().indexOf(":") < 0) {
                pendingPair = MainWindow.devicesTable.getModel().getValueAt(row, DeviceTableModel.locAddrColumn).toString();
            }
        }
        // The combo box is shown even if it is still empty. It fills in once setComPairs queues
        // its update.
        comBox.setVisible(true);
        pLabel.setVisible(false);
        jLabel9.setText(MainWindow.language[46]);
    }

    /**
     * Nothing happens when Enter is pressed in the second phone field.
     */
    private void onPhone2Action(java.awt.event.ActionEvent evt) {
    }

	/**
	 * Runs each time the dialog appears and copies the selected row into every field.
	 */
	private void onComponentShown(java.awt.event.ComponentEvent evt) {
        // The combo box marker is reset first, even if the method returns early because the
        // selection is not exactly one row.
        MainWindow.showValid(comBox, true);
        if (MainWindow.devicesTable.getSelectedRows().length != 1) {
            return;
        }
        int row = MainWindow.devicesTable.convertRowIndexToModel(MainWindow.devicesTable.getSelectedRow());
        imeiField1.setText(MainWindow.devicesTable.getModel().getValueAt(row, DeviceTableModel.IMEIcolumn).toString());
        // The IMEI from the table is the key used to look up the full Device object.
        Device dev = ((DeviceTableModel) MainWindow.devicesTable.getModel()).getDevice(imeiField1.getText());
        // For this device kind the second phone row shows the OTAP value, uses a different label,
        // and hides its phone icon.
        if (dev.isTC65()) {
            phoneIc1.setVisible(false);
            phone2Label1.setText("<html><div align=\"right\">" + MainWindow.language[104] + "</div></html>");
            phone2TextField1.setText(dev.getOTAP());
        } else {
            phoneIc1.setVisible(true);
            phone2Label1.setText("<html><div align=\"right\">" + MainWindow.language[212] + "</div></html>");
            phone2TextField1.setText(dev.getPhone2());
        }
        phone1TextField1.setText(dev.getPhone1());
        // The same colon rule as the mode handlers. An address with a colon selects IP mode, and
        // any other address selects COM mode with that address as the first combo entry.
        String address = MainWindow.devicesTable.getModel().getValueAt(row, DeviceTableModel.locAddrColumn).toString();
        if (address.indexOf(":") >= 0) {
            jRadioButton3.setSelected(true);
            portField1.setText(address.substring(address.lastIndexOf(":") + 1, address.length()));
            ipField1.setText(address.substring(0, address.lastIndexOf(":")));
            portField1.setVisible(true);
            portField1.setEditable(true);
            pLabel.setVisible(true);
            jLabel9.setText(MainWindow.language[37]);
            ipField1.setVisible(true);
            comBox.setVisible(false);
        } else {
            jRadioButton4.setSelected(true);
            ipField1.setVisible(false);
            portField1.setVisible(false);
            pLabel.setVisible(false);
            // Array size is one plus the number of known pairs. For example, comPairs ["5 (7)"]
            // with address "3 (4)" gives ["3 (4)", "5 (7)"], with "3 (4)" selected.
            String[] withPending = new String[comPairs == null ? 1 : comPairs.length + 1];
            if (comPairs != null) {
                System.arraycopy(comPairs, 0, withPending, 1, comPairs.length);
                withPending[0] = MainWindow.devicesTable.getModel().getValueAt(row, DeviceTableModel.locAddrColumn).toString();
                comBox.setModel(new DefaultComboBoxModel(withPending));
                comBox.setSelectedIndex(0);
            } else {
                pendingPair = MainWindow.devicesTable.getModel().getValueAt(row, DeviceTableModel.locAddrColumn).toString();
            }
            comBox.setVisible(true);
            jLabel9.setText(MainWindow.language[46]);
        }
        // The description field is filled only when the cell is not null. Otherwise it keeps its
        // earlier text.
        if (MainWindow.devicesTable.getModel().getValueAt(row, DeviceTableModel.descrColumn) != null) {
            descriptionArea1.setText(MainWindow.devicesTable.getModel().getValueAt(row, DeviceTableModel.descrColumn).toString());
        }
        // A non-empty value in column 16 checks the include-in-notifications box.
        if (MainWindow.devicesTable.getModel().getValueAt(row, DeviceTableModel.deliveryColumn) != null
                && !MainWindow.devicesTable.getModel().getValueAt(row, DeviceTableModel.deliveryColumn).toString().isEmpty()) {
            includeInDel2.setSelected(true);
        } else {
            includeInDel2.setSelected(false);
        }
        // The callback box is set from the stored Device, not from the table row.
        callbackCheck.setSelected(dev.getCallback());
        // A password typed for the last device is not carried over to this one.
        passCheck.setSelected(false);
        onPassToggled(null);
    }

	/**
	 * Turning the box off clears and disables the field, so onSave then reads an empty password.
	 */
	private void onPassToggled(ActionEvent evt) {
        if (passCheck.isSelected()) {
            passField.setEnabled(true);
        } else {
            passField.setText("");
            passField.setEnabled(false);
        }
    }

    /**
     * Инициализация элементов интерфейса согласно локализации
     * @param sLanguage
     */
    public void setLanguage(String[] sLanguage) {
        // Applies the same language indices used in initComponents to the title, labels, buttons
        // and checkboxes. This lets the dialog follow a language switch without being rebuilt.
        setTitle(sLanguage[34]);
        jLabel6.setText(sLanguage[22]);
        groupLabel1.setText(sLanguage[24]);
        jRadioButton3.setText(sLanguage[35]);
        jRadioButton4.setText(sLanguage[36]);
        jLabel7.setText("<html><div align=\"right\">"+sLanguage[23]+"</div></html>");
        jLabel9.setText(sLanguage[37]);
        phone1Label1.setText("<html><div align=\"right\">"+sLanguage[211]+"</div></html>");
        phone2Label1.setText("<html><div align=\"right\">"+sLanguage[212]+"</div></html>");
        saveButton1.setText(sLanguage[210]);
        cancelButton1.setText(sLanguage[1]);
        passCheck.setText("<html><div align=\"right\">"+sLanguage[181]+"<div align=\"right\"></html>");
        pLabel.setText(sLanguage[25]);
        includeInDel2.setText(sLanguage[257]);
        callbackCheck.setText(sLanguage[399]);
    }
}
