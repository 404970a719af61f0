package clientapp;
import gui.ChangeDialog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.InputMethodEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.Date;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.event.TableModelListener;
import javax.swing.filechooser.FileFilter;

import jxl.write.WriteException;

import org.jdesktop.swingx.JXDatePicker;

import reports.RemoteReportEntry;
import reports.WriteExcel;
import reports.WriteXML;

import ui.BareBonesBrowserLaunch;
import ui.ConfirmDialog;
import ui.InputDialog;

public class MainWindow extends JFrame implements TableModelListener {
	//translation strings
	public static String[] language = new String[401];
	
	String[] operators=null;
	private InstConfThread instConf = null;
	FileFilter tc65Filter;
	FileFilter atm2Filter;
	/**
	 * This shared date format, in the default locale, is used both in report file names and in the
	 * same-day check.
	 */
	static DateFormat df = DateFormat.getDateInstance();
	private static Thread workerThread;
	private JFileChooser WHEREFILECHOOSER;
	private static JTextField apnField;
	private JRadioButton allConnectionsRadio;
	private JRadioButton alwaysRadio;
	private JRadioButton anyCsdRadio;
	private JTextField balNumberField;
	private JRadioButton callsRadio;
	private JCheckBox changeServicePassBox;
	public static JComboBox comBox;
	private JComboBox commandTypeCombo;
	private static JLabel statusLabel;
	public static JDialog confirmDialog;
	private JRadioButton connectionsRadio;
	private JCheckBox csdCheckBox;
	private JTextField csdField1;
	private JTextField csdField2;
	private JTextField csdField3;
	private JTextField csdField4;
	private static JTextField commandField;
	private static JTextField commandTextField;
	private static JTextField balanceField;
	private static JTextField deviceInfoField;
	private static JTextField addressField;
	private static JCheckBox autoCheckBox;
	private static JCheckBox autoLoginBox;
	public static JTable devicesTable;
	
	public static JRadioButton enterRadio;
	private static JLabel statusLabel2;
	public static JDialog errorDialog;
	private JRadioButton firmRadio;
	private JXDatePicker firstDateField;
	private JXDatePicker firstDateField1;
	private JRadioButton fixedCsdRadio;
	private JTextField genServIPField;
	public static JDialog inputDialog;
	public static JPasswordField inputField;
	public static JDialog instantDialog;
	public static JTabbedPane jTabbedPane1;
	private static JTextPane licenseText;
	public static JDialog messageDialog;
	private JCheckBox modbusCheckBox1;
	private JRadioButton newDevsRadio;
	private JTextField newServicePassField;
	private JLabel newServicePassLabel;
	public static JRadioButton notEnterRadio;
	public static JPanel notSavedPanel;
	private JTextField opApnField;
	private JTextField opLoginField;
	private JTextField opNameField;
	private JTextField opPassField;
	private JFileChooser openConfFCh;
	private JDialog operCreateDialog;
	private JComboBox operatorNameBox;
	public static JCheckBox remBox;
	public static JTable remoteReportTable;
	private JTextField s1IPField;
	private JXDatePicker secondDateField;
	private JXDatePicker secondDateField1;
	public static JTextField selImei;
	private JRadioButton serv1Radio;
	private JRadioButton serv2Radio;
	private JRadioButton serv3Radio;
	private JTextField servicePassField;
	private JRadioButton setRadio;
	private JPanel singleServPanel;
	private JPanel singleServPanel1;
	private JPanel singleServPanel2;
	private JPanel singleServPanel3;
	private JDialog smsATMDialog;
	private JRadioButton smsRadio;
	private static JPanel contentPanel;
	private JRadioButton timetableRadio;
	public static JLabel unsavedLabel;
	private JCheckBox useR1Box;
	private JCheckBox useR1Box1;
	public static JComboBox virtComBox;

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
		// Only the first configuration line is passed to the thread, and an empty field gives an
		// empty password.
		instConf = new InstConfThread(sPass, configLines[0]);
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
			imeis[i] = devicesTable.getModel().getValueAt(selectedRows[i], 0).toString();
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
			WHEREFILECHOOSER.setSelectedFile(new File("Reports/"+filename+" "+df.format(firstDateField.getDate())+" - "+df.format(secondDateField.getDate())+".xls"));
		else
			WHEREFILECHOOSER.setSelectedFile(new File("Reports/"+filename+" "+df.format(firstDateField.getDate())+".xls"));
		
