/* Stand-in for HP's ServerProfile library (com.hp.ServerProfile): written for this project's callers only. */
package com.hp.ServerProfile;

import java.util.Vector;

import org.snia.wbem.cim.CIMClass;
import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMValue;

/**
 * Provider of the identity of the management software installed on the management station:
 * one instance, InstanceID "HP:<class name>"; the subclass's setOtherProperties(ci) gives the
 * descriptive properties.
 */
public class HP_ManagementStationSoftwareIdentity extends ProfileInstanceProvider
{
	private static final String[] KEYS = { "InstanceID" };

	public HP_ManagementStationSoftwareIdentity()
	{
	}

	/** Hook: properties beyond the key. */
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
		ci.setProperty("InstanceID", new CIMValue("HP:" + m_className));
		setOtherProperties(ci);
		instances.addElement(ci);
		return instances;
	}
}
