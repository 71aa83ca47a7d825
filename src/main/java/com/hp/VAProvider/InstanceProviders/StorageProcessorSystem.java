/*
 * Serves CIM instances of HPVA_StorageProcessorSystem, describing each array controller as a
 * dedicated storage and block-server system. The keys are Name, formed as <arrayWWN>:<enclosure
 * id>.<suffix>, and CreationClassName. Enumerations walk every WWN from ArrayDOMappingTable, load
 * its controllers through StorageProcessorDI, and look each one up into the static m_spdi before
 * building the key and properties. getInstance parses the Name back into its three parts.
 * getCIMInstanceWithAllProperties builds a full instance from a StorageProcessorDI supplied by the
 * caller.
 */
package com.hp.VAProvider.InstanceProviders;

import com.hp.HpPanDev.Array2001Obj.ArrayController;
import com.hp.VAProvider.DI.ArrayDOMappingTable;
import com.hp.VAProvider.DI.StorageProcessorDI;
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

public class StorageProcessorSystem extends GenericInstanceProvider
{

    /**
     * Controller data for the system currently being built. setAllProperties reads it, so every
     * path that builds an instance assigns it first.
     */
    private static StorageProcessorDI m_spdi = null;
    public static final String keyNames[] = {
        "Name", "CreationClassName"
    };
    static final String CLASSNAME = "HPVA_StorageProcessorSystem";

    /**
     * Writes a trace line once, when the class is initialized.
     */
    static 
    {
        VAProvider.m_Trace.println(0, "----->StorageProcessorSystem InstanceProvider : Provider loaded");
    }

    public StorageProcessorSystem()
    {
    }

    public void init()
    {
        super.CIM_CLASS_NAME = "HPVA_StorageProcessorSystem";
        super.m_NameSpace = Common.NAMESPACE;
    }

