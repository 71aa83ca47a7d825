/*
 * Answers CIM association requests that link HPVA_Privilege instances to HPVA_StorageHardwareID
 * instances through the Privilege and PrivilegedElement references. handleRequest picks a
 * direction from the source path's class and the requested result classes. handlePrivilege or
 * handleStorageHardwareID then splits the source InstanceID into an array WWN and a hardware ID
 * and builds the path of the other end. enumInstances reuses handlePrivilege for every Privilege
 * the CIMOM lists. All handlers read CIM_ASSOC_NAME and m_NameSpace, which init sets on the base
 * class.
 */
package com.hp.VAProvider.AssociationProviders;

import com.hp.VAProvider.DI.ArraySecurityTable;
import com.hp.VAProvider.InstanceProviders.LunMasking.Privilege;
import com.hp.VAProvider.InstanceProviders.LunMasking.StorageHardwareID;
import com.hp.VAProvider.Util.Common;
import com.hp.VAProvider.Util.HardwareID;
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

public class HPVA_AuthorizedSubject extends GenericAssociationProvider
{
    private final static String CLASSNAME = "HPVA_AuthorizedSubject";//$NON-NLS-1$
    /**
     * Reference property names: index 0 names the Privilege end and index 1 the hardware ID end,
     * in the same order as the classes in assocNames1.
     */
    private final static String [] keyNames = {"Privilege","PrivilegedElement"};//$NON-NLS-1$ //$NON-NLS-2$
    private final static String [] assocNames1 = { "HPVA_Privilege" , "HPVA_StorageHardwareID" };//$NON-NLS-1$ //$NON-NLS-2$

