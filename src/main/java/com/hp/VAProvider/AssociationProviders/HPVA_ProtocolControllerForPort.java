/*
 * Answers CIM association requests that link storage array ports to the protocol controllers that
 * expose them: backend ports to backend-port controllers, host ports to host-port controllers, and
 * host ports to view controllers built from the array security table. handleRequest picks one of
 * six private handlers from the source path's class and each requested result class. Every handler
 * derives the far endpoint's key values from the source path or from port and security data,
 * builds its object path, and then returns that endpoint or an association, depending on the
 * request type. enumInstances walks every backend and host port and reuses the same handlers with
 * request type 3. In every association the controller fills Antecedent and the port fills
 * Dependent, and every association instance built here gets AccessPriority from setAllProperties.
 */
package com.hp.VAProvider.AssociationProviders;

import com.hp.HpPanDev.Array2001Obj.ArrayPort;
import com.hp.VAProvider.DI.ArraySecurityTable;
import com.hp.VAProvider.DI.StorageFCPortDI;
import com.hp.VAProvider.InstanceProviders.BackendPortSCSIController;
import com.hp.VAProvider.InstanceProviders.HostPortSCSIController;
import com.hp.VAProvider.InstanceProviders.LunMasking.ViewProtocolController;
import com.hp.VAProvider.InstanceProviders.StorageBackendPort;
import com.hp.VAProvider.InstanceProviders.StorageHostPort;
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

/**
 * This provider associates BackendPorts and HostPorts with their
 * protocol controllers (BackendPort, HostPort and View protocol controllers)
 */
