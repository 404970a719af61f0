package clientapp;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.Date;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.event.TableModelListener;

import jxl.write.WriteException;
import reports.WriteExcel;
import ui.ComboboxRenderer;
import ui.ConfirmDialog;

/**
 * Main window of the client. It also listens for changes to table models, and many of its widgets
 * are static so other classes can reach them.
 */
public class MainWindow extends javax.swing.JFrame implements TableModelListener {

    /* Массив строк интерфейса на разных языках */
    public static String[] language = new String[401];

    /* Список локалей */
    public String[] langs=null; //NOI18N
    /* Пояснения для пунктов списка databitsBox2 */
    String[] parity = null;
    /* Рендерер списков выбора языков */
    private ComboboxRenderer rend;

    /* Формат даты */
    static DateFormat df = DateFormat.getDateInstance();
    private static Thread workerThread;

    /* Диалог выбора файла */
    private javax.swing.JFileChooser WHEREFILECHOOSER;
    /* Чекбоксы поиска по параметрам */
    private javax.swing.JCheckBox addressCheck;
    private static javax.swing.JTextField apnField;
    /* Радиокнопка для всегда открытых устройств */
    private javax.swing.JRadioButton alwaysRadio;
    /* Чекбокс для поиска по CCID */
    private javax.swing.JCheckBox ccidCheck;
    private static javax.swing.JLabel statusLabel;
    private javax.swing.JTabbedPane configPane;
    /* Диалог подтверждения действия */
    public static javax.swing.JDialog confirmDialog;
    private javax.swing.JCheckBox connCheck;
    private javax.swing.JPanel curPanel;
    /* Список бит данных */
    private javax.swing.JComboBox databitsBox2;
    private static javax.swing.JTextField commandField;
    private static javax.swing.JTextField commandTextField;
    private static javax.swing.JTextField balanceField;
    private static javax.swing.JTextField deviceInfoField;
    private static javax.swing.JTextField addressField;
    private javax.swing.JCheckBox descrCheck;
    private javax.swing.JCheckBox devCheck;
    /* Таблица для отображения существующих устройств */
    public static javax.swing.JTable devicesTable;
    /* Кнопка входа */
    javax.swing.JButton enterButton;
    public static javax.swing.JRadioButton enterRadio;
    private static javax.swing.JLabel statusLabel2;
    /* Чекбоксы поиска по разным параметрам */
    private javax.swing.JCheckBox firmCheck;
    /* Поле для ввода порта GenServ */
    private javax.swing.JTextField genServPortField;
    /* Чекбоксы поиска по разным параметрам */
    private javax.swing.JCheckBox imeiCheck;
    public static javax.swing.JPasswordField inputField;
    public static javax.swing.JDialog instantDialog;
    /* Прогресс выполнения действия */
    public static javax.swing.JProgressBar instantProgress;
    private javax.swing.JLabel irzLabel;
    private javax.swing.JLabel irzLabel1;
    private javax.swing.JLabel irzLabel2;
    private javax.swing.JLabel irzLabel3;
    private javax.swing.JLayeredPane jLayeredPane1;
    private javax.swing.JLayeredPane jLayeredPane4;
    /* Прокрутка таблицы устройств */
    public static javax.swing.JScrollPane jScrollPane1;
    /* Прокрутка таблицы новых устройств */
    public static javax.swing.JScrollPane jScrollPane3;
    private static javax.swing.JScrollPane devicesScrollPane;  
    /* Вкладки для разных панелей */
    public static javax.swing.JTabbedPane jTabbedPane1;
    /* Список выбора языка */
    private javax.swing.JComboBox languageBox1;
    /* Чекбокс с принятием лицензии */
    private javax.swing.JCheckBox licenseBox;
    /* Диалог принятия лицензии */
    private static javax.swing.JDialog licenseDialog;
    /* Список языков в диалоге лицензии */
    private javax.swing.JComboBox licenseLangBox;
    /* Кнопка принятия лицензии */
    private javax.swing.JButton licenseOk;
    private static javax.swing.JTextPane licenseText;
    private static javax.swing.JLabel messageLabel;
    /* Лейбл с пояснением к режимам работы */
    private javax.swing.JLabel modeHint;
    /* Поле для ввода IP MySQL */
    private javax.swing.JTextField mySqlIpField;
    /* Поле для ввода порта MySQL */
    private javax.swing.JTextField mySqlPortField;
    /* Поле для ввода имени аккаунта */
    javax.swing.JTextField nameField;
    /* Таблица для отображения новых устройств */
    public static javax.swing.JTable newDevsTable;
    private static javax.swing.JCheckBox afterMinCheck;
    /* Диалог создания аккаунта-оператора */
    private javax.swing.JDialog operCreateDialog;
    /* Чекбоксы поиска по разным параметрам */
    private javax.swing.JCheckBox otapCheck;
    /* Поле для ввода пароля аккаунта */
    javax.swing.JPasswordField passField;
    /* Чекбоксы поиска по разным параметрам */
    private javax.swing.JCheckBox phoneCheck;
    private javax.swing.JLabel radiofidLabel;
    private javax.swing.JLabel radiofidLabel1;
    private javax.swing.JLabel radiofidLabel2;
    private javax.swing.JLabel radiofidLabel3;
    /* Чекбокс использования случайного пароля с GenServ */
    public static javax.swing.JCheckBox randomBox;
    /* Чекбокс запоминания пароля */
    public static javax.swing.JCheckBox remBox;
    private javax.swing.JPanel report1Panel;
    private javax.swing.JPanel report1Panel1;
    private javax.swing.JPanel reportsPanel;
    /* Поля для ввода IP серверов GenServ */
    private javax.swing.JTextField s1IPField1;
    private javax.swing.JTextField s1IPField2;
    private javax.swing.JTextField s1IPField3;
    private javax.swing.JTextField s1rIPField;
    private javax.swing.JTextField s1rIPField1;
    private javax.swing.JLabel s1rIPLab;
    private javax.swing.JLabel s1rIPLab1;
    /* Параметры серверов GenServ */
    private javax.swing.JTextField s1rPortField;
    private javax.swing.JTextField s1rPortField1;
    private javax.swing.JLabel s1rPortLab;
    private javax.swing.JLabel s1rPortLab1;
    private javax.swing.JTextField s2PortField;
    private javax.swing.JTextField s2PortField1;
    private javax.swing.JTextField s2PortField2;
    private javax.swing.JTextField s2PortField3;
    /* Чекбокс запоминания пароля аккаунта */
    javax.swing.JCheckBox saveCheck;
    /* Диалог запоминания пароля */
    private javax.swing.JDialog savePassDialog;
    /* Поле для поиска по параметрам */
    private javax.swing.JTextField searchField;
    /* Диалог настроек поиска */
    private javax.swing.JDialog searchSetDialog;
    /* Радиокнопка 2 и 4 серверов */
    private javax.swing.JRadioButton serv2Radio;
    private javax.swing.JRadioButton serv4Radio;
    /* Чекбокс для поиска по ip сервера */
    private javax.swing.JCheckBox servAddressCheck;
    private static javax.swing.JPanel mainPanel;
    /* Заголовочная часть панели серверов */
    private javax.swing.JPanel servHeaderPanel;
    private javax.swing.JPanel servSetInTab;
    /* Поле для ввода пароля сервера GenServ */
    public static javax.swing.JTextField serverPassField;
    /* Чекбокс для поиска по номеру сим карты */
    private javax.swing.JCheckBox simCheck;
    /* Панели для разных серверов GenServ */
    private javax.swing.JPanel singleServPanel;
    private javax.swing.JPanel singleServPanel1;
    private javax.swing.JPanel singleServPanel2;
    private javax.swing.JPanel singleServPanel3;
    private static javax.swing.JFrame mainFrame;
    private static javax.swing.JPanel contentPanel;
    /* Поле для ввода имени пользователя SQL */
    private javax.swing.JTextField sqlNameField;
    /* Поле для ввода пароля пользователя SQL */
    private javax.swing.JPasswordField sqlPassField;
    /* Подпись "Поддержка" */
    private javax.swing.JLabel support;
    private javax.swing.JLabel support1;
    private javax.swing.JLabel support2;
    private javax.swing.JLabel support3;
    /* Чекбокс для поиска по времени подкл */
    private javax.swing.JCheckBox timeCheck;
    private javax.swing.JRadioButton timetableRadio;
    private javax.swing.JCheckBox useR1Box;
    private javax.swing.JCheckBox useR1Box1;
    /* Метка нормальности данных */
    public static javax.swing.JLabel validDataLabel;

