/*
 * Serves CIM storage volume requests by resolving each volume from an array WWN and a DeviceID of
 * the form volumeWWN:lunID. It then fills an instance's keys and properties from the matching
 * StorageVolumeDI. Lookups store the current volume in m_svdi and the array WWN in m_SystemName,
 * and getCIMInstance and setAllProperties read both fields, so every caller sets them first. The
 * path-only enumeration builds object paths with the same four keys but no properties. The
 * instance enumeration and getCIMInstanceWithAllProperties produce full instances. Only the
 * Availability property can be written, through setPropertyValue.
 */
package com.hp.VAProvider.InstanceProviders;

import com.hp.HpPanDev.Array2001Obj.ArrayLunInfo;
import com.hp.VAProvider.DI.ArrayDOMappingTable;
import com.hp.VAProvider.DI.GenericDI;
import com.hp.VAProvider.DI.StorageVolumeDI;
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
import org.snia.wbem.cim.UnsignedInt16;
import org.snia.wbem.cim.UnsignedInt64;
import org.snia.wbem.provider.PropertyProvider;

/** This class is responsible for returning object paths and instances of storage volumes,
 * enumerating a list of storage volumes and modifying storage volume properties.
 */
public class StorageVolume extends GenericInstanceProvider implements PropertyProvider
{
    /**
     * Key values written into every instance built by getCIMInstance, as the volume's class and
     * its owning system's class.
     */
    private static final String CLASSNAME = "HPVA_StorageVolume";
    private static final String SYSTEM_CREATION_CLASS = "HPVA_StorageSystem";

    /**
     * Volume whose data setAllProperties copies; each lookup replaces it, so it holds the volume
     * of the most recent request.
     */
    private StorageVolumeDI m_svdi;
    private String m_SystemName;

    /**
     * Key property names; every key value array in this class uses this same order, so index 2
     * (DeviceID) gets lunWWN:lunID and index 3 (SystemName) gets the array WWN.
     */
    public static final String[] keyNames =
                                            {
                                                "SystemCreationClassName",
                                                "CreationClassName",
                                                "DeviceID",
                                                "SystemName"
                                            };

    /**
     * Runs once when the class is loaded.
     */
    static
    {
        VAProvider.m_Trace.println(
            "-----------> StorageVolume InstanceProvider : Provider Loaded");
    }

    /**
     * Sets the class name that getInstance and setPropertyValue compare against, ignoring case.
     */
    public void init()
    {
        super.CIM_CLASS_NAME = "HPVA_StorageVolume";
        super.m_NameSpace = Common.NAMESPACE;
    }

    /**
     * Returns null rather than an error when the class differs or no volume matches; a DeviceID
     * with no colon throws CIM_ERR_FAILED instead.
     */
    public synchronized CIMInstance getInstance(
        CIMObjectPath cop,
        CIMClass cimClass,
        boolean localOnly)
        throws CIMException
    {
        if (!cimClass.getName().equalsIgnoreCase(CIM_CLASS_NAME))
            return null;

        // Get the passed Device ID for the storage volume,
        // it will be WWN:LunID
        String deviceID = (String)CIMUtils.getValueFromCIMObjectPath(cop, "DeviceID");
        // getCIMInstance and setAllProperties read m_SystemName, so it holds this request's
        // system name while the request runs.
        m_SystemName = (String)CIMUtils.getValueFromCIMObjectPath(cop, "SystemName");

        // Splits at the first colon, so "ABC:5" gives index 3, volume WWN "ABC" and LUN text "5".
        int index = deviceID.indexOf(":");
        if (index == -1)
        {
            VAProvider.m_Trace.println("Invalid StorageVolume cop");
            throw new CIMException("CIM_ERR_FAILED");
        }

        String askedVolumeWWN = deviceID.substring(0, index);
        String askedLunID = deviceID.substring(index + 1);
        // A non-numeric LUN part, such as "ABC:x", throws NumberFormatException here rather than a
        // CIMException.
        int lunID = Integer.parseInt(askedLunID);
        // The lookup uses only the system name and volume WWN; the LUN ID parsed above goes into
        // the rebuilt key, not into the lookup.
        m_svdi = StorageVolumeDI.getStorageVolume(m_SystemName, askedVolumeWWN, true);

        if (m_svdi == null)
            return null;

        // Must follow the lookup above, because both calls read m_svdi and m_SystemName as set by
        // this request.
        CIMInstance svInstance = getCIMInstance(askedVolumeWWN, lunID);
        setAllProperties(svInstance);

        // With localOnly the caller gets only the locally defined elements of the filled instance.
        if (localOnly)
            return svInstance.localElements();

        return svInstance;
    }

