package com.hp.VAProvider.Util;

import com.hp.VAProvider.VAProvider;

/**
    <CODE> HardwareID </CODE>  represents a HW ID. Each HW ID is serialized
		to its own file in the persistence directory.
    @see java.io.Serializable
 */
public class HardwareID implements java.io.Serializable
{
	/**
	 * We will create this directory to save the HW IDs
	 */
	public static final String hwIDDirectory = Common.vaPersitenceDir + Common.fileSeparator + "PersistedHardwareIDs";
	/**
	 * Each hardware ID is stored in its own file here, named "<storage system name>_<port WWN>".
	 */
	public static final java.io.File persistenceDirectory = new java.io.File(hwIDDirectory);

	static {
		// Runs once at class load so that list() and the file writes below find the directory. The
		// result is not checked.
		persistenceDirectory.mkdirs();
	}

	/**
	 * Just a universally picked constant to keep the synchronization object universal
	 */
	static Integer SynchronizationObject = new Integer(0);

	/** port WWN of the FC initiator port */
	public String m_PortID;
	/** Type of the ID */
	public int m_IDType;
	/** This will be used as preffix to form the file name which will be used to save this HW ID */
	public String m_StorageSystemName;

	/**
	 * Resolves the given file name to a file directly inside the persistence directory.
	 */
	private static java.io.File fileInPersistenceDirectory(String fileName) throws java.io.IOException
	{
		// Both paths are made canonical before comparing. A name holding a separator, such as
		// "a/b", has the parent base/a and is rejected, so no ID file is ever written outside this
		// directory.
		java.io.File base = persistenceDirectory.getCanonicalFile();
		java.io.File file = new java.io.File(base, fileName).getCanonicalFile();
		if (!base.equals(file.getParentFile()))
			throw new java.io.IOException("Invalid hardware ID file name: " + fileName);
		return file;
	}

	/**
	 * Only the static factory creates instances, which keeps every object matched to a file.
	 */
	HardwareID(String storageSystemName, String aPortID, int aIDType){
		this.m_PortID = aPortID;
		this.m_IDType = aIDType;
		this.m_StorageSystemName = storageSystemName;
	}

	/**
	 * This method constructs the required HardwareID object for the given parameters and
	 * saves it to a file in the persistence directory.
	 * @exception HardwareIDException errorCode is any of the following:
	 * <UL>
	 * <LI> <B>HardwareIDException.ALREADY_EXISTS</B> if a HW ID with given parameters already exists.</LI>
	 * <LI> <B>HardwareIDException.OTHER</B> for other execptions. </LI>
	 * This will wrap the exception returnd by file operations
	 * </UL>
	 *
	 */
	public static HardwareID createHardwareID(String aStorageSysName, String aPortWWN, int aType)
	throws HardwareIDException
	{
		synchronized (SynchronizationObject) {

			HardwareID newID = null;
			java.io.File newFile = null;
			// "*" and null both mean no port. String concatenation turns null into "null", so both
			// end up in the file "<name>_null".
			if (aPortWWN != null && aPortWWN.equalsIgnoreCase("*"))
				aPortWWN = null;

			try	{
				// A lookup failure is logged and treated as no duplicate. Only a non-null result
				// stops the create.
				newID = getHardwareID(aStorageSysName, aPortWWN);
			}
			catch (HardwareIDException ex) {
				VAProvider.m_Trace.println(ex, "No duplicate hardwareID present in the persistence "+
												"Creating a new hardwareID with the given SystemName and portWWN") ;
			}

			// If duplicate entry found
			if (newID != null)
				throw new HardwareIDException(HardwareIDException.ALREADY_EXISTS, aPortWWN +
													" is already added to the storage system " + aStorageSysName);

			newID = new HardwareID(aStorageSysName, aPortWWN, aType);
			try
			{
				newFile = fileInPersistenceDirectory(aStorageSysName+"_"+aPortWWN);
				// The duplicate check above ran under the same lock, so the file is expected not
				// to exist yet.
				newFile.createNewFile();
			}
			catch (java.io.IOException e)
			{
				throw new HardwareIDException(HardwareIDException.OTHER, aPortWWN +
													" is already added to the storage system " + aStorageSysName);
			}

			java.io.FileOutputStream fileOut = null;
			java.io.ObjectOutputStream out = null;

			try	{
				fileOut = new java.io.FileOutputStream(newFile);
				out = new java.io.ObjectOutputStream(fileOut);
				// The whole object is serialized, including the storage system name and ID type.
				out.writeObject(newID);
				out.close();
				fileOut.close();
			}
			catch (java.io.IOException ie) {
				ie.printStackTrace();
				throw new HardwareIDException(HardwareIDException.OTHER,
										"Unable to create the persistent file " + hwIDDirectory + Common.fileSeparator + aStorageSysName+"_"+aPortWWN);
			}
			return(newID);
		} // End of synchronized block
	}

