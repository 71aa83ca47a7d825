/*
 * Serves CIM instances of HPVA_StorageProcessorCard, one for each array controller of every array
 * WWN in ArrayDOMappingTable. The Tag key is built as <arrayWWN>:<enclosure id>.<suffix>, and the
 * second key is the class name. Each enumeration loads an array's controllers through
 * StorageProcessorDI, looks up each controller by its identification into the static m_spdi, and
 * builds the key and properties from m_spdi. getInstance splits the Tag at the first colon and the
 * first dot, then looks the controller up by the text after the dot.
 */
package com.hp.VAProvider.InstanceProviders;

import com.hp.HpPanDev.Array2001Obj.ArrayController;
import com.hp.VAProvider.DI.ArrayDOMappingTable;
import com.hp.VAProvider.DI.StorageProcessorDI;
import com.hp.VAProvider.Util.Common;
import com.hp.VAProvider.VAProvider;
import com.hp.cimutils.CIMUtils;

import java.util.Vector;

import org.snia.wbem.cim.CIMClass;
import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMValue;

public class StorageProcessorCard extends GenericInstanceProvider
{

    static final String CLASSNAME = "HPVA_StorageProcessorCard";
    /**
     * Controller data for the card currently being built. setAllProperties reads it, so it is
     * assigned before each call.
     */
    private static StorageProcessorDI m_spdi = null;
    public static final String keyNames[] = {
        "Tag", "CreationClassName"
    };

    /**
     * Writes a trace line once, when the class is initialized.
     */
    static 
    {
        VAProvider.m_Trace.println(0, "----->StorageProcessorCard InstanceProvider : Provider loaded");
    }

    public StorageProcessorCard()
    {
    }

    public void init()
    {
        super.CIM_CLASS_NAME = "HPVA_StorageProcessorCard";
        super.m_NameSpace = Common.NAMESPACE;
    }

