/*
 * Holds static configuration and the table of discovered arrays. Loading the class reads key=value
 * lines from Common.CONFIG_FILE and passes them to initialize, which sets up tracing, method
 * logging, the security table password, host, event period, debug mode and namespace.
 * discoverArrays then asks DOFactory for the devices on the configured host, keeps those whose
 * product ID is listed and maps each wwn to its Array object, rerunning at most once per refresh
 * interval while a table exists. Other code reads the results through getArrayDOMappingTable and
 * the getters.
 */
package com.hp.VAProvider;

import com.hp.HpPanDev.Array2001Obj.Array;
import com.hp.PanDevice.DevObjFactory.DOFactory;
import com.hp.PanDevice.DevObjFactory.DOItem;
import com.hp.VAProvider.Util.Common;
import com.hp.utils.Trace;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public class VAProvider 
{
	/**
	 * File used by m_LogTrace, which is only created when the config has a methodlog entry.
	 */
	public static final String METHODLOGFILE = "HPVAMethodLog.log";

	public static Trace m_Trace = null;		// Cumulative Trace Object
	public static Trace m_LogTrace = null;  // method log object
	public static String m_securityTablePWD = ""; // security table password, stored upper-cased
	/**
	 * Set from Common.LOCK_CONFIG_FILE on every initialize call; no config entry changes it.
	 */
	public static String lockingConfigFile = null;
	/**
	 * Time at which initialize last ran.
	 */
	public static Date m_PerfStartDate = null;
	
	
	/**
	 * discoverArrays keeps a device only when its productID equals one of these, ignoring case.
	 */
	private static String[] productList = {"A6188A", "A6189B", "A6189A", "A6218A"}; 	
	/**
	 * Replaced by a non-empty Host config value, and by getHostName with the local address when it
	 * names the loopback host.
	 */
	private static String m_HostName = "localhost";
	//default interval 60 secs to check for newly discovered arrays
	private static long REFRESH_INTERVAL = 60000;
	private static Date lastDiscoverUpdate;
	/**
	 * Maps each kept device's wwn to its Array object; null until the first discovery that finds a
	 * device list.
	 */
	private static Hashtable m_ArrayDOTable;
	private static int CLEAN_UP_FREQUENCY =10;
	
	private static boolean m_methodLog = false;
	/**
	 * 0 until initialize runs; afterwards 60 or the configured number.
	 */
	private static int eventPeriodicity;

	public static synchronized void discoverArrays() {
		// the array objects are keyed by their wwn

		Date currentTime = new Date();
		// Skips rediscovery when the previous run began less than 60000 ms ago and a table exists.
		// Example: last run at 0, a call at 45000 returns early; a call at 60000 rediscovers,
		// since the gap is not less than the interval.
		if ((lastDiscoverUpdate != null) && (currentTime.getTime() - lastDiscoverUpdate.getTime() < REFRESH_INTERVAL) 
																						&& (m_ArrayDOTable != null)) {
			m_Trace.println("Too early for re-discovery of arrays");
			return;
		}
		// The time is recorded before devices are fetched, so a run that finds no devices still
		// starts a new wait, during which callers see the cleared table.
		lastDiscoverUpdate = currentTime;

		// any previous arrays are no longer valid
		clearTable();

		Vector devList = DOFactory.getDeviceList(m_HostName);
		if (devList == null) {
			m_Trace.println("DOFactory found no devices");
			return;
		}
		// keep only the devices with a supported product ID

		for (int i=0; i < devList.size(); i++) {
			DOItem di = (DOItem)devList.elementAt(i);
			boolean found = false;
			for (int j=0; j < productList.length; j++) {
				if (di.productID.compareToIgnoreCase(productList[j]) == 0) {
					found = true;
					break;
				}
			}
			// Removing at i shifts the rest left, so i steps back to test the element now at i.
			// Example: with X then Y and X unsupported, X is removed, Y moves to index 0 and is
			// checked next.
			if (!found) {
				devList.removeElementAt(i);
				i--;
			}

		}

		// A new table is built rather than refilling the cleared one, so a reference taken earlier
		// from getArrayDOMappingTable stays empty.
		m_ArrayDOTable = new Hashtable();
		Array arrayDO=null;

		for (int i=0; i < devList.size(); i++) {
			DOItem di = (DOItem)devList.elementAt(i);
			// Each device object is fetched by host name and uniqueID joined with a colon; if two
			// devices share a wwn, only the later one stays in the table.
			arrayDO = (Array)DOFactory.getDeviceObject(m_HostName + ":" + di.uniqueID);
			
			m_ArrayDOTable.put(di.wwn,arrayDO);
		}
	}

	public static Hashtable getArrayDOMappingTable() {
		// Returns the live table, not a copy, and null before any discovery has built one.
		return m_ArrayDOTable;
	}
	
	public static void clearTable() {
		if (m_ArrayDOTable != null) {
			m_ArrayDOTable.clear();
		}
	}


	 /**
	  * Runs once when the class loads, so the config is read and applied before any static member
	  * is used.
	  */
	 static 
	 {
			
		 Hashtable parameters = new Hashtable();
			
			try
			{
				BufferedReader reader = new BufferedReader(new FileReader(Common.CONFIG_FILE));
				String line= null;
				String key = null;
				String property = null;
				int marker = -1;
				
				while((line = reader.readLine()) != null)
				{
					// Ignore lines that don't have =
					marker = line.indexOf('=');
					if(marker == -1)
					{
						continue;
					}

					// Splits at the first '=', keeping later ones in the value, then trims both
					// parts. Example: 'EventPeriodicity = 30' gives key 'EventPeriodicity' and
					// value '30'; a repeated key keeps its last value.
					key = line.substring(0,marker) ;
					property = line.substring(marker+1, line.length());
					key = key.trim();
					property = property.trim();
					// Every key and value, except the password value, is echoed to standard output.
					System.out.println(key +" = " + ("security_table_pwd".equals(key) ? "********" : property));

					parameters.put(key,property);
				}
			}
			catch(Exception e)
			{
				// Entries read before the failure are kept, and initialize still runs, so every
				// setting not yet read falls back to its default.
				Trace tempTrace = new Trace();
				tempTrace.println(e, "An error occured while reading the config file. Setting default parameters");

			}
		   
		   initialize(parameters);
		 }
	 
	public static void initialize(Hashtable components)
	{
		String tempHostName = null;
		String tempPeriodicity = null;
		String templockingConfigFile = null;
		// m_Trace is built before any setting is read because invalid values below are reported
		// through it.
		m_PerfStartDate = new Date();
		// Create cumulative Trace instance
		m_Trace = new Trace();
		
		//reading the method logging parameters
		String tempMethodLog = null;
		tempMethodLog = (String)components.get("methodlog");
		if(tempMethodLog !=null)
		{
			// This Trace is created whenever methodlog is present, even with an invalid value, and
			// stays null when the key is absent.
			m_LogTrace = new Trace(METHODLOGFILE);
			if(tempMethodLog.trim().equalsIgnoreCase("on"))
			{
				m_methodLog = true;
				m_LogTrace.setOutputToFile(true);
			}
			else if(tempMethodLog.trim().equalsIgnoreCase("off"))
			{
				m_methodLog = false;
				m_LogTrace.setOutputToFile(false);
			}
			else
			{
				m_Trace.println("Can only set on/off to methodlog parameter. Retaining the default");
			}
		}		
		
		lockingConfigFile = Common.LOCK_CONFIG_FILE;
		
		// reading the security table password from the config file
		String pwd = (String) components.get("security_table_pwd");
		// A missing entry leaves the password as it was, empty unless set earlier.
		if(pwd != null)
		{
			m_securityTablePWD = pwd.toUpperCase();
		}
		
		tempHostName = (String)components.get("Host");
		
		// An empty Host value is ignored and the current host name kept.
		if (tempHostName != null && !tempHostName.equals(""))
		{
			m_HostName = tempHostName;
		}

		tempPeriodicity = (String)components.get("EventPeriodicity");
		
		// Defaults to 60, also when the value is not a number.
		if (tempPeriodicity == null ) eventPeriodicity = 60;
		else 
		{
			try
			{
				// Spaces are trimmed first, so ' 30 ' gives 30 and 'abc' gives 60; zero and
				// negative numbers are kept as given.
				eventPeriodicity = Integer.parseInt(tempPeriodicity.trim());
			}
			catch(NumberFormatException e)
			{
				m_Trace.println("EventPeriodicity must be a number. Using the default");
				eventPeriodicity = 60;
			}
		}
		
		
		String tempDEBUGString = (String)components.get("debug");
		
		// Turn debug statements on or off, if this attribute is passed in as "true" or "false"
		if(tempDEBUGString != null)
		{
			// Matched ignoring case; when the key is absent, the Trace's debug setting is left
			// unchanged.
			if(tempDEBUGString.equalsIgnoreCase("false"))
			{
				m_Trace.setDebug(false);
			}
			else if(tempDEBUGString.equalsIgnoreCase("true"))
			{
				m_Trace.setDebug(true);
			}
			else
			{
				m_Trace.println("Can only set true/false to debug parameter. Retaining the default");
			}
		}
		
		// Set namespace in Common
		Common.setNamespace((String)components.get("namespace"));
		
	}

	 public static String getHostName() {
		// Only a loopback name is resolved: it becomes this host's IP address, cached in
		// m_HostName so later calls skip the lookup. On failure 'UNKNOWN' is cached and never
		// retried. discoverArrays reads m_HostName directly, so it uses the resolved address only
		// after this has run.
		if (m_HostName.equalsIgnoreCase("localhost") || m_HostName.equalsIgnoreCase("127.0.0.1")) {
		try {
			m_HostName = java.net.InetAddress.getLocalHost().getHostAddress();
		} catch (java.net.UnknownHostException e) {
			m_HostName = "UNKNOWN";
			m_Trace.println(e, "Could not get the hostname");
		}
		}	
		return m_HostName;
	 }	
	 public static int getEventPeriodicity() {
 		return eventPeriodicity;
 	}
	 public static boolean getMethodLogStatus() {
 		return m_methodLog;
 	}

 	
 	
}
