/*
 * Publishes one location instance per enclosure of each known array. It is keyed by a Name and a
 * PhysicalPosition that both start with arrayWWN:enclosureWWN. and end with the array's device
 * location or rack ID, or "Not available" when that value is null or empty. getInstance and the
 * full enumeration write m_Name and m_Position before getCIMInstance and setAllProperties read
 * them. m_Name holds only the location text, which becomes Caption and ElementName. The path-only
 * enumeration builds the same keys into object paths without touching these fields.
 */
package com.hp.VAProvider.InstanceProviders;

import com.hp.HpPanDev.Array2001Obj.ArrayEnclosure;
import com.hp.VAProvider.DI.ArrayDOMappingTable;
import com.hp.VAProvider.DI.GenericDI;
import com.hp.VAProvider.DI.StorageEnclosureDI;
import com.hp.VAProvider.Util.Common;
import com.hp.VAProvider.VAProvider;
import com.hp.cimutils.CIMUtils;

import java.util.Vector;

import org.snia.wbem.cim.CIMClass;
import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMValue;

public class SubSystemLocation extends GenericInstanceProvider
{
    private static final String CLASSNAME = "HPVA_SubSystemLocation";
    
    /**
     * Set per request by synchronized methods, and getCIMInstance and setAllProperties
     * depend on them being set first.
     */
    private String m_Name;
    /**
     * Full PhysicalPosition key value, for example "A:E.Rack1", which getCIMInstance uses
     * unchanged.
     */
    private String m_Position;

    /**
     * Key property names; the key value arrays in this class follow this order.
     */
    public static final String[] keyNames =
                                        {
                                            "Name",
                                            "PhysicalPosition"
                                        };
    

    public void init()
    {
        super.CIM_CLASS_NAME = "HPVA_SubSystemLocation";
        super.m_NameSpace = Common.NAMESPACE;
    }

    /**
     * Rebuilds the instance from the object path alone, with no array lookup, so any well-formed
     * Name gets an instance; it returns null when the class differs or the Name lacks a colon
     * followed later by a dot.
     */
    public synchronized CIMInstance getInstance(CIMObjectPath cop, CIMClass cc,
        boolean localOnly) throws CIMException
    {
        // Make sure that the Class is HPVA_SubSystemLocation
        if (!cc.getName().equalsIgnoreCase(CIM_CLASS_NAME))
            return null;
        
        // Get the passed name for subsystem,
        // it will be ArrayWWN:EnclosureWWN.DeviceLocation
        String name =
            (String) CIMUtils.getValueFromCIMObjectPath(cop,
                "Name");

        int index = name.indexOf(":");
        // The first dot after the colon ends the enclosure part, and everything after it is the
        // location text; "A:E.Lab 2" gives index 1, nextIndex 3 and m_Name "Lab 2".
        int nextIndex = name.indexOf(".", index + 1);
        if (index == -1 || nextIndex == -1)
            return null;

        m_Name = name.substring(nextIndex + 1);
        m_Position =
            (String) CIMUtils.getValueFromCIMObjectPath(cop,
                "PhysicalPosition");


        // Passes the whole Name key, not m_Name, so the key the client sent comes back unchanged.
        CIMInstance slInstance = getCIMInstance(name);
        setAllProperties(slInstance);
        if (localOnly)
            return slInstance.localElements();

        return slInstance;
    }

