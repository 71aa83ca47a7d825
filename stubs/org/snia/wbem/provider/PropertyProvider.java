/* Stand-in for the SNIA CIMOM's provider interfaces (org.snia.wbem.provider): written for this project's callers only. */
package org.snia.wbem.provider;

import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMValue;

/**
 * Reads and writes single properties of the instance cop names. getPropertyValue may give null,
 * in which case the CIMOM reads the property from the whole instance.
 */
public interface PropertyProvider extends CIMProvider
{
	public CIMValue getPropertyValue(CIMObjectPath cop, String className, String propertyName) throws CIMException;

	public void setPropertyValue(CIMObjectPath cop, String className, String propertyName, CIMValue value) throws CIMException;
}
