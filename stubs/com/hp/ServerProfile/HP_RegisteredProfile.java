/* Stand-in for HP's ServerProfile library (com.hp.ServerProfile): written for this project's callers only. */
package com.hp.ServerProfile;

import java.util.Vector;

import org.snia.wbem.cim.CIMClass;
import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.cim.UnsignedInt16;

/**
 * Provider of one registered profile: InstanceID "<OrgID>:<RegisteredName>", registered by SNIA
 * (RegisteredOrganization 11), RegisteredVersion the provider version; the subclass's
 * setOtherProperties(ci) then adds or overrides properties.
 */
public class HP_RegisteredProfile extends ProfileInstanceProvider
{
	static final int SNIA = 11;
	private static final String[] KEYS = { "InstanceID" };

	public String m_providerVersion = null;
	private String m_orgID = null;
	private String m_registeredName = null;

	public HP_RegisteredProfile()
	{
	}

	public void setOrgID(String orgID)
	{
		m_orgID = orgID;
	}

	public void setRegisteredName(String registeredName)
	{
		m_registeredName = registeredName;
	}

	/** Hook: properties beyond the keys and the registration. */
	public void setOtherProperties(CIMInstance ci)
	{
	}

	String[] keyNames()
	{
		return KEYS;
	}

	Vector buildInstances(CIMClass cls) throws CIMException
	{
		Vector instances = new Vector(1);
		CIMInstance ci = cls.newInstance();
		ci.setProperty("InstanceID", new CIMValue(m_orgID + ":" + m_registeredName));
		ci.setProperty("RegisteredOrganization", new CIMValue(new UnsignedInt16(SNIA)));
		ci.setProperty("RegisteredName", new CIMValue(m_registeredName));
		if (m_providerVersion != null)
		{
			ci.setProperty("RegisteredVersion", new CIMValue(m_providerVersion));
		}
		setOtherProperties(ci);
		instances.addElement(ci);
		return instances;
	}
}
