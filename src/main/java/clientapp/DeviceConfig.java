/*
 * Talks to a modem over serial ports through the gnu.io API to read its IMEI, change its password,
 * write its configuration and read it back. Each public method first tries the port picked in
 * MainWindow.comBox or remembered in selectedPort, then scans the serial ports. Each per-port
 * helper opens the port at 115200 baud, 8 data bits, 1 stop bit, no parity, sends the probe, waits
 * 600 ms and needs "IAMMODEM!" in the reply; the guarded ones then send the password and need
 * "OK". The static fields selectedPort, wrongpass and noFileFlag carry results from helper to
 * caller and are shared by every call.
 */
package clientapp;

import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.UnsupportedCommOperationException;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;

import javax.swing.SwingUtilities;

public class DeviceConfig {
	/**
	 * First thing written to every port; a device counts only if its reply contains "IAMMODEM!".
	 */
	static String modemProbe="AREYOUMODEM?\r";
	/**
	 * Port of the last successful exchange; null makes the public methods go straight to scanning.
	 */
	static String selectedPort=null;
	/**
	 * Set when the "getconfig" reply contains "no file"; getConfiguration then treats the port as
	 * a found device even though it returns null.
	 */
	public static boolean noFileFlag=false;
	/**
	 * Named positions 0 to 48 of the configuration fields.
	 */
	public static final int VERSION =0,PARAMS_NUMBER=1,APN1=2,USERNAME1=3,PASSWORD1=4, IP1=5, 
			 PORT1=6, BAUDRATE=7, DATABITS=8, STOPBITS=9, PARITY=10, PIN1=11, STARTTIME1=12,
			 STOPTIME1=13, OTAP=14, APN2=15, USERNAME2=16, PASSWORD2=17, PIN2=18, PERIOD1=19,
			 DURATION1=20, IP2=21, PORT2=22, STARTTIME2=23, STOPTIME2=24, IP3=25, PORT3=26,
			 STARTTIME3=27, STOPTIME3=28, STARTTIME4=29, STOPTIME4=30, CONFIGURATION=31, 
			 IP4=32, PORT4=33, MODBUS=34,USERMODBUSDELAY=35,PHONE1=36,PHONE2=37,PHONE3=38,PHONE4=39,
			 BALANCE1=40,BALANCE2=41,CSD1=42,CSD2=43,CSD3=44,CSD4=45,FLOW=46,PASS=47,IPTYPE=48;
	/**
	 * Set when a device answers the password without "OK"; it stops the port scan and keeps the
	 * error dialog from showing twice.
	 */
	public static boolean wrongpass=false;
	/**
	 * Returns null when nothing arrives within 600 ms or the reply lacks "IAMMODEM!", and
	 * otherwise the 15 bytes read after "getimei". No password is sent on this path.
	 */
	private static String readImeiFromPort(String portName) throws NoSuchPortException, PortInUseException, IOException, UnsupportedCommOperationException, InterruptedException{
		SerialPort port=null;
		String result="";
		CommPortIdentifier identifier=CommPortIdentifier.getPortIdentifier(portName);
		try{
			port=(SerialPort) identifier.open("Main",2000);
			port.setSerialPortParams(115200, SerialPort.DATABITS_8, SerialPort.STOPBITS_1,SerialPort.PARITY_NONE);
			OutputStream out=port.getOutputStream();
			InputStream in=port.getInputStream();
			out.write(modemProbe.getBytes());
			out.flush();
			Thread.sleep(600);
			if(in.available()<=0){
				port.close();
				return null;
			}
			byte[] temp=new byte[in.available()];
			in.read(temp);
			String response=new String(temp);
			if(response.indexOf("IAMMODEM!")<0){
				port.close();
				return null;
			}
			out.write("getimei\r".getBytes());
			// wait until the amount of buffered input stops growing
			int lastAvailable=0;
			// For example, buffered counts of 12, 20 and 20 end the loop on the third check. It
			// also ends at once if nothing has arrived after the first 200 ms, because
			// lastAvailable starts at 0.
			while(true){
				Thread.sleep(200);
				if((lastAvailable-in.available())==0)break;
				lastAvailable=in.available();
			}
			temp=new byte[15];
			// readFully blocks until all 15 bytes are in; if the stream ends first it throws
			// EOFException, an IOException, which getImei catches.
			new DataInputStream(in).readFully(temp);
			result=new String(temp);
			port.close();
			return result;
		}
		finally{
			if(port!=null)port.close();
		}
	}
	/**
	 * Returns the first IMEI found, or null if no port answers. A port that throws is treated as
	 * silent, and the remembered port is then forgotten.
	 */
	public static String getImei() throws InterruptedException{
		String result=null;
		wrongpass=false;
		// Index 0 of the combo box means no port is chosen, so the previously remembered
		// selectedPort is kept.
		if(MainWindow.comBox.getSelectedIndex()!=0)
			selectedPort=MainWindow.comBox.getSelectedItem().toString();
		try{
			if(selectedPort!=null)
				result=readImeiFromPort(selectedPort);
		}
		catch(NoSuchPortException | PortInUseException | IOException | UnsupportedCommOperationException e){
			result=null;
			selectedPort=null;
		}
		if(result!=null)return result;
		else if(wrongpass)return null;
		Enumeration ports=CommPortIdentifier.getPortIdentifiers();
		CommPortIdentifier identifier;
		while(ports.hasMoreElements()){
			identifier=(CommPortIdentifier)ports.nextElement();
			if(identifier.getPortType()==CommPortIdentifier.PORT_SERIAL){
   				// Only serial ports whose name, after the first three characters, is a number up
   				// to 15 are tried; for example "COM7" gives 7. Other names are skipped.
   				if(identifier.getName().matches(".{3}\\d+")&&Integer.parseInt(identifier.getName().substring(3, identifier.getName().length()))<=15){
   					try{
   						result=readImeiFromPort(identifier.getName());
   					}
   				catch(NoSuchPortException | PortInUseException | IOException | UnsupportedCommOperationException e){
   					result=null;
   				}
	   				// The combo box is changed through invokeLater because Swing components belong
	   				// to the event thread; the Runnable reads selectedPort when it runs.
	   				if(result!=null){
	   					selectedPort=identifier.getName();
	   					try {
							SwingUtilities.invokeLater(new Runnable(){
								public void run(){
									MainWindow.comBox.setSelectedItem(selectedPort);
								}
							});
						} catch (Exception e) {}
	   					return result;
	   				}
	   			}
			}
		}
		return result;
	}
	/**
	 * Three outcomes: null when the port stays silent, false for a non-device or a rejected
	 * password, and true once the change command has been written. No reply to the change itself
	 * is read.
	 */
	private static Boolean setPassViaPort(String pass, String newPass,String portName) throws NoSuchPortException, PortInUseException, IOException, UnsupportedCommOperationException, InterruptedException{
		SerialPort port;
		// An empty password is replaced by the fixed default the device expects.
		if(pass.isEmpty())pass="5492";
		CommPortIdentifier identifier=CommPortIdentifier.getPortIdentifier(portName);
		port=(SerialPort) identifier.open("Main",2000);
		try{
			port.setSerialPortParams(115200, SerialPort.DATABITS_8, SerialPort.STOPBITS_1,SerialPort.PARITY_NONE);
			OutputStream out=port.getOutputStream();
			InputStream in=port.getInputStream();
			out.write(modemProbe.getBytes());
			out.flush();
			Thread.sleep(600);
			if(in.available()<1){
				port.close();
				return null;
			}
			byte[] temp=new byte[in.available()];
			in.read(temp);
			String response=new String(temp);
			if(response.indexOf("IAMMODEM!")<0){
				port.close();
				return false;
			}
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {}
			out.write((pass+'\r').getBytes());
			try {
				Thread.sleep(600);
			} catch (InterruptedException e) {}
			temp=new byte[in.available()];
			in.read(temp);
			response=new String(temp);
			if(response.indexOf("OK")>=0){
				wrongpass=false;
				// Command and new password go out in one write, each ended by a carriage return.
				out.write(("changepass\r"+newPass+"\r").getBytes());
				port.close();
				return true;
			}
			else {
				// The dialog appears only on the first rejection, since setPass resets wrongpass
				// before each attempt.
				if(!wrongpass)
					MainWindow.showError(MainWindow.language[185], MainWindow.language[12]);
				wrongpass=true;
			}
			port.close();
			return false;
		}
		finally{
			port.close();
		}
	}
	/**
	 * Only a null result moves on to the next port. A false result is non-null, so the scan stops
	 * at the first port that answered, even with a non-device reply or a rejected password.
	 */
	public static Boolean setPass(String pass, String newPass) throws InterruptedException{
		Boolean result=null;
		wrongpass=false;
		if(MainWindow.comBox.getSelectedIndex()!=0)
			selectedPort=MainWindow.comBox.getSelectedItem().toString();
		try{
			if(selectedPort!=null)
				result=setPassViaPort(pass, newPass,selectedPort);
		}
		catch(NoSuchPortException | PortInUseException | IOException | UnsupportedCommOperationException e){
			result=null;
			selectedPort=null;
		}
		if(result!=null)return result;
		else if(wrongpass)return null;
		Enumeration ports=CommPortIdentifier.getPortIdentifiers();
		CommPortIdentifier identifier;
		while(ports.hasMoreElements()){
			identifier=(CommPortIdentifier)ports.nextElement();
			if(identifier.getPortType()==CommPortIdentifier.PORT_SERIAL){
   				if(identifier.getName().matches(".{3}\\d+")&&Integer.parseInt(identifier.getName().substring(3, identifier.getName().length()))<=15){
   					try{
   						result=setPassViaPort(pass, newPass, identifier.getName());
   					}
   				catch(NoSuchPortException | PortInUseException | IOException | UnsupportedCommOperationException e){
   					result=null;
   				}
	   				if(result!=null){
	   					selectedPort=identifier.getName();
	   					try {
							SwingUtilities.invokeLater(new Runnable(){
								public void run(){
									MainWindow.comBox.setSelectedItem(selectedPort);
								}
							});
						} catch (Exception e) {}
	   					return result;
	   				}
	   			}
			}
		}
		return result;
	}
	private static boolean setConfigViaPort(String pass,String portName,String... config) throws NoSuchPortException, PortInUseException, IOException, UnsupportedCommOperationException, InterruptedException{
		SerialPort port=null;
		if(pass.isEmpty())pass="5492";
		CommPortIdentifier identifier=CommPortIdentifier.getPortIdentifier(portName);
		OutputStream out;
		InputStream in;
		String configuration="";
		// Each value is followed by "%%%", so {"a","b"} becomes "a%%%b%%%", trailing separator
		// included.
		for(int i=0;i<config.length;i++)
			configuration+=config[i]+"%%%";
		try{
	   		// A port that is not serial gives false without being opened.
	   		if(identifier.getPortType()==CommPortIdentifier.PORT_SERIAL){
				port=(SerialPort) identifier.open("Main",2000);
				port.setSerialPortParams(115200, SerialPort.DATABITS_8, SerialPort.STOPBITS_1,SerialPort.PARITY_NONE);
				port.setFlowControlMode(SerialPort.FLOWCONTROL_NONE);
				out=port.getOutputStream();
				in=port.getInputStream();
				out.write(modemProbe.getBytes());
				out.flush();
				Thread.sleep(600);
				// With nothing received, the array is empty and the reply is "", so the probe
				// check below fails and false is returned.
				byte[] temp=new byte[in.available()];
				in.read(temp);
				String response=new String(temp);
				if(response.indexOf("IAMMODEM!")<0){
					port.close();
					selectedPort=null;
					return false;
				}
				out.write((pass+'\r').getBytes());
				try {
					Thread.sleep(600);
				} catch (InterruptedException e) {}
   				temp=new byte[in.available()];
   				in.read(temp);
   				response=new String(temp);
   				if(response.indexOf("OK")<0){
   					if(!wrongpass)MainWindow.showError(MainWindow.language[185], MainWindow.language[12]); 
   						wrongpass=true;
   				}
   				else{
   					wrongpass=false;
   					// The whole configuration follows the command in one write, and the port
   					// closes without waiting for an answer.
   					out.write(("setconfig\r"+configuration).getBytes());
   					port.close();
   					return true;
   				}
			}
	   		// Both a rejected password and a non-serial port end here, clearing the remembered
	   		// port.
	   		selectedPort=null;
	   		return false;
	   	}
		finally{
    		if(port!=null)port.close();
    	}
	}
	public static boolean setConfiguration(String pass,String config) throws InterruptedException{
		// String.split drops trailing empty fields, so "a%%%b%%%" and "a%%%b" both become
		// {"a","b"}.
		return setConfiguration(pass, config.split("%%%"));
	}
	/**
	 * Returns true at the first port that accepts the configuration. A rejected password on the
	 * remembered port returns false without scanning.
	 */
	public static boolean setConfiguration(String pass,String... config) throws InterruptedException{
		boolean result=false;
		wrongpass=false;
		if(MainWindow.comBox.getSelectedIndex()!=0)
			selectedPort=MainWindow.comBox.getSelectedItem().toString();
		if(selectedPort!=null){
			try{
				result=setConfigViaPort(pass, selectedPort,config);	
				if(result)return true;
			}
			catch(NoSuchPortException | PortInUseException | IOException | UnsupportedCommOperationException e){
				result=false;
				selectedPort=null;
			}
		}
		if(wrongpass)return false;
		Enumeration ports=CommPortIdentifier.getPortIdentifiers();
		CommPortIdentifier identifier=null;
		while(ports.hasMoreElements()){
			// Thread.interrupted also clears the interrupt status, so a cancelled scan returns
			// false with the flag reset.
			if(Thread.interrupted())return false;
			identifier=(CommPortIdentifier)ports.nextElement();
			if(identifier.getPortType()==CommPortIdentifier.PORT_SERIAL){
   				if(identifier.getName().matches(".{3}\\d+")&&Integer.parseInt(identifier.getName().substring(3, identifier.getName().length()))<=15){
   					try{
   						result=setConfigViaPort(pass, identifier.getName(), config);
   						if(result)
		   					break;
   					}
   				catch(NoSuchPortException | PortInUseException | IOException | UnsupportedCommOperationException e){
   					result=false;
   				}
	   			}
			}
		}
		if(!result){
			selectedPort=null;
		}
		else{
			// identifier still holds the accepting port, because the loop breaks right after that
			// port's success.
			selectedPort=identifier.getName();
			try {
				SwingUtilities.invokeLater(new Runnable(){
					public void run(){
						MainWindow.comBox.setSelectedItem(selectedPort);
					}
				});
			} catch (Exception e) {}
		}
		return result;
	}
	/**
	 * Returns key/value pairs parsed from the "getconfig" reply. Returns null on a missing port,
	 * silence, a non-device, a wrong password or a reply with fewer than two fields. Also returns
	 * null, with noFileFlag set, when the device reports "no file".
	 */
	private static HashMap<String,String> readConfigFromPort(String pass,String portName) throws InterruptedException{
		if(pass.isEmpty())pass="5492";
		CommPortIdentifier identifier=null;
		SerialPort port=null;
		try {
			identifier = CommPortIdentifier.getPortIdentifier(portName);
		} catch (NoSuchPortException e) {e.printStackTrace(); return null;}
		// Cleared before each attempt so a "no file" from an earlier port cannot carry over.
		noFileFlag=false;
		try{
	    	if(identifier.getPortType()==CommPortIdentifier.PORT_SERIAL){
	    		try{
			    	port=(SerialPort) identifier.open("Main",2000);
			    	port.setSerialPortParams(115200, SerialPort.DATABITS_8, SerialPort.STOPBITS_1,SerialPort.PARITY_NONE);
			    	OutputStream out=port.getOutputStream();
			    	InputStream in=port.getInputStream();
			    	out.write(modemProbe.getBytes());
			    	Thread.sleep(600);
			    	if(in.available()<1){
			    		port.close();
						return null;
					}
			    	selectedPort=port.getName().substring(4, port.getName().length());
			    	byte[] temp=new byte[in.available()];
			    	in.read(temp);
			        String response=new String(temp);
			        if(response.indexOf("IAMMODEM!")<0){
			        	port.close();
			        	return null;
			        }
			        out.write((pass+'\r').getBytes());
			        try {
						Thread.sleep(600);
					} catch (InterruptedException e) {}
		    		temp=new byte[in.available()];
		    		in.read(temp);
		    		response=new String(temp);
			        // Unlike the other helpers, this path shows no dialog on a rejected password;
			        // it only sets wrongpass.
			        if(response.indexOf("OK")<0){
	    				wrongpass=true;
	    				return null;
			        }
	    			else{
	    				wrongpass=false;
	    				selectedPort=port.getName().substring(4, port.getName().length());
	    				out.write("getconfig\r".getBytes());
	    				// wait until the amount of buffered input stops growing
		    			int lastAvailable=0;
						// Same stop-when-the-count-stops-growing wait as in readImeiFromPort, but
						// with 500 ms steps.
						while(true){
							Thread.sleep(500);
							if((lastAvailable-in.available())==0)break;
							lastAvailable=in.available();
						}
						temp=new byte[in.available()];
						in.read(temp);
						response=new String(temp);
						if(response.contains("no file")){
							noFileFlag=true;
							return null;
						}
						HashMap<String,String> config=new HashMap<String,String>();
						String[] configuration=response.split("%%%");
						try{
							// A reply with fewer than two "%%%" fields is not accepted as a
							// configuration.
							if(configuration.length<2)
							{
								port.close();
								return null;
							}
							port.close();
							// Each field splits at its first "=", so "A=b=c" gives key "A" and
							// value "b=c". A field without "=" makes substring throw; the catch
							// shows an error and the partly filled map is still returned.
							for(int i=0;i<configuration.length;i++)
								config.put(configuration[i].substring(0, configuration[i].indexOf("=")), configuration[i].substring(configuration[i].indexOf("=")+1));
						}
						catch(Exception e){
							MainWindow.showError(MainWindow.language[248], MainWindow.language[12]);
						}
						return config;
	    			}
			    }
	    		catch(PortInUseException | IOException | UnsupportedCommOperationException e){
	    			if(port!=null)
	    				port.close();
	    			return null;
	    		}
	    	}
	    	return null;
		}
		finally{
			if(port!=null) port.close();
		}
	}
	/**
	 * Returns the parsed map, or null. A null with noFileFlag set still means a device was found,
	 * and selectedPort then names it.
	 */
	public static HashMap<String,String> getConfiguration(String pass) throws InterruptedException{
		wrongpass=false;
		noFileFlag=false;
		HashMap<String,String> result=null;
		if(MainWindow.comBox.getSelectedIndex()!=0)
			selectedPort=MainWindow.comBox.getSelectedItem().toString();
		if(selectedPort!=null)
			result=readConfigFromPort(pass, selectedPort);
		// On success from the chosen or remembered port the combo box is updated. A device found
		// by the scan below only sets selectedPort.
		if(result!=null||noFileFlag){
			try {
				SwingUtilities.invokeLater(new Runnable(){
					public void run(){
						MainWindow.comBox.setSelectedItem(selectedPort);
					}
				});
			} catch (Exception e) {}
			return result;
		}
		selectedPort=null;
		// A rejected password on the first port ends the search instead of trying the password
		// elsewhere.
		if(wrongpass)return null;
		Enumeration ports=CommPortIdentifier.getPortIdentifiers();
		CommPortIdentifier identifier;
		while(ports.hasMoreElements()){
			identifier=(CommPortIdentifier)ports.nextElement();
   			// No port-type check here; readConfigFromPort returns null for ports that are not
   			// serial.
   			if(identifier.getName().matches(".{3}\\d+")&&Integer.parseInt(identifier.getName().substring(3, identifier.getName().length()))<=15){
	   			result=readConfigFromPort(pass, identifier.getName());
	   			if(result!=null||noFileFlag){
	   				selectedPort=identifier.getName();
	   				return result;
	   			}
	   		}
		}
		if(result==null)
			selectedPort=null;
		return result;
	}
}