    // End of variables declaration
    /* Производит необходимые действия, когда выбрано использование 4 серверов */
    private void onServ4Selected(ActionEvent evt) {
        updateGenServFields();
        if (serv4Radio.isSelected()) {
            singleServPanel.setVisible(true);
            singleServPanel1.setVisible(true);
            singleServPanel2.setVisible(true);
            singleServPanel3.setVisible(true);
            if (alwaysRadio.isSelected()) {
                // setSelected fires no ActionEvent, so the timetable handler is called directly.
                // That handler never reads its event, so the event's arguments carry no meaning.
                timetableRadio.setSelected(true); onTimetableModeSelected(new ActionEvent("olo", 2, "3"));
            }
            // Four-server mode allows neither always-open mode nor relays. Both relay boxes are
            // unticked before the two updates below, so those updates take their "off" branch and
            // empty the relay fields.
            alwaysRadio.setEnabled(false);
            useR1Box.setEnabled(false);
            useR1Box1.setEnabled(false);
            useR1Box.setSelected(false);
            useR1Box1.setSelected(false);
            // Both calls are needed. useR1Box1 is already disabled here, so this call skips its
            // nested clearing, and only the next call empties the second relay's fields.
            updateServ1RelayFields(evt);
            updateServ2RelayFields(evt);
        }
    }

