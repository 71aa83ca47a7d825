/*
 * Checks and installs firmware files on a downloadable unit of an array, the unit being found by
 * array WWN and serial number. checkFW and installFW build the file path under a fixed per-OS
 * directory and reject paths that leave it. Both then look up the array object through
 * ArrayDOMappingTable, open it, read its status and downloadable units, and search them for the
 * serial number. On a match checkFW only validates the file via fillInBuffer, while installFW also
 * calls startDownload. Static fields (filename, adlFru, FWfile, fwFileRevisionID, status) carry
 * data between these steps, so fillInBuffer must run before startDownload, and the public methods
 * are synchronized because they share this state.
 */
package com.hp.VAProvider.DI;

import com.hp.Array2001Mgr.common.FirmwareWrapper;
import com.hp.HpPanDev.Array2001Obj.Array;
import com.hp.HpPanDev.Array2001Obj.ArrayDownloadableFru;
import com.hp.HpPanDev.Array2001Obj.ArrayFruLocation;
import com.hp.HpPanDev.Array2001Obj.ArrayStatus;
import com.hp.HpPanDev.SanDevice.FruIdentifier;
import com.hp.VAProvider.VAProvider;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**  This FirmwareDownloadDI class implements interface with the DO's to provide 
	   firmware download information.
*/
public class FirmwareDownloadDI {

    /**
     * Set by the latest checkFW or installFW; adlFru is the unit whose serial number matched, and
     * fillInBuffer and startDownload act on it.
     */
    private static Array m_ArrayDO;
    private static ArrayStatus m_ArrayStatus;
    private static ArrayDownloadableFru adlFru;
    private static int fruCount  ;
    /**
     * Shared result field: both public methods assign it before returning, and startDownload
     * overwrites it with the raw download status it polls.
     */
    private static int status = 1;
    /**
     * Result codes handed back to callers of checkFW and installFW.
     */
    private static final int SUCCESS        						= 0;
    private static final int FAILURE        						= 1;
    private static final int FILE_ERROR     						= 3;
    private static final int DOWNLOAD_ERROR							= 4;
    private static final int FRU_NOT_FOUND							= 5;
    private static final int REVISION_ERROR 						= 7;
    private static final int PRODUCT_ID_ERROR 						= 8;
    private static final int ARRAY_ERROR 							= 9;
    /**
     * Absolute, trimmed path built by the public method and opened by fillInBuffer.
     */
    private static String filename = "";
    private static String fruLocation = "";
    private static String productID ="";
    private static String fwFileProductID="";
    private static String fwFileRevisionID="";
    /**
     * As initialized, this makes startDownload call setDownloadMode(false, 7) before doDownload.
     */
    private static boolean isOffline = true;  
    private static int fruType = -1;

    /**
     * Parsed firmware left by fillInBuffer; startDownload sends its getFirmware() bytes.
     */
    private static FirmwareWrapper FWfile = null;
    private static ArrayFruLocation fruLoc = null;
    private static String initialDir = null;	
   
    private FirmwareDownloadDI()
    {
    }
    
