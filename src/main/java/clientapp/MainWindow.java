package clientapp;

import channelserver.Device;

import gnu.io.CommPortIdentifier;

import gui.ButtonColumn;
import gui.ChangeDialog;
import gui.CommandsReportDialog;
import gui.DescriptionCellEditor;
import gui.ExtensionFileFilter;
import gui.RawSmsDialog;
import gui.SavePassDialog;
import gui.SendCommandDialog;
import gui.SetComProgress;
import gui.ShowColumnsDialog;
import gui.SmsAtmDialog;
import gui.UpdDialog;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.InputMethodEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.ColorUIResource;
import javax.swing.table.DefaultTableCellRenderer;

import jxl.write.WriteException;

import org.jdesktop.swingx.JXDatePicker;

import reports.RemoteReportEntry;
import reports.WriteExcel;
import reports.WriteXML;

import ui.BareBonesBrowserLaunch;
import ui.CheckboxRenderer;
import ui.ComboboxRenderer;
import ui.ConfirmDialog;
import ui.DefaultTableHeaderCellRenderer;
import ui.InputDialog;
import ui.InvalidBorder;
import ui.RoundBorder;
import ui.VertHeaderRenderer;

/**
 * Main settings window. Many fields are static, so every instance shares the same SMS
 * notification, password and random-box components, and the last window built owns them.
 *
 * Main window of the client. It also listens for changes to table models, and many of its widgets
 * are static so other classes can reach them.
 *
 * Main application window. The tables are static fields so the static reset methods can restyle
 * them from anywhere.
 *
 * This is the main application frame. setLanguage relabels it and the dialogs it owns from the
 * shared language table, and loadLanguageList builds the language chooser.
 *
 * The main window. Many widgets are static so the static show* helpers can reach them. Those
 * helpers assume the fields are already built and will throw NullPointerException if they are not.
 */
@SuppressWarnings("unchecked")
public class MainWindow extends JFrame implements TableModelListener 
{
	
    public static InetAddress IP = null;
    public static Integer PORT = 3000;
    
    ////////////////////////////////конфигурация программы////////////////////////////////////////////////////////////
    public static int seconds = 0; // таймаут ожидания ответов устройства
    /**
     * The array holds the UI texts; indices 0 to 400 are valid.
     */
    // Every index used into language must stay below 401.
    /**
     * UI strings looked up by fixed index. The array has 401 slots, so valid indexes are 0 to 400;
     * an unset slot is null.
     */
    
    /**
     * Text is looked up by index, from 0 to 400.
     */
	//translation strings
    /* Массив строк интерфейса на разных языках */
    /**
     * UI strings are looked up by number, indices 0 to 400.
     */
    
    /**
     * Holds 401 entries, one per line of the language file, indexed by that line number; the
     * parity and flow labels are built from fixed positions in it.
     */
    /**
     * This table is shared and holds 401 entries, indices 0 to 400. Every window and dialog that
     * receives it reads its texts from these positions, so inserting a line in a language file
     * shifts every later text.
     */
   
    /**
     * These are UI strings indexed by number (for example 12, 100, 156 and 294), so any index used
     * must stay below 401.
     */
    public static String [] language = new String [401];
    /* Список локалей */
    public String [] langs = null;
    public static String selectedLang = null;
    String [] coms=null;
    private ImageIcon [] langpics = null;
	FileFilter tc65Filter;
	FileFilter atm2Filter;
	FileFilter firmFilter;
	
	public static BufferedImage logo;
	public static BufferedImage logo2;
	public static ArrayList<BufferedImage> logos = new ArrayList<BufferedImage>(2);
	
	public static ImageIcon left = new ImageIcon("pic/left.png");
	public static ImageIcon right = new ImageIcon("pic/right.png");

	private static Thread workerThread;
	
	private HashMap<String, String[]> atmSms;
	
	static int [] devHeaderWidth = {100,214,30,122,24,23, 122,39,28,29,13,80,80,68,45,40,20,35,21};
    public static JComboBox comBox;
    private static JTextField delToHourField;
    private static JCheckBox delHoursBox;

    /* Таблица для отображения существующих устройств */
    public static JTable devicesTable;
    /* Таблица для отображения новых устройств */
    public static JTable newDevsTable;
    
    private static JPanel contentPanel;
    /* Рендерер списков выбора языков */
    private ComboboxRenderer rend;

    private String curFile = ""; //current config file

	/**
	 * This shared date format, in the default locale, is used both in report file names and in the
	 * same-day check.
	 */
    /* Формат даты */
    static DateFormat df = DateFormat.getDateInstance();

    public static ImageIcon wait = new ImageIcon("pic/10.gif");
    private static Thread thread;

    /* Диалог подтверждения действия */
    public static JDialog confirmDialog;
    /* Диалог выбора файла */
    private JFileChooser reportFileChooser;
    private static JTextField afterMinField;
    private JRadioButton serv1Radio;
    /* Радиокнопка для всегда открытых устройств */
    private JRadioButton alwaysRadio;
    private JCheckBox callbackCheck;
    private JCheckBox changeServicePassBox;
    private static JLabel statusLabel;
    private JTextField curFileLabel;
    private static JTextField delToMinuteField, delFromHourField, delFromMinuteField;
    private static JCheckBox deliveryBox;
    private JTextArea descriptionArea;
    public static JTable devicesReportTable;
    private JMenuItem editDevice;
    private static JLabel statusLabel2;
    private JXDatePicker firstDateField;
    public static JDialog gprsReportDialog;
    public static JTable gprsTable;
    public static JTextField imeiField;
    private JCheckBox includeInDel;
    private JTextField ipField;
    private JLabel ipLabel;
    private JRadioButton jRadioButton2;
  
    /* Вкладки для разных панелей */
    public static JTabbedPane jTabbedPane1;
    /* Список выбора языка */
    private JComboBox languageBox1;
    /* Диалог принятия лицензии */
    private static JDialog licenseDialog;
    /* Поле для ввода имени аккаунта */
    JTextField nameField;
    private JTextField newServicePassField;
    private JTextField otapField;
    /* Поле для ввода пароля аккаунта */
    JPasswordField passField;
    private JTextField portField;
    private JLabel portLabel;
    /* Чекбокс использования случайного пароля с GenServ */
    public static JCheckBox randomBox;
    public static JTable remoteReportTable;
    private JXDatePicker secondDateField;

    /* Поле для ввода пароля сервера GenServ */
    public static JTextField serverPassField;
    private JTextField servicePassField;
    private JMenuItem setPass;
    private JTextField simPhoneField;
    public static JLabel smsProgrIcon;
    public static JLabel smsProgrLabel;
    private static JFrame smsProgressFrame;
    /* Поле для ввода имени пользователя SQL */
    private JTextField sqlNameField;
    /* Поле для ввода пароля пользователя SQL */
    private JPasswordField sqlPassField;
    private JCheckBox useR1Box;
    public static JComboBox virtComBox;
    private JDialog waitDialog;

    /**
     * Written in front of the joined entries. It ends with "%%%", so on reading, its two parts and
     * "apn1=" come out as separate entries.
     */
    public static String versionPrefix = "version=0101%%%paramsnumber=49%%%";
    private JRadioButton anyCsdRadio;
    private javax.swing.JComboBox baudrateBox2;
    private JRadioButton callRadio;
    private javax.swing.JCheckBox csdCheckBox;
    private javax.swing.JTextField csdField1;
    private javax.swing.JTextField csdField2;
    private javax.swing.JTextField csdField3;
    private javax.swing.JTextField csdField4;
    /* Список бит данных */
    private javax.swing.JComboBox databitsBox2;
    private javax.swing.JComboBox flowBox;
    private javax.swing.JTextField fromHourField1;
    private javax.swing.JTextField fromHourField2;
    private javax.swing.JTextField fromHourField3;
    private javax.swing.JTextField fromHourField4;
    private javax.swing.JTextField fromMinuteField1;
    private javax.swing.JTextField fromMinuteField2;
    private javax.swing.JTextField fromMinuteField3;
    private javax.swing.JTextField fromMinuteField4;
    private javax.swing.JTextField genServIPField;
    /* Поле для ввода порта GenServ */
    private javax.swing.JTextField genServPortField;
    private javax.swing.JRadioButton jRadioButton1;
    private static javax.swing.JScrollPane devicesScrollPane;
    private static javax.swing.JTextPane licenseText;
    private static javax.swing.JLabel messageLabel;
    private javax.swing.JCheckBox modbusCheckBox;
    private javax.swing.JCheckBox modbusCheckBox1;
    private javax.swing.JTextField modbusDelayField;
    private javax.swing.JTextField modbusDelayField1;
    private javax.swing.JLabel modbusDelayLabel;
    private javax.swing.JLabel msLabel;
    private static javax.swing.JCheckBox afterMinCheck;
    private javax.swing.JFileChooser openConfFCh;
    private javax.swing.JComboBox operatorNameBox;
    private JRadioButton periodRadio;
    private javax.swing.JTextField phoneField1;
    private javax.swing.JTextField phoneField2;
    private javax.swing.JTextField phoneField3;
    private javax.swing.JTextField phoneField4;
    private javax.swing.JTextField pinField3;
    private javax.swing.JTextField s1IPField;
    /* Поля для ввода IP серверов GenServ */
    private javax.swing.JTextField s1IPField1;
    private javax.swing.JTextField s1IPField2;
    private javax.swing.JTextField s1IPField3;
    // резервные адреса первого и второго сервера
    private javax.swing.JTextField s1rIPField;
    private javax.swing.JTextField s1rIPField1;
    /* Параметры серверов GenServ */
    private javax.swing.JTextField s1rPortField;
    private javax.swing.JTextField s1rPortField1;
    private javax.swing.JTextField s1PortField;
    private javax.swing.JTextField s1PortField1;
    private javax.swing.JTextField s1PortField2;
    private javax.swing.JTextField s1PortField3;
    public static javax.swing.JFileChooser saveConfFCh;
    /* Радиокнопка 2 и 4 серверов */
    private JRadioButton serv2Radio;
    private JRadioButton serv3Radio;
    private JRadioButton serv4Radio;
    private static javax.swing.JPanel mainPanel;


    private javax.swing.JTextField toHourField1;
    private javax.swing.JTextField toHourField2;
    private javax.swing.JTextField toHourField3;
    private javax.swing.JTextField toHourField4;
    private javax.swing.JTextField toMinuteField1;
    private javax.swing.JTextField toMinuteField2;
    private javax.swing.JTextField toMinuteField3;
    private javax.swing.JTextField toMinuteField4;
    private javax.swing.JCheckBox useR1Box1;

    private Color disColor = new Color(0x99, 0x99, 0x99);
	
    private Color enColor = new Color(0x58, 0x63, 0x69);
    
    private JLabel accTimeLabel;
    private JLabel accTimeLabel1;
    private JLabel accTimeLabel2;
    private JLabel accTimeLabel3;
    private JRadioButton fixedCsdRadio;

    private JLabel jLabel14;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel18;
    private JLabel jLabel20;
    private JLabel jLabel22;
    private JLabel jLabel23;
    private JLabel jLabel25;
    private JLabel jLabel26;
    
    private JLabel from1;
    private JLabel from2;
    private JLabel from3;
    private JLabel from4;
    private JLabel to1;
    private JLabel to2;
    private JLabel to3;
    private JLabel to4;

    private JRadioButton timetableRadio;
    
    public static JTextArea selDescription;
    
    public static JLabel unsavedLabel;
    
    public static JRadioButton enterRadio;
    
    /* Чекбокс запоминания пароля */
    public static JCheckBox remBox;
    
    public static JRadioButton notEnterRadio;
    
    private JMenuItem deleteDevice;
    
    public static JPanel notSavedPanel;
    
    private JMenuItem updateDevice;
    
    private JDialog updDialog;
    
    public static JButton formReportButton1;
    
    private JMenuItem sendCommand;
    
    public static JDialog inputDialog;
    
    private JDialog changeDialog;
    
    private JMenuItem remoteSettings;
    
    private JRadioButton connectionsRadio;
    
    private JRadioButton commandsRadio;
    
    private JMenuItem loadSettings;
    
    public static JPanel loginPanel;
    
    public static JPopupMenu rPopUp;
    
    private JMenuItem smsATM;
    
    private JTextField refreshField;
    
    private JTextField serverPortField;
    
    public static JTextField selImei;
    
    private JLabel settingsSavedLabel;
    
    /* Поле для ввода порта MySQL */
    private JTextField mySqlPortField;
    
    private JTextField serverIPField;
    
    /* Поле для ввода IP MySQL */
    private JTextField mySqlIpField;
 
    
    private JMenuItem callDevice;
	
	String[] operators=null;
	private InstConfThread instConf = null;
	private JRadioButton allConnectionsRadio;
	private JTextField balNumberField;
	private JRadioButton callsRadio;
	private JComboBox commandTypeCombo;
	public static JDialog errorDialog;
	private JRadioButton firmRadio;
	private JXDatePicker firstDateField1;
	public static JPasswordField inputField;
	public static JDialog instantDialog;
	public static JDialog messageDialog;
	private JRadioButton newDevsRadio;
	private JLabel newServicePassLabel;
	private JTextField opApnField;
	private JTextField opLoginField;
	private JTextField opNameField;
	private JTextField opPassField;
    /* Диалог создания аккаунта-оператора */
	private JDialog operCreateDialog;
	private JXDatePicker secondDateField1;
	private JRadioButton setRadio;
    /* Панели для разных серверов GenServ */
	private JPanel singleServPanel;
	private JPanel singleServPanel1;
	private JPanel singleServPanel2;
	private JPanel singleServPanel3;
	private JDialog smsATMDialog;
	private JRadioButton smsRadio;
    /* Пояснения для пунктов списка databitsBox2 */
    String[] parity = null;
    /* Чекбоксы поиска по параметрам */
    private javax.swing.JCheckBox addressCheck;
    /* Чекбокс для поиска по CCID */
    private javax.swing.JCheckBox ccidCheck;
    private javax.swing.JTabbedPane configPane;
    private javax.swing.JCheckBox connCheck;
    private javax.swing.JPanel curPanel;
    private javax.swing.JCheckBox descrCheck;
    private javax.swing.JCheckBox devCheck;
    /* Кнопка входа */
    javax.swing.JButton enterButton;
    /* Чекбоксы поиска по разным параметрам */
    private javax.swing.JCheckBox firmCheck;
    /* Чекбоксы поиска по разным параметрам */
    private javax.swing.JCheckBox imeiCheck;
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
    /* Чекбокс с принятием лицензии */
    private javax.swing.JCheckBox licenseBox;
    /* Список языков в диалоге лицензии */
    private javax.swing.JComboBox licenseLangBox;
    /* Кнопка принятия лицензии */
    private javax.swing.JButton licenseOk;
    /* Лейбл с пояснением к режимам работы */
    private javax.swing.JLabel modeHint;
    /* Чекбоксы поиска по разным параметрам */
    private javax.swing.JCheckBox otapCheck;
    /* Чекбоксы поиска по разным параметрам */
    private javax.swing.JCheckBox phoneCheck;
    private javax.swing.JLabel radiofidLabel;
    private javax.swing.JLabel radiofidLabel1;
    private javax.swing.JLabel radiofidLabel2;
    private javax.swing.JLabel radiofidLabel3;
    private javax.swing.JPanel report1Panel;
    private javax.swing.JPanel report1Panel1;
    private javax.swing.JPanel reportsPanel;
    private javax.swing.JLabel s1rIPLab;
    private javax.swing.JLabel s1rIPLab1;
    private javax.swing.JLabel s1rPortLab;
    private javax.swing.JLabel s1rPortLab1;
    /* Чекбокс запоминания пароля аккаунта */
    javax.swing.JCheckBox saveCheck;
    /* Диалог запоминания пароля */
    private javax.swing.JDialog savePassDialog;
    /* Поле для поиска по параметрам */
    private javax.swing.JTextField searchField;
    /* Диалог настроек поиска */
    private javax.swing.JDialog searchSetDialog;
    /* Чекбокс для поиска по ip сервера */
    private javax.swing.JCheckBox servAddressCheck;
    /* Заголовочная часть панели серверов */
    private javax.swing.JPanel servHeaderPanel;
    private javax.swing.JPanel servSetInTab;
    /* Чекбокс для поиска по номеру сим карты */
    private javax.swing.JCheckBox simCheck;
    /* Подпись "Поддержка" */
    private javax.swing.JLabel support;
    private javax.swing.JLabel support1;
    private javax.swing.JLabel support2;
    private javax.swing.JLabel support3;
    /* Чекбокс для поиска по времени подкл */
    private javax.swing.JCheckBox timeCheck;
    /* Метка нормальности данных */
    public static javax.swing.JLabel validDataLabel;

    public static JLabel curLabel;
    /**
     * Device id mapped to the file or folder its loaded settings go to.
     */
    public static HashMap<String, File> saveLoadedSettings = new HashMap<>();

    public static SetComProgress scp = null;

    // Variables declaration
    private javax.swing.JLabel afterMin;
    private static javax.swing.JLabel infoLabel;

    private JDialog rawSmsDialog;
    private javax.swing.JLabel rawSmsBut;

    private JDialog sendCommandDialog;

    private javax.swing.JDialog showColumnsDialog;
    private javax.swing.JLabel jLabel17;
    private JLabel telExample;
    JCheckBox sqlSaveCheck;

    /**
     * Set once in main; static so the static methods and callbacks can reach the single window.
     */
    static MainWindow mw;
    
    String flow[] = null;
    public static CommandsReportDialog crd = null;
    private JLabel accessHeader;
    private JTabbedPane additionalPane;
    private JPanel additionalTab;
    private JLabel addrLabel;
    private JLabel afterText;
    private JLabel balNumberLabel;
    private JLabel baudrateLabel2;
    private JTextPane comPane;
    private JPanel comPanel;
    private JButton confCancel;
    private JButton confOk;
    private JLabel databitsLabel2;
    private JLabel dbStatsLabel;
    private JLabel delPhoneText;
    private static JTextField delPhoneField;
    private JLabel deliveryHeaderLabel;
    private JLabel descrLabel;
    private JLabel devStatsLabel;
    private JLabel deviceLabel;
    public static JDialog devicesReportDialog;
    private JLabel errLabel;
    private JButton errOk;
    private JButton excelDevicesReportButton;
    private JLabel flowLabel;
    public static JButton formReportButton;
    private JLabel fromLabel;
    private JLabel fromLabel1;
    private JLabel genServIPLabel;
    private JLabel genServLabel;
    private JLabel genServPortLabel;
    private JPanel generalTab;
    private JButton gprsToExcelButton;
    private JButton gprsToXmlButton;
    private JLabel groupLabel;
    public static JButton inputCancelButton;
    public static JButton inputOkButton;
    private JButton instantConfButton;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel19;
    private JLabel jLabel21;
    private JLabel jLabel24;
    private JLabel jLabel27;
    private JLabel jLabel7;
    private JButton licenseCancel;
    private JButton loadDevConfButton;
    private JButton messOk;
    private JLabel modbusDelayLabel1;
    private JLabel modemLabel;
    private JLabel msLabel1;
    private JLabel mySqlIpLabel;
    private JLabel mySqlLabel;
    private JLabel mySqlPortLabel;
    private JLabel nameLabel;
    private JButton newConfFileButton;
    public static JLabel noIrzConnLabel;
    private JLabel opApnLabel;
    private JButton opCancelButton;
    private JButton opCreateButton;
    private JLabel opLoginLabel;
    private JLabel opNameLabel;
    private JLabel opPassLabel;
    private JLabel passLabel;
    /**
     * Timestamps use the default locale's date-time format.
     */
    public static DateFormat dtf = DateFormat.getDateTimeInstance();
    public static JLabel noConnLabel;
    private static JCheckBox optionCheckBox;
    public static JLabel sqlNoConnLabel;
    /* Диалог отчёта по удалённым операциям */
    public static JDialog remoteDialog;
    /* Метка "сохранено" настроек доставки */
    public static JLabel delSetSavedLabel;
    private JButton saveSearchSet;
    private JButton saveButton;
    private JButton operCreateButton;
    private JButton openConfFileButton;
    private JButton saveConfFileButton;
    private JButton saveSysButton;
    private JButton xmlDevicesReportButton;
    private JButton remote2xmlButton;
    private JButton remote2excelButton;
    private JButton saveDelSetBut;
    private JPanel serverPanel;
    private JPanel virtPanel;
    private JPanel otapPanel;
    private JTextPane virtualPane;
    private JTextPane otapPane;
    private JLabel virtLabel;
    private JLabel operatorLabel;
    private JLabel servHeaderLabel;
    private JLabel otapLabel;
    private JLabel phone1Label;
    private JLabel pinLabel3;
    private JLabel serverPassLabel;
    private JLabel servConfHeader;
    private JLabel servNumLabel;
    private JLabel sLabel;
    private JLabel serv1Lab;
    private JLabel s1IPLab;
    private JLabel s1PortLab;
    private JLabel serv1Lab1;
    private JLabel s1IPLab1;
    private JLabel s1PortLab1;
    private JLabel serv1Lab2;
    private JLabel s1IPLab2;
    private JLabel s1PortLab2;
    private JLabel serv1Lab3;
    private JLabel s1IPLab3;
    private JLabel s1PortLab3;
    private JLabel tillLabel1;
    private JLabel selDescrLabel;
    private JLabel selImeiLabel;
    private JLabel reportLabel1;
    private JLabel tillLabel;
    private JLabel reportLabel;
    private JLabel refreshLabel;
    private JLabel sekLabel;
    private JLabel sim1HeaderLabel;
    private JLabel operatorNameLabel;
    private JLabel servicePassLabel;
    private JLabel servConnectLabel;
    private JLabel sqlNameLabel;
    private JLabel sqlPassLabel;
    private JLabel servConnectLabel1;
    /* Картинки флажков и радиокнопок диалогов */
    public static ImageIcon checked = new ImageIcon("pic/check.png");
    public static ImageIcon unchecked = new ImageIcon("pic/uncheck.png");
    public static ImageIcon radio = new ImageIcon("pic/radio.png");
    public static ImageIcon radioChecked = new ImageIcon("pic/radioChecked.png");
    /* Цвета градиента светлых кнопок диалогов */
    public static Color lButStartCol = new Color(0xef, 0xef, 0xef);
    public static Color lButEndCol = new Color(0xca, 0xca, 0xca);
    /* Диалог настроек подключения новых устройств: кнопку подключения включает выбор в таблице новых устройств */
    static class ConDevSettingsDialog {
        public JButton connectBut2 = new JButton();
    }
    static ConDevSettingsDialog conDevSettingsDialog = new ConDevSettingsDialog();
    // End of variables declaration


    /**
     * Create the frame.
     */
	 public MainWindow() 
	 {
		 
		 try {
			logo = ImageIO.read(new File("pic/logo.png"));
		 }	
		 catch (IOException e) {
			e.printStackTrace();
		 }
		 
		 try	{
			logo2 = ImageIO.read(new File("pic/fileIcon.png"));
		 }
		 catch (IOException e) {
			e.printStackTrace();
		 }
		 
		 // If an image failed to load, its field is still null and null is added to the list.
		 logos.add(logo);
		 logos.add(logo2);
		 
		 //загружаем выбранный язык
		 try 
		 {
				String filename = Writables.getAppDir()+"lang/" + "selected" + ".ini";
				
				FileInputStream fis = new FileInputStream(filename);
				InputStreamReader isr = new InputStreamReader(fis,"UTF-8");
				
		        BufferedReader br = new BufferedReader(isr);
		        // Reads the first line of the file as the language name. If the file is missing or
		        // empty, selectedLang stays null and "русский" is used below.
		        selectedLang = br.readLine();
		        br.close();
		 } 
		 catch (IOException exc){}
		 		
		//загрузка параметров соединения
		try 
		{
			// params holds the host, then the port, then the reply timeout and refresh period in
			// seconds. If null, the defaults above are kept.
			String [] params = ParseFiles.getClientSettings();
			if (params != null)
			{
				PORT = Integer.parseInt(params[1]);
				seconds = Integer.parseInt(params[2]);
				HostConnection.setResponseWait(seconds);
				DBHelper.setRefreshPeriod(seconds * 1000);
				IP = InetAddress.getByName(params[0]);
				HostConnection.IP = IP;
			}		
		} 
	 	catch (UnknownHostException ee) {
	 		ee.printStackTrace();
	 	}
		
		loadOperators();
		
		String [] res = new File("lang/").list();
		if (selectedLang == null) //значит файл не выбран
			setLanguage("русский");
		else
			try {
				setLanguage(selectedLang);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		
		// инициализация массива с языками 
		ArrayList<String> arrLang = new ArrayList<String>();
		ArrayList<ImageIcon> arrPic = new ArrayList<ImageIcon>();
		for (int i=0; i<res.length; i++)
			if (!res[i].contains("selected")) 
				if (res[i].split(".ini")[0].equals(selectedLang) && !arrLang.isEmpty()) //чтобы выбранный был первым: берем первый элемент из списка и добавляем его в конец, а выбранный ставим в начало
				{
					arrLang.add(arrLang.get(0)); //увеличиваем размер коллекции и дописываем в конец первый эл-т
					arrPic.add(arrPic.get(0)); //увеличиваем размер коллекции и дописываем в конец первый эл-т
					arrLang.set(0, res[i].split(".ini")[0]); //выбранный язык становится первым
					arrPic.set(0, new ImageIcon("pic/"+arrLang.get(0)+".png"));
				}
				else 
				{
					arrLang.add(res[i].split(".ini")[0]);
					arrPic.add(new ImageIcon("pic/" + arrLang.get(arrLang.size()-1) + ".png"));
				}
			
		langs = new String[arrLang.size()];		
		langpics = new ImageIcon[arrPic.size()];
		arrLang.toArray(langs);
		arrPic.toArray(langpics);
		
		//инициализация таблицы СМС
		try 
		{
			// atmSms is null when the SMS file cannot be read.
			atmSms = ParseFiles.getListOfAtmSms("sms", "sms.ini");
		} 
		catch (IOException es) 
		{
			atmSms=null;
		}
		
		//доступные последовательные порты
	    ArrayList<String> portList = new ArrayList<String>();
	    Enumeration<?> portEnum = CommPortIdentifier.getPortIdentifiers();
	    while ( portEnum.hasMoreElements() ) {
	        CommPortIdentifier portIdentifier = (CommPortIdentifier) portEnum  	.nextElement();
	        if (portIdentifier.getPortType() == CommPortIdentifier.PORT_SERIAL) {
	            portList.add(portIdentifier.getName());
	        }
	    }
	    coms = new String[portList.size()+1];
	    // The blank first entry lets the combo box start with no port chosen.
	    coms[0] = " ";
	    for (int i=1; i< coms.length; i++)
	    	coms[i] = portList.get(i-1);
		
	    

		
		// Look-and-feel defaults are set before initComponents so the components built there pick
		// them up.
		UIManager.put("TabbedPane.contentBorderInsets",new Insets(0, 0, 0, 0));
		
		UIManager.put("ToolTip.foreground", new Color (122,121,121));
		UIManager.put("ToolTip.background", new Color (242,242,242));
		UIManager.put("ToolTip.border", BorderFactory.createCompoundBorder(new RoundBorder(),BorderFactory.createEmptyBorder(1, 2, 1, 2)));
		
		UIManager.put("ComboBox.Background", new Color(40,40,40));
		
		UIManager.put("Button.defaultButtonFollowsFocus", Boolean.TRUE);
		
		UIManager.put("Label.disabledForeground", new ColorUIResource(153, 153, 153));
		UIManager.put("ProgressBar.border", BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new Color (164, 168, 169)),BorderFactory.createEmptyBorder(-1, -1, -1, -1)));
		
		UIManager.put ("Separator.foreground", new Color(130,130,130));
		
		//отступ кнопки
		UIManager.put("Button.margin", new Insets(4, 2, 4, 2));
			
		//календарь JXMonthView
			UIManager.put("JXMonthView.monthStringBackground", new Color(58,118,188));
			UIManager.put("JXMonthView.monthStringForeground", new Color(255,255,255));
			UIManager.put("JXMonthView.background", new Color(245,245,245));
			UIManager.put("JXMonthView.daysOfTheWeekForeground", new Color(70,70,70));
			UIManager.put("JXMonthView.font", new Font("Arial",Font.PLAIN, 11));
			UIManager.put("JXMonthView.selectedBackground", new Color(22,74,138));
			UIManager.put("JXMonthView.selectedForeground", new Color(255,255,255));
			UIManager.put("JXMonthView.boxPaddingX", 1);
			UIManager.put("JXMonthView.boxPaddingY", 1);
			
	        UIManager.put("JXMonthView.monthDownFileName", left);
	        UIManager.put("JXMonthView.monthUpFileName", right);
	        
	        // These labels are read from language[] at this point, so setLanguage must have run
	        // above; later language changes do not reach them.
	        UIManager.put("FileChooser.cancelButtonText", language[1]);
	        UIManager.put("FileChooser.lookInLabelText", language[292]);
	        UIManager.put("FileChooser.fileNameLabelText", language[293]);
	        UIManager.put("FileChooser.filesOfTypeLabelText", language[294]);
	        UIManager.put("FileChooser.acceptAllFileFilterText",language[295]);
	        UIManager.put("FileChooser.openButtonText",language[296]);
	        UIManager.put("FileChooser.openDialogTitleText", language[296]);
	        
	        
	        getContentPane().setPreferredSize(new Dimension(1092, 683));
	        getContentPane().setMinimumSize(new java.awt.Dimension(1092, 683));
	        
		 	// построение компонентов окна
		 	initComponents();
		 	
		 	((NewDevsTableModel)newDevsTable.getModel()).addTableModelListener(new TableModelListener() 
			{	
				@Override
				public void tableChanged(TableModelEvent e) 
				{
					// Only cell edits count, and only in the check column. The connect button is
					// enabled while at least one new device is ticked.
					if (e.getType() != TableModelEvent.UPDATE)
						return;
					
					if (e.getColumn() == NewDevsTableModel.CHECK)
					{						
						ArrayList<Integer> selected = new ArrayList<Integer>();
					
						NewDevsTableModel model = (NewDevsTableModel) newDevsTable.getModel();
						for (int i=0; i<model.getRowCount(); i++)
						{
							if ((boolean) model.getValueAt(i, NewDevsTableModel.CHECK))
								selected.add(i);
						}
					
						conDevSettingsDialog.connectBut2.setEnabled(!selected.isEmpty());
					}
				}
			});
		 	((NewDevsTableModel)newDevsTable.getModel()).addTableModelListener(new NewDevsChangeListener(this));
		 	
		 		// comBox is created in initComponents, so its model can only be set after that
		 		// call.
		 		comBox.setModel(new DefaultComboBoxModel(coms));
			 	