    /**
     * Returns object paths only. Each controller lookup passes true as the third argument, as
     * getInstance does.
     */
    public Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cimClass)
        throws CIMException
    {
        Vector spsInstances = new Vector();
        Vector arrayWWNs = ArrayDOMappingTable.getWwns();
        try
        {
            for(int i = 0; i < arrayWWNs.size(); i++)
            {
                String arrayWWN = (String)arrayWWNs.elementAt(i);
                // Loads this array's controllers. getAllStorageProcessorObjects takes no WWN and
                // is read right after this load.
                StorageProcessorDI.getAllStorageProcessors(arrayWWN);
                Vector storageProcessorObjects = StorageProcessorDI.getAllStorageProcessorObjects();
                for(int j = 0; j < storageProcessorObjects.size(); j++)
                {
                    ArrayController arrayController = (ArrayController)storageProcessorObjects.elementAt(j);
                    String identification = arrayController.getIdentification();
                    m_spdi = StorageProcessorDI.getStorageProcessor(arrayWWN, identification, true);
                    Object keys[] = new Object[2];
                    // Name example: WWN 5000ABC, enclosure E1 and serial S9 give 5000ABC:E1.S9.
                    keys[0] = new StringBuffer().append(arrayWWN).append(":").append(m_spdi.getEnclosureIdentification()).append(".").append(m_spdi.getSerialNo()).toString();
                    keys[1] = CIM_CLASS_NAME;
                    CIMObjectPath spsCOP = getCIMObjectPath(m_CIMOMHandle, keyNames, keys);
                    spsInstances.add(spsCOP);
                }

            }

            return spsInstances;
        }
        catch(Exception e)
        {
            VAProvider.m_Trace.println(e, "An error occured while getting the processor system info");
        }
        // A failure on any array drops the whole result. The error is traced and reported as
        // CIM_ERR_FAILED.
        throw new CIMException("CIM_ERR_FAILED");
    }

    /**
     * Builds full instances in the same order as the path enumeration, with the serial number as
     * the Name suffix.
     */
    public Vector enumInstances(CIMClass cimClass, String propertyList[])
        throws CIMException
    {
        Vector spsInstances = new Vector();
        Vector arrayWWNs = ArrayDOMappingTable.getWwns();
        try
        {
            for(int i = 0; i < arrayWWNs.size(); i++)
            {
                String arrayWWN = (String)arrayWWNs.elementAt(i);
                StorageProcessorDI.getAllStorageProcessors(arrayWWN);
                Vector storageProcessorObjects = StorageProcessorDI.getAllStorageProcessorObjects();
                for(int j = 0; j < storageProcessorObjects.size(); j++)
                {
                    ArrayController arrayController = (ArrayController)storageProcessorObjects.elementAt(j);
                    String identification = arrayController.getIdentification();
                    m_spdi = StorageProcessorDI.getStorageProcessor(arrayWWN, identification, true);
                    CIMInstance ci = getCIMInstance(arrayWWN, m_spdi.getEnclosureIdentification(), m_spdi.getSerialNo());
                    setAllProperties(ci);
                    spsInstances.add(ci);
                }

            }

            return spsInstances;
        }
        catch(Exception e)
        {
            VAProvider.m_Trace.println(e, "An error occured while getting the processor system info");
        }
        throw new CIMException("CIM_ERR_FAILED");
    }

    /**
     * Creates an instance that holds only the two keys, joining WWN, enclosure id and suffix with
     * a colon and a dot.
     */
    private CIMInstance getCIMInstance(String arrayWWN, String enclWWN, String identification)
    {
        CIMInstance ci = m_cimClass.newInstance();
        Object keys[] = new Object[2];
        keys[0] = new StringBuffer().append(arrayWWN).append(":").append(enclWWN).append(".").append(identification).toString();
        keys[1] = CIM_CLASS_NAME;
        setAllKeys(ci, keyNames, keys);
        return ci;
    }

    /**
     * Sets the dedicated roles, names, status and description from the static m_spdi, which must
     * already be assigned. A null instance is ignored.
     */
    public void setAllProperties(CIMInstance ci)
    {
        if(ci == null)
            return;
        Vector dedicated = null;
        dedicated = new Vector(2, 1);
        dedicated.addElement(CommonCIMConstants.DEDICATED_STORAGE);
        dedicated.addElement(CommonCIMConstants.DEDICATED_BLOCKSERVER);
        ci.setProperty("Dedicated", new CIMValue(dedicated));
        String elementName = null;
        // When getSlot returns -1, elementName stays null, so both ElementName and Caption are set
        // from null.
        if(m_spdi.getSlot() != -1)
            elementName = new String(new StringBuffer().append("Controller Board ").append(m_spdi.getSlot()).toString());
        ci.setProperty("ElementName", new CIMValue(elementName));
        ci.setProperty("Caption", new CIMValue(elementName));
        Vector operationalStatus = null;
        String otherStatusDescription = null;
        operationalStatus = new Vector(1, 1);
        operationalStatus.addElement(m_spdi.getOperationalStatus());
        ci.setProperty("OperationalStatus", new CIMValue(operationalStatus));
        ci.setProperty("NameFormat", CommonCIMConstants.NAMEFORMAT_WWN);
        ci.setProperty("Description", new CIMValue("Represents the Storage Processor system"));
        // The same one-element status Vector fills StatusDescriptions, typed explicitly as a
        // string array.
        ci.setProperty("StatusDescriptions", new CIMValue(operationalStatus, CommonCIMConstants.CIM_DATA_TYPE_STRING_ARRAY));
    }

    /**
     * Unlike the card provider, this takes the enclosure id from the key itself rather than from
     * the lookup. For example, 5000ABC:E1.S9 gives WWN 5000ABC, enclosure E1 and identification
     * S9.
     */
    public CIMInstance getInstance(CIMObjectPath cop, CIMClass cimClass, boolean localOnly)
        throws CIMException
    {
        if(!cimClass.getName().equalsIgnoreCase(CIM_CLASS_NAME))
        {
            VAProvider.m_Trace.println("Invalid CIM Class Name");
            return null;
        }
        String name = (String) CIMUtils.getValueFromCIMObjectPath(cop, "Name");
        int firstIndex = name.indexOf(":");
        int nextIndex = name.indexOf(".");
        // A Name without a colon or a dot yields null.
        if(firstIndex == -1 || nextIndex == -1)
            return null;
        String arrayWWN = name.substring(0, firstIndex);
        String enclWWN = name.substring(firstIndex + 1, nextIndex);
        String identification = name.substring(nextIndex + 1);
        m_spdi = StorageProcessorDI.getStorageProcessor(arrayWWN, identification, true);
        // A null lookup result yields null instead of an exception.
        if(m_spdi == null)
        {
            return null;
        } else
        {
            CIMInstance ci = getCIMInstance(arrayWWN, enclWWN, identification);
            setAllProperties(ci);
            if(localOnly)
                return ci.localElements();
            else
                return ci;
        }
    }

    /**
     * Builds a complete instance for a caller-supplied controller, replacing the static m_spdi and
     * using the serial number as the Name suffix. The array WWN comes from StorageProcessorDI's
     * static m_ArrayDO rather than from spdi, so the key matches spdi only when that field refers
     * to the same array.
     */
    public CIMInstance getCIMInstanceWithAllProperties(StorageProcessorDI spdi)
    {
        m_spdi = spdi;
        String arrayWWN = ArrayDOMappingTable.getArrayWWN(StorageProcessorDI.m_ArrayDO);
        String enclWWN = m_spdi.getEnclosureIdentification();
        String serialNo = m_spdi.getSerialNo();
        CIMInstance ci = getCIMInstance(arrayWWN, enclWWN, serialNo);
        setAllProperties(ci);
        return ci;
    }

}
