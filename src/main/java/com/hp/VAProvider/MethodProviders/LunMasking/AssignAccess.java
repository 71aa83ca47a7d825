/*
 * Grants a storage hardware ID, given as the Subject, access to every LUN attached to a persisted
 * view, given as the Target, by writing one entry per LUN into the array's security table.
 * invokeMethod checks the method name and the PrivilegeGranted flag. It then needs either an
 * existing Privilege instance or an Activities list containing 5 and 6, a Subject InstanceID with
 * at least two colons, and a Target whose class derives from CIM_ProtocolController. After these
 * checks it calls assignAccess. assignAccess reads the persisted view, writes each attached LUN
 * through ArraySecurityTable.ModifySecurityTable, and after any successful write deletes the
 * persisted view and hardware ID and returns 105. invokeMethod turns that status into a CIM return
 * value and, on most exits, a "Privilege" output parameter.
 */
package com.hp.VAProvider.MethodProviders.LunMasking;

import com.hp.VAProvider.DI.ArraySecurityTable;
import com.hp.VAProvider.MethodProviders.GenericMethodProvider;
import com.hp.VAProvider.Util.Common;
import com.hp.VAProvider.Util.HardwareID;
import com.hp.VAProvider.Util.View;
import com.hp.VAProvider.VAProvider;
import com.hp.cimutils.CIMUtils;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMProperty;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.cim.UnsignedInt16;
import org.snia.wbem.cim.UnsignedInt32;

public class AssignAccess extends GenericMethodProvider
{
	private static String METHOD_NAME = "AssignAccess";

	/**
	 * Method-specific return codes 16000 to 16003, reported for problems with the subject, the
	 * privilege, the target and authorization respectively.
	 */
	static final CIMValue CIM_RETURN_UNSUPPORTED_SUBJECT = new
		CIMValue(new UnsignedInt32(16000), Common.CIM_DATA_TYPE_UINT32);

	static final CIMValue CIM_RETURN_UNSUPPORTED_PRIVILEGE = new
		CIMValue(new UnsignedInt32(16001), Common.CIM_DATA_TYPE_UINT32);

	static final CIMValue CIM_RETURN_UNSUPPORTED_TARGET = new
		CIMValue(new UnsignedInt32(16002), Common.CIM_DATA_TYPE_UINT32);

	static final CIMValue CIM_RETURN_AUTHORIZATION_FAILURE = new
		CIMValue(new UnsignedInt32(16003), Common.CIM_DATA_TYPE_UINT32);

	/**
	 * Returned when assignAccess reports HWID_ALREADY_EXISTS; it holds 16003, the same number as
	 * CIM_RETURN_AUTHORIZATION_FAILURE.
	 */
	static final CIMValue CIM_RETURN_HWID_ALREADY_HAS_ACCESS = new
                CIMValue(new UnsignedInt32(16003), Common.CIM_DATA_TYPE_UINT32);

	/**
	 * Status codes in the result space of assignAccess, which invokeMethod compares against.
	 * assignAccess itself returns VIEW_NOT_FOUND, 101 or 102 passed on from the table write, 102
	 * for its own failures, and 105 for success.
	 */
	static int INVALID_STORAGESYSTEM = 1;
	static int INVALID_HARDWARE_ID = 2;
	static int VIEW_NOT_FOUND = 3;
	static int ERROR_WHILE_ADDING_HOST = 4;
	static int ERROR_WHILE_CREATING_PRESENTED_UNITS = 5;
	static int OSs_DONT_MATCH = 6;
	static int HWID_ALREADY_EXISTS = 7;
	static int OTHER_ERROR = 10;


	/**
	 * Activity codes, as UnsignedInt16 values, that the caller's Activities list must contain when
	 * no existing Privilege instance is supplied; checkForActivities needs both, and extra codes
	 * are allowed.
	 */
	final static int[] permissionsExpected = {5, 6};