public class HPVA_ProtocolControllerForPort
	extends GenericAssociationProvider
{
	/**
	 * Used only for the class-load registration below; init separately sets CIM_ASSOC_NAME to the
	 * same literal, so the two must be changed together.
	 */
	private static final String CLASSNAME = "HPVA_ProtocolControllerForPort";
	/**
	 * Role names for the two ends; index 0 always holds the controller side and index 1 the port
	 * side in every association built below.
	 */
	private static final String[]   keyNames = {"Antecedent", "Dependent"};		
	/**
	 * Each assocNames array is a controller class followed by the port class it serves; handlers
	 * use these entries both as endpoint class names and as key values.
	 */
	private static final String[] assocNames1={"HPVA_BackendPortProtocolController", "HPVA_BackendPort"};
	private static final String[] assocNames2={"HPVA_HostPortProtocolController", "HPVA_HostPort"};
	private static final String[] assocNames3={"HPVA_ViewProtocolController", "HPVA_HostPort"};

	/**
	 * Runs once at class load and adds three class pairs to the inherited m_Associations list, one
	 * per association kind, binding the controller class to Antecedent and the port class to
	 * Dependent; HostPort appears in two pairs because it links to both host-port and view
	 * controllers.
	 */
	static
	{
		VAProvider.m_Trace.println(0,
				"HPVA_ProtocolControllerForPort AssociationProvider : Provider loaded..");
		m_Associations.add(new AssociatedPair(CLASSNAME,
				Common.NAMESPACE, assocNames1[0], keyNames[0], assocNames1[1],keyNames[1] )); 
		m_Associations.add(new AssociatedPair(CLASSNAME,
				Common.NAMESPACE, assocNames2[0], keyNames[0], assocNames2[1],keyNames[1] )); 
		m_Associations.add(new AssociatedPair(CLASSNAME,
				Common.NAMESPACE, assocNames3[0], keyNames[0], assocNames3[1],keyNames[1] )); 
	}

	public void init()
	{
		// getInstance, enumInstances and all handlers read CIM_ASSOC_NAME and m_NameSpace, so
		// these must be set before any request is served.
		super.CIM_ASSOC_NAME = "HPVA_ProtocolControllerForPort";
		super.m_NameSpace = Common.NAMESPACE;
	}

	public CIMInstance getInstance(CIMObjectPath cop, CIMClass cimClass,
			boolean localOnly) throws CIMException
	{
		// If not the requested class, ignore the request
		if (!CIMUtils
			.isAncestorClass(
				cimClass.getName(),
				CIM_ASSOC_NAME,
				cimomHandle, m_NameSpace))
		{
			VAProvider.m_Trace.println("Incorrect CIM classname");
			// A request for a class outside this association's hierarchy yields null rather than
			// an exception.
			return null;
		}
		CIMInstance ci = null;
		// The instance is built from the Antecedent and Dependent keys already present in the
		// requested path; setAllProperties then adds the fixed AccessPriority.
		ci =
			Associate.createAssociationCIMInstanceFromCIMObjectPath(
				cimomHandle,
				m_NameSpace,
				cop,
				keyNames[0],
				keyNames[1]);
		setAllProperties(ci);
		return ci;
	}
	
	public Vector enumInstances(
		CIMObjectPath cop,
		boolean deep,
		CIMClass cimClass)
		throws CIMException
	{
		Vector pcfpInstances = new Vector();
		try
		{
			// Get all BackendPorts(Storage Processor ports)
			CIMObjectPath sbpCop = new CIMObjectPath(assocNames1[1]);
			sbpCop.setNameSpace(m_NameSpace);
			// Deep enumeration of backend port names; each returned path is passed to a handler
			// with request type 3, so the result holds association object paths, one per backend
			// port.
			Enumeration enumSBP = cimomHandle.enumInstances(sbpCop, true);
			while (enumSBP.hasMoreElements())
			{
				sbpCop = (CIMObjectPath) enumSBP.nextElement();
				handleStorageBackendPort(
					sbpCop,
					(byte) 3,
					pcfpInstances);
			}
			// Get all HostPorts (front end ports)
			CIMObjectPath shpCop = new CIMObjectPath(assocNames2[1]);
			shpCop.setNameSpace(m_NameSpace);
			Enumeration enumSHP = cimomHandle.enumInstances(shpCop, true);
			while (enumSHP.hasMoreElements())
			{
				shpCop = (CIMObjectPath) enumSHP.nextElement();
				// Each host port is handled twice: once for its view controllers, giving one
				// association per WRITE-type hardware ID, and once for its single host-port
				// controller. With two host ports and three IDs this adds 2*(3+1)=8 paths.
				handleStorageHostPortForVPC(
					shpCop,
					(byte) 3,
					pcfpInstances);
                handleStorageHostPort(
					shpCop,
					(byte) 3,
					pcfpInstances);
			}
			return pcfpInstances;
		}
		catch (CIMException ce)
		{
			// CIMExceptions from the handlers pass through unchanged; any other failure is traced
			// and reported as CIM_ERR_FAILED.
			throw ce;
		}
		catch (Exception e)
		{
			VAProvider.m_Trace.println(
				e,
				"An error occured while getting ProtocolControllerForPort assoc info");
			throw new CIMException(CIMException.CIM_ERR_FAILED);
		}

	}
	
	public void setAllProperties(CIMInstance ci)
	{
		// Every association instance built here, whether from getInstance or request type 4, gets
		// the same constant priority; no per-port value is computed.
		ci.setProperty(
			"AccessPriority",
			new CIMValue(Common.HIGHEST_ACCESS_PRIORITY));

	}
	
	public Vector handleRequest(
		CIMObjectPath pathName,
		byte requestType,
		Vector returnedCIMClasses)
		throws CIMException
	{
		Vector returnVector = new Vector();
		// getObjectName gives the source class, which is compared case-insensitively against six
		// fixed source/result pairs.
		String className = pathName.getObjectName();
		// Dispatch on source class and requested result class
		for (int i = 0; i < returnedCIMClasses.size(); i++)
		{			
			// Each requested result class is tested separately, so a class listed twice runs its
			// handler twice and adds duplicates; a pair that matches none of the six, or an empty
			// class list, leaves the vector empty.
			if (className.equalsIgnoreCase("HPVA_BackendPort")&&returnedCIMClasses.elementAt(i).toString().equalsIgnoreCase("HPVA_BackendPortProtocolController"))
			{
				handleStorageBackendPort(
					pathName,
					requestType,
					returnVector);
			}
			else if (className.equalsIgnoreCase("HPVA_HostPort")&&returnedCIMClasses.elementAt(i).toString().equalsIgnoreCase("HPVA_HostPortProtocolController"))
			{
				handleStorageHostPort(
					pathName,
					requestType,
					returnVector);
			}
			else if (className.equalsIgnoreCase("HPVA_HostPort")&&returnedCIMClasses.elementAt(i).toString().equalsIgnoreCase("HPVA_ViewProtocolController"))
			{
				handleStorageHostPortForVPC(
					pathName,
					requestType,
					returnVector);
			}
			else if (className.equalsIgnoreCase("HPVA_BackendPortProtocolController")&&returnedCIMClasses.elementAt(i).toString().equalsIgnoreCase("HPVA_BackendPort"))
			{
				handleBackendPortProtocolController(
					pathName,
					requestType,
					returnVector);
			}
			else if (className.equalsIgnoreCase("HPVA_HostPortProtocolController")&&returnedCIMClasses.elementAt(i).toString().equalsIgnoreCase("HPVA_HostPort"))
			{
				handleHostPortProtocolController(
					pathName,
					requestType,
					returnVector);
			}
			else if (className.equalsIgnoreCase("HPVA_ViewProtocolController")&&returnedCIMClasses.elementAt(i).toString().equalsIgnoreCase("HPVA_HostPort"))
			{
				handleViewProtocolController(
					pathName,
					requestType,
					returnVector);
			}
		}

		return returnVector;
	}
	
	/* Accepts/processes HPVA_BackendPort class objectpaths*/
	private void handleStorageBackendPort(
		CIMObjectPath sourceCop,
		byte requestType,
		Vector returnVector)
		throws CIMException
	{
		/* Retrieve the Port WWN */
		String deviceID =
			(String) CIMUtils.getValueFromCIMObjectPath(
				sourceCop,
				"DeviceID");
		// SystemName and DeviceID both come from the port path; only the part of DeviceID after
		// the first colon is kept as the WWN.
		String m_SystemName=(String) CIMUtils.getValueFromCIMObjectPath(sourceCop,"SystemName");
			
		// A DeviceID without a colon cannot be split and fails the whole request. For DeviceID
		// "A:B:C" the WWN is "B:C", since indexOf finds the first colon.
		int index = deviceID.indexOf(":");
		if (index == -1)
		{
			VAProvider.m_Trace.println(
				"Invalid Storage Backend Port cop");
			throw new CIMException(CIMException.CIM_ERR_FAILED);
		}	
		String portWWN = deviceID.substring(index + 1);
		
		// Prepare endpoint CIMObjectPath
		Object[] keys = new Object[4];
		// The controller key joins the port's SystemName and the WWN: SystemName S and WWN W give
		// "S:W".
		keys[0]=m_SystemName+":"+portWWN;
		keys[1]=assocNames1[0];
		keys[2]=m_SystemName;
		keys[3]="HPVA_StorageSystem";
		CIMObjectPath spcCop = BackendPortSCSIController.getCIMObjectPath(cimomHandle,BackendPortSCSIController.keyNames,keys,m_NameSpace, assocNames1[0]);
		// Types 3 and 4 give association paths or instances with the controller as Antecedent and
		// the port as Dependent; types 1 and 2 give the controller's path or instance alone; any
		// other value adds nothing.
		if (requestType == 3) 
		{
			// build association CIMObjectPaths
			CIMObjectPath temp =
				Associate.createAssociatorName(
					cimomHandle,
					m_NameSpace,
					CIM_ASSOC_NAME,
					keyNames[0],
					spcCop,
					keyNames[1],
					sourceCop);
			returnVector.addElement(temp);
		}
		else if (requestType == 4)
		{
			// build association CIMInstances
			CIMInstance temp =
				Associate.createAssociator(
					cimomHandle,
					m_NameSpace,
					CIM_ASSOC_NAME,
					keyNames[0],
					spcCop,
					keyNames[1],
					sourceCop);
			// Only association instances get AccessPriority; endpoint paths and instances are
			// returned as built or fetched.
			setAllProperties(temp);
			returnVector.addElement(temp);
		}
		else if (requestType == 1)
		{
			// return endpoint CIMObjectPath			
			returnVector.addElement(spcCop);
		}
		else if (requestType == 2)
		{
			// return endpoint CIMInstance
			CIMInstance temp =
				cimomHandle.getInstance(spcCop, false);
			returnVector.addElement(temp);
		}		
	}
	
	/* Processes the associations between HPVA_BackendPortProtocolController and
	 *  HPVA_BackendPort */
	 private void handleBackendPortProtocolController(
		 CIMObjectPath sourceCop,
		byte requestType,
		Vector returnVector)
		throws CIMException
	{
			/* Retrieve the Port WWN */
			String deviceID =
				(String) CIMUtils.getValueFromCIMObjectPath(
					sourceCop,
					"DeviceID");
			int index = deviceID.indexOf(":");
			if (index == -1)
			{
				VAProvider.m_Trace.println(
					"Invalid HostPortProtocolController cop");
				throw new CIMException(CIMException.CIM_ERR_FAILED);
			}	
			String portWWN = deviceID.substring(index + 1);
			// Here the system name comes from the controller's DeviceID prefix rather than a
			// SystemName key, so that DeviceID must read system, colon, WWN.
			String m_SystemName=deviceID.substring(0, index);
			// 13 selects backend (storage processor) ports
			StorageFCPortDI sfcpdi=StorageFCPortDI.getStorageFCPort(m_SystemName,portWWN,13,true);
			
			// Prepare endpoint CIMObjectPath
			Object[] keys = new Object[4];
			// The port key starts with the controller identification returned for this WWN, not
			// with the system name used in the controller key built by handleStorageBackendPort.
			keys[0]=sfcpdi.getControllerIdentification()+":"+portWWN;
			keys[1]=assocNames1[1];
			keys[2]=m_SystemName;
			// The port's system class is the processor system, while the controller keys name the
			// storage system.
			keys[3]="HPVA_StorageProcessorSystem";
			CIMObjectPath sbpCop = StorageBackendPort.getCIMObjectPath(cimomHandle,StorageBackendPort.keyNames,keys,m_NameSpace,assocNames1[1]);
			// The controller is the source here, yet it still fills Antecedent and the derived
			// port fills Dependent, keeping the same direction as handleStorageBackendPort.
			if (requestType == 3) 
			{
				// build association CIMObjectPaths
				CIMObjectPath temp =
					Associate.createAssociatorName(
						cimomHandle,
						m_NameSpace,
						CIM_ASSOC_NAME,
						keyNames[0],
						sourceCop,
						keyNames[1],
                        sbpCop);
				returnVector.addElement(temp);
			}
			else if (requestType == 4)
			{
				// build association CIMInstances
				CIMInstance temp =
					Associate.createAssociator(
						cimomHandle,
						m_NameSpace,
						CIM_ASSOC_NAME,
						keyNames[0],
						sourceCop,
						keyNames[1],
                        sbpCop);
				setAllProperties(temp);
				returnVector.addElement(temp);
			}
			else if (requestType == 1)
			{
				// return endpoint CIMObjectPath			
				returnVector.addElement(sbpCop);
			}
			else if (requestType == 2)
			{
				// return endpoint CIMInstance
				CIMInstance temp =
					cimomHandle.getInstance(sbpCop, false);
				returnVector.addElement(temp);
			}		
	}
    	
	/* Processes the associations between HPVA_HostPortProtocolController and
	 *  HPVA_HostPort */
	 private void handleHostPortProtocolController(
		 CIMObjectPath sourceCop,
		byte requestType,
		Vector returnVector)
		throws CIMException
	{
			/* Retrieve the Port WWN */
			String deviceID =
				(String) CIMUtils.getValueFromCIMObjectPath(
					sourceCop,
					"DeviceID");
			int index = deviceID.indexOf(":");
			if (index == -1)
			{
				VAProvider.m_Trace.println(
					"Invalid HostPortProtocolController cop");
				throw new CIMException(CIMException.CIM_ERR_FAILED);
			}	
			String portWWN = deviceID.substring(index + 1);
			// Mirrors handleBackendPortProtocolController for host ports: the same DeviceID split,
			// a different port type, and StorageHostPort keys and class.
			String m_SystemName=deviceID.substring(0, index);
			// 12 selects host (front end) ports
			StorageFCPortDI sfcpdi=StorageFCPortDI.getStorageFCPort(m_SystemName,portWWN,12,true);
			
			// Prepare endpoint CIMObjectPath
			Object[] keys = new Object[4];
			keys[0]=sfcpdi.getControllerIdentification()+":"+portWWN;
			keys[1]=assocNames2[1];
			keys[2]=m_SystemName;
			keys[3]="HPVA_StorageProcessorSystem";
			// Built exactly like the host port paths in handleViewProtocolController, so both
			// routes name a given port by the same keys.
			CIMObjectPath shpCop = StorageHostPort.getCIMObjectPath(cimomHandle,StorageHostPort.keyNames,keys,m_NameSpace,assocNames2[1]);
			if (requestType == 3) 
			{
				// build association CIMObjectPaths
				CIMObjectPath temp =
					Associate.createAssociatorName(
						cimomHandle,
						m_NameSpace,
						CIM_ASSOC_NAME,
						keyNames[0],
						sourceCop,
						keyNames[1],
                        shpCop);
				returnVector.addElement(temp);
			}
			else if (requestType == 4)
			{
				// build association CIMInstances
				CIMInstance temp =
					Associate.createAssociator(
						cimomHandle,
						m_NameSpace,
						CIM_ASSOC_NAME,
						keyNames[0],
						sourceCop,
						keyNames[1],
                        shpCop);
				setAllProperties(temp);
				returnVector.addElement(temp);
			}
			else if (requestType == 1)
			{
				// return endpoint CIMObjectPath			
				returnVector.addElement(shpCop);
			}
			else if (requestType == 2)
			{
				// return endpoint CIMInstance
				CIMInstance temp =
					cimomHandle.getInstance(shpCop, false);
				returnVector.addElement(temp);
			}		
	}
	
	/* Processes HostPort objectpaths */
	private void handleStorageHostPortForVPC(
		CIMObjectPath sourceCop,
		byte requestType,
		Vector returnVector)
		throws CIMException
	{
		/* Retrieve the system name */
		String m_SystemName=(String) CIMUtils.getValueFromCIMObjectPath(sourceCop,"SystemName");
		try 
		{
			// Get list of protocol controller keys from ArraySecurityTable
			ArraySecurityTable astObject = new ArraySecurityTable(m_SystemName);
			// Only WRITE-type hardware IDs from this system's security table become view
			// controllers; each ID becomes the last key of one controller path.
			Vector shIDVector=astObject.getWRITETypeStorageHardwareIDVector();
			// Ensure that the persistence data is loaded into memory 
			ViewProtocolController.getProtocolControllersFromPersistence(shIDVector, m_SystemName);
			// Prepare endpoint CIMObjectPath
			String shID=null;
			// One association per WRITE-type hardware ID in the security table; an empty table yields
			// nothing for this host port, and every host port of the system gets the same set of
			// view controllers.
			for(int j=0;j<shIDVector.size();j++)
			{
				shID=(String)shIDVector.elementAt(j);
				Object[] keys = new Object[4];
				// The keys go in the order class name, system name, system class, hardware ID,
				// which differs from the port-derived controller keys used elsewhere.
				keys[0]="HPVA_ViewProtocolController";
				keys[1]=m_SystemName;
				keys[2]="HPVA_StorageSystem";
				keys[3]=shID;
							
				CIMObjectPath vpcCop = ViewProtocolController.getCIMObjectPath(cimomHandle,ViewProtocolController.keyNames,keys,m_NameSpace, assocNames3[0]);
				// The view controller fills Antecedent and the host port Dependent; with three
				// IDs, type 3 adds three association paths for this port.
				if (requestType == 3) 
				{
					// build association CIMObjectPaths
					CIMObjectPath temp =
						Associate.createAssociatorName(
							cimomHandle,
							m_NameSpace,
							CIM_ASSOC_NAME,
							keyNames[0],
							vpcCop,
							keyNames[1],
							sourceCop);
					returnVector.addElement(temp);
				}
				else if (requestType == 4)
				{
					// build association CIMInstances
					CIMInstance temp =
						Associate.createAssociator(
							cimomHandle,
							m_NameSpace,
							CIM_ASSOC_NAME,
							keyNames[0],
							vpcCop,
							keyNames[1],
							sourceCop);
					setAllProperties(temp);
					returnVector.addElement(temp);
				}
				else if (requestType == 1)
				{
					// return endpoint CIMObjectPath			
					returnVector.addElement(vpcCop);
				}
				else if (requestType == 2)
				{
					// return endpoint CIMInstance
					CIMInstance temp =
						cimomHandle.getInstance(vpcCop, false);
					returnVector.addElement(temp);
				}				
			}
		}
		catch(Exception ex)
		{
			// The catch also takes CIMException, so a specific CIM error from any step is traced
			// and replaced by CIM_ERR_FAILED.
			VAProvider.m_Trace.println(ex,"An error occured in handleStorageHostPortForVPC");
			throw new CIMException(CIMException.CIM_ERR_FAILED);
		}
	}

	/* Processes ViewProtocolController objectpaths */
	private void handleViewProtocolController(
			CIMObjectPath sourceCop,
			byte requestType,
			Vector returnVector)
			throws CIMException
		{
			/* Retrieve the system name */
			String m_SystemName=(String) CIMUtils.getValueFromCIMObjectPath(sourceCop,"SystemName");
			try 
			{
                // Get all HostPorts
				StorageFCPortDI.getAllStorageFCPorts(m_SystemName);
				// getAllFCPortObjects takes no system name; the call above is the only step here
				// that passes m_SystemName before the list is read, so keep the two in this order.
				Vector portList=StorageFCPortDI.getAllFCPortObjects(12);
				// Prepare endpoint CIMObjectPath
				Object[] keys = new Object[4];				
				// Every host port returned is linked to this view controller, whatever hardware ID
				// the controller holds; with four ports, type 3 yields four association paths.
				for(int j=0;j<portList.size();j++)
				{
                    // The keys array is shared by all iterations; each pass overwrites all four
                    // slots before building the path.
                    ArrayPort port=(ArrayPort)portList.elementAt(j);
					String portWWN=port.getPortWWN();
                    StorageFCPortDI sfcpdi=StorageFCPortDI.getStorageFCPort(m_SystemName,portWWN,12,false);
					// Same key form as handleHostPortProtocolController: controller
					// identification, a colon, then the WWN.
					keys[0]=sfcpdi.getControllerIdentification()+":"+portWWN;
					keys[1]=assocNames2[1];
					keys[2]=m_SystemName;
					keys[3]="HPVA_StorageProcessorSystem";
					CIMObjectPath shpCop = StorageHostPort.getCIMObjectPath(cimomHandle,StorageHostPort.keyNames,keys,m_NameSpace,assocNames2[1]);
					if (requestType == 3) 
					{
						// build association CIMObjectPaths
						CIMObjectPath temp =
							Associate.createAssociatorName(
								cimomHandle,
								m_NameSpace,
								CIM_ASSOC_NAME,
								keyNames[0],
								sourceCop,
								keyNames[1],
                                shpCop);
						returnVector.addElement(temp);
					}
					else if (requestType == 4)
					{
						// build association CIMInstances
						CIMInstance temp =
							Associate.createAssociator(
								cimomHandle,
								m_NameSpace,
								CIM_ASSOC_NAME,
								keyNames[0],
								sourceCop,
								keyNames[1],
                                shpCop);
						setAllProperties(temp);
						returnVector.addElement(temp);
					}
					else if (requestType == 1)
					{
						// return endpoint CIMObjectPath			
						returnVector.addElement(shpCop);
					}
					else if (requestType == 2)
					{
						// return endpoint CIMInstance
						CIMInstance temp =
							cimomHandle.getInstance(shpCop, false);
						returnVector.addElement(temp);
					}
                }
			}
			catch(Exception ex)
			{
				// As in handleStorageHostPortForVPC, any failure here, including a CIMException,
				// ends as CIM_ERR_FAILED.
				VAProvider.m_Trace.println(ex,"An error occured in handleViewProtocolController");
				throw new CIMException(CIMException.CIM_ERR_FAILED);
			}
		}

/* Processes HPVA_HostPort class objects */
	private void handleStorageHostPort(
		CIMObjectPath sourceCop,
		byte requestType,
		Vector returnVector)
		throws CIMException
	{
		/* Retrieve the Port WWN */
		String deviceID =
			(String) CIMUtils.getValueFromCIMObjectPath(
				sourceCop,
				"DeviceID");
		String m_SystemName=(String) CIMUtils.getValueFromCIMObjectPath(sourceCop,"SystemName");
			
		int index = deviceID.indexOf(":");
		if (index == -1)
		{
			VAProvider.m_Trace.println(
				"Invalid Storage Backend Port cop");
			throw new CIMException(CIMException.CIM_ERR_FAILED);
		}	
		String portWWN = deviceID.substring(index + 1);
		
		// Prepare endpoint CIMObjectPath
		Object[] keys = new Object[4];
		// Same split and key form as handleStorageBackendPort, but the controller class is the
		// host-port controller; vpcCop here holds that controller, not a view controller.
		keys[0]=m_SystemName+":"+portWWN;
		keys[1]=assocNames2[0];
		keys[2]=m_SystemName;
		keys[3]="HPVA_StorageSystem";
		CIMObjectPath vpcCop = HostPortSCSIController.getCIMObjectPath(cimomHandle,HostPortSCSIController.keyNames,keys,m_NameSpace,assocNames2[0]);
		// Only one controller is derived per host port on this path, so each call adds at most one
		// element.
		if (requestType == 3) 
		{
			// build association CIMObjectPaths
			CIMObjectPath temp =
				Associate.createAssociatorName(
					cimomHandle,
					m_NameSpace,
					CIM_ASSOC_NAME,
					keyNames[0],
					vpcCop,
					keyNames[1],
					sourceCop);
			returnVector.addElement(temp);
		}
		else if (requestType == 4)
		{
			// build association CIMInstances
			CIMInstance temp =
				Associate.createAssociator(
					cimomHandle,
					m_NameSpace,
					CIM_ASSOC_NAME,
					keyNames[0],
					vpcCop,
					keyNames[1],
					sourceCop);
			setAllProperties(temp);
			returnVector.addElement(temp);
		}
		else if (requestType == 1)
		{
			// return endpoint CIMObjectPath			
			returnVector.addElement(vpcCop);
		}
		else if (requestType == 2)
		{
			// return endpoint CIMInstance
			CIMInstance temp =
				cimomHandle.getInstance(vpcCop, false);
			returnVector.addElement(temp);
		}		
	}	
} // End HPVA_ProtocolControllerForPort