    /**
     * Returns SUCCESS, FILE_ERROR, PRODUCT_ID_ERROR or FRU_NOT_FOUND; a missing device object or a
     * device error is rethrown as an exception rather than returned as a code.
     */
    public static synchronized int checkFW(String arrayWWN, String serialNo, String frmFile)throws Exception
    {
		//get absolute path for firmware file
		String opsys = System.getProperty("os.name");
		VAProvider.m_LogTrace.println(3,"OS = " + opsys);
		VAProvider.m_LogTrace.println(3,"FirmwareDownloadDI - top of -  frmfile = " + frmFile);
		String baseDir;
		// os.name is trimmed and compared case-insensitively, and every other value gets the
		// Windows directory; for example "Mac OS X" gets the backslash path.
		if((opsys.trim()).equalsIgnoreCase("HP-UX") ||(opsys.trim()).equalsIgnoreCase("Linux"))
		{
			baseDir = "/opt/sanmgr/commandview/client/fwdownload/";
		}
		else //Windows
		{
			baseDir = "C:\\Program Files\\Hewlett-Packard\\sanmgr\\commandview\\client\\fwdownload\\";
		}
		// frmFile is appended as given, so it may name subdirectories or ".." segments; the trim
		// removes only outer whitespace, so " a.bin" keeps its inner space after the separator.
		filename = (baseDir+frmFile);
		filename = filename.trim();
		// Runs before any device access, so a name such as "../x.bin" gives FILE_ERROR without
		// touching the array; an IOException from canonicalizing is outside the try and reaches
		// the caller.
		if(!isInFirmwareDir(baseDir, filename))
		{
			VAProvider.m_LogTrace.println(3,"FirmwareDownloadDI - Inside checkFW - file is outside the firmware directory");
			status = FILE_ERROR;
			return status;
		}
		
		boolean opened = false;
		try
		{
			VAProvider.m_LogTrace.println(3,"FirmwareDownloadDI - Inside checkFW filename = " + filename);
			VAProvider.m_LogTrace.println(3,"FirmwareDownloadDI - Inside checkFW arrayWWN = " + arrayWWN);
			// getWwns also triggers discovery; the vector itself only feeds the trace lines.
			Vector test = ArrayDOMappingTable.getWwns();
			int len = test.size();
			for(int i = 0; i< len; i++)
				VAProvider.m_LogTrace.println(3,"FirmwareDownloadDI - Inside checkFW - ArrayDOMappingTable done....wwn = "+test.elementAt(i));

			// The WWN is trimmed here; getDObj looks the object up under "host:wwn".
			m_ArrayDO = ArrayDOMappingTable.getDObj(arrayWWN.trim());
			VAProvider.m_LogTrace.println(3,"FirmwareDownloadDI - Inside checkFW - ArrayDOMappingTable done");
			if(m_ArrayDO == null)
			{
				VAProvider.m_LogTrace.println(3,"error - FirmwareDownloadDI - Inside checkFW - arraydo = null");
				// Goes to the catch below with opened still false, so no close is tried and the
				// exception reaches the caller.
				throw new NullPointerException(); 
			}
			// open must come before readStatus and readDownloadableFrus; opened tells the catch
			// block that a close is owed.
			m_ArrayDO.open();
			opened = true;
			VAProvider.m_LogTrace.println(3,"FirmwareDownloadDI - Inside checkFW - open done");
			m_ArrayDO.readStatus();
			VAProvider.m_LogTrace.println(3,"FirmwareDownloadDI - Inside checkFW - readStatus done");
			m_ArrayDO.readDownloadableFrus();
			VAProvider.m_LogTrace.println(3,"FirmwareDownloadDI - Inside checkFW - after 1st set of DO calls");
			
			fruCount = m_ArrayDO.getDownloadableFruCount();
			VAProvider.m_LogTrace.println(3,"FirmwareDownloadDI - Inside checkFW - frucount = " + fruCount);
			// The first unit whose serial matches after trimming and ignoring case wins, so
			// "abc123 " matches "ABC123".
			for (int i =0 ; i < fruCount; i++)
			{
				adlFru = m_ArrayDO.getDownloadableFru(i);
				FruIdentifier fruId = adlFru.getFruIdentifier();
				String serNo = fruId.getSerialNumber();
				VAProvider.m_LogTrace.println(3,"FirmwareDownloadDI - Inside checkFW - serNo of fruID = " + serNo);
				if((serNo.trim()).equalsIgnoreCase(serialNo.trim()))  
				{
					// fillInBuffer reads adlFru, which is assigned just above, so the match must
					// be found before it runs.
					status = fillInBuffer();
					// The array is also closed on the no-match and exception paths below.
					m_ArrayDO.close();
					VAProvider.m_LogTrace.println(3,"FirmwareDownloadDI - Inside checkFW - serno matched !! status = " + status);
					return status;
				}
			}
			VAProvider.m_LogTrace.println(3,"FirmwareDownloadDI - Inside checkFW - no match in for loop");
			status = FRU_NOT_FOUND; //No fru with given serial id <serialNo> in the array
			// opened is cleared before close, so if close itself throws, the catch does not close
			// a second time.
			opened = false;
			m_ArrayDO.close();
		}
		catch(Exception e)
		{
				VAProvider.m_LogTrace.println(e, "An error occurred while retrieving enclosure info from the array");
				if(opened)
				{
					try { m_ArrayDO.close(); } catch(Exception ce) { }
				}
				// Rethrown unchanged, so device errors reach the caller as exceptions and not as
				// result codes.
				throw e;
		}
		VAProvider.m_LogTrace.println(3,"FirmwareDownloadDI - Inside checkFW - status b4 return = " + status);
		return status;
	}
		
