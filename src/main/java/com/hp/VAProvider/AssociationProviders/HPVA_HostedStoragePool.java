/*
 * Answers queries for the association between a storage system (GroupComponent) and the storage
 * pools it hosts (PartComponent). A static block adds the single class pair to the inherited
 * m_Associations list. init must run first to set the association name and namespace that the
 * other methods read. Starting from a system, handleStorageSystem emits its primordial pool plus
 * one pool per remaining-capacity object from StoragePoolDI. Starting from a pool,
 * handleStoragePool recovers the system name by parsing the pool's InstanceID. Both handlers add
 * results to a caller's Vector: an association path for type 3, an association instance for 4, the
 * far end's path for 1, or the far end's instance for 2.
 */
package com.hp.VAProvider.AssociationProviders;

import com.hp.HpPanDev.Array2001Obj.ArrayRemainingCapacity;
import com.hp.VAProvider.DI.StoragePoolDI;
import com.hp.VAProvider.InstanceProviders.StoragePool;
import com.hp.VAProvider.InstanceProviders.StorageSystem;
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

public class HPVA_HostedStoragePool extends GenericAssociationProvider
{
    private static final String CLASSNAME = "HPVA_HostedStoragePool";

    /**
     * Index 0 always names the system end and index 1 the pool end, whichever side a request
     * starts from.
     */
    private static final String[] keyNames = {
        "GroupComponent",
        "PartComponent"
    };

    private static final String assocNames[] = {
        "HPVA_StorageSystem", // reference
        "HPVA_StoragePool" // reference
    };

    /**
     * Suffix that follows the system name and a dot in the primordial pool's InstanceID.
     */
    private final String PRIMORDIAL_POOL = "Primordial Pool";

    static
    {
        VAProvider.m_Trace.println(0,CLASSNAME+" AssociationProvider : Provider loaded..");
        m_Associations.add(new AssociatedPair(CLASSNAME, Common.NAMESPACE,
                                assocNames[0], keyNames[0],
                                assocNames[1], keyNames[1]));
    }

    public HPVA_HostedStoragePool() {}

    public void init()
    {
        super.CIM_ASSOC_NAME = CLASSNAME;
        super.m_NameSpace = Common.NAMESPACE;
    }

    public void setAllProperties(CIMInstance ci){}


    /*
     * Populate this using CIMUtils call. override if required
     */
    public CIMInstance getInstance(
                            CIMObjectPath cop,
                            CIMClass cop_cimClass,
                            boolean deep)
                            throws CIMException
    {
        // When the requested class is rejected against the association name, the method traces the
        // problem and returns null instead of throwing.
        if(!CIMUtils.isAncestorClass(cop_cimClass.getName(),
                                    CIM_ASSOC_NAME, cimomHandle,
                                    m_NameSpace))
        {
            VAProvider.m_Trace.println("Incorrect CIM classname");
            return null;
        }

        CIMInstance ci = null;
        ci = Associate.createAssociationCIMInstanceFromCIMObjectPath(
                cimomHandle, m_NameSpace, cop, keyNames[0], keyNames[1]);
        return ci;
    }


    public Vector enumInstances(
                    CIMObjectPath cop,
                    boolean deep, CIMClass classDef_in)
                    throws CIMException
    {
        // Each system adds its primordial pool plus one entry per remaining-capacity object. All
        // are association paths, because request type 3 is passed.
        Vector hspInstances = new Vector();
        try
        {
            CIMObjectPath ssCop = new CIMObjectPath(assocNames[0]);
            ssCop.setNameSpace(m_NameSpace);
            Enumeration enumSS = cimomHandle.enumInstances(ssCop, true);
            while (enumSS.hasMoreElements())
            {
                ssCop   =  (CIMObjectPath)enumSS.nextElement();
                handleStorageSystem(ssCop, (byte) 3, hspInstances);
            }
            return hspInstances;
        }
        catch(CIMException ce)
        {
            throw ce;
        }
        catch(Exception e)
        {
            VAProvider.m_Trace.println(e,"An error occured while getting hsp assoc info");
            throw new CIMException(CIMException.CIM_ERR_FAILED);
        }
    }

