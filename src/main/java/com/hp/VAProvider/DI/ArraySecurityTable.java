/*
 * Keeps an in-memory copy of a storage array's LUN security table and answers masking queries from
 * it. CreateArraySecurityTable gets the array password, opens the array object, reads its security
 * entries into SecurityTableRow objects and builds a lun ID to lun WWN map. The query methods scan
 * vSecurityTable and refill public Vector fields that are shared and cleared on every call, so
 * callers receive the same Vector objects each time. ModifySecurityTable opens the array, takes
 * its advisory lock and then adds or deletes one entry both locally and on the array. The lock is
 * released by the write and delete helpers or on the error paths.
 */
package com.hp.VAProvider.DI;

import com.hp.HpPanDev.Array2001Obj.Array;
import com.hp.HpPanDev.Array2001Obj.ArrayLunInfo;
import com.hp.HpPanDev.Array2001Obj.ArraySecurity;
import com.hp.HpPanDev.Array2001Obj.ArraySettings;
import com.hp.HpPanDev.Array2001Obj.CArraySecurity;
import com.hp.VAProvider.Util.VA_LunMasking_PasswdUtility;
import com.hp.VAProvider.VAProvider;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds one array's security rows plus result vectors that the query methods reuse, so a returned
 * Vector changes when the next query runs.
 */
public class ArraySecurityTable
{
  // Maintain The Array Security Table here.
  Vector vSecurityTable = new Vector( 12, 4 );

  // Maintain the Array lun Masking View here
  Vector vLunMaskingView = new Vector( 129,64 );
  // Maintain The Array Default Lun Masking View here
  Vector vDefaultLunMaskingView = new Vector( 5, 5 );

  // Device IDs ("lunWWN:lunID") of the LUNs with WRITE rights for a storage hardware ID
  public Vector vWriteLUNsSHID = new Vector( 20, 10 );

  // Device IDs ("lunWWN:lunID") of the LUNs with NONE or CONFIG rights for a storage hardware ID
  public Vector vNoneLUNsSHID = new Vector (20,10);

  // Distinct storage hardware IDs found in the security table
  public Vector vStorageHardwareID = new Vector(40,20 );

  // Storage hardware IDs with WRITE rights for a particular LUN ID
  public Vector vStorageHardwareIDforLUNID = new Vector(40,20 );

  // Storage hardware IDs with NONE or CONFIG rights for a particular LUN ID
  public Vector vStorageHardwareIDforLUNID_NONE = new Vector(40,20 );

  // The lun ID is the key, the lun WWN is the value
  Hashtable lunIDLunWWWHashtable = new Hashtable();

  Hashtable m_lunMaskHash = new Hashtable();

  // Right bits checked on the array entries for NONE, WRITE and CONFIG
  static int  rightsArray [] = {0,3,8};
  /**
   * Operation codes accepted by ModifySecurityTable; any other value changes nothing but still
   * takes and keeps the lock.
   */
  public static final int  ADD            =   1 ;
  public static final int  DELETE         =   2;

  // Principal types
  public static final int  DEFAULT        =   1;
  /**
   * Only WWNTYPE rows get a node WWN written to the array in writeToSecurityTable.
   */
  public static final int  WWNTYPE        =   2;

  // Right types
  public static final int NONE            =   0;
  /**
   * Right codes stored in SecurityTableRow.m_nSTRight; fillArraySecurityTable also stores 4 for
   * entries with none of the checked bits, and none of the query methods match that value.
   */
  public static final int WRITE           =   1;
  public static final int CONFIG          =   2;
  /**
   * WRITECONFIG counts as a write right in every query and delete filter below.
   */
  public static final int WRITECONFIG          =   3;

  // Storage hardware ID used for entries without a node WWN
  public static final String  DEFAULTHARDWAREID    =   "*";

  /**
   * Filled from the array settings during construction; stays 0 if that read fails.
   */
  public int        m_maxLunCreationLimit = 0;
  /**
   * Set during construction and replaced on each ModifySecurityTable call with the object for the
   * given array WWN.
   */
  private Array            m_ArrayDO ;
  /**
   * Set from the password utility in CreateArraySecurityTable and passed to every security table
   * read and write.
   */
  private String pass = "";
  
  VA_LunMasking_PasswdUtility vapasswd = null;

  // Completed with no error, but didn't access array since lun 0 operation happened
  public static final int LUN_ZERO_OPERATION                = 100;
  // Couldn't get lock for access to array
  public static final int NO_LOCK                           = 101;
  // Complete with success but the array write failed
  public static final int WRITE_SECURITY_FAILED             = 102;
  // Deleting security table when not exists
  public static final int INVALID_DELETE_SECURITY_DATA      = 103;
  // Array Obj creation failed
  public static final int ARRAY_INITIALIZATION_FAILED       = 104;
  // security table populated successfuly
  public static final int WRITE_SECURITY_SUCCESS            = 105;
  //general exception to class method
  public static final int METHOD_FAIL                       = -1;