    /**
     * Same lookup as checkFW, except that the WWN is not trimmed; on a match whose file check
     * succeeds, the result of startDownload is returned instead.
     */
    public static synchronized int installFW(String arrayWWN, String serialNo, String frmFile)throws Exception
    {
		//get absolute path for firmware file
		String opsys = System.getProperty("os.name");
		VAProvider.m_LogTrace.println(3,"OS = " + opsys);
		VAProvider.m_LogTrace.println(3,"FirmwareDownloadDI - top of -  frmfile = " + frmFile);
		String baseDir;
		if((opsys.trim()).equalsIgnoreCase("HP-UX") ||(opsys.trim()).equalsIgnoreCase("Linux"))
		{
			baseDir = "/opt/sanmgr/commandview/client/fwdownload/";
		}
		else //Windows
		{
			baseDir = "C:\\Program Files\\Hewlett-Packard\\sanmgr\\commandview\\client\\fwdownload\\";
		}
		filename = (baseDir+frmFile);
		filename = filename.trim();
		if(!isInFirmwareDir(baseDir, filename))
		{
			VAProvider.m_LogTrace.println(3,"FirmwareDownloadDI - Inside installFW - file is outside the firmware directory");
			status = FILE_ERROR;
			return status;
		}
		
		boolean opened = false;
		try
		{
			VAProvider.m_LogTrace.println(3,"FirmwareDownloadDI - Inside installFW filename = " + filename);
			Vector test = ArrayDOMappingTable.getWwns();
			int len = test.size();
			for(int i = 0; i< len; i++)
				VAProvider.m_LogTrace.println(3,"FirmwareDownloadDI - Inside installFW - ArrayDOMappingTable done....wwn = "+test.elementAt(i));

			m_ArrayDO = ArrayDOMappingTable.getDObj(arrayWWN);
			VAProvider.m_LogTrace.println(3,"FirmwareDownloadDI - Inside installFW - ArrayDOMappingTable done");
			
			m_ArrayDO.open();
			opened = true;
			VAProvider.m_LogTrace.println(3,"FirmwareDownloadDI - Inside installFW - open done");
			
			m_ArrayDO.readStatus();
			VAProvider.m_LogTrace.println(3,"FirmwareDownloadDI - Inside installFW - readStatus done");
			m_ArrayDO.readDownloadableFrus();
			VAProvider.m_LogTrace.println(3,"FirmwareDownloadDI - Inside installFW - after 1st set of DO calls");
			
			fruCount = m_ArrayDO.getDownloadableFruCount();
			VAProvider.m_LogTrace.println(3,"FirmwareDownloadDI - Inside installFW - frucount = " + fruCount);
			for (int i =0 ; i < fruCount; i++)
			{
				adlFru = m_ArrayDO.getDownloadableFru(i);
				FruIdentifier fruId = adlFru.getFruIdentifier();
				String serNo = fruId.getSerialNumber();
				VAProvider.m_LogTrace.println(3,"FirmwareDownloadDI - Inside installFW - serNo of fruID = " + serNo);
				if((serNo.trim()).equalsIgnoreCase(serialNo.trim()))
				{
					VAProvider.m_LogTrace.println(3,"FirmwareDownloadDI - Inside installFW - serno matched !!");
					status = fillInBuffer();
					VAProvider.m_LogTrace.println(3,"FirmwareDownloadDI - Inside installFW - status of fillinbuffer = " + status);
					// startDownload needs the FWfile and fwFileRevisionID that a successful
					// fillInBuffer leaves, so any other result skips the download.
					if (status == SUCCESS)
					{	
						VAProvider.m_LogTrace.println(3,"FirmwareDownloadDI - Inside installFW - b4 calling startdownload ");
						status = startDownload();
					}
					// The array stays open through the whole download and polling loop and is
					// closed only after startDownload returns.
					m_ArrayDO.close();
					VAProvider.m_LogTrace.println(3,"FirmwareDownloadDI - Inside installFW - fw download status = " + status);
					return status;
				}
			}
			VAProvider.m_LogTrace.println(3,"FirmwareDownloadDI - Inside installFW - no match in for loop");
			status = FRU_NOT_FOUND; //No fru with given serial id <serialNo> in the array
			opened = false;
			m_ArrayDO.close();
		}
		catch(Exception e)
		{
				VAProvider.m_LogTrace.println(e, "An error occurred while retrieving enclosure info from the array");
				if(opened)
				{
					try { m_ArrayDO.close(); } catch(Exception ce) { }
				}
				throw e;
		}
		VAProvider.m_LogTrace.println(3,"FirmwareDownloadDI - Inside installFW - status b4 return = " + status);
		return status;

	}
		