	/**
	 * This method deletes the persistent data of the given HW ID.
	 * @exception HardwareIDException errorCode is any of the following:
	 * <UL>
	 * <LI> <B>HardwareIDException.ID_DOESNOT_EXISTS</B> if this port is not configured to be accessed by
		   the storage system.</LI>
	 * <LI> <B>HardwareIDException.ALREADY_EXISTS</B> if deleting the persistent data failed with an exception. </LI>
	 * </UL>
	 */
	public static void deleteHardwareID(String aStorageSystemName, String aPortWWN)
	throws HardwareIDException
	{
		synchronized (SynchronizationObject)
		{
			boolean foundInPersistence = false;
			boolean foundInDevice = false;

			HardwareID hwID = null;

			if (aPortWWN != null && aPortWWN.equalsIgnoreCase("*"))
				aPortWWN = null;

			try	{
				// Any lookup failure here counts as "not found".
				hwID = getHardwareID(aStorageSystemName, aPortWWN);
			} catch (Exception ex) {
				// There is no Hardware ID with thew specified port , we skeep processing it.
			}

			// if there is no hardwareID with this Port wwn, return it from here
			if (hwID == null)
				throw new HardwareIDException(HardwareIDException.ID_DOESNOT_EXISTS, aPortWWN + " is not configured to access the storage system " + aStorageSystemName);

			try	{
				java.io.File currentFile = fileInPersistenceDirectory(aStorageSystemName+"_"+aPortWWN);
				// A missing file or a failed delete is only traced. Neither is reported to the
				// caller.
				if (currentFile.exists()) {
					if(currentFile.delete()) {
						VAProvider.m_Trace.println("Successfully deleted the persistent data for the port " + aStorageSystemName +"."+aPortWWN);
					}
					else{
						VAProvider.m_Trace.println("Could not delete the persistent data for the port " + aStorageSystemName +"."+aPortWWN);
					}
				}
			} catch (Exception fe) {
				throw new HardwareIDException(HardwareIDException.ALREADY_EXISTS, "Could not delete the persistent data for the port " + aStorageSystemName +"."+aPortWWN);
				}
		} // End of synchronized block
	}

	/**
	 * This method adds all the HW IDs whose file names start with aStorageSystemName to resultVector
	 * and returns it.
	 *
	 */
	public static java.util.Vector getAllPersistedHardwareIDsForAStorageSystem(java.util.Vector resultVector, String aStorageSystemName)
	{
		synchronized (SynchronizationObject){

		String[] persistedFiles = persistenceDirectory.list();
		// The match ignores case on both sides and requires the "_" after the name. For example,
		// "Array1" matches the file "ARRAY1_50060B00..." but not "Array10_...".
		aStorageSystemName = aStorageSystemName.toLowerCase();

		for (int j = 0; j < persistedFiles.length; j++)
		{
			//if this file does not have the persitent data for this storage system we do not have to go forwarded
			if (persistedFiles[j].trim().toLowerCase().startsWith(aStorageSystemName + "_") == false)
				continue;

			HardwareID returnVal = null;

			try
			{
				java.io.FileInputStream fileIn = new java.io.FileInputStream(hwIDDirectory + Common.fileSeparator + persistedFiles[j]);
				java.io.ObjectInputStream in = new java.io.ObjectInputStream(fileIn);
				returnVal = (HardwareID)in.readObject();
				// Results are appended to the caller's vector, which is also returned. Files that
				// cannot be read are traced and skipped.
				resultVector.add(returnVal);
				fileIn.close();
				in.close();
			}
			catch (Exception ie)
			{
				VAProvider.m_Trace.println(ie, "Exception while reading the file :" + persistedFiles[j]);

			}
		}
		 // End of synchronized block
		}
		return resultVector;
	}

