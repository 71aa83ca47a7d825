/* Stand-in for the SNIA CIMOM's server (org.snia.wbemcmd.cimom): written for this project's callers only. */
package org.snia.wbemcmd.cimom;

import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMNameSpace;

/**
 * The local CIM server, whose classes are in the repository of the working directory.
 */
public class CIMServer
{
	/** The interop namespace (equal to com.hp.ServerProfile.Constants.INTEROP_NAMESPACE). */
	public static String m_INTEROP_NAMESPACE;
	/** The version of the CIM-XML protocol (DMTF DSP0200) the server speaks. */
	public static String m_XMLVERSION;

	static
	{
		m_INTEROP_NAMESPACE = "root/interop";
		m_XMLVERSION = "1.2";
	}

	private CIMServer()
	{
	}

	/**
	 * Opens the repository of the working directory and creates the namespace in it when missing.
	 */
	public static CIMServer createLocalServer(CIMNameSpace ns) throws CIMException
	{
		CIMRepository repository = CIMRepository.getRepository();
		synchronized (repository)
		{
			if (!repository.namespaceExists(ns.getNameSpace()))
			{
				repository.createNameSpace(ns.getNameSpace());
				repository.save();
			}
		}
		return new CIMServer();
	}

	/** Starts the server's console (see Console) on the repository of the working directory. */
	public static void main(String[] args) throws java.io.IOException
	{
		Console.main(args);
	}
}
