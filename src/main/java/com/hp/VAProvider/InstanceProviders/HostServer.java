/*
 * Publishes a single instance of the host-server class for the machine this provider runs on, in
 * the interop namespace chosen by init. Both enumerations and getInstance key it by
 * VAProvider.getHostName() plus the class name, and getInstance answers null for any other Name.
 * The static m_Name is shared state: each entry point sets it before getCIMInstance and
 * setAllProperties read it, one for the Name key and the other for ElementName.
 */
package com.hp.VAProvider.InstanceProviders;

import com.hp.VAProvider.VAProvider;
import com.hp.cimutils.CIMUtils;
import com.hp.cimutils.CommonCIMConstants;

import java.util.Vector;

import org.snia.wbem.cim.CIMClass;
import org.snia.wbem.cim.CIMDataType;
import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbemcmd.cimom.CIMServer;

/** This class creates and manages the instances of HPVA_HostServer.
 *  It is derived from GenericInstanceProvider.
 */
public class HostServer extends GenericInstanceProvider {
	private final static String CLASSNAME = "HPVA_HostServer";
	public static final String[] keyNames = new String[] { "Name",
			"CreationClassName" };
	private static String m_Name=null;

	
	/**
	 * Must run before getInstance, whose class-name check compares against the CIM_CLASS_NAME set
	 * here.
	 */
	public void init()
	{
		CIM_CLASS_NAME = CLASSNAME;
		m_NameSpace = CIMServer.m_INTEROP_NAMESPACE;
	}	
	
	public CIMInstance getInstance(CIMObjectPath cop, CIMClass cimClass,
			boolean localOnly) throws CIMException {

		if (!cimClass.getName().equalsIgnoreCase(CIM_CLASS_NAME))
			return null;
		else
			m_Name = (String) CIMUtils.getValueFromCIMObjectPath(cop,
					"Name");
		// Names match case-insensitively, so a request for "HOST1" finds a host named "host1". Any
		// other name yields null rather than an error.
		if (!m_Name.equalsIgnoreCase(VAProvider.getHostName()))
			return null;

		CIMInstance hsInstance = getCIMInstance();
		setAllProperties(hsInstance);
		// With localOnly the caller gets the localElements() view instead of the full instance.
		if (localOnly)
			return hsInstance.localElements();
		else
			return hsInstance;

	}

	public Vector enumInstances(CIMObjectPath cop, boolean deep,
			CIMClass cimClass) throws CIMException {

		Vector hsInstances = new Vector(1);

		// Key values follow the order of keyNames: Name first, then CreationClassName.
		Object[] keys = new Object[2];
			keys[0] = VAProvider.getHostName();
			keys[1] = CLASSNAME;

			CIMObjectPath hsCOP = getCIMObjectPath(m_CIMOMHandle, keyNames, keys);
			hsInstances.add(hsCOP);

		return hsInstances;
	}

	public Vector enumInstances(CIMClass cimClass, String[] propertyList)
			throws CIMException {

		Vector hsInstances = new Vector(1);
			// Set before getCIMInstance and setAllProperties, because both read m_Name.
			m_Name = VAProvider.getHostName();
			CIMInstance hsInstance = getCIMInstance();
			setAllProperties(hsInstance);
			hsInstances.add(hsInstance);

		return hsInstances;
	}

	public void setPropertyValue() {
		return;
	}
	
    
	private CIMInstance getCIMInstance() {
		CIMInstance tempInstance = m_cimClass.newInstance();
		Object[] keys = new Object[2];
		keys[0] = m_Name;
		keys[1] = CLASSNAME;
		setAllKeys(tempInstance, keyNames, keys);
		return tempInstance;
	}
	
    public void setAllProperties(CIMInstance ci)
    {
		final String resolvedNameFormat = "IP";

		ci.setProperty("NameFormat", new CIMValue(resolvedNameFormat));
		// For a host named srv1 this gives "HostServer.srv1".
		String m_ElementName = "HostServer."+m_Name;
		ci.setProperty("ElementName", new CIMValue(m_ElementName));
		
		ci.setProperty("Caption", new CIMValue(
				"Management Host for managing VA arrays"));
		ci.setProperty("Description", new CIMValue(
				"Management Host for managing VA arrays"));

		ci.setProperty("Status", new CIMValue("OK"));
		Vector opStatus = new Vector(2);
		opStatus.addElement(CommonCIMConstants.CIM_OS_OK);
		opStatus.addElement(CommonCIMConstants.CIM_OS_IN_SERVICE);

		String[] statusDescriptions ={"Running"};
		ci.setProperty("OperationalStatus", new CIMValue(opStatus));
		ci.setProperty("StatusDescriptions", new CIMValue(statusDescriptions,
				new CIMDataType(29)));
     
    	
    }
}
