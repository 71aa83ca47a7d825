/*
 * Serves CIM instances of HPVA_StoragePool. For each array WWN known to ArrayDOMappingTable, it
 * reports one primordial pool, plus one pool for each redundancy group in that array's
 * remaining-capacity objects. The InstanceID key has the form HPVA_StoragePool_<wwn>.<suffix>,
 * where the suffix is either the text Primordial Pool or a redundancy group number. Every request
 * first loads the array's pools through StoragePoolDI and then sets the static fields
 * m_SystemName, m_rg, primordial and m_spdi. Only after that does it call getCIMInstance and
 * setAllProperties, which read those fields instead of taking arguments. This state is static, so
 * every provider object and thread shares it, and the order of these steps matters for each
 * instance built.
 */
package com.hp.VAProvider.InstanceProviders;

import com.hp.HpPanDev.Array2001Obj.ArrayRemainingCapacity;
import com.hp.VAProvider.DI.ArrayDOMappingTable;
import com.hp.VAProvider.DI.StoragePoolDI;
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

public class StoragePool extends GenericInstanceProvider
{

    private static final String CLASSNAME = "HPVA_StoragePool";
    private static final String SYSTEM_CREATION_CLASS = "HPVA_StorageSystem";
    /**
     * Pool data for the current redundancy group. It must be set before setAllProperties runs for
     * a non-primordial pool, and the primordial branch does not read it.
     */
    private static StoragePoolDI m_spdi;
    public static final String keyNames[] = {
        "InstanceID"
    };
    /**
     * Static working state that getCIMInstance and setAllProperties read: the array WWN, the
     * redundancy group number (set to -1 for the primordial pool in getInstance), and whether the
     * pool being built is the primordial one.
     */
    private static String m_SystemName;
    private static int m_rg;
    private static boolean primordial = false;
    private final String PRIMORDIAL_POOL = "Primordial Pool";

    /**
     * Gives the base class the CIM class name and namespace it uses to find and build instances.
     */
    public void init()
    {
        super.CIM_CLASS_NAME = "HPVA_StoragePool";
        super.m_NameSpace = Common.NAMESPACE;
    }

    /**
     * Parses the InstanceID back into a WWN and a suffix. For example, HPVA_StoragePool_5000ABC.3
     * has underscores at 4 and 16 and a dot after the WWN, which gives system name 5000ABC and
     * suffix 3.
     */
    public CIMInstance getInstance(CIMObjectPath cop, CIMClass cimClass, boolean localOnly)
        throws CIMException
    {
        if(!cimClass.getName().equalsIgnoreCase(CIM_CLASS_NAME))
            return null;
        String instanceID = (String) CIMUtils.getValueFromCIMObjectPath(cop, "InstanceID");
        int firstIndex = instanceID.indexOf("_");
        int secondIndex = instanceID.indexOf("_", firstIndex + 1);
        int nextIndex = instanceID.indexOf(".", secondIndex + 1);
        // A key with no underscore, or with no dot after the second underscore, yields null rather
        // than an exception.
        if(firstIndex == -1 || nextIndex == -1)
            return null;
        else
        {
            m_SystemName = instanceID.substring(secondIndex + 1, nextIndex);
            String askedRG = instanceID.substring(nextIndex + 1);
            // The match ignores case, so any casing of Primordial Pool selects the primordial
            // branch.
            if(askedRG.equalsIgnoreCase("Primordial Pool"))
            {
                primordial = true;
                m_rg = -1;
                try
                {
                    // Loads this array's pools so that the static StoragePoolDI getters used for
                    // the primordial properties (operational status and total managed space) read
                    // this array. The return value is not kept.
                    StoragePoolDI.getAllStoragePools(m_SystemName);
                }
                catch(Exception ex)
                {
                    VAProvider.m_Trace.println(ex, "Exception while reading the array");
                    return null;
                }
            } else
            {
                primordial = false;
                // A suffix that is not a number makes parseInt throw NumberFormatException, and
                // this method does not catch it.
                m_rg = Integer.parseInt(askedRG.trim());
                // This call passes true as its third argument, while both enumerations pass false.
                // A null result ends the lookup with null.
                m_spdi = StoragePoolDI.getStoragePool(m_SystemName, m_rg, true);
                if(m_spdi == null)
                    return null;
            }
            // getCIMInstance and setAllProperties read the static fields assigned above, so they
            // must run after them.
            CIMInstance spInstance = getCIMInstance(m_SystemName);
            setAllProperties(spInstance);
            if(localOnly)
                return spInstance.localElements();
            else
                return spInstance;
        }
    }