    /**
     * Builds one object path per enclosure of each known array, without filling any properties.
     */
    public Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cc)
        throws CIMException
    {
        Vector arrayList = ArrayDOMappingTable.getWwns();
        Vector slInstances = new Vector(20, 2);

        try
        {
            for (int i = 0; i < arrayList.size(); i++)
            {
                String arrayWWN = (String) arrayList.elementAt(i);
                StorageEnclosureDI.getAllStorageEnclosures(arrayWWN);
                Vector enclList = StorageEnclosureDI.getAllEnclosureObjects();
                for (int j = 0; j < enclList.size(); j++)
                {
                    ArrayEnclosure encl = (ArrayEnclosure) enclList.elementAt(j);
                    String enclWWN = encl.getIdentification();
                    Object[] keys = new Object[2];
                    // Location and rack ID are per array, so every enclosure of one array gets the
                    // same suffixes.
                    String deviceLoc = GenericDI.getDeviceLocation(arrayWWN);
                    if (  (deviceLoc == null) || (deviceLoc.equals( "" )) )
                    {
                    	deviceLoc = "Not available";
                    }
                    String rackID = GenericDI.getRackID(arrayWWN);
                    if (  (rackID == null) || (rackID.equals( "" )) )
                    {
                    	rackID = "Not available";
                    }
                    // Array "A", enclosure "E", location "Lab" and no rack ID give Name "A:E.Lab"
                    // and PhysicalPosition "A:E.Not available".
                    keys[0] = arrayWWN + ":" + enclWWN + "." + deviceLoc;
                    keys[1] = arrayWWN + ":" + enclWWN + "." + rackID;
                    CIMObjectPath slCOP = getCIMObjectPath(m_CIMOMHandle, keyNames, keys);
                    slInstances.add(slCOP);
                }
            }
        }
        catch (Exception e)
        {
            // Any failure drops all paths gathered so far and reports CIM_ERR_FAILED.
            VAProvider.m_Trace.println(e,
                    "An error occured while getting the enclosure info");
            throw new CIMException("CIM_ERR_FAILED");
        }
        return slInstances;
    }

    /**
     * Takes no arguments and does nothing.
     */
    public void setPropertyValue()
    {
    }
    
    /**
     * Builds full instances with the same keys as the path enumeration; it is synchronized because
     * it writes the shared fields for each enclosure.
     */
    public synchronized Vector enumInstances(CIMClass cimClass, String[] propertyList)
        throws CIMException
    {
        Vector arrayList = ArrayDOMappingTable.getWwns();
        Vector slInstances = new Vector(20, 2);

        try
        {
            for (int i = 0; i < arrayList.size(); i++)
            {
                String arrayWWN = (String) arrayList.elementAt(i);
                StorageEnclosureDI.getAllStorageEnclosures(arrayWWN);
                Vector enclList = StorageEnclosureDI.getAllEnclosureObjects();
                
                for (int j = 0; j < enclList.size(); j++)
                {
                    ArrayEnclosure encl = (ArrayEnclosure) enclList.elementAt(j);
                    String enclWWN = encl.getIdentification();
                    // m_Name keeps only the location text, which becomes Caption and ElementName,
                    // while the key below gets the full prefixed form.
                    m_Name = GenericDI.getDeviceLocation(arrayWWN);
                    if (  (m_Name == null) || (m_Name.equals( "" )) )
                    {
                    	m_Name = "Not available";
                    }
                    String position = GenericDI.getRackID(arrayWWN);
                    if (  (position == null) || (position.equals( "" )) )
                    {
                    	position = "Not available";
                    }
                    m_Position = arrayWWN + ":" + enclWWN + "." + position;
                    String name = arrayWWN + ":" + enclWWN + "." + m_Name;
                    CIMInstance slInstance = getCIMInstance(name);
                    setAllProperties(slInstance);
                    slInstances.add(slInstance);
                }
            }
        }
        catch (Exception e)
        {
            VAProvider.m_Trace.println(e,
                    "An error occured while getting the enclosure info");
            throw new CIMException("CIM_ERR_FAILED");
        }
        return slInstances;
    }

    /**
     * Builds a keyed instance from the given Name and the current m_Position.
     */
    private CIMInstance getCIMInstance(String name)
    {
        CIMInstance tempInstance = m_cimClass.newInstance();

        // Key order must match keyNames: Name, then PhysicalPosition taken from m_Position.
        Object[] keys =   new Object[]
        {
            name,
            m_Position,
        };

        setAllKeys(tempInstance, keyNames, keys);
        return tempInstance;
    }

    /**
     * Caption and ElementName both get just the location text, for example "Lab" rather than
     * "A:E.Lab".
     */
    public void setAllProperties(CIMInstance ci)
    {
        ci.setProperty("Caption", new CIMValue(m_Name));
        ci.setProperty("ElementName", new CIMValue(m_Name));
    }
}