    /**
     * Builds one object path per LUN of each known array without reading any volume properties; an
     * empty array table yields an empty Vector.
     */
    public Vector enumInstances(
        CIMObjectPath cop,
        boolean deep,
        CIMClass cimClass)
        throws CIMException
    {
        //EnumInstances returns just the paths 
        
        Vector svInstances = new Vector(20, 10);

        Vector arrayList = ArrayDOMappingTable.getWwns();
        
        try
        {
            for (int i = 0; i < arrayList.size(); i++)
            {
                String arrayWWN = (String)arrayList.elementAt(i);
                // The next call takes no array argument, so it relies on this call loading the
                // current array's volumes first; the two must stay in this order.
                StorageVolumeDI.getAllStorageVolumes(arrayWWN);
                Vector lunList = StorageVolumeDI.getAllLunInfoObjects();

                for (int j = 0; j < lunList.size(); j++)
                {
                    ArrayLunInfo lun = (ArrayLunInfo)lunList.elementAt(j);
                    String lunWWN = lun.getWWN();
                    int lunID = lun.getLunID();
                    m_svdi = StorageVolumeDI.getStorageVolume(arrayWWN, lunWWN, false);
                    
                    // Key values in keyNames order, with the array WWN as SystemName and
                    // lunWWN:lunID as DeviceID, for example "ABC:5".
                    Object[] keys =   new Object[]
                    {
                        "HPVA_StorageSystem",
                        "HPVA_StorageVolume",
                        lunWWN + ":" + lunID,
                        arrayWWN
                    };

                    CIMObjectPath svCOP = getCIMObjectPath(m_CIMOMHandle, keyNames, keys);                
                    svInstances.add(svCOP);
                }
            }
            

            // return the instances list
            return svInstances;
        }
        catch(Exception e)
        {
            // A failure on any array, runtime exceptions included, drops the paths gathered so far
            // and reports CIM_ERR_FAILED.
            VAProvider.m_Trace.println(e, "An error occured while getting the " +
                                        "lun information");
            throw new CIMException("CIM_ERR_FAILED");
        }
    }

    /**
     * Builds full instances for every LUN of every known array; it is synchronized because it
     * rewrites the shared fields for each array and volume.
     */
    public synchronized Vector enumInstances(CIMClass cimClass, String[] propertyList)
        throws CIMException
    {
        VAProvider.m_Trace.println("entering hpva_enuminstances " + cimClass.getName() + "\n");

        Vector svInstances = new Vector(20, 10);
        Vector arrayList = ArrayDOMappingTable.getWwns();
        
        try
        {
            for (int i = 0; i < arrayList.size(); i++)
            {
                // Set per array, so getCIMInstance and setAllProperties below use this array's WWN
                // as SystemName.
                m_SystemName = (String)arrayList.elementAt(i);
                StorageVolumeDI.getAllStorageVolumes(m_SystemName);
                Vector lunList = StorageVolumeDI.getAllLunInfoObjects();

                for (int j = 0; j < lunList.size(); j++)
                {
                    ArrayLunInfo lun = (ArrayLunInfo)lunList.elementAt(j);
                    String lunWWN = lun.getWWN();
                    int lunID = lun.getLunID();
                    // m_svdi must be replaced before setAllProperties, or the instance would carry
                    // the previous volume's data.
                    m_svdi = StorageVolumeDI.getStorageVolume(m_SystemName, lunWWN, false);
                    CIMInstance svInstance = getCIMInstance(lunWWN, lunID);
                    setAllProperties(svInstance);
                    svInstances.add(svInstance);
                }
            }
        }
        catch(Exception e)
        {
            VAProvider.m_Trace.println(e, "An error occured while getting the " +
                                        "lun information");

            throw new CIMException("CIM_ERR_FAILED");
        }

        // return the instances list
        VAProvider.m_Trace.println("exiting hpva_enuminstances" + svInstances.size());
        return svInstances;
    }

