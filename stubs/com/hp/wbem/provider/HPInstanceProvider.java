/* Stand-in for HP's provider base library (com.hp.wbem.provider): written for this project's callers only. */
package com.hp.wbem.provider;

import java.util.Vector;

import org.snia.wbem.cim.CIMClass;
import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.provider.InstanceProvider;

/**
 * Base of the instance and association providers. A subclass gives its instances through the
 * two-argument enumInstances, its object paths through the three-argument one, and single
 * instances through getInstance; the CIMOM's full-instance enumeration comes to the first.
 * Providers that let properties be written implement PropertyProvider themselves.
 */
public abstract class HPInstanceProvider implements InstanceProvider
{
	/** Every instance of the class, with all its properties (propertyList null). */
	public abstract Vector enumInstances(CIMClass cls, String[] propertyList) throws CIMException;

	public abstract Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cls) throws CIMException;

	public abstract CIMInstance getInstance(CIMObjectPath cop, CIMClass cls, boolean localOnly) throws CIMException;

	public Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cls, boolean localOnly) throws CIMException
	{
		return enumInstances(cls, null);
	}

	/** Property writes are not taken here: no-op. */
	public void setPropertyValue()
	{
	}
}
