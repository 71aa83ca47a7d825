/*
 * Serves the HPVA_SystemDevice association, which links a storage system to its volumes, disk
 * drives, disk extents, port protocol controllers and view protocol controllers, and links a
 * storage processor system to its host and backend ports. Eight class pairs are registered when
 * the class loads. handleRequest then dispatches on the source object's class and each requested
 * result class, either to one private forward handler per registered pair or to one of two reverse
 * handlers that walk from a device back to its owning system. A forward handler takes the array
 * WWN from the source path, asks a DI-package helper for that array's components and builds one
 * path per component. It then appends to a shared Vector a result whose kind is chosen by
 * requestType. enumInstances drives the same forward handlers over every system the CIMOM reports.
 */
package com.hp.VAProvider.AssociationProviders;

import com.hp.HpPanDev.Array2001Obj.ArrayDiskMech;
import com.hp.HpPanDev.Array2001Obj.ArrayLunInfo;
import com.hp.HpPanDev.Array2001Obj.ArrayPort;
import com.hp.VAProvider.DI.ArraySecurityTable;
import com.hp.VAProvider.DI.StorageDiskDI;
import com.hp.VAProvider.DI.StorageFCPortDI;
import com.hp.VAProvider.DI.StorageProcessorDI;
import com.hp.VAProvider.DI.StorageVolumeDI;
import com.hp.VAProvider.InstanceProviders.BackendPortSCSIController;
import com.hp.VAProvider.InstanceProviders.DiskDrive;
import com.hp.VAProvider.InstanceProviders.DiskExtent;
import com.hp.VAProvider.InstanceProviders.HostPortSCSIController;
import com.hp.VAProvider.InstanceProviders.LunMasking.ViewProtocolController;
import com.hp.VAProvider.InstanceProviders.StorageBackendPort;
import com.hp.VAProvider.InstanceProviders.StorageHostPort;
import com.hp.VAProvider.InstanceProviders.StorageProcessorSystem;
import com.hp.VAProvider.InstanceProviders.StorageVolume;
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
import org.snia.wbem.cim.CIMValue;

public class HPVA_SystemDevice extends GenericAssociationProvider
{
    /**
     * Association class name. It is the name stored in every AssociatedPair below and, through
     * init, the CIM_ASSOC_NAME that every handler puts on the association paths and instances it
     * builds.
     */
    private static final String CLASSNAME             = "HPVA_SystemDevice";
    
    /**
     * Reference property names of the association. Index 0 always carries the system end and index
     * 1 the device end. Every handler, including the two that start from a device, passes the
     * system path with keyNames[0] and the device path with keyNames[1].
     */
    private static final String[] keyNames            = {"GroupComponent", "PartComponent"};

    /**
     * Each assocNamesN array pairs the group-side class (index 0) with the part-side class (index
     * 1) of one registered association. The part-side names match, character for character, the
     * result class strings that handleRequest tests, so renaming a class on one side means
     * renaming it on the other.
     */
    private static final String[] assocNames1          = {"HPVA_StorageSystem", 
                                                          "HPVA_BackendPortProtocolController"};
    private static final String[] assocNames2          = {"HPVA_StorageSystem", 
                                                          "HPVA_HostPortProtocolController"};
    private static final String[] assocNames3          = {"HPVA_StorageSystem", 
                                                          "HPVA_StorageVolume"};	  
    private static final String[] assocNames4          = {"HPVA_StorageSystem", 
                                                          "HPVA_DiskDrive"};
    private static final String[] assocNames5          = {"HPVA_StorageSystem", 
                                                          "HPVA_DiskExtent"};
    private static final String[] assocNames6          = {"HPVA_StorageProcessorSystem", 
                                                          "HPVA_HostPort"};
    private static final String[] assocNames7          = {"HPVA_StorageProcessorSystem", 
                                                          "HPVA_BackendPort"};
    private static final String[] assocNames8          = {"HPVA_StorageSystem", 
                                                          "HPVA_ViewProtocolController"};

    /**
     * Runs once when the class is loaded, before any instance method such as init, and adds eight
     * entries to the inherited static m_Associations, one per assocNames array. All eight share
     * the association name, namespace and GroupComponent/PartComponent roles and differ only in
     * the two class names. A new system/device pair needs an array, a line here, a branch in
     * handleRequest and a handler.
     */
    static
    {
        VAProvider.m_Trace.println(0, "HPVA_SystemDevice AssociationProvider : Provider loaded..");
        
        m_Associations.add(new AssociatedPair(CLASSNAME, Common.NAMESPACE, assocNames1[0], keyNames[0],  assocNames1[1], keyNames[1]));
        m_Associations.add(new AssociatedPair(CLASSNAME, Common.NAMESPACE, assocNames2[0], keyNames[0],  assocNames2[1], keyNames[1]));
        m_Associations.add(new AssociatedPair(CLASSNAME, Common.NAMESPACE, assocNames3[0], keyNames[0],  assocNames3[1], keyNames[1]));
        m_Associations.add(new AssociatedPair(CLASSNAME, Common.NAMESPACE, assocNames4[0], keyNames[0],  assocNames4[1], keyNames[1]));
        m_Associations.add(new AssociatedPair(CLASSNAME, Common.NAMESPACE, assocNames5[0], keyNames[0],  assocNames5[1], keyNames[1]));
        m_Associations.add(new AssociatedPair(CLASSNAME, Common.NAMESPACE, assocNames6[0], keyNames[0],  assocNames6[1], keyNames[1]));
        m_Associations.add(new AssociatedPair(CLASSNAME, Common.NAMESPACE, assocNames7[0], keyNames[0],  assocNames7[1], keyNames[1]));
        m_Associations.add(new AssociatedPair(CLASSNAME, Common.NAMESPACE, assocNames8[0], keyNames[0],  assocNames8[1], keyNames[1]));
    }
    