    /**
     * Each entry of returnedCIMClasses that names the opposite end, compared case-insensitively,
     * triggers one handler call. Duplicate entries repeat the results, and no match yields an
     * empty Vector.
     */
    public Vector handleRequest(CIMObjectPath pathName,byte requestType,Vector returnedCIMClasses)
        throws CIMException
    {
        Vector returnVector = new Vector();
        String className =  pathName.getObjectName();
        for (int i=0; i<returnedCIMClasses.size(); i++)
        {
            if (className.equalsIgnoreCase("HPVA_StorageSystem") &&
                returnedCIMClasses.elementAt(i).toString().equalsIgnoreCase("HPVA_StoragePool"))
            {
                handleStorageSystem(pathName, requestType, returnVector);
            }
            else if (className.equalsIgnoreCase("HPVA_StoragePool") &&
                returnedCIMClasses.elementAt(i).toString().equalsIgnoreCase("HPVA_StorageSystem"))
            {
                handleStoragePool(pathName, requestType, returnVector);
            }
        }
        return returnVector;
    }

    /**
     * Builds every pool path for one system. Pool IDs are "HPVA_StoragePool_" + Name + "." +
     * suffix: for a system named X1 the primordial pool is "HPVA_StoragePool_X1.Primordial Pool",
     * and redundancy group 2 gives "HPVA_StoragePool_X1.2". The primordial pool is always emitted
     * first, before the group list is fetched.
     */
    private void handleStorageSystem(CIMObjectPath sourceCop, byte requestType, Vector returnVector)
        throws CIMException
    {
        String className = "HPVA_StoragePool";
        String m_AllocPoolID;

        String arrayWWN = (String) CIMUtils.getValueFromCIMObjectPath(sourceCop,"Name");
        Vector rgList = new Vector();

        // Get the PrimordialPool Id
        Object keys[] = new Object[1];
        try
        {

        // Get the PrimordialPool CIMOBjectPath
        m_AllocPoolID = "HPVA_StoragePool_" + arrayWWN + "." +PRIMORDIAL_POOL;
        // The one-element keys array is reused for every pool path and overwritten before each
        // getCIMObjectPath call.
        keys[0] = m_AllocPoolID;
        CIMObjectPath spCop =
          StoragePool.getCIMObjectPath(cimomHandle, StoragePool.keyNames, keys,
                                          m_NameSpace, className);

        // Types 3 and 4 put sourceCop in the GroupComponent role and the pool in PartComponent.
        // Types 1 and 2 return only the pool end, and any other type adds nothing.
        if (requestType == 3)
        {
            CIMObjectPath temp = Associate.createAssociatorName(
                                     cimomHandle,
                                     m_NameSpace,
                                     CIM_ASSOC_NAME,
                                     keyNames[0],
                                     sourceCop,
                                     keyNames[1],
                                     spCop);
            returnVector.addElement(temp);
        }
        else if (requestType == 4)
        {
            CIMInstance tempIns = Associate.createAssociator(
                                        cimomHandle,
                                        m_NameSpace,
                                        CIM_ASSOC_NAME,
                                        keyNames[0],
                                        sourceCop,
                                        keyNames[1],
                                        spCop);
            returnVector.addElement(tempIns);
        }
        else if (requestType == 1)
        {
            returnVector.addElement(spCop);
        }
        else if (requestType == 2)
        {
            CIMInstance tempIns = cimomHandle.getInstance(spCop, false);
            returnVector.addElement(tempIns);
        }


        // Also get the RedundancyGroup Capacities
        // Now get the remaining capacity left in the RedundancyGroups
        // This should be scanned to see which pools exists in the array

        StoragePoolDI.getAllStoragePools(arrayWWN);
        // getAllStoragePools is called for this array on the line before, and its return value is
        // not used. getAllRemainingCapObjects takes no array argument, so the two calls stay in
        // this order.
        rgList = StoragePoolDI.getAllRemainingCapObjects();

        // One pool result per remaining-capacity object. An empty list leaves only the primordial
        // pool in the results.
        for (int j=0; j<rgList.size(); j++)
        {
            ArrayRemainingCapacity remCap = (ArrayRemainingCapacity)rgList.elementAt(j);
            int m_rg = remCap.getRedundancyGroupID();

            // Key for storagepool
            m_AllocPoolID = "HPVA_StoragePool_"+arrayWWN
                                +"."+Integer.toString(m_rg);
            // The redundancy group ID becomes the pool suffix in decimal, so group 3 gives an ID
            // ending in ".3".
            keys[0] = m_AllocPoolID;
            spCop =
                StoragePool.getCIMObjectPath(cimomHandle, StoragePool.keyNames,
                                        keys, m_NameSpace, className);

            if (requestType == 3)
            {
                CIMObjectPath temp = Associate.createAssociatorName(
                                         cimomHandle,
                                         m_NameSpace,
                                         CIM_ASSOC_NAME,
                                         keyNames[0],
                                         sourceCop,
                                         keyNames[1],
                                         spCop);
                returnVector.addElement(temp);
            }
            else if (requestType == 4)
            {
                CIMInstance tempIns = Associate.createAssociator(
                                            cimomHandle,
                                            m_NameSpace,
                                            CIM_ASSOC_NAME,
                                            keyNames[0],
                                            sourceCop,
                                            keyNames[1],
                                            spCop);
                returnVector.addElement(tempIns);
            }
            else if (requestType == 1)
            {
                returnVector.addElement(spCop);
            }
            else if (requestType == 2)
            {
                CIMInstance tempIns = cimomHandle.getInstance(spCop, false);
                returnVector.addElement(tempIns);
            }

        } // for (int j=0; j<rgList.size(); j++)

        return;
        }
        catch(CIMException ce)
        {
            // A CIMException is rethrown as is. Other failures, such as a list element that is not
            // an ArrayRemainingCapacity, are traced and turned into CIM_ERR_FAILED.
            throw ce;
        }
        catch(Exception e)
        {
            VAProvider.m_Trace.println(e,"An error occured in handleStorageSystem");
            throw new CIMException(CIMException.CIM_ERR_FAILED);
        }
    }

