/* Stand-in for the SNIA CIMOM's MOF compiler (org.snia.wbemcmd.mof): written for this project's callers only. */
package org.snia.wbemcmd.mof;

/**
 * What the MOF compiler tells its caller while it compiles.
 */
public interface MOFStatus
{
	/** A MOF file (the one given, or one it includes) was opened. */
	public void fileOpened(String filename);

	/** How far through the file given the compiler is, 0 to 100. */
	public void filePercent(int perc);

	/** A progress message. */
	public void setMessage(String msg);

	/**
	 * An error, as "file, line n: text". A nonzero result lets the compiler go on with the next
	 * statement; 0 stops it.
	 */
	public int errorHandler(String error);
}
