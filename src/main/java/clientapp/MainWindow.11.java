package clientapp;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.text.DateFormat;
import java.util.Date;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelListener;

import org.jdesktop.swingx.JXDatePicker;
import ui.InputDialog;
import ui.InvalidBorder;
import ui.RoundBorder;

/**
 * The main window. Many widgets are static so the static show* helpers can reach them. Those
 * helpers assume the fields are already built and will throw NullPointerException if they are not.
 */
public class MainWindow extends javax.swing.JFrame implements TableModelListener {
   
    /**
     * These are UI strings indexed by number (for example 12, 100, 156 and 294), so any index used
     * must stay below 401.
     */
    public static String[] language = new String[401];
    /**
     * Timestamps use the default locale's date-time format.
     */
    public static DateFormat dtf = DateFormat.getDateTimeInstance();
    private static JTextField apnField;
    private JRadioButton alwaysRadio;
    private JRadioButton anyCsdRadio;
    private JRadioButton callRadio;
    private JCheckBox callbackCheck;
    private static JLabel statusLabel;
    public static JDialog confirmDialog;
    private JCheckBox csdCheckBox;
    private JTextField csdField1;
    private JTextField csdField2;
    private JTextField csdField3;
    private JTextField csdField4;
    private JComboBox databitsBox2;
    private static JCheckBox autoCheckBox;
    public static JTable devicesTable;
    private static JLabel statusLabel2;
    public static JDialog errorDialog;
    private JXDatePicker firstDateField;
    public static JButton formReportButton;
    public static JButton formReportButton1;
    private JTextField fromHourField1, fromHourField2, fromHourField3, fromHourField4;
    private JTextField fromMinuteField1, fromMinuteField2, fromMinuteField3, fromMinuteField4;
    private JTextField genServIPField;
    private JTextField genServPortField;
    public static JDialog inputDialog;
    private JTextField ipField;
    private static JScrollPane devicesScrollPane;
    private static JDialog licenseDialog;
    private static JTextPane licenseText;
    public static JDialog messageDialog;
    private static JLabel messageLabel;
    private JTextField modbusDelayField;
    private JTextField newServicePassField;
    public static JLabel noConnLabel;
    private static JCheckBox optionCheckBox;
    private JComboBox operatorNameBox;
    private JTextField otapField;
    private JRadioButton periodRadio;
    private JTextField phoneField1;
    private JTextField phoneField2;
    private JTextField phoneField3;
    private JTextField phoneField4;
    private JTextField pinField3;
    private JTextField portField;
    private JTextField refreshField;
    private JTextField s1IPField;
    private JTextField s1IPField1;
    private JTextField s1IPField2;
    private JTextField s1IPField3;
    private JTextField s1rIPField;
    private JTextField s1rIPField1;
    private JTextField s1rPortField;
    private JTextField s1rPortField1;
    private JTextField s2PortField;
    private JTextField s2PortField1;
    private JTextField s2PortField2;
    private JTextField s2PortField3;
    private JXDatePicker secondDateField;
    private JRadioButton serv2Radio, serv3Radio, serv4Radio;
    private static JPanel mainPanel;
    public static JTextField serverPassField;
    private JTextField simPhoneField;
    private static JFrame mainFrame;
    private static JPanel contentPanel;
    public static JLabel sqlNoConnLabel;
    private JTextField toHourField1, toHourField2, toHourField3, toHourField4;
    private JTextField toMinuteField1, toMinuteField2, toMinuteField3, toMinuteField4;
    private JCheckBox useR1Box;
    private JCheckBox useR1Box1;
    public static JLabel validDataLabel;
    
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
    	
    	if (!Validation.isPort(s2PortField.getText().trim(), false)) { isValid = false; showValid(s2PortField, false); }
    	if (!Validation.isPort(s2PortField1.getText().trim(), !isSlave2)) { isValid = false; showValid(s2PortField1, false); }
    	if (!Validation.isPort(s2PortField2.getText().trim(), !isSlave3)) { isValid = false; showValid(s2PortField2, false); }
    	if (!Validation.isPort(s2PortField3.getText().trim(), !isSlave4)) { isValid = false; showValid(s2PortField3, false); }
    	
        // The overlap check gets the raw, untrimmed text, unlike the single-field checks above. On
        // overlap, all twelve address and port fields are marked, whichever ones collide.
        if (Validation.hostsCross(s1IPField.getText(), s2PortField.getText(), s1rIPField.getText(), s1rPortField.getText(), 
        		s1IPField1.getText(), s2PortField1.getText(), s1rIPField1.getText(), s1rPortField1.getText(),
        		s1IPField2.getText(), s2PortField2.getText(), 
        		s1IPField3.getText(), s2PortField3.getText())) {
        	isValid = false;
        	showValid(s1IPField, false); showValid(s2PortField, false);
        	showValid(s1rIPField, false); showValid(s1rPortField, false);
        	showValid(s1IPField1, false); showValid(s2PortField1, false);
        	showValid(s1rIPField1, false); showValid(s1rPortField1, false);
        	showValid(s1IPField2, false); showValid(s2PortField2, false);
        	showValid(s1IPField3, false); showValid(s2PortField3, false);
        	showError(language[294], language[12]);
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
        		result[1] = s1IPField.getText(); result[2] = s2PortField.getText();
        		result[3] = s1rIPField.getText(); result[4] = s1rPortField.getText();
        		result[5] = s1IPField1.getText(); result[6] = s2PortField1.getText();
        		result[7] = s1rIPField1.getText(); result[8] = s1rPortField1.getText();
			} else if (!useR1Box.isSelected() && !useR1Box1.isSelected()) {
				result[0] = "4";
        		result[1] = s1IPField.getText(); result[2] = s2PortField.getText();
        		result[3] = s1IPField1.getText(); result[4] = s2PortField1.getText();
        		result[5] = s1IPField2.getText(); result[6] = s2PortField2.getText();
        		result[7] = s1IPField3.getText(); result[8] = s2PortField3.getText();				
			} else {
				// Exactly one reserve box is ticked. The pair that has a reserve goes first with
				// its reserve, followed by the other primary and then slot 3.
				result[0] = "2+1";
        		if (useR1Box.isSelected()) {
            		result[1] = s1IPField.getText(); result[2] = s2PortField.getText();
            		result[3] = s1rIPField.getText(); result[4] = s1rPortField.getText();
            		result[5] = s1IPField1.getText(); result[6] = s2PortField1.getText();
            		result[7] = s1IPField2.getText(); result[8] = s2PortField2.getText();					
        		} else {
            		result[1] = s1IPField1.getText(); result[2] = s2PortField1.getText();
            		result[3] = s1rIPField1.getText(); result[4] = s1rPortField1.getText();
            		result[5] = s1IPField.getText(); result[6] = s2PortField.getText();
            		result[7] = s1IPField2.getText(); result[8] = s2PortField2.getText();					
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
		showValid(s2PortField, true); showValid(s2PortField1, true); showValid(s2PortField2, true);
		showValid(s2PortField3, true);
		
		showValid(csdField1, true); showValid(csdField2, true); showValid(csdField3, true); showValid(csdField4, true);
		
		showValid(fromHourField1, true); showValid(toHourField1, true);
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
