/* Stand-in for HP's ServerProfile library (com.hp.ServerProfile): written for this project's callers only. */
package com.hp.ServerProfile;

import java.util.Vector;

import org.snia.wbem.cim.CIMClass;
import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.cim.UnsignedInt16;

/**
 * Provider of the registered sub-profiles, one instance a name: InstanceID "<OrgID>:<name>",
 * registered by SNIA (RegisteredOrganization 11); the subclass's setOtherProperties(ci, name)
 * then adds or overrides properties.
 */
public class HP_RegisteredSubProfile extends ProfileInstanceProvider
{
	private static final String[] KEYS = { "InstanceID" };

	private String m_orgID = null;
	private String[] m_registeredNames = new String[0];

	public HP_RegisteredSubProfile()
	{
	}

	public void setOrgID(String orgID)
	{
		m_orgID = orgID;
	}

	public void setRegisteredNames(String[] registeredNames)
	{
		m_registeredNames = registeredNames;
	}

	/** Hook: properties beyond the keys and the registration, for the sub-profile of that name. */
	public void setOtherProperties(CIMInstance ci, String subProfileName)
	{
	}

	String[] keyNames()
	{
		return KEYS;
	}

	Vector buildInstances(CIMClass cls) throws CIMException
	{
		Vector instances = new Vector(m_registeredNames.length);
		for (int i = 0; i < m_registeredNames.length; i++)
		{
			CIMInstance ci = cls.newInstance();
			ci.setProperty("InstanceID", new CIMValue(m_orgID + ":" + m_registeredNames[i]));
			ci.setProperty("RegisteredOrganization", new CIMValue(new UnsignedInt16(HP_RegisteredProfile.SNIA)));
			ci.setProperty("RegisteredName", new CIMValue(m_registeredNames[i]));
			setOtherProperties(ci, m_registeredNames[i]);
			instances.addElement(ci);
		}
		return instances;
	}
}
