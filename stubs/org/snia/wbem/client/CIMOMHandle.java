/* Stand-in for the SNIA CIMOM's client API (org.snia.wbem.client): written for this project's callers only. */
package org.snia.wbem.client;

import java.util.Enumeration;

import org.snia.wbem.cim.CIMClass;
import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMValue;

/**
 * The call-backs a provider makes into the CIMOM. Paths name the namespace; keys are ignored where
 * a class is asked for.
 */
public interface CIMOMHandle
{
	/** The class named by the path; an unknown class throws CIM_ERR_INVALID_CLASS (or NOT_FOUND). */
	public CIMClass getClass(CIMObjectPath path, boolean localOnly) throws CIMException;

	/**
	 * The names (String) of the subclasses of the path's class: direct ones, or all descendants
	 * when deep.
	 */
	public Enumeration enumClass(CIMObjectPath path, boolean deep) throws CIMException;

	/**
	 * The object paths (CIMObjectPath) of the instances of the path's class, and of its subclasses
	 * when deep.
	 */
	public Enumeration enumInstances(CIMObjectPath path, boolean deep) throws CIMException;

	/** The instance at the path; a missing one throws CIM_ERR_NOT_FOUND (never null). */
	public CIMInstance getInstance(CIMObjectPath path, boolean localOnly) throws CIMException;

	/**
	 * The object paths (CIMObjectPath) of the instances associated with the one at path through
	 * assocClass; null arguments do not filter.
	 */
	public Enumeration associatorNames(CIMObjectPath path, String assocClass, String resultClass,
		String role, String resultRole) throws CIMException;

	/** The value of one property of the instance at the path. */
	public CIMValue getProperty(CIMObjectPath path, String propertyName) throws CIMException;
}