	public CIMValue invokeMethod(CIMObjectPath op,
				     String name,
                             	     Vector in,
                                     Vector out) throws CIMException
	{
		CIMValue returnValue = null;
		try
		{
			/**
			 * Get the parameters, validate them one by one
			 */

			if(!name.equalsIgnoreCase(METHOD_NAME))
            {
                // Only the AssignAccess name is served, compared without regard to case; any other
                // name fails at once with the placeholder Privilege output.
                VAProvider.m_Trace.println( "Invoked method (" +
											name +
                                     		")failed as the given method is not handled by " + METHOD_NAME + " provider");

                out.add(new CIMProperty("Privilege",
                								  new CIMValue(getInvalidCIMObjectPath())));

				returnValue = Common.CIM_RETURN_FAILED;
	            return returnValue;
            }

          	VAProvider.m_Trace.println(
						op.getObjectName() +
						"." +
						METHOD_NAME +
						"()  called");

            if(in == null || out == null)
		   	{
		   		VAProvider.m_Trace.println
												( "Invalid IN and OUT vectors for " +
		   										  METHOD_NAME +
		   										  "() method " );
		   		out.add(new CIMProperty("Privilege",
                								  new CIMValue(getInvalidCIMObjectPath())));

				returnValue = Common.CIM_RETURN_INVALID_PARAM;
				return returnValue;
			}

			// The IN parameters are keyed by name; the code below casts the Privilege, Activities,
			// Subject and Target entries to CIMValue and unwraps them with getValue().
			Hashtable inputProperties = getHashtableFromCIMPropertyVector(in);

			// The SystemName key of the path the method was invoked on; it is passed to
			// assignAccess, which uses it to find the persisted view and its LUNs and to write the
			// security table.
			String systemName = CIMUtils.getValueFromCIMObjectPath(op,"SystemName").toString();

			if(systemName == null)
		   	{
				VAProvider.m_Trace.println
												("Returning from " +
										  		 METHOD_NAME +
										  		 "() as parameters are appropriate");

				out.add(new CIMProperty("Privilege",
											new CIMValue(getInvalidCIMObjectPath())));

				returnValue = Common.CIM_RETURN_INVALID_PARAM;
				return returnValue;
			}




                        /**
                         * Dont support if the "PrivilegeGranted" is set to false
                         */
                        Object obj = null;
                        // A missing PrivilegeGranted counts as true. A Boolean is used directly;
                        // any other object goes through its toString text, which Boolean treats as
                        // true only for "true" in any letter case, so "yes" becomes false and the
                        // call is rejected.
                        obj = inputProperties.get("PrivilegeGranted");
                        boolean bPrivilegeGranted = true;
                        if(obj != null)
                        {
                                if(obj instanceof Boolean)
                                        bPrivilegeGranted = ((Boolean)obj).booleanValue();
                                else
                                        bPrivilegeGranted = (new Boolean(obj.toString())).booleanValue();
                        }

                        // Only grants are handled here; a request that denies access returns
                        // CIM_RETURN_INVALID_PARAM.
                        if(bPrivilegeGranted != true)
                        {
                                VAProvider.m_Trace.println(METHOD_NAME +"() call failed as the call is meant for denying the access (\"PrivilegeGranted\" is false) "+ METHOD_NAME + "()" );
                                out.add(new CIMProperty("Privilege",
                                								  new CIMValue(getInvalidCIMObjectPath())));
                                returnValue = Common.CIM_RETURN_INVALID_PARAM;
                                return returnValue;
                        }

                        boolean validPrivilegeProvided = false;
                        boolean targetProvided = false;
                        boolean subjectProvided = false;
                        CIMObjectPath privilegeCOP = null;
                        Vector privilegeTargets = new Vector(5,5);
                        Vector privilegeSubjects = new Vector(5,5);

                        // The optional Privilege may arrive as an object path or as its string
                        // form; when it names an existing instance, the Activities check below is
                        // skipped.
                        Object objPrivilege = inputProperties.get("Privilege");
                        if(objPrivilege != null)
                        {
                                objPrivilege = ((CIMValue)objPrivilege).getValue();
                                if(objPrivilege != null)
                                {
                                        if(objPrivilege instanceof CIMObjectPath)
                                                privilegeCOP = (CIMObjectPath)objPrivilege;
                                        else
                                                privilegeCOP = getCIMObjectPathFromString(objPrivilege.toString().trim());

                                        // A path parsed without a namespace carries the marker
                                        // "$$Not$$Set$$", which is replaced with the provider's
                                        // namespace so the CIMOM lookup can resolve it.
                                        if(privilegeCOP.getNameSpace().equalsIgnoreCase("$$Not$$Set$$"))
                                                privilegeCOP.setNameSpace(Common.NAMESPACE);

                                        CIMInstance privilegeInstance = null;
                                        try
                                        {
                                                // The flag is set as soon as the instance is found,
                                                // before the associator calls. Any exception is
                                                // swallowed, so a lookup failure leaves the flag
                                                // false and falls back to the Activities check,
                                                // while a failure in the associator calls leaves it
                                                // true.
                                                privilegeInstance = cimomHandle.getInstance(privilegeCOP,false);
                                                if(privilegeInstance != null)
                                                {
                                                        validPrivilegeProvided = true;
                                                        Enumeration enumTargets = cimomHandle.associatorNames(privilegeCOP,"HPVA_AuthorizedTarget",null,null,null);
                                                        while(enumTargets.hasMoreElements())
                                                        {
                                                                privilegeTargets.add((CIMObjectPath)enumTargets.nextElement());
                                                        }

                                                        Enumeration enumSubjets = cimomHandle.associatorNames(privilegeCOP,"HPVA_AuthorizedSubject",null,null,null);
                                                        while(enumSubjets.hasMoreElements())
                                                        {
                                                                privilegeSubjects.add((CIMObjectPath)enumSubjets.nextElement());
                                                        }

                                                }
                                                else
                                                        validPrivilegeProvided = false;
                                        }
                                        catch(Exception ex)
                                        {
                                                /** Ignore the exception */
                                        }
                                }
                        }
                        // With no usable Privilege, the caller must describe the privilege through
                        // Activities, and both a missing key and an empty value are rejected as
                        // invalid parameters.
                        if(validPrivilegeProvided == false)
                        {
                                boolean activitiesProvided = false;
                                if(inputProperties.get("Activities") == null)
                                {
                                	VAProvider.m_Trace.println(METHOD_NAME +"() call failed as the parameter \"Activities\" is not provided -" );
                                	out.add(new CIMProperty("Privilege",
                								  new CIMValue(getInvalidCIMObjectPath())));

                                	returnValue = Common.CIM_RETURN_INVALID_PARAM;
                                	return returnValue;
                                }
                                obj = ((CIMValue)inputProperties.get("Activities")).getValue();
                                if(obj == null)
                                {
                                        VAProvider.m_Trace.println(METHOD_NAME +"() call failed as the parameter \"Activities\" is not provided" );
                                        out.add(new CIMProperty("Privilege",
                								  new CIMValue(getInvalidCIMObjectPath())));
                                        returnValue = Common.CIM_RETURN_INVALID_PARAM;
                                        return returnValue;
                                }
                                // Activities is expected to be a Vector of UnsignedInt16; any
                                // other element type throws inside checkForActivities and ends in
                                // the general failure path.
                                Vector activities = (Vector) obj;
                                /** check for the required activities */
                 				if(! checkForActivities(activities,permissionsExpected))
                 				{
                                        // checkForActivities has already removed the codes it
                                        // matched, so this trace shows only what was left. For
                                        // example, a request of [5,7] matches 5, finds no 6 and
                                        // prints [7].
                                        VAProvider.m_Trace.println("Requested privilege:" + activities);
                                        VAProvider.m_Trace.println("Expected privilege:super set of  [5,6]");
                                        out.add(new CIMProperty("Privilege",
                								  new CIMValue(getInvalidCIMObjectPath())));
                 						returnValue = Common.CIM_RETURN_INVALID_PARAM;
                 						return returnValue;

                				}

                        }




			/**
			* The parameters are proper proceed with the authorization process
			* GEt the hardwareID
			* extract the vital information from the cop
			*
			*/
			CIMObjectPath hardwareIDCOP = null;
			// A missing Subject returns CIM_RETURN_UNSUPPORTED_SUBJECT (16000) rather than the
			// invalid-parameter code.
			obj = inputProperties.get("Subject");
			Vector subjectVector = new Vector();
			if (obj == null)
			{
				VAProvider.m_Trace.println
					                    ("The subject is not provided and hence unable to procees with " +
								  		 METHOD_NAME +
								  		 "() method ");
		 		out.add(new CIMProperty("Privilege",
								  new CIMValue(getInvalidCIMObjectPath())));
				returnValue =  CIM_RETURN_UNSUPPORTED_SUBJECT;
				return returnValue;
			}
			else
			{
                                // The subject may be a path or a string; the string is trimmed and
                                // parsed, and a null result is refused before InstanceID is read
                                // from it.
                                obj = ((CIMValue)obj).getValue();
                                subjectProvided = true;
                                if(obj instanceof CIMObjectPath)
                                   hardwareIDCOP = (CIMObjectPath)obj;
                                else
                                   hardwareIDCOP = getCIMObjectPathFromString(obj.toString().trim());
                                if(hardwareIDCOP == null)
                                {
                                        VAProvider.m_Trace.println
												( "The subject's object path is empty hence unable to procees with method " +
								  		 		  METHOD_NAME +
								  		 		  "()");

                                        out.add(new CIMProperty("Privilege",
								  new CIMValue(getInvalidCIMObjectPath())));

                                        returnValue = Common.CIM_RETURN_INVALID_PARAM;
                                        return returnValue;
                                }

			}

                // InstanceID is split on its first two colons: the middle text is the storage
                // system name and everything after the second colon is the hardware ID. For
                // example, "A:SYS1:10:00" gives the system "SYS1" and the hardware ID "10:00".
                String instanceID =  CIMUtils.getValueFromCIMObjectPath(hardwareIDCOP,"InstanceID").toString();

			int firstIndex = instanceID.indexOf(":");
			int nextIndex = instanceID.indexOf(":",firstIndex+1);


			// With fewer than two colons, one of the indexes is -1 and the subject is refused as
			// unsupported, before any substring call can fail.
			if(firstIndex == -1 || nextIndex == -1)
			{
				VAProvider.m_Trace.println
						("Invalid cop from client for the subject hence unable to process with the method " +
						  METHOD_NAME +
						  "()");

				out.add(new CIMProperty("Privilege",
					      new CIMValue(getInvalidCIMObjectPath())));

				returnValue = CIM_RETURN_UNSUPPORTED_SUBJECT;
				return returnValue;

			}

			String m_SystemName = instanceID.substring(firstIndex+1,nextIndex);
			String m_shID = instanceID.substring(nextIndex+1);

			boolean defaulthardwareID = false;

			// The hardware ID "*" marks the default initiator; assignAccess then uses participant
			// type 1 and writes "*" as the WWN.
			if(  "*".equals(m_shID))
			{
			  defaulthardwareID = true;
			  VAProvider.m_Trace.println(" defaulthardwareID = "+defaulthardwareID);
                        }

			// The security table is built for the system name taken from the subject's InstanceID,
			// while assignAccess finds the view and its LUNs through the SystemName from op.
			ArraySecurityTable arraySecuritytable  =  new ArraySecurityTable(m_SystemName);


			/**
			* Check that the hardware ID exists in the persistence or in the array.
			* If not, the subject is unsupported.
			*/

                	boolean found_permNONEHardwareId = false;


			// The subject is accepted if it is among the persisted hardware IDs or, failing that,
			// if the array table's isStorageHardwareIDPresentForOnlyNone check finds it; otherwise
			// the call returns 16000.
			if(HardwareID.isHardwareIDPresent(m_shID,m_SystemName)== false)
			{
				if(arraySecuritytable.isStorageHardwareIDPresentForOnlyNone(m_shID) == false)
				{
                                        VAProvider.m_Trace.println
                                                        ("The specified subject not found in the persistence and the " +
                                                          "Array hence unable to proceed with the method " +
                                                         METHOD_NAME +
                                                         "()");
                                        VAProvider.m_Trace.println("Try using the method call AttachDevice");
                                        out.add(new CIMProperty("Privilege",
                                                              new CIMValue(getInvalidCIMObjectPath())));

                                        returnValue = CIM_RETURN_UNSUPPORTED_SUBJECT;
                                        return returnValue;
				}
				else
				{
					System.out.println("The specified subject= "+ m_shID +"  has been found in the Array "  );
				}
			}
			else
			{
				System.out.println("The specified subject= "+ m_shID +"  has been found in the Array persistence "  );
			}


			boolean operationSucess = false;

			boolean lunZeroOperation = false;


			// A missing Target returns CIM_RETURN_UNSUPPORTED_TARGET (16002).
			obj = inputProperties.get("Target");
			Vector targetVector = new Vector();

			if(obj == null)
			{
				out.add(new CIMProperty("Privilege",
					      new CIMValue(getInvalidCIMObjectPath())));

				returnValue = CIM_RETURN_UNSUPPORTED_TARGET;
				return returnValue;
			}
			else
			{
                            targetProvided = true;
                            // The target value is turned into text and parsed back, so a path and
                            // its string form are handled the same way.
                            targetVector.add(((CIMValue)obj).getValue());
                            String targetText = targetVector.elementAt(0).toString();
                            CIMObjectPath tempTargetObj = getCIMObjectPathFromString(targetText);
                            // The target's class must be CIM_ProtocolController or derive from it,
                            // as checked against the CIMOM class hierarchy; any other class is an
                            // unsupported target.
                            if(Common.isAncestorClass("CIM_ProtocolController",tempTargetObj.getObjectName(),cimomHandle) == false)

				{
                                out.add(new CIMProperty("Privilege",
                                        new CIMValue(getInvalidCIMObjectPath())));
                                returnValue = CIM_RETURN_UNSUPPORTED_TARGET;
                                return returnValue;
                                }

                           // The target's DeviceID is used as the view name. A name that differs
                           // from the hardware ID is only traced and does not stop the call.
                           String viewName =  CIMUtils.getValueFromCIMObjectPath(tempTargetObj,"DeviceID").toString();
                           if( m_shID.equalsIgnoreCase(viewName) == false)
                           {
                                VAProvider.m_Trace.println( "Warning : The View Name and the hardware ID are not equal for Method " +  METHOD_NAME + "()");

                           }



				// All table writes, and the deletion of the persisted view and hardware ID, happen
				// inside this call; the checks below only map its status to a return value.
				int retValue = assignAccess(systemName,	m_shID,viewName,defaulthardwareID,lunZeroOperation,arraySecuritytable);

				if(lunZeroOperation == true)
				{

					VAProvider.m_Trace.println("Warning : Lun Zero Operation Initiated ");

				}

				// 105 is the success status returned by assignAccess
				if (retValue == 105)
				{
                	VAProvider.m_Trace.println(  "Successfully performed " +
												 METHOD_NAME +
						     					 "() for Initiator " +
						     					 m_shID);

					operationSucess = true;
				}
				else
				{

	                if(retValue == INVALID_HARDWARE_ID)
	               	{
						VAProvider.m_Trace.println( "Failed to do " +
													METHOD_NAME +
						     						"() to access " +
						     						viewName +
						     						" since the hardware id is invalid");

						out.add(new CIMProperty("Privilege",
							      new CIMValue(getInvalidCIMObjectPath())));

						returnValue = CIM_RETURN_UNSUPPORTED_SUBJECT;
						return returnValue;

					}
					// The view could not be read, or one of its LUN entries had no colon; either
					// case is reported as an unsupported target.
					if (retValue == VIEW_NOT_FOUND)
					{
						VAProvider.m_Trace.println
						("The " +
						viewName +
							" Protocol Controller was not found in the persistent views. Kindly create a View Protocol Controller and try again");

			         		out.add(new CIMProperty("Privilege",
							      new CIMValue(getInvalidCIMObjectPath())));

						returnValue = CIM_RETURN_UNSUPPORTED_TARGET;
						return returnValue;

					}
					// Mapped to CIM_RETURN_HWID_ALREADY_HAS_ACCESS with the placeholder Privilege
					// output.
					if( retValue == HWID_ALREADY_EXISTS)
					{
						VAProvider.m_Trace.println("Storage Haredare ID already has access to " + viewName);
			         		out.add(new CIMProperty("Privilege",
							      new CIMValue(getInvalidCIMObjectPath())));
						returnValue = CIM_RETURN_HWID_ALREADY_HAS_ACCESS;
						return returnValue;

					}

		/**
		 * If Control Flow reaches here, then it means the provider failed
		 */
					if(retValue == 101)
					{
						// Status 101 comes unchanged from ModifySecurityTable, and this trace
						// describes it as a lock failure.
						VAProvider.m_Trace.println( "Failed to do " +
													METHOD_NAME
			     									+ "() for HrdwareID " +
			     									viewName + " : Unable to obtain Lock ");



			         	out.add(new CIMProperty("Privilege",
							      new CIMValue(getInvalidCIMObjectPath())));

						returnValue = Common.CIM_RETURN_FAILED;
						return returnValue;
					}
					if(retValue == 102)
					{
						// Status 102 covers a 102 from ModifySecurityTable, an exception during
						// the writes, and the case where no LUN write succeeded, such as a view
						// with no LUNs.
						VAProvider.m_Trace.println( "Failed to complete " +
													METHOD_NAME +
			     									"() for HrdwareID " +
			     									viewName);

			         	out.add(new CIMProperty("Privilege",
							      new CIMValue(getInvalidCIMObjectPath())));

						returnValue = Common.CIM_RETURN_FAILED;
						return returnValue;


					}
					// Any other status also gives CIM_RETURN_FAILED with the placeholder Privilege
					// output.
					VAProvider.m_Trace.println(  "Failed to do " +
												 METHOD_NAME +
						     					 "() for " +
						     					  viewName);

			        out.add(new CIMProperty("Privilege",
							      new CIMValue(getInvalidCIMObjectPath())));

					returnValue = Common.CIM_RETURN_FAILED;
					return returnValue;
				}



	            if(operationSucess == true)
	            {
		 			VAProvider.m_Trace.println(  "Completed execution of method provider for " +
		 										 METHOD_NAME +
		 										 "()");


                    // The output Privilege is the first instance associated with the subject
                    // through HPVA_AuthorizedSubject: the persistent target view is gone by now,
                    // and the access shows as the hardware ID's own view. If none exists, the
                    // call fails even though the security table was already modified.
                    Enumeration enumPrivileges = cimomHandle.associatorNames(hardwareIDCOP,"HPVA_AuthorizedSubject",null,null,null);
                    if(enumPrivileges.hasMoreElements())
                    {
                        out.add(new CIMProperty("Privilege",
                                               new CIMValue((CIMObjectPath)enumPrivileges.nextElement())));
                        returnValue = Common.CIM_RETURN_WELLDONE;
                        return returnValue;
                    }
					// This failure path adds no Privilege output parameter.
					returnValue = Common.CIM_RETURN_FAILED;
					return returnValue;
				}


			}

 	  }
	  catch(Exception ex)
	  {
		  // Exceptions from anywhere above, such as failed casts or a missing key from
		  // getValueFromCIMObjectPath, are only traced, and the method then falls through to the
		  // generic failure below.
		  VAProvider.m_Trace.println( ex,"Exception in method provider for " +
									  METHOD_NAME +
									  "()");

	  }

      // Shared failure exit: the placeholder Privilege output and CIM_RETURN_FAILED.
      out.add(new CIMProperty("Privilege",
                              new CIMValue(getInvalidCIMObjectPath())));
	  returnValue = Common.CIM_RETURN_FAILED;
	  return returnValue;

	}