	/**
	 *  retrieves the HW ID from the persistent location
	 */
	  public static HardwareID getHardwareID(String aStorageSystemName, String aPortID)
					   throws HardwareIDException
	  {
		 synchronized (SynchronizationObject)	{

			HardwareID returnVal = null;
			String[] persistedFiles = persistenceDirectory.list();
			// The file name is built before "*" is mapped to null.
			String strFileName = aStorageSystemName + "_" + aPortID;
			if (aPortID != null && aPortID.equalsIgnoreCase("*"))
				aPortID = null;

			// The presence check ignores case, while the file is then opened by the exact name.
			boolean result = isHardwareIDPresent(aPortID, aStorageSystemName);

			if (result)
			{
				try	{
					java.io.FileInputStream fileIn = new java.io.FileInputStream(fileInPersistenceDirectory(strFileName));
					java.io.ObjectInputStream in = new java.io.ObjectInputStream(fileIn);
					returnVal = (HardwareID)in.readObject();
					fileIn.close();
					in.close();
					// A throw here is caught by the handler below, so the caller gets null
					// whenever no ID is read, including on read errors.
					if (returnVal == null ) {
						throw  new HardwareIDException(HardwareIDException.ID_DOESNOT_EXISTS, "Could not find the specified ID :" + aStorageSystemName + "." + aPortID);
					}
					else {
						return returnVal;
					}
				}
				catch (Exception ie)	{
						VAProvider.m_Trace.println(ie, "Exception while reading the file :" + strFileName);
				 }
			}
			else {
				return null;
			}
			return null;
	     }
	 }

	/**
	 * Checks if the HardwareID for the given port and storage system is present in the persistence.
	 */
	public static boolean isHardwareIDPresent(String aPortWWN,
				 String aStorageSystemName)
	{
		synchronized (SynchronizationObject) {
			if (aPortWWN != null && aPortWWN.equalsIgnoreCase("*"))
				aPortWWN = null;

			try	{
					java.util.Vector h = new java.util.Vector(10, 10);
					 String[] persistedFiles = persistenceDirectory.list();
					 String strFileName = aStorageSystemName + "_" + aPortWWN;

					for (int j = 0; j < persistedFiles.length; j++)
					{
						// The match ignores case, so names differing only in case count as the
						// same ID.
						if (persistedFiles[j].equalsIgnoreCase(strFileName)){
							return true;
						}
					}
			}
			catch (Exception e)
			{
				VAProvider.m_Trace.println(e,"Exception while checking for the existance of hardwareID " + aPortWWN );
			 }
			return false;
		 } // End of synchroniztion block
	}

	/**
	 * The codes fit in a byte, and OTHER is the largest byte value, 127. errorCode holds one of
	 * them, or 0 if a caller passes none.
	 */
	public static class HardwareIDException extends Exception
	{
		public static final byte ALREADY_EXISTS = 1;
		public static final byte INVALID_STORAGESYSTEM = 2;
		public static final byte ID_DOESNOT_EXISTS = 3;
		public static final byte OTHER = 127;
		public int errorCode = 0;

		HardwareIDException(int aCode, String msg)
		{
			super (msg);
			this.errorCode = aCode;
		}
	}
}