		if(WHEREFILECHOOSER.showDialog(MainWindow.this, MainWindow.language[90])==JFileChooser.APPROVE_OPTION) {
			File targetFile = WHEREFILECHOOSER.getSelectedFile();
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
		WHEREFILECHOOSER.setSelectedFile(new File("Reports/"+filename+" "+df.format(firstDateField.getDate())+" - "+df.format(secondDateField.getDate())+".xml"));
		if(WHEREFILECHOOSER.showDialog(MainWindow.this, MainWindow.language[90])==JFileChooser.APPROVE_OPTION) {
			File targetFile = WHEREFILECHOOSER.getSelectedFile();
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
		isAtm3 = (Boolean) (devicesTable.getModel().getValueAt(selectedDevicesRows[0], 15).equals(language[189]));
		devicesImei[0] = devicesTable.getModel().getValueAt(selectedDevicesRows[0], 0).toString();
		if(selectedDevicesRows.length>0) {
			for(int i = 1; i<selectedDevicesRows.length; i++) {
				devicesImei[i] = devicesTable.getModel().getValueAt(selectedDevicesRows[i], 0).toString();
				// The parenthesised equals gives whether this row is not of the language[189]
				// type, and that equals isAtm3 exactly when this row's type differs from the first
				// row's. All selected devices must be of one type, because a single file and
				// filter serve the whole batch.
				if(!(devicesTable.getModel().getValueAt(selectedDevicesRows[i], 15).equals(language[189]))==isAtm3) {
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
						// Devices without a stored password are dropped from the batch. For
						// example, 5 selected with 2 missing leaves 3 IMEIs.
						String[] onlyInstallable = new String[devicesImei.length - nullsQty];
						int pos = 0;
						for(int z=0; z<devicesImei.length; z++) {
							if(servPasses[z] != null) {
								onlyInstallable[pos] = devicesImei[z];
								pos++;
							}
						}
						devicesImei = onlyInstallable;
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
	
	private void openMainSiteA(MouseEvent evt) {
		BareBonesBrowserLaunch.openURL("http://www.main-site.example/");
	}
	
	private void openSecondSiteA(MouseEvent evt) {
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
	
	private void openMainSiteB(MouseEvent evt) {
		BareBonesBrowserLaunch.openURL("http://www.main-site.example/");
	}
	private void openSecondSiteB(MouseEvent evt) {
		BareBonesBrowserLaunch.openURL("http://www.second-site.example/");
	}
	
	private void openMainSiteC(MouseEvent evt) {
		BareBonesBrowserLaunch.openURL("http://www.main-site.example/");
	}
	private void openSecondSiteC(MouseEvent evt) {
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
		String provider = balNumberField.getText().trim();
		String apn = opApnField.getText().trim();
		String login = opLoginField.getText().trim();
		String password = opPassField.getText().trim();
		boolean validData = true;
		// All marks are reset first, so fields fixed since the last try no longer show as invalid.
		// Every check runs, so each bad field is marked at once.
		showValid(balNumberField, true);
		showValid(opNameField, true);
		showValid(opApnField, true);
		if(!Validation.isBalance(provider, false)) {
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
			ParseFiles.rememberOperator(name, provider, apn, login, password);
			operCreateDialog.setVisible(false);
			// The operator list is reloaded and the combo model rebuilt, so the new operator
			// appears straight away.
			loadOperators();
			operatorNameBox.setModel(new DefaultComboBoxModel<String>(this.operators));
		}
	}
	
	private void openMainSiteD(MouseEvent evt) {
		BareBonesBrowserLaunch.openURL("http://www.main-site.example/");
	}
	private void openSecondSiteD(MouseEvent evt) {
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
		// The cached port pairs are dropped, and both port boxes stay disabled while the free
		// ports are requested again.
		ChangeDialog.comPairs = null;
		comBox.setEnabled(false);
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

	private void selectServiceOne(ActionEvent event) {
		updateGenServFields();
		if(serv1Radio.isSelected()) {
			// The number of visible server panels matches the chosen service count.
			singleServPanel.setVisible(true);
			singleServPanel1.setVisible(false);
			singleServPanel2.setVisible(false);
			singleServPanel3.setVisible(false);
			useR1Box.setEnabled(true);
			alwaysRadio.setEnabled(true);
			clearServerFields(true, true, true);
		}
	}
	
	private void selectServiceTwo(ActionEvent event) {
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
	
	private void selectServiceThree(ActionEvent event) {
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
			// With three servers the second relay option is turned off and deselected. The
			// dependent fields are then refreshed to match.
			useR1Box1.setEnabled(false);
			useR1Box1.setSelected(false);
			updateServ2RelayFields(event);
			useR1Box.setEnabled(true);
			clearServerFields(false, false, true);
		}
	}
	
}
