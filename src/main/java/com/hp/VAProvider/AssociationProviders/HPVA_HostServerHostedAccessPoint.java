/*
 * Answers CIM association requests that link the host server to its CIM-XML communication
 * mechanism in the interop namespace. Neither far end is read from the incoming path. A host
 * server always maps to a mechanism keyed by the local IP address, and a mechanism maps to the
 * host server named by the local host name, so each handler call adds at most one result.
 * handleRequest dispatches on source and target class, and enumInstances runs every host server
 * through the same handler.
 */
package com.hp.VAProvider.AssociationProviders;

import com.hp.VAProvider.InstanceProviders.CIMXMLCommunicationMechanism;
import com.hp.VAProvider.InstanceProviders.HostServer;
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

/**
 * @see GenericAssociationProvider
 * 
 */
public class HPVA_HostServerHostedAccessPoint extends GenericAssociationProvider
{
	private static final String 	CLASSNAME = "HPVA_HostServerHostedAccessPoint"; //$NON-NLS-1$
	/**
	 * Antecedent holds the host server and Dependent the mechanism in every association built
	 * here.
	 */
	private static final String[] 	keyNames = {"Antecedent","Dependent"}; //$NON-NLS-1$ //$NON-NLS-2$
	private static final String 	assocNames[] = {"HPVA_HostServer","HPVA_CIMXMLCommunicationMechanism"}; //$NON-NLS-1$ //$NON-NLS-2$
	private static String m_SystemName;

	static
	{
		VAProvider.m_Trace.println(0,CLASSNAME + " AssociationProvider : Provider loaded.."); //$NON-NLS-1$
		// Registered once at class load against the interop namespace, the same namespace that
		// init and handleRequest set.
		m_Associations.add(new AssociatedPair(CLASSNAME,CIMServer.m_INTEROP_NAMESPACE,assocNames[0],keyNames[0],
				assocNames[1],keyNames[1]));
	}

	public HPVA_HostServerHostedAccessPoint()
	{
		super();
	}
	
	public void init()
	{
		super.CIM_ASSOC_NAME = CLASSNAME;
		super.m_NameSpace = CIMServer.m_INTEROP_NAMESPACE;
	}

	/**
	 * Returns null when the class is neither this association nor a subclass of it; otherwise
	 * builds the instance from the two references in cop.
	 */
	public CIMInstance getInstance(CIMObjectPath cop, CIMClass cimClass, boolean localOnly)
		throws CIMException 
	{
		// check if this is a subclass of this class
		if (CIMUtils.isAncestorClass(cimClass.getName(), CIM_ASSOC_NAME, cimomHandle, m_NameSpace) == false)
		{
			VAProvider.m_Trace.println("Incorrect CIM classname"); //$NON-NLS-1$
			return null;
		}

		CIMInstance ci=null;
		ci = Associate.createAssociationCIMInstanceFromCIMObjectPath(cimomHandle,m_NameSpace,
			cop,keyNames[0],keyNames[1]);
		return ci;
	}