    /**
     * Returns null for every property.
     */
    public CIMValue getPropertyValue(CIMObjectPath cop, String className, String propertyName)
    {
        return null;
    }

    /**
     * Checks the class, then that the volume exists, then the property name; a missing volume
     * therefore gives CIM_ERR_NOT_FOUND even when the property is unsupported.
     */
    public void setPropertyValue(
        CIMObjectPath cop,
        String className,
        String propertyName,
        CIMValue propertyValue)
        throws CIMException
    {
        VAProvider.m_Trace.println("Property provider called [" + propertyName + "]");

        if (!className.equalsIgnoreCase(CIM_CLASS_NAME))
        {
            throw new CIMException("CIM_ERR_INVALID_CLASS",
                                    "Invalid CIM Class Name");
        }

        String askedSystemWWN = (String)CIMUtils.getValueFromCIMObjectPath(
                                                cop,
                                                "SystemName");

        String deviceID = (String)CIMUtils.getValueFromCIMObjectPath(cop, "DeviceID");
        int index = deviceID.indexOf(":");

        if (index == -1)
        {
            VAProvider.m_Trace.println("Invalid StorageVolume cop");
            throw new CIMException("CIM_ERR_FAILED");
        }

        String askedVolumeWWN = deviceID.substring(0, index);
        m_svdi = StorageVolumeDI.getStorageVolume(askedSystemWWN,
                                                    askedVolumeWWN,
                                                    true);

        if (m_svdi == null)
        {
            throw new CIMException("CIM_ERR_NOT_FOUND",
                                    new String("No matching storage volume " +
                                    "found"));
        }

        // Availability is the only writable property, and it is set by LUN ID rather than WWN:
        // DeviceID "ABC:5" with new value 3 calls setAvailability(5, 3).
        if (propertyName.equalsIgnoreCase("Availability"))
        {
            String tempLunID = deviceID.substring(index + 1);
            int lunID = Integer.parseInt(tempLunID);

            // The new value holds a decimal integer, e.g. 3; a non-numeric one causes
            // NumberFormatException.
            String temp = propertyValue.getValue().toString();
            int newValue = Integer.parseInt(temp);
            StorageVolumeDI.setAvailability(lunID,newValue);
        }
        else
        {
            // Every other property name is refused with CIM_ERR_NOT_SUPPORTED.
            VAProvider.m_Trace.println("setProperty not supported on the " +
                                       "specified property"+propertyName);
            throw new CIMException("CIM_ERR_NOT_SUPPORTED",
                                    new String("setProperty not supported on " +
                                                "the specified property"));
        }
    }

    /**
     * Builds a keyed instance for the given volume WWN and LUN ID, using m_SystemName
     * as SystemName. For example, WWN "ABC" and LUN 5 give DeviceID "ABC:5".
     */
    private CIMInstance getCIMInstance(String volumeWWN, int lunID)
    {
        CIMInstance tempInstance = m_cimClass.newInstance();

        Object[] keys =   new Object[]
        {
                SYSTEM_CREATION_CLASS,
                CLASSNAME,
                volumeWWN + ":" + lunID,
                m_SystemName
        };

        // Applies the key values in keyNames order to the fresh instance from m_cimClass.
        setAllKeys(tempInstance, keyNames, keys);
        return tempInstance;
    }