    /**
     * Очищает поля ввода серверов, переданные в параметрах
     * @param first флаг, что необходимо очистить первый сервер
     * @param second флаг, что необходимо очистить второй сервер
     * @param third флаг, что необходимо очистить третий сервер
     */
    private void clearServerFields(boolean first, boolean second, boolean third) {
        // Only the first server has relay fields; the second and third have just an address and a
        // port.
        if (first) {
            s1IPField1.setText("");
            s2PortField1.setText("");
            s1rIPField1.setText("");
            s1rPortField1.setText("");
        }
        if (second) {
            s1IPField2.setText("");
            s2PortField2.setText("");
        }
        if (third) {
            s1IPField3.setText("");
            s2PortField3.setText("");
        }
    }

    /* Переключение режима работы */
    private void onModeDefaultSelected(java.awt.event.ActionEvent evt) {                                    
        updateGenServFields();
        disableAllTimeFields();
    }

    /**
     * Here the time fields are enabled before setTimetableMode runs. onModeOtherSelected runs them
     * the other way round and ends with the time fields disabled.
     */
    private void onTimetableModeSelected(java.awt.event.ActionEvent evt) {
        updateGenServFields();
        enableAllTimeFields();
        setTimetableMode();
    }                                          

    private void onModeAltSelected(java.awt.event.ActionEvent evt) {
        updateGenServFields();
        enableAllTimeFields();
        setPeriodMode();
    }                                          
    
    private void onModeOtherSelected(java.awt.event.ActionEvent evt) {                                   
        updateGenServFields();
        setTimetableMode();
        disableAllTimeFields();
    }

    /* Производит необходимые действия при переключении типа первого сервера GenServ */
    private void updateServ1RelayFields(ActionEvent evt) {
        updateGenServFields();
        if (useR1Box.isSelected()) {
            s1rIPField.setEnabled(true);
            s1rPortField.setEnabled(true);
            s1rIPLab.setEnabled(true);
            s1rPortLab.setEnabled(true);
            if (serv2Radio.isSelected()) {
                // The second relay can be chosen only in two-server mode, and only after the first
                // relay is on.
                useR1Box1.setEnabled(true);
            }
        } else {
            s1rIPField.setEnabled(false);
            s1rPortField.setEnabled(false);
            s1rIPField.setText("");
            s1rPortField.setText("");
            s1rIPLab.setEnabled(false);
            s1rPortLab.setEnabled(false);
            // useR1Box1 is enabled only from the branch above, so turning the first relay off also
            // unticks and empties the second relay.
            if (useR1Box1.isEnabled()) {
                useR1Box1.setEnabled(false);
                useR1Box1.setSelected(false);
                s1rIPLab1.setEnabled(false);
                s1rIPField1.setEnabled(false);
                s1rIPField1.setText("");
                s1rPortLab1.setEnabled(false);
                s1rPortField1.setEnabled(false);
                s1rPortField1.setText("");
            }
        }
    }