      /**
       * Returns VIEW_NOT_FOUND if the view cannot be read or a LUN entry has no colon. It passes
       * on 101 or 102 from the table write, returns 102 on an exception or when no write
       * succeeded, and returns 105 once at least one LUN was written. Writes made before an early
       * return stay in the table.
       */
      static int assignAccess (	String systemName,
				       	 String hardwareID,
				       	 String viewName,
				       	  boolean defaulthardwareID,
				       	   boolean lunZeroOperation,
				       	   ArraySecurityTable arraySecuritytable)
	 {


                Vector v_hardwareIDs = new Vector();
                Vector v_volumes = new Vector();

	        View currentView = null;
                View tempView = null;

                int viewSize = 0;
                int participantType = 0;
                int operationType = 0;

                boolean viewFound = false;
                boolean success = false;
                String wwnHardwareID;

                try
                {
		viewFound = false;

                        // A null or unreadable view gives VIEW_NOT_FOUND. The name stored in the
                        // view must also match the requested name, ignoring case, or viewFound
                        // stays false.
                        View viewPersist = View.readViewFromFile(viewName,systemName);
                        if(viewPersist == null)
                        {
                                VAProvider.m_Trace.println( " Unable to get the persistent views from the directory");
                                return VIEW_NOT_FOUND;

                        }

                        if(viewPersist.m_ViewName.equalsIgnoreCase(viewName))
			{
                                currentView = viewPersist;
                                viewFound = true;
                        }
                }
                catch(Exception ex)
                {
                        VAProvider.m_Trace.println( ex, " Exception while getting the persistent views");
                        return VIEW_NOT_FOUND;

                }

                if(!viewFound)
                {
                        VAProvider.m_Trace.println( " Unable to get the persistent views ");
                        return VIEW_NOT_FOUND;
                }

                // participant type: 1 = default initiator, 2 = host initiator
                if(defaulthardwareID)
                {
                        participantType = 1;
                        // For the default initiator the literal "*" is written in place of a WWN,
                        // and the same value is used later to delete the persisted hardware ID.
                        wwnHardwareID = "*";
                }
                else
                {
                        participantType = 2;
                        wwnHardwareID = hardwareID;
                }

                // The same right and operation type, both 1, are passed to every
                // ModifySecurityTable call in the loop below.
                int right = 1;
		operationType = 1;

                try
                {

                        v_volumes.clear();

                        // If the LUN lookup throws, the exception is only traced and v_volumes
                        // stays empty, so no write happens and the method returns 102.
                        View.getLunsAttachedToPersistentViews(v_volumes,viewName,systemName);
                }
                catch(Exception ex)
                {
                        VAProvider.m_Trace.println( ex,"Exception while getting the persistent views");
                }

                try
                {

                        for(int j=0; j< v_volumes.size(); j++)
                        {

                                // Each entry's text after its first colon is parsed as the LUN
                                // number; for example, "VOL:7" gives 7. Text that is not a number
                                // throws NumberFormatException, which the outer catch turns into
                                // 102.
                                String viewvolumeID = v_volumes.elementAt(j).toString();

                                int index = viewvolumeID.indexOf(":");
                                if(index == -1)
                                {
                                        VAProvider.m_Trace.println( " Unable to find the devices attached to the Protocol Controller ");
                                        return VIEW_NOT_FOUND;

                                }

                                String lunID =  viewvolumeID.substring(index + 1);
                                int lunIDValue = Integer.parseInt(lunID);



                                           int statusModifyTable = arraySecuritytable.ModifySecurityTable(participantType,
                                                                                                                                   lunIDValue,
                                                                                                                                    wwnHardwareID,
                                                                                                                                     right,
                                                                                                                                     systemName,
                                                                                                                                     operationType);


					// One successful write is enough for success. Status 100 is traced and
					// skipped, 101 and 102 abort the loop and are returned, and any other status
					// is ignored so the loop moves on to the next LUN.
					if( statusModifyTable == ArraySecurityTable.WRITE_SECURITY_SUCCESS )
					{
						success = true;
					}
					else if ( statusModifyTable == 100 )
					{
						System.out.println( "Attempting Lun Zero Operation , Skipping ");

						VAProvider.m_Trace.println( "Skipping Lun Zero Operation for Default Initiator for " +
									    METHOD_NAME +
										    "()");

						lunZeroOperation = true;
					}
					else
					{

						if( statusModifyTable == 101)
					        {
						     return statusModifyTable;
					        }
					        else if ( statusModifyTable == 102)
				                {
						      return statusModifyTable;
						}
						else if ( statusModifyTable == 102)
						{
						    return statusModifyTable;
						}

					}

                        }

                }
                catch(Exception ex)
                {
                        VAProvider.m_Trace.println
                                (ex,"Unable to Write Lun Masking Information into the Array Security Table for " +
                                    METHOD_NAME +
                                    "()");


                        return 102;
                }

                // After a success the persisted view is deleted first and then the hardware ID. A
                // failure in either is only traced, and 105 is still returned.
                if(success == true)
                {
			/** Delete the view and the hardware ID from the persistence */
                	try
                	{
                        	View.deleteViewFromPersistence(currentView.m_StorageSystemName, currentView.m_ViewName);

                        	HardwareID.deleteHardwareID(currentView.m_StorageSystemName, wwnHardwareID);
                	}
                	catch (Exception ex)
                	{
                      		VAProvider.m_Trace.println
                      		("Unable to delete the persistent view for method " +
                       			METHOD_NAME +
                       			"()");

                	}

			return 105;

		}
                // Reached when every LUN was skipped or ignored, or the view had no LUNs.
                return 102;

        }