    /**
     * Copies the current m_svdi and m_SystemName into the instance, so it must run after both are
     * set for the same volume; a null m_svdi fails on the first line.
     */
    public void setAllProperties(CIMInstance ci)
    {
        ci.setProperty("Caption", new CIMValue(m_svdi.getCaption()));
        ci.setProperty("NameFormat", new CIMValue(new UnsignedInt16(6)));

        ci.setProperty("PackageRedundancy",
                new CIMValue(new UnsignedInt16(
                    GenericDI.getDataRedundancyDefault(m_SystemName))));

        // Name and ElementName are upper-cased before they are stored.
        ci.setProperty("Name", new CIMValue(m_svdi.getName().toUpperCase()));
        ci.setProperty("ElementName", new CIMValue(m_svdi.getElementName().toUpperCase()));
        ci.setProperty("NoSinglePointOfFailure", m_svdi.getNSPOF());
        ci.setProperty("IsBasedOnUnderlyingRedundancy",
                        m_svdi.getIsBasedOnUnderlyingRedundancy());
        ci.setProperty("Access", new CIMValue(new UnsignedInt16(m_svdi.getAccess())));
        ci.setProperty("SequentialAccess", m_svdi.getSequentialAccess());
        ci.setProperty("StatusInfo", new CIMValue(new UnsignedInt16(m_svdi.getStatusInfo())));
        ci.setProperty("Availability", new CIMValue(new UnsignedInt16(m_svdi.getAvailability())));
        ci.setProperty("DataRedundancy", new CIMValue(new UnsignedInt16(
                                                        m_svdi.getDataRedundancy())));
        ci.setProperty("DeltaReservation", CommonCIMConstants.DELTA_RESERVATION_DEFAULT);
        ci.setProperty("ExtentStatus", new CIMValue(m_svdi.getExtentStatus()));
        ci.setProperty("OperationalStatus", new CIMValue(m_svdi.getOperationalStatus()));

        // One block count fills both NumberOfBlocks and ConsumableBlocks; it is passed as decimal
        // text, so 2048 becomes UnsignedInt64 "2048".
        long numBlocks = m_svdi.getNumBlocks(); // Returns number of blocks in LUN
        ci.setProperty("NumberOfBlocks", new CIMValue(new UnsignedInt64((new Long(numBlocks)).toString())));
        ci.setProperty("ConsumableBlocks", new CIMValue(new UnsignedInt64((new Long(numBlocks)).toString())));
        ci.setProperty("BlockSize", CommonCIMConstants.BLOCK_SIZE);

        // Two strings in order: the LUN ID as decimal text, then the system name, for example "5"
        // and the array WWN.
        Vector info = new Vector(2,2);
        info.add((new Integer(m_svdi.getLunID())).toString());
        info.add(m_SystemName);
        ci.setProperty("OtherIdentifyingInfo", new CIMValue(info));

        return;
    }

    /**
     * Builds a full instance for a volume object the caller already holds; it is synchronized
     * because it overwrites both shared fields.
     */
    public synchronized CIMInstance getCIMInstanceWithAllProperties(StorageVolumeDI svdi)
    {
        // The variable "svdi" points to the required
        // instance of class StorageVolumeDI
        m_svdi = svdi;

        // The system name comes from the array object held statically by StorageVolumeDI, not from
        // svdi, so the two must describe the same array.
        m_SystemName = ArrayDOMappingTable.
                            getArrayWWN(StorageVolumeDI.m_ArrayDO);
        // Uses the volume's own LUN WWN and ID, giving the same DeviceID form as the lookups.
        String lunWWN = m_svdi.getLunWWN();
        int lunID = m_svdi.getLunID();
        CIMInstance ci = getCIMInstance(lunWWN, lunID);
        setAllProperties(ci);
        return ci;
    }
}