			 	tc65Filter = new ExtensionFileFilter("tc65",new String[] {"tc65"});
			 	atm2Filter = new ExtensionFileFilter("atm2",new String[] {"atm2"});
			 	firmFilter = new ExtensionFileFilter("bin", new String[] {"bin"});
	 }

    /**
     * Builds the window, its tabs, panels, dialogs and table models and wires the handlers. Texts
     * come from setLanguage, which runs at the end; resetForm then puts the configuration form in
     * its default state.
     */
    private void initComponents() {
        loadLanguageList();

        jLayeredPane4 = new JLayeredPane();
        jTabbedPane1 = new JTabbedPane();
        mainPanel = new JPanel();
        contentPanel = new ui.GradientPanel(true, true, true);
        loginPanel = new JPanel();
        nameLabel = new JLabel();
        passLabel = new JLabel();
        servConnectLabel = new JLabel();
        servConnectLabel1 = new JLabel();
        sqlNameLabel = new JLabel();
        sqlPassLabel = new JLabel();
        nameField = new JTextField();
        sqlNameField = new JTextField();
        passField = new JPasswordField();
        sqlPassField = new JPasswordField();
        saveCheck = new JCheckBox();
        sqlSaveCheck = new JCheckBox();
        enterButton = new ui.GradientButton(null, null, lButStartCol, lButEndCol, true);
        noConnLabel = new JLabel();
        sqlNoConnLabel = new JLabel();
        rPopUp = new JPopupMenu();
        editDevice = new JMenuItem();
        callDevice = new JMenuItem();
        updateDevice = new JMenuItem();
        deleteDevice = new JMenuItem();
        smsATM = new JMenuItem();
        setPass = new JMenuItem();
        sendCommand = new JMenuItem();
        loadSettings = new JMenuItem();
        remoteSettings = new JMenuItem();
        curPanel = new ui.GradientPanel(true, true, true);
        curLabel = new JLabel();
        validDataLabel = new JLabel();
        noIrzConnLabel = new JLabel();
        languageBox1 = new JComboBox();
        searchField = new JTextField();
        jLayeredPane1 = new JLayeredPane();
        jScrollPane1 = new JScrollPane();
        devicesTable = new JTable();
        rawSmsBut = new JLabel();
        dbStatsLabel = new JLabel();
        devStatsLabel = new JLabel();
        reportsPanel = new JPanel();
        report1Panel = new JPanel();
        reportLabel = new JLabel();
        deviceLabel = new JLabel();
        fromLabel = new JLabel();
        tillLabel = new JLabel();
        newDevsRadio = new JRadioButton();
        callsRadio = new JRadioButton();
        firmRadio = new JRadioButton();
        setRadio = new JRadioButton();
        smsRadio = new JRadioButton();
        allConnectionsRadio = new JRadioButton();
        firstDateField = new JXDatePicker();
        secondDateField = new JXDatePicker();
        formReportButton = new ui.GradientButton(null, null, lButStartCol, lButEndCol, true);
        report1Panel1 = new JPanel();
        reportLabel1 = new JLabel();
        selImeiLabel = new JLabel();
        selDescrLabel = new JLabel();
        fromLabel1 = new JLabel();
        tillLabel1 = new JLabel();
        selImei = new JTextField();
        selDescription = new JTextArea();
        firstDateField1 = new JXDatePicker();
        secondDateField1 = new JXDatePicker();
        connectionsRadio = new JRadioButton();
        commandsRadio = new JRadioButton();
        commandTypeCombo = new JComboBox();
        formReportButton1 = new ui.GradientButton(null, null, lButStartCol, lButEndCol, true);
        radiofidLabel = new JLabel();
        irzLabel = new JLabel();
        support = new JLabel();
        radiofidLabel1 = new JLabel();
        irzLabel1 = new JLabel();
        support1 = new JLabel();
        radiofidLabel2 = new JLabel();
        irzLabel2 = new JLabel();
        support2 = new JLabel();
        radiofidLabel3 = new JLabel();
        irzLabel3 = new JLabel();
        support3 = new JLabel();
        servHeaderPanel = new ui.GradientPanel(true, true, true);
        servHeaderLabel = new JLabel();
        servSetInTab = new JPanel();
        addrLabel = new JLabel();
        jLabel20 = new JLabel();
        jLabel21 = new JLabel();
        refreshLabel = new JLabel();
        sekLabel = new JLabel();
        mySqlLabel = new JLabel();
        mySqlIpLabel = new JLabel();
        mySqlPortLabel = new JLabel();
        settingsSavedLabel = new JLabel();
        serverIPField = new JTextField();
        serverPortField = new JTextField();
        refreshField = new JTextField();
        mySqlIpField = new JTextField();
        mySqlPortField = new JTextField();
        saveSysButton = new ui.GradientButton(null, null, lButStartCol, lButEndCol, true);
        deliveryHeaderLabel = new JLabel();
        delPhoneText = new JLabel();
        telExample = new JLabel();
        jLabel7 = new JLabel();
        jLabel10 = new JLabel();
        afterText = new JLabel();
        afterMin = new JLabel();
        deliveryBox = new JCheckBox();
        delHoursBox = new JCheckBox();
        afterMinCheck = new JCheckBox();
        delPhoneField = new JTextField();
        delFromHourField = new JTextField();
        delFromMinuteField = new JTextField();
        delToHourField = new JTextField();
        delToMinuteField = new JTextField();
        afterMinField = new JTextField();
        saveDelSetBut = new ui.GradientButton(null, null, lButStartCol, lButEndCol, true);
        delSetSavedLabel = new JLabel();
        configPane = new JTabbedPane();
        curFileLabel = new JTextField();
        openConfFileButton = new ui.GradientButton(null, null, lButStartCol, lButEndCol, true);
        saveConfFileButton = new ui.GradientButton(null, null, lButStartCol, lButEndCol, true);
        newConfFileButton = new ui.GradientButton(null, null, lButStartCol, lButEndCol, true);
        loadDevConfButton = new ui.GradientButton(null, null, lButStartCol, lButEndCol, true);
        instantConfButton = new ui.GradientButton(null, null, lButStartCol, lButEndCol, true);
        saveButton = new ui.GradientButton(null, null, lButStartCol, lButEndCol, true);
        comBox = new JComboBox();
        generalTab = new JPanel();
        jLabel1 = new JLabel();
        descrLabel = new JLabel();
        modemLabel = new JLabel();
        sim1HeaderLabel = new JLabel();
        operatorNameLabel = new JLabel();
        operatorLabel = new JLabel();
        phone1Label = new JLabel();
        pinLabel3 = new JLabel();
        serverPassLabel = new JLabel();
        servicePassLabel = new JLabel();
        newServicePassLabel = new JLabel();
        genServLabel = new JLabel();
        genServIPLabel = new JLabel();
        genServPortLabel = new JLabel();
        imeiField = new JTextField();
        serverPassField = new JTextField();
        descriptionArea = new JTextArea();
        operatorNameBox = new JComboBox();
        operCreateButton = new ui.GradientButton(null, null, lButStartCol, lButEndCol, true);
        simPhoneField = new JTextField();
        pinField3 = new JTextField();
        servicePassField = new JTextField();
        newServicePassField = new JTextField();
        genServIPField = new JTextField();
        genServPortField = new JTextField();
        randomBox = new JCheckBox();
        changeServicePassBox = new JCheckBox();
        additionalTab = new JPanel();
        additionalPane = new JTabbedPane();
        serverPanel = new JPanel();
        servConfHeader = new JLabel();
        accessHeader = new JLabel();
        servNumLabel = new JLabel();
        sLabel = new JLabel();
        serv1Radio = new JRadioButton();
        serv2Radio = new JRadioButton();
        serv3Radio = new JRadioButton();
        serv4Radio = new JRadioButton();
        alwaysRadio = new JRadioButton();
        timetableRadio = new JRadioButton();
        periodRadio = new JRadioButton();
        callRadio = new JRadioButton();
        singleServPanel = new JPanel();
        serv1Lab = new JLabel();
        s1IPLab = new JLabel();
        s1PortLab = new JLabel();
        s1rIPLab = new JLabel();
        s1rPortLab = new JLabel();
        accTimeLabel = new JLabel();
        from1 = new JLabel();
        jLabel14 = new JLabel();
        to1 = new JLabel();
        jLabel16 = new JLabel();
        jLabel17 = new JLabel();
        s1IPField = new JTextField();
        s1PortField = new JTextField();
        s1rIPField = new JTextField();
        s1rPortField = new JTextField();
        fromHourField1 = new JTextField();
        fromMinuteField1 = new JTextField();
        toHourField1 = new JTextField();
        toMinuteField1 = new JTextField();
        phoneField1 = new JTextField();
        useR1Box = new JCheckBox();
        singleServPanel1 = new JPanel();
        serv1Lab1 = new JLabel();
        s1IPLab1 = new JLabel();
        s1PortLab1 = new JLabel();
        s1rIPLab1 = new JLabel();
        s1rPortLab1 = new JLabel();
        accTimeLabel1 = new JLabel();
        from2 = new JLabel();
        jLabel15 = new JLabel();
        to2 = new JLabel();
        jLabel18 = new JLabel();
        jLabel19 = new JLabel();
        s1IPField1 = new JTextField();
        s1PortField1 = new JTextField();
        s1rIPField1 = new JTextField();
        s1rPortField1 = new JTextField();
        fromHourField2 = new JTextField();
        fromMinuteField2 = new JTextField();
        toHourField2 = new JTextField();
        toMinuteField2 = new JTextField();
        phoneField2 = new JTextField();
        useR1Box1 = new JCheckBox();
        singleServPanel2 = new JPanel();
        serv1Lab2 = new JLabel();
        s1IPLab2 = new JLabel();
        s1PortLab2 = new JLabel();
        accTimeLabel2 = new JLabel();
        from3 = new JLabel();
        jLabel22 = new JLabel();
        to3 = new JLabel();
        jLabel23 = new JLabel();
        jLabel24 = new JLabel();
        s1IPField2 = new JTextField();
        s1PortField2 = new JTextField();
        fromHourField3 = new JTextField();
        fromMinuteField3 = new JTextField();
        toHourField3 = new JTextField();
        toMinuteField3 = new JTextField();
        phoneField3 = new JTextField();
        singleServPanel3 = new JPanel();
        serv1Lab3 = new JLabel();
        s1IPLab3 = new JLabel();
        s1PortLab3 = new JLabel();
        accTimeLabel3 = new JLabel();
        from4 = new JLabel();
        jLabel25 = new JLabel();
        to4 = new JLabel();
        jLabel26 = new JLabel();
        jLabel27 = new JLabel();
        s1IPField3 = new JTextField();
        s1PortField3 = new JTextField();
        fromHourField4 = new JTextField();
        fromMinuteField4 = new JTextField();
        toHourField4 = new JTextField();
        toMinuteField4 = new JTextField();
        phoneField4 = new JTextField();
        virtPanel = new JPanel();
        virtualPane = new JTextPane();
        groupLabel = new JLabel();
        ipLabel = new JLabel();
        portLabel = new JLabel();
        virtLabel = new JLabel();
        jRadioButton2 = new JRadioButton();
        jRadioButton1 = new JRadioButton();
        ipField = new JTextField();
        portField = new JTextField();
        virtComBox = new JComboBox();
        includeInDel = new JCheckBox();
        callbackCheck = new JCheckBox();
        comPanel = new JPanel();
        comPane = new JTextPane();
        baudrateLabel2 = new JLabel();
        databitsLabel2 = new JLabel();
        modeHint = new JLabel();
        flowLabel = new JLabel();
        modbusDelayLabel = new JLabel();
        msLabel = new JLabel();
        modbusDelayLabel1 = new JLabel();
        msLabel1 = new JLabel();
        baudrateBox2 = new JComboBox();
        databitsBox2 = new JComboBox();
        flowBox = new JComboBox();
        modbusCheckBox = new JCheckBox();
        csdCheckBox = new JCheckBox();
        modbusCheckBox1 = new JCheckBox();
        modbusDelayField = new JTextField();
        csdField1 = new JTextField();
        csdField2 = new JTextField();
        csdField3 = new JTextField();
        csdField4 = new JTextField();
        modbusDelayField1 = new JTextField();
        anyCsdRadio = new JRadioButton();
        fixedCsdRadio = new JRadioButton();
        otapPanel = new JPanel();
        otapPane = new JTextPane();
        otapLabel = new JLabel();
        otapField = new JTextField();
        jScrollPane3 = new JScrollPane();
        newDevsTable = new JTable();
        searchSetDialog = new JDialog(this, true);
        imeiCheck = new JCheckBox();
        descrCheck = new JCheckBox();
        connCheck = new JCheckBox();
        addressCheck = new JCheckBox();
        servAddressCheck = new JCheckBox();
        firmCheck = new JCheckBox();
        simCheck = new JCheckBox();
        phoneCheck = new JCheckBox();
        timeCheck = new JCheckBox();
        otapCheck = new JCheckBox();
        devCheck = new JCheckBox();
        ccidCheck = new JCheckBox();
        saveSearchSet = new ui.GradientButton(null, null, lButStartCol, lButEndCol, true);
        operCreateDialog = new JDialog(this, true);
        opNameLabel = new JLabel();
        balNumberLabel = new JLabel();
        opApnLabel = new JLabel();
        opLoginLabel = new JLabel();
        opPassLabel = new JLabel();
        opNameField = new JTextField();
        balNumberField = new JTextField();
        opApnField = new JTextField();
        opLoginField = new JTextField();
        opPassField = new JTextField();
        opCreateButton = new ui.GradientButton(null, null, lButStartCol, lButEndCol, true);
        opCancelButton = new ui.GradientButton(null, null, lButStartCol, lButEndCol, true);
        confirmDialog = new ConfirmDialog(this, true);
        statusLabel = new JLabel();
        confOk = new ui.GradientButton(null, null, lButStartCol, lButEndCol, true);
        confCancel = new ui.GradientButton(null, null, lButStartCol, lButEndCol, true);
        errorDialog = new JDialog(this, true);
        errLabel = new JLabel();
        statusLabel2 = new JLabel();
        errOk = new ui.GradientButton(null, null, lButStartCol, lButEndCol, true);
        messageDialog = new JDialog(this, true);
        messageLabel = new JLabel();
        messOk = new ui.GradientButton(null, null, lButStartCol, lButEndCol, true);
        inputDialog = new InputDialog(this, true);
        inputField = new JPasswordField();
        remBox = new JCheckBox();
        notSavedPanel = new JPanel();
        unsavedLabel = new JLabel();
        enterRadio = new JRadioButton();
        notEnterRadio = new JRadioButton();
        inputOkButton = new ui.GradientButton(null, null, lButStartCol, lButEndCol, true);
        inputCancelButton = new ui.GradientButton(null, null, lButStartCol, lButEndCol, true);
        licenseDialog = new JDialog(this, true);
        devicesScrollPane = new JScrollPane();
        licenseText = new JTextPane();
        licenseBox = new JCheckBox();
        licenseOk = new ui.GradientButton(null, null, lButStartCol, lButEndCol, true);
        licenseCancel = new ui.GradientButton(null, null, lButStartCol, lButEndCol, true);
        licenseLangBox = new JComboBox();
        instantDialog = new JDialog(this, true);
        instantProgress = new ui.ProgressBar(true);
        waitDialog = new JDialog(this, true);
        devicesReportDialog = new JDialog(this, false);
        devicesReportTable = new JTable();
        excelDevicesReportButton = new ui.GradientButton(null, null, lButStartCol, lButEndCol, true);
        xmlDevicesReportButton = new ui.GradientButton(null, null, lButStartCol, lButEndCol, true);
        gprsReportDialog = new JDialog(this, false);
        gprsTable = new JTable();
        gprsToExcelButton = new ui.GradientButton(null, null, lButStartCol, lButEndCol, true);
        gprsToXmlButton = new ui.GradientButton(null, null, lButStartCol, lButEndCol, true);
        remoteDialog = new JDialog(this, false);
        remoteReportTable = new JTable();
        remote2excelButton = new ui.GradientButton(null, null, lButStartCol, lButEndCol, true);
        remote2xmlButton = new ui.GradientButton(null, null, lButStartCol, lButEndCol, true);
        smsProgressFrame = new JFrame();
        smsProgrLabel = new JLabel();
        smsProgrIcon = new JLabel();
        reportFileChooser = new JFileChooser();
        openConfFCh = new JFileChooser();
        saveConfFCh = new JFileChooser();
        JPanel devicesTab = new JPanel(null);
        JPanel settingsTab = new JPanel(null);
        JPanel configTab = new JPanel(null);
        JPanel newDevsTab = new JPanel(null);
        JLabel searchIcon = new JLabel(new ImageIcon("pic/search.png"));
        JLabel searchSetIcon = new JLabel(new ImageIcon("pic/searchSet.png"));
        JLabel excelIcon = new JLabel(new ImageIcon("pic/excel.png"));
        JLabel columnsIcon = new JLabel(new ImageIcon("pic/columns.png"));
        JButton instantCloseButton = new ui.GradientButton(language[1], null, lButStartCol, lButEndCol, true);
        JPanel inputPanel = new JPanel();

        // common look: labels, fields, boxes and buttons of the window and its dialogs
        for (JLabel label : new JLabel[] {nameLabel, passLabel, servConnectLabel, servConnectLabel1, sqlNameLabel, sqlPassLabel, noConnLabel, sqlNoConnLabel,
                curLabel, validDataLabel, noIrzConnLabel, rawSmsBut, dbStatsLabel, devStatsLabel, reportLabel, deviceLabel, fromLabel, tillLabel, reportLabel1,
                selImeiLabel, selDescrLabel, fromLabel1, tillLabel1, radiofidLabel, irzLabel, support, radiofidLabel1, irzLabel1, support1, radiofidLabel2,
                irzLabel2, support2, radiofidLabel3, irzLabel3, support3, servHeaderLabel, addrLabel, jLabel20, jLabel21, refreshLabel, sekLabel, mySqlLabel,
                mySqlIpLabel, mySqlPortLabel, settingsSavedLabel, deliveryHeaderLabel, delPhoneText, telExample, jLabel7, jLabel10, afterText, afterMin,
                delSetSavedLabel, jLabel1, descrLabel, modemLabel, sim1HeaderLabel, operatorNameLabel, operatorLabel, phone1Label, pinLabel3, serverPassLabel,
                servicePassLabel, newServicePassLabel, genServLabel, genServIPLabel, genServPortLabel, servConfHeader, accessHeader, servNumLabel, sLabel,
                serv1Lab, s1IPLab, s1PortLab, s1rIPLab, s1rPortLab, accTimeLabel, from1, jLabel14, to1, jLabel16, jLabel17, serv1Lab1, s1IPLab1, s1PortLab1,
                s1rIPLab1, s1rPortLab1, accTimeLabel1, from2, jLabel15, to2, jLabel18, jLabel19, serv1Lab2, s1IPLab2, s1PortLab2, accTimeLabel2, from3,
                jLabel22, to3, jLabel23, jLabel24, serv1Lab3, s1IPLab3, s1PortLab3, accTimeLabel3, from4, jLabel25, to4, jLabel26, jLabel27, groupLabel,
                ipLabel, portLabel, virtLabel, baudrateLabel2, databitsLabel2, modeHint, flowLabel, modbusDelayLabel, msLabel, modbusDelayLabel1, msLabel1,
                otapLabel, opNameLabel, balNumberLabel, opApnLabel, opLoginLabel, opPassLabel, statusLabel, errLabel, statusLabel2, messageLabel,
                unsavedLabel, smsProgrLabel}) {
            label.setFont(new Font("Arial", Font.BOLD, 13));
            label.setForeground(new Color(88, 99, 105));
        }
        for (JLabel label : new JLabel[] {nameLabel, passLabel, sqlNameLabel, sqlPassLabel, fromLabel, fromLabel1, selImeiLabel, selDescrLabel, addrLabel,
                refreshLabel, mySqlLabel, delPhoneText, afterText, jLabel1, descrLabel, operatorNameLabel, operatorLabel, phone1Label, pinLabel3,
                serverPassLabel, servicePassLabel, newServicePassLabel, genServIPLabel, genServPortLabel, servNumLabel, groupLabel, ipLabel, baudrateLabel2,
                databitsLabel2, flowLabel, modbusDelayLabel, modbusDelayLabel1, otapLabel, opNameLabel, balNumberLabel, opApnLabel, opLoginLabel, opPassLabel}) {
            label.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        for (JLabel label : new JLabel[] {servConnectLabel, servConnectLabel1, curLabel, servHeaderLabel, deliveryHeaderLabel, modemLabel, sim1HeaderLabel,
                genServLabel, servConfHeader, accessHeader, sLabel, virtLabel}) {
            label.setFont(new Font("Arial", Font.BOLD, 14));
        }
        for (JLabel label : new JLabel[] {noConnLabel, sqlNoConnLabel, validDataLabel, noIrzConnLabel}) {
            label.setForeground(new Color(204, 0, 0));
            label.setVisible(false);
        }
        for (JLabel label : new JLabel[] {dbStatsLabel, devStatsLabel, telExample, modeHint, radiofidLabel, irzLabel, support, radiofidLabel1, irzLabel1,
                support1, radiofidLabel2, irzLabel2, support2, radiofidLabel3, irzLabel3, support3}) {
            label.setFont(new Font("Arial", Font.PLAIN, 12));
        }
        for (JLabel label : new JLabel[] {reportLabel, reportLabel1}) {
            label.setOpaque(true);
            label.setBackground(new Color(160, 166, 170));
            label.setForeground(Color.WHITE);
            label.setHorizontalAlignment(SwingConstants.CENTER);
            label.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        }
        for (JLabel label : new JLabel[] {searchIcon, searchSetIcon, excelIcon, columnsIcon}) {
            label.setBorder(new RoundBorder());
            label.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        }
        for (JTextField field : new JTextField[] {nameField, sqlNameField, passField, sqlPassField, searchField, selImei, serverIPField, serverPortField,
                refreshField, mySqlIpField, mySqlPortField, delPhoneField, delFromHourField, delFromMinuteField, delToHourField, delToMinuteField, afterMinField, curFileLabel,
                imeiField, serverPassField, simPhoneField, pinField3, servicePassField, newServicePassField, genServIPField, genServPortField, s1IPField,
                s1PortField, s1rIPField, s1rPortField, fromHourField1, fromMinuteField1, toHourField1, toMinuteField1, phoneField1, s1IPField1, s1PortField1,
                s1rIPField1, s1rPortField1, fromHourField2, fromMinuteField2, toHourField2, toMinuteField2, phoneField2, s1IPField2, s1PortField2,
                fromHourField3, fromMinuteField3, toHourField3, toMinuteField3, phoneField3, s1IPField3, s1PortField3, fromHourField4, fromMinuteField4,
                toHourField4, toMinuteField4, phoneField4, ipField, portField, modbusDelayField, csdField1, csdField2, csdField3, csdField4, modbusDelayField1,
                otapField, opNameField, balNumberField, opApnField, opLoginField, opPassField, inputField}) {
            field.setFont(new Font("Arial", Font.PLAIN, 13));
            field.setForeground(new Color(88, 99, 105));
            field.setDisabledTextColor(new Color(150, 150, 150));
            // a password field keeps its own UI, which masks the text
            if (!(field instanceof JPasswordField)) {
                field.setUI(new ui.RoundFieldUI());
            }
            field.setBorder(BorderFactory.createCompoundBorder(new RoundBorder(), BorderFactory.createEmptyBorder(1, 5, 1, 5)));
        }
        for (JTextArea area : new JTextArea[] {descriptionArea, selDescription}) {
            area.setFont(new Font("Arial", Font.PLAIN, 13));
            area.setForeground(new Color(88, 99, 105));
            area.setLineWrap(true);
            area.setWrapStyleWord(true);
            area.setUI(new ui.RoundAreaUI());
            area.setBorder(BorderFactory.createCompoundBorder(new RoundBorder(), BorderFactory.createEmptyBorder(3, 5, 1, 5)));
        }
        for (JTextPane pane : new JTextPane[] {virtualPane, comPane, otapPane}) {
            pane.setContentType("text/html");
            pane.setEditable(false);
            pane.setOpaque(false);
        }
        for (JCheckBox box : new JCheckBox[] {saveCheck, sqlSaveCheck, deliveryBox, delHoursBox, afterMinCheck, randomBox, changeServicePassBox, useR1Box,
                useR1Box1, includeInDel, callbackCheck, modbusCheckBox, csdCheckBox, modbusCheckBox1, imeiCheck, descrCheck, connCheck, addressCheck,
                servAddressCheck, firmCheck, simCheck, phoneCheck, timeCheck, otapCheck, devCheck, ccidCheck, remBox, licenseBox}) {
            box.setFont(new Font("Arial", Font.BOLD, 13));
            box.setForeground(new Color(88, 99, 105));
            box.setOpaque(false);
            box.setFocusPainted(false);
            box.setIcon(unchecked);
            box.setSelectedIcon(checked);
            box.setDisabledIcon(new ImageIcon("pic/uncheckDis.png"));
        }
        for (JRadioButton radioButton : new JRadioButton[] {newDevsRadio, callsRadio, firmRadio, setRadio, smsRadio, allConnectionsRadio, connectionsRadio,
                commandsRadio, serv1Radio, serv2Radio, serv3Radio, serv4Radio, alwaysRadio, timetableRadio, periodRadio, callRadio, jRadioButton2,
                jRadioButton1, anyCsdRadio, fixedCsdRadio, enterRadio, notEnterRadio}) {
            radioButton.setFont(new Font("Arial", Font.BOLD, 13));
            radioButton.setForeground(new Color(88, 99, 105));
            radioButton.setOpaque(false);
            radioButton.setFocusPainted(false);
            radioButton.setIcon(radio);
            radioButton.setSelectedIcon(radioChecked);
        }
        for (JComboBox box : new JComboBox[] {languageBox1, commandTypeCombo, comBox, operatorNameBox, virtComBox, baudrateBox2, databitsBox2, flowBox,
                licenseLangBox}) {
            box.setFont(new Font("Arial", Font.BOLD, 12));
            box.setForeground(new Color(88, 99, 105));
            box.setUI(ui.ColorArrowUI.createUI(box));
            box.setBorder(new RoundBorder());
            box.setRenderer(new ui.IndentedRenderer(false));
        }
        for (JButton button : new JButton[] {enterButton, formReportButton, formReportButton1, saveSysButton, saveDelSetBut, openConfFileButton,
                saveConfFileButton, newConfFileButton, loadDevConfButton, instantConfButton, saveButton, operCreateButton, saveSearchSet, opCreateButton,
                opCancelButton, confOk, confCancel, errOk, messOk, inputOkButton, inputCancelButton, licenseOk, licenseCancel, instantCloseButton,
                excelDevicesReportButton, xmlDevicesReportButton, gprsToExcelButton, gprsToXmlButton, remote2excelButton, remote2xmlButton}) {
            button.setFont(new Font("Arial", Font.BOLD, 12));
            button.setForeground(new Color(70, 68, 68));
            button.setBorder(BorderFactory.createCompoundBorder(new RoundBorder(), BorderFactory.createEmptyBorder(1, 5, 1, 5)));
        }
        for (JPanel panel : new JPanel[] {devicesTab, settingsTab, configTab, newDevsTab, mainPanel, loginPanel, report1Panel, report1Panel1, servSetInTab,
                generalTab, additionalTab, serverPanel, singleServPanel, singleServPanel1, singleServPanel2, singleServPanel3, virtPanel, comPanel, otapPanel,
                notSavedPanel, inputPanel}) {
            panel.setBackground(new Color(242, 245, 236));
        }
        for (JXDatePicker picker : new JXDatePicker[] {firstDateField, secondDateField, firstDateField1, secondDateField1}) {
            picker.setUI(new ui.MyDatePickerUI());
            picker.setDate(new Date());
        }
        for (JMenuItem item : new JMenuItem[] {editDevice, callDevice, updateDevice, deleteDevice, smsATM, setPass, sendCommand, loadSettings, remoteSettings}) {
            item.setFont(new Font("Arial", Font.PLAIN, 12));
            rPopUp.add(item);
        }
        javax.swing.ButtonGroup serversGroup = new javax.swing.ButtonGroup();
        for (JRadioButton radioButton : new JRadioButton[] {serv1Radio, serv2Radio, serv3Radio, serv4Radio}) serversGroup.add(radioButton);
        javax.swing.ButtonGroup modeGroup = new javax.swing.ButtonGroup();
        for (JRadioButton radioButton : new JRadioButton[] {alwaysRadio, timetableRadio, periodRadio, callRadio}) modeGroup.add(radioButton);
        javax.swing.ButtonGroup accessGroup = new javax.swing.ButtonGroup();
        for (JRadioButton radioButton : new JRadioButton[] {jRadioButton2, jRadioButton1}) accessGroup.add(radioButton);
        javax.swing.ButtonGroup csdGroup = new javax.swing.ButtonGroup();
        for (JRadioButton radioButton : new JRadioButton[] {anyCsdRadio, fixedCsdRadio}) csdGroup.add(radioButton);
        javax.swing.ButtonGroup reportGroup = new javax.swing.ButtonGroup();
        for (JRadioButton radioButton : new JRadioButton[] {newDevsRadio, callsRadio, firmRadio, setRadio, smsRadio, allConnectionsRadio}) reportGroup.add(radioButton);
        javax.swing.ButtonGroup imeiReportGroup = new javax.swing.ButtonGroup();
        for (JRadioButton radioButton : new JRadioButton[] {connectionsRadio, commandsRadio}) imeiReportGroup.add(radioButton);
        javax.swing.ButtonGroup inputGroup = new javax.swing.ButtonGroup();
        for (JRadioButton radioButton : new JRadioButton[] {enterRadio, notEnterRadio}) inputGroup.add(radioButton);

        // главное окно
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setIconImage(logo);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowOpened(WindowEvent evt) {
                onWindowOpened(evt);
            }
        });
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                loadLastSession(evt);
            }
            public void componentResized(ComponentEvent evt) {
                relayoutComponents(evt);
            }
        });
        getContentPane().setLayout(null);
        getContentPane().add(jLayeredPane4);
        jLayeredPane4.setBounds(0, 0, 1092, 683);
        jLayeredPane4.add(mainPanel, JLayeredPane.PALETTE_LAYER);
        jLayeredPane4.add(jTabbedPane1, JLayeredPane.DEFAULT_LAYER);
        jTabbedPane1.setBounds(0, 0, 1092, 683);
        jTabbedPane1.setFont(new Font("Arial", Font.BOLD, 12));
        jTabbedPane1.addTab(null, devicesTab);
        jTabbedPane1.addTab(null, settingsTab);
        jTabbedPane1.addTab(null, configTab);
        jTabbedPane1.addTab(null, newDevsTab);
        jTabbedPane1.setEnabledAt(3, false);
        jTabbedPane1.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                onDeliverySetFocus(evt);
            }
        });

        // экран входа закрывает вкладки до входа в систему
        mainPanel.setLayout(null);
        mainPanel.setBounds(new java.awt.Rectangle(Toolkit.getDefaultToolkit().getScreenSize()));
        mainPanel.addMouseListener(new java.awt.event.MouseAdapter() {});
        mainPanel.add(contentPanel);
        contentPanel.setBounds(346, 150, 400, 330);
        contentPanel.setLayout(new java.awt.BorderLayout());
        contentPanel.add(loginPanel);
        loginPanel.setOpaque(false);
        loginPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
        loginPanel.add(servConnectLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 15, 360, 18));
        loginPanel.add(nameLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 45, 110, 16));
        loginPanel.add(nameField, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 42, 200, 22));
        loginPanel.add(passLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 75, 110, 16));
        loginPanel.add(passField, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 72, 200, 22));
        loginPanel.add(saveCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(137, 98, 240, 23));
        loginPanel.add(noConnLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 124, 360, 16));
        loginPanel.add(servConnectLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 150, 360, 18));
        loginPanel.add(sqlNameLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 180, 110, 16));
        loginPanel.add(sqlNameField, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 177, 200, 22));
        loginPanel.add(sqlPassLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 210, 110, 16));
        loginPanel.add(sqlPassField, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 207, 200, 22));
        loginPanel.add(sqlSaveCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(137, 233, 240, 23));
        loginPanel.add(sqlNoConnLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 259, 360, 16));
        loginPanel.add(enterButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(135, 285, 130, 27));
        noConnLabel.setText(language[323]);
        sqlNoConnLabel.setText(language[313]);
        enterButton.addActionListener(this::onLoginClicked);
        passField.addActionListener(this::attemptLogin);
        sqlPassField.addActionListener(this::attemptLogin);
        passField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                fillAccountPassword(evt);
            }
        });
        sqlPassField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                loadSqlPassword(evt);
            }
        });

        // вкладка 0: список устройств, отчёты
        devicesTab.add(languageBox1);
        languageBox1.setBounds(902, 18, 130, 24);
        languageBox1.setModel(new DefaultComboBoxModel(langs));
        languageBox1.setRenderer(rend);
        languageBox1.addActionListener(this::saveLanguageChoice);
        devicesTab.add(curPanel);
        curPanel.setBounds(10, 5, 1072, 50);
        curPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
        curPanel.add(curLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(15, 6, 430, 18));
        curPanel.add(devStatsLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(15, 28, 100, 16));
        curPanel.add(dbStatsLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 28, 100, 16));
        curPanel.add(noIrzConnLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 28, 320, 16));
        curPanel.add(rawSmsBut, new org.netbeans.lib.awtextra.AbsoluteConstraints(460, 16, 100, 18));
        curPanel.add(searchField, new org.netbeans.lib.awtextra.AbsoluteConstraints(570, 13, 170, 24));
        curPanel.add(searchIcon, new org.netbeans.lib.awtextra.AbsoluteConstraints(745, 13, 24, 24));
        curPanel.add(searchSetIcon, new org.netbeans.lib.awtextra.AbsoluteConstraints(773, 13, 24, 24));
        curPanel.add(excelIcon, new org.netbeans.lib.awtextra.AbsoluteConstraints(806, 13, 24, 24));
        curPanel.add(columnsIcon, new org.netbeans.lib.awtextra.AbsoluteConstraints(834, 13, 24, 24));
        rawSmsBut.setForeground(new Color(134, 134, 134));
        rawSmsBut.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        rawSmsBut.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                showRawSmsDialog(evt);
            }
            public void mouseEntered(MouseEvent evt) {
                onRawSmsMouseEntered(evt);
            }
            public void mouseExited(MouseEvent evt) {
                onRawSmsMouseExited(evt);
            }
            public void mousePressed(MouseEvent evt) {
                onRawSmsMousePressed(evt);
            }
        });
        searchField.addActionListener(this::onSearchFieldAction);
        searchIcon.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                searchDevices(evt);
            }
        });
        searchSetIcon.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                showSearchSettings(evt);
            }
        });
        excelIcon.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                exportReport(evt);
            }
        });
        columnsIcon.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                openShowColumnsDialog(evt);
            }
        });
        devicesTab.add(jLayeredPane1);
        jLayeredPane1.setBounds(10, 58, 1072, 345);
        jLayeredPane1.add(jScrollPane1);
        jScrollPane1.setBounds(0, 0, 1072, 345);
        jScrollPane1.setPreferredSize(new Dimension(1072, 345));
        jScrollPane1.setViewportView(devicesTable);
        devicesTable.setModel(new DeviceTableModel(new ArrayList<>()));
        devicesTable.setFont(new Font("Arial", Font.PLAIN, 12));
        devicesTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        devicesTable.getTableHeader().setReorderingAllowed(false);
        devicesTable.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(MouseEvent evt) {
                onDevicesTableMouse(evt);
            }
        });
        editDevice.addActionListener(this::showChangeDialog);
        callDevice.addActionListener(this::callSelectedDevices);
        updateDevice.addActionListener(this::updateFirmware);
        deleteDevice.addActionListener(this::deleteSelectedDevices);
        smsATM.addActionListener(this::showSmsAtmDialog);
        setPass.addActionListener(this::showSavePassDialog);
        sendCommand.addActionListener(this::openSendCommandDialog);
        loadSettings.addActionListener(this::saveDeviceSettings);
        remoteSettings.addActionListener(this::sendRemoteSettingsFromFile);
        devicesTab.add(validDataLabel);
        validDataLabel.setBounds(10, 408, 600, 16);
        devicesTab.add(reportsPanel);
        reportsPanel.setBounds(60, 428, 972, 210);
        reportsPanel.setLayout(null);
        reportsPanel.setOpaque(false);
        reportsPanel.add(reportLabel);
        reportLabel.setBounds(0, 0, 481, 22);
        reportsPanel.add(reportLabel1);
        reportLabel1.setBounds(491, 0, 481, 22);
        reportsPanel.add(report1Panel);
        report1Panel.setBounds(0, 25, 481, 185);
        reportsPanel.add(report1Panel1);
        report1Panel1.setBounds(491, 25, 481, 185);
        reportLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                toggleReport1Panel(evt);
            }
        });
        reportLabel1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                onReportToggleClicked(evt);
            }
        });
        report1Panel.setBorder(new RoundBorder());
        report1Panel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
        report1Panel.add(deviceLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(15, 8, 300, 16));
        report1Panel.add(newDevsRadio, new org.netbeans.lib.awtextra.AbsoluteConstraints(15, 28, 220, 23));
        report1Panel.add(callsRadio, new org.netbeans.lib.awtextra.AbsoluteConstraints(15, 51, 220, 23));
        report1Panel.add(firmRadio, new org.netbeans.lib.awtextra.AbsoluteConstraints(15, 74, 220, 23));
        report1Panel.add(setRadio, new org.netbeans.lib.awtextra.AbsoluteConstraints(245, 28, 220, 23));
        report1Panel.add(smsRadio, new org.netbeans.lib.awtextra.AbsoluteConstraints(245, 51, 220, 23));
        report1Panel.add(allConnectionsRadio, new org.netbeans.lib.awtextra.AbsoluteConstraints(245, 74, 220, 23));
        report1Panel.add(fromLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 112, 45, 16));
        report1Panel.add(firstDateField, new org.netbeans.lib.awtextra.AbsoluteConstraints(60, 108, 140, 24));
        report1Panel.add(tillLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(212, 112, 35, 16));
        report1Panel.add(secondDateField, new org.netbeans.lib.awtextra.AbsoluteConstraints(250, 108, 140, 24));
        report1Panel.add(formReportButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(155, 145, 170, 26));
        newDevsRadio.setSelected(true);
        formReportButton.addActionListener(this::runPeriodReport);
        report1Panel1.setBorder(new RoundBorder());
        report1Panel1.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
        report1Panel1.add(selImeiLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 100, 16));
        report1Panel1.add(selImei, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 7, 200, 22));
        report1Panel1.add(selDescrLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 38, 100, 16));
        report1Panel1.add(selDescription, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 35, 345, 36));
        report1Panel1.add(connectionsRadio, new org.netbeans.lib.awtextra.AbsoluteConstraints(15, 76, 140, 23));
        report1Panel1.add(commandsRadio, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 76, 130, 23));
        report1Panel1.add(commandTypeCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(295, 77, 170, 22));
        report1Panel1.add(fromLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 112, 45, 16));
        report1Panel1.add(firstDateField1, new org.netbeans.lib.awtextra.AbsoluteConstraints(60, 108, 140, 24));
        report1Panel1.add(tillLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(212, 112, 35, 16));
        report1Panel1.add(secondDateField1, new org.netbeans.lib.awtextra.AbsoluteConstraints(250, 108, 140, 24));
        report1Panel1.add(formReportButton1, new org.netbeans.lib.awtextra.AbsoluteConstraints(155, 145, 170, 26));
        selImei.setEditable(false);
        selDescription.setEditable(false);
        connectionsRadio.setSelected(true);
        commandsRadio.setEnabled(false);
        commandTypeCombo.setEnabled(false);
        formReportButton1.setEnabled(false);
        connectionsRadio.addActionListener(this::disableCommandType);
        commandsRadio.addActionListener(this::enableCommandType);
        formReportButton1.addActionListener(this::runImeiReport);

        // подвал каждой вкладки: ссылки на сайты и поддержку
        devicesTab.add(radiofidLabel);
        settingsTab.add(radiofidLabel1);
        newDevsTab.add(radiofidLabel2);
        configTab.add(radiofidLabel3);
        for (JLabel label : new JLabel[] {radiofidLabel, radiofidLabel1, radiofidLabel2, radiofidLabel3}) {
            label.setText("www.main-site.example");
            label.setBounds(10, 635, 180, 20);
        }
        devicesTab.add(irzLabel);
        settingsTab.add(irzLabel1);
        newDevsTab.add(irzLabel2);
        configTab.add(irzLabel3);
        for (JLabel label : new JLabel[] {irzLabel, irzLabel1, irzLabel2, irzLabel3}) {
            label.setText("www.second-site.example");
            label.setHorizontalAlignment(SwingConstants.RIGHT);
            label.setBounds(902, 635, 180, 20);
        }
        devicesTab.add(support);
        settingsTab.add(support1);
        configTab.add(support2);
        newDevsTab.add(support3);
        for (JLabel label : new JLabel[] {support, support1, support2, support3}) {
            label.setBounds(220, 637, 160, 16);
        }
        radiofidLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                openMainSite(evt);
            }
            public void mouseEntered(MouseEvent evt) {
                onVendorLabelHover(evt);
            }
            public void mouseExited(MouseEvent evt) {
                onVendorLabelUnhover(evt);
            }
        });
        irzLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                openSecondSite(evt);
            }
            public void mouseEntered(MouseEvent evt) {
                onBrandLabelHover(evt);
            }
            public void mouseExited(MouseEvent evt) {
                onBrandLabelUnhover(evt);
            }
        });
        support.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                openSupportLink(evt);
            }
            public void mouseEntered(MouseEvent evt) {
                onSupportHover(evt);
            }
            public void mouseExited(MouseEvent evt) {
                onSupportUnhover(evt);
            }
        });
        radiofidLabel1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                openMainSite1(evt);
            }
            public void mouseEntered(MouseEvent evt) {
                onVendorLabel1Hover(evt);
            }
            public void mouseExited(MouseEvent evt) {
                onVendorLabel1Unhover(evt);
            }
        });
        irzLabel1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                openSecondSite1(evt);
            }
            public void mouseEntered(MouseEvent evt) {
                onBrandLabel1Hover(evt);
            }
            public void mouseExited(MouseEvent evt) {
                onBrandLabel1Unhover(evt);
            }
        });
        support1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                openSupportLink1(evt);
            }
            public void mouseEntered(MouseEvent evt) {
                onSupport1Hover(evt);
            }
            public void mouseExited(MouseEvent evt) {
                onSupport1Unhover(evt);
            }
        });
        radiofidLabel3.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                openMainSite3(evt);
            }
            public void mouseEntered(MouseEvent evt) {
                onVendorLabel3Hover(evt);
            }
            public void mouseExited(MouseEvent evt) {
                onVendorLabel3Unhover(evt);
            }
        });
        irzLabel3.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                openSecondSite3(evt);
            }
            public void mouseEntered(MouseEvent evt) {
                onBrandLabel3Hover(evt);
            }
            public void mouseExited(MouseEvent evt) {
                onBrandLabel3Unhover(evt);
            }
        });
        support2.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                openSupportLink2(evt);
            }
            public void mouseEntered(MouseEvent evt) {
                onSupport2Hover(evt);
            }
            public void mouseExited(MouseEvent evt) {
                onSupport2Unhover(evt);
            }
        });
        radiofidLabel2.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                openMainSite2(evt);
            }
            public void mouseEntered(MouseEvent evt) {
                onVendorLabel2Hover(evt);
            }
            public void mouseExited(MouseEvent evt) {
                onVendorLabel2Unhover(evt);
            }
        });
        irzLabel2.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                openSecondSite2(evt);
            }
            public void mouseEntered(MouseEvent evt) {
                onBrandLabel2Hover(evt);
            }
            public void mouseExited(MouseEvent evt) {
                onBrandLabel2Unhover(evt);
            }
        });
        support3.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                openSupportLink3(evt);
            }
            public void mouseEntered(MouseEvent evt) {
                onSupport3Hover(evt);
            }
            public void mouseExited(MouseEvent evt) {
                onSupport3Unhover(evt);
            }
        });

        // вкладка 1: адреса сервера каналов и БД, период обновления, настройки SMS-оповещений
        settingsTab.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                restoreSavedSettings(evt);
            }
        });
        settingsTab.add(servHeaderPanel);
        servHeaderPanel.setBounds(196, 10, 700, 35);
        servHeaderPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
        servHeaderPanel.add(servHeaderLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(15, 8, 500, 18));
        settingsTab.add(servSetInTab);
        servSetInTab.setBounds(196, 50, 700, 500);
        servSetInTab.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
        servSetInTab.add(addrLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 20, 170, 16));
        servSetInTab.add(jLabel20, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 20, 80, 16));
        servSetInTab.add(serverIPField, new org.netbeans.lib.awtextra.AbsoluteConstraints(275, 17, 140, 22));
        servSetInTab.add(jLabel21, new org.netbeans.lib.awtextra.AbsoluteConstraints(430, 20, 40, 16));
        servSetInTab.add(serverPortField, new org.netbeans.lib.awtextra.AbsoluteConstraints(475, 17, 70, 22));
        servSetInTab.add(mySqlLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 55, 170, 16));
        servSetInTab.add(mySqlIpLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 55, 80, 16));
        servSetInTab.add(mySqlIpField, new org.netbeans.lib.awtextra.AbsoluteConstraints(275, 52, 140, 22));
        servSetInTab.add(mySqlPortLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(430, 55, 40, 16));
        servSetInTab.add(mySqlPortField, new org.netbeans.lib.awtextra.AbsoluteConstraints(475, 52, 70, 22));
        servSetInTab.add(refreshLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 90, 170, 16));
        servSetInTab.add(refreshField, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 87, 50, 22));
        servSetInTab.add(sekLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(247, 90, 60, 16));
        servSetInTab.add(saveSysButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 125, 130, 26));
        servSetInTab.add(settingsSavedLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(335, 130, 250, 16));
        servSetInTab.add(deliveryHeaderLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 180, 680, 18));
        servSetInTab.add(deliveryBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(187, 208, 450, 23));
        servSetInTab.add(delPhoneText, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 240, 170, 36));
        servSetInTab.add(delPhoneField, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 240, 350, 22));
        servSetInTab.add(telExample, new org.netbeans.lib.awtextra.AbsoluteConstraints(192, 264, 350, 16));
        servSetInTab.add(delHoursBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(187, 290, 450, 23));
        servSetInTab.add(jLabel7, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 322, 40, 16));
        servSetInTab.add(delFromHourField, new org.netbeans.lib.awtextra.AbsoluteConstraints(232, 319, 34, 22));
        servSetInTab.add(delFromMinuteField, new org.netbeans.lib.awtextra.AbsoluteConstraints(270, 319, 34, 22));
        servSetInTab.add(jLabel10, new org.netbeans.lib.awtextra.AbsoluteConstraints(318, 322, 30, 16));
        servSetInTab.add(delToHourField, new org.netbeans.lib.awtextra.AbsoluteConstraints(350, 319, 34, 22));
        servSetInTab.add(delToMinuteField, new org.netbeans.lib.awtextra.AbsoluteConstraints(388, 319, 34, 22));
        servSetInTab.add(afterMinCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(187, 352, 450, 23));
        servSetInTab.add(afterText, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 385, 170, 36));
        servSetInTab.add(afterMinField, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 385, 60, 22));
        servSetInTab.add(afterMin, new org.netbeans.lib.awtextra.AbsoluteConstraints(257, 388, 60, 16));
        servSetInTab.add(saveDelSetBut, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 430, 130, 26));
        servSetInTab.add(delSetSavedLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(335, 435, 250, 16));
        settingsSavedLabel.setVisible(false);
        delSetSavedLabel.setText(language[145]);
        delSetSavedLabel.setVisible(false);
        telExample.setText("+79001234567, +79007654321");
        for (JComponent deliveryControl : new JComponent[] {delPhoneField, telExample, delHoursBox, delFromHourField, delFromMinuteField, delToHourField,
                delToMinuteField, afterMinCheck, afterMinField, afterMin}) {
            deliveryControl.setEnabled(false);
        }
        saveSysButton.addActionListener(this::applySettings);
        saveDelSetBut.addActionListener(this::applyDeliverySettings);
        deliveryBox.addActionListener(this::updateDeliveryFields);
        delHoursBox.addActionListener(this::updateTimeFields);

        // вкладка 2: редактор конфигурации
        configTab.add(openConfFileButton);
        openConfFileButton.setBounds(10, 5, 105, 58);
        configTab.add(saveConfFileButton);
        saveConfFileButton.setBounds(120, 5, 105, 58);
        configTab.add(newConfFileButton);
        newConfFileButton.setBounds(230, 5, 105, 58);
        configTab.add(curFileLabel);
        curFileLabel.setBounds(345, 23, 220, 22);
        configTab.add(comBox);
        comBox.setBounds(595, 23, 110, 22);
        configTab.add(loadDevConfButton);
        loadDevConfButton.setBounds(715, 5, 120, 58);
        configTab.add(instantConfButton);
        instantConfButton.setBounds(840, 5, 120, 58);
        configTab.add(saveButton);
        saveButton.setBounds(965, 5, 117, 58);
        configTab.add(configPane);
        configPane.setBounds(10, 70, 1072, 560);
        curFileLabel.setEditable(false);
        openConfFileButton.addActionListener(this::loadConfiguration);
        saveConfFileButton.addActionListener(this::saveConfiguration);
        newConfFileButton.addActionListener(this::resetForm);
        loadDevConfButton.addActionListener(this::runWithWaitDialog);
        instantConfButton.addActionListener(this::startInstantConfig);
        saveButton.addActionListener(this::applyDeviceSettings);
        configPane.setFont(new Font("Arial", Font.BOLD, 12));
        configPane.addTab(null, generalTab);
        configPane.addTab(null, additionalTab);
        generalTab.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
        generalTab.add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 20, 145, 16));
        generalTab.add(imeiField, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 17, 200, 22));
        generalTab.add(descrLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 50, 145, 16));
        generalTab.add(descriptionArea, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 48, 340, 60));
        generalTab.add(sim1HeaderLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 130, 480, 18));
        generalTab.add(operatorNameLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 162, 145, 16));
        generalTab.add(operatorNameBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 159, 180, 22));
        generalTab.add(operatorLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 194, 145, 16));
        generalTab.add(operCreateButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 190, 130, 26));
        generalTab.add(phone1Label, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 230, 145, 16));
        generalTab.add(simPhoneField, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 227, 180, 22));
        generalTab.add(pinLabel3, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 262, 145, 16));
        generalTab.add(pinField3, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 259, 80, 22));
        generalTab.add(modemLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(560, 20, 480, 18));
        generalTab.add(serverPassLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(530, 53, 200, 16));
        generalTab.add(serverPassField, new org.netbeans.lib.awtextra.AbsoluteConstraints(740, 50, 180, 22));
        generalTab.add(randomBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(927, 49, 140, 23));
        generalTab.add(servicePassLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(530, 87, 200, 16));
        generalTab.add(servicePassField, new org.netbeans.lib.awtextra.AbsoluteConstraints(740, 84, 180, 22));
        generalTab.add(changeServicePassBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(737, 112, 320, 23));
        generalTab.add(newServicePassLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(530, 146, 200, 16));
        generalTab.add(newServicePassField, new org.netbeans.lib.awtextra.AbsoluteConstraints(740, 143, 180, 22));
        generalTab.add(genServLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(560, 195, 480, 18));
        generalTab.add(genServIPLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(530, 227, 200, 16));
        generalTab.add(genServIPField, new org.netbeans.lib.awtextra.AbsoluteConstraints(740, 224, 180, 22));
        generalTab.add(genServPortLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(530, 259, 200, 16));
        generalTab.add(genServPortField, new org.netbeans.lib.awtextra.AbsoluteConstraints(740, 256, 80, 22));
        operatorNameBox.setModel(new DefaultComboBoxModel(operators));
        newServicePassLabel.setEnabled(false);
        newServicePassField.setEnabled(false);
        imeiField.addInputMethodListener(new java.awt.event.InputMethodListener() {
            public void inputMethodTextChanged(InputMethodEvent evt) {
                onImeiInput(evt);
            }
            public void caretPositionChanged(InputMethodEvent evt) {
            }
        });
        operCreateButton.addActionListener(this::openOperatorDialog);
        randomBox.addActionListener(this::onRandomPassToggled);
        changeServicePassBox.addActionListener(this::toggleNewServicePass);
        genServIPField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                copyGenServIp(evt);
            }
        });
        genServPortField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                copyGenServPort(evt);
            }
        });
        additionalTab.setLayout(new java.awt.BorderLayout());
        additionalTab.add(additionalPane);
        additionalPane.setFont(new Font("Arial", Font.BOLD, 12));
        additionalPane.addTab(null, serverPanel);
        additionalPane.addTab(null, virtPanel);
        additionalPane.addTab(null, comPanel);
        additionalPane.addTab(null, otapPanel);

        // серверы и режим связи
        serverPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
        serverPanel.add(servConfHeader, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 10, 280, 18));
        serverPanel.add(servNumLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 38, 200, 16));
        serverPanel.add(serv1Radio, new org.netbeans.lib.awtextra.AbsoluteConstraints(217, 35, 120, 23));
        serverPanel.add(serv2Radio, new org.netbeans.lib.awtextra.AbsoluteConstraints(217, 58, 120, 23));
        serverPanel.add(serv3Radio, new org.netbeans.lib.awtextra.AbsoluteConstraints(217, 81, 120, 23));
        serverPanel.add(serv4Radio, new org.netbeans.lib.awtextra.AbsoluteConstraints(217, 104, 120, 23));
        serverPanel.add(accessHeader, new org.netbeans.lib.awtextra.AbsoluteConstraints(390, 10, 400, 18));
        serverPanel.add(alwaysRadio, new org.netbeans.lib.awtextra.AbsoluteConstraints(387, 35, 300, 23));
        serverPanel.add(timetableRadio, new org.netbeans.lib.awtextra.AbsoluteConstraints(387, 58, 300, 23));
        serverPanel.add(periodRadio, new org.netbeans.lib.awtextra.AbsoluteConstraints(387, 81, 300, 23));
        serverPanel.add(callRadio, new org.netbeans.lib.awtextra.AbsoluteConstraints(387, 104, 300, 23));
        serverPanel.add(sLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 150, 400, 18));
        serverPanel.add(singleServPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(15, 175, 1030, 64));
        serverPanel.add(singleServPanel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(15, 243, 1030, 64));
        serverPanel.add(singleServPanel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(15, 311, 1030, 64));
        serverPanel.add(singleServPanel3, new org.netbeans.lib.awtextra.AbsoluteConstraints(15, 379, 1030, 64));
        for (JPanel panel : new JPanel[] {singleServPanel, singleServPanel1, singleServPanel2, singleServPanel3}) {
            panel.setBorder(new RoundBorder());
            panel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
        }
        singleServPanel.add(serv1Lab, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 8, 100, 16));
        singleServPanel.add(s1IPLab, new org.netbeans.lib.awtextra.AbsoluteConstraints(115, 8, 75, 16));
        singleServPanel.add(s1IPField, new org.netbeans.lib.awtextra.AbsoluteConstraints(195, 5, 130, 22));
        singleServPanel.add(s1PortLab, new org.netbeans.lib.awtextra.AbsoluteConstraints(335, 8, 40, 16));
        singleServPanel.add(s1PortField, new org.netbeans.lib.awtextra.AbsoluteConstraints(378, 5, 60, 22));
        singleServPanel.add(useR1Box, new org.netbeans.lib.awtextra.AbsoluteConstraints(455, 4, 170, 23));
        singleServPanel.add(s1rIPLab, new org.netbeans.lib.awtextra.AbsoluteConstraints(630, 8, 75, 16));
        singleServPanel.add(s1rIPField, new org.netbeans.lib.awtextra.AbsoluteConstraints(710, 5, 130, 22));
        singleServPanel.add(s1rPortLab, new org.netbeans.lib.awtextra.AbsoluteConstraints(850, 8, 40, 16));
        singleServPanel.add(s1rPortField, new org.netbeans.lib.awtextra.AbsoluteConstraints(893, 5, 60, 22));
        singleServPanel.add(accTimeLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 38, 170, 16));
        singleServPanel.add(from1, new org.netbeans.lib.awtextra.AbsoluteConstraints(195, 38, 35, 16));
        singleServPanel.add(fromHourField1, new org.netbeans.lib.awtextra.AbsoluteConstraints(232, 35, 30, 22));
        singleServPanel.add(jLabel14, new org.netbeans.lib.awtextra.AbsoluteConstraints(265, 38, -1, 16));
        singleServPanel.add(fromMinuteField1, new org.netbeans.lib.awtextra.AbsoluteConstraints(273, 35, 30, 22));
        singleServPanel.add(to1, new org.netbeans.lib.awtextra.AbsoluteConstraints(315, 38, 30, 16));
        singleServPanel.add(toHourField1, new org.netbeans.lib.awtextra.AbsoluteConstraints(347, 35, 30, 22));
        singleServPanel.add(jLabel16, new org.netbeans.lib.awtextra.AbsoluteConstraints(380, 38, -1, 16));
        singleServPanel.add(toMinuteField1, new org.netbeans.lib.awtextra.AbsoluteConstraints(388, 35, 30, 22));
        singleServPanel.add(jLabel17, new org.netbeans.lib.awtextra.AbsoluteConstraints(455, 38, 170, 16));
        singleServPanel.add(phoneField1, new org.netbeans.lib.awtextra.AbsoluteConstraints(630, 35, 150, 22));
        singleServPanel1.add(serv1Lab1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 8, 100, 16));
        singleServPanel1.add(s1IPLab1, new org.netbeans.lib.awtextra.AbsoluteConstraints(115, 8, 75, 16));
        singleServPanel1.add(s1IPField1, new org.netbeans.lib.awtextra.AbsoluteConstraints(195, 5, 130, 22));
        singleServPanel1.add(s1PortLab1, new org.netbeans.lib.awtextra.AbsoluteConstraints(335, 8, 40, 16));
        singleServPanel1.add(s1PortField1, new org.netbeans.lib.awtextra.AbsoluteConstraints(378, 5, 60, 22));
        singleServPanel1.add(useR1Box1, new org.netbeans.lib.awtextra.AbsoluteConstraints(455, 4, 170, 23));
        singleServPanel1.add(s1rIPLab1, new org.netbeans.lib.awtextra.AbsoluteConstraints(630, 8, 75, 16));
        singleServPanel1.add(s1rIPField1, new org.netbeans.lib.awtextra.AbsoluteConstraints(710, 5, 130, 22));
        singleServPanel1.add(s1rPortLab1, new org.netbeans.lib.awtextra.AbsoluteConstraints(850, 8, 40, 16));
        singleServPanel1.add(s1rPortField1, new org.netbeans.lib.awtextra.AbsoluteConstraints(893, 5, 60, 22));
        singleServPanel1.add(accTimeLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 38, 170, 16));
        singleServPanel1.add(from2, new org.netbeans.lib.awtextra.AbsoluteConstraints(195, 38, 35, 16));
        singleServPanel1.add(fromHourField2, new org.netbeans.lib.awtextra.AbsoluteConstraints(232, 35, 30, 22));
        singleServPanel1.add(jLabel15, new org.netbeans.lib.awtextra.AbsoluteConstraints(265, 38, -1, 16));
        singleServPanel1.add(fromMinuteField2, new org.netbeans.lib.awtextra.AbsoluteConstraints(273, 35, 30, 22));
        singleServPanel1.add(to2, new org.netbeans.lib.awtextra.AbsoluteConstraints(315, 38, 30, 16));
        singleServPanel1.add(toHourField2, new org.netbeans.lib.awtextra.AbsoluteConstraints(347, 35, 30, 22));
        singleServPanel1.add(jLabel18, new org.netbeans.lib.awtextra.AbsoluteConstraints(380, 38, -1, 16));
        singleServPanel1.add(toMinuteField2, new org.netbeans.lib.awtextra.AbsoluteConstraints(388, 35, 30, 22));
        singleServPanel1.add(jLabel19, new org.netbeans.lib.awtextra.AbsoluteConstraints(455, 38, 170, 16));
        singleServPanel1.add(phoneField2, new org.netbeans.lib.awtextra.AbsoluteConstraints(630, 35, 150, 22));
        singleServPanel2.add(serv1Lab2, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 8, 100, 16));
        singleServPanel2.add(s1IPLab2, new org.netbeans.lib.awtextra.AbsoluteConstraints(115, 8, 75, 16));
        singleServPanel2.add(s1IPField2, new org.netbeans.lib.awtextra.AbsoluteConstraints(195, 5, 130, 22));
        singleServPanel2.add(s1PortLab2, new org.netbeans.lib.awtextra.AbsoluteConstraints(335, 8, 40, 16));
        singleServPanel2.add(s1PortField2, new org.netbeans.lib.awtextra.AbsoluteConstraints(378, 5, 60, 22));
        singleServPanel2.add(accTimeLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 38, 170, 16));
        singleServPanel2.add(from3, new org.netbeans.lib.awtextra.AbsoluteConstraints(195, 38, 35, 16));
        singleServPanel2.add(fromHourField3, new org.netbeans.lib.awtextra.AbsoluteConstraints(232, 35, 30, 22));
        singleServPanel2.add(jLabel22, new org.netbeans.lib.awtextra.AbsoluteConstraints(265, 38, -1, 16));
        singleServPanel2.add(fromMinuteField3, new org.netbeans.lib.awtextra.AbsoluteConstraints(273, 35, 30, 22));
        singleServPanel2.add(to3, new org.netbeans.lib.awtextra.AbsoluteConstraints(315, 38, 30, 16));
        singleServPanel2.add(toHourField3, new org.netbeans.lib.awtextra.AbsoluteConstraints(347, 35, 30, 22));
        singleServPanel2.add(jLabel23, new org.netbeans.lib.awtextra.AbsoluteConstraints(380, 38, -1, 16));
        singleServPanel2.add(toMinuteField3, new org.netbeans.lib.awtextra.AbsoluteConstraints(388, 35, 30, 22));
        singleServPanel2.add(jLabel24, new org.netbeans.lib.awtextra.AbsoluteConstraints(455, 38, 170, 16));
        singleServPanel2.add(phoneField3, new org.netbeans.lib.awtextra.AbsoluteConstraints(630, 35, 150, 22));
        singleServPanel3.add(serv1Lab3, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 8, 100, 16));
        singleServPanel3.add(s1IPLab3, new org.netbeans.lib.awtextra.AbsoluteConstraints(115, 8, 75, 16));
        singleServPanel3.add(s1IPField3, new org.netbeans.lib.awtextra.AbsoluteConstraints(195, 5, 130, 22));
        singleServPanel3.add(s1PortLab3, new org.netbeans.lib.awtextra.AbsoluteConstraints(335, 8, 40, 16));
        singleServPanel3.add(s1PortField3, new org.netbeans.lib.awtextra.AbsoluteConstraints(378, 5, 60, 22));
        singleServPanel3.add(accTimeLabel3, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 38, 170, 16));
        singleServPanel3.add(from4, new org.netbeans.lib.awtextra.AbsoluteConstraints(195, 38, 35, 16));
        singleServPanel3.add(fromHourField4, new org.netbeans.lib.awtextra.AbsoluteConstraints(232, 35, 30, 22));
        singleServPanel3.add(jLabel25, new org.netbeans.lib.awtextra.AbsoluteConstraints(265, 38, -1, 16));
        singleServPanel3.add(fromMinuteField4, new org.netbeans.lib.awtextra.AbsoluteConstraints(273, 35, 30, 22));
        singleServPanel3.add(to4, new org.netbeans.lib.awtextra.AbsoluteConstraints(315, 38, 30, 16));
        singleServPanel3.add(toHourField4, new org.netbeans.lib.awtextra.AbsoluteConstraints(347, 35, 30, 22));
        singleServPanel3.add(jLabel26, new org.netbeans.lib.awtextra.AbsoluteConstraints(380, 38, -1, 16));
        singleServPanel3.add(toMinuteField4, new org.netbeans.lib.awtextra.AbsoluteConstraints(388, 35, 30, 22));
        singleServPanel3.add(jLabel27, new org.netbeans.lib.awtextra.AbsoluteConstraints(455, 38, 170, 16));
        singleServPanel3.add(phoneField4, new org.netbeans.lib.awtextra.AbsoluteConstraints(630, 35, 150, 22));
        for (JLabel label : new JLabel[] {jLabel14, jLabel15, jLabel16, jLabel18, jLabel22, jLabel23, jLabel25, jLabel26}) {
            label.setText(":");
        }
        serv1Radio.addActionListener(this::onServ1Selected);
        serv2Radio.addActionListener(this::onServ2Selected);
        serv3Radio.addActionListener(this::onServ3Selected);
        serv4Radio.addActionListener(this::onServ4Selected);
        alwaysRadio.addActionListener(this::onAlwaysModeSelected);
        timetableRadio.addActionListener(this::onTimetableModeSelected);
        periodRadio.addActionListener(this::onPeriodModeSelected);
        callRadio.addActionListener(this::onCallModeSelected);
        useR1Box.addActionListener(this::updateServ1ReserveFields);
        useR1Box1.addActionListener(this::updateServ2ReserveFields);

        // доступ к устройству: IP-адрес или виртуальный COM-порт
        virtPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
        virtPanel.add(virtualPane, new org.netbeans.lib.awtextra.AbsoluteConstraints(15, 10, 1000, 50));
        virtPanel.add(virtLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 70, 500, 18));
        virtPanel.add(groupLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 102, 150, 16));
        virtPanel.add(jRadioButton2, new org.netbeans.lib.awtextra.AbsoluteConstraints(177, 98, 150, 23));
        virtPanel.add(jRadioButton1, new org.netbeans.lib.awtextra.AbsoluteConstraints(177, 121, 150, 23));
        virtPanel.add(ipLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 160, 150, 16));
        virtPanel.add(ipField, new org.netbeans.lib.awtextra.AbsoluteConstraints(180, 157, 150, 22));
        virtPanel.add(virtComBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(180, 157, 150, 22));
        virtPanel.add(portLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(340, 160, 50, 16));
        virtPanel.add(portField, new org.netbeans.lib.awtextra.AbsoluteConstraints(395, 157, 70, 22));
        virtPanel.add(includeInDel, new org.netbeans.lib.awtextra.AbsoluteConstraints(177, 195, 450, 23));
        virtPanel.add(callbackCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(177, 220, 450, 23));
        virtPanel.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                resetComBoxes(evt);
            }
        });
        jRadioButton2.addActionListener(this::switchToIpMode);
        jRadioButton1.addActionListener(this::switchToComMode);

        // COM-порт устройства, CSD, Modbus
        comPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
        comPanel.add(comPane, new org.netbeans.lib.awtextra.AbsoluteConstraints(15, 10, 1000, 50));
        comPanel.add(baudrateLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 75, 165, 16));
        comPanel.add(baudrateBox2, new org.netbeans.lib.awtextra.AbsoluteConstraints(180, 72, 100, 22));
        comPanel.add(databitsLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 107, 165, 16));
        comPanel.add(databitsBox2, new org.netbeans.lib.awtextra.AbsoluteConstraints(180, 104, 100, 22));
        comPanel.add(modeHint, new org.netbeans.lib.awtextra.AbsoluteConstraints(295, 100, 250, 50));
        comPanel.add(flowLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 165, 165, 16));
        comPanel.add(flowBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(180, 162, 180, 22));
        comPanel.add(modbusCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(177, 195, 300, 23));
        comPanel.add(modbusDelayLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 228, 165, 16));
        comPanel.add(modbusDelayField, new org.netbeans.lib.awtextra.AbsoluteConstraints(180, 225, 60, 22));
        comPanel.add(msLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(247, 228, 40, 16));
        comPanel.add(csdCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(577, 72, 400, 23));
        comPanel.add(anyCsdRadio, new org.netbeans.lib.awtextra.AbsoluteConstraints(597, 97, 350, 23));
        comPanel.add(fixedCsdRadio, new org.netbeans.lib.awtextra.AbsoluteConstraints(597, 120, 350, 23));
        comPanel.add(csdField1, new org.netbeans.lib.awtextra.AbsoluteConstraints(620, 148, 150, 22));
        comPanel.add(csdField2, new org.netbeans.lib.awtextra.AbsoluteConstraints(620, 175, 150, 22));
        comPanel.add(csdField3, new org.netbeans.lib.awtextra.AbsoluteConstraints(620, 202, 150, 22));
        comPanel.add(csdField4, new org.netbeans.lib.awtextra.AbsoluteConstraints(620, 229, 150, 22));
        comPanel.add(modbusCheckBox1, new org.netbeans.lib.awtextra.AbsoluteConstraints(597, 260, 300, 23));
        comPanel.add(modbusDelayLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(560, 293, 150, 16));
        comPanel.add(modbusDelayField1, new org.netbeans.lib.awtextra.AbsoluteConstraints(720, 290, 60, 22));
        comPanel.add(msLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(787, 293, 40, 16));
        baudrateBox2.setModel(new DefaultComboBoxModel(new String[] {"1200", "2400", "4800", "9600", "14400", "19200", "38400", "57600", "115200"}));
        // в порядке parity[]: 7E1, 7O1, 8E1, 8N1, 8O1, 8N2
        databitsBox2.setModel(new DefaultComboBoxModel(new String[] {"7-E-1", "7-O-1", "8-E-1", "8-N-1", "8-O-1", "8-N-2"}));
        comPanel.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                updateCsdFields(evt);
            }
        });
        databitsBox2.addActionListener(this::updateModeHint);
        modbusCheckBox.addItemListener(this::updateModbusDelayVisibility);
        modbusCheckBox1.addItemListener(this::onModbusCheckToggled);
        csdCheckBox.addItemListener(this::onCsdCheckChanged);
        fixedCsdRadio.addItemListener(this::onFixedCsdSelected);
        anyCsdRadio.addItemListener(this::onAnyCsdSelected);

        otapPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
        otapPanel.add(otapPane, new org.netbeans.lib.awtextra.AbsoluteConstraints(15, 10, 1000, 50));
        otapPanel.add(otapLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 78, 150, 16));
        otapPanel.add(otapField, new org.netbeans.lib.awtextra.AbsoluteConstraints(180, 75, 200, 22));

        // вкладка 3: новые устройства
        newDevsTab.add(jScrollPane3);
        jScrollPane3.setBounds(30, 10, 1032, 300);
        jScrollPane3.setPreferredSize(new Dimension(1032, 300));
        jScrollPane3.setViewportView(newDevsTable);
        newDevsTab.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                resetComBoxes(evt);
            }
        });
        newDevsTable.setModel(new NewDevsTableModel(new ArrayList<>()));
        newDevsTable.setFont(new Font("Arial", Font.PLAIN, 12));

        // диалог настроек поиска
        searchSetDialog.setPreferredSize(new Dimension(440, 265));
        searchSetDialog.setResizable(false);
        searchSetDialog.getContentPane().setBackground(new Color(242, 245, 236));
        searchSetDialog.getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
        JCheckBox[] searchChecks = {imeiCheck, descrCheck, connCheck, addressCheck, servAddressCheck, firmCheck, simCheck, phoneCheck, timeCheck, otapCheck,
                devCheck, ccidCheck};
        for (int i = 0; i < searchChecks.length; i++) {
            searchSetDialog.getContentPane().add(searchChecks[i], new org.netbeans.lib.awtextra.AbsoluteConstraints(20 + i / 6 * 200, 12 + i % 6 * 27, 195, 23));
        }
        searchSetDialog.getContentPane().add(saveSearchSet, new org.netbeans.lib.awtextra.AbsoluteConstraints(150, 185, 130, 26));
        searchSetDialog.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                loadSearchSettings(evt);
            }
        });
        saveSearchSet.addActionListener(this::saveSearchSettings);

        // диалог нового профиля оператора
        operCreateDialog.setPreferredSize(new Dimension(460, 270));
        operCreateDialog.setResizable(false);
        operCreateDialog.getContentPane().setBackground(new Color(242, 245, 236));
        operCreateDialog.getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
        JLabel[] opLabels = {opNameLabel, balNumberLabel, opApnLabel, opLoginLabel, opPassLabel};
        JTextField[] opFields = {opNameField, balNumberField, opApnField, opLoginField, opPassField};
        for (int i = 0; i < opLabels.length; i++) {
            operCreateDialog.getContentPane().add(opLabels[i], new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 23 + i * 32, 210, 16));
            operCreateDialog.getContentPane().add(opFields[i], new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 20 + i * 32, 200, 22));
        }
        operCreateDialog.getContentPane().add(opCreateButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(85, 185, 130, 26));
        operCreateDialog.getContentPane().add(opCancelButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(235, 185, 130, 26));
        opCreateButton.addActionListener(this::saveOperator);
        opCancelButton.addActionListener(this::hideOperCreateDialog);

        // подтверждение, ошибка, сообщение
        confirmDialog.setPreferredSize(new Dimension(420, 175));
        confirmDialog.setResizable(false);
        confirmDialog.getContentPane().setBackground(new Color(242, 245, 236));
        confirmDialog.getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
        confirmDialog.getContentPane().add(statusLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 15, 380, 70));
        confirmDialog.getContentPane().add(confOk, new org.netbeans.lib.awtextra.AbsoluteConstraints(70, 97, 130, 26));
        confirmDialog.getContentPane().add(confCancel, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 97, 130, 26));
        confOk.addActionListener(this::confirmYes);
        confCancel.addActionListener(this::confirmNo);
        errorDialog.setPreferredSize(new Dimension(420, 195));
        errorDialog.setResizable(false);
        errorDialog.getContentPane().setBackground(new Color(242, 245, 236));
        errorDialog.getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
        errorDialog.getContentPane().add(errLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 12, 380, 16));
        errorDialog.getContentPane().add(statusLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 34, 380, 70));
        errorDialog.getContentPane().add(errOk, new org.netbeans.lib.awtextra.AbsoluteConstraints(145, 115, 130, 26));
        errOk.addActionListener(this::closeErrorDialog);
        messageDialog.setPreferredSize(new Dimension(420, 175));
        messageDialog.setResizable(false);
        messageDialog.getContentPane().setBackground(new Color(242, 245, 236));
        messageDialog.getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
        messageDialog.getContentPane().add(messageLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 15, 380, 70));
        messageDialog.getContentPane().add(messOk, new org.netbeans.lib.awtextra.AbsoluteConstraints(145, 97, 130, 26));
        messOk.addActionListener(this::closeMessageDialog);
        for (JLabel label : new JLabel[] {statusLabel, statusLabel2, messageLabel}) {
            label.setVerticalAlignment(SwingConstants.TOP);
        }

        // ввод сервисного пароля; notSavedPanel показывается, когда пароль сохранён не для всех устройств
        inputDialog.setPreferredSize(new Dimension(500, 170));
        inputDialog.setResizable(false);
        inputDialog.getContentPane().add(notSavedPanel, java.awt.BorderLayout.NORTH);
        inputDialog.getContentPane().add(inputPanel, java.awt.BorderLayout.CENTER);
        notSavedPanel.setPreferredSize(new Dimension(500, 95));
        notSavedPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
        notSavedPanel.add(unsavedLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 10, 460, 32));
        notSavedPanel.add(enterRadio, new org.netbeans.lib.awtextra.AbsoluteConstraints(17, 44, 460, 23));
        notSavedPanel.add(notEnterRadio, new org.netbeans.lib.awtextra.AbsoluteConstraints(17, 67, 460, 23));
        notSavedPanel.setVisible(false);
        inputPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
        inputPanel.add(inputField, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 15, 200, 24));
        inputPanel.add(remBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(17, 45, 460, 23));
        inputPanel.add(inputOkButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 82, 130, 26));
        inputPanel.add(inputCancelButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 82, 130, 26));
        remBox.setText(language[238]);
        inputDialog.addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                clearInputField(evt);
            }
        });
        notSavedPanel.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentHidden(ComponentEvent evt) {
                selectEnterRadio(evt);
            }
        });
        enterRadio.addActionListener(this::enablePasswordInput);
        notEnterRadio.addActionListener(this::disablePasswordInput);
        inputField.addActionListener(this::onInputFieldAction);
        inputField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                limitInputPasswordLength(evt);
            }
        });
        inputOkButton.addActionListener(this::submitInputDialog);
        inputCancelButton.addActionListener(this::cancelInputDialog);

        // лицензия: закрыть окно можно только кнопками
        licenseDialog.setPreferredSize(new Dimension(620, 470));
        licenseDialog.setResizable(false);
        licenseDialog.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        licenseDialog.getContentPane().setBackground(new Color(242, 245, 236));
        licenseDialog.getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
        licenseDialog.getContentPane().add(licenseLangBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(450, 12, 150, 24));
        licenseDialog.getContentPane().add(devicesScrollPane, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 45, 580, 300));
        licenseDialog.getContentPane().add(licenseBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(17, 352, 580, 23));
        licenseDialog.getContentPane().add(licenseOk, new org.netbeans.lib.awtextra.AbsoluteConstraints(165, 390, 130, 26));
        licenseDialog.getContentPane().add(licenseCancel, new org.netbeans.lib.awtextra.AbsoluteConstraints(315, 390, 130, 26));
        devicesScrollPane.setViewportView(licenseText);
        licenseText.setEditable(false);
        licenseText.setFont(new Font("Arial", 0, 13));
        licenseLangBox.setModel(new DefaultComboBoxModel(langs));
        licenseLangBox.setRenderer(rend);
        licenseOk.setEnabled(false);
        licenseBox.addActionListener(this::updateLicenseOkState);
        licenseOk.addActionListener(this::acceptLicense);
        licenseCancel.addActionListener(this::exitApplication);
        licenseLangBox.addActionListener(this::applyLanguageSelection);

        // быстрая настройка и ожидание
        instantDialog.setPreferredSize(new Dimension(400, 130));
        instantDialog.setResizable(false);
        instantDialog.getContentPane().setBackground(new Color(242, 245, 236));
        instantDialog.getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
        instantDialog.getContentPane().add(instantProgress, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 20, 355, 13));
        instantDialog.getContentPane().add(instantCloseButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(133, 50, 130, 26));
        instantDialog.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentHidden(ComponentEvent evt) {
                resetInstantProgress(evt);
            }
        });
        instantCloseButton.addActionListener(this::hideInstantDialog);
        waitDialog.setPreferredSize(new Dimension(260, 110));
        waitDialog.setResizable(false);
        waitDialog.getContentPane().setBackground(new Color(242, 245, 236));
        waitDialog.getContentPane().add(new JLabel(wait));

        // отчёты
        devicesReportDialog.setPreferredSize(new Dimension(1080, 520));
        devicesReportDialog.getContentPane().setBackground(new Color(242, 245, 236));
        devicesReportDialog.getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
        devicesReportDialog.getContentPane().add(new JScrollPane(devicesReportTable), new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 1050, 420));
        devicesReportDialog.getContentPane().add(excelDevicesReportButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(770, 442, 140, 26));
        devicesReportDialog.getContentPane().add(xmlDevicesReportButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(920, 442, 140, 26));
        devicesReportTable.setModel(new DevicesReportTableModel(new ArrayList<>()));
        excelDevicesReportButton.addActionListener(this::exportDevicesToExcel);
        xmlDevicesReportButton.addActionListener(this::exportDevicesToXml);
        gprsReportDialog.setPreferredSize(new Dimension(840, 480));
        gprsReportDialog.getContentPane().setBackground(new Color(242, 245, 236));
        gprsReportDialog.getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
        gprsReportDialog.getContentPane().add(new JScrollPane(gprsTable), new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 810, 380));
        gprsReportDialog.getContentPane().add(gprsToExcelButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(530, 402, 140, 26));
        gprsReportDialog.getContentPane().add(gprsToXmlButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(680, 402, 140, 26));
        gprsTable.setModel(new GPRSTableModel(new ArrayList<>(), 0, 0));
        gprsToExcelButton.addActionListener(this::exportGprsToExcel);
        gprsToXmlButton.addActionListener(this::exportGprsToXml);
        remoteDialog.setPreferredSize(new Dimension(720, 480));
        remoteDialog.getContentPane().setBackground(new Color(242, 245, 236));
        remoteDialog.getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
        remoteDialog.getContentPane().add(new JScrollPane(remoteReportTable), new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 690, 380));
        remoteDialog.getContentPane().add(remote2excelButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(410, 402, 140, 26));
        remoteDialog.getContentPane().add(remote2xmlButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(560, 402, 140, 26));
        remoteReportTable.setModel(new RemoteReportTableModel(new LinkedList(), 0));
        remote2excelButton.addActionListener(this::exportExcelReport);
        remote2xmlButton.addActionListener(this::exportXmlReport);
        for (JTable table : new JTable[] {devicesReportTable, gprsTable, remoteReportTable}) {
            table.setFont(new Font("Arial", Font.PLAIN, 12));
        }

        // окно хода рассылки SMS
        smsProgressFrame.setPreferredSize(new Dimension(380, 120));
        smsProgressFrame.setIconImage(logo);
        smsProgressFrame.getContentPane().setBackground(new Color(242, 245, 236));
        smsProgressFrame.getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
        smsProgressFrame.getContentPane().add(smsProgrIcon, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 20, 32, 32));
        smsProgressFrame.getContentPane().add(smsProgrLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(62, 27, 300, 20));
        smsProgressFrame.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentHidden(ComponentEvent evt) {
                stopCheckProgress(evt);
            }
        });

        // диалоги из пакета gui; ChangeDialog нужен с самого начала: HostConnection заполняет его список COM-пар
        changeDialog = new ChangeDialog(this, true);
        updDialog = new UpdDialog(this, true);
        smsATMDialog = new SmsAtmDialog(this, true);
        rawSmsDialog = new RawSmsDialog(this, true);
        savePassDialog = new SavePassDialog(this, true);
        showColumnsDialog = new ShowColumnsDialog(this, true);
        sendCommandDialog = new SendCommandDialog(this, true, new ArrayList<String>());

        setLanguage(selectedLang, true);
        resetForm(null);
        pack();
    }

	
	

	 
	 /**
	  * No reaction is needed here. The new devices table uses its own listener set in the
	  * constructor.
	  */
	 @Override
	 public void tableChanged(TableModelEvent e) 
	 {
	 }

	 
	 
	 public static void updColumnsDisp(ArrayList<String> colsToShow) //обновляем список отображаемых колонок на экране
	 {						
			int [] ind = new int [] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18 };
			// The order must match the table columns and devHeaderWidth: each name's position is
			// its column index. All three arrays have 19 entries.
			String [] fields = new String [] { "imei","descr", "conn", "adress", "state", "server", "servadr", "firm", "hard", "interf", "sim", "phone1", "phone2", "time" , "otap", "dev", "delivery", "prot", "call"}; //упорядоченный по заголовкам таблицы
						
			for (int i=0; i<ind.length; i++)
			{
				if (colsToShow.contains(fields[i]))
				{
					// A shown column gets equal minimum, maximum and preferred widths, so it has a
					// fixed width and the user cannot resize it.
					// The maximum is raised first, because TableColumn never lets the minimum
					// exceed the current maximum (0 for a column hidden before).
					devicesTable.getColumnModel().getColumn(ind[i]).setMaxWidth(devHeaderWidth[ind[i]]);
					
					devicesTable.getColumnModel().getColumn(ind[i]).setMinWidth(devHeaderWidth[ind[i]]);
					
					devicesTable.getColumnModel().getColumn(ind[i]).setWidth(devHeaderWidth[ind[i]]);
					
					devicesTable.getColumnModel().getColumn(ind[i]).setPreferredWidth(devHeaderWidth[ind[i]]);
				}
				else
				{
					// A hidden column stays in the model and is only squeezed to zero width.
					devicesTable.getColumnModel().getColumn(ind[i]).setPreferredWidth(0);
					
					devicesTable.getColumnModel().getColumn(ind[i]).setWidth(0);
					
					// The minimum must drop to 0 before the maximum is set, because TableColumn
					// never lets the maximum fall below the current minimum.
					devicesTable.getColumnModel().getColumn(ind[i]).setMinWidth(0);
					
					devicesTable.getColumnModel().getColumn(ind[i]).setMaxWidth(0);
				}
			}
	 }

    private void onWindowOpened(java.awt.event.WindowEvent evt) {

        // The host connection and the database helper both start when the window opens.
        HostConnection host = new HostConnection();
        host.start();

        DBHelper helper = new DBHelper();
        helper.start();
    }

    private void onPlaceholderAction(java.awt.event.ActionEvent evt) {
    }

    private void loadLastSession(java.awt.event.ComponentEvent evt) {
        String[] users = ParseFiles.getLastUser();
        if (users != null) {
            if (users[0] != null) {
                nameField.setText(users[0]);
                // A synthetic focus event reuses the password field's focus handler to fill the
                // stored password for the restored name.
                fillAccountPassword(new java.awt.event.FocusEvent(passField, 0, true));
            }
            if (users[1] != null) {
                sqlNameField.setText(users[1]);
                // This does the same for the SQL password field.
                loadSqlPassword(new java.awt.event.FocusEvent(sqlPassField, 0, true));
            }
        }

        String name = ParseFiles.getLastFile();
        HashMap<String, String> config = new HashMap<String, String>();
        if (name != null) {
            File last = new File(name);
            if (last.exists()) {
                curFileLabel.setText(last.getName());
                curFile = last.getAbsolutePath();
                //parse the contents of config
                try {
                    try (InputStreamReader read = new InputStreamReader(new FileInputStream(last), "UTF-8")) {
                        // The buffer holds as many chars as the file has bytes, which is at least
                        // as many as it decodes to; reads go on until it is full or the file ends.
                        CharBuffer cb = CharBuffer.allocate((int) last.length());
                        while (read.read(cb) > 0) {
                        }
                        // The flip is needed so toString returns the characters just read rather
                        // than the unused rest of the buffer.
                        cb.flip();
                        // The limit of -1 keeps trailing empty pieces. For example "a=1%%%b=2"
                        // yields the entries "a=1" and "b=2".
                        String[] settings = cb.toString().split("%%%", -1);
                        for (int i = 0; i < settings.length; i++) {
                            // Each entry is split at its first "=", so "key=a=b" stores "a=b". An
                            // entry with no "=", including the empty piece left by a trailing
                            // "%%%", makes substring throw; the catch below then reports it and
                            // loadSettings is skipped.
                            config.put(settings[i].substring(0, settings[i].indexOf("=")), settings[i].substring(settings[i].indexOf("=") + 1));
                        }
                    }
                    // This runs only after the reader is closed and every entry parsed; any
                    // failure above leaves the previous settings untouched.
                    loadSettings(config);
                } catch (Exception e) {
                    showError(language[169], language[12]);
                }
            }
        }
    }

    private void onPlaceholderComponent(java.awt.event.ComponentEvent evt) {
    }

    private void saveLanguageChoice(java.awt.event.ActionEvent evt) {
        // The language is applied before it is saved, and the list and renderer are reloaded after
        // the write.
        setLanguage(languageBox1.getSelectedItem().toString(), true);
        // A failed write only prints the error; the language choice still applies for this
        // session.
        try (PrintWriter pr = new PrintWriter(new OutputStreamWriter(new FileOutputStream(Writables.getAppDir() + "lang/selected.ini"), "UTF-8"))) {
            pr.println(languageBox1.getSelectedItem().toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        loadLanguageList();
        languageBox1.setModel(new DefaultComboBoxModel(langs));
        languageBox1.setRenderer(rend);
    }

    private void onPlaceholderPropertyChange(java.beans.PropertyChangeEvent evt) {
    }

    private void exportDevicesToExcel(java.awt.event.ActionEvent evt) {
        reports.WriteExcel ex = new reports.WriteExcel();
        reportFileChooser.setSelectedFile(new File("Reports/" + language[85] + " " + df.format(firstDateField.getDate()) + " - " + df.format(secondDateField.getDate()) + ".xls"));
        if (reportFileChooser.showDialog(this, language[90]) == JFileChooser.APPROVE_OPTION) {
            File save = reportFileChooser.getSelectedFile();
            if (save.exists()) {
                prepareConfirm(language[178], language[179]);
                // Declining the overwrite reopens the chooser through a recursive call. The return
                // stops this outer call from also writing to the declined file.
                if (!((ConfirmDialog) confirmDialog).showDialog()) {
                    exportDevicesToExcel(evt);
                    return;
                }
            }
            ex.setOutputFile(save.getAbsolutePath());
            try {
                ex.writeDevicesReport(((DevicesReportTableModel) devicesReportTable.getModel()).getData());
            } catch (IOException | WriteException e) {
                showError(language[136], language[12]);
            }
        }
    }

    private void onPlaceholderActionD(java.awt.event.ActionEvent evt) {
    }

    private void exportGprsToExcel(java.awt.event.ActionEvent evt) {
        reports.WriteExcel ex = new reports.WriteExcel();
        reportFileChooser.setSelectedFile(new File(this.gprsReportDialog.getTitle() + ".xls"));
        if (reportFileChooser.showDialog(this, language[90]) == JFileChooser.APPROVE_OPTION) {
            File save = reportFileChooser.getSelectedFile();
            if (save.exists()) {
                prepareConfirm(language[178], language[179]);
                if (!((ConfirmDialog) confirmDialog).showDialog()) {
                    exportGprsToExcel(evt);
                    return;
                }
            }
            ex.setOutputFile(save.getAbsolutePath());
            try {
                ex.writeGPRSReport(((GPRSTableModel) this.gprsTable.getModel()).getData(), ((GPRSTableModel) this.gprsTable.getModel()).getAllTime(), ((GPRSTableModel) this.gprsTable.getModel()).getAllTraffic());
            } catch (IOException | WriteException e) {
                showError(language[136], language[12]);
            }
        }
    }

    private void exportGprsToXml(java.awt.event.ActionEvent evt) {
        reportFileChooser.setSelectedFile(new File(this.gprsReportDialog.getTitle() + ".xml"));
        if (reportFileChooser.showDialog(this, language[90]) == JFileChooser.APPROVE_OPTION) {
            File save = reportFileChooser.getSelectedFile();
            if (save.exists()) {
                prepareConfirm(language[178], language[179]);
                if (!((ConfirmDialog) confirmDialog).showDialog()) {
                    exportGprsToXml(evt);
                    return;
                }
            }

            reports.WriteXML.setOutputFile(save.getAbsolutePath());
            try {
                // The second argument is the title's last space-separated word, e.g. "Report
                // 12345" gives "12345". A title with no space passes the whole title.
                reports.WriteXML.writeGPRSReport(((GPRSTableModel) this.gprsTable.getModel()).getData(), this.gprsReportDialog.getTitle().substring(this.gprsReportDialog.getTitle().lastIndexOf(" ") + 1), ((GPRSTableModel) this.gprsTable.getModel()).getAllTime(), ((GPRSTableModel) this.gprsTable.getModel()).getAllTraffic());
            } catch (FileNotFoundException e) {
                showError(language[136], language[12]);
            }
        }

    }

    private void exportDevicesToXml(java.awt.event.ActionEvent evt) {
        reportFileChooser.setSelectedFile(new File("Reports/" + language[85] + " " + df.format(firstDateField.getDate()) + " - " + df.format(secondDateField.getDate()) + ".xml"));
        if (reportFileChooser.showDialog(this, language[90]) == JFileChooser.APPROVE_OPTION) {
            File save = reportFileChooser.getSelectedFile();
            if (save.exists()) {
                prepareConfirm(language[178], language[179]);
                if (!((ConfirmDialog) confirmDialog).showDialog()) {
                    exportDevicesToXml(evt);
                    return;
                }
            }

            reports.WriteXML.setOutputFile(save.getAbsolutePath());
            try {
                reports.WriteXML.writeDevicesReport(((DevicesReportTableModel) devicesReportTable.getModel()).getData());
            } catch (FileNotFoundException e) {
                showError(language[136], language[12]);
            }
        }
    }

    private void onPlaceholderActionH(java.awt.event.ActionEvent evt) {
    }

    private void switchToComMode(java.awt.event.ActionEvent evt) {
        //switch to Com-port mode

        ChangeDialog.comPairs = null;
        // The COM-pair box stays disabled while HostConnection.getFreeComs runs.
        virtComBox.setEnabled(false);
        HostConnection.getFreeComs();

        portField.setVisible(false);
        ipField.setVisible(false);
        // The port text is cleared so no stale value remains in COM mode.
        portField.setText(null);
        ipLabel.setVisible(false);
        portLabel.setVisible(false);
        virtComBox.setVisible(true);
    }

    private void switchToIpMode(java.awt.event.ActionEvent evt) {
        portField.setVisible(true);
        ipField.setVisible(true);
        ipField.setText("");
        portField.setText("");
        portLabel.setVisible(true);
        ipLabel.setVisible(true);
        virtComBox.setVisible(false);
    }

    private void applyDeviceSettings(java.awt.event.ActionEvent evt) {
        // The task starts before the wait dialog is shown; its finally block is what hides the
        // dialog, once the event thread shows it.
        Thread t1 = new Thread(new DeviceSettingsTask());
        t1.start();
        waitDialog.setSize(waitDialog.getPreferredSize());
        waitDialog.setLocationRelativeTo(jTabbedPane1);
        this.waitDialog.setVisible(true);
    }


    /**
     * This runs on its own thread and reads the form fields directly. It stops at the first
     * invalid input after marking it.
     */
    class DeviceSettingsTask implements Runnable {

        public void run() {
            try {

                markAllValid();
                String[] settings = buildConfiguration();
                if (settings == null) {
                    return;
                }
                // Single quotes are stripped and the text is capped at 100 characters.
                String descr = descriptionArea.getText().trim().replace("'", "");
                if (descr.length() > 100) {
                    descr = descr.substring(0, 100);
                }

                String server = ipField.getText().trim();
                String port = portField.getText().trim();
                String servpass = serverPassField.getText().trim();
                String timetable = settings[1];

                boolean includeInDelivery = includeInDel.isSelected();
                boolean ipType = false;

                if (jRadioButton2.isSelected()) {
                    ipType = true;

                }
                String simPhone1 = simPhoneField.getText().trim();
                // A bare "+7" prefix counts as no number entered.
                if (simPhone1.equals("+7")) {
                    simPhone1 = "";
                }
                // The callback option changes the second argument to Validation.isPhone and also
                // marks the checkbox as invalid.
                if (callbackCheck.isSelected()) {
                    if (!Validation.isPhone(simPhone1, false)) {
                        showValid(simPhoneField, false);
                        showValid(callbackCheck, false);
                        return;
                    }
                } else {
                    if (!Validation.isPhone(simPhone1, true)) {
                        showValid(simPhoneField, false);
                        return;
                    }
                }
                String devPass = "";
                if (!servicePassField.getText().isEmpty()) {
                    devPass = servicePassField.getText();
                }

                String imei = "";
                try {
                    imei = DeviceConfig.getImei();
                } catch (InterruptedException e) {
                    return;
                }
                // A null IMEI gets one of two messages, depending on DeviceConfig.wrongpass.
                if (imei == null && !DeviceConfig.wrongpass) {
                    showError(language[8], language[12]);
                    return;
                }
                if (imei == null) {
                    showError(language[185], language[12]);
                    return;
                }
                imeiField.setText(imei);
                String[] passes = ParseFiles.getServicePass(new String[]{imei});
                // A stored service password is used only when the field was left empty.
                if (passes[0] != null && devPass.isEmpty()) {
                    devPass = passes[0];
                }

                int portNum = 0;
                if (ipType) {
                    try {
                        // Unparsable text leaves portNum at 0. For an existing device the stored
                        // port is then reused below.
                        portNum = Integer.parseInt(port);
                    } catch (NumberFormatException e) {
                    }
                } else {
                    Object combo = virtComBox.getSelectedItem();
                    if (combo == null) {
                        showValid(virtComBox, false);
                        return;
                    }
                    String[] comParams = combo.toString().split(" ");
                    server = comParams[0];
                    // The combo text is split on spaces; the number inside the first parentheses
                    // of the second word becomes the port. For example "COM3 (5)" gives server
                    // "COM3" and port 5.
                    portNum = Integer.valueOf(comParams[1].substring(1, comParams[1].indexOf(")")));
                }

                Device d = ((DeviceTableModel) devicesTable.getModel()).getDevice(imei);
                if (ipType) {
                    if (d == null) {
                        // The address check runs only when jRadioButton2 is selected. An existing
                        // device also passes its own IMEI to the check.
                        if (!SetAddress.checkAvailable(server, portNum)) {
                            showError(language[21], language[12]);
                            return;
                        }
                    } else if (!SetAddress.checkAvailable(server, portNum, d.getImei())) {
                        showError(language[21], language[12]);
                        return;
                    }
                }
                boolean modemProt = true;
                String simPhone2 = "";
                String otap = "";
                if (otapField.getText() != null) {
                    otap = otapField.getText().trim();
                }

                // For an update, blank inputs fall back to the values stored on the device.
                if (d != null) {//update
                    //check if any data is empty and reuse old value
                    if (descr.isEmpty()) {
                        descr = d.getDescription();
                    }
                    if (server.isEmpty()) {
                        server = d.getIP();
                    }
                    // Zero means no usable port was entered, so the stored port is kept.
                    if (portNum == 0) {
                        portNum = d.getPort();
                    }
                    if (simPhone1.isEmpty()) {
                        simPhone1 = d.getPhone1();
                    }
                    boolean tc65 = d.isTC65();
                    String devType = d.getDevType();
                    boolean sim1 = d.useFirstSim();
                    Device newdev = new Device(imei, server, descr.isEmpty() ? d.getDescription() : descr, d.getStatus(), portNum, ipType, 0, sim1, simPhone1, simPhone2, otap, timetable, servpass, tc65, false, null, includeInDelivery, 0, "232", d.getHardware(), d.getEncProt(), devType, callbackCheck.isSelected());

                    // The database is written only when a value changed, but the table row is
                    // refreshed either way.
                    if (!d.isEqual(newdev)) {
                        DBHelper.editDevice(newdev, true);
                    }
                    ((DeviceTableModel) devicesTable.getModel()).updateRow(newdev);

                } else {//insert
                    Device newdev = new Device(imei, server, descr, 0, portNum, ipType, 0, true, simPhone1, simPhone2, otap, timetable, servpass, modemProt, false, null, includeInDelivery, 0, "232", "-", "", "", callbackCheck.isSelected());
                    try {
                        // A failed registration is only printed; the row is still added to the
                        // table.
                        DBHelper.registerDevice(newdev, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    ((DeviceTableModel) devicesTable.getModel()).updateRow(newdev);
                }
                try {
                    // The configuration is sent with the current password before any password
                    // change, so devPass must still be the old one here.
                    DeviceConfig.setConfiguration(devPass, settings[0]);
                    if (changeServicePassBox.isSelected()) {
                        DeviceConfig.setPass(devPass, newServicePassField.getText().trim());
                        //if old password was stored then overwrite it
                        if (ParseFiles.getServicePass(new String[]{imei})[0] != null) {
                            ParseFiles.rememberServicePass(new String[]{imei}, newServicePassField.getText().trim());
                        }
                    }
                } catch (InterruptedException e) {
                    return;
                }
                // The random-password handler is rerun with a synthetic event after a successful
                // apply.
                onRandomPassToggled(new ActionEvent(randomBox, 0, ""));
            } finally {
                // Every return path, including validation failures and interrupts, hides the wait
                // dialog here, through the event thread, which is showing the modal dialog by then.
                SwingUtilities.invokeLater(() -> waitDialog.setVisible(false));
            }
        }
    }

    public static void smsSendingStarted(int devs) {
        // The count replaces the first "..." in the template. For example "Sending ... devices"
        // with 3 gives "Sending 3 devices". A template without "..." makes substring throw.
        smsProgrLabel.setText(language[281].substring(0, language[281].indexOf("...")) + devs + language[281].substring(language[281].indexOf("...") + 3));
        smsProgressFrame.setSize(smsProgressFrame.getPreferredSize());
        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        java.awt.Dimension windowSize = smsProgressFrame.getSize();
        // This centres the frame on the screen after resizing it to its preferred size.
        smsProgressFrame.setLocation((screenSize.width - windowSize.width) / 2, (screenSize.height - windowSize.height) / 2);
        smsProgressFrame.setVisible(true);
        smsProgrIcon.setIcon(wait);
    }

    public static void setSmsProgress(String count) {
        // A count of "0", after trimming, ends the progress instead of updating the label.
        if (count.trim().equals("0")) {
            CheckNewDevicesThread.stopProgress();
        } else {
            // The label update is posted to the event thread because this method may be called
            // from other threads.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    smsProgrLabel.setText(language[281].substring(0, language[281].indexOf("...")) + count + language[281].substring(language[281].indexOf("...") + 3));
                }
            });
        }
    }

    public static void set2HeaderImei(boolean header) {
        ((RemoteReportTableModel) remoteReportTable.getModel()).set2columnImei(header);
    }

    /**
     * This is true only when both radios are selected and useR1Box is not.
     */
    private boolean isAutoConfigMode() {
        return serv1Radio.isSelected() && alwaysRadio.isSelected() && !useR1Box.isSelected();
    }

    /**
     * Builds the saved form of the settings. Returns null as soon as one check fails, after that
     * check has marked its field or shown an error. Otherwise res[0] holds the joined key=value
     * entries and res[1] a short timetable summary. markAllValid runs first so marks left by an
     * earlier attempt are cleared.
     */
    private String[] buildConfiguration() {
        markAllValid();

        if (!isAutoConfigMode()) {
            if (!validateInputs()) return null;
        } else {
            if (!validateGenServer()) return null;
        }

        if (!validateConnection()) return null;
        if (!validatePinAndPassword()) return null;

        // Periods are checked only outside auto-config mode, only for service choices 2 to 4, and
        // only when the link is not call-only.
        if (!isAutoConfigMode() && (serv2Radio.isSelected() || serv3Radio.isSelected() || serv4Radio.isSelected())
                && !callRadio.isSelected() && !validatePeriods(periodRadio.isSelected())) {
            if (periodRadio.isSelected()) {
                showValid(fromHourField1, false);
                showValid(toHourField1, false);
            } else {
                showError(language[152], language[12]);
            }
            return null;
        }

        if (changeServicePassBox.isSelected() &&
                !Validation.isPassword(newServicePassField.getText(), false)) {
            showValid(newServicePassField, false);
            return null;
        }

        ipField.getText().trim();
        String tcpPortPrimary = portField.getText().trim();
        String operatorName = operatorNameBox.getSelectedItem().toString();
        String[] operator = ParseFiles.getOperator(operatorName);
        String rasPass = serverPassField.getText().trim();

        String baudRate = baudrateBox2.getSelectedItem().toString();
        String sdb = databitsBox2.getSelectedItem().toString();
        // sdb has the form data-parity-stop, e.g. "8-N-1", which gives databits "8", parity 0 and
        // stopbits "1". Any parity letter other than E or N maps to 2.
        String databits = sdb.substring(0, 1);
        String stopbits = sdb.substring(4, 5);
        Integer parity;
        switch (sdb.charAt(2)) {
            case 'E' -> parity = 1;
            case 'N' -> parity = 0;
            default -> parity = 2;
        }
        String userModbusDelay = modbusDelayField.getText().trim();
        String csdUserModbusDelay = modbusDelayField1.getText().trim();
        // The stored value is the list index, so reordering flowBox items changes the meaning of
        // saved files.
        String flow = flowBox.getSelectedIndex() + "";
        String pin1 = "";
        if (pinField3.getText() != null) {
            pin1 = pinField3.getText().trim();
        }

        // GPRS modbus
        String gprsModbusMode = "";
        // A selected box is saved as "+" and a cleared one as an empty value.
        if (modbusCheckBox.isSelected()) gprsModbusMode = "+";

        // CSD modbus
        String csdModbusMode = "";
        if (modbusCheckBox1.isSelected()) csdModbusMode = "+";

        boolean dateIntervalMode = false;
        String[] timetable = getTimePeriods();
        dateIntervalMode = periodRadio.isSelected();
        String timetableSlot1Start = "";
        String timetableSlot1Stop = "";
        String timetableSlot2Start = "";
        String timetableSlot2Stop = "";
        String timetableSlot3Start = "";
        String timetableSlot3Stop = "";
        String timetableSlot4Start = "";
        String timetableSlot4Stop = "";
        String startDate = "";
        String stopDate = "";
        String timetableSlot1 = "";
        String[] serverConfig = buildServerConfig();

        // With no timetable, every slot, date and the summary stay empty strings.
        if (timetable != null) {
            // Date mode uses only timetable[0] and timetable[2]. They are joined with "." in the
            // summary and saved as period/duration, while the start/stop slots stay empty.
            if (dateIntervalMode) {
                startDate = timetable[0];
                stopDate = timetable[2];
                timetableSlot1 = startDate + "." + stopDate;
            } else {
                timetableSlot1Start = timetable[0] + ":" + timetable[1];
                timetableSlot1Stop = timetable[2] + ":" + timetable[3];
                timetableSlot1 = timetableSlot1Start + "-" + timetableSlot1Stop;
                // serverConfig[0] decides how the time groups fill the four slots. With "4", each
                // slot has its own group of four values. With "2+1", slot 2 copies slot 1 and
                // slots 3 and 4 take the next groups. With "2", slots pair up as 1=2 and 3=4, and
                // timetable must hold at least 8 values because this case has no length check.
                switch (serverConfig[0]) {
                    case "4" -> {
                        if (timetable.length > 4) {
                            timetableSlot2Start = timetable[4] + ":" + timetable[5];
                            timetableSlot2Stop = timetable[6] + ":" + timetable[7];
                        }
                        if (timetable.length > 8) {
                            timetableSlot3Start = timetable[8] + ":" + timetable[9];
                            timetableSlot3Stop = timetable[10] + ":" + timetable[11];
                        }
                        if (timetable.length > 12) {
                            timetableSlot4Start = timetable[12] + ":" + timetable[13];
                            timetableSlot4Stop = timetable[14] + ":" + timetable[15];
                        }
                    }
                    case "2+1" -> {
                        timetableSlot2Start = timetableSlot1Start;
                        timetableSlot2Stop = timetableSlot1Stop;
                        if (timetable.length > 4) {
                            timetableSlot3Start = timetable[4] + ":" + timetable[5];
                            timetableSlot3Stop = timetable[6] + ":" + timetable[7];
                        }
                        if (timetable.length > 8) {
                            timetableSlot4Start = timetable[8] + ":" + timetable[9];
                            timetableSlot4Stop = timetable[10] + ":" + timetable[11];
                        }
                    }
                    case "2" -> {
                        timetableSlot2Start = timetableSlot1Start;
                        timetableSlot2Stop = timetableSlot1Stop;
                        timetableSlot3Start = timetable[4] + ":" + timetable[5];
                        timetableSlot3Stop = timetable[6] + ":" + timetable[7];
                        timetableSlot4Start = timetableSlot3Start;
                        timetableSlot4Stop = timetableSlot3Stop;
                    }
                }
                // A slot built from two empty pieces is just ":" (length 1), for example "" + ":"
                // + "". It is stored as empty instead.
                if (timetableSlot1Start.length() == 1) timetableSlot1Start = "";
                if (timetableSlot1Stop.length() == 1) timetableSlot1Stop = "";
                if (timetableSlot2Start.length() == 1) timetableSlot2Start = "";
                if (timetableSlot2Stop.length() == 1) timetableSlot2Stop = "";
                if (timetableSlot3Start.length() == 1) timetableSlot3Start = "";
                if (timetableSlot3Stop.length() == 1) timetableSlot3Stop = "";
                if (timetableSlot4Start.length() == 1) timetableSlot4Start = "";
                if (timetableSlot4Stop.length() == 1) timetableSlot4Stop = "";
            }
        }

        String[] phones = getPhoneNumbers();
        String[] csdStrings = getCsdNumbers();
        boolean useIpType = false;
        // iptype is true only when jRadioButton2 is selected.
        if (jRadioButton2.isSelected()) {
            useIpType = true;
        }
        String otap = "";
        if (otapField.getText() != null) {
            otap = otapField.getText().trim();
        }
        int datalen = 0;
        if (useIpType) {
            try {
                Integer.parseInt(tcpPortPrimary);
            } catch (NumberFormatException nfe) {
            }
        }

        String onlyCallLink = "";
        if (callRadio.isSelected()) {
            onlyCallLink = "+";
        }
        String[] res = new String[2];

        // Each entry is key=value, and readConfigFile maps them back by key. Keys must stay unique
        // and free of '='. A value that contains "%%%" (a password, for example) would be split
        // into extra entries when the file is read back.
        res[0] = joinParams(
                /*0*/  "apn1=" + operator[1],
                /*1*/    "username1=" + operator[2],
                /*2*/    "pass1=" + operator[3],
                /*3*/    "ip1=" + serverConfig[1],
                /*4*/    "port1=" + serverConfig[2],
                /*5*/    "baudrate=" + baudRate,
                /*6*/    "databits=" + databits,
                /*7*/    "stopbits=" + stopbits,
                /*8*/    "parity=" + parity,
                /*9*/    "pin1=" + pin1,
                /*10*/   "start1=" + timetableSlot1Start,
                /*11*/   "stop1=" + timetableSlot1Stop,
                /*12*/   "otap=" + otap,
                /*13*/   "apn2=",
                /*14*/   "username2=",
                /*15*/   "pass2=",
                /*16*/   "pin2=",
                /*17*/   "period=" + startDate,
                /*18*/   "duration=" + stopDate,
                /*19*/   "ip2=" + serverConfig[3],
                /*20*/   "port2=" + serverConfig[4],
                /*21*/   "start2=" + timetableSlot2Start,
                /*22*/   "stop2=" + timetableSlot2Stop,
                /*23*/   "ip3=" + serverConfig[5],
                /*24*/   "port3=" + serverConfig[6],
                /*25*/   "start3=" + timetableSlot3Start,
                /*26*/   "stop3=" + timetableSlot3Stop,
                /*27*/   "start4=" + timetableSlot4Start,
                /*28*/   "stop4=" + timetableSlot4Stop,
                /*29*/   "configuration=" + serverConfig[0],
                /*30*/   "ip4=" + serverConfig[7],
                /*31*/   "port4=" + serverConfig[8],
                /*32*/   "modbus=" + gprsModbusMode,
                /*33*/   "usermodbusdelay=" + userModbusDelay,
                /*34*/   "phone1=" + phones[0],
                /*35*/   "phone2=" + phones[1],
                /*36*/   "phone3=" + phones[2],
                /*37*/   "phone4=" + phones[3],
                /*38*/   "balance1=" + operator[0],
                /*39*/   "csd1=" + csdStrings[0],
                /*40*/   "csd2=" + csdStrings[1],
                /*41*/   "csd3=" + csdStrings[2],
                /*42*/   "csd4=" + csdStrings[3],
                /*43*/   "flow=" + flow,
                /*44*/   "password=" + rasPass,
                /*45*/   "onlycall=" + onlyCallLink,
                /*46*/   "iptype=" + useIpType,
                /*47*/   "csdmodbus=" + csdModbusMode,
                /*48*/   "csdusermodbusdelay=" + csdUserModbusDelay,
                /*49*/   "anycsd=" + (anyCsdRadio.isSelected() ? "+" : "-")
        );

        // Example: "08:00-17:30" in slot mode, or "start.stop" in date mode.
        res[1] = timetableSlot1;

        return res;
    }

    /**
     * Puts "%%%" between entries, with none at the end: ("a=1", "b=2") gives "a=1%%%b=2". At least
     * one entry is required, because the last one is read as params[length - 1].
     */
    private String joinParams(String... params) {
        String res = "";

        for (int i = 0; i < params.length - 1; i++) {
            res = res + params[i] + "%%%";
        }
        res = res + params[params.length - 1];
        return res;
    }

    /**
     * When Modbus is off, the delay field is hidden and also cleared, so a hidden value is not
     * saved.
     */
    private void updateModbusDelayVisibility(java.awt.event.ItemEvent evt) {
        if (modbusCheckBox.isSelected()) {
            modbusDelayLabel.setVisible(true);
            modbusDelayField.setVisible(true);
            modbusDelayLabel.setVisible(true);
            msLabel.setVisible(true);
        } else {
            modbusDelayLabel.setVisible(false);
            modbusDelayField.setVisible(false);
            modbusDelayLabel.setVisible(false);
            msLabel.setVisible(false);
            modbusDelayField.setText("");
        }
    }

    /**
     * Puts every field back to its default. Phone and CSD fields get the "+7" prefix rather than
     * being left empty.
     */
    private void resetForm(java.awt.event.ActionEvent evt) {
        markAllValid();

        serv1Radio.setSelected(true);
        // The handlers are called directly with a synthetic event of id 2.
        onServ1Selected(new java.awt.event.ActionEvent("olo", 2, "olo"));
        alwaysRadio.setSelected(true);

        genServIPField.setText("");
        genServPortField.setText("");
        s1IPField.setText("");
        s1PortField.setText("");
        fromHourField1.setText("");
        fromMinuteField1.setText("");
        toHourField1.setText("");
        toMinuteField1.setText("");
        phoneField1.setText("+7");

        s1rIPField.setText("");
        s1rPortField.setText("");
        useR1Box.setSelected(false);

        updateServ1ReserveFields(new java.awt.event.ActionEvent("olo", 2, "olo"));

        setTimetableMode();

        s1IPField1.setText("");
        s1PortField1.setText("");
        fromHourField2.setText("");
        fromMinuteField2.setText("");
        toHourField2.setText("");
        toMinuteField2.setText("");
        phoneField2.setText("+7");

        s1rIPField1.setText("");
        s1rPortField1.setText("");
        useR1Box1.setSelected(false);

        s1IPField2.setText("");
        s1PortField2.setText("");
        fromHourField3.setText("");
        fromMinuteField3.setText("");
        toHourField3.setText("");
        toMinuteField3.setText("");
        phoneField3.setText("+7");

        s1IPField3.setText("");
        s1PortField3.setText("");
        fromHourField4.setText("");
        fromMinuteField4.setText("");
        toHourField4.setText("");
        toMinuteField4.setText("");
        phoneField4.setText("+7");

        operatorNameBox.setSelectedIndex(0);
        simPhoneField.setText("+7");
        pinField3.setText("");
        baudrateBox2.setSelectedItem("9600");
        databitsBox2.setSelectedItem("8-N-1");
        flowBox.setSelectedIndex(0);
        modbusCheckBox.setSelected(false);
        updateModbusDelayVisibility(new java.awt.event.ItemEvent(modbusCheckBox, 2, "olo", java.awt.event.ItemEvent.DESELECTED));
        modbusDelayField.setText("");
        modbusCheckBox1.setSelected(false);
        onModbusCheckToggled(null);
        modbusDelayField1.setText("");
        otapField.setText("");
        randomBox.setSelected(false);
        serverPassField.setEditable(true);
        serverPassField.setText("");

        curFile = "";
        curFileLabel.setText(curFile);
        imeiField.setText("");
        descriptionArea.setText("");
        includeInDel.setSelected(false);

        jRadioButton2.setSelected(true);
        switchToIpMode(new java.awt.event.ActionEvent("olo", 2, "olo"));

        jRadioButton1.setSelected(false);

        csdCheckBox.setSelected(false);
        onCsdCheckChanged(null);

        csdField1.setText("+7");
        csdField2.setText("+7");
        csdField3.setText("+7");
        csdField4.setText("+7");

        // The server-count and reserve handlers run again here, after the mode and CSD handlers.
        // The reserve fields are disabled after that, so the final state is the one these last
        // calls leave.
        onServ1Selected(new java.awt.event.ActionEvent("olo", 2, "olo"));
        updateServ1ReserveFields(new java.awt.event.ActionEvent("olo", 2, "olo"));
        useR1Box.setEnabled(false);
        s1rIPField.setEnabled(false);
        s1rPortField.setEnabled(false);
    }

    /**
     * Nothing is written if the form fails validation. A new file gets the default name
     * "configuration.tc65".
     */
    private void saveConfiguration(java.awt.event.ActionEvent evt) {
        String[] confStrs = buildConfiguration();
        if (confStrs == null) return;

        if (curFile != null && !curFile.isEmpty()) {
            saveConfFCh.setSelectedFile(new File(curFile));
        } else {
            saveConfFCh.setSelectedFile(new File("configuration.tc65"));
        }

        saveConfFCh.setVisible(true);
        int result = saveConfFCh.showDialog(this, language[210]);

        if (result == JFileChooser.APPROVE_OPTION) {

            File file = saveConfFCh.getSelectedFile();

            if (file.exists()) {

                prepareConfirm(language[178], language[179]);
                boolean answer = ((ConfirmDialog) confirmDialog).showDialog();
                if (!answer) {
                    // overwrite declined: let the user pick another file
                    saveConfiguration(evt);
                    return;
                }
            }

            try {
                // For an existing file this returns false without error. FileOutputStream then
                // truncates the file before writing.
                file.createNewFile();
                try (OutputStream fos = new FileOutputStream(file);
                     OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8")) {
                    // Only the prefix and res[0] go to the file. The timetable summary in res[1]
                    // is not saved.
                    osw.write(versionPrefix);
                    osw.write(confStrs[0]);

                    // Only the file name is kept, not its directory.
                    curFile = file.getName();
                    curFileLabel.setText(curFile);
                    ParseFiles.rememberLastFile(file.getAbsolutePath());
                }
            } catch (IOException ex) {
                showError(language[168], language[12]);
            }
        }
    }

    /**
     * A read failure and a file with no usable entries both end at the same error. In either case
     * no settings are applied.
     */
    private void loadConfiguration(java.awt.event.ActionEvent evt) {
        markAllValid();

        openConfFCh.setFileFilter(tc65Filter);
        openConfFCh.setVisible(true);

        int result = openConfFCh.showOpenDialog(this);
        if (result == JFileChooser.APPROVE_OPTION) {
            File file = openConfFCh.getSelectedFile();
            HashMap<String, String> props = readConfigFile(file.getAbsolutePath());
            if (props == null || props.isEmpty()) {
                showError(language[248], language[12]);
                return;
            }

            loadSettings(props);
        }
    }

    /**
     * Returns null on an I/O error. The remembered file and curFile are updated before reading, so
     * they change even when the read fails.
     */
    private HashMap<String, String> readConfigFile(String filename) {

        HashMap<String, String> configStrs = new HashMap<>();
        File file = new File(filename);
        ParseFiles.rememberLastFile(file.getAbsolutePath());
        curFileLabel.setText(file.getName());
        curFile = file.getName();
        try {
            try (InputStreamReader isr = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
                // The buffer holds as many chars as the file has bytes, which is at least as many
                // as it decodes to; reads go on until it is full or the file ends.
                CharBuffer cb = CharBuffer.allocate((int) file.length());
                while (isr.read(cb) > 0) {
                }
                // flip limits the buffer to the chars actually read, so toString does not include
                // unused capacity.
                cb.flip();
                String fileString = cb.toString();
                // entries are "key=value" pairs separated by "%%%"
                String[] entries = fileString.split("%%%");
                for (int i = 0; i < entries.length; i++) {
                    // Entries without '=' or with an empty key are skipped. The value is split at
                    // the first '=', so it may contain more '='. A repeated key keeps its last
                    // value. The version and paramsnumber entries from the prefix also land in the
                    // map.
                    if (entries[i].indexOf("=") > 0) {
                        configStrs.put(entries[i].substring(0, entries[i].indexOf("=")), entries[i].substring(entries[i].indexOf("=") + 1));
                    }
                }
            }

        } catch (IOException ex) {
            showError(language[169], language[12]);
            return null;
        }
        return configStrs;
    }

    // Заполняет элементы окна значениями из загруженной конфигурации
    private void loadSettings(HashMap<String, String> options) {
        String currentOperatorName;
        
        // Определение имени оператора на основе баланса, APN и учетных данных
        currentOperatorName = ParseFiles.getOperator(options.get("balance1"), options.get("apn1"),
                options.get("username1"), options.get("pass1"));

        if (currentOperatorName != null) {            
            operatorNameBox.setSelectedItem(currentOperatorName);
        } else {            
            operatorNameBox.setSelectedIndex(0);
        }
        
        // For a non-editable JComboBox, a value that is not in the list leaves the current
        // selection as it was.
        baudrateBox2.setSelectedItem(options.get("baudrate"));
        // Builds the item text as databits-parity-stopbits. Parity "1" gives E, "2" gives O, and a
        // missing value or "0" gives N. For example, 8, 1, 1 becomes "8-E-1". Any other parity
        // adds no letter, giving "8-1".
        String bitsParity = options.get("databits") + "-";

        if (options.get("parity") != null && !options.get("parity").equals("0")) {
            
            if(options.get("parity").equals("1")){
                bitsParity+="E-";                
            } else if (options.get("parity").equals("2")){
                bitsParity+="O-";
            }
        }
        else {
            bitsParity += "N-";
        }

        bitsParity += options.get("stopbits");
        
        databitsBox2.setSelectedItem(bitsParity);        
        // A missing flow value selects index 0. Any other value must be a decimal index, or
        // Integer.parseInt throws.
        flowBox.setSelectedIndex(Integer.parseInt(options.get("flow")==null?"0":options.get("flow")));
        modbusDelayField.setText(options.get("usermodbusdelay"));
        // The delay text is written before the check box changes, and the box state is set before
        // the handler runs, in the same order a real click would follow.
        if (options.get("modbus") != null && !options.get("modbus").isEmpty()) {
            
            //simulate event of clicking check box
            modbusCheckBox.setSelected(true);
            updateModbusDelayVisibility(new ItemEvent(modbusCheckBox, 2, "olo", 2));
        } else {
            //simulate event of unclicking check box
            modbusCheckBox.setSelected(false);
            updateModbusDelayVisibility(new ItemEvent(modbusCheckBox, 2, "olo", 2));
        }
        // The CSD modbus delay is written only when that option is on. When it is off, the field
        // keeps whatever text it had.
        if (options.get("csdmodbus") != null && !options.get("csdmodbus").isEmpty()) {
            modbusCheckBox1.setSelected(true);
            onModbusCheckToggled(null);
            modbusDelayField1.setText(options.get("csdusermodbusdelay"));
        } else {
            modbusCheckBox1.setSelected(false);    
            onModbusCheckToggled(null);
        }
        // parseBoolean is true only for "true" in any letter case, so a missing or other value
        // picks COM mode.
        if(Boolean.parseBoolean(options.get("iptype")))
        {
            jRadioButton2.setSelected(true);
            switchToIpMode(new ActionEvent("olo", 2, "olo"));
        }
        else
        {
             jRadioButton1.setSelected(true);
             switchToComMode(new ActionEvent("olo", 2, "olo"));
        }
        pinField3.setText(options.get("pin1"));
        // Each layout maps ip1 to ip4 onto different fields. In "2", ip1 is the first server and
        // ip2 its reserve, and ip3 is the second server and ip4 its reserve. In "2+1", ip1 to ip3
        // are as in "2" and ip4 is a third server. In "4", ip1 to ip4 are four servers.
        switch (options.get("configuration")) {
            case "2":
                s1IPField.setText(options.get("ip1"));
                s1PortField.setText(options.get("port1"));

                s1rIPField.setText(options.get("ip2"));
                s1rPortField.setText(options.get("port2"));

                s1IPField1.setText(options.get("ip3"));
                s1PortField1.setText(options.get("port3"));

                s1rIPField1.setText(options.get("ip4"));
                s1rPortField1.setText(options.get("port4"));
                // A non-empty reserve address turns on the reserve check box before its fields are
                // updated.
                if(!options.get("ip2").isEmpty())
                {
                    useR1Box.setSelected(true);
                    updateServ1ReserveFields(new ActionEvent("olo", 2, "olo"));
                    
                }
                if(!options.get("ip4").isEmpty())
                {
                    useR1Box1.setSelected(true);
                    updateServ2ReserveFields(new ActionEvent("olo", 2, "olo"));
                   
                }
                //Если есть ip3, значит выбираем второй сервер
                if (!options.get("ip3").isEmpty()) {
                    serv2Radio.setSelected(true);
                    onServ2Selected(new ActionEvent("olo", 2, "olo"));
                    
                } else {
                    serv1Radio.setSelected(true);
                    
                    onServ1Selected(new ActionEvent("olo", 2, "olo"));
                }
                break;
                
            case "2+1":
                s1IPField.setText(options.get("ip1"));
                s1PortField.setText(options.get("port1"));

                s1rIPField.setText(options.get("ip2"));
                s1rPortField.setText(options.get("port2"));

                s1IPField1.setText(options.get("ip3"));
                s1PortField1.setText(options.get("port3"));

                s1IPField2.setText(options.get("ip4"));
                s1PortField2.setText(options.get("port4"));
                // The highest non-empty address picks the radio. If ip3 and ip4 are both empty,
                // this code selects no server radio.
                if (!options.get("ip4").isEmpty()) {
                    serv3Radio.setSelected(true);
                    onServ3Selected(new ActionEvent("olo", 2, "olo"));
                } else if (!options.get("ip3").isEmpty()) {
                    serv2Radio.setSelected(true);
                    onServ2Selected(new ActionEvent("olo", 2, "olo"));
                }
                
                
                if(!options.get("ip2").isEmpty())
                {
                    useR1Box.setSelected(true);
                    updateServ1ReserveFields(new ActionEvent("olo", 2, "olo"));
                }
                break;
            case "4":
               
                s1IPField.setText(options.get("ip1"));
                s1PortField.setText(options.get("port1"));

                s1IPField1.setText(options.get("ip2"));
                s1PortField1.setText(options.get("port2"));

                s1IPField2.setText(options.get("ip3"));
                s1PortField2.setText(options.get("port3"));

                s1IPField3.setText(options.get("ip4"));
                s1PortField3.setText(options.get("port4"));
                // Picks the highest-numbered filled server. If all four addresses are empty, no
                // radio is selected.
                if (!options.get("ip4").isEmpty()) {
                    serv4Radio.setSelected(true);
                    onServ4Selected(new ActionEvent("olo", 2, "olo"));
                } else if (!options.get("ip3").isEmpty()) {
                    serv3Radio.setSelected(true);
                    onServ3Selected(new ActionEvent("olo", 2, "olo"));
                } else if (!options.get("ip2").isEmpty()) {
                    serv2Radio.setSelected(true);
                    onServ2Selected(new ActionEvent("olo", 2, "olo"));
                } else if (!options.get("ip1").isEmpty()) {
                    serv1Radio.setSelected(true);
                    onServ1Selected(new ActionEvent("olo", 2, "olo"));
                }
                
                break;
        }

        //настраиваем время работы
        //period mode to enable
        if (!options.get("period").isEmpty()) {
            //select PERIOD
            periodRadio.setSelected(true);
            onPeriodModeSelected(new ActionEvent("olo", 2, "olo"));
            fromHourField1.setText(options.get("period"));
            toHourField1.setText(options.get("duration"));
            
        } else {
            // setTimetableMode clears the first row's hour fields, so it runs before any schedule
            // value is written. It runs even when the call or always mode is chosen below.
            setTimetableMode();
            String start1 = options.get("start1");
            String stop1 = options.get("stop1");
            String start2 = options.get("start2");
            String stop2 = options.get("stop2");
            String start3 = options.get("start3");
            String stop3 = options.get("stop3");
            String start4 = options.get("start4");
            String stop4 = options.get("stop4");

            // Timetable mode is used only when start1 is set. Otherwise, a non-empty onlycall
            // picks call mode, and if both are empty, always mode is picked.
            if (!start1.isEmpty()) {
                timetableRadio.setSelected(true);
                onTimetableModeSelected(new ActionEvent("olo", 2, "olo"));

                // Each row takes its times from different keys. In "2", rows 1 and 2 take slots 1
                // and 3. In "2+1", rows 1, 2 and 3 take slots 1, 3 and 4. In "4", row N takes slot
                // N. Times are "hours:minutes", so "08:30" fills "08" and "30". A non-empty value
                // without a colon throws on index [1].
                switch (options.get("configuration")) {
                    case "2":
                        if (!start1.isEmpty()) {
                            fromHourField1.setText(start1.split(":")[0]);
                            fromMinuteField1.setText(start1.split(":")[1]);
                        }
                        if (!stop1.isEmpty()) {
                            toHourField1.setText(stop1.split(":")[0]);
                            toMinuteField1.setText(stop1.split(":")[1]);
                        }
                        if (!start3.isEmpty()) {
                            fromHourField2.setText(start3.split(":")[0]);
                            fromMinuteField2.setText(start3.split(":")[1]);
                        }
                        if (!stop3.isEmpty()) {
                            toHourField2.setText(stop3.split(":")[0]);
                            toMinuteField2.setText(stop3.split(":")[1]);
                        }
                        break;
                    case "2+1":
                        if (!start1.isEmpty()) {
                            fromHourField1.setText(start1.split(":")[0]);
                            fromMinuteField1.setText(start1.split(":")[1]);
                        }
                        if (!stop1.isEmpty()) {
                            toHourField1.setText(stop1.split(":")[0]);
                            toMinuteField1.setText(stop1.split(":")[1]);
                        }
                        if (!start3.isEmpty()) {
                            fromHourField2.setText(start3.split(":")[0]);
                            fromMinuteField2.setText(start3.split(":")[1]);
                        }
                        if (!stop3.isEmpty()) {
                            toHourField2.setText(stop3.split(":")[0]);
                            toMinuteField2.setText(stop3.split(":")[1]);
                        }
                        if (!start4.isEmpty()) {
                            fromHourField3.setText(start4.split(":")[0]);
                            fromMinuteField3.setText(start4.split(":")[1]);
                        }
                        if (!stop4.isEmpty()) {
                            toHourField3.setText(stop4.split(":")[0]);
                            toMinuteField3.setText(stop4.split(":")[1]);
                        }
                        break;

                    case "4":
                        if (!start1.isEmpty()) {
                            fromHourField1.setText(start1.split(":")[0]);
                            fromMinuteField1.setText(start1.split(":")[1]);
                        }
                        if (!stop1.isEmpty()) {
                            toHourField1.setText(stop1.split(":")[0]);
                            toMinuteField1.setText(stop1.split(":")[1]);
                        }
                        if (!start2.isEmpty()) {
                            fromHourField2.setText(start2.split(":")[0]);
                            fromMinuteField2.setText(start2.split(":")[1]);
                        }
                        if (!stop2.isEmpty()) {
                            toHourField2.setText(stop2.split(":")[0]);
                            toMinuteField2.setText(stop2.split(":")[1]);
                        }
                        if (!start3.isEmpty()) {
                            fromHourField3.setText(start3.split(":")[0]);
                            fromMinuteField3.setText(start3.split(":")[1]);
                        }
                        if (!stop3.isEmpty()) {
                            toHourField3.setText(stop3.split(":")[0]);
                            toMinuteField3.setText(stop3.split(":")[1]);
                        }
                        if (!start4.isEmpty()) {
                            fromHourField4.setText(start4.split(":")[0]);
                            fromMinuteField4.setText(start4.split(":")[1]);
                        }
                        if (!stop4.isEmpty()) {
                            toHourField4.setText(stop4.split(":")[0]);
                            toMinuteField4.setText(stop4.split(":")[1]);
                        }
                        break;
                }

            } else if (options.get("onlycall") != null && !options.get("onlycall").isEmpty()) {
                callRadio.setSelected(true);
                onCallModeSelected(new ActionEvent("olo", 2, "olo"));
            } else {
                alwaysRadio.setSelected(true);
               onAlwaysModeSelected(new ActionEvent("olo", 2, "olo"));
            }
        }

        // In auto-configuration mode, the general server fields copy the first address and port.
        // This is done after the server switch above.
        if (isAutoConfigMode()) {
            genServIPField.setText(options.get("ip1"));
            genServPortField.setText(options.get("port1"));
        }
        
        otapField.setText(options.get("otap"));
        // "+" selects any CSD number and skips the csd1 to csd4 values. Otherwise, fixed mode is
        // shown, and the check box is ticked only if at least one number is present. Missing
        // numbers become empty text.
        if (options.get("anycsd") != null && options.get("anycsd").equals("+")) {
            csdCheckBox.setSelected(true);
            anyCsdRadio.setSelected(true);
           onAnyCsdSelected(null);
        }
        else {
            fixedCsdRadio.setSelected(true);
           onFixedCsdSelected(null);
            if ((options.get("csd1") != null && !options.get("csd1").isEmpty())
                    || (options.get("csd2") != null && !options.get("csd2").isEmpty())
                    || (options.get("csd3") != null && !options.get("csd3").isEmpty())
                    || (options.get("csd4") != null && !options.get("csd4").isEmpty())) {
                csdCheckBox.setSelected(true);
                csdField1.setText(options.get("csd1") == null ? "" : options.get("csd1"));
                csdField2.setText(options.get("csd2") == null ? "" : options.get("csd2"));
                csdField3.setText(options.get("csd3") == null ? "" : options.get("csd3"));
                csdField4.setText(options.get("csd4") == null ? "" : options.get("csd4"));
            } else {
                csdCheckBox.setSelected(false);
                // The CSD check handler is called only in the unticked branch.
                onCsdCheckChanged(null);
            }
        }
        
        // An empty phone value leaves the field's previous text in place instead of clearing it.
        if(!options.get("phone1").isEmpty())
                phoneField1.setText(options.get("phone1"));
        if(!options.get("phone2").isEmpty())
                phoneField2.setText(options.get("phone2"));
         if(!options.get("phone3").isEmpty())
                phoneField3.setText(options.get("phone3"));
         if(!options.get("phone4").isEmpty())
                phoneField4.setText(options.get("phone4"));
         serverPassField.setText(options.get("password"));  
          // The random option always starts unticked after a load.
          randomBox.setSelected(false);
          serverPassField.setEditable(true);
        // Runs after every field above is filled.
        updateGenServFields();
    }

    // Первая строка задаёт период и длительность, остальные строки расписания отключаются
    private void setPeriodMode()
    {
         accTimeLabel.setText(language[123]);    
            from1.setEnabled(false);
            fromHourField1.setEnabled(true);
            toHourField1.setEnabled(true);
            fromHourField1.setText("");
        fromMinuteField1.setText("");
            toHourField1.setText("");
            toMinuteField1.setText("");
            fromMinuteField1.setVisible(false);
          
        jLabel14.setFont(new Font("Arial", Font.ITALIC, 13)); 
       // The width comes from the preferred size at this moment plus 30 px, so it is measured with
       // the new font but before the text changes.
       jLabel14.setSize(new Dimension(jLabel14.getPreferredSize().width+30,jLabel14.getPreferredSize().height));
     
            jLabel14.setText(language[148]);
            toMinuteField1.setVisible(false);
            
            
          
        jLabel16.setFont(new Font("Arial", Font.ITALIC, 13)); 
       jLabel16.setSize(new Dimension(jLabel16.getPreferredSize().width+30,jLabel16.getPreferredSize().height));
     
            jLabel16.setText(language[148]);
            
            from1.setVisible(false);
               
            // The row 1 header keeps its colour, since that row stays in use.
            accTimeLabel1.setForeground(disColor);

            from2.setEnabled(false);
            fromHourField2.setEnabled(false);
            fromMinuteField2.setEnabled(false);
            fromHourField2.setText("");
        fromMinuteField2.setText("");
            toHourField2.setText("");
            toMinuteField2.setText("");
            jLabel15.setEnabled(false);
            to2.setEnabled(false);
            toHourField2.setEnabled(false);
            toMinuteField2.setEnabled(false);
            jLabel18.setEnabled(false);
               
            accTimeLabel2.setForeground(disColor);

            from3.setEnabled(false);
            fromHourField3.setEnabled(false);
            fromMinuteField3.setEnabled(false);
            to3.setEnabled(false);
            toHourField3.setEnabled(false);
            toMinuteField3.setEnabled(false);
            fromMinuteField3.setEnabled(false);
            fromHourField3.setText("");
        fromMinuteField3.setText("");
            toHourField3.setText("");
            toMinuteField3.setText("");
            jLabel20.setEnabled(false);

            jLabel22.setEnabled(false);
            jLabel23.setEnabled(false);
            accTimeLabel3.setForeground(disColor);

            from4.setEnabled(false);
            fromHourField4.setEnabled(false);
            fromMinuteField4.setEnabled(false);
            to4.setEnabled(false);
            toHourField4.setEnabled(false);
            toMinuteField4.setEnabled(false);
            fromMinuteField4.setEnabled(false);
            fromHourField4.setText("");
        fromMinuteField4.setText("");
            toHourField4.setText("");
            toMinuteField4.setText("");
            jLabel25.setEnabled(false);

            jLabel26.setEnabled(false);
    }

    
    // Возвращает строкам времени вид расписания (часы:минуты) и включает их
    private void setTimetableMode()
    {
       accTimeLabel.setText(language[122]);    
            from1.setEnabled(true);
            fromHourField1.setText("");
            fromMinuteField1.setVisible(true);
            jLabel14.setFont(new Font("Arial", Font.BOLD, 13)); 
       // Shrinks by 30 px from the preferred size at this moment. That size is measured with the
       // bold font while the label still shows its previous text.
       jLabel14.setSize(new Dimension(jLabel14.getPreferredSize().width-30,jLabel14.getPreferredSize().height));
     
            jLabel14.setText(":");
            toHourField1.setText("");
            toMinuteField1.setVisible(true);
            jLabel16.setFont(new Font("Arial", Font.BOLD, 13)); 
       jLabel16.setSize(new Dimension(jLabel16.getPreferredSize().width-30,jLabel16.getPreferredSize().height));
     
            jLabel16.setText(":");
            
            from1.setVisible(true);

            from2.setEnabled(true);
            fromHourField2.setEnabled(true);
            fromMinuteField2.setEnabled(true);
            jLabel15.setEnabled(true);
            to2.setEnabled(true);
            toHourField2.setEnabled(true);
            toMinuteField2.setEnabled(true);
            jLabel18.setEnabled(true);

            from3.setEnabled(true);
            fromHourField3.setEnabled(true);
            fromMinuteField3.setEnabled(true);
            to3.setEnabled(true);
            toHourField3.setEnabled(true);
            toMinuteField3.setEnabled(true);
            jLabel20.setEnabled(true);

            jLabel22.setEnabled(true);
            jLabel23.setEnabled(true);

            from4.setEnabled(true);
            fromHourField4.setEnabled(true);
            fromMinuteField4.setEnabled(true);
            to4.setEnabled(true);
            toHourField4.setEnabled(true);
            toMinuteField4.setEnabled(true);
            jLabel25.setEnabled(true);

            jLabel26.setEnabled(true);
    }

    
       /**
        * Greys out and clears all four schedule rows, including their headers. Entered text is
        * lost, so any values to keep must be read before this call.
        */
       private void disableAllTimeFields() {
             accTimeLabel.setForeground(disColor);
            fromHourField1.setEnabled(false);
            fromMinuteField1.setEnabled(false);
            toHourField1.setEnabled(false);
            toMinuteField1.setEnabled(false);
            fromHourField1.setText("");
        fromMinuteField1.setText("");
            toHourField1.setText("");
            toMinuteField1.setText("");
            from1.setEnabled(false);
            to1.setEnabled(false);
            jLabel14.setEnabled(false);
          
            jLabel16.setEnabled(false);
            
          accTimeLabel1.setForeground(disColor);
            fromHourField2.setEnabled(false);
            fromMinuteField2.setEnabled(false);
            toHourField2.setEnabled(false);
            toMinuteField2.setEnabled(false);
            fromHourField2.setText("");
        fromMinuteField2.setText("");
            toHourField2.setText("");
            toMinuteField2.setText("");
            from2.setEnabled(false);
            to2.setEnabled(false);
            jLabel15.setEnabled(false);
            jLabel18.setEnabled(false);
               
            accTimeLabel2.setForeground(disColor);
            fromHourField3.setEnabled(false);
            fromMinuteField3.setEnabled(false);
            toHourField3.setEnabled(false);
            toMinuteField3.setEnabled(false);
            fromHourField3.setText("");
        fromMinuteField3.setText("");
            toHourField3.setText("");
            toMinuteField3.setText("");
            from3.setEnabled(false);
            to3.setEnabled(false);
            jLabel22.setEnabled(false);
            jLabel23.setEnabled(false);
            
            accTimeLabel3.setForeground(disColor);
            fromHourField4.setEnabled(false);
            fromMinuteField4.setEnabled(false);
            toHourField4.setEnabled(false);
            toMinuteField4.setEnabled(false);
            fromHourField4.setText("");
        fromMinuteField4.setText("");
            toHourField4.setText("");
            toMinuteField4.setText("");
            from4.setEnabled(false);
            to4.setEnabled(false);
            jLabel25.setEnabled(false);
            jLabel26.setEnabled(false);
    }

    private void enableAllTimeFields()
    {
        fromHourField1.setEnabled(true);
            fromMinuteField1.setEnabled(true);
            toHourField1.setEnabled(true);
            toMinuteField1.setEnabled(true);           
            from1.setEnabled(true);
            
            to1.setEnabled(true);
            jLabel14.setEnabled(true);
          
            jLabel16.setEnabled(true);
            
            accTimeLabel.setForeground(enColor);

            fromHourField2.setEnabled(true);
            fromMinuteField2.setEnabled(true);
            toHourField2.setEnabled(true);
            toMinuteField2.setEnabled(true);
            from2.setEnabled(true);
            to2.setEnabled(true);
            jLabel15.setEnabled(true);
            jLabel18.setEnabled(true);
            accTimeLabel1.setForeground(enColor);
            fromHourField3.setEnabled(true);
            fromMinuteField3.setEnabled(true);
            toHourField3.setEnabled(true);
            toMinuteField3.setEnabled(true);
            from3.setEnabled(true);
            to3.setEnabled(true);
            jLabel22.setEnabled(true);
            jLabel23.setEnabled(true);
            accTimeLabel2.setForeground(enColor);
            
            fromHourField4.setEnabled(true);
            fromMinuteField4.setEnabled(true);
            toHourField4.setEnabled(true);
            toMinuteField4.setEnabled(true);
            from4.setEnabled(true);
            to4.setEnabled(true);
            jLabel25.setEnabled(true);
            jLabel26.setEnabled(true);
            
            accTimeLabel3.setForeground(enColor);
    }

    
    private void applySettings(ActionEvent evt){
        String serverip = serverIPField.getText().trim();
        String serverport = serverPortField.getText().trim();
        String mysqlip = mySqlIpField.getText().trim();
        String mysqlport = mySqlPortField.getText().trim();
        String delay = refreshField.getText().trim();
        
        // All fields are marked valid first, so marks from an earlier attempt are cleared. Only
        // the fields that fail now are marked again.
        showValid(serverIPField, true);
        showValid(serverPortField, true);
        showValid(mySqlIpField, true);
        showValid(mySqlPortField, true);
        showValid(refreshField, true);
        
        if(!Validation.isIP(serverip, false)||!Validation.isPort(serverport, false)||!Validation.isIP(mysqlip, false)||!Validation.isPort(mysqlport, false)||!Validation.isSeconds(delay)){
            if(!Validation.isIP(serverip, false))
                showValid(serverIPField, false);
           
            if(!Validation.isPort(serverport, false))
                showValid(serverPortField, false);
            
            if(!Validation.isIP(mysqlip, false))
                showValid(mySqlIpField, false);
            
            if(!Validation.isPort(mysqlport, false))
                showValid(mySqlPortField, false);
            
            if(!Validation.isSeconds(delay))
                    showValid(refreshField, false);
            
            // Nothing is applied unless every field passes.
            return;
        }
        
        // Delay is parsed only after Validation.isSeconds has accepted it.
        seconds = Integer.parseInt(delay);
        HostConnection.setResponseWait(seconds);
        
        // Host lookup, saving and database reconnection run off the calling thread, because
        // InetAddress.getByName may wait on name resolution.
        new Thread(){
            @Override
            public void run(){
                try{
                    IP = InetAddress.getByName(serverip);
                    PORT = Integer.parseInt(serverport);
                    HostConnection.IP = IP;
                    HostConnection.PORT = PORT;
                    try{
                        // A failure to save the client settings is ignored. The new values still
                        // apply for this session.
                        ParseFiles.rememberClientSettings(serverip, serverport, ""+seconds);
                    }catch (IOException ex){
                        
                    }
                    ParseFiles.rememberDbParams(mysqlip, mysqlport);

                    DBHelper.setRefreshPeriod(seconds * 1000);
                    // The third argument passes whether the login panel is hidden.
                    DBHelper.setIpPort(mysqlip, mysqlport, !loginPanel.isVisible());
                    showNoSqlConn(false);
                    HostConnection.wasConnectedOnce = false;
                }catch (UnknownHostException ex){
                    showError(language[41], language[12]);
                }catch (SQLException ex){
                    DBHelper.forgetTasks();
                    try{
                        DBHelper.disconnect();
                    }catch (SQLException ignored){};
                    showLogin(true);
                }
            }   
        }.start();
        
        // The "saved" label is shown for 3 seconds on its own thread, so the caller is not held
        // up.
        new Thread(){
            @Override
            public void run(){
                settingsSavedLabel.setVisible(true);
                try{Thread.sleep(3000);}catch(InterruptedException ex){};
                settingsSavedLabel.setVisible(false);
            }
        }.start();
        
        // The current host connection is dropped and the device table emptied, so nothing from the
        // old server stays on screen.
        HostConnection.disconnect();
        ((DeviceTableModel)(devicesTable.getModel())).setDataVector(new ArrayList<>());
    }

    
    private void updateCsdFields(ComponentEvent componentEvent) {
        if(csdCheckBox.isSelected()){
            csdField1.setEnabled(true);
            csdField2.setEnabled(true);
            csdField3.setEnabled(true);
            csdField4.setEnabled(true);
        }else{
            // Turning CSD off disables all four number fields and resets them to "+7". Turning it
            // on keeps their current text.
            csdField1.setEnabled(false);
            csdField1.setText("+7");
            csdField2.setEnabled(false);
            csdField2.setText("+7");
            csdField3.setEnabled(false);
            csdField3.setText("+7");
            csdField4.setEnabled(false);
            csdField4.setText("+7");
        }
    }

    
    private void restoreSavedSettings(ComponentEvent evt){
        String[] clientSettings = ParseFiles.getClientSettings();
        if(clientSettings!=null){
            // Indexes follow the order used by rememberClientSettings: server IP, server port,
            // refresh seconds. A null result means nothing was saved, and the fields keep their
            // text.
            serverIPField.setText(clientSettings[0]);
            serverPortField.setText(clientSettings[1]);
            refreshField.setText(clientSettings[2]);
        }
        
        String[] dbParams = ParseFiles.getDbParams();
        if(dbParams!=null){
            mySqlIpField.setText(dbParams[0]);
            mySqlPortField.setText(dbParams[1]);
        }
    }

    
    private void runWithWaitDialog(final ActionEvent evt) {
        // The loader is started before the wait dialog is shown. The loader's finally block hides
        // the dialog on every exit path, once the event thread shows it.
        new ConfigLoader(evt).start();
        waitDialog.setSize(waitDialog.getPreferredSize());
        waitDialog.setLocationRelativeTo(jTabbedPane1);
        waitDialog.setVisible(true);
    }

    
    // Reads the IMEI and configuration from the connected device and fills the form with them.
    class ConfigLoader extends Thread{
        ActionEvent event;
        
        public ConfigLoader(ActionEvent evt){
            event = evt;
        }
        
        @Override
        public void run(){
            try{
                markAllValid();
                String servicePass = "";
                // A typed service password takes precedence. The saved one is used only when the
                // field is empty.
                if(!servicePassField.getText().isEmpty())
                    servicePass = servicePassField.getText();

                resetForm(event);

                final String imei;
                try{
                    imei = DeviceConfig.getImei();
                }catch (InterruptedException ex){
                    return;
                }
                // DeviceConfig.wrongpass decides which error is shown when no IMEI comes back.
                if(imei==null&&!DeviceConfig.wrongpass){
                    showError(language[8], language[12]);
                    return;
                }else if(imei==null){
                    showError(language[185], language[12]);
                    return;
                }

                String[] storedPasses = ParseFiles.getServicePass(new String[]{imei});
                if(storedPasses[0]!=null&&servicePass.isEmpty()){
                    servicePass = storedPasses[0];
                }

                try{
                    // A 400 ms pause separates the IMEI read from the configuration read.
                    Thread.sleep(400);
                }catch (InterruptedException ex) {};
                final HashMap config;
                try{
                    config = DeviceConfig.getConfiguration(servicePass);
                }catch (InterruptedException ex){
                    return;
                }
                // noFileFlag is checked before wrongpass, so its message wins when both apply.
                if(config==null&&DeviceConfig.noFileFlag){
                    showError(language[322], language[12]);
                    return;
                }else if(config==null&&!DeviceConfig.wrongpass){
                    showError(language[8], language[12]);
                    return;
                }else if(config==null){
                    showError(language[185], language[12]);
                    return;
                }

                SwingUtilities.invokeLater(new Runnable(){
                    public void run() {
                        imeiField.setText(imei);
                        loadSettings(config);
                    }
                });

                try{
                    Device dev;
                    // If the IMEI is already in the device table, its stored description,
                    // connection mode, address and phone are filled in. A failure here is only
                    // printed and does not stop the load.
                    dev = ((DeviceTableModel)devicesTable.getModel()).getDevice(imei);
                    if(dev!=null){
                        final Device device = dev;
                        SwingUtilities.invokeLater(new Runnable(){
                            public void run() {
                                descriptionArea.setText(device.getDescription());
                                if(device.isIp()){
                                    jRadioButton2.setSelected(true);
                                    switchToIpMode(new ActionEvent("olo", 2, "olo"));
                                }else{
                                    jRadioButton1.setSelected(true);
                                    switchToComMode(new ActionEvent("olo", 2, "olo"));
                                }
                                ipField.setText(device.getIP());
                                portField.setText(device.getPort().toString());
                                simPhoneField.setText(device.getPhone1());
                            }
                        });
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }finally{
                // Hidden through the event thread, which is showing the modal dialog by then.
                SwingUtilities.invokeLater(() -> waitDialog.setVisible(false));
            }
        }
    }

    
    private void onImeiInput(InputMethodEvent inputMethodEvent) {
        String imei = imeiField.getText().trim();
        // An empty or unknown IMEI leaves the form unchanged. IP and port are filled only for
        // devices in IP mode.
        if(!imei.isEmpty()){
            Device dv = ((DeviceTableModel)devicesTable.getModel()).getDevice(imei);
            if(dv==null)
                return;
            descriptionArea.setText(dv.getDescription());
            if(!dv.isIp()){
                jRadioButton1.setSelected(true);
                switchToComMode(null);
            }else{
                jRadioButton2.setSelected(true);
                switchToIpMode(null);
                ipField.setText(dv.getIP());
                portField.setText(""+dv.getPort());
            }
        }
    }

    
    private void showChangeDialog(ActionEvent evt){
        // The dialog opens only when exactly one row is selected.
        if(devicesTable.getSelectedRows().length!=1)
            return;
        if(devicesTable.getSelectedRow()<0)
            return;
        // comPairs is cleared and the COM-pair box is disabled before the free COM ports are
        // requested.
        ChangeDialog.comPairs = null;
        virtComBox.setEnabled(false);
        HostConnection.getFreeComs();
        changeDialog.setSize(changeDialog.getPreferredSize());
        changeDialog.setLocationRelativeTo(jTabbedPane1);
        changeDialog.setVisible(true);
    }

    
    private void deleteSelectedDevices(ActionEvent evt) {
        final int[] indexes = devicesTable.getSelectedRows();
        if(indexes==null)
            return;
        
        if(indexes.length>0){
            for(int i=0; i<indexes.length; i++){
                // View indexes are turned into model indexes before the confirmation, so the rows
                // removed are the ones the user saw selected.
                indexes[i] = devicesTable.convertRowIndexToModel(indexes[i]);
            }
            prepareConfirm(language[17], language[18]);
            if(((ConfirmDialog)confirmDialog).showDialog()){
                // The IMEIs in column 0 are read and removed while holding the lock on
                // devicesTable.
                synchronized(devicesTable){
                    ((DeviceTableModel)devicesTable.getModel()).hideRow(indexes);
                    String[] toDel = new String[indexes.length];
                    for(int i=0; i<indexes.length; i++){
                        toDel[i] = devicesTable.getModel().getValueAt(indexes[i], DeviceTableModel.IMEIcolumn).toString();
                    }
                    DBHelper.removeDevices(toDel);
                }
            }
        }
        // The selection is cleared whether or not the deletion was confirmed.
        devicesTable.clearSelection();
    }

    
    private void updateFirmware(ActionEvent evt) {
        final int[] indexes = devicesTable.getSelectedRows();
        if(indexes==null)
            return;
        
        boolean allTc65 = false;
        if(indexes.length>0){
            for(int i=0; i<indexes.length; i++){
                indexes[i] = devicesTable.convertRowIndexToModel(indexes[i]);
            }
            // Every selected row must agree on whether column 15 equals language[189]. A mixed
            // selection shows an error and does nothing. If all rows match, the update dialog is
            // used; otherwise a firmware file is chosen and sent.
            allTc65 = devicesTable.getModel().getValueAt(indexes[0], DeviceTableModel.devTypeColumn).equals(language[189]);
            for(int q = 1; q<indexes.length; q++){
                boolean rowIsTc65 = devicesTable.getModel().getValueAt(indexes[q], DeviceTableModel.devTypeColumn).equals(language[189]);
                if(rowIsTc65!=allTc65){
                    showError(language[2], language[12]);
                    return;
                }
            }
        }
        
        if(allTc65){
            updDialog.setSize(updDialog.getPreferredSize());
            updDialog.setLocationRelativeTo(jTabbedPane1);
            updDialog.setModal(true);
            updDialog.setVisible(true);
        }else{
            String[] imeis = new String[indexes.length];
            for(int i=0; i<imeis.length; i++){
                imeis[i] = ((DeviceTableModel)devicesTable.getModel()).getValueAt(indexes[i], DeviceTableModel.IMEIcolumn).toString();
            }
            
            openConfFCh.setFileFilter(firmFilter);
            openConfFCh.setVisible(true);
            if(openConfFCh.showOpenDialog(this)==JFileChooser.APPROVE_OPTION){
                File file = openConfFCh.getSelectedFile();
                try(InputStream in = new FileInputStream(file)){
                    byte[] firm = new byte[in.available()];
                    in.read(firm);

                    String[] pass = ParseFiles.getServicePass(imeis);
                    int counter = 0;
                    for(int i=0; i<pass.length; i++){
                        if(pass[i]==null)
                            counter++;
                    }
                    // Counter is the number of chosen devices with no saved service password. A
                    // mix of saved and unsaved passwords shows the taller dialog with the choice
                    // panel, defaulting to skipping those devices. When none are saved, the
                    // password must be entered.
                    if(counter>0){
                        if(counter!=imeis.length){
                            unsavedLabel.setText(language[241]+" "+counter+" "+language[242]);
                            notSavedPanel.setVisible(true);
                            notEnterRadio.setSelected(true);
                            disablePasswordInput(new ActionEvent(notSavedPanel, 0, ""));
                            inputDialog.setPreferredSize(new Dimension(500, 265));
                            inputDialog.setSize(inputDialog.getPreferredSize());
                        }else{
                            notSavedPanel.setVisible(false);
                            enterRadio.setSelected(true);
                            enablePasswordInput(new ActionEvent(notSavedPanel, 0, ""));
                            
                            inputDialog.setPreferredSize(new Dimension(500, 170));
                            inputDialog.setSize(inputDialog.getPreferredSize());                        
                        }
                        
                        String answ = showInput(language[218]);
                        if(((InputDialog)inputDialog).getCancel())
                            return;
                        int in2 = 0;
                        // The single typed password fills every missing slot. It is remembered
                        // only for those IMEIs, and only when the box is ticked.
                        if(enterRadio.isSelected()){
                            String[] imeis2 = new String[counter];
                            for(int i=0; i<pass.length; i++){
                                if(pass[i]==null){
                                    pass[i] = answ;
                                    imeis2[in2] = imeis[i];
                                    in2++;
                                }
                            }
                            if(remBox.isSelected())
                                ParseFiles.rememberServicePass(imeis2, answ);
                        }else{
                            // Devices without a saved password are left out of the firmware send,
                            // and their passwords with them.
                            String[] imeis2 = new String[imeis.length-counter];
                            String[] pass2 = new String[imeis.length-counter];
                            in2 = 0;
                            for(int i=0; i<imeis.length; i++){
                                if(pass[i]==null){
                                    continue;
                                }
                                imeis2[in2] = imeis[i];
                                pass2[in2] = pass[i];
                                in2++;
                            }
                            imeis = imeis2;
                            pass = pass2;
                        }
                    }
                    
                    HostConnection.firmwareATM(imeis, firm, pass);
                }catch (IOException ex){
                    showError(language[169], language[12]);
                }
            }
        }
    }

    
    private void onDevicesTableMouse(MouseEvent mouseEvent) {
        if(!devicesTable.isEnabled())
            return;
        if(mouseEvent.getButton()==MouseEvent.BUTTON3){
            // These are the menu defaults from the connection state. The right-click block below
            // then adjusts items for the current selection.
            if(!HostConnection.isConnected()){
                editDevice.setEnabled(false);
                callDevice.setEnabled(false);
                deleteDevice.setEnabled(false);
                smsATM.setEnabled(false);
                updateDevice.setEnabled(false);
                remoteSettings.setEnabled(false);
                sendCommand.setEnabled(false);
                loadSettings.setEnabled(false);
            }else{
                editDevice.setEnabled(true);
                callDevice.setEnabled(true);
                deleteDevice.setEnabled(true);
                smsATM.setEnabled(true);
                updateDevice.setEnabled(true);
                remoteSettings.setEnabled(true);
                sendCommand.setEnabled(true);
                loadSettings.setEnabled(true);
            }
        }
        
        // The clicked row is found from the Y position, assuming every row has the same height.
        // With 16-pixel rows, y=47 gives view row 2. Clicks below the last row or above the table
        // are ignored.
        int src = mouseEvent.getY()/devicesTable.getRowHeight();
        if(src>=devicesTable.getRowCount()||src<0){
            return;
        }
        boolean clickedSelected = false;
        int[] selectedQ = devicesTable.getSelectedRows();
        for(int i=0; i<selectedQ.length; i++){
            if(selectedQ[i]==src){
                clickedSelected = true;
                break;
            }
        }
        // A click on a row that is already selected, or with Ctrl held, keeps the current
        // multi-row selection. Any other click replaces the selection with that row.
        if(!clickedSelected&&!mouseEvent.isControlDown()){
            devicesTable.clearSelection();
            devicesTable.changeSelection(src, 0, false, false);
            
            selImei.setText(((DeviceTableModel)devicesTable.getModel()).getValueAt(src, DeviceTableModel.IMEIcolumn).toString());
            selDescription.setText(((DeviceTableModel)devicesTable.getModel()).getValueAt(src, DeviceTableModel.descrColumn).toString());
        }
        int[] selected = devicesTable.getSelectedRows();
        // Only the first index is converted to a model index here. The remaining indexes are
        // converted inside the loop below, before they are read.
        if(selected.length>0)
            selected[0] = devicesTable.convertRowIndexToModel(selected[0]);
        if(selected.length==1){
            selImei.setText(((DeviceTableModel)devicesTable.getModel()).getValueAt(selected[0], DeviceTableModel.IMEIcolumn).toString());
            selDescription.setText(((DeviceTableModel)devicesTable.getModel()).getValueAt(selected[0], DeviceTableModel.descrColumn).toString());
            formReportButton1.setEnabled(true);
        }else{
            selImei.setText("");
            selDescription.setText("");
            formReportButton1.setEnabled(false);
        }
        
        boolean isTc65 = false;
        boolean sameType = true;
        if(devicesTable.getModel().getValueAt(selected[0], DeviceTableModel.devTypeColumn).toString().equals(language[189])){
            isTc65 = true;
        }
        
        // Version in "major.minor" form; commands need at least version 1.0
        String version = devicesTable.getModel().getValueAt(selected[0], DeviceTableModel.protColumn).toString();
        // The version is scored as major*1000 plus minor, so "1.0" gives 1000 and passes, while
        // "0.9" gives 9 and fails. The minor part counts as a whole number, so "1.10" scores 1010.
        // An empty version or a row whose column 15 equals language[189] disables commands.
        boolean commandsAllowed = (!isTc65) && (!version.isEmpty())&&(
                    ((Integer.valueOf(version.substring(0, version.indexOf(".")))*1000)+(Integer.valueOf(version.substring(version.indexOf(".")+1)))
                    ) >= 1000);
        for(int i=1; i<selected.length; i++){
            selected[i] = devicesTable.convertRowIndexToModel(selected[i]);
            boolean rowIsTc65 = false;
            if(devicesTable.getModel().getValueAt(selected[i], DeviceTableModel.devTypeColumn).toString().equals(language[189])){
                rowIsTc65 = true;
            }
            
            if(isTc65!=rowIsTc65){
                sameType = false;
            }
            
            String rowVersion = devicesTable.getModel().getValueAt(selected[i], DeviceTableModel.protColumn).toString();
            // Commands stay enabled only while every selected row meets the same test, so one
            // failing row turns commands off for the whole selection.
            commandsAllowed = commandsAllowed&&(!rowIsTc65)&&(!rowVersion.isEmpty())&&(
                    ((Integer.valueOf(rowVersion.substring(0, rowVersion.indexOf(".")))*1000)+(Integer.valueOf(rowVersion.substring(rowVersion.indexOf(".")+1)))
                    ) >= 1000);
        }
        if(commandsAllowed)
            commandsRadio.setEnabled(true);
        else{
            commandsRadio.setEnabled(false);
            connectionsRadio.setSelected(true);
            disableCommandType(null);
        }
        
        if(mouseEvent.getButton()==MouseEvent.BUTTON3){
            if(selected.length>1)
                editDevice.setEnabled(false);
            else
                editDevice.setEnabled(true);

            // A mixed selection disables SMS, update and remote settings. When every row matches
            // language[189], only SMS is disabled.
            if(!sameType){
                smsATM.setEnabled(false);
                updateDevice.setEnabled(false);
                remoteSettings.setEnabled(false);
                callDevice.setEnabled(true);
            }else if(isTc65){
                smsATM.setEnabled(false);
                callDevice.setEnabled(true);
                updateDevice.setEnabled(true);
                remoteSettings.setEnabled(true);
            }else{
                callDevice.setEnabled(true);
                smsATM.setEnabled(true);
                updateDevice.setEnabled(true);
                remoteSettings.setEnabled(true);
            }
            sendCommand.setEnabled(commandsAllowed);
            loadSettings.setEnabled(commandsAllowed);

            rPopUp.show(devicesTable, mouseEvent.getX(), mouseEvent.getY());
        }
    }

    
    private void onPropertyChange(PropertyChangeEvent propertyChangeEvent) {
        
    }

	private void onCsdCheckChanged(ItemEvent evt) {
		if(csdCheckBox.isSelected()) {
			csdField1.setEnabled(true);
			csdField2.setEnabled(true);
			csdField3.setEnabled(true);
			csdField4.setEnabled(true);
			modbusCheckBox1.setEnabled(true);
			fixedCsdRadio.setEnabled(true);
			anyCsdRadio.setEnabled(true);
			// Re-enabling always starts in fixed-number mode.
			fixedCsdRadio.setSelected(true);
		}
		else {
			csdField1.setEnabled(false);
			// Disabled CSD number fields are reset to the "+7" prefix.
			csdField1.setText("+7");
			csdField2.setEnabled(false);
			csdField2.setText("+7");
			csdField3.setEnabled(false);
			csdField3.setText("+7");
			csdField4.setEnabled(false);
			csdField4.setText("+7");
			fixedCsdRadio.setEnabled(false);
			anyCsdRadio.setEnabled(false);
			// The modbus box is cleared before its handler runs, so the handler sees the unchecked
			// state. It is disabled only after that.
			modbusCheckBox1.setSelected(false);
			onModbusCheckToggled(evt);
			modbusCheckBox1.setEnabled(false);
		}
	}

	
	private void ignoreTestAction(ActionEvent event) {
	}

	
	private void startInstantConfig(ActionEvent event) {
		String[] configLines = buildConfiguration();
		// A null configuration means building it failed, so nothing is started.
		if(configLines==null) {
			return;
		}
		String sPass = "";
		if(!servicePassField.getText().isEmpty())
			sPass = servicePassField.getText();
		// The configuration and its timetable summary are passed to the thread, and an empty field
		// gives an empty password.
		instConf = new InstConfThread(sPass, configLines[0], configLines[1]);
		instConf.start();
		
		// The thread is started before the dialog is shown.
		instantDialog.setSize(instantDialog.getPreferredSize());
		instantDialog.setLocationRelativeTo(jTabbedPane1);
		instantDialog.setTitle(language[230]);
		instantDialog.setVisible(true);
	}

	private void callSelectedDevices(ActionEvent event) {
		int selectedRows[] = devicesTable.getSelectedRows();
		if(selectedRows==null || selectedRows.length==0)
			return;
		for(int x = 0; x < selectedRows.length; x++)
			selectedRows[x] = devicesTable.convertRowIndexToModel(selectedRows[x]);
		String[] imeis = new String[selectedRows.length];
		for(int i = 0; i < imeis.length; i++) {
			imeis[i] = devicesTable.getModel().getValueAt(selectedRows[i], DeviceTableModel.IMEIcolumn).toString();
		}
		HostConnection.callDevices(imeis);
	}

	
	private void exportExcelReport(ActionEvent event) {
		WriteExcel exporter = new WriteExcel();
		String filename = "";
		// This reads the first row of the report data, so a report must be loaded before
		// exporting. entryType 0 to 3 picks the file name, and any other value leaves it empty.
		switch(((RemoteReportEntry)((RemoteReportTableModel)remoteReportTable.getModel()).getData().getFirst()).entryType) {
			case 0: {
				filename = language[197];
				break;
			}
			case 1: {
				filename = language[198];
				break;
			}
			case 2: {
				filename = language[199];
				break;
			}
			case 3: {
				filename = language[87];
				break;
			}
		}
		// The compared values are formatted dates, so time of day is ignored. A single-day period
		// gets one date in the file name instead of a range.
		if(!(df.format(firstDateField.getDate()).equals(df.format(secondDateField.getDate()))))
			reportFileChooser.setSelectedFile(new File("Reports/"+filename+" "+df.format(firstDateField.getDate())+" - "+df.format(secondDateField.getDate())+".xls"));
		else
			reportFileChooser.setSelectedFile(new File("Reports/"+filename+" "+df.format(firstDateField.getDate())+".xls"));
		
		if(reportFileChooser.showDialog(MainWindow.this, MainWindow.language[90])==JFileChooser.APPROVE_OPTION) {
			File targetFile = reportFileChooser.getSelectedFile();
			if(targetFile.exists()) {
				prepareConfirm(language[178], language[179]);
				if(!((ConfirmDialog)confirmDialog).showDialog()) {
					// Declining the overwrite reopens the chooser through this same method, so the
					// user can pick another name. The outer call then returns without writing.
					exportExcelReport(event);
					return;
				}
			}
			exporter.setOutputFile(targetFile.getAbsolutePath());
			try {
				exporter.writeRemoteReport(((RemoteReportTableModel)remoteReportTable.getModel()).getData(), 
						((RemoteReportTableModel)remoteReportTable.getModel()).getColumnName(1));
			} catch (IOException | WriteException e) {
				showError(language[136], MainWindow.language[12]);
			}
		}
	}

	private void exportXmlReport(ActionEvent event) {
		String filename = "";
		switch(((RemoteReportEntry)((RemoteReportTableModel)remoteReportTable.getModel()).getData().getFirst()).entryType) {
			case 0: {
				filename = language[197];
				break;
			}
			case 1: {
				filename = language[198];
				break;
			}
			case 2: {
				filename = language[199];
				break;
			}
			case 3: {
				filename = language[87];
				break;
			}
		}
		// Unlike the Excel export, the file name always carries both dates, even for a single day.
		reportFileChooser.setSelectedFile(new File("Reports/"+filename+" "+df.format(firstDateField.getDate())+" - "+df.format(secondDateField.getDate())+".xml"));
		if(reportFileChooser.showDialog(MainWindow.this, MainWindow.language[90])==JFileChooser.APPROVE_OPTION) {
			File targetFile = reportFileChooser.getSelectedFile();
			if(targetFile.exists()) {
				prepareConfirm(language[178], language[179]);
				if(!((ConfirmDialog)confirmDialog).showDialog()) {
					exportXmlReport(event);
					return;
				}
			}
			WriteXML.setOutputFile(targetFile.getAbsolutePath());
			try {
				WriteXML.writeRemoteReport(((RemoteReportTableModel)remoteReportTable.getModel()).getData(),
						   ((RemoteReportTableModel)remoteReportTable.getModel()).getColumnName(1).equals(language[77]));
			} catch (FileNotFoundException e) {
				showError(language[136], MainWindow.language[12]);
			}
		}
	}

	
	private void sendRemoteSettingsFromFile(ActionEvent event) {
		int selectedDevicesRows[] = devicesTable.getSelectedRows();
		String[] devicesImei;
		boolean isAtm3;
		if(selectedDevicesRows==null || selectedDevicesRows.length < 1)
			return;
		else
			devicesImei = new String[selectedDevicesRows.length];
		for(int x = 0; x < selectedDevicesRows.length; x++)
			selectedDevicesRows[x] = devicesTable.convertRowIndexToModel(selectedDevicesRows[x]);
		// Column 15 holds the device type label and decides both the file filter and the isAtm3
		// flag sent with the settings. Row indices were converted to model indices first, so
		// sorting or filtering the table does not change which row is read.
		isAtm3 = devicesTable.getModel().getValueAt(selectedDevicesRows[0], DeviceTableModel.devTypeColumn).equals(language[189]);
		devicesImei[0] = devicesTable.getModel().getValueAt(selectedDevicesRows[0], DeviceTableModel.IMEIcolumn).toString();
		if(selectedDevicesRows.length>0) {
			for(int i = 1; i<selectedDevicesRows.length; i++) {
				devicesImei[i] = devicesTable.getModel().getValueAt(selectedDevicesRows[i], DeviceTableModel.IMEIcolumn).toString();
				// The parenthesised equals gives whether this row is not of the language[189]
				// type, and that equals isAtm3 exactly when this row's type differs from the first
				// row's. All selected devices must be of one type, because a single file and
				// filter serve the whole batch.
				if(!(devicesTable.getModel().getValueAt(selectedDevicesRows[i], DeviceTableModel.devTypeColumn).equals(language[189]))==isAtm3) {
					showError(MainWindow.language[2], MainWindow.language[12]);
					return;
				}
			}
		}
		if(isAtm3)
			openConfFCh.setFileFilter(tc65Filter);
		else
			openConfFCh.setFileFilter(atm2Filter);
		openConfFCh.setVisible(true);
		if(openConfFCh.showOpenDialog(MainWindow.this) == JFileChooser.APPROVE_OPTION) {
			File selectedFile = openConfFCh.getSelectedFile();
			try(InputStream is = new FileInputStream(selectedFile)) {
				byte[] file = new byte[is.available()];
				is.read(file); // read file into byteArray
				String[] servPasses = ParseFiles.getServicePass(devicesImei);
				int nullsQty = 0;
				for(int e=0; e<servPasses.length; e++)
					if(servPasses[e] == null)
						nullsQty++;
				if(nullsQty > 0) {
					String servPassInput = "";
					// When only some devices lack a stored password, the taller dialog offers to
					// skip them, and "do not enter" starts selected. When every device lacks one,
					// a password must be entered.
					if(nullsQty!=devicesImei.length) {
						unsavedLabel.setText(MainWindow.language[241]+" "+nullsQty+
								" "+MainWindow.language[242]);
						
						notSavedPanel.setVisible(true);
						notEnterRadio.setSelected(true);
						disablePasswordInput(new ActionEvent(notSavedPanel, 0, ""));
						inputDialog.setPreferredSize(new Dimension(500, 265));
						inputDialog.setSize(inputDialog.getPreferredSize());
					}
					else {
						notSavedPanel.setVisible(false);
						enterRadio.setSelected(true);
						enablePasswordInput(new ActionEvent(notSavedPanel, 0, ""));
						inputDialog.setPreferredSize(new Dimension(500, 170));
						inputDialog.setSize(inputDialog.getPreferredSize());
					}
					servPassInput = showInput(MainWindow.language[218]);
					// Cancelling sends nothing to any device.
					if(((InputDialog)inputDialog).getCancel())
						return;
					if(enterRadio.isSelected()) {
						int pos = 0;
						// The nullsQty slots are filled in selection order. Only these devices get
						// the entered password remembered, and devices that already had one keep
						// their stored value.
						String[] newDevices = new String[nullsQty];
						for(int z=0; z<servPasses.length; z++) {
							if(servPasses[z] == null) {
								servPasses[z] = servPassInput;
								newDevices[pos] = devicesImei[z];
								pos++;
							}
						}
						if(remBox.isSelected())
							ParseFiles.rememberServicePass(newDevices, servPassInput);
					}
					else {
						// Devices without a stored password are dropped from the batch, with their
						// passwords. For example, 5 selected with 2 missing leaves 3 IMEIs.
						String[] onlyInstallable = new String[devicesImei.length - nullsQty];
						String[] installablePasses = new String[devicesImei.length - nullsQty];
						int pos = 0;
						for(int z=0; z<devicesImei.length; z++) {
							if(servPasses[z] != null) {
								onlyInstallable[pos] = devicesImei[z];
								installablePasses[pos] = servPasses[z];
								pos++;
							}
						}
						devicesImei = onlyInstallable;
						servPasses = installablePasses;
					}
				}
				HostConnection.sendRemoteSettings(devicesImei, file, isAtm3, servPasses);
			} catch (IOException e) {
				MainWindow.showError(MainWindow.language[169], MainWindow.language[12]);
			}
		}
	}

	
	private void toggleNewServicePass(ActionEvent event) {
		// The new password is cleared whenever the box is toggled, checked or not.
		newServicePassField.setText("");
		if(changeServicePassBox.isSelected()) {
			newServicePassField.setEnabled(true);
			newServicePassLabel.setEnabled(true);
		}
		else {
			newServicePassField.setEnabled(false);
			newServicePassLabel.setEnabled(false);
		}
	}

	
	private void ignoreComponentResize(ComponentEvent evt) {
	}

	
	private void ignoreMouseClickA(MouseEvent evt) {
	}

	private void ignoreMouseClickB(MouseEvent evt) {
	}

	
	private void ignoreComponentMove(ComponentEvent evt) {
	}

	
	private void showSmsAtmDialog(ActionEvent event) {
		smsATMDialog.setSize(smsATMDialog.getPreferredSize());
		smsATMDialog.setLocationRelativeTo(jTabbedPane1);
		// The dialog is modal, so this call blocks until it is closed.
		smsATMDialog.setModal(true);
		smsATMDialog.setVisible(true);
	}

	
	private void ignoreComponentShow(ComponentEvent evt) {
	}

	
	private void runImeiReport(ActionEvent event) {
		String imeiNumber = selImei.getText();
		// Anything other than exactly 15 digits is ignored without a message.
		if(!imeiNumber.matches("\\d{15}"))
			return;
		Date firstDate = firstDateField1.getDate();
		// Adding 86400000 ms (24 h) moves the upper bound one day later, so records on the last
		// picked day are covered.
		Date secondDate = new Date(secondDateField1.getDate().getTime() + 86400000);
		if(connectionsRadio.isSelected()) {
			DBHelper.getGPRSReport(firstDate, secondDate, imeiNumber);
		}
		else {
			switch(commandTypeCombo.getSelectedIndex()) {
				case 0: {
					DBHelper.getCommandGpioReport(firstDate, secondDate, imeiNumber);
					break;
				}
				case 1: {
					DBHelper.getCommandStateReport(firstDate, secondDate, imeiNumber);
					break;
				}
				case 2: {
					DBHelper.getCommandSettingsReport(firstDate, secondDate, imeiNumber);
					break;
				}
			}
		}
	}

	
	private void runPeriodReport(ActionEvent event) {
		Date firstDate = firstDateField.getDate();
		Date secondDate = secondDateField.getDate();
		secondDate = new Date(secondDate.getTime() + 86400000); // include the whole last selected day
		if(newDevsRadio.isSelected()) { 
			// Every report type checks the date range before querying.
			if(!checkDateRange())
				return;
			else {
				DBHelper.getDevicesReport(firstDate, secondDate);
			}
		}
		else if(callsRadio.isSelected()) {
			if(!checkDateRange())
				return;
			else {
				DBHelper.getRemoteReport(firstDate, secondDate, 0);
			}
		}
		else if(firmRadio.isSelected()) {
			if(!checkDateRange())
				return;
			else {
				DBHelper.getRemoteReport(firstDate, secondDate, 1);
			}
		}
		else if(setRadio.isSelected()) {
			if(!checkDateRange())
				return;
			else {
				DBHelper.getRemoteReport(firstDate, secondDate, 2);
			}
		}
		else if(smsRadio.isSelected()) {
			if(!checkDateRange())
				return;
			else {
				DBHelper.getRemoteReport(firstDate, secondDate, 3);
			}
		}
		else if(allConnectionsRadio.isSelected()) {
			if(!checkDateRange())
				return;
			else {
				DBHelper.getAllConnectionsReport(firstDate, secondDate);
			}
		}
	}

	
	private void openMainSite(MouseEvent evt) {
		BareBonesBrowserLaunch.openURL("http://www.main-site.example/");
	}

	
	private void openSecondSite(MouseEvent evt) {
		BareBonesBrowserLaunch.openURL("http://www.second-site.example/");
	}

	
	private void ignoreItemChangeA(ItemEvent evt) {
	}

	private void ignoreItemChangeB(ItemEvent evt) {
	}

	private void ignoreItemChangeC(ItemEvent evt) {
	}

	private void ignoreItemChangeD(ItemEvent evt) {
	}

	
	private void ignoreItemChangeE(ItemEvent evt) {
	}

	private void ignoreItemChangeF(ItemEvent evt) {
	}

	
	private void openMainSite1(MouseEvent evt) {
		BareBonesBrowserLaunch.openURL("http://www.main-site.example/");
	}

	private void openSecondSite1(MouseEvent evt) {
		BareBonesBrowserLaunch.openURL("http://www.second-site.example/");
	}

	
	private void openMainSite3(MouseEvent evt) {
		BareBonesBrowserLaunch.openURL("http://www.main-site.example/");
	}

	private void openSecondSite3(MouseEvent evt) {
		BareBonesBrowserLaunch.openURL("http://www.second-site.example/");
	}

	
	private void openOperatorDialog(ActionEvent event) {
		// Backgrounds are reset here so invalid marks left from an earlier attempt do not show.
		balNumberField.setBackground(Color.WHITE);
		opNameField.setBackground(Color.WHITE);
		opApnField.setBackground(Color.WHITE);
		operCreateDialog.setSize(operCreateDialog.getPreferredSize());
		operCreateDialog.setLocationRelativeTo(jTabbedPane1);
		operCreateDialog.setModal(true);
		operCreateDialog.setVisible(true);
	}

	
	private void confirmYes(ActionEvent event) {
		((ConfirmDialog)confirmDialog).setResult(true);
		confirmDialog.setVisible(false);
	}

	
	private void confirmNo(ActionEvent event) {
		((ConfirmDialog)confirmDialog).setResult(false);
		confirmDialog.setVisible(false);
	}

	
	private void closeErrorDialog(ActionEvent event) {
		errorDialog.setVisible(false);
	}

	
	private void closeMessageDialog(ActionEvent event) {
		messageDialog.setVisible(false);
	}

	
	private void cancelInputDialog(ActionEvent event) {
		((InputDialog)inputDialog).setResult("");
		inputDialog.setVisible(false);
		inputField.setText("");
		((InputDialog)inputDialog).setCancel(true);
	}

	
	private void ignoreComponentHide(ComponentEvent evt) {
	}

	
	private void saveOperator(ActionEvent event) {
		String name = opNameField.getText().trim();
		String balanceNumber = balNumberField.getText().trim();
		String apn = opApnField.getText().trim();
		String login = opLoginField.getText().trim();
		String password = opPassField.getText().trim();
		boolean validData = true;
		// All marks are reset first, so fields fixed since the last try no longer show as invalid.
		// Every check runs, so each bad field is marked at once.
		showValid(balNumberField, true);
		showValid(opNameField, true);
		showValid(opApnField, true);
		if(!Validation.isBalance(balanceNumber, false)) {
			validData = false;
			showValid(balNumberField, false);
		}
		if(name.isEmpty()) {
			validData = false;
			showValid(opNameField, false);
		}
		if(apn.isEmpty()) {
			validData = false;
			showValid(opApnField, false);
		}
		if(validData) {
			ParseFiles.rememberOperator(name, balanceNumber, apn, login, password);
			operCreateDialog.setVisible(false);
			// The operator list is reloaded and the combo model rebuilt, so the new operator
			// appears straight away.
			loadOperators();
			operatorNameBox.setModel(new DefaultComboBoxModel<String>(this.operators));
		}
	}

	
	private void openMainSite2(MouseEvent evt) {
		BareBonesBrowserLaunch.openURL("http://www.main-site.example/");
	}

	private void openSecondSite2(MouseEvent evt) {
		BareBonesBrowserLaunch.openURL("http://www.second-site.example/");
	}

	
	private void ignoreActionK(ActionEvent evt) {
	}

	
	private void submitInputDialog(ActionEvent event) {
		((InputDialog)inputDialog).setResult(new String(inputField.getPassword()).trim());
		inputField.setText("");
		((InputDialog)inputDialog).setVisible(false);
	}

	
	private void ignoreFocusGained(FocusEvent evt) {
	}

	
	private void resetComBoxes(ComponentEvent evt) {
		// The cached port pairs are dropped, and the COM-pair box stays disabled while the free
		// ports are requested again.
		ChangeDialog.comPairs = null;
		virtComBox.setEnabled(false);
		HostConnection.getFreeComs();
	}

	
	private void ignoreComponentLayout(ComponentEvent evt) {
	}

	
	private void ignoreInputMethod(InputMethodEvent evt) {
	}

	
	private void copyGenServIp(FocusEvent evt) {
		s1IPField.setText(genServIPField.getText());
	}

	
	private void ignoreActionM(ActionEvent evt) {
	}

	
	private void ignorePropertyChangeA(PropertyChangeEvent evt) {
	}

	
	private void ignorePropertyChangeB(PropertyChangeEvent evt) throws PropertyVetoException {
	}

	private void onServ1Selected(ActionEvent event) {
		updateGenServFields();
		if(serv1Radio.isSelected()) {
			// The number of visible server panels matches the chosen service count.
			singleServPanel.setVisible(true);
			singleServPanel1.setVisible(false);
			singleServPanel2.setVisible(false);
			singleServPanel3.setVisible(false);
			useR1Box.setEnabled(true);
			alwaysRadio.setEnabled(true);
			useR1Box1.setSelected(false);
			updateServ2ReserveFields(event);
			clearServerFields(true, true, true);
		}
	}

	
	private void onServ2Selected(ActionEvent event) {
		updateGenServFields();
		if(serv2Radio.isSelected()) {
			singleServPanel.setVisible(true);
			singleServPanel1.setVisible(true);
			singleServPanel2.setVisible(false);
			singleServPanel3.setVisible(false);
			if(alwaysRadio.isSelected()) {
				// "Always" mode is not allowed with more than one server, so timetable mode is
				// forced. The handler is called directly because setSelected fires no ActionEvent.
				timetableRadio.setSelected(true);
				onTimetableModeSelected(new ActionEvent("olo", 2, "3"));
			}
			// "Always" stays disabled for as long as two or three servers are chosen.
			alwaysRadio.setEnabled(false);
			useR1Box.setEnabled(true);
			if(useR1Box.isSelected()) {
				useR1Box1.setEnabled(true);
			}
			clearServerFields(false, true, true);
		}
	}

	
	private void onServ3Selected(ActionEvent event) {
		updateGenServFields();
		if(serv3Radio.isSelected()) {
			singleServPanel.setVisible(true);
			singleServPanel1.setVisible(true);
			singleServPanel2.setVisible(true);
			singleServPanel3.setVisible(false);
			if(alwaysRadio.isSelected()) {
				timetableRadio.setSelected(true);
				onTimetableModeSelected(new ActionEvent("olo", 2, "3"));
			}
			alwaysRadio.setEnabled(false);
			// With three servers the second reserve option is turned off and deselected. The
			// dependent fields are then refreshed to match.
			useR1Box1.setEnabled(false);
			useR1Box1.setSelected(false);
			updateServ2ReserveFields(event);
			useR1Box.setEnabled(true);
			clearServerFields(false, false, true);
		}
	}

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
            // Four-server mode allows neither always-open mode nor reserves. Both reserve boxes are
            // unticked before the two updates below, so those updates take their "off" branch and
            // empty the reserve fields.
            alwaysRadio.setEnabled(false);
            useR1Box.setEnabled(false);
            useR1Box1.setEnabled(false);
            useR1Box.setSelected(false);
            useR1Box1.setSelected(false);
            // Both calls are needed. useR1Box1 is already disabled here, so this call skips its
            // nested clearing, and only the next call empties the second reserve's fields.
            updateServ1ReserveFields(evt);
            updateServ2ReserveFields(evt);
        }
    }

    /**
     * Очищает поля ввода серверов, переданные в параметрах
     * @param first флаг, что необходимо очистить первый сервер
     * @param second флаг, что необходимо очистить второй сервер
     * @param third флаг, что необходимо очистить третий сервер
     */
    private void clearServerFields(boolean first, boolean second, boolean third) {
        // Only the first server has reserve fields; the second and third have just an address and a
        // port.
        if (first) {
            s1IPField1.setText("");
            s1PortField1.setText("");
            s1rIPField1.setText("");
            s1rPortField1.setText("");
        }
        if (second) {
            s1IPField2.setText("");
            s1PortField2.setText("");
        }
        if (third) {
            s1IPField3.setText("");
            s1PortField3.setText("");
        }
    }

    /* Переключение режима работы */
    private void onAlwaysModeSelected(java.awt.event.ActionEvent evt) {                                    
        updateGenServFields();
        disableAllTimeFields();
    }

    /**
     * Here the time fields are enabled before setTimetableMode runs. onCallModeSelected runs them
     * the other way round and ends with the time fields disabled.
     */
    private void onTimetableModeSelected(java.awt.event.ActionEvent evt) {
        updateGenServFields();
        enableAllTimeFields();
        setTimetableMode();
    }

                                          

    private void onPeriodModeSelected(java.awt.event.ActionEvent evt) {
        updateGenServFields();
        enableAllTimeFields();
        setPeriodMode();
    }

                                          
    
    private void onCallModeSelected(java.awt.event.ActionEvent evt) {                                   
        updateGenServFields();
        setTimetableMode();
        disableAllTimeFields();
    }

    /* Производит необходимые действия при переключении типа первого сервера GenServ */
    private void updateServ1ReserveFields(ActionEvent evt) {
        updateGenServFields();
        if (useR1Box.isSelected()) {
            s1rIPField.setEnabled(true);
            s1rPortField.setEnabled(true);
            s1rIPLab.setEnabled(true);
            s1rPortLab.setEnabled(true);
            if (serv2Radio.isSelected()) {
                // The second reserve can be chosen only in two-server mode, and only after the first
                // reserve is on.
                useR1Box1.setEnabled(true);
            }
        } else {
            s1rIPField.setEnabled(false);
            s1rPortField.setEnabled(false);
            s1rIPField.setText("");
            s1rPortField.setText("");
            s1rIPLab.setEnabled(false);
            s1rPortLab.setEnabled(false);
            // useR1Box1 is enabled only from the branch above, so turning the first reserve off also
            // unticks and empties the second reserve.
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
    private void updateServ2ReserveFields(ActionEvent evt) {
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
        // Mirrors the GenServ port into s1PortField whenever this focus event fires.
        s1PortField.setText(genServPortField.getText());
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

    private void onInputFieldAction(java.awt.event.ActionEvent evt) {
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
            String langFileName = Writables.getAppDir() + "lang/selected.ini"; //NOI18N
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
                // The button comes back once both logins have answered; LoginWaitThread then
                // closes the login form and starts loading if both succeeded.
                new LoginWaitThread(this, sqlLogin, sqlPass).start();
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
        reportFileChooser.setSelectedFile(new File(language[13] + " " + df.format(new Date()) + ".xls")); //NOI18N
        if (reportFileChooser.showDialog(MainWindow.this, language[90]) == JFileChooser.APPROVE_OPTION) {
            File file = reportFileChooser.getSelectedFile();
            // Overwriting an existing file needs confirmation; declining reopens the chooser.
            if (file.exists()) {
                prepareConfirm(language[178], language[179]);
                if (!((ConfirmDialog) confirmDialog).showDialog()) {
                    exportReport(evt);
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

    // Validate delivery settings and send them to the host
    private void applyDeliverySettings(ActionEvent evt) {

        boolean valid = true;
        // Fields are checked only while delivery is on. When it is off, the current texts are sent
        // as they stand.
        if (deliveryBox.isSelected()) {
            if (delHoursBox.isSelected()) {
                if (!Validation.isTime(delToHourField.getText(), delToMinuteField.getText(), false)) {
                    MainWindow.showValid(delToHourField, false);
                    MainWindow.showValid(delToMinuteField, false);
                    valid = false;
                }
                if (!Validation.isTime(delFromHourField.getText(), delFromMinuteField.getText(), false)) {
                    MainWindow.showValid(delFromHourField, false);
                    MainWindow.showValid(delFromMinuteField, false);
                    valid = false;
                }
            }

            // An empty field still yields one element, "", so isPhone runs at least once. Checking
            // stops at the first bad number because the whole field is marked either way.
            String[] phonesList = delPhoneField.getText().trim().split(",");
            for (String phone : phonesList) {
                if (!Validation.isPhone(phone.trim(), false)) {
                    MainWindow.showValid(delPhoneField, false);
                    valid = false;
                    break;
                }
            }

            try {
                int timeStamp = Integer.parseInt(afterMinField.getText().trim());
                // Accepts 2 to 10080 inclusive. Values out of range go through the same catch as
                // non-numeric text.
                if (timeStamp < 2 || timeStamp > 10080) throw new NumberFormatException();
            } catch (NumberFormatException ex) {
                MainWindow.showValid(afterMinField, false);
                valid = false;
            }
        }

        if (!valid) {
            return;
        }

        // Positions in this list are fixed. The host and fillDelSet read them in this order, so
        // the timer slot gets "" rather than being skipped.
        LinkedList<String> deliverySet = new LinkedList<>();
        if (deliveryBox.isSelected()) deliverySet.add("+");
        else deliverySet.add("-");

        // Sent untrimmed, although each number was validated after trimming.
        deliverySet.add(delPhoneField.getText());

        if (delHoursBox.isSelected()) {
            // The fields are joined as from hour:from minute-to hour:to minute. Field values "08",
            // "30", "18", "00" give "08:30-18:00", the form fillDelSet splits back.
            String timer = delFromHourField.getText() + ":" + delFromMinuteField.getText() + "-" + delToHourField.getText() + ":" + delToMinuteField.getText();
            deliverySet.add(timer);
        } else deliverySet.add("");

        if (afterMinCheck.isSelected()) deliverySet.add("+");
        else deliverySet.add("-");

        // The text is sent as typed, not the parsed integer, so any surrounding spaces reach the
        // host.
        deliverySet.add(afterMinField.getText());

        HostConnection.setDeliverySet(deliverySet);
    }

    private void onDeliveryPanelShown(ComponentEvent evt) {
    }

    // Enable or disable the delivery fields depending on the delivery checkbox
    private void updateDeliveryFields(ActionEvent evt) {
        if (deliveryBox.isSelected()) {
            delPhoneField.setEnabled(true);
            delHoursBox.setEnabled(true);
            afterMinField.setEnabled(true);
            afterMinCheck.setEnabled(true);
            afterMin.setEnabled(true);
            telExample.setEnabled(true);

            updateTimeFields(evt);

        } else {
            delPhoneField.setEnabled(false);
            delHoursBox.setEnabled(false);
            afterMinField.setEnabled(false);
            afterMinCheck.setEnabled(false);
            afterMin.setEnabled(false);
            telExample.setEnabled(false);

            // Unchecking delHoursBox here, before updateTimeFields, makes the time fields
            // disabled as well.
            delHoursBox.setSelected(false);
            updateTimeFields(evt);
        }
    }

    private void updateTimeFields(ActionEvent evt) {
        if (delHoursBox.isSelected()) {
            delToHourField.setEnabled(true);
            delToMinuteField.setEnabled(true);
            delFromHourField.setEnabled(true);
            delFromMinuteField.setEnabled(true);
        } else {
            delToHourField.setEnabled(false);
            delToMinuteField.setEnabled(false);
            delFromHourField.setEnabled(false);
            delFromMinuteField.setEnabled(false);
        }
    }

    private void onDeliverySetFocus(FocusEvent evt) {
        HostConnection.getDeliverySet();
    }

    // Toggle Modbus delay field enable/disable based on Modbus checkbox
    private void onModbusCheckToggled(ItemEvent evt) {
        if (modbusCheckBox1.isSelected()) {
            modbusDelayField1.setEnabled(true);
        } else {
            // Cleared when disabled so a stale delay does not stay in a disabled field.
            modbusDelayField1.setText("");
            modbusDelayField1.setEnabled(false);
        }
    }

    private void onModbusDelayAction(ActionEvent evt) {
    }

    private void showRawSmsDialog(MouseEvent evt) {
        rawSmsDialog.setSize(rawSmsDialog.getPreferredSize());
        rawSmsDialog.setLocationRelativeTo(this);
        rawSmsDialog.setModal(true);
        // The dialog is modal, so the colour below is restored only after it closes.
        rawSmsDialog.setVisible(true);
        rawSmsBut.setForeground(new Color(134,134,134));
    }

    private void stopCheckProgress(ComponentEvent evt) {
        CheckNewDevicesThread.stopProgress();
    }

    private void onRawSmsMouseExited(MouseEvent evt) {
        rawSmsBut.setForeground(new Color(134,134,134));
    }

    private void onRawSmsMousePressed(MouseEvent evt) {
        rawSmsBut.setForeground(new Color(157,157,157));
    }

    private void onRawSmsMouseEntered(MouseEvent evt) {
        // Darker on hover, lighter while pressed, back to the resting grey on exit.
        rawSmsBut.setForeground(new Color(112,112,112));
    }

    private void onFixedCsdSelected(ItemEvent evt) {
        if (fixedCsdRadio.isSelected()) {
            csdField1.setEnabled(true);
            csdField2.setEnabled(true);
            csdField3.setEnabled(true);
            csdField4.setEnabled(true);
        }
    }

    private void onAnyCsdSelected(ItemEvent evt) {
        if (anyCsdRadio.isSelected()) {
            csdField1.setEnabled(false);
            csdField2.setEnabled(false);
            csdField3.setEnabled(false);
            csdField4.setEnabled(false);

            // Choosing any number resets all four fields to "+7". Switching back to fixed keeps
            // that text.
            csdField1.setText("+7");
            csdField2.setText("+7");
            csdField3.setText("+7");
            csdField4.setText("+7");
        }
    }

    private void onCsdFieldAction(ActionEvent evt) {
    }

    // Collect the distinct models of the selected devices for the command dialog
    private void openSendCommandDialog(ActionEvent evt) {
        ArrayList<String> models = new ArrayList<>();
        int[] devs = devicesTable.getSelectedRows();
        for (int i = 0; i < devs.length; i++) {
            // Model indices are needed because column 17 is read from the model, not the view.
            devs[i] = devicesTable.convertRowIndexToModel(devs[i]);
            // Keeps each model once, in first-seen order. A null cell throws on toString.
            if (!models.contains(devicesTable.getModel().getValueAt(devs[i], DeviceTableModel.protColumn).toString()))
                models.add(devicesTable.getModel().getValueAt(devs[i], DeviceTableModel.protColumn).toString());
        }

        // Opened modal, so this call blocks until the dialog closes.
        sendCommandDialog = new SendCommandDialog(this, true, models);
        sendCommandDialog.setSize(sendCommandDialog.getPreferredSize());
        sendCommandDialog.setLocationRelativeTo(this);
        sendCommandDialog.setVisible(true);
    }

    private void onCommandMenuAction(ActionEvent evt) {
    }

    private void onDeviceMenuAction(ActionEvent evt) {
    }

    private void onDevicesTableClicked(MouseEvent evt) {
    }

    private void onSqlNameAction(ActionEvent evt) {
    }

    private void onSqlPassAction(ActionEvent evt) {
    }

    private void onSqlSaveAction(ActionEvent evt) {
    }

    private void loadSqlPassword(FocusEvent evt) {
        // The emptiness test uses the raw text while the lookup uses the trimmed name. A stored
        // password also ticks the save box.
        if (!sqlNameField.getText().isEmpty()) {
            String tempPass = ParseFiles.getSqlAccountPass(sqlNameField.getText().trim());
            if (!tempPass.isEmpty()) {
                sqlPassField.setText(tempPass);
                sqlSaveCheck.setSelected(true);
            }
        }
    }

    private void openShowColumnsDialog(MouseEvent evt) {
        showColumnsDialog.setSize(showColumnsDialog.getPreferredSize());
        showColumnsDialog.setLocationRelativeTo(this);
        showColumnsDialog.setVisible(true);
    }

    private void onColumnsDialogShown(ComponentEvent evt) {
    }

    // Request the settings of the selected devices and save them to the chosen location
    private void saveDeviceSettings(ActionEvent evt) {

        int[] rows = devicesTable.getSelectedRows();

        if (rows == null || rows.length < 1) return;

        for (int i=0;i<rows.length;i++) {
            // Converts view indices to model indices so a sorted or filtered table still reads the
            // right devices.
            rows[i] = devicesTable.convertRowIndexToModel(rows[i]);
        }
        // Several devices are saved into a chosen folder. A single device gets a preset file name,
        // e.g. id "A12" gives "A12.atme".
        if (rows.length > 1) saveConfFCh.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        else saveConfFCh.setSelectedFile(new File(devicesTable.getModel().getValueAt(rows[0], DeviceTableModel.IMEIcolumn).toString()+".atme"));
        saveConfFCh.setVisible(true);

        if (saveConfFCh.showDialog(MainWindow.this, MainWindow.language[210]) == JFileChooser.APPROVE_OPTION) {
            File saveFile = saveConfFCh.getSelectedFile();
            ArrayList<String[]> loadSetList = new ArrayList<>();
            ArrayList<String[]> serviceData = new ArrayList<>();
            int noPassCount=0;

            for (int i=0;i<rows.length;i++) {
                String[] srvData = new String[2];
                srvData[0] = devicesTable.getModel().getValueAt(rows[i], DeviceTableModel.IMEIcolumn).toString();
                // A null result means no stored password for this device.
                srvData[1] = ParseFiles.getServicePass(new String[]{srvData[0]})[0];
                serviceData.add(srvData);
                if (srvData[1] == null) noPassCount++;
            }

            if (noPassCount > 0) {
                // If only some devices lack a stored password, the panel offers to skip them and
                // skipping is preselected. If all lack one, the panel is hidden and entering is
                // forced.
                if (noPassCount != rows.length) {
                    unsavedLabel.setText(MainWindow.language[241] + " " + noPassCount + " " + MainWindow.language[242]);
                    notSavedPanel.setVisible(true);
                    notEnterRadio.setSelected(true);
                    disablePasswordInput(new ActionEvent(notSavedPanel,0,""));
                    inputDialog.setPreferredSize(new Dimension(500,265));
                    inputDialog.setSize(inputDialog.getPreferredSize());
                } else {
                    notSavedPanel.setVisible(false);
                    enterRadio.setSelected(true);
                    enablePasswordInput(new ActionEvent(notSavedPanel,0,""));
                    inputDialog.setPreferredSize(new Dimension(500,170));
                    inputDialog.setSize(inputDialog.getPreferredSize());
                }

                // One entered password is applied to every device that had none.
                String serviceInput = MainWindow.showInput(language[218]);
                // Cancelling aborts the whole save. Nothing is requested; the chooser mode is reset
                // as below.
                if (((InputDialog)inputDialog).getCancel()) {
                    saveConfFCh.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
                    return;
                }

                int addCount=0;
                if (enterRadio.isSelected()) {
                    // Sized to noPassCount, which the loop below fills exactly.
                    String[] addToRemember = new String[noPassCount];

                    for (int i=0;i<rows.length;i++) {
                        if (serviceData.get(i)[1] == null) {
                            serviceData.get(i)[1] = serviceInput;
                            addToRemember[addCount] = serviceData.get(i)[0];
                            addCount++;
                        }
                    }
                    if (remBox.isSelected()) {
                        ParseFiles.rememberServicePass(addToRemember, serviceInput);
                    }
                } else {
                    // When skipping, devices with no password are dropped and their settings are
                    // not requested.
                    for (Iterator<String[]> iterator = serviceData.iterator(); iterator.hasNext(); ) {
                        String[] srvData = iterator.next();
                        if (srvData[1] == null) iterator.remove();
                    }
                }
            }

            for (String[] id : serviceData) {
                String[] data = new String[4];
                data[0] = id[0];
                data[1] = ((DeviceTableModel)devicesTable.getModel()).getDevice(id[0]).getDescription();
                data[2] = MainWindow.language[326];
                data[3] = "";
                loadSetList.add(data);
                // Maps each device id to the chosen file or folder before its settings arrive. The
                // entry is in place by the time the reply is handled.
                saveLoadedSettings.put(data[0], saveFile);
            }

            // The progress window is shared. A later save appends rows to the open one instead of
            // opening a second.
            if (scp==null) {
                scp = new SetComProgress(loadSetList);
                scp.setLocationRelativeTo(MainWindow.this);
                scp.setIconImage(logo);
                scp.setVisible(true);
            } else scp.addData(loadSetList);
            scp.setTitle(language[328] + " " + scp.getCompleteCount() + "/" + scp.getAllCount());

            // Requested only after scp exists, so updSettingsLoaded finds a window to update.
            HostConnection.getDevSettings(serviceData);
        }

        // Reset whether or not the dialog was approved, so the next save starts from the default
        // mode.
        saveConfFCh.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

    }

    private void enableCommandType(ActionEvent evt) {
        commandTypeCombo.setEnabled(true);
    }

    private void disableCommandType(ActionEvent evt) {
        commandTypeCombo.setEnabled(false);
    }

    private void onCommandTypeAction(ActionEvent evt) {
    }

    private void openSupportLink(MouseEvent evt) {
        String url = "http://support.example/contact/";
        BareBonesBrowserLaunch.openURL(url);
    }

    private void onSupportHover(MouseEvent evt) {
        // Darker while hovered. The colour restored on exit equals enColor.
        support.setForeground(new Color(68,79,85));
        support.setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    private void onSupportUnhover(MouseEvent evt) {
        support.setForeground(new Color(88,99,105));
        support.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    private void onVendorLabelHover(MouseEvent evt) {
        radiofidLabel.setForeground(new Color(68,79,85));
        radiofidLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    private void onVendorLabelUnhover(MouseEvent evt) {
        radiofidLabel.setForeground(new Color(88,99,105));
        radiofidLabel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    private void onBrandLabelHover(MouseEvent evt) {
        irzLabel.setForeground(new Color(68,79,85));
        irzLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    private void onBrandLabelUnhover(MouseEvent evt) {
        irzLabel.setForeground(new Color(88,99,105));
        irzLabel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    private void openSupportLink1(MouseEvent evt) {
        String url = "http://support.example/contact/";
        BareBonesBrowserLaunch.openURL(url);
    }

    private void onSupport1Hover(MouseEvent evt) {
        support1.setForeground(new Color(68,79,85));
        support1.setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    private void onSupport1Unhover(MouseEvent evt) {
        support1.setForeground(new Color(88,99,105));
        support1.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    private void onVendorLabel1Hover(MouseEvent evt) {
        radiofidLabel1.setForeground(new Color(68,79,85));
        radiofidLabel1.setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    private void onVendorLabel1Unhover(MouseEvent evt) {
        radiofidLabel1.setForeground(new Color(88,99,105));
        radiofidLabel1.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    private void onBrandLabel1Hover(MouseEvent evt) {
        irzLabel1.setForeground(new Color(68,79,85));
        irzLabel1.setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    private void onBrandLabel1Unhover(MouseEvent evt) {
        irzLabel1.setForeground(new Color(88,99,105));
        irzLabel1.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    private void openSupportLink2(MouseEvent evt) {
        String url = "http://support.example/contact/";
        BareBonesBrowserLaunch.openURL(url);
    }

    private void onSupport2Hover(MouseEvent evt) {
        support2.setForeground(new Color(68,79,85));
        support2.setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    private void onSupport2Unhover(MouseEvent evt) {
        support2.setForeground(new Color(88,99,105));
        support2.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    private void onVendorLabel3Hover(MouseEvent evt) {
        radiofidLabel3.setForeground(new Color(68,79,85));
        radiofidLabel3.setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    private void onVendorLabel3Unhover(MouseEvent evt) {
        radiofidLabel3.setForeground(new Color(88,99,105));
        radiofidLabel3.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    private void onBrandLabel3Hover(MouseEvent evt) {
        irzLabel3.setForeground(new Color(68,79,85));
        irzLabel3.setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    private void onBrandLabel3Unhover(MouseEvent evt) {
        irzLabel3.setForeground(new Color(88,99,105));
        irzLabel3.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    private void openSupportLink3(MouseEvent evt) {
        String url = "http://support.example/contact/";
        BareBonesBrowserLaunch.openURL(url);
    }

    private void onSupport3Hover(MouseEvent evt) {
        support3.setForeground(new Color(68,79,85));
        support3.setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    private void onSupport3Unhover(MouseEvent evt) {
        support3.setForeground(new Color(88,99,105));
        support3.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    private void onVendorLabel2Hover(MouseEvent evt) {
        radiofidLabel2.setForeground(new Color(68,79,85));
        radiofidLabel2.setCursor(new Cursor(Cursor.HAND_CURSOR));

    }

    private void onVendorLabel2Unhover(MouseEvent evt) {
        radiofidLabel2.setForeground(new Color(88,99,105));
        radiofidLabel2.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    private void onBrandLabel2Hover(MouseEvent evt) {
        irzLabel2.setForeground(new Color(68,79,85));
        irzLabel2.setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    private void onBrandLabel2Unhover(MouseEvent evt) {
        irzLabel2.setForeground(new Color(88,99,105));
        irzLabel2.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    private void onInputFieldKeyPressed(KeyEvent evt) {
    }

    // The input field accepts at most 4 characters
    private void limitInputPasswordLength(KeyEvent evt) {
        // Cuts anything longer, including pasted text, back to the first four characters.
        if (inputField.getPassword().length>4) inputField.setText(new String(Arrays.copyOf(inputField.getPassword(),4)));
    }

    public static void updSettingsLoaded(final String name, final String status, final String errorCode, final boolean cutToConfig) {
        // scp is checked on the calling thread. The update itself runs on the Swing event thread,
        // where components must be changed.
        if (scp!=null) SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                MainWindow.scp.updState(name, status, errorCode, cutToConfig);
            }
        });
    }

    /**
     * Reads the five values in the order applyDeliverySettings writes them: flag, phones, timer,
     * after-minutes flag, field value. Fewer than five elements throws NoSuchElementException, and
     * a null flag throws on equals.
     */
    public static void fillDelSet(LinkedList<String> deliverySet) {
        Iterator<String> itt = deliverySet.iterator();
        deliveryBox.setSelected(itt.next().equals("+"));
        delPhoneField.setText(itt.next());
        String timer = itt.next();
        if (timer!=null&&!timer.isEmpty()) {
            delHoursBox.setSelected(true);
            // A non-empty timer must hold one "-" and a ":" in each half, as in "08:30-18:00", or
            // the indexing below throws. An empty timer leaves delHoursBox and the four time
            // fields as they were.
            String[] data = timer.split("-");
            delFromHourField.setText(data[0].split(":")[0]);
            delFromMinuteField.setText(data[0].split(":")[1]);
            delToHourField.setText(data[1].split(":")[0]);
            delToMinuteField.setText(data[1].split(":")[1]);
            mw.updateTimeFields(null);
        }
        afterMinCheck.setSelected(itt.next().equals("+"));
        // Runs after both checkboxes are set so the enabled states match the loaded values. With
        // deliveryBox off it also unchecks delHoursBox and disables the time fields.
        mw.updateDeliveryFields(new ActionEvent(afterMinCheck, 0, null));
        afterMinField.setText(itt.next());
    }

    public static void clearDelSet() {
        // Resets values only. Enabled states are left as they are.
        deliveryBox.setSelected(false);
        delPhoneField.setText("");

        delHoursBox.setSelected(false);
        delFromHourField.setText("");
        delFromMinuteField.setText("");
        delToHourField.setText("");
        delToMinuteField.setText("");

        afterMinCheck.setSelected(false);
        afterMinField.setText("");
    }


    private void updateGenServFields() {
        if (!isAutoConfigMode()) {
            // Leaving the mode clears the general pair, so the next entry copies from s1/s2 again.
            genServIPField.setText("");
            genServPortField.setText("");

            genServIPField.setEnabled(false);
            genServPortField.setEnabled(false);

            s1IPField.setEditable(true);
            s1PortField.setEditable(true);
            phoneField1.setEnabled(true);
            // The label uses enColor when phoneField1 is usable and disColor when it is not.
            jLabel17.setForeground(enColor);
        } else {
            genServIPField.setEnabled(true);
            genServPortField.setEnabled(true);

            s1IPField.setEditable(false);
            s1PortField.setEditable(false);

            // Keeps both pairs equal in auto-config mode. An empty general pair is filled from
            // s1/s2. Otherwise the general values overwrite s1/s2.
            if (genServIPField.getText().isEmpty()) {
                genServIPField.setText(s1IPField.getText());
                genServPortField.setText(s1PortField.getText());
            } else {
                s1IPField.setText(genServIPField.getText());
                s1PortField.setText(genServPortField.getText());
            }

            phoneField1.setEnabled(false);
            jLabel17.setForeground(disColor);
        }
    }

    public static void showLogin(boolean show) {
        mainPanel.setVisible(show);
        contentPanel.setVisible(show);
        loginPanel.setVisible(show);

        // One flag drives all three panels. Showing them also empties the device table and resets
        // the status text.
        if (show) {
            ((DeviceTableModel)devicesTable.getModel()).setDataVector(new ArrayList<>());
            curLabel.setText(language[71]);
            validDataLabel.setVisible(false);
        }
    }

    public static void startRefreshing() {
        // Each call starts a new thread. The field keeps only the most recent one.
        workerThread = new CheckNewDevicesThread();
        workerThread.start();
    }

    public void loadOperators() {
        File oper = new File(Writables.getAppDir() + "oper/");
        // listFiles returns null when the folder does not exist, and the length read then throws.
        File[] operFilesList = oper.listFiles();
        // Slot 0 stays empty, so there is one more entry than files. For example, "north.ini"
        // becomes "north" at index 1.
        operators = new String[operFilesList.length+1];
        operators[0] = "";
        for (int i=1;i<operFilesList.length+1;i++) {
            operators[i] = operFilesList[i-1].getName().split(".ini")[0];
        }
    }

    
    
    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                // Writables are imported before the window is built; an import failure is only
                // printed and startup continues.
                if (Writables.needImportWritables()) {
                    try {
                        Writables.importWritables();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
                mw = new MainWindow();
                if(ParseFiles.askLicense()){
                    showLicense();
                }
                // The frame is centred using the size it has once constructed, and shown only
                // after it is placed.
                Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                Dimension frameSize = mw.getSize();
                mw.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
                mw.setVisible(true);
                // With no argument the window opens without a config file.
                if (args == null || args.length == 0) {
                    return;
                }
                try {
                    // Each char of the argument is turned back into one byte as ISO-8859-1 and
                    // then decoded with the platform default charset, so the config path is read
                    // with the platform charset.
                    args[0] = new String(args[0].getBytes("ISO-8859-1"), Charset.defaultCharset());
                    HashMap<String, String> props = mw.readConfigFile(args[0]);
                    if (props == null || props.isEmpty()) {
                        showError(language[248], language[12]);
                        return;
                    }
                    mw.loadSettings(props);
                    // Opening a config file from the command line switches to the tab at index 2,
                    // so the tabbed pane must have at least three tabs.
                    jTabbedPane1.setSelectedIndex(2);
                    return;
                } catch (UnsupportedEncodingException ex) {
                    return;
                }
            }
        });
    }

    

    /**
     * In setup mode only the first period's hours are checked against the period count; otherwise
     * the periods must not overlap.
     */
    private boolean validatePeriods(boolean setup) {
        
        boolean ok = true;
        String paramsPeriods[] = getTimePeriods();
        
        if (!setup) {
            // getTimePeriods can return null here, and that null is passed on to the overlap
            // check.
            ok = !Validation.crossTimes(paramsPeriods);
            
        } else {
            // Two periods is the default, so both one and two selected periods count as 2 here.
            int periodsNumber = 2;
            if (serv3Radio.isSelected()) {
                periodsNumber = 3;
            }
            if (serv4Radio.isSelected()) {
                periodsNumber = 4;
            }
            ok = Validation.isPeriodAndDuration(fromHourField1.getText(), toHourField1.getText(), periodsNumber);
        }
        
        return ok;
    }

    
    /**
     * Returns four strings per period in the order from hour, from minute, to hour, to minute, so
     * period n starts at index 4*(n-1); with three periods the array has 12 entries and period 2
     * sits at 4 to 7.
     */
    private String[] getTimePeriods() {
        String periods[] = null;
        
        // Auto config mode, the always or call options, or no period radio selected all leave the
        // result null.
        if (!isAutoConfigMode() && !alwaysRadio.isSelected() && !callRadio.isSelected()) {
            if (serv1Radio.isSelected()) {
                periods = new String[4];
                periods[0] = fromHourField1.getText().trim();
                periods[1] = fromMinuteField1.getText().trim();
                periods[2] = toHourField1.getText().trim();
                periods[3] = toMinuteField1.getText().trim();
            }
            else if (serv2Radio.isSelected()) {
                periods = new String[8];
                periods[0] = fromHourField1.getText().trim();
                periods[1] = fromMinuteField1.getText().trim();
                periods[2] = toHourField1.getText().trim();
                periods[3] = toMinuteField1.getText().trim();
                periods[4] = fromHourField2.getText().trim();
                periods[5] = fromMinuteField2.getText().trim();
                periods[6] = toHourField2.getText().trim();
                periods[7] = toMinuteField2.getText().trim();
            }
            else if (serv3Radio.isSelected()) {
                periods = new String[12];
                periods[0] = fromHourField1.getText().trim();
                periods[1] = fromMinuteField1.getText().trim();
                periods[2] = toHourField1.getText().trim();
                periods[3] = toMinuteField1.getText().trim();
                periods[4] = fromHourField2.getText().trim();
                periods[5] = fromMinuteField2.getText().trim();
                periods[6] = toHourField2.getText().trim();
                periods[7] = toMinuteField2.getText().trim();
                periods[8] = fromHourField3.getText().trim();
                periods[9] = fromMinuteField3.getText().trim();
                periods[10] = toHourField3.getText().trim();
                periods[11] = toMinuteField3.getText().trim();
            }
            else if (serv4Radio.isSelected()) {
                periods = new String[16];
                periods[0] = fromHourField1.getText().trim();
                periods[1] = fromMinuteField1.getText().trim();
                periods[2] = toHourField1.getText().trim();
                periods[3] = toMinuteField1.getText().trim();
                periods[4] = fromHourField2.getText().trim();
                periods[5] = fromMinuteField2.getText().trim();
                periods[6] = toHourField2.getText().trim();
                periods[7] = toMinuteField2.getText().trim();
                periods[8] = fromHourField3.getText().trim();
                periods[9] = fromMinuteField3.getText().trim();
                periods[10] = toHourField3.getText().trim();
                periods[11] = toMinuteField3.getText().trim();
                periods[12] = fromHourField4.getText().trim();
                periods[13] = fromMinuteField4.getText().trim();
                periods[14] = toHourField4.getText().trim();
                periods[15] = toMinuteField4.getText().trim();
                
            }
        }
        return periods;
    }

    private boolean validateGenServer() {
        
        boolean ok = true;
        
        // Clears earlier error marks so that only fields failing this check are shown as invalid.
        markAllValid();
        if (!Validation.isIP(genServIPField.getText().trim(), false)) {
            showValid(genServIPField, false);
            ok = false;
        }
        if (!Validation.isPort(genServPortField.getText().trim(), false)) {
            showValid(genServPortField, false);
            ok = false;
        }
        return ok;    
    }

    private boolean validatePinAndPassword() {
        
        boolean ok = true;
        
        markAllValid();
        
        String pin = pinField3.getText().trim();
        String password = serverPassField.getText().trim();
        
        if (!Validation.isPin(pin)) {
            showValid(pinField3, false);
            ok = false;
        }
        if (!Validation.isPassword(password, true)) {
            showValid(serverPassField, false);
            ok = false;
        }        
        // Index 0 of the operator list counts as no operator chosen.
        if (operatorNameBox.getSelectedIndex() == 0) {
            showValid(operatorNameBox, false);
            ok = false;
        }
        return ok;
    }

    private boolean validateConnection() {

        // Проверить правильность параметров подключения устройства.
        boolean ok = true;
        
        String ip = ipField.getText().trim();
        String port = portField.getText().trim();
        String comParams = databitsBox2.getSelectedItem().toString();
        String comDataBits = comParams.substring(0, 1);
        String comStopBits = comParams.substring(4, 5);
        Integer comParity;
        
        // The selected item is read by position, as data-parity-stop (e.g. "8-N-1"): index 0 holds
        // the data bits and index 4 the stop bits, so each item text must be at least 5 characters
        // long. The parity is read from index 3, the dash before the stop bits, where E would map
        // to 1 and N to 0, so it is always 2. None of these values is used below.
        switch (comParams.charAt(3)) {
            case 'E':
                comParity = 1;
                break;
            case 'N':
                comParity = 0;
                break;
            default:
                comParity = 2;
                break;
        }
        
        String modbusPause = modbusDelayField.getText().trim();
        String modbusFlag = "";
        if (modbusCheckBox.isSelected()) {
            modbusFlag += '+';
        }
        
        // Error marks from an earlier check are cleared first, so only fields that fail this time
        // stay marked.
        markAllValid();
        
        String otapString = "";
        
        if (otapField.getText() != null) {
            otapString = otapField.getText().trim();
        }
        
        // IP and port are checked only when jRadioButton2 is selected; the OTAP and Modbus fields
        // are checked in every mode.
        if (jRadioButton2.isSelected()) {
            if (!Validation.isIP(ip, true)) {
                showValid(ipField, false);
                ok = false;
            }
            if (!Validation.isPort(port, true)) {
                showValid(portField, false);
                ok = false;
            }
        }
        if (!Validation.isOTAP(otapString)) {
            showValid(otapField, false);
            ok = false;
        }
        // The delay field is rejected when its text fails the delay check, and also when Modbus is
        // ticked but the delay is left empty.
        if (!Validation.isDelay(modbusPause) || (modbusFlag.equals("+") && modbusPause.isEmpty())){
            showValid(modbusDelayField, false);
            ok = false;
        }
        return ok;
    }

    
    final void setLanguage(String lang) {
        selectedLang = lang;
        InputStream inStream = null;
        InputStreamReader inStreamReader = null;
        BufferedReader reader = null;
        
        try {            
            String langFileName = "lang/" + lang + ".ini";
            inStream = new FileInputStream(langFileName);           
            inStreamReader = new InputStreamReader(inStream, "UTF-8");
            reader = new BufferedReader(inStreamReader);
            String tmp;
            
            for (int i = 0; i < language.length; i++) {
                tmp = reader.readLine();
                if (tmp == null) {
                    // A file shorter than 401 lines leaves the remaining entries as empty strings
                    // rather than stale text from a previously loaded language.
                    language[i] = "";
                }
                else {
                    // Each line of the language file is expected as a key, a space, then the text;
                    // only the text after the first space is kept, so the array position comes
                    // from the line's position in the file, not from its key. A blank line or a
                    // key alone gives an empty text.
                    String[] keyText = tmp.trim().split(" ", 2);
                    language[i] = keyText.length > 1 ? keyText[1] : "";
                }
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
            // Any read failure reloads the english file instead, unless it was the english file
            // that failed; the return skips building parity and flow here because the nested call
            // has already built them from the english strings.
            if (!lang.equals("english")) {
                setLanguage("english");
                return;
            }
        }
        finally {
            try {
                if (reader != null) {
                    reader.close();
                    inStreamReader.close();
                }
                if (inStream != null) {
                    inStream.close();
                }
            }
            catch (IOException ex) {
            }
        }
        
        // Six label combinations of 7 or 8 with 1 or 2, each part separated by <br>.
        parity = new String[6];
        parity[0] = "7 " + language[62] + "<br>1 " + language[63] + "<br>" + language[67];
        parity[1] = "7 " + language[62] + "<br>1 " + language[63] + "<br>" + language[68];
        parity[2] = "8 " + language[62] + "<br>1 " + language[63] + "<br>" + language[67];
        parity[3] = "8 " + language[62] + "<br>1 " + language[63] + "<br>" + language[66];
        parity[4] = "8 " + language[62] + "<br>1 " + language[63] + "<br>" + language[68];
        parity[5] = "8 " + language[62] + "<br>2 " + language[63] + "<br>" + language[66];
        flow = new String[3];
        flow[0] = language[174];
        flow[1] = language[175];
        flow[2] = language[176];
    }

    
    public static void selectRows(final Integer[] rows) {
        javax.swing.SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                for (int i = 0; i < rows.length; i++) {
                    // The incoming indexes are model rows and are overwritten in place with view
                    // rows, so the caller's array changes after this runnable runs; rows are added
                    // to the existing selection, which is not cleared first.
                    rows[i] = devicesTable.convertRowIndexToView(rows[i]);
                    devicesTable.getSelectionModel().addSelectionInterval(rows[i], rows[i]);
                }
            }
        });
        
    }

    /**
     * Unlike the reset methods that use invokeLater, this one changes the table directly, so it
     * has to be called on the Swing event thread.
     */
    public static void resetDevicesReportHeader() {
        
        devicesReportTable.getTableHeader().setBackground(new Color(160, 166, 170));
        devicesReportTable.getTableHeader().setForeground(Color.WHITE);
        devicesReportTable.getTableHeader().setFont(new java.awt.Font("Arial", Font.PLAIN, 12));
        
        // The table must have at least 11 columns; with auto-resize off the widths add up to 1042
        // pixels and are kept as given.
        int[] columnSizes = new int[]{110, 97, 97, 247, 37, 37, 122, 80, 80, 65, 70};
        
        devicesReportTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        for (int i = 0; i < columnSizes.length; i++) {
            devicesReportTable.getColumnModel().getColumn(i).setPreferredWidth(columnSizes[i]);
        }
        
        devicesReportTable.getTableHeader().setResizingAllowed(false);
        devicesReportTable.getTableHeader().setReorderingAllowed(false);
        // Columns 4 and 5 get vertical headers; the bold header list below leaves them out so it
        // does not replace these renderers.
        devicesReportTable.getColumnModel().getColumn(4).setHeaderRenderer(new VertHeaderRenderer());
        devicesReportTable.getColumnModel().getColumn(5).setHeaderRenderer(new VertHeaderRenderer());
        DefaultTableCellRenderer renderer2 = new DefaultTableCellRenderer();
        renderer2.setHorizontalAlignment(SwingConstants.CENTER); // center
        
        for (int i = 0; i < devicesReportTable.getColumnModel().getColumnCount(); i++) {
            devicesReportTable.getColumnModel().getColumn(i).setCellRenderer(renderer2);
        }
        
        DefaultTableHeaderCellRenderer renderer3 = new DefaultTableHeaderCellRenderer();
        renderer3.setFont(new java.awt.Font("Arial", Font.BOLD, 12));
        // Every column except the two vertical ones, 4 and 5, gets the bold header renderer.
        int[] indices = new int[]{0, 1, 2, 3, 6, 7, 8, 9, 10};
        
        for (int i = 0; i < indices.length; i++) {
            devicesReportTable.getColumnModel().getColumn(indices[i]).setHeaderRenderer(renderer3);
        }
    }

    /**
     * Like resetDevicesReportHeader, this runs on the caller's thread, so it has to be called on
     * the Swing event thread.
     */
    public static void resetGPRSHeader() {
        gprsTable.getTableHeader().setBackground(new Color(160, 166, 170));
        gprsTable.getTableHeader().setForeground(Color.WHITE);
        gprsTable.getTableHeader().setFont(new java.awt.Font("Arial", Font.PLAIN, 12));
        
        // The table must have at least 8 columns; the widths add up to 803 pixels.
        int[] columnSizes = new int[]{105, 57, 131, 71, 60, 131, 98, 150};
        gprsTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        
        for (int i = 0; i < columnSizes.length; i++) {
            gprsTable.getColumnModel().getColumn(i).setPreferredWidth(columnSizes[i]);
        }
        
        gprsTable.getTableHeader().setResizingAllowed(false);
        gprsTable.getTableHeader().setReorderingAllowed(false);
        DefaultTableCellRenderer renderer2 = new DefaultTableCellRenderer();
        
        renderer2.setHorizontalAlignment(SwingConstants.CENTER); // center
        for (int i = 0; i < gprsTable.getColumnModel().getColumnCount(); i++) {
            gprsTable.getColumnModel().getColumn(i).setCellRenderer(renderer2);
        }
        
        DefaultTableHeaderCellRenderer renderer3 = new DefaultTableHeaderCellRenderer();
        renderer3.setFont(new java.awt.Font("Arial", Font.BOLD, 12));
        for (int i = 0; i < gprsTable.getColumnModel().getColumnCount(); i++) {
            gprsTable.getColumnModel().getColumn(i).setHeaderRenderer(renderer3);
        }
        // отключить выделение.
        gprsTable.setRowSelectionAllowed(false);
    }

    public static void resetDevicesTable() {
        javax.swing.SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                
                devicesTable.getColumnModel().getColumn(2).setHeaderRenderer(new VertHeaderRenderer());
                devicesTable.getColumnModel().getColumn(4).setHeaderRenderer(new VertHeaderRenderer());
                devicesTable.getColumnModel().getColumn(5).setHeaderRenderer(new VertHeaderRenderer());
                devicesTable.getColumnModel().getColumn(7).setHeaderRenderer(new VertHeaderRenderer());
                devicesTable.getColumnModel().getColumn(8).setHeaderRenderer(new VertHeaderRenderer());
                devicesTable.getColumnModel().getColumn(9).setHeaderRenderer(new VertHeaderRenderer());
                devicesTable.getColumnModel().getColumn(10).setHeaderRenderer(new VertHeaderRenderer());
                devicesTable.getColumnModel().getColumn(15).setHeaderRenderer(new VertHeaderRenderer());
                devicesTable.getColumnModel().getColumn(16).setHeaderRenderer(new VertHeaderRenderer());
                devicesTable.getColumnModel().getColumn(17).setHeaderRenderer(new VertHeaderRenderer());
                devicesTable.getColumnModel().getColumn(18).setHeaderRenderer(new VertHeaderRenderer());
                
                // These are exactly the columns without a vertical header, so setting the bold
                // renderer afterwards replaces none of the vertical ones.
                int[] headerIndices = new int[]{0, 1, 3, 6, 11, 12, 13, 14};
                DefaultTableHeaderCellRenderer renderer3 = new DefaultTableHeaderCellRenderer();
                renderer3.setFont(new java.awt.Font("Arial", Font.BOLD, 12));
                DefaultTableCellRenderer renderer2 = new DefaultTableCellRenderer();
                renderer2.setHorizontalAlignment(SwingConstants.CENTER); // center
                for (int i = 0; i < devicesTable.getColumnModel().getColumnCount(); i++) {
                    // Column 4 keeps its own cell renderer and is not centered.
                    if (i != 4) {
                        devicesTable.getColumnModel().getColumn(i).setCellRenderer(renderer2);
                    }
                }
                for (int i = 0; i < headerIndices.length; i++) {
                    devicesTable.getColumnModel().getColumn(headerIndices[i]).setHeaderRenderer(renderer3);
                }
                devicesTable.getTableHeader().setBackground(new Color(160, 166, 170));
                devicesTable.getTableHeader().setForeground(Color.WHITE);
                devicesTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
            }
        });
    }

    public static void resetNewDevsHeader() {
        javax.swing.SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                DefaultTableHeaderCellRenderer renderer3 = new DefaultTableHeaderCellRenderer();
                renderer3.setFont(new java.awt.Font("Arial", Font.BOLD, 12));
                DefaultTableCellRenderer renderer2 = new DefaultTableCellRenderer();
                renderer2.setHorizontalAlignment(SwingConstants.CENTER); // center
                for (int i = 0; i < newDevsTable.getColumnModel().getColumnCount(); i++) {
                    // Column 5 is skipped because it gets the checkbox renderer further down.
                    if (i != NewDevsTableModel.CHECK) {
                        newDevsTable.getColumnModel().getColumn(i).setCellRenderer(renderer2);
                    }
                }
                for (int i = 0; i < newDevsTable.getColumnCount(); i++) {
                    newDevsTable.getColumnModel().getColumn(i).setHeaderRenderer(renderer3);
                }
                newDevsTable.getTableHeader().setBackground(new Color(160, 166, 170));
                newDevsTable.getTableHeader().setForeground(Color.WHITE);
                
                // The table must have at least 8 columns; the widths add up to 1028 pixels.
                int[] columnSizes = new int[]{106, 150, 60, 60, 299, 115, 128, 110};
                
                newDevsTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
                for (int i = 0; i < columnSizes.length; i++) {
                    newDevsTable.getColumnModel().getColumn(i).setPreferredWidth(columnSizes[i]);
                }
                newDevsTable.getColumnModel().getColumn(4).setCellEditor(new DescriptionCellEditor());
                newDevsTable.getColumnModel().getColumn(6).setCellEditor(new DescriptionCellEditor());
                newDevsTable.getColumnModel().getColumn(NewDevsTableModel.CHECK).setCellRenderer(new CheckboxRenderer());
                newDevsTable.getTableHeader().setReorderingAllowed(false);
                ButtonColumn buttonAdd = new ButtonColumn(MainWindow.newDevsTable, HostConnection.addAction, 2, true);
                ButtonColumn buttonDel = new ButtonColumn(MainWindow.newDevsTable, HostConnection.rejAction, 3, false);
            }
        });
    }

    
    public static void resetRemoteHeader() {
        javax.swing.SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                remoteReportTable.getTableHeader().setBackground(new Color(160, 166, 170));
                remoteReportTable.getTableHeader().setForeground(Color.WHITE);
                remoteReportTable.getTableHeader().setFont(new java.awt.Font("Arial", Font.PLAIN, 12));
                
                // The table must have at least 4 columns; the widths add up to 684 pixels.
                int[] columnSizes = new int[]{131, 105, 247, 201};
                remoteReportTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
                for (int i = 0; i < columnSizes.length; i++) {
                    remoteReportTable.getColumnModel().getColumn(i).setPreferredWidth(columnSizes[i]);
                }
                
                DefaultTableCellRenderer renderer2 = new DefaultTableCellRenderer();
                renderer2.setHorizontalAlignment(SwingConstants.CENTER); // center
                for (int i = 0; i < remoteReportTable.getColumnModel().getColumnCount(); i++) {
                    remoteReportTable.getColumnModel().getColumn(i).setCellRenderer(renderer2);
                }
                
                DefaultTableHeaderCellRenderer renderer3 = new DefaultTableHeaderCellRenderer();
                renderer3.setFont(new java.awt.Font("Arial", Font.BOLD, 12));
                for (int i = 0; i < remoteReportTable.getColumnModel().getColumnCount(); i++) {
                    remoteReportTable.getColumnModel().getColumn(i).setHeaderRenderer(renderer3);
                }
            }
        });
    }

    /**
     * Reads the given language file and translates the window texts.
     */
    void setLanguage(String lang, boolean always) {
        // This is set before the file is opened, so selectedLang names the requested language even
        // if its file cannot be read.
        selectedLang = lang;
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            // The path is relative to the working directory.
            // loadLanguageList takes the names it offers from the same relative "lang" folder.
            final String langDataFile = "lang/" + lang + ".ini";
            fis = new FileInputStream(langDataFile);
            isr = new InputStreamReader(fis, "UTF-8");
            br = new BufferedReader(isr);
            for (int q = 0; q < language.length; q++) {
                String s = br.readLine();
                if (s != null) {
                    // each line holds a key and its text, separated by the first space; a blank
                    // line or a key alone gives an empty text
                    s = s.trim();
                    String[] keyText = s.split(" ", 2);
                    language[q] = keyText.length > 1 ? keyText[1] : "";
                } else {
                    // A file with fewer than 401 lines fills the remaining slots with empty
                    // strings. Text left over from a previously loaded language is therefore
                    // cleared, not kept.
                    language[q] = "";
                }
            }
        } catch (IOException ex) {
            // If reading fails part way, the slots already read hold the new language and the rest
            // still hold the previous one. The method then goes on relabelling the window with
            // that mix.
            ex.printStackTrace();
        } finally {
            try {
                if (br != null) {
                    br.close();
                    isr.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException ignored) {
            }
        }
        ((ShowColumnsDialog) showColumnsDialog).setLanguage();
        //main window
        jTabbedPane1.setTitleAt(3, language[33]);
        rawSmsBut.setText(language[60]);
        support.setText(language[395]);
        support1.setText(language[395]);
        support2.setText(language[395]);
        support3.setText(language[395]);
        //change searchSetDialog
        imeiCheck.setText(language[22]);
        descrCheck.setText(language[78]);
        connCheck.setText(language[253]);
        addressCheck.setText(language[254]);
        servAddressCheck.setText(language[256]);
        firmCheck.setText(language[95]);
        simCheck.setText(language[98]);
        phoneCheck.setText(language[157]);
        timeCheck.setText(language[209]);
        otapCheck.setText(language[128]);
        devCheck.setText(language[188]);
        ccidCheck.setText(language[239]);
        saveSearchSet.setText(language[210]);
        searchSetDialog.setTitle(language[240]);
        ////change configPane
        configPane.setTitleAt(0, language[108]);
        configPane.setTitleAt(1, language[109]);
        loadDevConfButton.setText("<html><br><div align=\"center\">" + language[166] + "</div></html>");
        instantConfButton.setText("<html><br><div align=\"center\">" + language[167] + "</div></html>");
        saveButton.setText("<html><br><div align=\"center\">" + language[0] + "</div></html>");
        ////change additionalPane
        additionalPane.setTitleAt(0, language[110]);
        additionalPane.setTitleAt(1, language[111]);
        additionalPane.setTitleAt(2, language[57]);
        additionalPane.setTitleAt(3, language[128]);
        includeInDel.setText(language[257]);
        virtualPane.setText("<html><font size=\"3\" face=\"Arial\" color=\"#586369\">" + language[142] + "</font></html>");
        virtLabel.setText(language[162]);
        portLabel.setText(language[25]);
        ipLabel.setText(language[35]);
        groupLabel.setText(language[24]);
        //////////menu items
        remoteSettings.setText(language[42]);
        callDevice.setText(language[186]);
        updateDevice.setText(language[91]);
        deleteDevice.setText(language[4]);
        editDevice.setText(language[3]);
        smsATM.setText(language[60]);
        setPass.setText(language[244]);
        sendCommand.setText(language[303]);
        loadSettings.setText(language[342]);
        jTabbedPane1.setTitleAt(1, language[32]);
        additionalTab.setName(language[109]);
        generalTab.setName(language[108]);
        serverPanel.setName(language[110]);
        operatorLabel.setText(language[129]);
        virtPanel.setName(language[111]);
        comPanel.setName(language[57]);
        operCreateButton.setText(language[213]);
        servHeaderLabel.setText(language[203]);
        otapPanel.setName(language[128]);
        otapPane.setText("<html><font size=\"3\" face=\"Arial\" color=\"#586369\">" + language[133] + "</font></html>");
        otapLabel.setText(language[127]);
        modemLabel.setText(language[119]);
        jLabel1.setText(language[22]);
        descrLabel.setText("<html><div align=\"right\">" + language[23] + "</div></html>");
        ipLabel.setText(language[46]);
        callbackCheck.setText(language[399]);
        jRadioButton2.setText(language[35]);
        jRadioButton1.setText(language[36]);
        phone1Label.setText(language[101]);
        pinLabel3.setText(language[72]);
        comPane.setText("<html><font size=\"3\" face=\"Arial\" color=\"#586369\">" + language[130] + "</font></html>");
        modbusCheckBox.setText(language[153]);
        modbusDelayLabel.setText(language[155]);
        csdCheckBox.setText(language[161]);
        anyCsdRadio.setText(language[284]);
        fixedCsdRadio.setText(language[285]);
        baudrateLabel2.setText(language[61]);
        databitsLabel2.setText(language[252]);
        parity[0] = "7 " + language[62] + "<br>1 " + language[63] + "<br>" + language[67];
        parity[1] = "7 " + language[62] + "<br>1 " + language[63] + "<br>" + language[68];
        parity[2] = "8 " + language[62] + "<br>1 " + language[63] + "<br>" + language[67];
        parity[3] = "8 " + language[62] + "<br>1 " + language[63] + "<br>" + language[66];
        parity[4] = "8 " + language[62] + "<br>1 " + language[63] + "<br>" + language[68];
        parity[5] = "8 " + language[62] + "<br>2 " + language[63] + "<br>" + language[66];
        // parity is indexed by the selected row of databitsBox2, so that box must offer exactly
        // these six modes in this order. Its selected index must lie in 0 to 5.
        modeHint.setText("<html>" + parity[databitsBox2.getSelectedIndex()] + "</html>");
        modbusDelayLabel.setText(language[155]);
        msLabel.setText(language[150]);
        openConfFileButton.setText("<html><br><div align=\"center\">" + language[163] + "</div></html>");
        saveConfFileButton.setText("<html><br><div align=\"center\">" + language[164] + "</div></html>");
        newConfFileButton.setText("<html><br><div align=\"center\">" + language[165] + "</div></html>");
        serverPassLabel.setText("<html><div align=\"right\">" + language[59] + "</div></html>");
        servConfHeader.setText(language[223]);
        accessHeader.setText(language[224]);
        serv1Radio.setText(language[226]);
        serv2Radio.setText(language[227]);
        serv3Radio.setText(language[228]);
        serv4Radio.setText(language[229]);
        alwaysRadio.setText(language[137]);
        timetableRadio.setText(language[138]);
        periodRadio.setText(language[143]);
        callRadio.setText(language[144]);
        servNumLabel.setText(language[225]);
        sLabel.setText(language[110]);
        serv1Lab.setText(language[110] + " 1");
        s1IPLab.setText(language[37]);
        s1PortLab.setText(language[38]);
        accTimeLabel.setText(language[122]);
        from1.setText(language[94]);
        to1.setText(language[97]);
        jLabel17.setText(language[125]);
        useR1Box.setText(language[124]);
        s1rIPLab.setText(language[37]);
        s1rPortLab.setText(language[38]);
        serv1Lab1.setText(language[110] + " 2");
        s1IPLab1.setText(language[37]);
        s1PortLab1.setText(language[38]);
        accTimeLabel1.setText(language[122]);
        from2.setText(language[94]);
        to2.setText(language[97]);
        jLabel19.setText(language[125]);
        useR1Box1.setText(language[124]);
        s1rIPLab1.setText(language[37]);
        s1rPortLab1.setText(language[38]);
        serv1Lab2.setText(language[110] + " 3");
        s1IPLab2.setText(language[37]);
        s1PortLab2.setText(language[38]);
        accTimeLabel2.setText(language[122]);
        from3.setText(language[94]);
        to3.setText(language[97]);
        jLabel24.setText(language[125]);
        serv1Lab3.setText(language[110] + " 4");
        s1IPLab3.setText(language[37]);
        s1PortLab3.setText(language[38]);
        accTimeLabel3.setText(language[122]);
        from4.setText(language[94]);
        to4.setText(language[97]);
        jLabel27.setText(language[125]);
        modbusCheckBox1.setText(language[153]);
        modbusDelayLabel1.setText(language[155]);
        msLabel1.setText(language[150]);
        validDataLabel.setText(language[100]);
        noIrzConnLabel.setText(language[323]);
        fromLabel1.setText(language[94]);
        tillLabel1.setText(language[97]);
        formReportButton1.setText(language[126]);
        selDescrLabel.setText(language[78]);
        selImeiLabel.setText(language[22]);
        reportLabel1.setText(language[93]);
        // Replacing the model also resets the command type selection to its first entry.
        commandTypeCombo.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[]{language[349], language[350], language[351]}));
        deviceLabel.setText(language[132]);
        newDevsRadio.setText(language[74]);
        callsRadio.setText(language[197]);
        firmRadio.setText(language[198]);
        smsRadio.setText(language[99]);
        setRadio.setText(language[199]);
        allConnectionsRadio.setText(language[324]);
        commandsRadio.setText(language[309]);
        connectionsRadio.setText(language[324]);
        curLabel.setText(DeviceTableModel.getCurText());
        tillLabel.setText(language[97]);
        fromLabel.setText(language[94]);
        reportLabel.setText(language[93]);
        formReportButton.setText(language[126]);
        ((DeviceTableModel) devicesTable.getModel()).modelChanged(); //REFRESH THE TABLE
        dbStatsLabel.setText(language[204]);
        devStatsLabel.setText(language[205]);
        // The title is the translated name followed by a fixed "2.2".
        this.setTitle(language[10] + " " + "2.2"); //main window
        jTabbedPane1.setTitleAt(0, language[13]);
        // The new-devices table is refreshed only when its tab is enabled.
        if (jTabbedPane1.isEnabledAt(3)) {
            ((NewDevsTableModel) newDevsTable.getModel()).modelChanged();
        }
        try {
            // If the SMS list cannot be read, the exception is swallowed and the SMS dialog keeps
            // its previous texts and entries.
            atmSms = ParseFiles.getListOfAtmSms("sms", "sms.ini"); //read sms from file
            ((SmsAtmDialog) smsATMDialog).setLanguage(language, atmSms);
        } catch (IOException e) {
        }
        ((RawSmsDialog) rawSmsDialog).setLanguage(language);
        ((ChangeDialog) changeDialog).setLanguage(language);
        addrLabel.setText("<html><div align=\"right\">" + language[200] + "</div></html>");
        jTabbedPane1.setTitleAt(2, language[19]);
        jLabel20.setText(language[37]);
        jLabel21.setText(language[38]);
        refreshLabel.setText("<html><div align=\"right\">" + language[47] + "</div></html>");
        sekLabel.setText(language[201]);
        mySqlLabel.setText(language[314]);
        mySqlIpLabel.setText(language[37]);
        mySqlPortLabel.setText(language[38]);
        saveSysButton.setText(language[202]);
        settingsSavedLabel.setText(language[145]);
        waitDialog.setTitle(language[45]);
        devicesReportDialog.setTitle(language[39]);
        excelDevicesReportButton.setText(language[81]);
        xmlDevicesReportButton.setText(language[135]);
        ((DevicesReportTableModel) devicesReportTable.getModel()).modelChanged();
        remote2xmlButton.setText(language[135]);
        remote2excelButton.setText(language[81]);
        ((RemoteReportTableModel) remoteReportTable.getModel()).modelChanged();
        reportFileChooser.setDialogTitle(language[90]);
        ((UpdDialog) updDialog).setLanguage(language);
        gprsReportDialog.setTitle(language[43]);
        gprsToExcelButton.setText(language[81]);
        gprsToXmlButton.setText(language[135]);
        ((GPRSTableModel) gprsTable.getModel()).modelChanged();
        csdCheckBox.setText(language[161]);

        flow = new String[3];
        flow[0] = language[174];
        flow[1] = language[175];
        flow[2] = language[176];
        // A new DefaultComboBoxModel built from an array selects its first item. Changing the
        // language therefore resets the flow choice to flow[0].
        flowBox.setModel(new javax.swing.DefaultComboBoxModel<>(flow));
        flowLabel.setText(language[173]);

        // parity is rebuilt here with the same six texts as above, so the array left behind
        // matches what modeHint already shows.
        parity = new String[6];
        parity[0] = "7 " + language[62] + "<br>1 " + language[63] + "<br>" + language[67];
        parity[1] = "7 " + language[62] + "<br>1 " + language[63] + "<br>" + language[68];
        parity[2] = "8 " + language[62] + "<br>1 " + language[63] + "<br>" + language[67];
        parity[3] = "8 " + language[62] + "<br>1 " + language[63] + "<br>" + language[66];
        parity[4] = "8 " + language[62] + "<br>1 " + language[63] + "<br>" + language[68];
        parity[5] = "8 " + language[62] + "<br>2 " + language[63] + "<br>" + language[66];

        instantDialog.setTitle(language[54]);
        sim1HeaderLabel.setText(language[9]);
        operatorNameLabel.setText(language[58]);
        genServIPLabel.setText(language[37]);
        genServPortLabel.setText(language[38]);
        randomBox.setText(language[65]);
        servicePassLabel.setText(language[49]);
        changeServicePassBox.setText(language[5]);
        newServicePassLabel.setText(language[50]);
        genServLabel.setText(language[110]);
        opNameLabel.setText(language[214]);
        balNumberLabel.setText(language[215]);
        opApnLabel.setText(language[29]);
        opLoginLabel.setText(language[30]);
        opPassLabel.setText(language[31]);
        operCreateDialog.setTitle(language[129]);
        opCreateButton.setText(language[213]);
        opCancelButton.setText(language[1]);
        confOk.setText(language[15]);
        confCancel.setText(language[16]);
        errLabel.setText(language[216] + ":");
        errOk.setText(language[114]);
        messOk.setText(language[114]);
        unsavedLabel.setText(language[241] + " " + language[242]);
        enterRadio.setText(language[184]);
        notEnterRadio.setText(language[243]);
        inputOkButton.setText(language[114]);
        inputCancelButton.setText(language[1]);
        reportFileChooser.setDialogTitle(language[90]);
        licenseBox.setText(language[234]);
        licenseOk.setText(language[235]);
        licenseCancel.setText(language[1]);
        licenseText.setText(ParseFiles.getLicenseText());
        ((SavePassDialog) savePassDialog).setLanguage(language);
        saveCheck.setText(language[238]);
        passLabel.setText(language[31]);
        nameLabel.setText(language[30]);
        servConnectLabel.setText(language[249]);
        sqlNameLabel.setText(language[30]);
        sqlPassLabel.setText(language[31]);
        servConnectLabel1.setText(language[316]);
        sqlSaveCheck.setText(language[238]);
        enterButton.setText(language[250]);
        deliveryBox.setText(language[259]);
        // delivery settings
        delPhoneText.setText("<html><div align=\"right\">" + language[267] + "</div></html>");
        MainWindow.delHoursBox.setText(language[265]);
        jLabel7.setText(language[94]);
        jLabel10.setText(language[97]);
        afterText.setText("<html><div align=\"right\">" + language[262] + "</html>");
        afterMin.setText(language[154]);
        afterMinCheck.setText(language[264]);
        deliveryHeaderLabel.setText(language[266]);
        saveDelSetBut.setText(language[202]);
        smsProgrLabel.setText(language[281]);
        smsProgressFrame.setTitle(language[282]);
        ((RawSmsDialog) rawSmsDialog).setLanguage(language);
        // These dialogs are static and stay null until they have been created, so they are
        // relabelled only if they already exist.
        if (scp != null) {
            scp.setLanguage(language);
        }
        if (crd != null) {
            crd.setLanguage(language);
        }
        // These are UIManager defaults. They apply to file choosers whose UI is installed after
        // this point, not to the one already built.
        UIManager.put("FileChooser.cancelButtonText", language[1]);
        UIManager.put("FileChooser.lookInLabelText", language[292]);
        UIManager.put("FileChooser.fileNameLabelText", language[293]);
        UIManager.put("FileChooser.filesOfTypeLabelText", language[294]);
        UIManager.put("FileChooser.acceptAllFileFilterText", language[295]);
        UIManager.put("FileChooser.openButtonText", language[296]);
        UIManager.put("FileChooser.openDialogTitleText", language[296]);
        ((SendCommandDialog) sendCommandDialog).setLanguage(language);
        // Column visibility is applied again after the table models above were refreshed with the
        // new texts.
        updColumnsDisp(ParseFiles.getColumnsShown());
    }

    /**
     * Reads the selected language and builds the list of available languages
     * with their icons, the selected one first.
     */
    private void loadLanguageList() {
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            // The selection file is read from the application directory, while the language files
            // are listed from the relative "lang" folder. Both must hold matching names for the
            // reordering to take effect.
            final String langDataFile = Writables.getAppDir() + "lang/selected.ini";
            fis = new FileInputStream(langDataFile);
            isr = new InputStreamReader(fis, "UTF-8");
            br = new BufferedReader(isr);
            // Only the first line is read. An empty or unreadable file leaves selectedLang null or
            // unchanged, and then no entry is moved to the front.
            selectedLang = br.readLine();
        } catch (IOException ignored) {
        }
        try {
            br.close();
            isr.close();
            fis.close();
        } catch (Exception ignored) {
        }
        File folder = new File("lang");
        String[] fileList = folder.list();
        ArrayList<String> ls = new ArrayList<String>();
        ArrayList<ImageIcon> lp = new ArrayList<ImageIcon>();
        for (int g = 0; g < fileList.length; g++) {
            // Any file whose name contains "selected", such as selected.ini, is left out of the
            // offered languages.
            if (fileList[g].contains("selected")) {
                continue;
            }
            // split treats ".ini" as a regular expression, where "." matches any character; the
            // first piece is taken as the language name, so "en.ini" gives "en". When the selected
            // language is met after other entries, the current first name and icon move to the end
            // and the selected one takes slot 0. Example: files de, en, fr with fr selected give
            // [fr, en, de].
            if (fileList[g].split(".ini")[0].equals(selectedLang) && !ls.isEmpty()) {
                // ls and lp are changed in step so that a name and its icon always share an index.
                // That holds for langs and langpics built from them too.
                ls.add(ls.get(0));
                lp.add(lp.get(0));
                ls.set(0, fileList[g].split(".ini")[0]);
                lp.set(0, new ImageIcon("pic/" + ls.get(0) + ".png"));
            } else {
                ls.add(fileList[g].split(".ini")[0]);
                lp.add(new ImageIcon("pic/" + ls.get(ls.size() - 1).toString() + ".png"));
            }
        }
        langs = new String[ls.size()];
        langpics = new ImageIcon[lp.size()];
        ls.toArray(langs);
        lp.toArray(langpics);
        rend = new ComboboxRenderer(langpics, langs);
    }

    
    public static void showLicense() {
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension size = licenseDialog.getPreferredSize();
        
        // The device list scrolls back to the top every time the licence is shown.
        devicesScrollPane.getVerticalScrollBar().setValue(0);
        
        // The dialog is centred using its preferred size. For example, a 1920x1080 screen and a
        // 600x400 dialog give x = 660 and y = 340.
        licenseDialog.setBounds((dim.width - size.width) / 2, (dim.height - size.height) / 2, size.width, size.height);
        
        // The licence text is read again on each showing.
        licenseText.setText(ParseFiles.getLicenseText());
        licenseDialog.setVisible(true);
    }

    public static void showError(final String err, final String title) {
        // The update is queued on the event dispatch thread, so this method may be called from any
        // thread.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                errorDialog.setSize(errorDialog.getPreferredSize());
                // Wrapping the text in <html> lets the label wrap long text over several lines. It
                // also makes any markup inside the text render.
                statusLabel2.setText("<html>" + err +"</html>");
                errorDialog.setTitle(title);
                // The first frame returned by getFrames() is the anchor, so at least one frame
                // must exist or the index throws.
                errorDialog.setLocationRelativeTo(JFrame.getFrames()[0]);
                errorDialog.setVisible(true);
            }
        });
    }

    public static void showValid(JComponent comp, boolean isValid) {
        boolean isComboBox = true;
        
        // A failed cast is how a combo box is told apart from other components. Combo boxes get
        // the border alone, while every other component also gets 1/5/1/5 inner padding.
        try { JComboBox jcb = (JComboBox) comp; } catch (Exception e) {isComboBox = false;}
        
        if (!isValid) {
            if (!isComboBox) comp.setBorder(BorderFactory.createCompoundBorder(new InvalidBorder(), BorderFactory.createEmptyBorder(1, 5, 1, 5)));
            else comp.setBorder(new InvalidBorder(true));
        } else {
            if (!isComboBox) comp.setBorder(BorderFactory.createCompoundBorder(new RoundBorder(), BorderFactory.createEmptyBorder(1, 5, 1, 5)));
            else comp.setBorder(new RoundBorder());
        }
        
        // Only the invalid case changes tabs. Walking up from the component, each JTabbedPane met
        // selects the child on the path, so nested tabs open from the inside out. Marking a field
        // valid never switches tabs.
        if (isValid == false) {
            // select every tab on the way up so the invalid component becomes visible
            Container parent = comp.getParent();
            Container child = null;
            
            while (parent != null) {
                boolean isTabbedPane = true;
                JTabbedPane tabbedPane = null;
                
                try {
                    tabbedPane = (JTabbedPane) parent;
                } catch (Exception e) {
                    isTabbedPane = false;
                }
                
                if (isTabbedPane) {
                    tabbedPane.setSelectedComponent(child);
                }
                
                child = parent;
                parent = parent.getParent();
            }
        }
    }

    public static void showNoSqlConn(final boolean err) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                sqlNoConnLabel.setVisible(err);
            }
        });
    }

    public static void showNoIrzConn(final boolean err) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                noConnLabel.setVisible(err);
            }
        });
    }

    
    public static void showSqlConnLost(final boolean err) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The timestamp is written only when the label goes from hidden to shown, so
                // repeated calls with true keep the time of the first loss.
                if (err && !validDataLabel.isVisible()) {
                    validDataLabel.setText(MainWindow.language[100] + " " + dtf.format(new Date()));
                }
                
                validDataLabel.setVisible(err);
                formReportButton.setEnabled(!err);
                
                // The second report button is re-enabled only when exactly one device row is
                // selected. The selection is then cleared below regardless.
                if (err) {
                    formReportButton1.setEnabled(!err);
                } else {
                    if (devicesTable.getSelectedRowCount() == 1) {
                        formReportButton1.setEnabled(!err);
                    }
                }
                
                devicesTable.clearSelection();
                // While the connection is lost, the table stays disabled with nothing selected.
                devicesTable.setEnabled(!err);
            }
        });
    }

    public static void showMessage(String mes, String title) {
        messageDialog.setSize(messageDialog.getPreferredSize());
        messageLabel.setText("<html>" + mes +"</html>");
        messageDialog.setTitle(title);
        messageDialog.setLocationRelativeTo(JFrame.getFrames()[0]);
        messageDialog.setVisible(true);
    }

        
    public static String showInput(String title) {
        inputDialog.setTitle(title);
        inputDialog.setSize(inputDialog.getPreferredSize());
        inputDialog.setLocationRelativeTo(JFrame.getFrames()[0]);
        
        // This cast requires inputDialog to be an InputDialog instance. The returned value comes
        // straight from its showDialog().
        return ((InputDialog) inputDialog).showDialog();
    }

    /**
     * The confirm dialog is only prepared here; the caller makes it visible.
     */
    public static void prepareConfirm(String errString, String title) {
        confirmDialog.setSize(confirmDialog.getPreferredSize());
        statusLabel.setText("<html>" + errString + "</html>");
        confirmDialog.setTitle(title);
        confirmDialog.setLocationRelativeTo(JFrame.getFrames()[0]);
    }

    private boolean checkDateRange() {
    	// The method stops at the first date that fails to parse, so the other field keeps its old
    	// background. Both backgrounds return to white only after both dates parse.
    	if (!firstDateField.isEditValid()) {
    		firstDateField.setBackground(Color.PINK);
    		return false;
    	}

    	if (!secondDateField.isEditValid()) {
    		secondDateField.setBackground(Color.PINK);
    		return false;
    	}

    	firstDateField.setBackground(Color.WHITE);
    	secondDateField.setBackground(Color.WHITE);

    	Date first = firstDateField.getDate();
    	Date second = secondDateField.getDate();

    	// Equal dates pass, since before() is strict; only an end earlier than the start fails.
    	if (second.before(first)) {
    		secondDateField.setBackground(Color.PINK);
    		firstDateField.setBackground(Color.PINK);
    		return false;
    	}

        return true;
    }

    
    /**
     * Every check runs with no early return, so all failing fields get marked at once. Fields only
     * ever turn invalid here; fields that pass keep whatever border they already had.
     */
    private boolean validateInputs() {
    	boolean isValid = true;
    	// The slot flags are cumulative: serv4 implies slots 2 to 4 are in use, and serv3 implies
    	// slots 2 and 3. Each slot's check receives the negation of its flag, so slot 1 is always
    	// passed false.
    	boolean isSlave2 = serv2Radio.isSelected() || serv3Radio.isSelected() || serv4Radio.isSelected();
    	boolean isSlave3 = serv3Radio.isSelected() || serv4Radio.isSelected(); 
    	boolean isSlave4 = serv4Radio.isSelected();

    	if (!Validation.isIP(s1IPField.getText().trim(), false)) { isValid = false; showValid(s1IPField, false); }
    	if (!Validation.isIP(s1IPField1.getText().trim(), !isSlave2)) { isValid = false; showValid(s1IPField1, false); }
    	if (!Validation.isIP(s1IPField2.getText().trim(), !isSlave3)) { isValid = false; showValid(s1IPField2, false); }
    	if (!Validation.isIP(s1IPField3.getText().trim(), !isSlave4)) { isValid = false; showValid(s1IPField3, false); }
    	
		if (useR1Box.isSelected()) {
	    	if (!Validation.isIP(s1rIPField.getText().trim(), false)) { isValid = false; showValid(s1rIPField, false); }
	    	if (!Validation.isPort(s1rPortField.getText().trim(), false)) { isValid = false; showValid(s1rPortField, false); }
		}

		if (useR1Box1.isSelected()) {
			if (!Validation.isIP(s1rIPField1.getText().trim(), false)) { isValid = false; showValid(s1rIPField1, false); }
			if (!Validation.isPort(s1rPortField1.getText().trim(), false)) { isValid = false; showValid(s1rPortField1, false); }
		}
    	
    	if (!Validation.isPort(s1PortField.getText().trim(), false)) { isValid = false; showValid(s1PortField, false); }
    	if (!Validation.isPort(s1PortField1.getText().trim(), !isSlave2)) { isValid = false; showValid(s1PortField1, false); }
    	if (!Validation.isPort(s1PortField2.getText().trim(), !isSlave3)) { isValid = false; showValid(s1PortField2, false); }
    	if (!Validation.isPort(s1PortField3.getText().trim(), !isSlave4)) { isValid = false; showValid(s1PortField3, false); }
    	
        // The overlap check gets the raw, untrimmed text, unlike the single-field checks above. On
        // overlap, all twelve address and port fields are marked, whichever ones collide.
        if (Validation.hostsCross(s1IPField.getText(), s1PortField.getText(), s1rIPField.getText(), s1rPortField.getText(), 
        		s1IPField1.getText(), s1PortField1.getText(), s1rIPField1.getText(), s1rPortField1.getText(),
        		s1IPField2.getText(), s1PortField2.getText(), 
        		s1IPField3.getText(), s1PortField3.getText())) {
        	isValid = false;
        	showValid(s1IPField, false); showValid(s1PortField, false);
        	showValid(s1rIPField, false); showValid(s1rPortField, false);
        	showValid(s1IPField1, false); showValid(s1PortField1, false);
        	showValid(s1rIPField1, false); showValid(s1rPortField1, false);
        	showValid(s1IPField2, false); showValid(s1PortField2, false);
        	showValid(s1IPField3, false); showValid(s1PortField3, false);
        	showError(language[286], language[12]);
        }

        if (csdCheckBox.isSelected()) {
            if (!Validation.isPhone(csdField1.getText().trim(), anyCsdRadio.isSelected())) { showValid(csdField1, false); isValid = false; }
            if (!Validation.isPhone(csdField2.getText().trim(), true)) { showValid(csdField2, false); isValid = false; }
            if (!Validation.isPhone(csdField3.getText().trim(), true)) { showValid(csdField3, false); isValid = false; }
            if (!Validation.isPhone(csdField4.getText().trim(), true)) { showValid(csdField4, false); isValid = false; }
        }
        
        if (!alwaysRadio.isSelected() && !callRadio.isSelected()) {
        	boolean isPeriod = periodRadio.isSelected();
        	
        	// The period mode checks the from/to hour pair of slot 1 only. Otherwise each slot in
        	// use gets a from and a to hour/minute check.
        	if (isPeriod) {
        		if (!Validation.isTime(fromHourField1.getText().trim(), toHourField1.getText().trim(), isPeriod)) {
        			isValid = false; showValid(fromHourField1, false); showValid(toHourField1, false);
        		}
        	} else {
        		if (!Validation.isTime(fromHourField1.getText().trim(), fromMinuteField1.getText().trim(), isPeriod)) {
        			isValid = false; showValid(fromHourField1, false); showValid(fromMinuteField1, false);
        		}
        		if (!Validation.isTime(toHourField1.getText().trim(), toMinuteField1.getText().trim(), isPeriod)) {
        			isValid = false; showValid(toHourField1, false); showValid(toMinuteField1, false);
        		}
        		if (serv2Radio.isSelected() || serv3Radio.isSelected() || serv4Radio.isSelected()) {
	        		if (!Validation.isTime(fromHourField2.getText().trim(), fromMinuteField2.getText().trim(), isPeriod)) {
	        			isValid = false; showValid(fromHourField2, false); showValid(fromMinuteField2, false);
	        		}
	        		if (!Validation.isTime(toHourField2.getText().trim(), toMinuteField2.getText().trim(), isPeriod)) {
	        			isValid = false; showValid(toHourField2, false); showValid(toMinuteField2, false);
	        		}
        		}
        		if (serv3Radio.isSelected() || serv4Radio.isSelected()) {
	        		if (!Validation.isTime(fromHourField3.getText().trim(), fromMinuteField3.getText().trim(), isPeriod)) {
	        			isValid = false; showValid(fromHourField3, false); showValid(fromMinuteField3, false);
	        		}
	        		if (!Validation.isTime(toHourField3.getText().trim(), toMinuteField3.getText().trim(), isPeriod)) {
	        			isValid = false; showValid(toHourField3, false); showValid(toMinuteField3, false);
	        		}
        		}
        		if (serv4Radio.isSelected()) {
	        		if (!Validation.isTime(fromHourField4.getText().trim(), fromMinuteField4.getText().trim(), isPeriod)) {
	        			isValid = false; showValid(fromHourField4, false); showValid(fromMinuteField4, false);
	        		}
	        		if (!Validation.isTime(toHourField4.getText().trim(), toMinuteField4.getText().trim(), isPeriod)) {
	        			isValid = false; showValid(toHourField4, false); showValid(toMinuteField4, false);
	        		}
        		}
        	}
        }

        // Outside call mode all four phones receive true. In call mode the slot flags apply, with
        // phone 1 always passed false.
        if (!callRadio.isSelected()) {
            if (!Validation.isPhone(phoneField1.getText().trim(), true)) { showValid(phoneField1, false); isValid = false; }
            if (!Validation.isPhone(phoneField2.getText().trim(), true)) { showValid(phoneField2, false); isValid = false; }
            if (!Validation.isPhone(phoneField3.getText().trim(), true)) { showValid(phoneField3, false); isValid = false; }
            if (!Validation.isPhone(phoneField4.getText().trim(), true)) { showValid(phoneField4, false); isValid = false; }
        } else {
        	if (!Validation.isPhone(phoneField1.getText().trim(), false)) { showValid(phoneField1, false); isValid = false; }
        	if (!Validation.isPhone(phoneField2.getText().trim(), !isSlave2)) { showValid(phoneField2, false); isValid = false; }
        	if (!Validation.isPhone(phoneField3.getText().trim(), !isSlave3)) { showValid(phoneField3, false); isValid = false; }
        	if (!Validation.isPhone(phoneField4.getText().trim(), !isSlave4)) { showValid(phoneField4, false); isValid = false; }
        }
        
        // The distinct-phones check runs in every mode, after the per-field checks.
        if (!Validation.checkNotEquals(phoneField1.getText().trim(), phoneField2.getText().trim(), phoneField3.getText().trim(), phoneField4.getText().trim())) {
        	showError(language[156], language[12]);
        	isValid = false;
        }
        
        return isValid;
    }

	/**
	 * The result holds nine entries. Index 0 is the mode tag ("2", "4" or "2+1"), followed by four
	 * address/port pairs at 1-2, 3-4, 5-6 and 7-8.
	 */
	private String[] buildServerConfig() {
		String[] result = new String[9];
		
		if (!isAutoConfigMode()) {
			// Both reserve boxes ticked gives mode "2": primary 1, reserve 1, primary 2, reserve
			// 2.
			if (useR1Box.isSelected() && useR1Box1.isSelected()) {
        		result[0] = "2";
        		result[1] = s1IPField.getText(); result[2] = s1PortField.getText();
        		result[3] = s1rIPField.getText(); result[4] = s1rPortField.getText();
        		result[5] = s1IPField1.getText(); result[6] = s1PortField1.getText();
        		result[7] = s1rIPField1.getText(); result[8] = s1rPortField1.getText();
			} else if (!useR1Box.isSelected() && !useR1Box1.isSelected()) {
				result[0] = "4";
        		result[1] = s1IPField.getText(); result[2] = s1PortField.getText();
        		result[3] = s1IPField1.getText(); result[4] = s1PortField1.getText();
        		result[5] = s1IPField2.getText(); result[6] = s1PortField2.getText();
        		result[7] = s1IPField3.getText(); result[8] = s1PortField3.getText();				
			} else {
				// Exactly one reserve box is ticked. The pair that has a reserve goes first with
				// its reserve, followed by the other primary and then slot 3.
				result[0] = "2+1";
        		if (useR1Box.isSelected()) {
            		result[1] = s1IPField.getText(); result[2] = s1PortField.getText();
            		result[3] = s1rIPField.getText(); result[4] = s1rPortField.getText();
            		result[5] = s1IPField1.getText(); result[6] = s1PortField1.getText();
            		result[7] = s1IPField2.getText(); result[8] = s1PortField2.getText();					
        		} else {
            		result[1] = s1IPField1.getText(); result[2] = s1PortField1.getText();
            		result[3] = s1rIPField1.getText(); result[4] = s1rPortField1.getText();
            		result[5] = s1IPField.getText(); result[6] = s1PortField.getText();
            		result[7] = s1IPField2.getText(); result[8] = s1PortField2.getText();					
        		}
			}
		} else {
			// Auto mode always sends tag "4" with only the general server filled in. Entries 3 to
			// 8 are empty strings, not null.
			result[0] = "4";
			result[1] = genServIPField.getText(); result[2] = genServPortField.getText();
			result[3] = ""; result[4] = ""; result[5] = "";
			result[6] = ""; result[7] = ""; result[8] = "";
		}
		
		return result;
	}

		
    private String[] getPhoneNumbers() {
        String[] result = new String[4];

        result[0] = phoneField1.getText().trim();
        result[1] = phoneField2.getText().trim();
        result[2] = phoneField3.getText().trim();
        result[3] = phoneField4.getText().trim();
        
        for (int ii = 0; ii < 4; ii++) {
            // Numbers shorter than three characters after trimming are sent as empty. For example,
            // "12" becomes "" and "123" is kept.
            if (result[ii].length() < 3) result[ii] = "";
        }
        
        return result;
    }

    private String[] getCsdNumbers() {
        String[] result = new String[4];

        // This text is not trimmed, so padding counts toward the three-character minimum. For
        // example, " 1 " is kept as it is.
        result[0] = csdField1.getText();
        result[1] = csdField2.getText();
        result[2] = csdField3.getText();
        result[3] = csdField4.getText();
        
        for (int ii = 0; ii < 4; ii++) {
            if (result[ii].length() < 3) result[ii] = "";
        }
        
        return result;
    }

	
	/**
	 * All borders are reset to the valid style. Because the valid case never switches tabs,
	 * calling this leaves the current tab alone.
	 */
	private void markAllValid() {
		showValid(genServIPField, true); 
		showValid(genServPortField, true);
		showValid(operatorNameBox, true);
		showValid(simPhoneField, true);
		showValid(fromHourField1, true);
		showValid(toHourField1, true);
		showValid(newServicePassField, true);
		showValid(ipField, true);
		showValid(portField, true);
		showValid(refreshField, true);
		showValid(pinField3, true);
		showValid(serverPassField, true);
		
		showValid(operatorNameBox, true);
        showValid(databitsBox2, true);
        showValid(ipField, true);
        showValid(portField, true);
        showValid(otapField, true);        
        showValid(modbusDelayField, true);
		
		showValid(s1IPField, true); showValid(s1IPField1, true); showValid(s1IPField2, true);
		showValid(s1IPField3, true);
		showValid(s1rIPField, true); showValid(s1rPortField, true);
		showValid(s1rIPField1, true); showValid(s1rPortField1, true);
		showValid(s1PortField, true); showValid(s1PortField1, true); showValid(s1PortField2, true);
		showValid(s1PortField3, true);
		
		showValid(csdField1, true); showValid(csdField2, true); showValid(csdField3, true); showValid(csdField4, true);
		
		showValid(toHourField1, true); showValid(toMinuteField1, true);
		showValid(fromHourField1, true); showValid(fromMinuteField1, true);
		showValid(fromHourField2, true); showValid(fromMinuteField2, true);
		showValid(toHourField2, true); showValid(toMinuteField2, true);
		showValid(fromHourField3, true); showValid(fromMinuteField3, true);
		showValid(toHourField3, true); showValid(toMinuteField3, true);
		showValid(fromHourField4, true); showValid(fromMinuteField4, true);
		showValid(toHourField4, true); showValid(toMinuteField4, true);
		
		showValid(phoneField1, true); showValid(phoneField2, true); 
		showValid(phoneField3, true); showValid(phoneField4, true);
		
        showValid(callbackCheck, true);	
	}
}
