/*
 * Answers CIM association requests that link HPVA_Privilege instances to
 * HPVA_ViewProtocolController instances through the Privilege and TargetElement references.
 * handleRequest chooses the direction from the source class and the requested result classes.
 * handlePrivilegeForVPC splits the Privilege InstanceID into an array WWN and a hardware ID, while
 * handleViewProtocolController reads the same two values from the controller's SystemName and
 * DeviceID keys. Both directions produce results only for hardware IDs listed among the array
 * security table's WRITE-type entries. enumInstances drives handlePrivilegeForVPC over every
 * Privilege the CIMOM lists, and all handlers use CIM_ASSOC_NAME and m_NameSpace as set by init.
 */
package com.hp.VAProvider.AssociationProviders;

import com.hp.VAProvider.DI.ArraySecurityTable;
import com.hp.VAProvider.InstanceProviders.LunMasking.Privilege;
import com.hp.VAProvider.InstanceProviders.LunMasking.ViewProtocolController;
import com.hp.VAProvider.Util.Common;
import com.hp.VAProvider.Util.View;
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

public class HPVA_AuthorizedTarget extends GenericAssociationProvider
{
    private final static String CLASSNAME = "HPVA_AuthorizedTarget";//$NON-NLS-1$
    /**
     * Index 0 names the Privilege reference and index 1 the controller reference, in the same
     * order as the classes in assocNames1.
     */
    private final static String [] keyNames = {"Privilege","TargetElement"};//$NON-NLS-1$ //$NON-NLS-2$
    private final static String [] assocNames1 = { "HPVA_Privilege" , "HPVA_ViewProtocolController" };//$NON-NLS-1$ //$NON-NLS-2$

