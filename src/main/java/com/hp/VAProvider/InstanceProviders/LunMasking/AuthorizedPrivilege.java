package com.hp.VAProvider.InstanceProviders.LunMasking;

import com.hp.VAProvider.DI.ArrayDOMappingTable;
import com.hp.VAProvider.InstanceProviders.GenericInstanceProvider;
import com.hp.VAProvider.Util.Common;
import com.hp.VAProvider.VAProvider;
import com.hp.cimutils.CIMUtils;
import com.hp.cimutils.CommonCIMConstants;

import java.util.Vector;

import org.snia.wbem.cim.CIMClass;
import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMValue;

/**
 * Serves HPVA_AuthorizedPrivilege with one instance per array WWN, keyed by an InstanceID of the
 * form "HPVA_AuthorizedPrivilege:<wwn>".
 */
public class AuthorizedPrivilege extends GenericInstanceProvider {


    private static final String CLASSNAME = "HPVA_AuthorizedPrivilege";
    


    /**
     * Binds this provider to its class name and namespace; CIM_CLASS_NAME is what getInstance
     * checks the requested class against.
     */
    public void init() {
        CIM_CLASS_NAME = CLASSNAME;
        m_NameSpace = Common.NAMESPACE;
    }


    /**
     * This method is used to return the privilege CIMObjectPaths to the client
     * from enuminstances call.
     * 
     * @param cop
     *            CIMObjectPath object passed by client
     * @return List of CIMObjectPath objects
     * @exception CIMException
     */
    public Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cimClass)
            throws CIMException {
        Vector privInstances = new Vector();
        // One path per WWN in the mapping table; an empty table yields an empty Vector, not an
        // error.
        Vector arrayList = ArrayDOMappingTable.getWwns();
        CIMObjectPath privCop = null;
        Object[] keys = new Object[1];
        try {
            for (int i = 0; i < arrayList.size(); i++) {
                // m_SystemName is static and is overwritten on every pass, so getCIMInstance and
                // setAllProperties read whichever WWN was set last.
                synchronized (AuthorizedPrivilege.class) {
                    m_SystemName = (String) arrayList.elementAt(i);
                    keys[0] = CLASSNAME + ":" + m_SystemName;
                }
                privCop = getCIMObjectPath(m_CIMOMHandle, keyNames, keys);
                privInstances.add(privCop);
            }
            return privInstances;
        } catch (Exception e) {
            // Any failure in the loop, including a non-String WWN, is traced and reported to the
            // client as CIM_ERR_FAILED.
            VAProvider.m_Trace.println(e, "An error occured while getting the Privilege info");
            throw new CIMException(CIMException.CIM_ERR_FAILED);
        }
    }
    /**
     * This method returns list of the privilege instances, that
     * will be used by client.
     * 
     * @param cimClass
     *            corresponding to the privilege
     * @param propertyList
     *            String array of properties
     * @return List of CIMInstance objects
     * @exception CIMException
     */
    public Vector enumInstances(CIMClass cimClass, String[] propertyList) throws CIMException {
        Vector privInstances = new Vector();
        Vector arrayList = ArrayDOMappingTable.getWwns();
        CIMInstance ci = null;
        String shID = null;
        try {
            for (int i = 0; i < arrayList.size(); i++) {
                synchronized (AuthorizedPrivilege.class) {
                    m_SystemName = (String) arrayList.elementAt(i);
                    ci = getCIMInstance();
                    setAllProperties(ci);
                }
                privInstances.add(ci);
            }
            return privInstances;
        } catch (Exception e) {
            VAProvider.m_Trace.println(e, "An error occured while getting the Privilege info");
            throw new CIMException(CIMException.CIM_ERR_FAILED);
        }
    }


    private CIMInstance getCIMInstance() {
        CIMInstance tempInstance = m_cimClass.newInstance();
        Object[] keys = new Object[1];
        // The key must match what enumInstances builds, so a path returned there resolves in
        // getInstance.
        keys[0] = CLASSNAME + ":" + m_SystemName;
        setAllKeys(tempInstance,keyNames,keys);
        return tempInstance;
    }
    /**
     * Method to set valid values for all the property and setting them.
     */
    public void setAllProperties(CIMInstance ci) {
        ci.setProperty("PrivilegeGranted", new CIMValue(CommonCIMConstants.CIM_VALUE_TRUE,CommonCIMConstants.CIM_DATA_TYPE_BOOLEAN));
        // Activities is written as a uint16 array holding READ and WRITE.
        int[] activities = {READ, WRITE};
        ci.setProperty("Activities", new CIMValue(activities, CommonCIMConstants.CIM_DATA_TYPE_UINT16_ARRAY));

        // ElementName uses "." where the key uses ":", for example
        // "HPVA_AuthorizedPrivilege.<wwn>".
        String elementName = CLASSNAME + "." + m_SystemName;
        ci.setProperty("ElementName", new CIMValue(elementName));
        ci.setProperty("Description", new CIMValue("Privilege assigned to a Lun Masking View"));
        ci.setProperty("Caption", new CIMValue("Privilege assigned to a Lun Masking View"));
    }
 
    /**
     * This method returns the privilege instance corresponding 
     * to the CIMObject Path passed in.
     * 
     * @param CIMObjectPath
     *            instance
     * @param CIMClass
     *            for the privilege CIMInstance to be created
     * @param localOnly
     *            for fetching elements
     * @return CIMInstance
     * @exception CIMException
     */
    public CIMInstance getInstance(CIMObjectPath cop, CIMClass cimClass, boolean localOnly)
            throws CIMException {
        if (!cimClass.getName().equalsIgnoreCase(CIM_CLASS_NAME)) {
            VAProvider.m_Trace.println("Invalid cimClass from client");
            throw new CIMException(CIMException.CIM_ERR_FAILED);
        }
		// A missing InstanceID gives a null here, and indexOf then throws instead of returning
		// CIM_ERR_FAILED.
		String instanceID = (String)CIMUtils.getValueFromCIMObjectPath(cop,"InstanceID");
        int index = instanceID.indexOf(":");
        if(index == -1) {
			VAProvider.m_Trace.println("Invalid cop from client");
			throw new CIMException(CIMException.CIM_ERR_FAILED);
        }
        // The WWN is everything after the first ":"; "HPVA_AuthorizedPrivilege:ABC" gives "ABC". A
        // WWN that itself contains ":" is kept whole.
        CIMInstance lmInstance;
        synchronized (AuthorizedPrivilege.class) {
            m_SystemName = instanceID.substring(index+1);
            lmInstance = getCIMInstance();
            setAllProperties(lmInstance);
        }
		if (localOnly) {
            return (lmInstance.localElements());
        }
		return (lmInstance);
    }
   

    public static final String[] keyNames = { "InstanceID" };
    /**
     * Shared by every instance of this class, so each write and the reads that depend on it are
     * made while holding the class lock.
     */
    private static String m_SystemName;
    private static String m_shID;
	private static final int READ = 5;
	private static final int WRITE = 6;


}
