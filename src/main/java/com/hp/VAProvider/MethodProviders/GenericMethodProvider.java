/*
 * Base for the method providers. It stores the CIMOM handle passed to initialize so subclasses can
 * call back into the CIMOM, and it supplies the uint32 return codes 0, 1, 4 and 5 as shared
 * CIMValue constants. It also offers helpers that turn a CIMProperty vector into a name-to-value
 * table and a string into an object path in the provider namespace.
 */
package com.hp.VAProvider.MethodProviders;

import com.hp.VAProvider.Util.Common;
import com.hp.VAProvider.VAProvider;

import java.util.Hashtable;
import java.util.Vector;

import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMProperty;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.cim.UnsignedInt32;
import org.snia.wbem.client.CIMOMHandle;
import org.snia.wbem.provider.MethodProvider;

/**
 * The class implements MethodProvider Interface.
 * Which will have some of the common methods which can be
 * shared among all the method providers.
 */
public abstract class GenericMethodProvider implements MethodProvider {

    /**
     * Return codes for invokeMethod implementations; SoftwareInstallationService_MP returns the
     * success, not-supported and failed codes.
     */
    public final static CIMValue METHOD_SUCCESS=
        new CIMValue(new UnsignedInt32(0));
    public final static CIMValue METHOD_NOT_SUPPORTED =
        new CIMValue(new UnsignedInt32(1));
    public final static CIMValue METHOD_FAILED=
        new CIMValue(new UnsignedInt32(4));

    public final static CIMValue INVALID_PARAMETER =
        new CIMValue(new UnsignedInt32(5));

    /**
     * Null until initialize runs, so subclasses that query the CIMOM through it need initialize
     * called first.
     */
    public CIMOMHandle cimomHandle = null;

    public void initialize(CIMOMHandle ch) throws CIMException {
        cimomHandle = ch;
    }

    public void cleanup() throws CIMException {
    }

    /**
     * A utility method which will returns a hashtable
     * objects from the vector of CIMProperty as input param.
     */
    public Hashtable getHashtableFromCIMPropertyVector(Vector inputVector) {
        // Null input returns null and null entries are skipped. A later property with the same
        // name replaces an earlier one. An entry that throws, for example one whose value is null,
        // which Hashtable rejects, is logged and left out.
        Hashtable inputKeyValuePairs = new Hashtable(10);
        if(inputVector == null)
            return null;
        //Iterate through the CIMProperty list.
        for(int i=0; i<inputVector.size(); i++) {
            try {
                CIMProperty cimproperty = (CIMProperty)(inputVector.elementAt(i));
                if(cimproperty != null) {
                    inputKeyValuePairs.put(cimproperty.getName(),
                                           cimproperty.getValue());
                }
            }
            catch (Exception e) {
                VAProvider.m_Trace.println(e, "Exception while getting the value");
            }
        }
        return inputKeyValuePairs;
    }



    /**
     * Utility method.
     */
    public static CIMObjectPath getCIMObjectPathFromString(String strCIMObjectPath) {
        // Namespace and host are set before parsing; if parse throws, null is returned instead of
        // a partially filled path.
        CIMObjectPath cop = new CIMObjectPath();
        cop.setNameSpace(Common.NAMESPACE);
        cop.setHost("localhost");
        try {
            cop.parse(strCIMObjectPath);
        }
        catch(Exception e) {
            cop = null;
        }
        return cop;
    }
}