	/**
	 * Canonical paths resolve ".." and links before the prefix test, and the appended separator
	 * stops a sibling such as ".../fwdownload2/a.bin" from matching ".../fwdownload"; the base
	 * directory itself also fails the test.
	 */
	private static boolean isInFirmwareDir(String baseDir, String path) throws IOException
	{
		String base = new File(baseDir).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		return target.startsWith(base + File.separator);
	}

	/**
	 * Steps run in order: set the new revision, transfer the whole file in one buffer, set the
	 * mode, start the download, then poll; an exception at any step returns DOWNLOAD_ERROR at
	 * once.
	 */
	private static int startDownload()
	{
		boolean  finished = false;
		int return_status = SUCCESS;
		int nLastCount = 0;
		int nPCount = 0;
		VAProvider.m_LogTrace.println(3,"Inside startDownload Method");
		try
		{
			VAProvider.m_LogTrace.println(3,"Before calling setNewFwRev Method");
			adlFru.setNewFwRev(fwFileRevisionID);
		}
		catch(Exception e)
		{
			VAProvider.m_LogTrace.println(3,"setNewFwRev Method - exception");
			System.out.println("doDownloadError");
			return DOWNLOAD_ERROR;
		}
		try
		{
			adlFru.transferBuffer(FWfile.getFirmware().length, true, FWfile.getFirmware());
		}
		catch(Exception e)
		{
			VAProvider.m_LogTrace.println(3,"transferBuffer threw an exception");
			System.out.println("transferBufferError");
			return DOWNLOAD_ERROR;
		}
		try
		{
			if (isOffline == true)
					adlFru.setDownloadMode(false, (byte)7);
			VAProvider.m_LogTrace.println(3,"before calling dodownload");
			adlFru.doDownload();
		}
		catch(Exception e)
		{
			VAProvider.m_LogTrace.println(3,"getprogress threw an exception");
			System.out.println("doDownloadError");
			return DOWNLOAD_ERROR;
		}
		
		try
		{
			// Polls once a second and traces only progress entries added since the last poll;
			// counts 3 then 5 trace indices 3 and 4.
			while(finished == false)
			{
				Thread.currentThread().sleep(1000);
				nPCount = adlFru.getProgressCount();
			
				for(int i = nLastCount; i<nPCount;i++)
					VAProvider.m_LogTrace.println(3, "progress =  "+adlFru.getProgress(i));
			
				nLastCount = nPCount;
						
				// A value of 1 ends with SUCCESS, 10 to 13 keep polling, and any other value ends
				// with DOWNLOAD_ERROR; polling has no other stop except an exception.
				status = adlFru.getDownloadStatus();
				if (status == 1)
				{
					finished = true;
				}
				else if ((status == 10)||(status == 11)||(status == 12)||(status == 13))
				{
					// download still in progress, keep polling
				}	
				else
				{
					finished = true;
					return_status = DOWNLOAD_ERROR;
				}
			}
		}
		catch(Exception e)
		{
			VAProvider.m_LogTrace.println(3,"getprogress threw an exception");
			return DOWNLOAD_ERROR;
		}
		if(return_status == SUCCESS)
			VAProvider.m_LogTrace.println(3, "DOWNLOAD SUCCESS !!");
		return return_status;
	}
		