    /**
     * Adds this association's class pair once, when the class loads, to the m_Associations
     * collection shared through the base class.
     */
    static
    {
        VAProvider.m_Trace.println(0, "HPVA_AuthorizedTarget AssociationProvider : Provider loaded.."); //$NON-NLS-1$
        m_Associations.add(new AssociatedPair("HPVA_AuthorizedTarget" , Common.NAMESPACE, assocNames1[0], keyNames[0], assocNames1[1], keyNames[1] )); //$NON-NLS-1$
    }
    public void init()
    {
        super.CIM_ASSOC_NAME = "HPVA_AuthorizedTarget";//$NON-NLS-1$
        super.m_NameSpace = Common.NAMESPACE;
    }
    /**
     * Returns null instead of failing when CIMUtils.isAncestorClass rejects the requested class.
     * Otherwise the instance is assembled from the two reference keys in cop alone.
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
        setAllProperties(ci);
        
        return ci;
    }
    /**
     * Collects association object paths (type 3) for each Privilege that has a matching WRITE
     * entry; a Privilege without one adds nothing. A malformed Privilege InstanceID throws out of
     * the loop and turns the whole call into CIM_ERR_FAILED.
     */
    public Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cimClass ) throws CIMException
    {
        Vector atInstances  = new Vector();
        try
        {
            CIMObjectPath privCop = new CIMObjectPath(assocNames1[0]);
            privCop.setNameSpace(m_NameSpace);
            Enumeration enumPRIV = cimomHandle.enumInstances(privCop, true);
            while ( enumPRIV.hasMoreElements() )
            {
                privCop = (CIMObjectPath) enumPRIV.nextElement();
                handlePrivilegeForVPC(privCop, (byte) 3, atInstances);
            }
        }
        catch(Exception e)
        {
            VAProvider.m_Trace.println(e, "An error occured while getting AuthorizedTarget assoc info");//$NON-NLS-1$
            throw new CIMException("CIM_ERR_FAILED");//$NON-NLS-1$
        }

        return atInstances;
    }
    /**
     * Adds nothing, so instances from getInstance hold only their key references.
     */
    public void setAllProperties(CIMInstance ci)
    {
        return;
    }
    
    /**
     * The handler for the source class runs once for every entry in returnedCIMClasses whose
     * toString matches the opposite end's class, ignoring case. Each run appends to the shared
     * result vector. Unmatched entries and unknown source classes contribute nothing.
     */
    public Vector handleRequest( CIMObjectPath pathName, byte requestType, Vector returnedCIMClasses ) throws CIMException
    {
        Vector returnVector = new Vector();
        String className = pathName.getObjectName();
        for ( int i =0 ; i < returnedCIMClasses.size() ; i++ )
        {
            if ( className.equalsIgnoreCase(assocNames1[0]) && ( returnedCIMClasses.elementAt(i).toString().equalsIgnoreCase(assocNames1[1]) ) )
            {
                handlePrivilegeForVPC( pathName, requestType, returnVector );
            }
            else if ( className.equalsIgnoreCase(assocNames1[1]) && ( returnedCIMClasses.elementAt(i).toString().equalsIgnoreCase(assocNames1[0]) ) )
            {
                handleViewProtocolController( pathName, requestType, returnVector );
            }
        }
        return returnVector;
    }
    /**
     * Looks the Privilege's hardware ID up in a new ArraySecurityTable for its array. For each
     * case-insensitive match among the WRITE-type IDs, it adds one result chosen by requestType.
     */
    private void handlePrivilegeForVPC( CIMObjectPath privCop, byte requestType, Vector returnVector ) throws CIMException
    {
        String instanceID = (String) CIMUtils.getValueFromCIMObjectPath(privCop, "InstanceID");//$NON-NLS-1$
        // Example: InstanceID "P:W1:H1" gives indexes 1 and 4, so arrayWWN is "W1" and shID is
        // "H1". Text after a third colon stays in shID.
        int firstIndex = instanceID.indexOf(":");//$NON-NLS-1$
        int secondIndex = instanceID.indexOf(":", firstIndex+1);//$NON-NLS-1$
        // This check runs before the try block, so a path with fewer than two colons raises
        // CIMException to the caller instead of being logged and skipped.
        if(firstIndex == -1 || secondIndex == -1)
        {
            //Log it
            VAProvider.m_Trace.println("Invalid Privilege cop"); //$NON-NLS-1$
            throw new CIMException("CIM_ERR_FAILED");//$NON-NLS-1$
        }
        String arrayWWN = instanceID.substring(firstIndex + 1, secondIndex);
        String shID = instanceID.substring(secondIndex + 1);
        try
        {
            ArraySecurityTable astObject = new ArraySecurityTable(arrayWWN);
            Vector shIDVector = astObject.getWRITETypeStorageHardwareIDVector();
            for ( int i = 0 ; i < shIDVector.size() ; i++ )
            {
                String shIDFromAST = (String) shIDVector.elementAt(i);
                if ( shIDFromAST.equalsIgnoreCase(shID) )
                {
                    // Four key values are passed with ViewProtocolController.keyNames: the
                    // controller class, the array WWN, the system class and the hardware ID.
                    Object [] keys= new Object[4];
                    keys[0] = "HPVA_ViewProtocolController";//$NON-NLS-1$
                    keys[1] = arrayWWN;
                    keys[2] = "HPVA_StorageSystem";//$NON-NLS-1$
                    keys[3] = shID;
                    CIMObjectPath vpcCop = ViewProtocolController.getCIMObjectPath(cimomHandle, ViewProtocolController.keyNames, keys, m_NameSpace,"HPVA_ViewProtocolController");//$NON-NLS-1$
                    
                    // Type 3 adds the association path, 4 the association instance, 1 the
                    // controller path, and 2 the controller instance fetched from the CIMOM.
                    if ( requestType == 3 )    
                    {
                        CIMObjectPath temp = Associate.createAssociatorName(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0], privCop, keyNames[1], vpcCop);
                        returnVector.addElement(temp);
                    }
                    else if (requestType == 4)
                    {
                        CIMInstance temp = Associate.createAssociator(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0], privCop, keyNames[1], vpcCop);
                        returnVector.addElement(temp);
                    }
                    else if ( requestType == 1 )
                    {
                        returnVector.addElement(vpcCop);
                    }
                    else if ( requestType == 2 )
                    {
                        CIMInstance temp = cimomHandle.getInstance(vpcCop, false);
                        returnVector.addElement(temp);            
                    }
                }
            }
        }
        catch (Exception ex)
        {
            // Failures inside the lookup are logged and swallowed, leaving any results added
            // earlier in returnVector.
            VAProvider.m_Trace.println(ex, "Exception while creating the COP of ViewProtocolController");//$NON-NLS-1$
        }
    }
    /**
     * The array WWN and hardware ID come straight from the controller path's keys rather than from
     * parsing an InstanceID.
     */
    private void handleViewProtocolController( CIMObjectPath vpcCop, byte requestType, Vector returnVector ) throws CIMException
    {
        String arrayWWN = (String) CIMUtils.getValueFromCIMObjectPath(vpcCop, "SystemName");//$NON-NLS-1$
        String shID = (String) CIMUtils.getValueFromCIMObjectPath(vpcCop, "DeviceID");//$NON-NLS-1$
        // The single-element key array is reused for every match and overwritten each time with
        // the same Privilege key.
        Object [] keys = new Object[1];
        // This is evaluated outside the try block; when it returns true, the method adds nothing.
        boolean isViewPersistent = View.isViewAlreadyPresent(shID, arrayWWN);
        try
        {
            if ( !isViewPersistent )
            {
                ArraySecurityTable astObject = new ArraySecurityTable(arrayWWN);
                Vector shIDVector = astObject.getWRITETypeStorageHardwareIDVector();
                for ( int i = 0 ; i < shIDVector.size() ; i++ )
                {
                    String shIDFromAST = (String) shIDVector.elementAt(i);
                    if ( shIDFromAST.equalsIgnoreCase(shID) )
                    {
                        // Builds the key in the same "HPVA_Privilege:" plus WWN, colon and ID form
                        // that handlePrivilegeForVPC parses.
                        keys[0] = "HPVA_Privilege:"+arrayWWN+":"+shID;//$NON-NLS-1$ //$NON-NLS-2$
                        CIMObjectPath privCop = Privilege.getCIMObjectPath(cimomHandle, Privilege.keyNames, keys, m_NameSpace,"HPVA_Privilege");//$NON-NLS-1$
                        
                        // Request types map as in handlePrivilegeForVPC, with the Privilege as the
                        // other end for types 1 and 2.
                        if ( requestType == 3 )    
                        {
                            CIMObjectPath temp = Associate.createAssociatorName(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0], privCop, keyNames[1], vpcCop);
                            returnVector.addElement(temp);
                        }
                        else if (requestType == 4)
                        {
                            CIMInstance temp = Associate.createAssociator(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0], privCop, keyNames[1], vpcCop);
                            returnVector.addElement(temp);
                        }
                        else if ( requestType == 1 )
                        {
                            returnVector.addElement(privCop);
                        }
                        else if ( requestType == 2 )
                        {
                            CIMInstance temp = cimomHandle.getInstance(privCop, false);
                            returnVector.addElement(temp);            
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {
            // Logged and swallowed, so the caller sees no error and gets only the results added
            // before the failure.
            VAProvider.m_Trace.println(ex, "Exception while creating the COP of Privilege");//$NON-NLS-1$
        }
    }

}