  /**
   * Any failure in CreateArraySecurityTable, including a missing password, is only traced, so the
   * object can exist with an empty table.
   */
  public ArraySecurityTable(String arrayWWN_ ) 
  {
    try
    {
       CreateArraySecurityTable( arrayWWN_ );
                
    }
    catch(Exception e)
    {

      VAProvider.m_Trace.println(e, "Unable to create the local security table structure ");

    }

  }

  /**
   * Leaves the table empty and m_ArrayDO null; every query then returns an empty vector until
   * ModifySecurityTable sets the array object.
   */
  public ArraySecurityTable(){}


  /**
   * Sorts the rows of one storage hardware ID by right into two device ID lists. Each ID is the
   * lun WWN from lunIDLunWWWHashtable, then ":" and the lun ID. For example, lun 5 with WWN w
   * gives "w:5", and an unmapped lun gives "null:5". Only the WRITE list is returned; the
   * NONE/CONFIG list is left in vNoneLUNsSHID for the caller to read afterwards.
   */
  public Vector  getLunDeviceIDVector( String strorageHardwareIDWWN ) throws Exception
  {
    SecurityTableRow 	 iRowobj;
    int currentLUNID ;
    String currentID;
    String currentWWN = null;

    // Both lists are cleared first so they hold only this call's ID; references returned by
    // earlier calls see the new contents.
    vWriteLUNsSHID.clear();
    vNoneLUNsSHID.clear();

	for( int innerIndex = 0; innerIndex < vSecurityTable.size(); innerIndex++ )
        {
          iRowobj    = ( SecurityTableRow )vSecurityTable.elementAt( innerIndex );
          // The default ID "*" matches rows whose node WWN is empty, null or "*", which covers
          // null WWNs that fillArraySecurityTable stored as "*".
          if (DEFAULTHARDWAREID.equals(strorageHardwareIDWWN))
           {
              if("".equals(iRowobj.m_sSTNodeWWN)||iRowobj.m_sSTNodeWWN == null||DEFAULTHARDWAREID.equals(iRowobj.m_sSTNodeWWN))
                {
                  if (   iRowobj.m_nSTRight == WRITE || iRowobj.m_nSTRight == WRITECONFIG )
                    {
                      currentLUNID = iRowobj.m_nSTLunID;
                      currentWWN = ( String )lunIDLunWWWHashtable.get( new Integer( currentLUNID ) );
                      currentID = currentWWN + ":" + currentLUNID;
                      vWriteLUNsSHID.add( currentID );
                    }else if ( iRowobj.m_nSTRight == NONE ||iRowobj.m_nSTRight == CONFIG )
                     {
                      currentLUNID = iRowobj.m_nSTLunID;
                      currentWWN   = ( String )lunIDLunWWWHashtable.get( new Integer( currentLUNID ) );
                      currentID    = currentWWN + ":" + currentLUNID;
                      vNoneLUNsSHID.add( currentID );
                     }
                 }
          	}
      else if (strorageHardwareIDWWN.equalsIgnoreCase(iRowobj.m_sSTNodeWWN))
           {
              if ( iRowobj.m_nSTRight == WRITE || iRowobj.m_nSTRight == WRITECONFIG )
                {
                  currentLUNID = iRowobj.m_nSTLunID;
                  currentWWN = ( String )lunIDLunWWWHashtable.get( new Integer( currentLUNID ) );
                  currentID = currentWWN + ":" + currentLUNID;
                  vWriteLUNsSHID.add( currentID );
                }else if ( iRowobj.m_nSTRight == NONE ||iRowobj.m_nSTRight == CONFIG )
                 {
                  currentLUNID = iRowobj.m_nSTLunID;
                  currentWWN = ( String )lunIDLunWWWHashtable.get( new Integer( currentLUNID ) );
                  currentID = currentWWN + ":" + currentLUNID;
                  vNoneLUNsSHID.add( currentID );
                 }
            }
        }

   return vWriteLUNsSHID;
  }