    /**
     * Implementation of initialized method for init().
     *
     */
    public void init()
    {
        // Every handler passes CIM_ASSOC_NAME and m_NameSpace to each path it builds and each
        // CIMOM call it makes, so init has to have run before this provider serves any request.
        CIM_ASSOC_NAME = CLASSNAME;
        m_NameSpace    = Common.NAMESPACE;
    }

    /**
     *  Gets an instance of an association.
     * 
     * @param  cop The CIMObjectPath to an association instance.
     * @param  cec The CIMClass for the object described by the CIMObjectPath.
     * @param localOnly Flag to indicate whether we should get all properties or just
     *                  the local properties.
     * @return CIMInstance The instance represented by the CIMObjectPath cop
     * @throws  CIMException
     */
    public CIMInstance getInstance(CIMObjectPath cop, CIMClass cec, boolean localOnly)
        throws CIMException
    {
        // The check walks the class hierarchy through the CIMOM, so a subclass of
        // HPVA_SystemDevice is accepted as well as the class itself. Any other class is traced and
        // answered with null rather than an exception.
        if(!(CIMUtils.isAncestorClass(cec.getName(), CIM_ASSOC_NAME, cimomHandle, m_NameSpace)))
        {
            VAProvider.m_Trace.println("Incorrect CIM classname");
            return null;
        }
     
        CIMInstance ci = null;
        
        // The instance is assembled only from the two references that cop carries under
        // GroupComponent and PartComponent. No DI helper is consulted here, and setAllProperties
        // adds no further properties.
        ci = Associate.createAssociationCIMInstanceFromCIMObjectPath(
            cimomHandle, m_NameSpace, cop, keyNames[0], keyNames[1]);
        
        return ci;
    }

