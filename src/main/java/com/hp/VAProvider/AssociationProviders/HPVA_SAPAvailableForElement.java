/*
 * Serves an association between web access point instances and storage system instances. The
 * static block registers the class pair and roles once in the inherited m_Associations list, and
 * init sets the association name and namespace that every later call reads. A request that starts
 * at an access point reaches its system through the SystemName key. A request that starts at a
 * system builds the access point path from the array WWN and a management URL label taken from
 * GenericDI. enumInstances walks every storage system path and adds one association path per
 * system; the association has no properties beyond its two references.
 */
package com.hp.VAProvider.AssociationProviders;

import com.hp.VAProvider.DI.GenericDI;
import com.hp.VAProvider.InstanceProviders.StorageSystem;
import com.hp.VAProvider.InstanceProviders.WebAccessPoint;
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

public class HPVA_SAPAvailableForElement extends GenericAssociationProvider
{

  private static final String CLASSNAME = "HPVA_SAPAvailableForElement";

  /**
   * Paired by index with assocNames, so AvailableSAP is the access point end and ManagedElement
   * the storage system end; both handlers keep this order.
   */
  private static final String[] keyNames = new String[] {"AvailableSAP", "ManagedElement"};
  private static final String[] assocNames = new String[] {"HPVA_WebAccessPoint", "HPVA_StorageSystem"};

  private static String m_SystemName;

  static {
    VAProvider.m_Trace.println(0,
                               "HPVA_SAPAvailableForElement AssociationProvider : Provider loaded..");
    m_Associations.add(new AssociatedPair(CLASSNAME, Common.NAMESPACE, assocNames[0],
                                          keyNames[0], assocNames[1], keyNames[1]));
  }//static

  public HPVA_SAPAvailableForElement ()
  {
  }//HPVA_SAPAvailableForElement

  public void init ()
  {
    super.CIM_ASSOC_NAME = CLASSNAME;
    super.m_NameSpace = Common.NAMESPACE;
  }//init

  public CIMInstance getInstance(CIMObjectPath cop, CIMClass cimClass, boolean localOnly)
    throws CIMException
  {
    // A class that fails the ancestry check is logged and answered with null instead of an
    // exception.
    if(!CIMUtils.isAncestorClass(cimClass.getName(), CIM_ASSOC_NAME, cimomHandle, m_NameSpace))
    {
      VAProvider.m_Trace.println("Incorrect CIM classname");
      return null;
    }

    CIMInstance ci = null;

    // Built only from the two references inside cop; no other property is added.
    ci = Associate.createAssociationCIMInstanceFromCIMObjectPath(cimomHandle, m_NameSpace, cop, keyNames[0], keyNames[1]);

    return ci;
  }//getInstance

  /**
   * Left empty because this association carries nothing but its two references.
   */
  public void setAllProperties(CIMInstance ci)
  {
  }//setAllProperties