    /**
     * Returns object paths only, with no properties set. For each WWN it adds one path for the
     * primordial pool, followed by one path per redundancy group. With two arrays of three groups
     * each, the result holds eight paths.
     */
    public Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cimClass)
        throws CIMException
    {
        Vector spInstances = new Vector(20, 10);
        Vector arrayList = ArrayDOMappingTable.getWwns();
        try
        {
            for(int i = 0; i < arrayList.size(); i++)
            {
                m_SystemName = (String)arrayList.elementAt(i);
                // getAllRemainingCapObjects takes no WWN, so it is called right after
                // getAllStoragePools has loaded this array.
                StoragePoolDI.getAllStoragePools(m_SystemName);
                Vector rgList = StoragePoolDI.getAllRemainingCapObjects();
                // This one-element key array is reused for every path of this array and
                // overwritten before each getCIMObjectPath call.
                Object keys[] = new Object[1];
                keys[0] = new StringBuffer().append("HPVA_StoragePool_").append(m_SystemName).append(".").append("Primordial Pool").toString();
                CIMObjectPath spCop = getCIMObjectPath(m_CIMOMHandle, keyNames, keys);
                spInstances.add(spCop);
                for(int j = 0; j < rgList.size(); j++)
                {
                    ArrayRemainingCapacity remCap = (ArrayRemainingCapacity)rgList.elementAt(j);
                    // This local m_rg hides the static field. The key below uses the local value,
                    // and the static field keeps whatever it held before.
                    int m_rg = remCap.getRedundancyGroupID();
                    m_spdi = StoragePoolDI.getStoragePool(m_SystemName, m_rg, false);
                    keys[0] = new StringBuffer().append("HPVA_StoragePool_").append(m_SystemName).append(".").append(Integer.toString(m_rg)).toString();
                    spCop = getCIMObjectPath(m_CIMOMHandle, keyNames, keys);
                    spInstances.add(spCop);
                }

            }

            return spInstances;
        }
        catch(Exception e)
        {
            VAProvider.m_Trace.println(e, "An error occured while getting the storage pool info");
        }
        // A failure on any array drops the partial list. The error is traced and reported as
        // CIM_ERR_FAILED.
        throw new CIMException("CIM_ERR_FAILED");
    }

    /**
     * Builds complete instances in the same order as the path enumeration. For each WWN the
     * primordial flag is raised for the first instance and lowered before the redundancy-group
     * instances, because getCIMInstance and setAllProperties choose the key and the property set
     * from it.
     */
    public Vector enumInstances(CIMClass cimClass, String propertyList[])
        throws CIMException
    {
        Vector spInstances = new Vector(20, 10);
        Vector arrayList = ArrayDOMappingTable.getWwns();
        try
        {
            for(int i = 0; i < arrayList.size(); i++)
            {
                m_SystemName = (String)arrayList.elementAt(i);
                StoragePoolDI.getAllStoragePools(m_SystemName);
                Vector rgList = StoragePoolDI.getAllRemainingCapObjects();
                primordial = true;
                CIMInstance spInstance = getCIMInstance(m_SystemName);
                setAllProperties(spInstance);
                spInstances.add(spInstance);
                primordial = false;
                for(int j = 0; j < rgList.size(); j++)
                {
                    ArrayRemainingCapacity remCap = (ArrayRemainingCapacity)rgList.elementAt(j);
                    // Assigns the static field, unlike the path variant, because getCIMInstance
                    // and setAllProperties read m_rg rather than a parameter.
                    m_rg = remCap.getRedundancyGroupID();
                    m_spdi = StoragePoolDI.getStoragePool(m_SystemName, m_rg, false);
                    spInstance = getCIMInstance(m_SystemName);
                    setAllProperties(spInstance);
                    spInstances.add(spInstance);
                }

            }

            return spInstances;
        }
        catch(Exception e)
        {
            VAProvider.m_Trace.println(e, "An error occured while getting the storage pool info");
        }
        throw new CIMException("CIM_ERR_FAILED");
    }

    public void setPropertyValue()
    {
    }

    /**
     * Creates an empty instance of the cached class and sets only the InstanceID key, choosing the
     * suffix from the static flag. For example, WWN 5000ABC with m_rg 3 gives
     * HPVA_StoragePool_5000ABC.3.
     */
    private CIMInstance getCIMInstance(String arrayWWN)
    {
        CIMInstance tempInstance = m_cimClass.newInstance();
        Object keys[] = new Object[1];
        if(primordial)
            keys[0] = new StringBuffer().append("HPVA_StoragePool_").append(arrayWWN).append(".").append("Primordial Pool").toString();
        else
            keys[0] = new StringBuffer().append("HPVA_StoragePool_").append(arrayWWN).append(".").append(String.valueOf(m_rg)).toString();
        setAllKeys(tempInstance, keyNames, keys);
        return tempInstance;
    }

    /**
     * Fills the non-key properties from the static state. The primordial pool reports zero
     * remaining space and takes its total from StoragePoolDI's static state for the last loaded
     * array. A redundancy-group pool reads m_spdi and m_rg, so m_spdi must be non-null on that
     * branch. For example, WWN 5000ABC and group 3 give PoolID 5000ABC.3 and Name Redundancy Group
     * 3.
     */
    public void setAllProperties(CIMInstance ci)
    {
        String stringRG = new String("Redundancy Group ");
        ci.setProperty("CreationClassName", new CIMValue(CLASSNAME));
        ci.setProperty("SystemName", new CIMValue(m_SystemName));
        ci.setProperty("SystemCreationClassName", new CIMValue("HPVA_StorageSystem"));
        if(primordial)
        {
            ci.setProperty("PoolID", new CIMValue(new StringBuffer().append(m_SystemName).append(".").append("Primordial Pool").toString()));
            ci.setProperty("Name", new CIMValue("Primordial Pool"));
            ci.setProperty("Caption", new CIMValue("Primordial Pool"));
            ci.setProperty("Primordial", CommonCIMConstants.CIM_VALUE_TRUE);
            ci.setProperty("ElementName", new CIMValue("Primordial Pool"));
            ci.setProperty("OperationalStatus", new CIMValue(StoragePoolDI.getOperationalStatus()));
            // Space values are wrapped in Long and typed explicitly as uint64.
            ci.setProperty("RemainingManagedSpace", new CIMValue(new Long(0L), CommonCIMConstants.CIM_DATA_TYPE_UINT64));
            ci.setProperty("TotalManagedSpace", new CIMValue(new Long(StoragePoolDI.getTotalManagedSpace()), CommonCIMConstants.CIM_DATA_TYPE_UINT64));
        } else
        {
            ci.setProperty("PoolID", new CIMValue(new StringBuffer().append(m_SystemName).append(".").append(m_rg).toString()));
            ci.setProperty("Name", new CIMValue(new StringBuffer().append(stringRG).append(m_rg).toString()));
            ci.setProperty("Caption", new CIMValue(new StringBuffer().append(stringRG).append(m_rg).toString()));
            ci.setProperty("Primordial", CommonCIMConstants.CIM_VALUE_FALSE);
            ci.setProperty("ElementName", new CIMValue(m_spdi.getElementName()));
            ci.setProperty("OperationalStatus", new CIMValue(StoragePoolDI.getOperationalStatus()));
            ci.setProperty("RemainingManagedSpace", new CIMValue(new Long(m_spdi.getRemainingManagedSpace()), CommonCIMConstants.CIM_DATA_TYPE_UINT64));
            ci.setProperty("TotalManagedSpace", new CIMValue(new Long(m_spdi.getRGTotalManagedSpace(m_rg)), CommonCIMConstants.CIM_DATA_TYPE_UINT64));
        }
    }

}
