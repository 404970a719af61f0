package clientapp;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.HashMap;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.TableModelListener;

/**
 * Main settings window. Many fields are static, so every instance shares the same APN, command,
 * balance, password and random-box components, and the last window built owns them.
 */
public class MainWindow extends JFrame implements TableModelListener {
    /**
     * UI strings looked up by fixed index. The array has 401 slots, so valid indexes are 0 to 400;
     * an unset slot is null.
     */
    public static String[] language = new String[401];

    private Color disColor = new Color(0x99, 0x99, 0x99);	
    private Color enColor = new Color(0x58, 0x63, 0x69);
    private static Thread workerThread;
    
    private JLabel accTimeLabel;
    private JLabel accTimeLabel1;
    private JLabel accTimeLabel2;
    private JLabel accTimeLabel3;
    private static JTextField apnField;

    private JRadioButton alwaysRadio;
    private JRadioButton anyCsdRadio;
    private JComboBox baudrateBox2;
    private JRadioButton callRadio;
    private JCheckBox csdCheckBox;
    private JTextField csdField1;
    private JTextField csdField2;
    private JTextField csdField3;
    private JTextField csdField4;
    private JComboBox databitsBox2;
    private static JTextField commandField;
    private static JTextField commandTextField;
    private static JTextField balanceField;
    private static JTextField deviceInfoField;
    private static JTextField addressField;
    private static JCheckBox autoCheckBox;
    private static JCheckBox autoLoginBox;
    private static JLabel statusLabel2;
    private JRadioButton fixedCsdRadio;
    private JComboBox flowBox;
  
    private JTextField genServIPField;
    private JTextField genServPortField;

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

    private JTextField fromHourField1;
    private JTextField fromHourField2;
    private JTextField fromHourField3;
    private JTextField fromHourField4;
    private JTextField fromMinuteField1;
    private JTextField fromMinuteField2;
    private JTextField fromMinuteField3;
    private JTextField fromMinuteField4;

    private JRadioButton jRadioButton1;
    private JRadioButton jRadioButton2;
    

    private JTextField modbusDelayField;
    private JCheckBox modbusCheckBox;
  
    private JTextField modbusDelayField1;
    private JCheckBox modbusCheckBox1;
    
    private JComboBox operatorNameBox;
    private JTextField otapField;
    private JRadioButton periodRadio;
    private JTextField phoneField1;
    private JTextField phoneField2;
    private JTextField phoneField3;
    private JTextField phoneField4;
    private JTextField pinField3;
    public static JCheckBox randomBox;

    private JTextField s1IPField;
    private JTextField s2PortField;
    
    private JTextField s1IPField1;
    private JTextField s2PortField1;

    private JTextField s1IPField2;
    private JTextField s2PortField2;

    private JTextField s1IPField3;
    private JTextField s2PortField3;

    // резервные адреса первого и второго сервера
    private JTextField s1rIPField;
    private JTextField s1rPortField;
    private JTextField s1rIPField1;
    private JTextField s1rPortField1;

    private JRadioButton serv1Radio;
    private JRadioButton serv2Radio;

    private JRadioButton serv3Radio;
    private JRadioButton serv4Radio;
    public static JTextField serverPassField;

    private JRadioButton timetableRadio;
   
    private JTextField toHourField1;
    private JTextField toHourField2;
    private JTextField toHourField3;
    private JTextField toHourField4;
    private JTextField toMinuteField1;
    private JTextField toMinuteField2;
    private JTextField toMinuteField3;
    private JTextField toMinuteField4;

    private JCheckBox useR1Box;
    private JCheckBox useR1Box1;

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
                s2PortField.setText(options.get("port1"));

                s1rIPField.setText(options.get("ip2"));
                s1rPortField.setText(options.get("port2"));

                s1IPField1.setText(options.get("ip3"));
                s2PortField1.setText(options.get("port3"));