  public Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cimClass)
    throws CIMException
  {
    Vector SAPInstances = new Vector();
    try
    {
      CIMObjectPath ssCop = new CIMObjectPath(assocNames[1]);
      ssCop.setNameSpace(m_NameSpace);

      // Only object paths come back. Each one is passed to handleStorageSystem with type 3, which
      // adds one association path per system.
      Enumeration enumSS = cimomHandle.enumInstances(ssCop, true);

      while(enumSS.hasMoreElements())
      {
        ssCop = (CIMObjectPath)enumSS.nextElement();
        handleStorageSystem(ssCop, (byte)3, SAPInstances);
      }
      return SAPInstances;
    }
    catch(Exception ex)
    {
      // Any failure discards the partial results and surfaces as a generic CIM_ERR_FAILED.
      VAProvider.m_Trace.println(ex, "An error occured while getting the safe association info");
      throw new CIMException("CIM_ERR_FAILED");
    }
  }//enumInstances

  public Vector handleRequest (CIMObjectPath pathName, byte requestType, Vector returnedCIMClasses)
    throws CIMException
  {
    Vector returnVector = new Vector();

    String className = pathName.getObjectName();
    // Dispatch is case-insensitive on the source class and each requested result class. Unmatched
    // pairs add nothing, and a result class listed twice doubles its results.
    for(int i = 0; i < returnedCIMClasses.size(); i++)
    {
      if(className.equalsIgnoreCase("HPVA_WebAccessPoint")
         && ((returnedCIMClasses.elementAt(i).toString()).equalsIgnoreCase("HPVA_StorageSystem")))
      {
        handleWebAccessPoints(pathName, requestType, returnVector);
      }
      else if(className.equalsIgnoreCase("HPVA_StorageSystem")
              && ((returnedCIMClasses.elementAt(i).toString()).equalsIgnoreCase("HPVA_WebAccessPoint")))
      {
        handleStorageSystem(pathName, requestType, returnVector);
      }
    }//for

    return returnVector;
  }//handleRequest

  private void handleWebAccessPoints(CIMObjectPath wapCop, byte requestType, Vector returnVector)
    throws CIMException
  {
    // Key values for StorageSystem.getCIMObjectPath: the array WWN and the storage system class
    // name.
    Object[] keys = new Object[2];

    String arrayWWN = (String)CIMUtils.getValueFromCIMObjectPath(wapCop, "SystemName");
    keys[0] = arrayWWN;
    keys[1] = "HPVA_StorageSystem";

    CIMObjectPath ssCop = StorageSystem.getCIMObjectPath(cimomHandle, StorageSystem.keyNames, keys, m_NameSpace, "HPVA_StorageSystem");
    // Type 3 adds the association path, 4 the association instance, 1 the system path and 2 the
    // system instance; any other value adds nothing. There is no try block here, so failures reach
    // the caller unchanged.
    if(requestType == 3)
    {
      CIMObjectPath temp = Associate.createAssociatorName(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0], wapCop, keyNames[1], ssCop);

      returnVector.addElement(temp);
    }
    else if(requestType == 4)
    {
      CIMInstance temp = Associate.createAssociator(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0], wapCop, keyNames[1], ssCop);
      returnVector.addElement(temp);
    }
    else if(requestType == 1)
    {//return the CIMOPs for HPVA_StorageSystem
      returnVector.addElement(ssCop);
    }
    else if(requestType == 2)
    {//return the CIMInstances for HPVA_StorageSystem
      CIMInstance temp = cimomHandle.getInstance(ssCop, false);
      returnVector.addElement(temp);
    }

  }//handleWebAccessPoints

  private void handleStorageSystem(CIMObjectPath ssCop, byte requestType, Vector returnVector)
    throws CIMException
  {
    Object[] keys = new Object[4];

    // A storage system's Name key is the array WWN that the access point path carries as its
    // system key.
    String arrayWWN = (String)CIMUtils.getValueFromCIMObjectPath(ssCop, "Name");

    String name = null;

    name = GenericDI.getManagementURLLabel(arrayWWN);

    // Null or empty labels fall back to a fixed default, so every system still yields exactly one
    // access point path.
    if (name == null || name.equals(""))
    {
      name = "CommandView SDM";
    }
    // Key values are the label, the access point class name, the array WWN and the storage system
    // class name.
    keys[0] = name;
    keys[1] = "HPVA_WebAccessPoint";

    keys[2] = arrayWWN;
    keys[3] = "HPVA_StorageSystem";

    CIMObjectPath wapCop = WebAccessPoint.getCIMObjectPath(cimomHandle, WebAccessPoint.keyNames, keys, m_NameSpace, "HPVA_WebAccessPoint");
    // Same four-way choice as handleWebAccessPoints, with types 1 and 2 returning the access point
    // end.
    if(requestType == 3)
    {
      CIMObjectPath temp = Associate.createAssociatorName(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0], wapCop, keyNames[1], ssCop);

      returnVector.addElement(temp);
    }
    else if(requestType == 4)
    {
      CIMInstance temp = Associate.createAssociator(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0], wapCop, keyNames[1], ssCop);
      returnVector.addElement(temp);
    }
    else if(requestType == 1)
    {//return the CIMOPs for HPVA_WebAccessPoint
      returnVector.addElement(wapCop);
    }
    else if(requestType == 2)
    {//return the CIMInstances for HPVA_WebAccessPoint
      CIMInstance temp = cimomHandle.getInstance(wapCop, false);
      returnVector.addElement(temp);
    }
  }//handleStorageSystem

}