    /**
     * Maps a pool path back to its system by parsing InstanceID, keeping only the text between the
     * second underscore and the first dot. For "HPVA_StoragePool_X1.3" the underscores are at 4
     * and 16 and the dot at 19, which gives "X1".
     */
    private void handleStoragePool(CIMObjectPath sourceCop, byte requestType, Vector returnVector)
        throws CIMException
    {
        String className = "HPVA_StorageSystem";

        // From id property in sourcecop get the ssCop
        String instanceID = (String) CIMUtils.getValueFromCIMObjectPath(
                                sourceCop,"InstanceID");

        // Parse the InstanceID to get the SystemName
        // Instance id has format HPVA_StoragePool_<wwn of the array>.<ARGid>
        int firstIndex = instanceID.indexOf("_");
        int secondIndex = instanceID.indexOf("_",firstIndex+1);
        int thirdIndex = instanceID.indexOf(".");

        // A missing second underscore or dot means the ID is not in pool form. The call then fails
        // with CIM_ERR_FAILED instead of building a system path from a partial string.
        if (firstIndex == -1 || secondIndex == -1 || thirdIndex == -1)
        {
            VAProvider.m_Trace.println("Invalid StoragePool cop");
            throw new CIMException(CIMException.CIM_ERR_FAILED);
        }

        String m_SystemName = instanceID.substring(secondIndex+1, thirdIndex);
        Object keys[] = new Object[2];
        keys[0] = m_SystemName;
        keys[1] = "HPVA_StorageSystem";
        CIMObjectPath ssCop = StorageSystem.getCIMObjectPath(cimomHandle, StorageSystem.keyNames,
                                    keys,   m_NameSpace, className);

        // As in the other direction, ssCop stays in the GroupComponent role and the pool in
        // PartComponent. Types 1 and 2 return the system end.
        if (requestType == 3)
        {
            CIMObjectPath temp = Associate.createAssociatorName(
                                        cimomHandle,
                                        m_NameSpace,
                                        CIM_ASSOC_NAME,
                                        keyNames[0],
                                        ssCop,
                                        keyNames[1],
                                        sourceCop);
            returnVector.addElement(temp);
        }
        else if (requestType == 4)
        {
            CIMInstance temp = Associate.createAssociator(
                                        cimomHandle,
                                        m_NameSpace,
                                        CIM_ASSOC_NAME,
                                        keyNames[0],
                                        ssCop,
                                        keyNames[1],
                                        sourceCop);
            returnVector.addElement(temp);
        }
        else if (requestType == 1)
        {
            returnVector.addElement(ssCop);
        }
        else if (requestType == 2)
        {
            CIMInstance temp = cimomHandle.getInstance(ssCop, false);
            returnVector.addElement(temp);
        }
    }
}
