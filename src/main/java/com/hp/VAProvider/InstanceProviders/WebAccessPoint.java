/*
 * Publishes one web access point per known array, keyed by a label, a fixed class name, the array
 * WWN and a fixed system class. The label is the array's management URL label, or a fixed default
 * when that is null or empty. The AccessInfo property is a URL built from this host's name and the
 * array WWN. m_Name and m_SystemName are static and shared across all objects, so each method that
 * uses them does so inside a block synchronized on the class. getCIMInstance needs m_SystemName
 * set first and sets m_Name, which setAllProperties then reads.
 */
package com.hp.VAProvider.InstanceProviders;

import com.hp.VAProvider.DI.ArrayDOMappingTable;
import com.hp.VAProvider.DI.GenericDI;
import com.hp.VAProvider.Util.Common;
import com.hp.VAProvider.VAProvider;
import com.hp.cimutils.CIMUtils;

import java.util.Vector;

import org.snia.wbem.cim.CIMClass;
import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.cim.UnsignedInt16;

public class WebAccessPoint extends GenericInstanceProvider
{
    private static final String CLASSNAME = "HPVA_WebAccessPoint";
    private static final String SYSTEM_CREATION_CLASS = "HPVA_StorageSystem";

    /**
     * Static, so all objects of this class share them; they are written and read only while
     * holding the class lock.
     */
    private static String m_Name;
    private static String m_SystemName;

    public static final String[] keyNames =
                                            {
                                                "Name",
                                                "CreationClassName",
                                                "SystemName",
                                                "SystemCreationClassName"
                                            };
    private static final String ELEMENTNAME = "System Management URL";
    
    public void init()
    {
        super.CIM_CLASS_NAME = "HPVA_WebAccessPoint";
        super.m_NameSpace = Common.NAMESPACE;
    }

    /**
     * Reads only SystemName from the path and recomputes the label, so the Name key the client
     * sent is not checked.
     */
    public CIMInstance getInstance(CIMObjectPath cop,
                                   CIMClass cimClass,
                                   boolean localOnly)
                                   throws CIMException
    {
        // Validate the class with the CIMOM passed class
        if (!cimClass.getName().equalsIgnoreCase(CIM_CLASS_NAME))
            return null;

        CIMInstance wapInstance;
        // Setting m_SystemName, building the keys and copying properties must happen under one
        // lock, or another request could change the shared fields in between.
        synchronized (WebAccessPoint.class)
        {
            // Get the SystemName from COP
            m_SystemName = (String) CIMUtils.getValueFromCIMObjectPath(
                                                cop,
                                                "SystemName");

            wapInstance = getCIMInstance();
            setAllProperties(wapInstance);
        }

        // Return the CIMInstance
        if (localOnly)
            return wapInstance.localElements();
        return wapInstance;
    }

    /**
     * Builds one object path per known array, with the same key values as getCIMInstance.
     */
    public Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cc)
        throws CIMException
    {
        Vector arrayList = ArrayDOMappingTable.getWwns();
        Vector wapInstances = new Vector(arrayList.size());
        for (int i = 0; i < arrayList.size(); i++)
        {
            // The key array is local, so the path can be built after the lock is released.
            Object[] keys =   new Object[4];
            synchronized (WebAccessPoint.class)
            {
                m_SystemName = (String) arrayList.elementAt(i);
                m_Name = GenericDI.getManagementURLLabel(m_SystemName);
                if (  (m_Name == null) || (m_Name.equals( "" )) )
                {
                	m_Name = "CommandView SDM";
                }
                keys[0] = m_Name;
                keys[1] = CLASSNAME;
                keys[2] = m_SystemName;
                keys[3] = SYSTEM_CREATION_CLASS;
            }
            CIMObjectPath wapCOP = getCIMObjectPath(m_CIMOMHandle, keyNames, keys);
            wapInstances.add(wapCOP);
        }
        return wapInstances;
    }

    /**
     * Takes no arguments and does nothing.
     */
    public void setPropertyValue()
    {
    }

    /**
     * Builds one full instance per known array, holding the class lock while each one reads the
     * shared fields.
     */
    public Vector enumInstances(CIMClass cimClass, String[] propertyList)
        throws CIMException
    {
        Vector arrayList = ArrayDOMappingTable.getWwns();
        Vector wapInstances = new Vector(arrayList.size());
        for (int i = 0; i < arrayList.size(); i++)
        {
            CIMInstance wapInstance;
            synchronized (WebAccessPoint.class)
            {
                m_SystemName = (String) arrayList.elementAt(i);
                wapInstance = getCIMInstance();
                setAllProperties(wapInstance);
            }
            wapInstances.add(wapInstance);
        }
        return wapInstances;
    }

    /**
     * Reads m_SystemName and sets m_Name, so callers must set m_SystemName first and hold the
     * class lock.
     */
    private CIMInstance getCIMInstance()
    {
        CIMInstance tempInstance = m_cimClass.newInstance();

        Object[] keys =   new Object[4];
        m_Name = GenericDI.getManagementURLLabel(m_SystemName);
        if (  (m_Name == null) || (m_Name.equals( "" )) )
        {
        	m_Name = "CommandView SDM";
        }
        keys[0] = m_Name;
        keys[1] = CLASSNAME;
        keys[2] = m_SystemName;
        keys[3] = SYSTEM_CREATION_CLASS;

        setAllKeys(tempInstance, keyNames, keys);
        return tempInstance;
    }

    /**
     * Reads m_Name and m_SystemName, so it must follow getCIMInstance for the same array.
     */
    public void setAllProperties(CIMInstance ci)
    {
        ci.setProperty("Caption", new CIMValue(m_Name));
        ci.setProperty("InfoFormat", new CIMValue(new UnsignedInt16(200)));

            // Stays empty if getting the host name throws, so AccessInfo is then an empty string.
            String url = new String();
            try
            {
                String hostName = VAProvider.getHostName();
                // cmdviewVA.html is used as the URL.
                url = new String( "http://" + 
                                  hostName +
                                  ":4096" + 
                                  "/cmdviewVA.html?" +
                                  hostName + ":" + m_SystemName );
            }
            catch (Exception e)
            {
                // If there is an error, just send an empty string.
            }

        ci.setProperty("AccessInfo", new CIMValue(url) );
        // ElementName is the same fixed text for every array, unlike Caption, which carries the
        // label.
        ci.setProperty("ElementName", new CIMValue(ELEMENTNAME));

        return;
    }
}
