/*
 * Maintains a table of LUN security passwords keyed by 16-digit hex array WWN, stored in a file as
 * encrypted "wwn:password" lines, through a console menu and through a lookup used by the
 * provider. readFile calls decode to get a reader over the file and parses each line into a
 * Hashtable whose key is the WWN and whose value is the whole line. The add, delete and modify
 * handlers change that table, and writeFile encrypts and rewrites the full file. main rereads the
 * file before every menu action, while getTheLunSecPasswd reads the copy under the cimom directory
 * rather than the working-directory file the menu edits. Both directions share one Crypt instance,
 * so each sets or resets its key right before use.
 */
package com.hp.VAProvider.Util;

import com.hp.VAProvider.VAProvider;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.snia.wbemcmd.utils.Crypt;

public class VA_LunMasking_PasswdUtility
{

	static String keyToEncrypt="ENCRYPTION_KEY_PLACEHOLDER";
	/**
	 * Shared by writeFile and decode; because both change its key state, each sets or resets the
	 * key immediately before calling encrypt.
	 */
	static Crypt c=new Crypt(keyToEncrypt);

	// File Separator Character indefied
	public static String fileSeparator = System.getProperty("file.separator");

    // Work Directory
    public static final String CIMOM_DIR = ".." + fileSeparator + ".." +
											fileSeparator + "SMI-S" +
											fileSeparator + "cimom";

	/**
	 * Path read by getTheLunSecPasswd: two levels up, then SMI-S/cimom, resolved against the
	 * working directory.
	 */
	static String readPasswdFilePath_windows=CIMOM_DIR+
											fileSeparator+
											"VALunSecPasswd.txt";
	static String readPasswdFilePath_unix=CIMOM_DIR+
										  fileSeparator+
										  "VALunSecPasswd.txt";

	/**
	 * Path the menu reads and writes; a bare file name, so it resolves in the working directory.
	 */
	static String passwdFilePath_windows="VALunSecPasswd.txt";
	static String passwdFilePath_unix="VALunSecPasswd.txt";

	static String passwordFileIncludingPath = "" ;
	static String readPasswordFileIncludingPath = "" ;
	// just create the file if it is not already there.
	static {
		try	{
				// Any os.name containing WIN, in any case, selects the Windows paths.
				String osType=System.getProperty("os.name");
				if(osType.toUpperCase().indexOf("WIN")!=-1)
				{
					passwordFileIncludingPath=passwdFilePath_windows;
					readPasswordFileIncludingPath=readPasswdFilePath_windows;
				}
				else{
					passwordFileIncludingPath=passwdFilePath_unix;
					readPasswordFileIncludingPath=readPasswdFilePath_unix;
				}
				java.io.File passwordFile = new java.io.File(passwordFileIncludingPath);
				// createNewFile returns true only when the file did not exist, so an existing
				// password file is left untouched; an IOException here is ignored.
				boolean result = passwordFile.createNewFile();
				if (result)
					System.out.println("LunMasking Password file created. ");
			}
			catch (java.io.IOException ie)
			{

			}
	}

	/***********************************************************************
	 *Joins all the entries of the table, each followed by '\n',
	 *encrypts the result and writes it out to this path in a file.
	 *************************************************************************/
	public boolean writeFile(String path,	Hashtable fileLines, boolean encrypt)
				throws IOException {

		String res = "";
		Vector lines = null;
		String s1 = "";
        // Only the values are joined, and each value is already a full wwn:password line;
        // Hashtable enumeration decides the line order, so the order in the file can change
        // between writes.
        Enumeration lns = fileLines.elements();
        while (lns.hasMoreElements()) {
			s1 = s1 + ((String) lns.nextElement()) + "\n";
		}

		//encrypt data to write to a file
		byte[] opBytes= s1.getBytes();
		// The fixed key is set again first, and opBytes is encrypted in place; the platform
		// default charset turns the text into bytes.
		c.setKey(keyToEncrypt);
		c.encrypt(opBytes,opBytes.length);

		java.io.FileOutputStream fileWriter = new java.io.FileOutputStream(path);

		fileWriter.write(opBytes);

		// Failure is reported only through a thrown IOException.
		return true;
	}