  /**
   * Collects the distinct node WWNs of all rows in first-seen order, compared case-insensitively,
   * with null WWN rows reported as "*". For example, rows "A", "a", "*" give ["A", "*"].
   */
  public Vector getStorageHardwareIDVector()throws Exception
  {
    String storageHardwareID 	= null;
    boolean ifPresent = false;
	SecurityTableRow 	iRowobj;
    String secondaryHardwareID;
    String currentWWN = null;

    vStorageHardwareID.clear();

	for( int innerIndex = 0; innerIndex < vSecurityTable.size(); innerIndex++ )
        {
            ifPresent = false;
            iRowobj    = ( SecurityTableRow )vSecurityTable.elementAt( innerIndex );
            storageHardwareID = iRowobj.m_sSTNodeWWN;
            if (storageHardwareID == "" || storageHardwareID == null)
            {
                storageHardwareID = DEFAULTHARDWAREID;
            }
              // Row 0 is added directly; the search that follows then finds it, so it is not added
              // twice.
              if (innerIndex == 0)
                    vStorageHardwareID.add(storageHardwareID);
                for (int indexHid = 0; indexHid < vStorageHardwareID.size(); indexHid++)
              {
                secondaryHardwareID = (String)vStorageHardwareID.elementAt(indexHid);
    	      if (secondaryHardwareID.equalsIgnoreCase(storageHardwareID))
                {
                    ifPresent = true;
                    break;
                }
              }
              if (!ifPresent)
                    vStorageHardwareID.add(storageHardwareID);
       }
       return vStorageHardwareID;
	}

  /**
   * Same de-duplication as getStorageHardwareIDVector but only over WRITE and WRITECONFIG rows;
   * both methods clear and fill vStorageHardwareID, so each call replaces the other's result.
   */
  public Vector getWRITETypeStorageHardwareIDVector()throws Exception
  {
    String storageHardwareID 	= null;
    boolean ifPresent = false;
	SecurityTableRow 	iRowobj;
    String secondaryHardwareID;
    String currentWWN = null;

    vStorageHardwareID.clear();

	for( int innerIndex = 0; innerIndex < vSecurityTable.size(); innerIndex++ )
        {
            ifPresent = false;
            iRowobj    = ( SecurityTableRow )vSecurityTable.elementAt( innerIndex );
            storageHardwareID = iRowobj.m_sSTNodeWWN;
             if (iRowobj.m_nSTRight == WRITE ||iRowobj.m_nSTRight == WRITECONFIG )
              {
                 if ("".equals(storageHardwareID) || storageHardwareID == null ||DEFAULTHARDWAREID.equals(storageHardwareID) )
                  {
                    storageHardwareID = DEFAULTHARDWAREID;
                  }
                // If row 0 is not a write row, the first write ID is added by the not-present
                // branch instead.
                if (innerIndex == 0)
                    vStorageHardwareID.add(storageHardwareID);
                for (int indexHid = 0; indexHid < vStorageHardwareID.size(); indexHid++)
                 {
                    secondaryHardwareID = (String)vStorageHardwareID.elementAt(indexHid);
    	            if (secondaryHardwareID.equalsIgnoreCase(storageHardwareID))
                     {
                        System.out.println("Breaking the loop of fectching StrgHrdwID");
                        ifPresent = true;
                        break;
                     }
                  }
              if (!ifPresent)
                    vStorageHardwareID.add(storageHardwareID);
            }
       }
       return vStorageHardwareID;
	}

/**
 * Returns true only when the given ID has at least one NONE or CONFIG row and no WRITE or
 * WRITECONFIG row. Empty, null or "*" input is treated as "*". It also clears vStorageHardwareID
 * as a side effect.
 */
public boolean isStorageHardwareIDPresentForOnlyNone(String storageHardwareIDWWN) throws Exception
  {
    String storageHardwareID  = null;
    boolean ifPresentNone = false;
    boolean ifPresentWrite = false;
    boolean ifPresentBothWriteAndNone = false;
	SecurityTableRow 	iRowobj;
    String currentWWN = null;

    vStorageHardwareID.clear();

    if ( "".equals(storageHardwareIDWWN) || storageHardwareIDWWN == null || DEFAULTHARDWAREID.equals(storageHardwareIDWWN))
        {
            storageHardwareIDWWN = DEFAULTHARDWAREID;
        }

    ifPresentNone = false;
    ifPresentWrite = false;

	for( int innerIndex = 0; innerIndex < vSecurityTable.size(); innerIndex++ )
        {
            iRowobj    = ( SecurityTableRow )vSecurityTable.elementAt( innerIndex );
            storageHardwareID = iRowobj.m_sSTNodeWWN;
    	    // Compares with the stored WWN as is, case-insensitively, so the default ID matches
    	    // only rows stored literally as "*".
    	    if (storageHardwareIDWWN.equalsIgnoreCase(storageHardwareID))
                {
                  if ( iRowobj.m_nSTRight == WRITE ||iRowobj.m_nSTRight == WRITECONFIG )
                     {
                        System.out.println("Breaking the loop of fectching StrgHrdwID");
                        ifPresentWrite = true;
                     }else if ( iRowobj.m_nSTRight == NONE ||iRowobj.m_nSTRight == CONFIG )
                             {
                        System.out.println("Breaking the loop of fectching StrgHrdwID");
                        ifPresentNone = true;
                      }
                 }
       }

 // For example, an ID with one NONE row and one WRITE row returns false, and an ID with no rows at
 // all also returns false.
 if (ifPresentWrite)
    return false;
else
    if (ifPresentNone)
        return true;
    else
        return false;

}


/**
 * Lists the node WWNs that hold rights on one lun, writers in vStorageHardwareIDforLUNID, which is
 * returned, and NONE/CONFIG holders in vStorageHardwareIDforLUNID_NONE, which the caller reads
 * afterwards. Duplicates are not removed, and a null WWN is listed as "*".
 */
public Vector getStorageHardwareIDVectorForLun(int currentLUNID ) throws Exception
  {
	SecurityTableRow 	iRowobj;

    vStorageHardwareIDforLUNID.clear();
    vStorageHardwareIDforLUNID_NONE.clear();

    for( int innerIndex = 0; innerIndex < vSecurityTable.size(); innerIndex++ )
    {
       iRowobj    = ( SecurityTableRow )vSecurityTable.elementAt( innerIndex );
       if (currentLUNID== iRowobj.m_nSTLunID)
       {
            if ( iRowobj.m_nSTRight == WRITE ||iRowobj.m_nSTRight == WRITECONFIG )
               {
                    String hostWWN = iRowobj.m_sSTNodeWWN;
                    if (hostWWN !="" && hostWWN!=null)
                    {
                        vStorageHardwareIDforLUNID.add(hostWWN);
                    }
                    else
                    {
                     vStorageHardwareIDforLUNID.add(DEFAULTHARDWAREID);
                    }
               }
            if ( iRowobj.m_nSTRight == NONE ||iRowobj.m_nSTRight == CONFIG )
                   {
                    String hostWWN = iRowobj.m_sSTNodeWWN;
                    if (hostWWN !="" && hostWWN!=null)
                    {
                        vStorageHardwareIDforLUNID_NONE.add(hostWWN);
                    }
                    else
                    {
                        vStorageHardwareIDforLUNID_NONE.add(DEFAULTHARDWAREID);
                    }

                }
        }
     }

   return vStorageHardwareIDforLUNID;
	}