    /* Производит необходимые действия при переключении типа второго сервера GenServ */
    private void updateServ2RelayFields(ActionEvent evt) {
        updateGenServFields();
        if (useR1Box1.isSelected()) {
            s1rIPField1.setEnabled(true);
            s1rPortField1.setEnabled(true);
            s1rIPLab1.setEnabled(true);
            s1rPortLab1.setEnabled(true);
        } else {
            s1rIPField1.setEnabled(false);
            s1rPortField1.setEnabled(false);
            s1rIPField1.setText("");
            s1rPortField1.setText("");
            s1rIPLab1.setEnabled(false);
            s1rPortLab1.setEnabled(false);
        }
    }

    private void onComponentIgnored1(java.awt.event.ComponentEvent evt) {                                    
      // Ничего не делаем
    }                                   

    private void copyGenServPort(java.awt.event.FocusEvent evt) {                                 
        // Mirrors the GenServ port into s2PortField whenever this focus event fires.
        s2PortField.setText(genServPortField.getText());
    }
    
    private void hideInstantDialog(ActionEvent evt) {
        instantDialog.setVisible(false);
    }
    
    /* Возвращает бар прогресса на исходное значение */
    private void resetInstantProgress(java.awt.event.ComponentEvent evt) {                                      
        instantProgress.setValue(0);
    }
    
    /* Включает и отключает кнопку принятия лицензии */
    private void updateLicenseOkState(java.awt.event.ActionEvent evt) {                                          
        // The accept button works only while the license box is ticked.
        if (licenseBox.isSelected()) {
            licenseOk.setEnabled(true);
        } else {
            licenseOk.setEnabled(false);
        }
    }

    /* Завершает работу приложения */
    private void exitApplication(java.awt.event.ActionEvent evt) {                                         
        System.exit(0);
    }

    /* Скрывает диалог лицензии */
    private void acceptLicense(java.awt.event.ActionEvent evt) {
        // Acceptance is stored before the dialog is hidden.
        ParseFiles.licenseAsked(); // Запоминаем соответствующий флаг пользователя
        licenseDialog.setVisible(false);
    }

    private void onLicenseLinkClicked(java.awt.event.ActionEvent evt) {
        submitInputDialog(evt);
    }

    private void clearInputField(java.awt.event.WindowEvent evt) {                                
        inputField.setText("");
    }

    private void onMouseIgnored1(java.awt.event.MouseEvent evt) {                                 
    // Игнорируем мышку
    }                                

    private void onMouseIgnored2(java.awt.event.MouseEvent evt) {                                 
    // Игнорируем мышку
    }    
                           
    private void onActionIgnored1(java.awt.event.ActionEvent evt) {                                          
    // Игнорируем
    }