	/**
	 * Checks that the file exists, is a regular file and is readable before parsing it, and
	 * returns FILE_ERROR for any failure including parse exceptions. A file made for another
	 * product than the matched unit's (adlFru) gives PRODUCT_ID_ERROR.
	 */
	private static int fillInBuffer()
	{
		File inFile = new File(filename);
		int return_status = SUCCESS;
		VAProvider.m_LogTrace.println(3,"fillinbuffer - top of - filename = " + filename);
		// The checks are chained with else-if, so only the first failing check is printed and
		// traced.
		if(inFile.exists() == false)
		{		
			System.out.println("filenameErr");
			System.out.println("fileDoesNotExist"+filename);
			VAProvider.m_LogTrace.println(3,"fillinbuffer - file doesnot exist");
			return_status = FILE_ERROR;
		}
		else if(inFile.isFile() == false)
		{
			System.out.println("filenameErr");
			System.out.println("fileIsADirectory"+filename);
			VAProvider.m_LogTrace.println(3,"fillinbuffer - not a file");
			return_status = FILE_ERROR;
		}
		else if(inFile.canRead() == false)
		{
			System.out.println("getFileError");
			System.out.println("readingFileError");
			VAProvider.m_LogTrace.println(3,"fillinbuffer - file not readable");
			return_status = FILE_ERROR;
		}
		// The file is parsed only after every check passed; a constructor or parse exception also
		// gives FILE_ERROR.
		if(return_status == SUCCESS)
		{
			try
			{
				FWfile = new FirmwareWrapper(filename);
				VAProvider.m_LogTrace.println(3,"fillinbuffer - FWwrapper created");
				if(FWfile.isValidFirmware() == true)
				{
					fwFileProductID = FWfile.getProductID();
					fwFileRevisionID = FWfile.getFirmwareRevision();
					// A file made for another product than the unit's is refused before anything
					// is sent to the unit.
					productID = adlFru.getFruIdentifier().getProductId();
					// Compared after trimming and ignoring case; when the IDs differ the code is
					// PRODUCT_ID_ERROR, but the valid-firmware trace below still runs.
					if(!(fwFileProductID.trim()).equalsIgnoreCase(productID.trim()))
						return_status = PRODUCT_ID_ERROR;
					
					VAProvider.m_LogTrace.println(3,"fillinbuffer - is valid fw");
				}
				else
				{
					System.out.println("fileError");
					System.out.println("possibleFileErrors");
					VAProvider.m_LogTrace.println(3,"fillinbuffer - is not valid fw");
					return_status = FILE_ERROR;
				}
			}
			catch(Exception e)
			{
				System.out.println("fileError");
				System.out.println("possibleFileErrors");
				VAProvider.m_LogTrace.println(3,"fillinbuffer - exception");
				return_status = FILE_ERROR;
			}
		}
		return return_status;
	}
}