    /**
     *  Gets all the instances of an association.
     * 
     * @param  cop the Path Information of the Association Class for which the instances are being enumerated.
     * @param  deep flag true to indicate all subclasses to return
     * @param  canop CIM Class Object information of the Association Class for which the instances being enumerated.
     * @return Vector  A list of instances of this class.
     * @throws  CIMException
     */
    public Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass canop)
            throws CIMException
    {
        // The handlers all append to this one Vector, so its order follows the CIMOM's enumeration
        // order of systems and, within each system, the order of the handler calls below.
        Vector sdInstances = new Vector(); 
        CIMObjectPath ssCop;
        CIMObjectPath spsCop;
        
        try
        {
            // Get all storage systems
            ssCop = new CIMObjectPath("HPVA_StorageSystem");
            // The path is built from the class name alone, so the provider's namespace is set on
            // it before it is used for enumeration.
            ssCop.setNameSpace(m_NameSpace);
            
            // deep is passed as true so that instances of subclasses are enumerated too. Each
            // element is cast to CIMObjectPath, so the loop works only with names and never loads
            // full system instances.
            Enumeration enumSS = cimomHandle.enumInstances(ssCop, true);
            
            while(enumSS.hasMoreElements())
            {
                ssCop = (CIMObjectPath) enumSS.nextElement();
                
                // Request type 3 makes each handler append the association path itself, which is
                // what an enumeration of this association's instances returns. The six calls cover
                // the six storage-system pairs. For a system with 2 volumes, 4 disks and no ports
                // or views, this pass adds 2 + 4 + 4 = 10 paths, because each disk yields both a
                // drive and an extent.
                this.handleStorageSystemForStorageVolume(ssCop, (byte) 3, sdInstances);
		        this.handleStorageSystemForDiskDrive(ssCop, (byte) 3, sdInstances);
		        this.handleStorageSystemForDiskExtent(ssCop, (byte) 3, sdInstances);
                this.handleStorageSystemForBackendPortSCSIController(ssCop, (byte) 3, sdInstances);
                this.handleStorageSystemForHostPortSCSIController(ssCop, (byte) 3, sdInstances);
                this.handleStorageSystemForViewProtocolController(ssCop, (byte) 3, sdInstances);
            }
            
            // Get all storage processor systems
            spsCop = new CIMObjectPath("HPVA_StorageProcessorSystem");
            spsCop.setNameSpace(m_NameSpace);
            
            // Processor systems are enumerated in a separate pass because their Name key is a
            // composite tag. The two port handlers below parse that tag into array and controller
            // WWNs instead of reading a plain array WWN.
            Enumeration enumSPS = cimomHandle.enumInstances(spsCop, true);
            
            while(enumSPS.hasMoreElements())
            {
                spsCop = (CIMObjectPath) enumSPS.nextElement();
                
                this.handleStorageProcSysForHostPort(spsCop, (byte) 3, sdInstances);
                this.handleStorageProcSysForBackendPort(spsCop, (byte) 3, sdInstances);
            }
            
            return sdInstances;
        }
        catch(CIMException ce)
        {
            // A CIMException from any handler passes through unchanged, so its status reaches the
            // caller. Any other exception is traced and replaced with a generic CIM_ERR_FAILED,
            // and the paths gathered so far are dropped.
            throw ce;
        }
        catch(Exception e)
        {
            VAProvider.m_Trace.println(e, "An error occured while getting SystemDevice assoc info");
            throw new CIMException("CIM_ERR_FAILED");
        }
    }

    /**
     *  Method to set the values to all the properties of return instance.
     * 
     * @param  ci return CIM Instance.
     */
    public void setAllProperties(CIMInstance ci)
    {
        //nothing to set
    }

    /**
     *  Returns the list of names (Path Information) or instances of those objects
     * which are associated with the source object through this ASSOCIATION Class.
     * 
     * @param  pathName The source Object with which we want to get associated resources.
     * @param  requestType The type of enum request to Handle.
     * @param  returnedCIMClasses a Vector of Class names for Wildcard request.
     * @return Vector The CIM Object Path of Resource associated with the pathName object.
     * @throws  CIMException
     */
    public Vector handleRequest(CIMObjectPath pathName, byte requestType, Vector returnedCIMClasses)
            throws CIMException
    {
        // All branches share this one result Vector. When returnedCIMClasses names several
        // classes, the results of all matching handlers are concatenated in list order. An empty
        // list yields an empty Vector, and a class listed twice is handled twice and appears
        // twice.
        Vector returnVector = new Vector();
        // The branch is chosen by the source class and the requested class together, both compared
        // case-insensitively. The source class alone does not decide the branch, since
        // HPVA_StorageSystem appears in six branches.
        String className = pathName.getObjectName();
        String rcClassName = null;

        for(int i = 0; i < returnedCIMClasses.size(); i++)
        {
            // Each element is compared through its toString value, so the list may hold any object
            // whose string form is the bare class name.
            rcClassName = returnedCIMClasses.elementAt(i).toString();
		    
            if(className.equalsIgnoreCase("HPVA_StorageSystem") && rcClassName.equalsIgnoreCase("HPVA_StorageVolume"))
            {
                this.handleStorageSystemForStorageVolume(pathName, requestType, returnVector);
            }
            else if(className.equalsIgnoreCase("HPVA_StorageSystem") && rcClassName.equalsIgnoreCase("HPVA_DiskDrive"))
            {
                this.handleStorageSystemForDiskDrive(pathName, requestType, returnVector);
            }
            else if(className.equalsIgnoreCase("HPVA_StorageSystem") && rcClassName.equalsIgnoreCase("HPVA_DiskExtent"))
            {
                this.handleStorageSystemForDiskExtent(pathName, requestType, returnVector);
            }
            else if(className.equalsIgnoreCase("HPVA_StorageSystem") && rcClassName.equalsIgnoreCase("HPVA_BackendPortProtocolController"))
            {
                this.handleStorageSystemForBackendPortSCSIController(pathName, requestType, returnVector);
            }
            else if(className.equalsIgnoreCase("HPVA_StorageSystem") && rcClassName.equalsIgnoreCase("HPVA_HostPortProtocolController"))
            {
                this.handleStorageSystemForHostPortSCSIController(pathName, requestType, returnVector);
            }
            else if(className.equalsIgnoreCase("HPVA_StorageSystem") && rcClassName.equalsIgnoreCase("HPVA_ViewProtocolController"))
            {
                this.handleStorageSystemForViewProtocolController(pathName, requestType, returnVector);
            }
            else if(className.equalsIgnoreCase("HPVA_StorageProcessorSystem") && rcClassName.equalsIgnoreCase("HPVA_HostPort"))
            {
                this.handleStorageProcSysForHostPort(pathName, requestType, returnVector);
            }
            else if(className.equalsIgnoreCase("HPVA_StorageProcessorSystem") && rcClassName.equalsIgnoreCase("HPVA_BackendPort"))
            {
                this.handleStorageProcSysForBackendPort(pathName, requestType, returnVector);
            }
            else if((className.equalsIgnoreCase("HPVA_BackendPort") || className.equalsIgnoreCase("HPVA_HostPort")) && 
                    rcClassName.equalsIgnoreCase("HPVA_StorageProcessorSystem"))
            {
                // A host or backend port asked for its processor system is the only reverse case
                // with its own handler. The processor system's Name has to be rebuilt from the
                // port's DeviceID plus an enclosure ID looked up in the DI layer.
                this.handleLogicalDeviceForStorageProcSys(pathName, requestType, returnVector);
            }
            else 
            {
                // Every combination not matched above lands here, including a volume, drive,
                // extent or protocol controller asked for its storage system. This handler names
                // the system directly from the source path's own keys.
                this.handleLogicalDeviceForStorageSystem(pathName, requestType, returnVector);
            }
        }
        
        return returnVector;
    }

    /**
     * Handling of the StorageSystem-BackendPortSCSIController association.
     * 
     * @param sourceCop The COP of the StorageSystem instance.
     * @param requestType The type of request we are going to handle.
     * @param returnVector A Vector of CIMObjectPaths.
     * @throws CIMException
     */
    private void handleStorageSystemForBackendPortSCSIController(CIMObjectPath sourceCop, byte requestType, Vector returnVector)
        throws CIMException
    {
        // The storage system's Name key holds the array WWN. It is the argument to the DI calls
        // and the prefix of every controller ID built below.
        String arrayWWN = (String) CIMUtils.getValueFromCIMObjectPath(sourceCop, "Name");
        Vector portList = new Vector();
        ArrayPort port;
        CIMObjectPath bppcCop;
        Object[] keys = new Object[4];
        
        try
        {   
            // The fetch call's result is discarded, and the next call takes no array argument. For
            // that reason the two are kept together and in this order, as in every port handler
            // here. The type passed to the list call decides which ports come back, and it must
            // agree with the controller class being built.
            StorageFCPortDI.getAllStorageFCPorts(arrayWWN);
            portList = StorageFCPortDI.getAllFCPortObjects(13); // Indicating backend port

            for(int j = 0; j < portList.size(); j++)
            {
                port = (ArrayPort) portList.elementAt(j);
                // Get Fully Qualified Backend ProtocolController InstanceID
                keys[0] = new StringBuffer().append(arrayWWN).append(":").append(port.getPortWWN().toUpperCase()).toString();
		        // Slot order in keys is specific to each target class: here it is ID, class,
		        // system name, system class, while the volume and view handlers use other orders.
		        // When editing, copy the order from the handler that builds the same class.
		        keys[1] = "HPVA_BackendPortProtocolController";
                keys[2] = arrayWWN;
                keys[3] = "HPVA_StorageSystem";
                
                bppcCop = BackendPortSCSIController.getCIMObjectPath(cimomHandle, BackendPortSCSIController.keyNames, keys, 
                                                                     m_NameSpace, "HPVA_BackendPortProtocolController");

                // requestType 3 appends the association path pairing the system (GroupComponent)
                // with the controller (PartComponent). Type 4 appends the association instance for
                // the same pair, 1 appends the controller's own path, and 2 fetches the controller
                // instance with localOnly false. Any other value adds nothing, though every port
                // is still visited.
                if(requestType == 3)
                {
                    CIMObjectPath temp = Associate.createAssociatorName(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0], 
                                             sourceCop, keyNames[1], bppcCop);
                    returnVector.addElement(temp);
                }
                else if(requestType == 4)
                {
                    CIMInstance temp = Associate.createAssociator(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0],
                                           sourceCop, keyNames[1], bppcCop);
                    returnVector.addElement(temp);
                }
                else if(requestType == 1)                        
                {
                    returnVector.addElement(bppcCop);
                }
                else if(requestType == 2)
                {
                    // This branch queries the CIMOM once per port. If one query throws, the
                    // exception ends the whole request, and nothing already appended reaches the
                    // caller.
                    CIMInstance temp = cimomHandle.getInstance(bppcCop, false);
                    returnVector.addElement(temp);
                }
            }
        }
        catch(CIMException ce)
        {
            throw ce;
        }
        catch(Exception e)
        {
            // Other failures, such as a ClassCastException when the DI list holds something other
            // than ArrayPort, are traced with the method name and rethrown as CIM_ERR_FAILED.
            VAProvider.m_Trace.println(e, "An error occured in handleStorageSystemForBackendPortSCSIController");
            throw new CIMException("CIM_ERR_FAILED");
        }
    }

    /**
     * Handling of the StorageSystem-HostPortSCSIController association.
     * 
     * @param sourceCop The COP of the StorageSystem instance.
     * @param requestType The type of request we are going to handle.
     * @param returnVector A Vector of CIMObjectPaths.
     * @throws CIMException
     */
    private void handleStorageSystemForHostPortSCSIController(CIMObjectPath sourceCop, byte requestType, Vector returnVector)
        throws CIMException
    {
        String arrayWWN = (String) CIMUtils.getValueFromCIMObjectPath(sourceCop, "Name");
        Vector portList = new Vector();
        ArrayPort port;
        CIMObjectPath hppcCop;
        Object[] keys = new Object[4];
        
        try
        {
            StorageFCPortDI.getAllStorageFCPorts(arrayWWN);
            // Same fetch-then-list pair as the backend handler but with type 12. Host controller
            // IDs take the same arrayWWN:UPPERCASEPORTWWN form as backend controller IDs.
            portList = StorageFCPortDI.getAllFCPortObjects(12); // Indicating Host port

            for(int j = 0; j < portList.size(); j++)
            {
                port = (ArrayPort) portList.elementAt(j);
                // Get Fully Qualified Host ProtocolControllerInstanceID
                keys[0] = new StringBuffer().append(arrayWWN).append(":").append(port.getPortWWN().toUpperCase()).toString();
		        keys[1] = "HPVA_HostPortProtocolController";
                keys[2] = arrayWWN;
                keys[3] = "HPVA_StorageSystem";
            
                hppcCop = HostPortSCSIController.getCIMObjectPath(cimomHandle, HostPortSCSIController.keyNames, keys, 
                                                               m_NameSpace, "HPVA_HostPortProtocolController");
                
                // Same four-way result selection as in the backend handler, with the host
                // controller path as the part end.
                if(requestType == 3)
                {
                    CIMObjectPath temp = Associate.createAssociatorName(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0], 
                                             sourceCop, keyNames[1], hppcCop);
                    returnVector.addElement(temp);
                }
                else if(requestType == 4)
                {
                    CIMInstance temp = Associate.createAssociator(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0],
                                           sourceCop, keyNames[1], hppcCop);
                    returnVector.addElement(temp);
                }
                else if(requestType == 1)                        
                {
                    returnVector.addElement(hppcCop);
                }
                else if(requestType == 2)
                {
                    CIMInstance temp = cimomHandle.getInstance(hppcCop, false);
                    returnVector.addElement(temp);
                }
            }
        }
        catch(CIMException ce)
        {
            throw ce;
        }
        catch(Exception e)
        {
            VAProvider.m_Trace.println(e, "An error occured in handleStorageSystemForHostPortSCSIController");
            throw new CIMException("CIM_ERR_FAILED");
        }
    }

    /**
     * Handling of the StorageSystem-DiskDrive association.
     * 
     * @param sourceCop The COP of the StorageSystem instance.
     * @param requestType The type of request we are going to handle.
     * @param returnVector A Vector of CIMObjectPaths.
     * @throws CIMException
     */
    private void handleStorageSystemForDiskDrive(CIMObjectPath sourceCop, byte requestType, Vector returnVector)
        throws CIMException
    {
        String arrayWWN = (String) CIMUtils.getValueFromCIMObjectPath(sourceCop, "Name");
        Vector diskList = new Vector();
        ArrayDiskMech disk;
        CIMObjectPath sddCop;
        Object[] keys = new Object[4];
        
        try
        {
            // The array's disks are listed with no type filter. handleStorageSystemForDiskExtent
            // builds from the same list, so every disk yields one drive and one extent.
            StorageDiskDI.getAllStorageDisks(arrayWWN);
            diskList = StorageDiskDI.getAllStorageDiskObjects();

            for(int j = 0; j < diskList.size(); j++)
            {
                disk = (ArrayDiskMech) diskList.elementAt(j);
                // Unlike the port IDs, the disk WWN is used exactly as returned, with no array
                // prefix and no case change. Slots here are ID, class, system name, system class.
                keys[0] = disk.getWWN();
                keys[1] = "HPVA_DiskDrive";
                keys[2] = arrayWWN;
                keys[3] = "HPVA_StorageSystem";

                sddCop = DiskDrive.getCIMObjectPath(cimomHandle, DiskDrive.keyNames, keys, m_NameSpace, "HPVA_DiskDrive");

                if(requestType == 3)
                {
                    CIMObjectPath temp = Associate.createAssociatorName(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0], 
                                             sourceCop, keyNames[1], sddCop);
                    returnVector.addElement(temp);
                }
                else if(requestType == 4)
                {
                    CIMInstance temp = Associate.createAssociator(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0],
                                           sourceCop, keyNames[1], sddCop);
                    returnVector.addElement(temp);
                }
                else if(requestType == 1)                        
                {
                    returnVector.addElement(sddCop);
                }
                else if(requestType == 2)
                {
                    CIMInstance temp = cimomHandle.getInstance(sddCop, false);
                    returnVector.addElement(temp);
                }
            }
        }
        catch(CIMException ce)
        {
            throw ce;
        }
        catch(Exception e)
        {
            VAProvider.m_Trace.println(e, "An error occured in handleStorageSystemForDiskDrive");
            throw new CIMException("CIM_ERR_FAILED");
        }
    }

    /**
     * Handling of the StorageSystem-DiskExtent association.
     * 
     * @param sourceCop The COP of the StorageSystem instance.
     * @param requestType The type of request we are going to handle.
     * @param returnVector A Vector of CIMObjectPaths.
     * @throws CIMException
     */
    private void handleStorageSystemForDiskExtent(CIMObjectPath sourceCop, byte requestType, Vector returnVector)
        throws CIMException
    {
        String arrayWWN = (String) CIMUtils.getValueFromCIMObjectPath(sourceCop, "Name");
        Vector diskList = new Vector();
        ArrayDiskMech disk;
        CIMObjectPath sdeCop;
        Object[] keys = new Object[4];

        try
        {
            // The disk list is fetched again here rather than shared, because handleRequest can
            // call this handler on its own when only extents are requested.
            StorageDiskDI.getAllStorageDisks(arrayWWN);
            diskList = StorageDiskDI.getAllStorageDiskObjects();

            for(int j = 0; j < diskList.size(); j++)
            {
                disk = (ArrayDiskMech) diskList.elementAt(j);
                // The keys differ from the drive handler only in the class name in slot 1, so a
                // disk's drive and extent share the disk WWN as their ID.
                keys[0] = disk.getWWN();
                keys[1] = "HPVA_DiskExtent";
                keys[2] = arrayWWN;
                keys[3] = "HPVA_StorageSystem";

                sdeCop = DiskExtent.getCIMObjectPath(cimomHandle, DiskExtent.keyNames, keys, m_NameSpace, "HPVA_DiskExtent");
                
                if(requestType == 3)
                {
                    CIMObjectPath temp = Associate.createAssociatorName(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0], 
                                             sourceCop, keyNames[1], sdeCop);
                    returnVector.addElement(temp);
                }
                else if(requestType == 4)
                {
                    CIMInstance temp = Associate.createAssociator(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0],
                                           sourceCop, keyNames[1], sdeCop);
                    returnVector.addElement(temp);
                }
                else if(requestType == 1)                        
                {
                    returnVector.addElement(sdeCop);
                }
                else if(requestType == 2)
                {
                    CIMInstance temp = cimomHandle.getInstance(sdeCop, false);
                    returnVector.addElement(temp);
                }
            }
        }
        catch(CIMException ce)
        {
            throw ce;
        }
        catch(Exception e)
        {
            VAProvider.m_Trace.println(e, "An error occured in handleStorageSystemForDiskExtent");
            throw new CIMException("CIM_ERR_FAILED");
        }
    }
    
    /**
     * Handling of the StorageSystem-StorageVolume association.
     * 
     * @param sourceCop The COP of the StorageSystem instance.
     * @param requestType The type of request we are going to handle.
     * @param returnVector A Vector of CIMObjectPaths.
     * @throws CIMException
     */
    private void handleStorageSystemForStorageVolume(CIMObjectPath sourceCop, byte requestType, Vector returnVector)
        throws CIMException
    {
        String arrayWWN = (String) CIMUtils.getValueFromCIMObjectPath(sourceCop, "Name");
        Vector lunList = new Vector();
        ArrayLunInfo lun;
        CIMObjectPath svCop;
        Object[] keys = new Object[4];
        
        try
        {   
            // Same fetch-then-list pattern as the port and disk handlers, here for the array's LUN
            // records.
            StorageVolumeDI.getAllStorageVolumes(arrayWWN);
            lunList = StorageVolumeDI.getAllLunInfoObjects();
            
            for(int j = 0; j < lunList.size(); j++)
            {
                lun = (ArrayLunInfo) lunList.elementAt(j);
                // Here the slots run system class, volume class, volume ID, system name, an order
                // unlike the port and disk handlers.
                keys[0] = "HPVA_StorageSystem";
                keys[1] = "HPVA_StorageVolume";
                // The volume ID joins the LUN's WWN and its LUN number with a colon, so LUN 5 on
                // WWN ab gives ab:5. Unlike the controller IDs, neither part is upper-cased.
                keys[2] = new StringBuffer().append(lun.getWWN()).append(":").append(lun.getLunID()).toString();
                keys[3] = arrayWWN;
                
                svCop = StorageVolume.getCIMObjectPath(cimomHandle, StorageVolume.keyNames, keys,
                                                       m_NameSpace, "HPVA_StorageVolume");
                
                if(requestType == 3)
                {
                    CIMObjectPath temp = Associate.createAssociatorName(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0], 
                                             sourceCop, keyNames[1], svCop);
                    returnVector.addElement(temp);
                }
                else if(requestType == 4)
                {
                    CIMInstance temp = Associate.createAssociator(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0],
                                           sourceCop, keyNames[1], svCop);
                    returnVector.addElement(temp);
                }
                else if(requestType == 1)                        
                {
                    returnVector.addElement(svCop);
                }
                else if(requestType == 2)
                {
                    CIMInstance temp = cimomHandle.getInstance(svCop, false);
                    returnVector.addElement(temp);
                }
            }
        }
        catch(CIMException ce)
        {
            throw ce;
        }
        catch(Exception e)
        {
            VAProvider.m_Trace.println(e, "An error occured in handleStorageSystemForStorageVolume");
            throw new CIMException("CIM_ERR_FAILED");
        }
    }

    /**
     * Handling of the StorageSystem-ViewProtocolController association.
     * 
     * @param sourceCop The COP of the StorageSystem instance.
     * @param requestType The type of request we are going to handle.
     * @param returnVector A Vector of CIMObjectPaths.
     * @throws CIMException
     */
    private void handleStorageSystemForViewProtocolController(CIMObjectPath sourceCop, byte requestType, Vector returnVector)
        throws CIMException
    {
        String arrayWWN = (String) CIMUtils.getValueFromCIMObjectPath(sourceCop, "Name");
        Vector viewList = new Vector();
        ArraySecurityTable astObject;
        CIMObjectPath vpcCop;
        Object[] keys = new Object[4];
        
        try
        {
            // The view list holds the WRITE-type hardware IDs read from this array's security table.
            astObject = new ArraySecurityTable(arrayWWN);
            viewList = astObject.getWRITETypeStorageHardwareIDVector();

            // Called once per request, before any path is built. Its return value is discarded,
            // and the loop then walks the same viewList that was passed in.
            ViewProtocolController.getProtocolControllersFromPersistence(viewList, arrayWWN);
            
            for(int j = 0; j < viewList.size(); j++)
            {
                // Each element must be a String. Anything else raises a ClassCastException, which
                // is reported as CIM_ERR_FAILED. An empty list simply yields no results.
                String shID = (String) viewList.elementAt(j);
                // Slots here are view class, system name, system class, hardware ID, an order used
                // by no other handler in this class.
                keys[0] = "HPVA_ViewProtocolController";
                keys[1] = arrayWWN;
                keys[2] = "HPVA_StorageSystem";
                keys[3] = shID;
                                 
                vpcCop = ViewProtocolController.getCIMObjectPath(cimomHandle, ViewProtocolController.keyNames, 
                                                                 keys, m_NameSpace, "HPVA_ViewProtocolController");
                
                if(requestType == 3)
                {
                    CIMObjectPath temp = Associate.createAssociatorName(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0], 
                                             sourceCop, keyNames[1], vpcCop);
                    returnVector.addElement(temp);
                }
                else if(requestType == 4)
                {
                    CIMInstance temp = Associate.createAssociator(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0],
                                           sourceCop, keyNames[1], vpcCop);
                    returnVector.addElement(temp);
                }
                else if(requestType == 1)                        
                {
                    returnVector.addElement(vpcCop);
                }
                else if(requestType == 2)
                {
                    CIMInstance temp = cimomHandle.getInstance(vpcCop, false);
                    returnVector.addElement(temp);
                }
            }
        }
        catch(CIMException ce)
        {
            throw ce;
        }
        catch(Exception e)
        {
            VAProvider.m_Trace.println(e, "An error occured in handleStorageSystemForViewProtocolController");
            throw new CIMException("CIM_ERR_FAILED");
        }
    }

    /**
     * Handling of the StorageProcessorSystem-HostPort association.
     * 
     * @param sourceCop The COP of the StorageProcessorSystem instance.
     * @param requestType The type of request we are going to handle.
     * @param returnVector A Vector of CIMObjectPaths.
     * @throws CIMException
     */
    private void handleStorageProcSysForHostPort(CIMObjectPath sourceCop, byte requestType, Vector returnVector)
        throws CIMException
    {
        // For a processor system the Name key is a composite tag, not a plain array WWN, so it is
        // split before any DI call.
        String tag = (String) CIMUtils.getValueFromCIMObjectPath(sourceCop, "Name");
        Vector portList = new Vector();
        ArrayPort port;
        StorageFCPortDI sfcpdi;
        CIMObjectPath shpCop;
        String arrayWWN;
        String ctrlrWWN;
        int firstIndex;
        int nextIndex; 
        Object[] keys = new Object[4];
        
        // Parsing uses the first colon and the first dot. Tag AW:3.CW gives firstIndex 2 and
        // nextIndex 4, so arrayWWN is AW and ctrlrWWN is CW; the enclosure part between them is
        // not needed here. A tag missing either separator is rejected before the array is touched.
        firstIndex = tag.indexOf(":"); // Tag is in arrayWWN:enclosureID.ctrlrWWN format
        nextIndex  = tag.indexOf(".");
        if(firstIndex == -1 || nextIndex == -1)
        {
            VAProvider.m_Trace.println("Invalid StorageProcessorSystem cop");
            throw new CIMException("CIM_ERR_FAILED");
        }
        arrayWWN = tag.substring(0, firstIndex); // Extract arrayWWN from tag
        ctrlrWWN = tag.substring(nextIndex + 1); // Extract ctrlrWWN from tag
        
        try
        {
            StorageFCPortDI.getAllStorageFCPorts(arrayWWN);
            portList = StorageFCPortDI.getAllFCPortObjects(12); // Indicating Host Port

            for(int j = 0; j < portList.size(); j++)
            {
                port = (ArrayPort) portList.elementAt(j);
                // Each listed port is looked up again to learn which controller owns it, one DI
                // call per port. The type passed here is the same 12 used to build portList.
                sfcpdi = StorageFCPortDI.getStorageFCPort(arrayWWN, port.getPortWWN(), 12, false);
                // Only ports owned by the requested controller pass, compared case-insensitively.
                // An array with two controllers therefore returns to each processor system just
                // its own ports.
                if(ctrlrWWN.equalsIgnoreCase(sfcpdi.getControllerIdentification()))
                {
                    // The DeviceID is the DI's controller ID, a colon and the port WWN as
                    // returned, with no upper-casing, so controller CW and port p1 give CW:p1. The
                    // DI's own controller string is used rather than the parsed ctrlrWWN, so the
                    // key keeps the DI layer's case. handleLogicalDeviceForStorageProcSys splits
                    // this form apart at the first colon.
                    keys[0] = new StringBuffer().append(sfcpdi.getControllerIdentification()).append(":").append(port.getPortWWN()).toString();
                    keys[1] = "HPVA_HostPort";
                    keys[2] = arrayWWN;
                    keys[3] = "HPVA_StorageProcessorSystem";
                    
                    shpCop = StorageHostPort.getCIMObjectPath(cimomHandle, StorageHostPort.keyNames, keys,
                                                              m_NameSpace, "HPVA_HostPort");
                                        
                    if(requestType == 3)
                    {
                        CIMObjectPath temp = Associate.createAssociatorName(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0], 
                                                 sourceCop, keyNames[1], shpCop);
                        returnVector.addElement(temp);
                    }
                    else if(requestType == 4)
                    {
                        CIMInstance temp = Associate.createAssociator(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0],
                                               sourceCop, keyNames[1], shpCop);
                        returnVector.addElement(temp);
                    }
                    else if(requestType == 1)                        
                    {
                        returnVector.addElement(shpCop);
                    }
                    else if(requestType == 2)
                    {
                        CIMInstance temp = cimomHandle.getInstance(shpCop, false);
                        returnVector.addElement(temp);
                    }
                }
            }
        }
        catch(CIMException ce)
        {
            throw ce;
        }
        catch(Exception e)
        {
            VAProvider.m_Trace.println(e, "An error occured in handleStorageProcSysForHostPort");
            throw new CIMException("CIM_ERR_FAILED");
        }
    }

    /**
     * Handling of the StorageProcessorSystem-BackendPort association.
     * 
     * @param sourceCop The COP of the StorageProcessorSystem instance.
     * @param requestType The type of request we are going to handle.
     * @param returnVector A Vector of CIMObjectPaths.
     * @throws CIMException
     */
    private void handleStorageProcSysForBackendPort(CIMObjectPath sourceCop, byte requestType, Vector returnVector)
        throws CIMException
    {
        String tag = (String) CIMUtils.getValueFromCIMObjectPath(sourceCop, "Name");
        Vector portList = new Vector();
        ArrayPort port;
        StorageFCPortDI sfcpdi;
        CIMObjectPath sbpCop;
        String arrayWWN;
        String ctrlrWWN;
        int firstIndex; 
        int nextIndex;
        Object[] keys = new Object[4];
        
        firstIndex = tag.indexOf(":"); // Tag is in arrayWWN:enclosureID.ctrlrWWN format
        nextIndex  = tag.indexOf(".");
        if(firstIndex == -1 || nextIndex == -1)
        {
            VAProvider.m_Trace.println("Invalid StorageProcessorSystem cop");
            throw new CIMException("CIM_ERR_FAILED");
        }
        arrayWWN = tag.substring(0, firstIndex); // Extract arrayWWN from tag
        ctrlrWWN = tag.substring(nextIndex + 1); // Extract ctrlrWWN from tag
        
        try
        {
            StorageFCPortDI.getAllStorageFCPorts(arrayWWN);
            // Mirrors the host-port handler with type 13 in both the list call and the per-port
            // lookup. The two must stay equal, or the ownership lookup is made under a different
            // port type than the one listed.
            portList = StorageFCPortDI.getAllFCPortObjects(13);// Indicating Backend port
            
            for(int j = 0; j < portList.size(); j++)
            {
                port = (ArrayPort) portList.elementAt(j);
                sfcpdi = StorageFCPortDI.getStorageFCPort(arrayWWN, port.getPortWWN(), 13, false);
                if(ctrlrWWN.equalsIgnoreCase(sfcpdi.getControllerIdentification()))
                {
                    // Backend port DeviceIDs use the same controller:port form as host ports,
                    // which is why one reverse handler can serve both port classes.
                    keys[0] = new StringBuffer().append(sfcpdi.getControllerIdentification()).append(":").append(port.getPortWWN()).toString();
                    keys[1] = "HPVA_BackendPort";
                    keys[2] = arrayWWN;
                    keys[3] = "HPVA_StorageProcessorSystem";
                 
                    sbpCop = StorageBackendPort.getCIMObjectPath(cimomHandle, StorageBackendPort.keyNames, keys,
                                                                 m_NameSpace, "HPVA_BackendPort");
                    
                    if(requestType == 3)
                    {
                        CIMObjectPath temp = Associate.createAssociatorName(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0], 
                                                 sourceCop, keyNames[1], sbpCop);
                        returnVector.addElement(temp);
                    }
                    else if(requestType == 4)
                    {
                        CIMInstance temp = Associate.createAssociator(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0],
                                               sourceCop, keyNames[1], sbpCop);
                        returnVector.addElement(temp);
                    }
                    else if(requestType == 1)                        
                    {
                        returnVector.addElement(sbpCop);
                    }
                    else if(requestType == 2)
                    {
                        CIMInstance temp = cimomHandle.getInstance(sbpCop, false);
                        returnVector.addElement(temp);
                    }
                }
            }
        }
        catch(CIMException ce)
        {
            throw ce;
        }
        catch(Exception e)
        {
            VAProvider.m_Trace.println(e, "An error occured in handleStorageProcSysForBackendPort");
            throw new CIMException("CIM_ERR_FAILED");
        }
    }

    /**
     * Handling of the LogicalDevice->HPVA_StorageSystem associations (uses same logic).
     * 
     * @param sourceCop The COP of the LogicalDevice instance.
     * @param requestType The type of request we are going to handle.
     * @param returnVector A Vector of CIMObjectPaths.
     * @throws CIMException
     */
    private void handleLogicalDeviceForStorageSystem(CIMObjectPath sourceCop, byte requestType, Vector returnVector)
        throws CIMException
    {
        // The source device's SystemName and SystemCreationClassName keys are enough to name its
        // owning system, so no DI lookup is made and there is no try block. Any exception reaches
        // the caller unchanged.
        String arrayWWN = (String) CIMUtils.getValueFromCIMObjectPath(sourceCop, "SystemName");
        String sysCreationClassName = (String) CIMUtils.getValueFromCIMObjectPath(sourceCop, "SystemCreationClassName");
        Object[] keys = new Object[2];
        keys[0] = arrayWWN;
        keys[1] = sysCreationClassName;
        // The system path takes its class from the source's SystemCreationClassName, so a device
        // whose system is a subclass yields a path of that subclass.
        CIMObjectPath sysCop = new CIMObjectPath(sysCreationClassName, m_NameSpace);
        sysCop.addKey("Name", new CIMValue(arrayWWN));
        sysCop.addKey("CreationClassName", new CIMValue(sysCreationClassName));
        
        // The system stays the GroupComponent and the source device the PartComponent, the same
        // roles the forward handlers use, so a pair is described the same way whichever end a
        // request starts from. Types 1 and 2 return or fetch the system itself.
        if(requestType == 3)
        {
            CIMObjectPath temp = Associate.createAssociatorName(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0], 
                                     sysCop, keyNames[1], sourceCop);
            returnVector.addElement(temp);
        }
        else if(requestType == 4)
        {
            CIMInstance temp = Associate.createAssociator(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0],
                                   sysCop, keyNames[1], sourceCop);
            returnVector.addElement(temp);
        }
        else if(requestType == 1)                        
        {
            returnVector.addElement(sysCop);
        }
        else if(requestType == 2)
        {
            CIMInstance temp = cimomHandle.getInstance(sysCop, false);
            returnVector.addElement(temp);
        }
    }

    /**
     * Handling of the HPVA_BackendPort/HPVA_HostPort->HPVA_StorageProcessorSystem
     * associations (uses same logic).
     * 
     * @param sourceCop The COP of the BackendPort/HostPort instance.
     * @param requestType The type of request we are going to handle.
     * @param returnVector A Vector of CIMObjectPaths.
     * @throws CIMException
     */
    private void handleLogicalDeviceForStorageProcSys(CIMObjectPath sourceCop, byte requestType, Vector returnVector)
            throws CIMException
    {
        String arrayWWN = (String) CIMUtils.getValueFromCIMObjectPath(sourceCop, "SystemName");
        String sysCreationClassName = (String) CIMUtils.getValueFromCIMObjectPath(sourceCop, "SystemCreationClassName");
        String deviceID = (String) CIMUtils.getValueFromCIMObjectPath(sourceCop, "DeviceID");
        String ctrlrWWN;
        int index;
        CIMObjectPath spsCop;
        StorageProcessorDI spdi;
        Object[] keys = new Object[2];
        
        // DeviceID CW:p1 gives index 2 and ctrlrWWN CW. A DeviceID with no colon is rejected
        // before any DI call.
        index = deviceID.indexOf(":"); // DeviceID is in ctrlrWWN:portWWN format
        if(index == -1)
        {
            VAProvider.m_Trace.println("Invalid Storage FC Port COP");
            throw new CIMException("CIM_ERR_FAILED");
        }
        ctrlrWWN = deviceID.substring(0, index); // Extract Controller WWN from deviceID

        try
        {
            // Get the enclosureID for this port
            spdi = StorageProcessorDI.getStorageProcessor(arrayWWN, ctrlrWWN, true);
            
            // Rebuilds the processor system's Name in the arrayWWN:enclosureID.ctrlrWWN form that
            // the forward port handlers parse. Array AW, enclosure 3 and controller CW give
            // AW:3.CW, so parsing it again yields the same array and controller.
            keys[0] = new StringBuffer().append(arrayWWN).append(":").append(spdi.getEnclosureIdentification())
                          .append(".").append(ctrlrWWN).toString();            
            // Slot 1 takes the port path's SystemCreationClassName as the processor system's class
            // value, rather than a fixed class name.
            keys[1] = sysCreationClassName;
            
            spsCop = StorageProcessorSystem.getCIMObjectPath(cimomHandle, StorageProcessorSystem.keyNames, keys,
                                                             m_NameSpace, "HPVA_StorageProcessorSystem");
        
            // Same role layout as the other reverse handler: the processor system as
            // GroupComponent and the port as PartComponent. Types 1 and 2 return or fetch the
            // processor system.
            if(requestType == 3)
            {
                CIMObjectPath temp = Associate.createAssociatorName(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0], 
                                         spsCop, keyNames[1], sourceCop);
                returnVector.addElement(temp);
            }
            else if(requestType == 4)
            {
                CIMInstance temp = Associate.createAssociator(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0],
                                       spsCop, keyNames[1], sourceCop);
                returnVector.addElement(temp);
            }
            else if(requestType == 1)                        
            {
                returnVector.addElement(spsCop);
            }
            else if(requestType == 2)
            {
                CIMInstance temp = cimomHandle.getInstance(spsCop, false);
                returnVector.addElement(temp);
            }
        }
        catch(CIMException ce)
        {
            throw ce;
        }
        catch(Exception e)
        {
            // Other failures, including a failed DI lookup for the processor, are traced with this
            // method's name and rethrown as CIM_ERR_FAILED.
            VAProvider.m_Trace.println(e, "An error occured in handleLogicalDeviceForStorageProcSys");
            throw new CIMException("CIM_ERR_FAILED");
        }
    }
}