    /**
	 * Checks that every required activity is present in the activities vector,
	 * removing each match from it
	 * Returns true if all required activities are found
	 * Returns false otherwise
	 */

	 public static boolean checkForActivities(Vector activities,int[] requiredActivities)
	 {
		// Each required code must match its own entry, because matches are removed from the
		// caller's vector. For example, [6,5,9] checked against {5,6} removes 5 and then 6, leaves
		// [9] and returns true. A required list of [5,5] would need two 5s, and an empty required
		// list returns true.
		boolean permissionFound = false;
		for(int i=0; i < requiredActivities.length;i++)
		{
			permissionFound = false;
			for(int j = 0; j < activities.size(); j++)
			{
				// Elements must be UnsignedInt16; any other type throws ClassCastException to the
				// caller.
				UnsignedInt16 unsignedIntValue = (UnsignedInt16) activities.elementAt(j);
				if(unsignedIntValue.intValue() == requiredActivities[i])
				{
					/** remove this activity */
					activities.remove(j);
					permissionFound = true;
					break;
				}
			}
			if(permissionFound == false)
				return false;
		}
		return true;
	}

	public static CIMObjectPath getInvalidCIMObjectPath()
	{
        // A new placeholder path is built on each call: class HPVA_Privilege in the provider
        // namespace, with the marker InstanceID "$$INVALID_CIMOJECTPATH_ID$$". It is returned as
        // the Privilege output whenever the call fails.
        CIMObjectPath objPath = new CIMObjectPath("HPVA_Privilege",Common.NAMESPACE);
        objPath.addKey("InstanceID",new CIMValue("$$INVALID_CIMOJECTPATH_ID$$"));
        return objPath;
    }

}
