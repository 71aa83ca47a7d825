/*
 * Serves the HPVA_ElementCapabilities association, which links a capabilities object to the
 * element it describes for three class pairs: storage capabilities with storage pools,
 * configuration capabilities with the configuration service, and masking capabilities with the
 * storage system. The static block registers those pairs in the inherited m_Associations list, and
 * init sets the association name and namespace that getInstance and every handler read.
 * handleRequest and enumInstances send each source path to a private handler for its class. That
 * handler parses an identifier out of a key property, builds the path of the opposite end, and
 * appends a result chosen by the request type to the caller's vector.
 */
package com.hp.VAProvider.AssociationProviders;

import com.hp.HpPanDev.Array2001Obj.ArrayRemainingCapacity;
import com.hp.VAProvider.DI.StorageCapabilitiesDI;
import com.hp.VAProvider.DI.StoragePoolDI;
import com.hp.VAProvider.InstanceProviders.LunMasking.LunMaskingCapabilities;
import com.hp.VAProvider.InstanceProviders.StorageCapabilities;
import com.hp.VAProvider.InstanceProviders.StorageConfigCapabilities;
import com.hp.VAProvider.InstanceProviders.StorageConfigService;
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

public class HPVA_ElementCapabilities extends GenericAssociationProvider
{
	/*
	The following static block adds to m_Associations the AssociatedPair
	objects handled by this provider. Each pair is given as
	AssociatedPair("HPVA_ElementCapabilities", NAMESPACE, LEFT_CLASS, KEY1,
		RIGHT_CLASS, KEY2)
	
	The AssociatedPair class is defined in the com.hp.cimutils library
	
	Request types used by the handle methods:
	3 = association paths, 4 = association instances,
	1 = target paths, 2 = target instances
*/
	private static final String CLASSNAME = "HPVA_ElementCapabilities";

	//The name of the properties in the class
	private static final String keyNames[] = { "Capabilities", "ManagedElement" };

	/**
	 * In each of the three pair arrays, index 0 is the class on the Capabilities end and index 1
	 * the class on the ManagedElement end, matching the order of keyNames.
	 */
	private static final String assocNames1[] =
		{ "HPVA_StorageCapabilities" , "HPVA_StoragePool" };

	private static final String assocNames2[] =
		{
			"HPVA_StorageConfigurationCapabilities",
			"HPVA_StorageConfigurationService"};

	private static final String assocNames3[] =
		{
			"HPVA_ProtocolControllerMaskingCapabilities",
			"HPVA_StorageSystem" };

	/**
	 * Text after the dot in a StoragePool InstanceID that marks the array's primordial pool; getRG
	 * maps it to redundancy group -1.
	 */
	private final String PRIMORDIAL_POOL = "Primordial Pool";
	//The StorageCapabilities Provider. 
	private static StorageCapabilitiesDI m_scdi;

	/**
	 * Runs once when the class is loaded, so the three pairs are in the shared inherited list
	 * before any request; each pair puts the capabilities class on the left with key Capabilities
	 * and the element class on the right with key ManagedElement.
	 */
	static 
	{
		VAProvider.m_Trace.println(0,
				"HPVA_ElementCapabilities AssociationProvider : Provider loaded..");
		m_Associations.add(
			new AssociatedPair(
				CLASSNAME,
				Common.NAMESPACE,
				assocNames1[0],
				keyNames[0],
				assocNames1[1],
				keyNames[1]));
		m_Associations.add(
			new AssociatedPair(
				CLASSNAME,
				Common.NAMESPACE,
				assocNames2[0],
				keyNames[0],
				assocNames2[1],
				keyNames[1]));
		m_Associations.add(
			new AssociatedPair(
				CLASSNAME,
				Common.NAMESPACE,
				assocNames3[0],
				keyNames[0],
				assocNames3[1],
				keyNames[1]));
	}

