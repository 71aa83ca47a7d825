/*
 * Serves the one HPVA_CIMXMLCommunicationMechanism instance in the interop namespace, describing
 * the CIM-XML channel of the server at Common.localIPAddress. The enumerations fix the name to
 * XMLCommunicationMechanism and the system name to the local address. getInstance instead reads
 * both from the requested path. All three write the static m_Name and m_SystemName first and then
 * call getCIMInstance and setAllProperties, which read those fields, so the fields must be set
 * before either helper runs.
 */
package com.hp.VAProvider.InstanceProviders;

import com.hp.VAProvider.Util.Common;
import com.hp.cimutils.CIMUtils;
import com.hp.cimutils.CommonCIMConstants;

import java.util.Vector;

import org.snia.wbem.cim.CIMClass;
import org.snia.wbem.cim.CIMDataType;
import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.cim.UnsignedInt16;
import org.snia.wbemcmd.cimom.CIMServer;

public class CIMXMLCommunicationMechanism extends GenericInstanceProvider {

	final private static String CLASSNAME = "HPVA_CIMXMLCommunicationMechanism";

	final private static String SYSTEM_CREATION_CLASS = "HPVA_HostServer";

	/**
	 * Static and shared across calls. It holds the Name key of the instance currently being built.
	 */
	private static String m_Name = null;

	/**
	 * Static SystemName key. It is also the first part of ElementName.
	 */
	private static String m_SystemName = null;

	public final static String[] keyNames = { "Name", "CreationClassName",
			"SystemName", "SystemCreationClassName" };

	public void init() {
		super.CIM_CLASS_NAME = CLASSNAME;
		super.m_NameSpace = CIMServer.m_INTEROP_NAMESPACE;
	}

	public CIMInstance getInstance(CIMObjectPath cop, CIMClass cimClass,boolean localOnly)
			throws CIMException {
		
		if (!cimClass.getName().equalsIgnoreCase(CIM_CLASS_NAME))
			return null;
		
		m_Name = (String) CIMUtils.getValueFromCIMObjectPath(cop, "Name");
		m_SystemName = (String)CIMUtils.getValueFromCIMObjectPath( cop, "SystemName");

		// A request naming any other system gets null, so only an instance on this host is served.
		// The comparison ignores case.
		if (!m_SystemName.equalsIgnoreCase(Common.localIPAddress))
			return null;

		CIMInstance xmlInstance = getCIMInstance();
		setAllProperties(xmlInstance);

		if (localOnly)
			return xmlInstance.localElements();

		return xmlInstance;
	}

	/**
	 * Returns exactly one object path, with the same four keys getCIMInstance puts on a full
	 * instance.
	 */
	public Vector enumInstances(CIMObjectPath cop, boolean deep,CIMClass cimClass) throws CIMException {
		Vector xmlInstances = new Vector(1,1);

		m_Name = "XMLCommunicationMechanism";
		m_SystemName = Common.localIPAddress;

		Object[] keys = { m_Name, CLASSNAME, m_SystemName,
				SYSTEM_CREATION_CLASS };

		// build the namespace Path for the instance
		CIMObjectPath xmlCOP = null;
		xmlCOP = getCIMObjectPath(m_CIMOMHandle, keyNames, keys);
		xmlInstances.add(xmlCOP);

		return xmlInstances;
	}

	public Vector enumInstances(CIMClass cimClass, String[] propertyList)
			throws CIMException {

		Vector xmlInstances = new Vector(1);

		m_Name = "XMLCommunicationMechanism";
		m_SystemName = Common.localIPAddress;

		CIMInstance xmlInstance = getCIMInstance();

		setAllProperties(xmlInstance);
		xmlInstances.add(xmlInstance);

		return xmlInstances;
	}

	public void setPropertyValue() {
	}

	/**
	 * Builds a keys-only instance whose key values line up by position with keyNames.
	 */
	private CIMInstance getCIMInstance() {

		CIMInstance tempInstance = m_cimClass.newInstance();
		Object[] keys = { m_Name, CLASSNAME, m_SystemName,
				SYSTEM_CREATION_CLASS };
		setAllKeys(tempInstance, keyNames, keys);
		return tempInstance;
	}

	public void setAllProperties(CIMInstance ci) {

		// ElementName joins the two keys with a dot; for example, host H gives
		// H.XMLCommunicationMechanism.
		ci.setProperty("ElementName",new CIMValue(m_SystemName + "."+ m_Name));
		ci.setProperty("Description",new CIMValue("Represents the XML mechanism for communicating with the CIM Clients"));
		ci.setProperty("Caption", new CIMValue("XML CIM Communication"));
		ci.setProperty("CommunicationMechanism",new CIMValue(new UnsignedInt16(2)));
		// Version is taken from the server's own XML version constant rather than a literal.
		ci.setProperty("Version", new CIMValue(CIMServer.m_XMLVERSION));
		ci.setProperty("CIMValidated", CommonCIMConstants.CIM_VALUE_TRUE);

		// FunctionalProfilesSupported = {2, 3, 4, 5, 6, 7, 8, 9}
		int[] profilesSupported = { 2, 3, 4, 5, 6, 7, 8, 9 };
		ci.setProperty("FunctionalProfilesSupported", new CIMValue(profilesSupported, new CIMDataType(23)));

		// StatusDescriptions = {"Running"}
		String[] statusDescriptions = { "Running" };
		ci.setProperty("StatusDescriptions", new CIMValue(statusDescriptions,new CIMDataType(29)));
	}
}
