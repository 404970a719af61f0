package clientapp;

import gnu.io.CommPortIdentifier;
import gui.ExtensionFileFilter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.ColorUIResource;
import ui.RoundBorder;

public class MainWindow extends JFrame implements TableModelListener 
{
	
    public static InetAddress IP = null;
    public static Integer PORT = 3000;
    
    ////////////////////////////////конфигурация программы////////////////////////////////////////////////////////////
    public static int seconds = 0; // таймаут ожидания ответов устройства
    public static String [] language = new String [401];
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
	
	public static ImageIcon left = new ImageIcon("pic\\left.png");
	public static ImageIcon right = new ImageIcon("pic\\right.png");

	private static Thread workerThread;
	
	private HashMap<String, String[]> atmSms;
	
	static int [] devHeaderWidth = {100,214,30,122,24,23, 122,39,28,29,13,80,80,68,45,40,20,35,21};
    public static JComboBox comBox;
    private static JTextField commandTextField;
    private static JCheckBox autoCheckBox;

    public static JTable devicesTable;
    public static JTable newDevsTable;
    
    private static JPanel contentPanel;

    /**
     * Create the frame.
     */
	 public MainWindow() 
	 {
		 
		 try {
			logo = ImageIO.read(new File("pic\\logo.png"));
		 }	
		 catch (IOException e) {
			e.printStackTrace();
		 }
		 
		 try	{
			logo2 = ImageIO.read(new File("pic\\fileIcon.png"));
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
				String filename = Writables.getAppDir()+"lang\\" + "selected" + ".ini";
				
				FileInputStream fis = new FileInputStream(filename);
				InputStreamReader isr = new InputStreamReader(fis,"UTF-8");
				
		        BufferedReader br = new BufferedReader(isr);
		        // Reads the first line of the file as the language name. If the file is missing or
		        // empty, selectedLang stays null and "русский" is used below.
		        selectedLang = br.readLine();
		 } 
		 catch (IOException exc){}
		 		
		//загрузка параметров соединения
		try 
		{
			// params holds the host, then the port, then the reply timeout in seconds. If null,
			// the defaults above are kept.
			String [] params = ParseFiles.getClientSettings();
			if (params != null)
			{
				IP = InetAddress.getByName(params[0]);
				PORT = Integer.parseInt(params[1]);
				seconds = Integer.parseInt(params[2]);
				HostConnection.setResponseWait(seconds);
			}		
		} 
	 	catch (UnknownHostException ee) {}
		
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
					arrPic.set(0, new ImageIcon("pic\\"+arrLang.get(0)+".png"));
				}
				else 
				{
					arrLang.add(res[i].split(".ini")[0]);
					arrPic.add(new ImageIcon("pic\\" + arrLang.get(arrLang.size()-1) + ".png"));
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
		 	
		 		// comBox is created in initComponents, so its model can only be set after that
		 		// call.
		 		comBox.setModel(new DefaultComboBoxModel(coms));
			 	
			 	tc65Filter = new ExtensionFileFilter("tc65",new String[] {"tc65"});
			 	atm2Filter = new ExtensionFileFilter("atm2",new String[] {"atm2"});
			 	firmFilter = new ExtensionFileFilter("bin", new String[] {"bin"});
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
					devicesTable.getColumnModel().getColumn(ind[i]).setMinWidth(devHeaderWidth[ind[i]]);
					
					devicesTable.getColumnModel().getColumn(ind[i]).setMaxWidth(devHeaderWidth[ind[i]]);
					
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
}
