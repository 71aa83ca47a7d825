/*
 * Command-line tool that starts a local CIM server, makes sure every level of a target namespace
 * exists, and then compiles a MOF file into that namespace. main chooses the namespace, defaulting
 * to root, and calls parseMOF. parseMOF builds the client and calls createAllNamespaces before
 * parsing, so the target namespace exists when the MOF is loaded. It then splits the path into
 * directory and file name and hands both to MOFParse, along with a ParseStatus that prints
 * progress.
 */
package com.hp.cimutils;

import com.hp.CommonAbstractClass;

import java.util.StringTokenizer;

import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMNameSpace;
import org.snia.wbem.client.CIMClient;
import org.snia.wbemcmd.cimom.CIMServer;
import org.snia.wbemcmd.mof.MOFParse;
import org.snia.wbemcmd.mof.MOFStatus;

class LoadMofs extends CommonAbstractClass 
{
	static void parseMOF(String NameSpace, String MofFilePath) throws Exception
	{
		String tempNamespace = "root";
		CIMServer.createLocalServer(new CIMNameSpace("localhost", tempNamespace));
		CIMClient cimClient = new CIMClient(new CIMNameSpace("localhost", NameSpace), "semi", "semi", 3);
		createAllNamespaces(NameSpace, cimClient);
		
		// The path is split at the last platform separator. If there is no separator, lastIndexOf
		// returns -1, so the directory becomes empty and the whole path is taken as the file name.
		String MofDir = MofFilePath.substring(0, MofFilePath.lastIndexOf(System.getProperty("file.separator"))+1);
		String MofFile = MofFilePath.substring(MofFilePath.lastIndexOf(System.getProperty("file.separator"))+1);

		println("Directory where the mof files are present: "+MofDir);
		println("Name of the Mof file :"+MofFile);
		
		CIMNameSpace nameSpace = new CIMNameSpace("localhost", NameSpace);
		MOFParse mp = new MOFParse();

		MOFStatus ms = new ParseStatus();
		mp.mofParse(cimClient, nameSpace, MofDir, MofFile, ms, false);
	}

	/**
	 * Each prefix of the namespace is created in turn: for a/b/c it creates a, then a/b, then
	 * a/b/c. Empty or blank segments are skipped.
	 */
	static void createAllNamespaces(String namespace, CIMClient cimClient) throws CIMException
	{
		String namespaceSeparator = "/";
		StringTokenizer tokens = new StringTokenizer(namespace, "/");
		String tempString = "";
		String tempNamespaceString = "";
		while(tokens.hasMoreTokens())
		{
			tempString = tokens.nextToken();
			if(tempString.trim().length() > 0)
			{
				tempNamespaceString = tempNamespaceString + tempString;
				CIMNameSpace tempNamespace = new CIMNameSpace("localhost", tempNamespaceString);
				try
				{
					cimClient.createNameSpace(tempNamespace);
				}
				catch(CIMException cimException)
				{
					// the namespace may already exist
				}
				tempNamespaceString = tempNamespaceString + "/";
			}
		}	
		// The printed name still carries the slash appended after the last segment.
		println("The namespace " + tempNamespaceString + " created");	
	}
	
	public static void main(String[] args) throws Exception
	{
		// With no arguments, only the usage text is printed and nothing is loaded.
		if(args.length <= 0)	
		{
			println("FORMAT : LoadMofs  <Complete Path of Mof directory>\\HPVASchema.mof <NameSpace>");
			println("Eg. LoadMofs d:\\sanmgr\\hpSemi2VA\\mof\\HPVASchema.mof root");
		}
		else
		{
			String namespace = null;
			if(args.length == 1)
			{
				println("<NameSpace> is not provided. Default NameSpace (root) is used");
				namespace = new String("root");				
			}
			else
			{
				namespace = args[1];
			}
			parseMOF(namespace, args[0]);
		}
	}
}