    // Maps every lun ID of the array to its lun WWN; errors are only traced.
    public void formtheLunWWNandLunIDHashtables (Array m_ArrayDO) 
    {
        try
        {
            // LUN info must be read before the count and index calls below. A lun ID seen twice
            // keeps the WWN of its last entry.
            m_ArrayDO.readLUNinfo();
            for( int i = 0; i < m_ArrayDO.getLUNinfoCount(); i++ )
            {
                ArrayLunInfo arrayLunInfoObj = null;
                int lunID ;
                String lunWWN;

                arrayLunInfoObj = m_ArrayDO.getArrayLUNinfo( i );
                lunID = arrayLunInfoObj.getLunID();
                lunWWN = arrayLunInfoObj.getWWN();

                  // Hashtable rejects a null value, so a lun without a WWN throws here; the catch
                  // below traces it and the remaining luns stay unmapped.
                  lunIDLunWWWHashtable.put( new Integer(lunID),lunWWN );// Keys are the lun id and the value is the string value
          }

        }
        catch(Exception e)
        {
          VAProvider.m_Trace.println(e, "An error occured while getting Storage Volume Objects");
        }
    }


  public void getmaxLunCreationLimitForLunmasking(Array m_ArrayDO)
  {
    try
      {
        // Settings must be read before getArraySettings returns current values; on failure the
        // previous limit is kept.
        m_ArrayDO.readSettings();
        ArraySettings arraysettingsObj  = m_ArrayDO.getArraySettings();
        m_maxLunCreationLimit = arraysettingsObj.getMaximumLunCreationLimit();
      }
      catch( Exception readsettingsex )
        {
                  VAProvider.m_Trace.println(readsettingsex, "An error occured while getting Max lun limit for the Array " );
        }
  }