    /**
     * Adds this class pair once, at class load, to the m_Associations collection inherited from
     * the base class.
     */
    static
    {
        VAProvider.m_Trace.println(0, "HPVA_AuthorizedSubject AssociationProvider : Provider loaded.."); //$NON-NLS-1$
        m_Associations.add(new AssociatedPair("HPVA_AuthorizedSubject" , Common.NAMESPACE, assocNames1[0], keyNames[0], assocNames1[1], keyNames[1] )); //$NON-NLS-1$
    }
    public void init()
    {
        super.CIM_ASSOC_NAME = "HPVA_AuthorizedSubject";//$NON-NLS-1$
        super.m_NameSpace = Common.NAMESPACE;
    }
    /**
     * Returns null rather than throwing when CIMUtils.isAncestorClass reports false for the
     * requested class. Otherwise the instance is built only from the two reference keys already in
     * cop, without looking either end up.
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
        // setAllProperties is empty, so the instance carries only its two references.
        setAllProperties(ci);
        return ci;
    }
    /**
     * Each Privilege path goes to handlePrivilege with request type 3, so the result holds one
     * association object path per Privilege. Any exception aborts the whole enumeration with
     * CIM_ERR_FAILED, including a malformed InstanceID in a single Privilege.
     */
    public Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cimClass ) throws CIMException
    {
        Vector asInstances  = new Vector();
        try
        {
            CIMObjectPath privCop = new CIMObjectPath(assocNames1[0]);
            privCop.setNameSpace(m_NameSpace);
            Enumeration enumPRIV = cimomHandle.enumInstances(privCop, true);
            while ( enumPRIV.hasMoreElements() )
            {
                privCop = (CIMObjectPath) enumPRIV.nextElement();
                handlePrivilege(privCop, (byte) 3, asInstances);
            }
        }
        catch(Exception e)
        {
            VAProvider.m_Trace.println(e, "An error occured while getting AuthorizedSubject assoc info");//$NON-NLS-1$
            throw new CIMException("CIM_ERR_FAILED");//$NON-NLS-1$
        }

        return asInstances;
    }
    /**
     * Adds nothing, so instances returned by getInstance hold only their key references.
     */
    public void setAllProperties(CIMInstance ci)
    {
        return;
    }
    
    /**
     * Each entry of returnedCIMClasses is compared by its toString, ignoring case, with the class
     * at the opposite end. Each match runs the handler for the source class once, so a class named
     * twice yields duplicate results. A source class that is neither end, or an empty class list,
     * gives an empty vector.
     */
    public Vector handleRequest( CIMObjectPath pathName, byte requestType, Vector returnedCIMClasses ) throws CIMException
    {
        Vector returnVector = new Vector();
        String className = pathName.getObjectName();
        for ( int i =0 ; i < returnedCIMClasses.size() ; i++ )
        {
            if ( className.equalsIgnoreCase(assocNames1[0]) && ( returnedCIMClasses.elementAt(i).toString().equalsIgnoreCase(assocNames1[1]) ) )
            {
                handlePrivilege( pathName, requestType, returnVector );
            }
            else if ( className.equalsIgnoreCase(assocNames1[1]) && ( returnedCIMClasses.elementAt(i).toString().equalsIgnoreCase(assocNames1[0]) ) )
            {
                handleStorageHardwareID( pathName, requestType, returnVector );
            }
        }
        return returnVector;
    }
    /**
     * Maps one Privilege to its single HPVA_StorageHardwareID without checking the array security
     * table. It then adds one result chosen by requestType; an unlisted type adds nothing.
     */
    private void handlePrivilege( CIMObjectPath privCop, byte requestType, Vector returnVector ) throws CIMException
    {
        String instanceID = (String) CIMUtils.getValueFromCIMObjectPath(privCop, "InstanceID");//$NON-NLS-1$
        // Example: InstanceID "P:W1:H1" gives firstIndex 1 and nextIndex 4, so arrayWWN is "W1"
        // and shID is "H1". Any later colons stay inside shID.
        int firstIndex = instanceID.indexOf(":");//$NON-NLS-1$
        int nextIndex = instanceID.indexOf(":", firstIndex+1);//$NON-NLS-1$
        // With fewer than two colons one index stays at -1, which would break the substring calls
        // below, so the path is rejected here.
        if(firstIndex == -1 || nextIndex == -1)
        {
            //Log it
            VAProvider.m_Trace.println("Invalid cop from client"); //$NON-NLS-1$
            throw new CIMException("CIM_ERR_FAILED");//$NON-NLS-1$
        }
        String arrayWWN = instanceID.substring(firstIndex + 1, nextIndex);
        String shID = instanceID.substring(nextIndex + 1);
        Object [] keys= new Object[1];
        // The hardware ID key puts the same array WWN and ID behind a fixed class prefix, the form
        // that handleStorageHardwareID splits apart again.
        keys[0] = "HPVA_StorageHardwareID:"+arrayWWN+":"+shID;//$NON-NLS-1$ //$NON-NLS-2$
        CIMObjectPath shIDCop = StorageHardwareID.getCIMObjectPath(cimomHandle, StorageHardwareID.keyNames, keys, m_NameSpace,"HPVA_StorageHardwareID");//$NON-NLS-1$
 
            // Type 3 adds the association path, 4 the association instance, 1 the path of the
            // other end, and 2 that end's instance fetched from the CIMOM.
            if ( requestType == 3 )    
            {
                CIMObjectPath temp = Associate.createAssociatorName(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0], privCop, keyNames[1], shIDCop);
                returnVector.addElement(temp);
            }
            else if (requestType == 4)
            {
                CIMInstance temp = Associate.createAssociator(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0], privCop, keyNames[1], shIDCop);
                returnVector.addElement(temp);
            }
            else if ( requestType == 1 )
            {
                returnVector.addElement(shIDCop);
            }
            else if ( requestType == 2 )
            {
                // This is the only branch that queries the CIMOM for the other end; a failure here
                // propagates as CIMException.
                CIMInstance temp = cimomHandle.getInstance(shIDCop, false);
                returnVector.addElement(temp);            
            }
    }

    /**
     * Maps a hardware ID back to its Privilege. It does so only when
     * HardwareID.isHardwareIDPresent returns false and the ID appears among the array's WRITE-type
     * entries.
     */
    private void handleStorageHardwareID( CIMObjectPath shIDCop, byte requestType, Vector returnVector ) throws CIMException
    {
        String instanceID = (String) CIMUtils.getValueFromCIMObjectPath(shIDCop, "InstanceID");//$NON-NLS-1$
        int firstIndex = instanceID.indexOf(":");//$NON-NLS-1$
        int nextIndex = instanceID.indexOf(":", firstIndex+1);//$NON-NLS-1$
        if(firstIndex == -1 || nextIndex == -1)
        {
            //Log it
            VAProvider.m_Trace.println("Invalid cop from client"); //$NON-NLS-1$
            throw new CIMException("CIM_ERR_FAILED");//$NON-NLS-1$
        }
        String arrayWWN = instanceID.substring(firstIndex + 1, nextIndex);
        String shID = instanceID.substring(nextIndex + 1);
        try
        {
            if ( !HardwareID.isHardwareIDPresent(shID, arrayWWN) )
            {
                ArraySecurityTable astObject = new ArraySecurityTable(arrayWWN);
                // One result is added per entry that matches, ignoring case. No match adds
                // nothing, and a repeated entry adds duplicates.
                Vector shIDVector = astObject.getWRITETypeStorageHardwareIDVector();
                for ( int i = 0 ; i < shIDVector.size() ; i++ )
                {
                    String shIDFromAST = (String) shIDVector.elementAt(i);
                    if ( shIDFromAST.equalsIgnoreCase(shID) )
                    {
                        Object [] keys= new Object[1];
                        // Rebuilds the Privilege key from the HPVA_Privilege prefix plus the same
                        // array WWN and ID, the form handlePrivilege parses.
                        keys[0] = "HPVA_Privilege:"+arrayWWN+":"+shID;//$NON-NLS-1$ //$NON-NLS-2$
                        CIMObjectPath privCop = Privilege.getCIMObjectPath(cimomHandle, Privilege.keyNames, keys, m_NameSpace,"HPVA_Privilege");//$NON-NLS-1$
                        
                        if ( requestType == 3 )    
                        {
                            CIMObjectPath temp = Associate.createAssociatorName(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0], privCop, keyNames[1], shIDCop);
                            returnVector.addElement(temp);
                        }
                        else if (requestType == 4)
                        {
                            CIMInstance temp = Associate.createAssociator(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0], privCop, keyNames[1], shIDCop);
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
            // The exception is logged and swallowed, so the caller gets no error and only the
            // results added before the failure.
            VAProvider.m_Trace.println(ex, "Exception while creating the COP of Privilege");//$NON-NLS-1$
        }
    }

}
