package com.hp.cimutils;

import org.snia.wbemcmd.mof.MOFStatus;

/**
 * Reports MOF parse progress by echoing file names, messages and errors to standard error,
 * ignoring percentages; errorHandler always returns 1.
 */
class ParseStatus implements MOFStatus
{
	public void fileOpened(String filename)
	{
		System.err.println("::: " + filename);
	}

	public void filePercent(int perc)
	{
	}

	public void setMessage(String msg)
	{
		System.err.println("::: " + msg);
	}

	public int errorHandler(String error)
	{
		System.err.println("::: " + error);
		return 1;
	}
}