    private void applyLanguageSelection(java.awt.event.ActionEvent evt) {                                        
        setLanguage(licenseLangBox.getSelectedItem().toString(), true);
        // Записываем выбор языка, чтобы при следующем запуске он был стандартным
        try {
            // The file holds only the chosen language name, written as UTF-8 and overwritten on
            // each choice. A write failure is only printed, and the lists below are still
            // reloaded.
            String langFileName = Writables.getAppDir() + "lang\\selected.ini"; //NOI18N
try (PrintWriter writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(langFileName),"UTF-8"))) {
             
   writer.println(licenseLangBox.getSelectedItem().toString());
        
    }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Both language boxes get new models from the reloaded langs, so they show the same
        // entries, and each needs the renderer set again.
        loadLanguageList();
        licenseLangBox.setModel(new javax.swing.DefaultComboBoxModel<>(langs));
        licenseLangBox.setRenderer(rend);
        languageBox1.setModel(new javax.swing.DefaultComboBoxModel<>(langs));
        languageBox1.setRenderer(rend);
    }                                       

    private void onPropertyIgnored(java.beans.PropertyChangeEvent evt) {                                   
    // Игнорируем
    }          

    private void onMouseIgnored3(java.awt.event.MouseEvent evt) {
        // Игнорируем
    }

    /**
     * Width comes from the content pane but h is the whole frame height, border and title
     * included. The lower panels use the content pane height instead.
     */
    private void relayoutComponents(java.awt.event.ComponentEvent evt) {
        // Пересчитываем и размещаем компоненты окна
        int w = this.getContentPane().getSize().width;
        int h = this.getHeight();
        jLayeredPane4.setPreferredSize(new Dimension(w, h));
        jLayeredPane4.setSize(jLayeredPane4.getPreferredSize());
        jTabbedPane1.setPreferredSize(new Dimension(w, h));
        jTabbedPane1.setSize(jTabbedPane1.getPreferredSize());

        // Центрируем панели
        curPanel.setLocation((w - curPanel.getWidth()) / 2, curPanel.getLocation().y);
        languageBox1.setLocation(curPanel.getLocation().x + curPanel.getWidth() - languageBox1.getWidth() - 50, languageBox1.getLocation().y);
        jLayeredPane1.setLocation(curPanel.getLocation().x, jLayeredPane1.getLocation().y);
        Dimension sz = this.getContentPane().getSize();
        // Placement works bottom up: a 25 px margin, the footer label, the reports panel, then 20
        // px for the valid-data label. For example, with a content height of 700, a 20 px footer
        // label and a 200 px reports panel, the reports panel lands at y = 455 and the label at
        // 435. With curPanel 50 px high, the device list gets 435 - 13 - 50 = 372 px.
        reportsPanel.setLocation(curPanel.getLocation().x + 50, sz.height - 25 - radiofidLabel.getHeight() - reportsPanel.getHeight());
        validDataLabel.setLocation(curPanel.getLocation().x, sz.height - 25 - radiofidLabel.getHeight() - reportsPanel.getHeight() - 20);
        jLayeredPane1.setSize(jScrollPane1.getPreferredSize().width, sz.height - 25 - radiofidLabel.getHeight() - reportsPanel.getHeight() - 20 - 13 - curPanel.getHeight());
        jScrollPane1.setSize(jLayeredPane1.getSize());
        // This must follow the base placement, because it offsets the values just set. While the
        // report panel is hidden, its height goes to the device list and everything below it moves
        // down by that height.
        if (!report1Panel.isVisible()) {
            reportsPanel.setLocation(reportsPanel.getLocation().x, reportsPanel.getLocation().y + report1Panel.getHeight());
            validDataLabel.setLocation(curPanel.getLocation().x, sz.height - 25 - radiofidLabel.getHeight() - reportsPanel.getHeight() - 20 + report1Panel.getHeight());
            jLayeredPane1.setSize(jLayeredPane1.getWidth(), jLayeredPane1.getHeight() + report1Panel.getHeight());
            jScrollPane1.setSize(jLayeredPane1.getSize());
        }
        int x = 10;
        // Footer row: 28 px above the bottom, the logo 10 px from the right edge, and the support
        // link 30 px right of the left label and 2 px lower. The same row is repeated on each
        // tab's own labels.
        int y = sz.height - radiofidLabel.getHeight() - 28;
        int irzX = sz.width - irzLabel.getSize().width - 10;
        int supportX = 10 + radiofidLabel.getSize().width + 30;
        radiofidLabel.setLocation(x, y);
        irzLabel.setLocation(irzX, y);
        support.setLocation(supportX, y + 2);
        servHeaderPanel.setLocation((w - servHeaderPanel.getWidth()) / 2, servHeaderPanel.getLocation().y);
        servSetInTab.setLocation((w - servSetInTab.getWidth()) / 2, servSetInTab.getLocation().y);
        radiofidLabel1.setLocation(x, y);
        irzLabel1.setLocation(irzX, y);
        support1.setLocation(supportX, y + 2);
        configPane.setLocation((w - configPane.getWidth()) / 2, configPane.getLocation().y);
        radiofidLabel3.setLocation(x, y);
        irzLabel3.setLocation(irzX, y);
        support2.setLocation(supportX, y + 2);
        jScrollPane3.setLocation((w - jScrollPane3.getWidth()) / 2, jScrollPane3.getLocation().y);
        // The new-device list keeps its own height while the table plus 20 px fits under h - 135;
        // otherwise it is capped at h - 95. For example, with h = 600 and a 500 px table, 520 is
        // not below 465, so the height becomes 505.
        if (newDevsTable.getHeight() + 20 < h - 135) {
            jScrollPane3.setPreferredSize(new Dimension(jScrollPane3.getPreferredSize().width, jScrollPane3.getPreferredSize().height));
        } else {
            jScrollPane3.setPreferredSize(new Dimension(jScrollPane3.getPreferredSize().width, h - 95));
        }
        jScrollPane3.setSize(jScrollPane3.getPreferredSize());
        radiofidLabel2.setLocation(x, y);
        irzLabel2.setLocation(irzX, y);
        support3.setLocation(supportX, y + 2);
    }

    private void onMouseIgnored4(java.awt.event.MouseEvent evt) {
        // Игнорируем мышку
}

    private void onActionIgnored2(java.awt.event.ActionEvent evt) {                                          
    // Игнорируем
    }                                         

    /* Сохраняет настройки поиска и закрывает диалог */
    private void saveSearchSettings(java.awt.event.ActionEvent evt) {                                         
        // Собираем все настройки и отправляем на сохранение
        ParseFiles.rememberSearchSettings(imeiCheck.isSelected(), descrCheck.isSelected(), connCheck.isSelected(), addressCheck.isSelected(), servAddressCheck.isSelected(), firmCheck.isSelected(), simCheck.isSelected(), phoneCheck.isSelected(), timeCheck.isSelected(), otapCheck.isSelected(), devCheck.isSelected(), ccidCheck.isSelected());
        searchSetDialog.setVisible(false);
    }          

    /* Игнорирование */
    private void onMouseIgnored5(java.awt.event.MouseEvent evt) {                                 
    // Игнорируем
    }                                

    /* Подгоняет размер диалога поиска и загружает настройки поиска */
    private void loadSearchSettings(java.awt.event.ComponentEvent evt) {
        searchSetDialog.setSize(searchSetDialog.getPreferredSize());
        // Читаем из файла настройки поиска и меняем состояние чекбоксов
        boolean[] search = ParseFiles.getSearch();
        // The index order here must match the argument order of rememberSearchSettings in
        // saveSearchSettings. The array must hold at least 12 entries.
        imeiCheck.setSelected(search[0]);
        descrCheck.setSelected(search[1]);
        connCheck.setSelected(search[2]);
        addressCheck.setSelected(search[3]);
        servAddressCheck.setSelected(search[4]);
        firmCheck.setSelected(search[5]);
        simCheck.setSelected(search[6]);
        phoneCheck.setSelected(search[7]);
        timeCheck.setSelected(search[8]);
        otapCheck.setSelected(search[9]);
        devCheck.setSelected(search[10]);
        ccidCheck.setSelected(search[11]);
    }

    private void onSearchFieldAction(java.awt.event.ActionEvent evt) {
        // Enter in the search field runs the same search as the click. searchDevices never reads
        // its event, so the values of this MouseEvent do not matter.
        searchDevices(new MouseEvent(searchField, 1, 0L, 1, 1, 1, 1, true));
    }

    /* Завершает диалог создания аккаунта */
    private void hideOperCreateDialog(ActionEvent evt) {                                         
        operCreateDialog.setVisible(false);
    } 
    
    private void disablePasswordInput(java.awt.event.ActionEvent evt) {                                           
        inputField.setText("");
        inputField.setEnabled(false);
        remBox.setEnabled(false);
        remBox.setSelected(false);
    }

    private void enablePasswordInput(java.awt.event.ActionEvent evt) {                                         
        inputField.setEnabled(true);
        remBox.setEnabled(true);
    }                                             

    /* Показывает диалог сохранения пароля */
    private void showSavePassDialog(java.awt.event.ActionEvent evt) {                                              
        savePassDialog.setSize(savePassDialog.getPreferredSize());
        savePassDialog.setModal(true);
        savePassDialog.setVisible(true);
    }

    private void onComponentIgnored2(java.awt.event.ComponentEvent evt) {                                    
    // Не делаем ничего
    }                                   
    
    /* Происходит при переключении флажка случайного пароля для GenServ */
    private void onRandomPassToggled(java.awt.event.ActionEvent evt) {                                     
        // While random is on, the field is read-only so the generated password stays as generated.
        // Unticking keeps that text and makes it editable again.
        if (randomBox.isSelected()) {
            serverPassField.setEditable(false);
            serverPassField.setText(Pass.generate(4, 16));
        } else {
            serverPassField.setEditable(true);
        }
    }                 

    private void onMouseIgnored6(java.awt.event.MouseEvent evt) {                                 
    // Игнорируем
    }                                

    /* Производит попытку входа в аккаунт */
    private void attemptLogin(java.awt.event.ActionEvent evt) {                                      
        // All four fields are trimmed. If any is empty, the empty ones are marked invalid and no
        // login starts. Fields marked invalid earlier stay marked until all four are filled.
        String txtLogin = nameField.getText().trim();
        String txtPass = new String(passField.getPassword()).trim();
        String sqlLogin = sqlNameField.getText().trim();
        String sqlPass = new String(sqlPassField.getPassword()).trim();
        if (txtLogin.isEmpty() || txtPass.isEmpty() || sqlLogin.isEmpty() || sqlPass.isEmpty()) {
            if (txtLogin.isEmpty()) {
                showValid(nameField, false);
            }
            if (txtPass.isEmpty()) {
                showValid(passField, false);
            }
            if (sqlLogin.isEmpty()) {
                showValid(sqlNameField, false);
            }
            if (sqlPass.isEmpty()) {
                showValid(sqlPassField, false);
            }
        } else {
            showValid(nameField, true);
            showValid(passField, true);
            showValid(sqlNameField, true);
            showValid(sqlPassField, true);
            try {
                // A failure to store the last user is ignored, and login continues.
                ParseFiles.rememberLastUser(txtLogin, sqlLogin);
            } catch (IOException e) {
            }
            // Передаем HostConnection настройки и запускаем вход
            HostConnection.rememberLoginData(nameField.getText().trim(), new String(passField.getPassword()).trim());
            // Login starts before the database settings are read, so it runs even when dbm is null
            // and only the MySQL fields get marked.
            HostConnection.login(nameField.getText().trim(), new String(passField.getPassword()).trim(), true);
            String[] dbm = ParseFiles.getDbParams();
            if (dbm == null) { // Если настроек сервера БД нет, то показываем
                showValid(mySqlIpField, false);
                showValid(mySqlPortField, false);
            } else { // Иначе соединяемся с БД
                enterButton.setEnabled(false);
                try {
                    // Address and port come from the stored settings, while the account comes from
                    // the dialog. A SQLException only switches the no-connection notice on.
                    DBHelper.setDbParams(new String[]{dbm[0], dbm[1], sqlLogin, sqlPass}, false);
                    showNoSqlConn(false);
                } catch (SQLException e) {
                    showNoSqlConn(true);
                }
                // The button comes back only after setDbParams has returned or thrown, whether or
                // not the connection worked.
                Thread t = new Thread() {
                    @Override
                    public void run() {
                        enterButton.setEnabled(true);
                    }
                };
                t.start();
            }
        }
    }                                     

    /* Подставляет пароль при наборе аккаунта в поле логина */
    private void fillAccountPassword(java.awt.event.FocusEvent evt) {                                     
        // The raw text is checked but the trimmed name is looked up, so a name made only of spaces
        // is looked up as empty. A null from getAccountPass would throw on the next line.
        if (!nameField.getText().isEmpty()) {
            String pass = ParseFiles.getAccountPass(nameField.getText().trim());
            if (!pass.isEmpty()) {
                passField.setText(pass);
                saveCheck.setSelected(true);
            }
        }
    }                                    

    /* Происходит при нажатии на кнопку входа */
    private void onLoginClicked(java.awt.event.ActionEvent evt) {                                        
        attemptLogin(evt);
    }

    private void onComponentIgnored3(java.awt.event.ComponentEvent evt) {                                    
    // Игнорируем
    }                                   

    private void onComponentIgnored4(java.awt.event.ComponentEvent evt) {                                    
    // Игнорируем
    }                        

    /* Выбирает радиокнопку входа */
    private void selectEnterRadio(java.awt.event.ComponentEvent evt) {                                  
        enterRadio.setSelected(true);
    }

    /**
     * Hides or shows the report panel and moves its 185 px between the reports panel and the
     * device list. relayoutComponents uses report1Panel's real height for the same shift, so the
     * two agree only while that height is 185. The valid-data label stays 21 px above the reports
     * panel.
     */
    private void toggleReport1Panel(MouseEvent evt) {
        // Если панель видима, прячем ее, и все остальное ниже тоже
        if (report1Panel.isVisible()) {
            report1Panel.setVisible(false);
            report1Panel1.setVisible(false);
            Point loc = reportsPanel.getLocation();
            loc.y += 185;
            reportsPanel.setLocation(loc);
            validDataLabel.setLocation(curPanel.getLocation().x, loc.y - 21);
            jScrollPane1.setSize(jScrollPane1.getWidth(), jScrollPane1.getHeight() + 185);
            devicesTable.setSize(devicesTable.getWidth(), devicesTable.getHeight() + 185);
            jLayeredPane1.setSize(jLayeredPane1.getWidth(), jLayeredPane1.getHeight() + 185);
            
        } else {
            report1Panel.setVisible(true);
            report1Panel1.setVisible(true);
            Point loc = reportsPanel.getLocation();
            loc.y -= 185;
            reportsPanel.setLocation(loc);
            validDataLabel.setLocation(curPanel.getLocation().x, loc.y - 21);
            jScrollPane1.setSize(jScrollPane1.getWidth(), jScrollPane1.getHeight() - 185);
            devicesTable.setSize(devicesTable.getWidth(), devicesTable.getHeight() - 185);
            jLayeredPane1.setSize(jLayeredPane1.getWidth(), jLayeredPane1.getHeight() - 185);
        }
    }

    /* Переключает панель отчета по клику */
    private void onReportToggleClicked(MouseEvent evt) {
        toggleReport1Panel(evt);
    }

    /* Ищет устройства по строке поиска и выделяет найденные строки */
    private void searchDevices(MouseEvent evt) {                                      
        // An empty query does nothing and keeps the current selection.
        String query = searchField.getText().trim();
        if (query.isEmpty()) {
            return;
        }
        devicesTable.clearSelection();
        // search returns model row indexes, which selectRows receives as they are. The first index
        // is converted to a view index before scrolling, because the table's view order can differ
        // from the model's.
        Integer[] indexes = ((DeviceTableModel) devicesTable.getModel()).search(query);
        selectRows(indexes);
        if (indexes.length > 0) {
            devicesTable.scrollRectToVisible(new Rectangle(devicesTable.getCellRect(devicesTable.convertRowIndexToView(indexes[0]), 0, true)));
        }
    }                                     

    /* Показывает диалог настроек поиска */
    private void showSearchSettings(MouseEvent evt) {                                                  
        searchSetDialog.setSize(searchSetDialog.getPreferredSize());
        searchSetDialog.setLocationRelativeTo(this);
        searchSetDialog.setVisible(true);
    }  

    private void exportReport(MouseEvent evt) {
        // The default file name is language[13], then today's date in the default locale's date
        // format, then ".xls".
        WHEREFILECHOOSER.setSelectedFile(new File(language[13] + " " + df.format(new Date()) + ".xls")); //NOI18N
        if (WHEREFILECHOOSER.showDialog(MainWindow.this, language[90]) == JFileChooser.APPROVE_OPTION) {
            File file = WHEREFILECHOOSER.getSelectedFile();
            // Overwriting an existing file needs confirmation; declining writes nothing.
            if (file.exists()) {
                prepareConfirm(language[178], language[179]);
                if (!((ConfirmDialog) confirmDialog).showDialog()) {
                    onMouseIgnored3(evt);
                    return;
                }
            }
            WriteExcel excel = new WriteExcel();
            excel.setOutputFile(file.getAbsolutePath());
            // Передаем на запись список устройств
            try {
                // Write failures are shown with showError and not rethrown.
                excel.writeCurrentReport(DeviceTableModel.devices);
            } catch (IOException | jxl.write.WriteException ex) {
                showError(language[136], language[12]);
            }
        }
    }  
    
    /* Обновляет пояснение под сменой режима работы */
    private void updateModeHint(java.awt.event.ActionEvent evt) {                                        
        // The hint is picked by databitsBox2's selected index, so parity needs one entry per item.
        // With nothing selected the index is -1 and the lookup throws.
        modeHint.setText("<html>"+parity[databitsBox2.getSelectedIndex()]+"</html>"); //NOI18N
    }

}