    /**
     * Returns object paths only, with no properties, one per controller of every known array.
     */
    public Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cimClass)
        throws CIMException
    {
        Vector spcInstances = new Vector(20, 10);
        Vector arrayWWNs = ArrayDOMappingTable.getWwns();
        try
        {
            for(int i = 0; i < arrayWWNs.size(); i++)
            {
                // Loads this array's controllers. getAllStorageProcessorObjects takes no WWN and
                // is read right after this load.
                StorageProcessorDI.getAllStorageProcessors((String)arrayWWNs.elementAt(i));
                Vector storageProcessorObjects = StorageProcessorDI.getAllStorageProcessorObjects();
                for(int j = 0; j < storageProcessorObjects.size(); j++)
                {
                    ArrayController arrayController = (ArrayController)storageProcessorObjects.elementAt(j);
                    String identification = arrayController.getIdentification();
                    // Passes false as the third argument, whereas getInstance passes true.
                    m_spdi = StorageProcessorDI.getStorageProcessor((String)arrayWWNs.elementAt(i), identification, false);
                    Object keys[] = new Object[2];
                    // Tag example: array WWN 5000ABC, enclosure E1 and serial S9 give
                    // 5000ABC:E1.S9.
                    keys[0] = new StringBuffer().append(arrayWWNs.elementAt(i)).append(":").append(m_spdi.getEnclosureIdentification()).append(".").append(m_spdi.getSerialNo()).toString();
                    keys[1] = CIM_CLASS_NAME;
                    CIMObjectPath spcCOP = getCIMObjectPath(m_CIMOMHandle, keyNames, keys);
                    spcInstances.add(spcCOP);
                }

            }

            return spcInstances;
        }
        catch(Exception e)
        {
            VAProvider.m_Trace.println(e, "An error occured while getting the processor card info");
        }
        // A failure on any array drops the whole result. The error is traced and reported as
        // CIM_ERR_FAILED.
        throw new CIMException("CIM_ERR_FAILED");
    }

    /**
     * Builds full instances in the same order as the path enumeration, loading each controller
     * into m_spdi before its properties are set.
     */
    public Vector enumInstances(CIMClass cimClass, String propertyList[])
        throws CIMException
    {
        Vector spcInstances = new Vector(20, 10);
        Vector arrayWWNs = ArrayDOMappingTable.getWwns();
        try
        {
            for(int i = 0; i < arrayWWNs.size(); i++)
            {
                StorageProcessorDI.getAllStorageProcessors((String)arrayWWNs.elementAt(i));
                Vector storageProcessorObjects = StorageProcessorDI.getAllStorageProcessorObjects();
                for(int j = 0; j < storageProcessorObjects.size(); j++)
                {
                    ArrayController arrayController = (ArrayController)storageProcessorObjects.elementAt(j);
                    String identification = arrayController.getIdentification();
                    m_spdi = StorageProcessorDI.getStorageProcessor((String)arrayWWNs.elementAt(i), identification, false);
                    // The serial number becomes the Tag suffix, matching the path variant.
                    CIMInstance ci = getCIMInstance((String)arrayWWNs.elementAt(i), m_spdi.getEnclosureIdentification(), m_spdi.getSerialNo());
                    setAllProperties(ci);
                    spcInstances.add(ci);
                }

            }

            return spcInstances;
        }
        catch(Exception e)
        {
            VAProvider.m_Trace.println(e, "An error occured while getting the processor card info");
        }
        throw new CIMException("CIM_ERR_FAILED");
    }

    /**
     * Creates an instance that holds only the two keys. The third argument becomes the text after
     * the dot.
     */
    private CIMInstance getCIMInstance(String arrayWWN, String enclWWN, String serialNumber)
    {
        CIMInstance ci = m_cimClass.newInstance();
        Object keys[] = new Object[2];
        keys[0] = new StringBuffer().append(arrayWWN).append(":").append(enclWWN).append(".").append(serialNumber).toString();
        keys[1] = CIM_CLASS_NAME;
        setAllKeys(ci, keyNames, keys);
        return ci;
    }

    /**
     * Copies descriptive fields from the static m_spdi and ignores a null instance. Model and
     * PartNumber both carry the product number. The single operational status is wrapped in a
     * one-element Vector to form an array value. ElementName is Controller Board followed by the
     * slot, so slot 2 gives Controller Board 2.
     */
    public void setAllProperties(CIMInstance ci)
    {
        if(ci == null)
            return;
        ci.setProperty("Name", new CIMValue(m_spdi.getName()));
        ci.setProperty("Caption", new CIMValue(m_spdi.getCaption()));
        ci.setProperty("Replaceable", new CIMValue(m_spdi.isReplaceable()));
        ci.setProperty("Removable", new CIMValue(m_spdi.isRemovable()));
        ci.setProperty("HotSwappable", new CIMValue(m_spdi.isHotSwappable()));
        ci.setProperty("Model", new CIMValue(m_spdi.getProductNumber()));
        ci.setProperty("PartNumber", new CIMValue(m_spdi.getProductNumber()));
        ci.setProperty("Version", new CIMValue(m_spdi.getVersion()));
        ci.setProperty("Manufacturer", new CIMValue(m_spdi.getVendorName()));
        Vector operationalStatus = null;
        String otherStatusDescription = null;
        operationalStatus = new Vector(1, 1);
        operationalStatus.addElement(m_spdi.getOperationalStatus());
        ci.setProperty("OperationalStatus", new CIMValue(operationalStatus));
        ci.setProperty("SerialNumber", new CIMValue(m_spdi.getSerialNo()));
        int slotNum = -1;
        slotNum = m_spdi.getSlot();
        ci.setProperty("ElementName", new CIMValue(new StringBuffer().append("Controller Board ").append(slotNum).toString()));
    }

    /**
     * Parses the Tag: the text before the first colon is the array WWN, and the text after the
     * first dot is the identification passed to getStorageProcessor. For example, 5000ABC:E1.S9
     * yields WWN 5000ABC and identification S9.
     */
    public CIMInstance getInstance(CIMObjectPath cop, CIMClass cimClass, boolean localOnly)
        throws CIMException
    {
        if(!cimClass.getName().equalsIgnoreCase(CIM_CLASS_NAME))
        {
            VAProvider.m_Trace.println("Invalid CIM Class Name");
            return null;
        }
        String tag = (String) CIMUtils.getValueFromCIMObjectPath(cop, "Tag");
        int firstIndex = tag.indexOf(":");
        int nextIndex = tag.indexOf(".");
        // A Tag without a colon or a dot yields null.
        if(firstIndex == -1 || nextIndex == -1)
            return null;
        String arrayWWN = tag.substring(0, firstIndex);
        tag.substring(firstIndex + 1, nextIndex);
        String identification = tag.substring(nextIndex + 1);
        m_spdi = StorageProcessorDI.getStorageProcessor(arrayWWN, identification, true);
        if(m_spdi == null)
        {
            return null;
        } else
        {
            // The key is rebuilt from the enclosure id of this lookup together with the parsed
            // identification.
            CIMInstance ci = getCIMInstance(arrayWWN, m_spdi.getEnclosureIdentification(), identification);
            setAllProperties(ci);
            if(localOnly)
                return ci.localElements();
            else
                return ci;
        }
    }

}