                s1rIPField1.setText(options.get("ip4"));
                s1rPortField1.setText(options.get("port4"));
                // A non-empty reserve address turns on the reserve check box before its fields are
                // updated.
                if(!options.get("ip2").isEmpty())
                {
                    useR1Box.setSelected(true);
                    updateServ1RelayFields(new ActionEvent("olo", 2, "olo"));
                    
                }
                if(!options.get("ip4").isEmpty())
                {
                    useR1Box1.setSelected(true);
                    updateServ2RelayFields(new ActionEvent("olo", 2, "olo"));
                   
                }
                //Если есть ip3, значит выбираем второй сервер
                if (!options.get("ip3").isEmpty()) {
                    serv2Radio.setSelected(true);
                    selectServiceTwo(new ActionEvent("olo", 2, "olo"));
                    
                } else {
                    serv1Radio.setSelected(true);
                    
                    selectServiceOne(new ActionEvent("olo", 2, "olo"));
                }
                break;
                
            case "2+1":
                s1IPField.setText(options.get("ip1"));
                s2PortField.setText(options.get("port1"));

                s1rIPField.setText(options.get("ip2"));
                s1rPortField.setText(options.get("port2"));

                s1IPField1.setText(options.get("ip3"));
                s2PortField1.setText(options.get("port3"));

                s1IPField2.setText(options.get("ip4"));
                s2PortField2.setText(options.get("port4"));
                // The highest non-empty address picks the radio. If ip3 and ip4 are both empty,
                // this code selects no server radio.
                if (!options.get("ip4").isEmpty()) {
                    serv3Radio.setSelected(true);
                    selectServiceThree(new ActionEvent("olo", 2, "olo"));
                } else if (!options.get("ip3").isEmpty()) {
                    serv2Radio.setSelected(true);
                    selectServiceTwo(new ActionEvent("olo", 2, "olo"));
                }
                
                
                if(!options.get("ip2").isEmpty())
                {
                    useR1Box.setSelected(true);
                    updateServ1RelayFields(new ActionEvent("olo", 2, "olo"));
                }
                break;
            case "4":
               
                s1IPField.setText(options.get("ip1"));
                s2PortField.setText(options.get("port1"));

                s1IPField1.setText(options.get("ip2"));
                s2PortField1.setText(options.get("port2"));

                s1IPField2.setText(options.get("ip3"));
                s2PortField2.setText(options.get("port3"));

                s1IPField3.setText(options.get("ip4"));
                s2PortField3.setText(options.get("port4"));
                // Picks the highest-numbered filled server. If all four addresses are empty, no
                // radio is selected.
                if (!options.get("ip4").isEmpty()) {
                    serv4Radio.setSelected(true);
                    onServ4Selected(new ActionEvent("olo", 2, "olo"));
                } else if (!options.get("ip3").isEmpty()) {
                    serv3Radio.setSelected(true);
                    selectServiceThree(new ActionEvent("olo", 2, "olo"));
                } else if (!options.get("ip2").isEmpty()) {
                    serv2Radio.setSelected(true);
                    selectServiceTwo(new ActionEvent("olo", 2, "olo"));
                } else if (!options.get("ip1").isEmpty()) {
                    serv1Radio.setSelected(true);
                    selectServiceOne(new ActionEvent("olo", 2, "olo"));
                }
                
                break;
        }

        //настраиваем время работы
        //period mode to enable
        if (!options.get("period").isEmpty()) {
            //select PERIOD
            periodRadio.setSelected(true);
            onModeAltSelected(new ActionEvent("olo", 2, "olo"));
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
                onModeOtherSelected(new ActionEvent("olo", 2, "olo"));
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
          
        jLabel14.setFont(new Font("Arial", 2, 13)); 
       // The width comes from the preferred size at this moment plus 30 px, so it is measured with
       // the new font but before the text changes.
       jLabel14.setSize(new Dimension(jLabel14.getPreferredSize().width+30,jLabel14.getPreferredSize().height));
     
            jLabel14.setText(language[148]);
            toMinuteField1.setVisible(false);
            
            
          
        jLabel16.setFont(new Font("Arial", 2, 13)); 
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
            jLabel14.setFont(new Font("Arial", 1, 13)); 
       // Shrinks by 30 px from the preferred size at this moment. That size is measured with the
       // bold font while the label still shows its previous text.
       jLabel14.setSize(new Dimension(jLabel14.getPreferredSize().width-30,jLabel14.getPreferredSize().height));
     
            jLabel14.setText(":");
            toHourField1.setText("");
            toMinuteField1.setVisible(true);
            jLabel16.setFont(new Font("Arial", 1, 13)); 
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
    
}
