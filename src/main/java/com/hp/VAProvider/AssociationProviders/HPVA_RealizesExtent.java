/*
 * Serves an association that links each disk media instance to its disk extent, answering a CIM
 * object manager through cimomHandle. The static block registers the class pair and role names
 * once in the inherited m_Associations list. init must run before any request, because every
 * method reads the association name and namespace it sets on the base class. enumInstances and
 * handleRequest both hand work to handleDiskMedia or handleDiskExtent. These reload the array's
 * disk list from StorageDiskDI, match one disk and build the path of the opposite end. What they
 * add to the caller's vector depends on the request type byte, and association instances get
 * StartingAddress 0 from setAllProperties.
 */
package com.hp.VAProvider.AssociationProviders;

import com.hp.HpPanDev.Array2001Obj.ArrayDiskMech;
import com.hp.VAProvider.DI.StorageDiskDI;
import com.hp.VAProvider.InstanceProviders.DiskExtent;
import com.hp.VAProvider.InstanceProviders.DiskMedia;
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
import org.snia.wbem.cim.UnsignedInt64;

public class HPVA_RealizesExtent extends GenericAssociationProvider
{

  /**
   * Assigned to the base class in init and passed as the association class to every associator
   * builder below.
   */
  private static final String CLASSNAME = "HPVA_RealizesExtent";

  /**
   * Paired by index with assocNames, so Antecedent is the media end and Dependent the extent end.
   * Both handlers keep this order whichever end a request starts from, so the association paths
   * they build match.
   */
  private static final String[] keyNames = new String[] {"Antecedent", "Dependent"};
  private static final String[] assocNames = new String[] {"HPVA_DiskMedia", "HPVA_DiskExtent"};

  private static String STARTING_ADDRESS = "0";

  static {
    VAProvider.m_Trace.println(0,
                               "HPVA_RealizesExtent AssociationProvider : Provider loaded..");
    // Runs once per class load; the entry tells the shared base logic which classes and roles this
    // association joins.
    m_Associations.add(new AssociatedPair(CLASSNAME, Common.NAMESPACE, assocNames[0],
                                          keyNames[0], assocNames[1], keyNames[1]));
  }//static

  public HPVA_RealizesExtent ()
  {
  }//HPVA_RealizesExtent

  public void init ()
  {
    // Must run before the request methods, which read CIM_ASSOC_NAME and m_NameSpace from the base
    // class.
    super.CIM_ASSOC_NAME = CLASSNAME;
    super.m_NameSpace = Common.NAMESPACE;
  }//init

  public CIMInstance getInstance(CIMObjectPath cop, CIMClass cimClass, boolean localOnly)
    throws CIMException
  {
    // A class that fails the ancestry check against the association name is logged and answered
    // with null, not an exception.
    if(!CIMUtils.isAncestorClass(cimClass.getName(), CIM_ASSOC_NAME, cimomHandle, m_NameSpace))
    {
      VAProvider.m_Trace.println("Incorrect CIM classname");
      return null;
    }

    CIMInstance ci = null;

    // Built only from the two references inside cop, without checking the array, then completed
    // with StartingAddress.
    ci = Associate.createAssociationCIMInstanceFromCIMObjectPath(cimomHandle, m_NameSpace, cop, keyNames[0], keyNames[1]);
    setAllProperties(ci);

    return ci;
  }//getInstance