	/***********************************************************************
	 *Reads the encrypted file and returns a reader over its decrypted
	 *content, or null if reading failed.
	 *************************************************************************/
	static BufferedReader decode(String filenameEncrptd) throws FileNotFoundException  {

		FileInputStream fis= null;
		try
    	{
			try {
				fis = new java.io.FileInputStream(filenameEncrptd);

			} catch (FileNotFoundException e) {
		    	System.out.println("ERROR: "+e.getMessage());
		    	throw e;
			}

    		// The buffer is sized from available() and filled by a single read call.
    		int available_byte_count = fis.available();
    		byte[] bytes = new byte[available_byte_count];

    		fis.read(bytes);
    		// The key is reset before the same encrypt call is applied to the bytes just read; the
    		// result is what the returned reader serves line by line.
    		c.resetKey();
			c.encrypt(bytes,bytes.length);

			return new BufferedReader(new InputStreamReader(
									  new ByteArrayInputStream(bytes)));

		}catch (IOException ioexception){
		}
		// Reached after an IOException other than file-not-found; readFile treats this null as an
		// unreadable file and returns null itself.
		return null;
	}

	/*******************************************************************************************
	 * readFile - Reads a file and stores it in the hashtable.
	 * Args - This th method requires the following values to be passed.
	 * 		  1)File_Name, which is the name of the file to be read.
	 * Returns the Hashtable which contains the details from the passwordfile.
	 * ***********************************************************************************************/

	public static Hashtable readFile( String fileName)throws IOException {

				BufferedReader br = null  ;
				Hashtable fileData = new Hashtable();

				String data=null;
				String prevData="";
				String currentLine="";

				BufferedReader passwordFileReader = null;

				try	{
					passwordFileReader = decode(fileName);
				}
				catch (FileNotFoundException fileNotFoundException)	{
					System.out.println("ERROR: Could not open the password File:"+fileNotFoundException);
					return null;
				}

		        if (passwordFileReader == null) {
					System.out.println("VA_LunSecurity_PasswordUtility: "+fileName+" file is not found.");

					return null;
				}

		        try {
		 			currentLine = passwordFileReader.readLine();
		        }catch (IOException e) {
		 			System.out.println("VA_LunSecurity_PasswordUtility:"+e);
					return null;

		        }

		        while (currentLine != null) {
					StringTokenizer st = new StringTokenizer(currentLine,":");

					String wwn="",passwd="";
					// Blank lines and lines made only of colons give no tokens and add nothing to
					// the table.
					if(st.countTokens()==0)
					{
					}
					else{
						  wwn=st.nextToken();

						  if(st.hasMoreTokens())
						  {
							// nextToken("") switches to no delimiters, so it returns the rest of
							// the line starting at the colon, which substring(1) drops; for
							// 50001FE1500A1B2C:ab:cd the password is ab:cd, so passwords may
							// contain colons.
							passwd=st.nextToken("").substring(1);
						  }
						  else{
							passwd="";
						  }
						  // A later line with the same WWN replaces the earlier one, and the key
						  // keeps the case found in the file.
						  fileData.put(wwn,wwn+":"+passwd);
					 }
		            try {

		                currentLine = passwordFileReader.readLine();

		            }catch (IOException e) {
		    			System.out.println("PasswordFileGenerator:"+e);
						return null;

		            }
		        }

		        return fileData;



		}


	// One reader for all prompts: a new reader per line would lose the lines the last one read ahead.
	static BufferedReader br = null;
	static java.io.InputStream brIn = null;

	public static String getLine() throws IOException
	{
		 // A new reader is built only on first use or after System.in has been replaced, so
		 // buffered input from earlier prompts is kept.
		 if (br == null || brIn != System.in)
		 {
			 brIn = System.in;
			 br = new BufferedReader( new InputStreamReader(System.in));
		 }
		 try
		 {
				 // At end of input readLine returns null and trim throws, which is turned into a
				 // null result; other lines come back trimmed.
				 return (br.readLine()).trim();
		 }
		 catch (NullPointerException ne)
	     {
			  return null;
		 }
	}



