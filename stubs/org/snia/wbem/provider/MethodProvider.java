/* Stand-in for the SNIA CIMOM's provider interfaces (org.snia.wbem.provider): written for this project's callers only. */
package org.snia.wbem.provider;

import java.util.Vector;

import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMValue;

/**
 * Carries out extrinsic methods. in holds the input parameters as CIMProperty objects named as
 * declared (references as CIMObjectPath values); the provider adds the output parameters to out,
 * as CIMProperty objects, and returns the method's return value.
 */
public interface MethodProvider extends CIMProvider
{
	public CIMValue invokeMethod(CIMObjectPath cop, String methodName, Vector in, Vector out) throws CIMException;
}