  // Reads the security table of the array into the local structure
  public void CreateArraySecurityTable(String arrayWWN_ )throws Exception
  {
    int status;

     // The password is fetched per array WWN; a null result stops here, before the array is
     // opened, with an exception.
     vapasswd=new VA_LunMasking_PasswdUtility();
   
	 pass=vapasswd.getTheLunSecPasswd(arrayWWN_);

		if (pass ==null)
			{
				VAProvider.m_Trace.println("Password required to access ArraySecurityTable. Please use the VA_LunMasking_PasswdUtility to generate passwd.");
				throw new Exception("Password required to access ArraySecurityTable. Please use the VA_LunMasking_PasswdUtility to generate passwd.");

			}

    try
    {

    // The array object comes from ArrayDOMappingTable and must be open before the security table
    // is read with the password.
    m_ArrayDO = ArrayDOMappingTable.getDObj( arrayWWN_ );
    m_ArrayDO.open();
    m_ArrayDO.readSecurityTable( pass );


    // The rows are filled, then the lun map and settings are read while the array is still open;
    // closing comes last.
    status = fillArraySecurityTable();

    formtheLunWWNandLunIDHashtables( m_ArrayDO );
    getmaxLunCreationLimitForLunmasking( m_ArrayDO );

    m_ArrayDO.close();

    // A status other than 1 means fillArraySecurityTable failed partway, and only a trace line
    // records it.
    if ( m_ArrayDO != null && status != 1 )
        VAProvider.m_Trace.println( "No matching array with WWN " + arrayWWN_  );

    }
    catch ( Exception e )
    {
      m_ArrayDO.close();
      VAProvider.m_Trace.println( e,  "Error occured while trying to retrieve info from the array" );
    }

  }
//--------------------------------------------------------------------------------------
  // Copies the security entries of the array into vSecurityTable.
  // Returns 1 on success and 3 on failure.
//----------------------------------------------------------------------------------
  private int fillArraySecurityTable()
  {
          int  tablelength;
    tablelength = -1;

    try
    {
      // getArraySecurity takes no index and is called once per counted entry, so the loop relies
      // on it returning the next entry each time.
      tablelength = m_ArrayDO.getArraySecurityCount();

      for( int tableindex = 0; tableindex < tablelength; tableindex++ )
      {
        SecurityTableRow     objSecurityTableRow    = new SecurityTableRow();
        ArraySecurity             entry                  = null;
        entry = m_ArrayDO.getArraySecurity();

        objSecurityTableRow.m_nSTLunID        = entry.getLunID();
        // A null node WWN is stored as "*" so that default entries match the "*" ID in the query
        // methods.
        if (entry.getNodeWWN()==null)
            objSecurityTableRow.m_sSTNodeWWN = DEFAULTHARDWAREID;
        else
            objSecurityTableRow.m_sSTNodeWWN      = entry.getNodeWWN();

    	objSecurityTableRow.m_nSTPricipalType = entry.getPrincipalType();
    	objSecurityTableRow.m_bSTAccessed = false;

    	// The right bits are tested in this order: bit rightsArray[0] gives NONE, or CONFIG if bit
    	// rightsArray[2] is also set; then [1] with [2] gives WRITECONFIG; [1] alone gives WRITE;
    	// [2] alone gives CONFIG; otherwise the code 4. For example, an entry with [1] and [2] set
    	// becomes WRITECONFIG (3).
    	if(entry.getRight(rightsArray[0] ))
    		{
    		if (entry.getRight(rightsArray[2] ))
    			{
    			objSecurityTableRow.m_nSTRight = CONFIG;
    			System.out.println("1 NONE with COnfig for Lun " +objSecurityTableRow.m_nSTLunID);
    			}
    		else
    			objSecurityTableRow.m_nSTRight        = NONE;
    		}
    	else if (entry.getRight(rightsArray[1] )&&entry.getRight(rightsArray[2]) )
    		objSecurityTableRow.m_nSTRight        = WRITECONFIG;
    	else if (entry.getRight(rightsArray[1]) )
        		objSecurityTableRow.m_nSTRight    = WRITE;
    	  else if(entry.getRight(rightsArray[2]))
                	{
                	objSecurityTableRow.m_nSTRight    = CONFIG;
                	System.out.println("2  NONE with COnfig for Lun " +objSecurityTableRow.m_nSTLunID);
                	}
    	        else
                	objSecurityTableRow.m_nSTRight    = 4;
          // vSecurityTable is never cleared here, so each call appends to rows already present.
          vSecurityTable.add( objSecurityTableRow );
     }
   }
    catch(Exception e )
    {
      VAProvider.m_Trace.println( e, "An error occured while trying to retrive info from the DO" );
      // Rows appended before the exception stay in the table.
      return 3;
     }

    return 1;
   }