	/***********************************************************************
	 * Checks that the given name is a 16 digit hex string.
	 *
	 * @param name the string to check
	 * @return true/false
	 *************************************************************************/
	 public static boolean validateForHex(String name)
	 {

      // Only an exact length of 16 passes, with each character 0-9, a-f or A-F; 50001FE1500A1B2C
      // passes, while a 15-character string or one containing G fails.
      char [] str = name.toCharArray();
      if ( str != null && str.length != 16)
      	return false ;

	   for ( int i = 0 ; i<str.length ; i++)
       	  if ( ((str[i]  >= '0') && (str[i] <= '9')) || ((str[i]  >= 'a') && (str[i] <= 'f')) || ((str[i]  >= 'A') && (str[i] <= 'F'))  ) {

             continue ;
         }
         else {
           		return false ;
          }
	  return true ;
	 }

	public boolean doAddNewEntryToTheTable( Hashtable passwdTable)
	throws IOException
	{

			System.out.println("Please enter the array wwn:");
			// Uppercasing makes the table key match the uppercase lookup in getTheLunSecPasswd.
			String data=getLine().toUpperCase();

			if(data!=null){

						 if(!validateForHex(data) )
							{
								System.out.println("");
                                System.out.println("RESULT: Array wwn name should be 16 digit Hex string.");
                                      return false;
							}
						 else{
								// Existing entries are rejected here; changing a stored password
								// goes through doModifyEntryInTheTable.
								if(passwdTable.get(data)!=null)
								{
									System.out.println("");
									System.out.println("RESULT: Passwd entry for this array available already. Use Modify option to change the Passwd.");
									 return false;
								}
							}

							System.out.println("");
							System.out.println("Please enter LUNSecurity Password for array:"+data);
							String passwd=getLine();
							if(passwd!=null)
							{

								// A blank password is stored as the WWN followed by a bare colon,
								// which getTheLunSecPasswd returns as an empty string.
								if(!(passwd.trim().equals("")))

								{
                                       	passwdTable.put(data,data+":"+passwd);
								}

								else{
									 passwdTable.put(data,data+":"+"");
								}

								// The whole table, not just the new entry, is written back,
								// replacing the file contents.
								boolean result=writeFile(passwordFileIncludingPath,passwdTable,false);

								if(result==true)
									{
											System.out.println("");
											System.out.println("RESULT: passwd table updated successfully");
										 return true;
								      }
								else{
									    System.out.println("");
							 	        System.out.println("RESULT: passwd table updation failed");
									    return false;

									  }
						   }else{
							  		System.out.println("");
									System.out.println("RESULT: Invalid input.Please try again.");
									return false;
								}
              }else{
						  System.out.println("");
                          System.out.println("RESULT: Array wwn name should be 16 digit Hex string.");
                          return false;
				}
}


	public  boolean doDeleteEntryFromTheTable(Hashtable passwdTable)
	throws IOException
	{
				    System.out.println("Please enter the array wwn:");
				    String data=getLine().toUpperCase();

						if(data!=null)
						{

									if(passwdTable.containsKey(data))
									{

											// Removing from the table alone changes nothing on
											// disk; the rewrite below makes the deletion persist.
											passwdTable.remove(data);

											boolean result=writeFile(passwordFileIncludingPath,passwdTable,false);

										   	System.out.println("");
											System.out.println("RESULT: Passwd entry removed for the array:"+data);
											return true;
									}else{
							  					System.out.println("");
												System.out.println("RESULT: There is no passwd entry for the array:"+data);
											    return false;
							  			}
						}else{
								  System.out.println("");
								  System.out.println("RESULT: Invalid input.");
                                  return false;
							  }
	}


	public  boolean doModifyEntryInTheTable(Hashtable passwdTable)
	throws IOException
	{

				System.out.println("Please enter the array wwn :");
				String data=getLine().toUpperCase();

			 	if(data!=null){

										if(!(passwdTable.containsKey(data)))
										 {

											System.out.println("");
								  			System.out.println("RESULT: Passwd entry for this array not available to modify. ");
								  			return false;
										}
								  		else
								  		{
											System.out.println("");
											System.out.println("Please enter LUNSecurity Password for array:"+data);
											String passwd=getLine();
											if(passwd!=null){

												// An empty answer gives the same "WWN:" line that a
												// blank password gives in the add path.
												passwdTable.put(data,data+":"+passwd);
                                                boolean result=writeFile(passwordFileIncludingPath,passwdTable,false);
												if(result==true)
												{
													System.out.println("");
													System.out.println("RESULT: passwd table updated successfully.");
                                           			 return true;
                                       			}
                                       			else{
													 System.out.println("");
													 System.out.println("RESULT: Failed.");
 													 return false;
 													 }
										   }
								  		else{
										 	 System.out.println("");
										 	 System.out.println("RESULT: Invalid passwd input.Please try again.");
										  	return false;
									 		}
									}
								}else{
									  System.out.println("");
									  System.out.println("RESULT: Invalid input.Please try again.");
									  return false;
							 	    }

}



