/*
 * Answers CIM association requests between HPVA_ObjectManager and
 * HPVA_CIMXMLCommunicationMechanism through Antecedent and Dependent references in the CIMOM's
 * interop namespace. handleRequest picks a direction from the source class and the requested
 * result classes. handleObjectManagers builds a communication mechanism path that carries the
 * manager's SystemName. handleXMLCommMechanism builds the object manager path from the local IP
 * address and ObjectManager.m_PortNumber. Neither handler consults a security table, so each call
 * adds one result for request types 1 to 4.
 */
package com.hp.VAProvider.AssociationProviders;

import com.hp.VAProvider.DI.ArrayDOMappingTable;
import com.hp.VAProvider.InstanceProviders.CIMXMLCommunicationMechanism;
import com.hp.VAProvider.InstanceProviders.ObjectManager;
import com.hp.VAProvider.Util.Common;
import com.hp.VAProvider.VAProvider;
import com.hp.cimutils.Associate;
import com.hp.cimutils.AssociatedPair;
import com.hp.cimutils.CIMUtils;

import java.util.Enumeration;
import java.util.Vector;

import org.snia.wbem.cim.CIMClass;
import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbemcmd.cimom.CIMServer;

public class HPVA_CommMechanismForManager extends GenericAssociationProvider
{
    private final static String CLASSNAME = "HPVA_CommMechanismForManager";//$NON-NLS-1$
    /**
     * Antecedent refers to the object manager and Dependent to the communication mechanism,
     * following the class order in assocNames.
     */
    private final static String [] keyNames = {"Antecedent","Dependent"};//$NON-NLS-1$ //$NON-NLS-2$
    private final static String [] assocNames = { "HPVA_ObjectManager" , "HPVA_CIMXMLCommunicationMechanism" };//$NON-NLS-1$ //$NON-NLS-2$
    /**
     * Registers the pair once, at class load, under the interop namespace rather than
     * Common.NAMESPACE.
     */
    static
    {
        VAProvider.m_Trace.println(0, "HPVA_CommMechanismForManager AssociationProvider : Provider loaded.."); //$NON-NLS-1$
        m_Associations.add(new AssociatedPair("HPVA_CommMechanismForManager" , CIMServer.m_INTEROP_NAMESPACE, assocNames[0], keyNames[0], assocNames[1], keyNames[1] )); //$NON-NLS-1$
    }
    public void init()
    {
        super.CIM_ASSOC_NAME = "HPVA_CommMechanismForManager";//$NON-NLS-1$
        super.m_NameSpace = CIMServer.m_INTEROP_NAMESPACE;
    }
    /**
     * Returns null when CIMUtils.isAncestorClass rejects the requested class. Otherwise it builds
     * the instance from the two keys in cop and sets no further properties.
     */
    public CIMInstance getInstance( CIMObjectPath cop, CIMClass cimClass, boolean localOnly ) throws CIMException
    {
        if ( CIMUtils.isAncestorClass(cimClass.getName(), CIM_ASSOC_NAME, cimomHandle , m_NameSpace) == false )
        {
            VAProvider.m_Trace.println ( "Incorrect CIM classname");//$NON-NLS-1$
            return null;
        }
        CIMInstance ci = null;
        ci = Associate.createAssociationCIMInstanceFromCIMObjectPath(cimomHandle, m_NameSpace, cop, keyNames[0], keyNames[1]);
        return ci;
    }
    /**
     * Walks every object manager in the interop namespace and collects one association object path
     * (type 3) per manager. Any exception becomes CIM_ERR_FAILED.
     */
    public Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cimClass ) throws CIMException
    {
        Vector cmfmInstances  = new Vector();
        ArrayDOMappingTable.getWwns();

        try
        {
            CIMObjectPath omCop = new CIMObjectPath(assocNames[0]);
            omCop.setNameSpace(CIMServer.m_INTEROP_NAMESPACE);
            Enumeration enumOM = cimomHandle.enumInstances(omCop, true);
            while ( enumOM.hasMoreElements() )
            {
                omCop = (CIMObjectPath) enumOM.nextElement();
                handleObjectManagers(omCop, (byte) 3, cmfmInstances);
            }
        }
        catch (Exception ex)
        {
            VAProvider.m_Trace.println(ex, "An error occured while getting the cmfm association info");//$NON-NLS-1$
            throw new CIMException("CIM_ERR_FAILED");//$NON-NLS-1$
        }
        return cmfmInstances;
    }
    public void setAllProperties(CIMInstance ci)
    {
        return;
    }
    
    /**
     * Each class in returnedCIMClasses that matches the opposite end, ignoring case, triggers one
     * handler call, so duplicates in that list duplicate the results.
     */
    public Vector handleRequest( CIMObjectPath pathName, byte requestType, Vector returnedCIMClasses ) throws CIMException
    {
        // the base's retry in root/va leaves m_NameSpace there: this association lives in the interop namespace only
        m_NameSpace = CIMServer.m_INTEROP_NAMESPACE;
        Vector returnVector = new Vector();
        String className = pathName.getObjectName();
        for ( int i =0 ; i < returnedCIMClasses.size() ; i++ )
        {
            if ( className.equalsIgnoreCase(assocNames[0]) && ( returnedCIMClasses.elementAt(i).toString().equalsIgnoreCase(assocNames[1]) ) )
            {
                handleObjectManagers(pathName, requestType, returnVector);
            }
            else if ( className.equalsIgnoreCase(assocNames[1]) && ( returnedCIMClasses.elementAt(i).toString().equalsIgnoreCase(assocNames[0]) ) )
            {
                handleXMLCommMechanism(pathName, requestType, returnVector);
            }
        }
        return returnVector;
    }
    /**
     * The mechanism path reuses the manager's SystemName as its third key value, so each manager
     * maps to one mechanism on the same system.
     */
    private void handleObjectManagers( CIMObjectPath omCop, byte requestType, Vector returnVector ) throws CIMException
    {
        String arrayWWN = (String) CIMUtils.getValueFromCIMObjectPath(omCop, "SystemName");//$NON-NLS-1$
        Object [] keys = new Object[4];
        keys[0] = "XMLCommunicationMechanism";//$NON-NLS-1$
        keys[1] = "HPVA_CIMXMLCommunicationMechanism";//$NON-NLS-1$
        keys[2] = arrayWWN;
        keys[3] = "HPVA_HostServer";//$NON-NLS-1$
        CIMObjectPath cxcmCop = CIMXMLCommunicationMechanism.getCIMObjectPath(cimomHandle, CIMXMLCommunicationMechanism.keyNames, keys, m_NameSpace,"HPVA_CIMXMLCommunicationMechanism");//$NON-NLS-1$
        
        // Type 3 adds the association path, 4 the association instance, 1 the mechanism path, and
        // 2 the mechanism instance read from the CIMOM.
        if ( requestType == 3 )    
        {
            CIMObjectPath temp = Associate.createAssociatorName(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0], omCop, keyNames[1], cxcmCop);
            returnVector.addElement(temp);
        }
        else if (requestType == 4)
        {
            CIMInstance temp = Associate.createAssociator(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0], omCop, keyNames[1], cxcmCop);
            returnVector.addElement(temp);
        }
        else if ( requestType == 1 )
        {
            returnVector.addElement(cxcmCop);
        }
        else if ( requestType == 2 )
        {
            CIMInstance temp = cimomHandle.getInstance(cxcmCop, false);
            returnVector.addElement(temp);            
        }
    }
    /**
     * Ignores the keys of cxcmCop and always rebuilds the path of the local object manager, so
     * every mechanism maps to the same manager.
     */
    private void handleXMLCommMechanism( CIMObjectPath cxcmCop, byte requestType, Vector returnVector ) throws CIMException
    {
        Object [] keys = new Object[4];
        keys[0] = "service:wbem:http://"+Common.localIPAddress+":"+ObjectManager.m_PortNumber;//$NON-NLS-1$ //$NON-NLS-2$
        keys[1] = "HPVA_ObjectManager";//$NON-NLS-1$
        keys[2] = Common.localIPAddress;
        keys[3] = "HPVA_HostServer";//$NON-NLS-1$
        CIMObjectPath omCop = ObjectManager.getCIMObjectPath(cimomHandle, ObjectManager.keyNames, keys, m_NameSpace,"HPVA_ObjectManager");//$NON-NLS-1$
        
        // Request types map as in handleObjectManagers, with the object manager as the other end
        // for types 1 and 2.
        if ( requestType == 3 )    
        {
            CIMObjectPath temp = Associate.createAssociatorName(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0], omCop, keyNames[1], cxcmCop);
            returnVector.addElement(temp);
        }
        else if (requestType == 4)
        {
            CIMInstance temp = Associate.createAssociator(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0], omCop, keyNames[1], cxcmCop);
            returnVector.addElement(temp);
        }
        else if ( requestType == 1 )
        {
            returnVector.addElement(omCop);
        }
        else if ( requestType == 2 )
        {
            CIMInstance temp = cimomHandle.getInstance(omCop, false);
            returnVector.addElement(temp);            
        }
    }
}