 //----------------------------------------------------------------------------------------
 // Removes the first array entry with WRITE rights that matches the given values,
 // then releases the advisory lock.
private int deleteSecurityTable( int lunID,
								 String portWWN,
								 int participantType,
							     int right)
{
	 int tableLength = -1;
	 boolean configWrite = false;

	 try{
		// The security table is re-read from the array, so the search below works on the array's
		// current entries, not on the local copy.
		m_ArrayDO.readSecurityTable( pass );

		tableLength = m_ArrayDO.getArraySecurityCount();

	   }
    catch(Exception ex){
      	VAProvider.m_Trace.println(ex, "Error while getting the ArraySecurity Info");
      	return WRITE_SECURITY_FAILED;
      	}

	  try{
	  	ArraySecurity asObject = null;
	  	int i;

		for(i=0;i<tableLength;i++){
			asObject = m_ArrayDO.getArraySecurity();
			// An entry matches on lun ID and principal type, and for non-DEFAULT entries also on
			// node WWN, case-insensitively. Only a WRITE or WRITECONFIG match breaks the loop;
			// NONE and CONFIG matches are traced and the search goes on.
			if((asObject.getLunID() == lunID)&&(asObject.getPrincipalType() == participantType)){

				if((asObject.getPrincipalType() == ArraySecurityTable.DEFAULT)||((asObject.getPrincipalType() != ArraySecurityTable.DEFAULT)&&(asObject.getNodeWWN().equalsIgnoreCase(portWWN)))){

					if (asObject.getRight( rightsArray[0]))
					{
					    if (asObject.getRight( rightsArray[2]))
					      VAProvider.m_Trace.println(" Could not delete an entry of security Table for the right 'CONFIG' " );
					    else
					      VAProvider.m_Trace.println(" Could not delete an entry of security Table for the right 'NONE' " );
                    }
					else if(asObject.getRight( rightsArray[1]) &&asObject.getRight( rightsArray[2]))
					{
							VAProvider.m_Trace.println("The right Type of the Security Table entry is 'WRITE - CONFIG" );
							break;

					}else if (asObject.getRight( rightsArray[1]))
                        {
                            VAProvider.m_Trace.println("The right Type of the Security Table entry is 'WRITE' " );
							break;
                        }
					else if(asObject.getRight( rightsArray[2]))
		              {
		                  VAProvider.m_Trace.println(" Could not delete an entry of security Table for the right 'CONFIG' " );
                      }
		               else
		                {
		                  	VAProvider.m_Trace.println(" Could not delete an entry of security Table for the right 'CONFIG' " );
		                }
	  			   }
				}
			}
			// i equals tableLength only when no break happened, so nothing was deleted. The lock
			// is released before returning failure.
			if(i == tableLength){
				VAProvider.m_Trace.println(" None of the ArraySecurity Table entry matched the values " +
					"lunID : " + lunID +
					"portWWN : "+ portWWN +
					"participantType : " + participantType +
					"right : "+ right );
				boolean lockstatus = m_ArrayDO.advisoryLock(2,4);
				VAProvider.m_Trace.println("lockstatus after releasing the lock is : " + lockstatus);
				return WRITE_SECURITY_FAILED;
			   }
		VAProvider.m_Trace.println("Deleting the entry in the security Table");
		// asObject is the entry at which the loop broke.
		m_ArrayDO.delArraySecurity(asObject);
		m_ArrayDO.writeSecurityTable( pass, true );

		// The lock taken by ModifySecurityTable is released only after the write has completed.
		boolean lockstatus = m_ArrayDO.advisoryLock(2,4);
		VAProvider.m_Trace.println("lockstatus after releasing the lock is : " + lockstatus);
		return WRITE_SECURITY_SUCCESS;

	   }
    catch(Exception ex){
      	VAProvider.m_Trace.println(ex, "Error while modifying the Security Table");
      	return WRITE_SECURITY_FAILED;
      }

	}






