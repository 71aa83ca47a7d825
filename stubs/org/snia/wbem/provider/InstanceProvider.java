/* Stand-in for the SNIA CIMOM's provider interfaces (org.snia.wbem.provider): written for this project's callers only. */
package org.snia.wbem.provider;

import java.util.Vector;

import org.snia.wbem.cim.CIMClass;
import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;

/**
 * Serves the instances of a class. cls is the class definition from the repository; cop names
 * the class (enumerations) or the instance (getInstance).
 */
public interface InstanceProvider extends CIMProvider
{
	/** The object paths (CIMObjectPath) of the instances. */
	public Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cls) throws CIMException;

	/** The instances (CIMInstance). */
	public Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cls, boolean localOnly) throws CIMException;

	/** The instance cop names, or null when there is none. */
	public CIMInstance getInstance(CIMObjectPath cop, CIMClass cls, boolean localOnly) throws CIMException;
}
