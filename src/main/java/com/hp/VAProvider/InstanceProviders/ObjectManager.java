/*
 * Publishes one instance of the object-manager class for the CIMOM on this machine, with the
 * host-server class as its system. Its keys and ElementName are built from m_PortNumber and from
 * the static m_SystemName. Each entry point sets m_SystemName to Common.localIPAddress or to the
 * requested SystemName. getInstance answers only for a SystemName equal to the local IP address
 * and otherwise returns null. Both enumerations return exactly one path or instance.
 */
package com.hp.VAProvider.InstanceProviders;

import com.hp.VAProvider.Util.Common;
import com.hp.cimutils.CIMUtils;
import com.hp.cimutils.CommonCIMConstants;

import java.util.Vector;

import org.snia.wbem.cim.CIMClass;
import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbemcmd.cimom.CIMServer;

/** This class creates and manages the instances of HPVA_ObjectManager.
 *  It is derived from GenericInstanceProvider.
 */
public class ObjectManager extends GenericInstanceProvider {
	/**
	 * Feeds both the Name key and ElementName, so changing it changes the identity of the
	 * published instance.
	 */
	public static int m_PortNumber = 5988;
	private final static String CLASSNAME = "HPVA_ObjectManager";
	/**
	 * Serves as SystemCreationClassName, which ties this manager to the host-server class.
	 */
	private final static String SYSTEM_CREATION_CLASS="HPVA_HostServer";
	public static final String[] keyNames = new String[] { "Name",
			"CreationClassName", "SystemName", "SystemCreationClassName" };
	private static final String description = "CIM Object Manager";
	private static String m_SystemName = null;
	public static final String HTTP_PREFIX = "http://";
	
	public void init()
	{
		CIM_CLASS_NAME = CLASSNAME;
		m_NameSpace = CIMServer.m_INTEROP_NAMESPACE;
	}
	/**
	 * Only the CIMOM on the local machine is served.
	 */
	public CIMInstance getInstance(CIMObjectPath cop, CIMClass cimClass, boolean localOnly) throws CIMException{
	
		if(!cimClass.getName().equalsIgnoreCase(CIM_CLASS_NAME))
		      return null;
		else			
 			m_SystemName = (String)CIMUtils.getValueFromCIMObjectPath(cop,"SystemName");
		// Only SystemName is compared, case-insensitively. The returned keys are rebuilt from
		// m_SystemName and m_PortNumber.
		if(!m_SystemName.equalsIgnoreCase(Common.localIPAddress))
			return null;
		
		
	    CIMInstance omInstance = getCIMInstance();

		setAllProperties(omInstance);

		if(localOnly)
        	return omInstance.localElements();
        else
        	return omInstance;

    }

	public Vector enumInstances(CIMObjectPath cop, boolean deep,
			CIMClass cimClass) throws CIMException {

		Vector omInstances = new Vector(1);
		m_SystemName = Common.localIPAddress;
		Object[] keys = new Object[4];

			keys[0]="service:wbem:http://"+ m_SystemName+":"+m_PortNumber;
			keys[1] = CLASSNAME;
			keys[2] = m_SystemName;
			keys[3] = SYSTEM_CREATION_CLASS;

		CIMObjectPath omCOP = getCIMObjectPath(m_CIMOMHandle, keyNames, keys);
		omInstances.add(omCOP);

		return omInstances;

	}

	public Vector enumInstances(CIMClass cimClass, String[] propertyList)
			throws CIMException {

		Vector omInstances = new Vector(1);
		m_SystemName = Common.localIPAddress;
		CIMInstance omInstance = getCIMInstance();
		setAllProperties(omInstance);
		omInstances.add(omInstance);

		return omInstances;
	}

    public void setPropertyValue() {
    	return;
    }
			
	

	/**
	 * Call only after m_SystemName is set, since both the Name and SystemName keys use it.
	 */
	private CIMInstance getCIMInstance() {
		CIMInstance tempInstance = m_cimClass.newInstance();
		Object[] keys = new Object[4];
		keys[0] = "service:wbem:http://" + m_SystemName + ":" +  m_PortNumber;
		keys[1] = CLASSNAME;
		keys[2] = m_SystemName;
		keys[3] = SYSTEM_CREATION_CLASS;
		setAllKeys(tempInstance, keyNames, keys);
		return tempInstance;
	}
	
	public void setAllProperties(CIMInstance ci)
	{	
		ci.setProperty("Caption", new CIMValue(
				description));
		ci.setProperty("Description", new CIMValue(
				description));

		ci.setProperty("Status", new CIMValue("OK"));
		Vector opStatus = new Vector(2);
		opStatus.addElement(CommonCIMConstants.CIM_OS_OK);
		opStatus.addElement(CommonCIMConstants.CIM_OS_IN_SERVICE);
		// StatusDescriptions gets an explicit string-array type. OperationalStatus lists two
		// codes, OK and in service.
		Vector statusDescriptions = new Vector(1,1);
		statusDescriptions.add("OS working in good condition");
		ci.setProperty("OperationalStatus", new CIMValue(opStatus));
		ci.setProperty("StatusDescriptions", new CIMValue(statusDescriptions,
				CommonCIMConstants.CIM_DATA_TYPE_STRING_ARRAY));
		ci.setProperty("PrimaryOwnerContact", new CIMValue("Not available"));
		ci.setProperty("PrimaryOwnerName", new CIMValue("Not available"));		
		ci.setProperty("StartMode", new CIMValue("Automatic"));
		ci.setProperty("Started",CommonCIMConstants.CIM_VALUE_TRUE);
		// For system S this reads "CIMOM S:5988".
		ci.setProperty("ElementName", new CIMValue("CIMOM "+m_SystemName+":"+m_PortNumber));
	}



}