  /**
   * Applies one ADD or DELETE to both the local table and the array. The lun 0 DEFAULT case is
   * rejected first, then the lock is taken, then the change is made. The write and delete helpers
   * release the lock on their own paths, and the array is closed before a normal return.
   */
  public  int ModifySecurityTable(int participantType, int   lunID, String  initiatorWWN, int right,
            String arrayWWN, int operation )throws Exception
  {

    int     returnValue = METHOD_FAIL;
    SecurityTableRow  objSecurityTableRow = null;
    boolean lockflag = false;


    try
    {
     // Only the array object is switched to arrayWWN; vSecurityTable still holds the rows loaded
     // at construction.
     m_ArrayDO      = ArrayDOMappingTable.getDObj( arrayWWN );
     m_ArrayDO.open();

     //should never allow this case to pass in the following
     if (lunID == 0 && participantType == DEFAULT)
     {
      VAProvider.m_Trace.println("Not allowed to process the Lun 0 for DEFAULT participantType");
      return LUN_ZERO_OPERATION;
     }

     // Returns false when all lock attempts failed; in that case nothing is changed.
     lockflag = checkLockStatus (arrayWWN);

     if (!lockflag)
     {
     VAProvider.m_Trace.println("Unable to get the lock for the array");
     m_ArrayDO.close();
     return NO_LOCK;
     }
     VAProvider.m_Trace.println("Succefully got the lock , status of LOCK capture is true");

     if ( operation == ADD)
     {
         // The WWN is lowercased before storing; a null initiatorWWN throws here and ends in the
         // catch below, which returns METHOD_FAIL.
         initiatorWWN           = initiatorWWN.toLowerCase();
         objSecurityTableRow    = new SecurityTableRow();
         objSecurityTableRow.m_nSTLunID        = lunID;
         objSecurityTableRow.m_sSTNodeWWN      = initiatorWWN;
         objSecurityTableRow.m_nSTPricipalType = participantType;
         objSecurityTableRow.m_bSTAccessed     = false;
         objSecurityTableRow.m_nSTRight        = right;

         // The local row is appended before the array write and is kept whatever
         // writeToSecurityTable returns.
         vSecurityTable.add( objSecurityTableRow );
         // returns WRITE_SECURITY_SUCCESS or WRITE_SECURITY_FAILED
         returnValue = writeToSecurityTable( objSecurityTableRow, true );
      }
         else if ( operation == DELETE )
                   {
                     int  	index           = 0;
                     int    capture_index    = 0;
                     boolean     elementFound     = false;

                     // Finds the first local WRITE or WRITECONFIG row with the same lun and
                     // principal type, also matching the WWN for non-DEFAULT types. For example, a
                     // delete of lun 3 for "ab" matches a WWNTYPE WRITE row for lun 3 stored as
                     // "AB".
                     for (index =0; index<vSecurityTable.size(); index++)
                          {
                            SecurityTableRow rowObj         = ( SecurityTableRow )vSecurityTable.elementAt(index);

                            if (rowObj.m_nSTLunID == lunID && rowObj.m_nSTPricipalType == participantType && (rowObj.m_nSTRight == WRITE || rowObj.m_nSTRight == WRITECONFIG) )
                             {
                               // only the entry exactly matching the request is deleted
                               if(participantType == DEFAULT || rowObj.m_sSTNodeWWN.equalsIgnoreCase(initiatorWWN))
                                 {
                                  System.out.println("MATCHED THE  SECURITY TABLE lunID="+lunID+" initiatorWWN="+initiatorWWN+" right="+right+" participantType="+participantType);
                                  capture_index = index;
                                  elementFound   = true;
                                  break;
                                 }

                              } else{
                                 		System.out.println("DID NOT MATCH THE SECURITY TABLE lunID="+lunID+" initiatorWWN="+initiatorWWN+" right="+right+" participantType="+participantType);
                                    }

                             }

                        if (elementFound)
                           {
                             // The local row is removed first; deleteSecurityTable then searches
                             // the array's own entries separately and releases the lock.
                             vSecurityTable.removeElementAt(capture_index);
                             returnValue = deleteSecurityTable(lunID, initiatorWWN, participantType, right);
                          }else{
                            		// With no local match the array is not touched: the lock is
                            		// released, the array closed and 103 returned.
                            		VAProvider.m_Trace.println("Unable to remove the security entry as no matching security data found.");
                            			lockflag = m_ArrayDO.advisoryLock(2,4);
                                        VAProvider.m_Trace.println("Lock status after releasing the LOCK is "+lockflag );
                                        m_ArrayDO.close();
                                       return	INVALID_DELETE_SECURITY_DATA;
                               }

                 }

    m_ArrayDO.close();
    return returnValue;
    }
    catch (Exception e)
    {
       // Any exception releases the lock and closes the array before reporting -1.
       VAProvider.m_Trace.println( e, "Failed to perform the required modification on the Security table");
       lockflag = m_ArrayDO.advisoryLock(2,4);
       VAProvider.m_Trace.println("Lock status after releasing the LOCK is "+lockflag );
       m_ArrayDO.close();
       return       METHOD_FAIL;
    }

  }