		public void listAllPasswdEntries(Hashtable passwdTable)
		{

				// An empty table prints a notice; otherwise each stored value is printed, so the
				// WWN and password appear as held in memory.
				if(passwdTable!=null&&passwdTable.size()==0){
						System.out.println("");
                        System.out.println("Password file is empty.");
						return ;
				}

				System.out.println("");
				System.out.println("   Array WWN     : Passwd ");
				System.out.println("-----------------  ------ ");

				Enumeration e=passwdTable.keys();
				while(e.hasMoreElements())
				{
					String key=(String)e.nextElement();
					String value=(String)passwdTable.get(key);

					System.out.println(value);
				 }
			System.out.println("");
		}



		public String getTheLunSecPasswd(String arrayWwn)
		{
				Hashtable passwdTable=new Hashtable();
				VAProvider.m_Trace.println( " Getting the LunMasking Passwd for the array:"+arrayWwn.toUpperCase());
				try{
					// Reads the cimom copy of the file, not the working-directory file that the
					// menu edits.
					passwdTable=readFile(readPasswordFileIncludingPath);
					if(passwdTable==null){
						VAProvider.m_Trace.println("passwdTable is null");
                        return null;
					  }
				}catch(IOException ie)
				{
					VAProvider.m_Trace.println("Could n't read Passwdfile..");
					return null;
				}


				// Lookup uses the uppercased WWN, so a key written in lower case in the file is
				// not found.
				if(passwdTable!=null&&(passwdTable.get(arrayWwn.toUpperCase()))==null){
														   return null;
				}
				else{
									String data=(String)passwdTable.get(arrayWwn.toUpperCase());

									StringTokenizer st = new StringTokenizer(data,":");

									// For ABC:pw there are two tokens and pw is returned,
									// including any later colons; ABC: gives one token and an
									// empty string.
									if(st.countTokens()>=2){
										String val=st.nextToken();
										val=st.nextToken("").substring(1);
										return val;
									}
									else if(st.countTokens()==1)
											{
												return "";
											}

									else{
				 							return null;
									}
				}

	}

	 /*******************************************************************************************
	 * This is a main method to run the passwordutil file manually in a standalone mode.
	 * ***********************************************************************************************/
		public  static void main(String[] args) throws IOException
		{
						String data=null;
                        String wwn=null;

                        System.out.println("");
                        System.out.println("");
                        System.out.println("-----------SMI-S VA LunMasking Password Utility ---------");
                        System.out.println("");

                       VA_LunMasking_PasswdUtility vpu=new  VA_LunMasking_PasswdUtility();

                       while(true)
                       {

                                System.out.println("****************Main Menu**************");
								System.out.println("1.Add");
								System.out.println("2.Delete");
								System.out.println("3.Modify");
								System.out.println("4.List");
								System.out.println("5.Exit");
								System.out.println("");
								System.out.println("Please enter your choice:");
                                data=getLine();

                        if(data.equals("5"))
                        {
                        	System.out.println("Exiting.");
                            return;
                        }
                        // The file is reread before each action so every choice works on what is
                        // currently stored, including the previous action's write.
                        Hashtable passwdTable=new Hashtable();
                        passwdTable=readFile(passwordFileIncludingPath);

                        // An unreadable password file ends the loop and the program.
                        if(passwdTable==null) break;

                        if(data.equals("1"))
                        {
                        	boolean result=vpu.doAddNewEntryToTheTable(passwdTable);

		                }
                        else if(data.equals("2"))
                     		{

								 boolean result=vpu.doDeleteEntryFromTheTable(passwdTable);


		         		}


	            		else if(data.equals("3"))
                     		{

								 boolean result=vpu.doModifyEntryInTheTable(passwdTable);

		         		}


                     	else if(data.equals("4"))
                    		{

                            	vpu.listAllPasswdEntries(passwdTable);

                            }

	                else {
				      		System.out.println("");
				      		System.out.println("RESULT: Wrong input. Please try again.");
							continue;
					}

        }

         System.out.println("Exiting.");
		}

}
