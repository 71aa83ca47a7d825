/* Stand-in for the SNIA CIMOM's provider interfaces (org.snia.wbem.provider20): written for this project's callers only. */
package org.snia.wbem.provider20;

import java.util.Vector;

import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.provider.CIMProvider;

/**
 * Serves an association class. assocName names the association class (with its namespace),
 * objectName the object whose associations are asked for. associators and references give
 * CIMInstance objects, associatorNames and referenceNames CIMObjectPath objects.
 */
public interface AssociatorProvider extends CIMProvider
{
	public Vector associators(CIMObjectPath assocName, CIMObjectPath objectName, String resultClass, String role,
		String resultRole, boolean includeQualifiers, boolean includeClassOrigin, String[] propertyList)
		throws CIMException;

	public Vector associatorNames(CIMObjectPath assocName, CIMObjectPath objectName, String resultClass, String role,
		String resultRole) throws CIMException;

	public Vector references(CIMObjectPath assocName, CIMObjectPath objectName, String role,
		boolean includeQualifiers, boolean includeClassOrigin, String[] propertyList) throws CIMException;

	public Vector referenceNames(CIMObjectPath assocName, CIMObjectPath objectName, String role) throws CIMException;
}