  // advisoryLock(1, ...) takes the lock, advisoryLock(2, ...) releases it
  private boolean checkLockStatus (String arrayWWN)
  {
    boolean lockstatus = false;
    try
      {
       int lockcounter = 0;
       for (lockcounter = 0; lockcounter<10;lockcounter++)
       {
        m_ArrayDO.advisoryLock( 2, 4 );
        lockstatus = m_ArrayDO.advisoryLock( 1, 4 );
        VAProvider.m_Trace.println("Trying to get the lock "+lockcounter+" no. time , status after attempting is "+lockstatus);
        if (lockstatus)
            break;
       }// end of for loop trying 10 times to get the lock
       if (!lockstatus)
       {
        VAProvider.m_Trace.println("Lock status after releasing the LOCK is "+lockstatus );
        lockstatus = m_ArrayDO.advisoryLock( 1, 4 );

       }
       return lockstatus;
      }
      catch (Exception e)
      {
        VAProvider.m_Trace.println(e, "Unable to initialize the array : ArrayDO,Lock");
      // On an exception the lock is released if possible, and false is always returned.
      try{// attempt to free the lock anyway
          lockstatus = m_ArrayDO.advisoryLock( 2, 4 );
          }catch (Exception ex)
          {
            VAProvider.m_Trace.println( ex, "Unable to free the array lock : ArrayDO,Lock");
          }
          return false;
      }

  }

  /**
   * Builds one array security entry from a row and writes it to the array, then releases the lock
   * in both the success and failure paths. Each case clears the rights with 255 and then sets the
   * bits used in rightsArray: NONE 0, WRITE 3, CONFIG 8, WRITECONFIG 3 and 8. Any other code, such
   * as 4, is written as NONE.
   */
  private int writeToSecurityTable(SecurityTableRow rowObj, boolean clear ) throws Exception
  {
    boolean lockstatus = false;

    try
    {
      CArraySecurity objWriteArraySecurity = new CArraySecurity();

      switch( rowObj.m_nSTRight )
      {
        case NONE:

          objWriteArraySecurity.clrRight( 255 );
          objWriteArraySecurity.setRight( 0 );
          break;

        case   WRITE:
          objWriteArraySecurity.clrRight( 255 );
          objWriteArraySecurity.setRight( 3 );
          break;

        case CONFIG:

          objWriteArraySecurity.clrRight( 255 );
          objWriteArraySecurity.setRight( 8 );
          break;

        case WRITECONFIG:

          objWriteArraySecurity.clrRight( 255 );
          objWriteArraySecurity.setRight( 3 );
          objWriteArraySecurity.setRight( 8 );
          break;

        default:

          objWriteArraySecurity.clrRight( 255 );
          objWriteArraySecurity.setRight( 0 );
          break;
      }

      objWriteArraySecurity.setLunID( rowObj.m_nSTLunID );
      objWriteArraySecurity.setPrincipalType( rowObj.m_nSTPricipalType );

      // A node WWN is set only for WWNTYPE; DEFAULT entries are written without one.
      if( rowObj.m_nSTPricipalType == WWNTYPE )
      {
        objWriteArraySecurity.setNodeWWN( rowObj.m_sSTNodeWWN );
      }

      // The entry is added to the array object and then written to the array with the password.
      m_ArrayDO.setArraySecurity( objWriteArraySecurity );

	    m_ArrayDO.writeSecurityTable( pass, false );

		  // When the write has completed, a failure to release the lock is traced but success is
		  // still returned.
		  try{
      		lockstatus = m_ArrayDO.advisoryLock( 2, 4 );

       }catch(Exception elock){
          			VAProvider.m_Trace.println(elock, " Unable to free the lock ");
          			return WRITE_SECURITY_SUCCESS;
          }
      VAProvider.m_Trace.println("Lock status after Freeing the lock is "+lockstatus );
      return WRITE_SECURITY_SUCCESS;
    }

      catch( Exception exc )
      {
           // When the write fails the lock is still released, and failure is returned whether or
           // not that release works.
           try{// attempt to free the lock anyway
              lockstatus = m_ArrayDO.advisoryLock( 2, 4 );
               }catch(Exception elock){
          			VAProvider.m_Trace.println(elock, " Unable to free the lock and write into the array");
          			return WRITE_SECURITY_FAILED;
                   }
       VAProvider.m_Trace.println("Lock status after Freeing the lock is "+lockstatus );

       VAProvider.m_Trace.println(" Error while appending the new entry to the security table");
       return WRITE_SECURITY_FAILED;
      }
  }

}// end of class Array Security Table


/**
 * Plain holder for one security entry that ArraySecurityTable reads and writes directly within the
 * package; -1 in the lun ID, right and principal type means the field was never filled.
 */
class SecurityTableRow
{
  // Maintains a row for the memory storage of Array Security Table
  int     m_nSTLunID                = -1; // to find the Storage Volume Vector
  String  m_sSTNodeWWN              = null; // Node WWN of the entry as a string
  int     m_nSTRight = -1; // Right Type -> NONE / WRITE / CONFIG / WRITECONFIG
  boolean m_bSTAccessed = false; // Checks if this particluar entry was accessed once, and has already one tuple from it
  int     m_nSTPricipalType         = -1; // DEFAULT / WWNTYPE
}