  public Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cimClass)
    throws CIMException
  {
    Vector reInstances = new Vector();
    try
    {
      CIMObjectPath dmCop = new CIMObjectPath(assocNames[0]);
      dmCop.setNameSpace(m_NameSpace);

      // Only object paths come back, as the cast below shows; each media is resolved later through
      // its Tag key.
      Enumeration enumDM = cimomHandle.enumInstances(dmCop, true);

      while(enumDM.hasMoreElements())
      {
        dmCop = (CIMObjectPath)enumDM.nextElement();
        // Request type 3 makes the handler add association object paths, so these results carry no
        // StartingAddress.
        handleDiskMedia(dmCop, (byte)3, reInstances);
      }

      return reInstances;
    }
    catch(Exception ex)
    {
      // Any failure, including a CIMException from the handler, discards the partial results and
      // surfaces as a generic CIM_ERR_FAILED.
      VAProvider.m_Trace.println(ex, "An error occured while getting the re association info");
      throw new CIMException("CIM_ERR_FAILED");
    }
  }//enumInstances

  public void setAllProperties(CIMInstance ci)
  {
    // STARTING_ADDRESS "0" is parsed into an UnsignedInt64 of 0, so it must stay a decimal digit
    // string.
    ci.setProperty("StartingAddress", new CIMValue(new UnsignedInt64(STARTING_ADDRESS)));
  }//setAllProperties

  public Vector handleRequest(CIMObjectPath pathName, byte requestType, Vector returnedCIMClasses)
    throws CIMException
  {
    Vector returnVector = new Vector();

    // Each entry of returnedCIMClasses is compared case-insensitively with the opposite end of the
    // source class, and a non-matching pair adds nothing. A result class listed twice runs the
    // handler twice, so its results appear twice.
    String className = pathName.getObjectName();
    for(int i = 0; i < returnedCIMClasses.size(); i++)
    {
      if(className.equalsIgnoreCase("HPVA_DiskMedia")
         && ((returnedCIMClasses.elementAt(i).toString()).equalsIgnoreCase("HPVA_DiskExtent")))
      {
        handleDiskMedia(pathName, requestType, returnVector);
      }
      else if (className.equalsIgnoreCase("HPVA_DiskExtent")
               && ((returnedCIMClasses.elementAt(i).toString()).equalsIgnoreCase("HPVA_DiskMedia")))
      {
        handleDiskExtent(pathName, requestType, returnVector);
      }
    }//for

    return returnVector;
  }//handleRequest

  private void handleDiskMedia (CIMObjectPath dmCop, byte requestType, Vector returnVector)
    throws CIMException
  {
    // Filled for each matching disk as disk WWN, extent class name, array WWN and storage system
    // class name.
    Object[] keys = new Object[4];
    // Tag has the form "<arrayWWN>:<identification>"
    String tag = (String)CIMUtils.getValueFromCIMObjectPath(dmCop, "Tag");

    // A tag without a colon fails with CIM_ERR_FAILED here, outside the try, so it is logged only
    // once.
    int index = tag.indexOf(":");
    if(index == -1)
    {
      VAProvider.m_Trace.println("Invalid DiskMedia cop");
      throw new CIMException("CIM_ERR_FAILED");
    }
    // Splits at the first colon only, so tag "W1:5:2" gives arrayWWN "W1" and identification
    // "5:2".
    String identification = tag.substring((index + ":".length()));
    String arrayWWN = tag.substring(0, index);
    try
    {
      // Called for its effect: the next line reads the disk list this call leaves in
      // StorageDiskDI, so the two must stay in this order.
      StorageDiskDI.getAllStorageDisks(arrayWWN);
      Vector StorageDiskObjects = StorageDiskDI.getAllStorageDiskObjects();
      for(int j = 0; j < StorageDiskObjects.size(); j++)
      {
        ArrayDiskMech arrayDiskMech = (ArrayDiskMech)StorageDiskObjects.elementAt(j);
        // Matching is case-insensitive. Every disk with this identification adds a result, and if
        // none matches, nothing is added and no error is raised.
        if (identification.equalsIgnoreCase(arrayDiskMech.getIdentification()))
        {
          keys[0] = arrayDiskMech.getWWN();
          keys[1] = "HPVA_DiskExtent";
          keys[2] = arrayWWN;
          keys[3] = "HPVA_StorageSystem";

          CIMObjectPath deCop = DiskExtent.getCIMObjectPath(  cimomHandle, DiskExtent.keyNames, keys, m_NameSpace, "HPVA_DiskExtent" );
          // Type 3 adds the association path, 4 the association instance with StartingAddress, 1
          // the extent path and 2 the extent instance fetched from the object manager; any other
          // value adds nothing.
          if(requestType == 3)
          {
            CIMObjectPath temp = Associate.createAssociatorName(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0], dmCop, keyNames[1], deCop);
            returnVector.addElement(temp);
          }
          else if(requestType == 4)
          {
            CIMInstance temp = Associate.createAssociator(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0], dmCop, keyNames[1], deCop);
            setAllProperties(temp);
            returnVector.addElement(temp);
          }
          else if(requestType == 1)
          {//return the CIMOPs for HPVA_DiskExtent
            returnVector.addElement(deCop);
          }
          else if(requestType == 2)
          {//return the CIMInstances for HPVA_DiskExtent
            CIMInstance temp = cimomHandle.getInstance(deCop, false);
            returnVector.addElement(temp);
          }        }
      }

      return;
    }
    catch(Exception ex)
    {
      // Every failure, including errors from the object manager, is logged and rethrown as
      // CIM_ERR_FAILED.
      VAProvider.m_Trace.println(ex, "An error occured in handleDiskMedia");
      throw new CIMException("CIM_ERR_FAILED");
    }
  }//handleDiskMedia

  private void handleDiskExtent (CIMObjectPath deCop, byte requestType, Vector returnVector)
    throws CIMException
  {
    Object[] keys = new Object[2];

    // SystemName holds the array WWN and DeviceID the disk WWN, the same values handleDiskMedia
    // puts into keys[2] and keys[0].
    String arrayWWN = (String)CIMUtils.getValueFromCIMObjectPath(deCop, "SystemName");
    String diskWWN = (String)CIMUtils.getValueFromCIMObjectPath(deCop, "DeviceID");
try{
    StorageDiskDI.getAllStorageDisks(arrayWWN);
    Vector StorageDiskObjects = StorageDiskDI.getAllStorageDiskObjects();
    for(int j = 0; j < StorageDiskObjects.size(); j++)
    {
      ArrayDiskMech arrayDiskMech = (ArrayDiskMech)StorageDiskObjects.elementAt(j);
      if (diskWWN.equalsIgnoreCase(arrayDiskMech.getWWN()))
      {
        // Rebuilds the Tag in the form handleDiskMedia splits, so array "W1" and identification
        // "7" give "W1:7".
        keys[0] = arrayWWN + ":" + (String)arrayDiskMech.getIdentification();
        keys[1] = "HPVA_DiskMedia";

        CIMObjectPath dmCop = DiskMedia.getCIMObjectPath(  cimomHandle, DiskMedia.keyNames, keys, m_NameSpace, "HPVA_DiskMedia");

        // Same four-way choice as handleDiskMedia, but types 1 and 2 now return the media end.
        if(requestType == 3)
        {
          CIMObjectPath temp = Associate.createAssociatorName(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0], dmCop, keyNames[1], deCop);
          returnVector.addElement(temp);
        }
        else if(requestType == 4)
        {
          CIMInstance temp = Associate.createAssociator(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0], dmCop, keyNames[1], deCop);
          setAllProperties(temp);
          returnVector.addElement(temp);
        }
        else if(requestType == 1)
        {//return the CIMOPs for HPVA_DiskMedia
          returnVector.addElement(dmCop);
        }
        else if(requestType == 2)
        {//return the CIMInstances for HPVA_DiskMedia
          CIMInstance temp = cimomHandle.getInstance(dmCop, false);
          returnVector.addElement(temp);
        }
      }//if
    }//for
  }//try
  catch(Exception ex)
  {
    // Same wrapping as handleDiskMedia: any failure is logged and rethrown as CIM_ERR_FAILED.
    VAProvider.m_Trace.println(ex, "An error occured in handleDiskExtent");
    throw new CIMException("CIM_ERR_FAILED");
  }

  }//handleDiskExtent


}