	/**
	 * Each host server in the interop namespace goes through handleHostServer with type 3, so the
	 * result holds one association path per host server, all pointing at the same mechanism.
	 * Exceptions other than CIMException are traced and turned into CIM_ERR_FAILED.
	 */
	public Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cimClass)
		throws CIMException 
	{
		Vector hshapInstances = new Vector();
		try
		{
			CIMObjectPath hsCop = new CIMObjectPath(assocNames[0]);
			hsCop.setNameSpace(CIMServer.m_INTEROP_NAMESPACE);
			
			Enumeration enumHS = cimomHandle.enumInstances(hsCop,true);
			while (enumHS.hasMoreElements())
			{
				hsCop = (CIMObjectPath)enumHS.nextElement();
				handleHostServer(hsCop, (byte) 3, hshapInstances);
			}
		}
		catch (CIMException ce)
		{
			throw ce;
		}
		catch (Exception e)
		{
			VAProvider.m_Trace.println(e, "An error occured while getting HostServerHostedAccessPoint assoc info"); //$NON-NLS-1$
			throw new CIMException("CIM_ERR_FAILED"); //$NON-NLS-1$
		}

		return hshapInstances;
	}

	public void setAllProperties(CIMInstance ci)
	{
	}


	public Vector handleRequest(CIMObjectPath pathName, byte requestType, Vector returnedCIMClasses)
		throws CIMException
	{
		// the base's retry in root/va leaves m_NameSpace there: this association lives in the interop namespace only
		m_NameSpace = CIMServer.m_INTEROP_NAMESPACE;
		Vector returnVector = new Vector();
		String className = pathName.getObjectName();

		// For each requested result class, the source class picks the handler. Unmatched pairs add
		// nothing, and a repeated class repeats its result.
		for (int i=0; i<returnedCIMClasses.size(); i++)
		{
			if (className.equalsIgnoreCase("HPVA_HostServer") && //$NON-NLS-1$
				returnedCIMClasses.elementAt(i).toString().equalsIgnoreCase("HPVA_CIMXMLCommunicationMechanism")) //$NON-NLS-1$
			{
				handleHostServer(pathName, requestType, returnVector);
			}
			else if (className.equalsIgnoreCase("HPVA_CIMXMLCommunicationMechanism") && //$NON-NLS-1$
				returnedCIMClasses.elementAt(i).toString().equalsIgnoreCase("HPVA_HostServer")) //$NON-NLS-1$
			{
				handleXMLCommMechanism(pathName, requestType, returnVector);
			}
		}

		return returnVector;
	}

	/**
	 * The mechanism's four keys are fixed values plus Common.localIPAddress, so hsCop only fills
	 * the Antecedent role and never changes which mechanism is found.
	 */
	private void handleHostServer(CIMObjectPath hsCop, byte requestType, Vector returnVector)
		throws CIMException
	{
		CIMObjectPath xmlcmCop;
		Object keys[] = new Object[4];

		keys[0] = "XMLCommunicationMechanism"; keys[1] = "HPVA_CIMXMLCommunicationMechanism"; //$NON-NLS-1$ //$NON-NLS-2$
		keys[2] = Common.localIPAddress;
		keys[3] = "HPVA_HostServer"; //$NON-NLS-1$

		xmlcmCop = CIMXMLCommunicationMechanism.getCIMObjectPath(cimomHandle,
			CIMXMLCommunicationMechanism.keyNames,keys,m_NameSpace,
			"HPVA_CIMXMLCommunicationMechanism"); //$NON-NLS-1$

		// Only the needed data is put in the CIMObjectPath
		// All other values are left empty

		if (requestType == 3)
		{
			// Type 3 adds the association path, type 4 the association instance, type 1 the
			// far-end path, and type 2 the far-end instance fetched from the CIMOM. Other values
			// add nothing.
			CIMObjectPath temp = Associate.createAssociatorName(cimomHandle,m_NameSpace,
				CIM_ASSOC_NAME, keyNames[0],hsCop,keyNames[1],xmlcmCop);
			returnVector.addElement(temp);
		}
		else if (requestType == 4)
		{
			CIMInstance temp = Associate.createAssociator(cimomHandle,m_NameSpace,
				CIM_ASSOC_NAME, keyNames[0],hsCop,keyNames[1],xmlcmCop);
			returnVector.addElement(temp);
		}
		else if (requestType == 1)
			returnVector.addElement(xmlcmCop);
		else if (requestType == 2)
		{
			CIMInstance temp = cimomHandle.getInstance(xmlcmCop,false);
			returnVector.addElement(temp);
		}
	}

	/**
	 * Builds the host server path from VAProvider.getHostName() alone. The incoming mechanism path
	 * is used only as the Dependent reference.
	 */
	private void handleXMLCommMechanism(CIMObjectPath xmlcmCop, byte requestType, Vector returnVector)
		throws CIMException
	{
		CIMObjectPath hsCop;
		Object keys[] = new Object[2];

		keys[0] = VAProvider.getHostName();
		keys[1] = "HPVA_HostServer"; //$NON-NLS-1$
		
		hsCop = HostServer.getCIMObjectPath(cimomHandle,HostServer.keyNames,keys,
			m_NameSpace,"HPVA_HostServer"); //$NON-NLS-1$

		// Only the needed data is put in the CIMObjectPath
		// All other values are left empty

		if (requestType == 3)
		{
			CIMObjectPath temp = Associate.createAssociatorName(cimomHandle,m_NameSpace,
				CIM_ASSOC_NAME, keyNames[0],hsCop,keyNames[1],xmlcmCop);
			returnVector.addElement(temp);
		}
		else if (requestType == 4)
		{
			CIMInstance temp = Associate.createAssociator(cimomHandle,m_NameSpace,
				CIM_ASSOC_NAME, keyNames[0],hsCop,keyNames[1],xmlcmCop);
			returnVector.addElement(temp);
		}
		else if (requestType == 1)
			returnVector.addElement(hsCop);
		else if (requestType == 2)
		{
			CIMInstance temp = cimomHandle.getInstance(hsCop,false);
			returnVector.addElement(temp);
		}
	}
}