	//Set attributes of superclass for use in superclass methods
	public void init()
	{
		// getInstance and every handler read these two fields when checking classes and building
		// association names, so they must be set before requests are served.
		super.CIM_ASSOC_NAME = CLASSNAME;
		super.m_NameSpace = Common.NAMESPACE;
	}

	// Returns null if the class is not an HPVA_ElementCapabilities class
	public CIMInstance getInstance(
		CIMObjectPath cop,
		CIMClass cimClass,
		boolean localOnly)
		throws CIMException
	{
		
		// Accepts the association class itself or any subclass, as resolved through the CIMOM; any
		// other class yields null rather than an exception.
		if (!CIMUtils.isAncestorClass(cimClass.getName(), CIM_ASSOC_NAME, cimomHandle, m_NameSpace))
		{
			VAProvider.m_Trace.println("Incorrect CIM classname");
			return null;
		}
		CIMInstance ci = null;
		// Builds the association instance from the Capabilities and ManagedElement references
		// carried in the requested path.
		ci =
			Associate.createAssociationCIMInstanceFromCIMObjectPath(
				cimomHandle,
				m_NameSpace,
				cop,
				keyNames[0],
				keyNames[1]);
		return ci;
	}

	//HPVA_ElementCapabilities associates StorageCapabilities with StoragePools,
	// StorageConfigurationCapabilities with the StorageConfigurationService and
	// ProtocolControllerMaskingCapabilities with the StorageSystem
	public Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cimClass)
		throws CIMException
	{
		// Single accumulator for all three passes, so the result lists storage capabilities
		// associations first, then configuration ones, then masking ones.
		Vector ecInstances = new Vector();
		//Returns the ElementCapabilities instances for all 3 classes (Storage Cap, Storage Config and AutoMaskedProtocol Cap
		try
		{
			//call a private method to get the ElementCapabilities instances for StorageCapabilities
			CIMObjectPath scCop = new CIMObjectPath(assocNames1[0]);
			scCop.setNameSpace(m_NameSpace);
			// The true flag requests a deep enumeration, so instances of subclasses are visited as
			// well; each element is used as an object path.
			Enumeration enumSC =
				cimomHandle.enumInstances(scCop, true);

			while (enumSC.hasMoreElements())
			{
				scCop = (CIMObjectPath) enumSC.nextElement();
				// Request type 3 makes the handler append association object paths, so this method
				// returns paths rather than full instances.
				handleStorageCapabilities(scCop, (byte) 3, ecInstances);
			}

			//call a private method to get the ElementCapabilities instances for Storage CS
			CIMObjectPath scsCop = new CIMObjectPath(assocNames2[1]);
			scsCop.setNameSpace(m_NameSpace);
			Enumeration enumSCS =
				cimomHandle.enumInstances(scsCop, true);

			while (enumSCS.hasMoreElements())
			{
				scsCop = (CIMObjectPath) enumSCS.nextElement();
				// The configuration pair is enumerated from the service end, so the handler
				// derives the capabilities path from each service's SystemName.
				handleStorageConfigService(scsCop, (byte) 3, ecInstances);
			}

			//call a private method to get the ElementCapabilities instances for AutoMaskedProtocolCap
			CIMObjectPath ssCop = new CIMObjectPath(assocNames3[1]);
			ssCop.setNameSpace(m_NameSpace);
			Enumeration enumSS =
				cimomHandle.enumInstances(ssCop, true);

			while (enumSS.hasMoreElements())
			{
				ssCop = (CIMObjectPath) enumSS.nextElement();
				// Masking capabilities are reached from each storage system, giving one
				// association per system.
				handleStorageSystem(ssCop, (byte) 3, ecInstances);
			}
			return ecInstances;
		}
		catch (CIMException ce)
		{
			// CIM errors propagate unchanged; any other failure is traced and reported as
			// CIM_ERR_FAILED.
			throw ce;
		}
		catch (Exception e)
		{
			VAProvider.m_Trace.println(e, "An error occured while getting ec assoc info");
			throw new CIMException(CIMException.CIM_ERR_FAILED);
		}
	}

	public void setAllProperties(CIMInstance ci)
	{
		//Not implemented since AssociationProvider
	}

	/**
	 * For each entry of returnedCIMClasses whose name, compared case-insensitively through
	 * toString, forms a registered pair with the source class, the matching handler appends to
	 * returnVector. Entries that form no pair add nothing, and an empty list gives an empty
	 * vector. A target listed twice runs its handler twice and duplicates the results. Example:
	 * source HPVA_StoragePool with target HPVA_StorageCapabilities calls handleStoragePool.
	 */
	public Vector handleRequest(
		CIMObjectPath pathName,
		byte requestType,
		Vector returnedCIMClasses)
		throws CIMException
	{
		Vector returnVector = new Vector();
		// The class name of the source path decides the direction, such as pool to capabilities or
		// capabilities to pool.
		String className = pathName.getObjectName();
		for (int i = 0; i < returnedCIMClasses.size(); i++)
		{
			if (className.equalsIgnoreCase(assocNames1[0])
			&& returnedCIMClasses.elementAt(i).toString().equalsIgnoreCase(assocNames1[1]))
			{
				handleStorageCapabilities(pathName, requestType,returnVector);
			}
			else if (
				className.equalsIgnoreCase(assocNames1[1])
				&& returnedCIMClasses.elementAt(i).toString().equalsIgnoreCase(assocNames1[0]))
			{
				handleStoragePool(pathName, requestType,returnVector);
			}
			else if (
				className.equalsIgnoreCase(assocNames2[0])
				&& returnedCIMClasses.elementAt(i).toString().equalsIgnoreCase(assocNames2[1]))
			{
				handleStorageConfigCapabilities(pathName, requestType,returnVector);
			}
			else if (
				className.equalsIgnoreCase(assocNames2[1])
				&& returnedCIMClasses.elementAt(i).toString().equalsIgnoreCase(assocNames2[0]))
			{
				handleStorageConfigService(pathName, requestType,returnVector);
			}
			else if (
				className.equalsIgnoreCase(assocNames3[1])
				&& returnedCIMClasses.elementAt(i).toString().equalsIgnoreCase(assocNames3[0]))
			{
				handleStorageSystem(pathName, requestType, returnVector);
			}
			else if (
				className.equalsIgnoreCase(assocNames3[0])
				&& returnedCIMClasses.elementAt(i).toString().equalsIgnoreCase(assocNames3[1]))
			{
				handleProtocolCntrlrMaskingCap(pathName, requestType, returnVector);
			}
		}
		return returnVector; 
	}

	/**
	 * Finds the configuration capabilities for a configuration service. The single key is the
	 * capabilities class name, a colon and the service's SystemName, so SystemName W gives
	 * HPVA_StorageConfigurationCapabilities:W. The capabilities path is the Capabilities end and
	 * the service the ManagedElement end. A request type other than 1 to 4 adds nothing.
	 */
	private void handleStorageConfigService(
		CIMObjectPath sourceCop,
		byte requestType,
		Vector returnVector)
		throws CIMException
	{
		Vector vColl = new Vector();
		//build the objectpath of the Storage Configuration Capabilities from the service's SystemName
		String m_SystemName = (String) CIMUtils.getValueFromCIMObjectPath(sourceCop,"SystemName");
		Object[] keys = new Object[1];
		keys[0] =
			"HPVA_StorageConfigurationCapabilities" + ":" + m_SystemName;
		CIMObjectPath sccCop =
			StorageConfigCapabilities
				.getCIMObjectPath(
				cimomHandle,
				StorageConfigCapabilities.keyNames,
				keys,
				m_NameSpace,
				"HPVA_StorageConfigurationCapabilities");
		
		//Test for the different request types
		
		if(requestType == 3){
			// Type 3 appends the association path, and type 4 the association instance, both built
			// from the same two references.
			CIMObjectPath temp = Associate.createAssociatorName(cimomHandle,m_NameSpace, CIM_ASSOC_NAME, keyNames[0],
			sccCop, keyNames[1], sourceCop);
			returnVector.addElement(temp);
		}
		
		else if(requestType == 4)
		{
			CIMInstance temp = Associate.createAssociator(cimomHandle,m_NameSpace, CIM_ASSOC_NAME, keyNames[0],
			sccCop, keyNames[1], sourceCop);
			returnVector.addElement(temp);
		}	
		else if(requestType == 1)
		{
			returnVector.addElement(sccCop);
		}
		
		else if(requestType == 2)
		{
			// Type 2 fetches the full capabilities instance from the CIMOM; any CIMException it
			// raises reaches the caller.
			CIMInstance temp = cimomHandle.getInstance(sccCop,false);
			returnVector.addElement(temp);
		}
		
		return;
	}

	/**
	 * Works in the opposite direction to handleStorageConfigService. The text after the first
	 * colon of the capabilities InstanceID is taken as the array WWN, so
	 * HPVA_StorageConfigurationCapabilities:W gives W. An InstanceID with no colon raises
	 * CIM_ERR_FAILED.
	 */
	private void handleStorageConfigCapabilities(
		CIMObjectPath sourceCop,
		byte requestType,
		Vector returnVector)
		throws CIMException
	{
		Vector vColl = new Vector();
		//Get the arrayWWN from the capabilitiesID and instantiate the corresponding CS cop
		String instanceID = (String) CIMUtils.getValueFromCIMObjectPath(sourceCop,"InstanceID");
		int firstIndex = instanceID.indexOf(":");
		if (firstIndex == -1)
		{
			VAProvider.m_Trace.println("Invalid StorageConfigCapabilities cop");
			throw new CIMException(CIMException.CIM_ERR_FAILED);
		}
		// Everything after the first colon is kept, so any further colons remain part of the WWN.
		String arrayWWN = instanceID.substring(firstIndex + 1);
		// Four key values, passed alongside StorageConfigService.keyNames: the service class name
		// twice, the array WWN and the system's class name.
		Object[] keys = new Object[4];
		keys[0] = "HPVA_StorageConfigurationService";
		keys[1] = "HPVA_StorageConfigurationService";
		keys[2] = arrayWWN;
		keys[3] = "HPVA_StorageSystem";
		CIMObjectPath scsCop =
			StorageConfigService.getCIMObjectPath(
			cimomHandle,
			StorageConfigService.keyNames,
			keys,
			m_NameSpace,
			"HPVA_StorageConfigurationService");
		
		//Test for the different request types
		
		if(requestType == 3){
			CIMObjectPath temp = Associate.createAssociatorName(cimomHandle,m_NameSpace, CIM_ASSOC_NAME, keyNames[0],
			sourceCop, keyNames[1], scsCop);
			returnVector.addElement(temp);
		}
		
		else if(requestType == 4)
		{
			CIMInstance temp = Associate.createAssociator(cimomHandle,m_NameSpace, CIM_ASSOC_NAME, keyNames[0],
			sourceCop, keyNames[1], scsCop);
			returnVector.addElement(temp);
		}	
		else if(requestType == 1)
		{
			returnVector.addElement(scsCop);
		}
		
		else if(requestType == 2)
		{
			CIMInstance temp = cimomHandle.getInstance(scsCop,false);
			returnVector.addElement(temp);
		}
		return;
	}

	/**
	 * Maps a pool to its array's storage capabilities. Every pool of an array, primordial or
	 * redundancy group, resolves to the same capabilities path, which is the Capabilities end of
	 * the association.
	 */
	private void handleStoragePool(
		CIMObjectPath sourceCop,
		byte requestType,
		Vector returnVector)
		throws CIMException
	{
		//Get the system name from the pool's InstanceID and instantiate the corresponding StorageCapabilities cop
		String instanceID = (String) CIMUtils.getValueFromCIMObjectPath(sourceCop,"InstanceID");
		int firstIndex = instanceID.indexOf("_");
		int secondIndex = instanceID.indexOf("_", firstIndex + 1);
		int thirdIndex = instanceID.indexOf(".");
		// All three separators must be present, and the dot must come after the second underscore
		// for the substring below to be valid.
		if (firstIndex == -1 || secondIndex == -1 || thirdIndex == -1)
		{
			VAProvider.m_Trace.println("Invalid StoragePool cop");
			throw new CIMException(CIMException.CIM_ERR_FAILED);
		}
		// The system name lies between the second underscore and the first dot: for
		// HPVA_StoragePool_W.2 the underscores are at 4 and 16 and the dot at 18, giving W.
		String m_SystemName = instanceID.substring(secondIndex + 1, thirdIndex);
		Object[] keys = new Object[1];
		keys[0] = "HPVA_StorageCapabilities" + ":" + m_SystemName;
		CIMObjectPath scCop =
			StorageCapabilities.getCIMObjectPath(
				cimomHandle,
				StorageCapabilities.keyNames,
				keys,
				m_NameSpace,
				"HPVA_StorageCapabilities");
		
		//Test for the different request types
		
		if(requestType == 3){
			CIMObjectPath temp = Associate.createAssociatorName(cimomHandle,m_NameSpace, CIM_ASSOC_NAME, keyNames[0],
			scCop, keyNames[1], sourceCop);
			returnVector.addElement(temp);
		}
		
		else if(requestType == 4)
		{
			CIMInstance temp = Associate.createAssociator(cimomHandle,m_NameSpace, CIM_ASSOC_NAME, keyNames[0],
			scCop, keyNames[1], sourceCop);
			returnVector.addElement(temp);
		}	
		else if(requestType == 1)
		{
			returnVector.addElement(scCop);
		}
		
		else if(requestType == 2)
		{
			CIMInstance temp = cimomHandle.getInstance(scCop,false);
			returnVector.addElement(temp);
		}
		
		return;
	}

	/* For the given StorageCapabilities CimObjectPath, this method adds
	the results for the array's primordial pool and for each of its
	redundancy group pools to returnVector. */
	private void handleStorageCapabilities(
		CIMObjectPath sourceCop,
		byte requestType,
		Vector returnVector)
		throws CIMException
	{
		//Get the arrayWWN from the capabilitiesID
		String instanceID = (String) CIMUtils.getValueFromCIMObjectPath(sourceCop, "InstanceID");
		Object[] keys = new Object[1];
		Vector rgList = new Vector();
		// The InstanceID must contain a colon; the WWN is what follows the first one, so
		// HPVA_StorageCapabilities:W gives W.
		int firstIndex = instanceID.indexOf(":");
		if (firstIndex == -1)
		{
			VAProvider.m_Trace.println("Invalid StorageCapabilities cop");
			throw new CIMException(CIMException.CIM_ERR_FAILED);
		}
		String arrayWWN = instanceID.substring(firstIndex + 1);
		
		//Now it needs to be associated with the StorageCapabilities objectpath
		try
		{
			// The primordial pool key comes out as HPVA_StoragePool_W.Primordial Pool, which
			// handleStoragePool parses back to W and getRG maps to -1.
			keys[0] = "HPVA_StoragePool" + "_" + arrayWWN + "." + PRIMORDIAL_POOL;
			CIMObjectPath spCop =
				StoragePool.getCIMObjectPath(
					cimomHandle,
					StoragePool.keyNames,
					keys,
					m_NameSpace,
					"HPVA_StoragePool");
					
					if(requestType == 3){
						CIMObjectPath temp = Associate.createAssociatorName(cimomHandle,m_NameSpace, CIM_ASSOC_NAME, keyNames[0],
						sourceCop, keyNames[1], spCop);
						returnVector.addElement(temp);
					}
					
					else if(requestType == 4)
					{
						CIMInstance tempIns = Associate.createAssociator(cimomHandle,m_NameSpace, CIM_ASSOC_NAME, keyNames[0],
						sourceCop, keyNames[1], spCop);
						returnVector.addElement(tempIns);
					}	
					else if(requestType == 1)
					{
						returnVector.addElement(spCop);
					}
					
					else if(requestType == 2)
					{
						CIMInstance tempIns = cimomHandle.getInstance(spCop,false);
						returnVector.addElement(tempIns);
					}
			// Get the list of remaining capacities for the array in question
			StoragePoolDI.getAllStoragePools(arrayWWN);
			rgList = StoragePoolDI.getAllRemainingCapObjects();
			for (int j = 0; j < rgList.size(); j++)
			{
				ArrayRemainingCapacity remCap = (ArrayRemainingCapacity)rgList.elementAt(j);
				// Each remaining-capacity record yields one pool keyed by its redundancy group
				// number, so group 2 on array W gives HPVA_StoragePool_W.2; records that repeat a
				// group ID produce repeated results.
				int m_rg = remCap.getRedundancyGroupID();   
				keys[0] =
					"HPVA_StoragePool" + "_" + arrayWWN + "." + Integer.toString(m_rg);
				spCop =
					StoragePool.getCIMObjectPath(
						cimomHandle,
						StoragePool.keyNames,
						keys,
						m_NameSpace,
						"HPVA_StoragePool");
						
						// Same four-way dispatch as for the primordial pool, so the vector gets
						// one entry for the primordial pool plus one per record.
						if(requestType == 3){
							CIMObjectPath temp = Associate.createAssociatorName(cimomHandle,m_NameSpace, CIM_ASSOC_NAME, keyNames[0],
							sourceCop, keyNames[1], spCop);
							returnVector.addElement(temp);
						}
						
						else if(requestType == 4)
						{
							CIMInstance tempIns = Associate.createAssociator(cimomHandle,m_NameSpace, CIM_ASSOC_NAME, keyNames[0],
							sourceCop, keyNames[1], spCop);
							returnVector.addElement(tempIns);
						}	
						else if(requestType == 1)
						{
							returnVector.addElement(spCop);
						}
						
						else if(requestType == 2)
						{
							CIMInstance tempIns = cimomHandle.getInstance(spCop,false);
							returnVector.addElement(tempIns);
						}

			}
			return;

		}
		catch (CIMException ce)
		{
			throw ce;
		}
		catch (Exception e)
		{
			// Non-CIM failures, such as from StoragePoolDI or the record cast, are traced and
			// reported as CIM_ERR_FAILED.
			VAProvider.m_Trace.println(e, "An error occured in handleStorageSystem");
			throw new CIMException(CIMException.CIM_ERR_FAILED);
		}
	}

	/**
	 * Uses the storage system's Name directly as the array WWN, with no format check, and builds
	 * the masking capabilities key HPVA_ProtocolControllerMaskingCapabilities:W. The capabilities
	 * path is the Capabilities end and the system the ManagedElement end.
	 */
	private void handleStorageSystem(
		CIMObjectPath sourceCop,
		byte requestType,
		Vector returnVector)
		throws CIMException
	{
		//Get the arrayWWN from the name of StorageSystem
		String arrayWWN = (String) CIMUtils.getValueFromCIMObjectPath(sourceCop, "Name");
		Object[] keys = new Object[1];
		keys[0] =
			"HPVA_ProtocolControllerMaskingCapabilities" + ":" + arrayWWN;
		CIMObjectPath pcmcCop =
			LunMaskingCapabilities.getCIMObjectPath(
				cimomHandle,
				LunMaskingCapabilities.keyNames,
				keys,
				m_NameSpace,
				"HPVA_ProtocolControllerMaskingCapabilities");
				if(requestType == 3){
					CIMObjectPath temp = Associate.createAssociatorName(cimomHandle,m_NameSpace, CIM_ASSOC_NAME, keyNames[0],
					pcmcCop, keyNames[1], sourceCop);
					returnVector.addElement(temp);
				}
				
				else if(requestType == 4)
				{
					CIMInstance temp = Associate.createAssociator(cimomHandle,m_NameSpace, CIM_ASSOC_NAME, keyNames[0],
					pcmcCop, keyNames[1], sourceCop);
					returnVector.addElement(temp);
				}	
				else if(requestType == 1)
				{
					returnVector.addElement(pcmcCop);
				}
				
				else if(requestType == 2)
				{
					CIMInstance temp = cimomHandle.getInstance(pcmcCop,false);
					returnVector.addElement(temp);
				}
				return;
	}

	/**
	 * Works in the opposite direction to handleStorageSystem. The text after the first colon of
	 * the masking capabilities InstanceID is the WWN, which becomes the storage system's Name key
	 * together with the HPVA_StorageSystem class name. An InstanceID without a colon raises
	 * CIM_ERR_FAILED.
	 */
	private void handleProtocolCntrlrMaskingCap(
		CIMObjectPath sourceCop,
		byte requestType,
		Vector returnVector)
		throws CIMException
	{
		//Get the arrayWWN from the InstanceID of HPVA_ProtocolControllerMaskingCapabilities
		String instanceID = (String) CIMUtils.getValueFromCIMObjectPath(sourceCop,"InstanceID");
		int index = instanceID.indexOf(":");
		if (index == -1)
		{
			VAProvider.m_Trace.println("Invalid ProtocolControllerMaskingCapabilities cop");
			throw new CIMException(CIMException.CIM_ERR_FAILED);
		}
		String arrayWWN = instanceID.substring(index + 1);

		Object[] keys = new Object[2];
		keys[0] = arrayWWN;
		keys[1] = "HPVA_StorageSystem";

		CIMObjectPath ssCop =
			StorageSystem.getCIMObjectPath(
				cimomHandle,
				StorageSystem.keyNames,
				keys,
				m_NameSpace,
				"HPVA_StorageSystem");
				
				if(requestType == 3){
					CIMObjectPath temp = Associate.createAssociatorName(cimomHandle,m_NameSpace, CIM_ASSOC_NAME, keyNames[0],
					sourceCop, keyNames[1], ssCop);
					returnVector.addElement(temp);
				}
				
				else if(requestType == 4)
				{
					CIMInstance temp = Associate.createAssociator(cimomHandle,m_NameSpace, CIM_ASSOC_NAME, keyNames[0],
					sourceCop, keyNames[1], ssCop);
					returnVector.addElement(temp);
				}	
				else if(requestType == 1)
				{
					returnVector.addElement(ssCop);
				}
				
				else if(requestType == 2)
				{
					CIMInstance temp = cimomHandle.getInstance(ssCop,false);
					returnVector.addElement(temp);
				}
	}

	
	/**
	 * Reads the redundancy group from the text after the first dot that follows the first
	 * underscore: Primordial Pool gives -1, and anything else is parsed as an integer, so
	 * HPVA_StoragePool_W.2 gives 2. A missing underscore or dot is traced and gives 0, and a
	 * non-numeric suffix raises NumberFormatException.
	 */
	private int getRG(CIMObjectPath cop)
	{
		String instanceID = (String) CIMUtils.getValueFromCIMObjectPath(cop,"InstanceID");
		int firstIndex = instanceID.indexOf("_");
		int nextIndex = instanceID.indexOf(".", firstIndex + 1);
		if (firstIndex == -1 || nextIndex == -1)
		{
			VAProvider.m_Trace.println("Invalid RG in StoragePool cop");
			return 0;
		}
		int RedundancyGroupID;
		String askedRG = instanceID.substring(nextIndex + 1);
		if (askedRG.equalsIgnoreCase(PRIMORDIAL_POOL))
		{
			RedundancyGroupID = -1;
		}
		else
			RedundancyGroupID = Integer.parseInt((askedRG).trim());
		return RedundancyGroupID;
	}
}
