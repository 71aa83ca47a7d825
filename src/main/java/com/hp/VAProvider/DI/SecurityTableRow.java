/*
 * Holds one row's values in public, package-visible fields, with no checks or behavior.
 */
package com.hp.VAProvider.DI;

class SecurityTableRow
{
	SecurityTableRow(  )
	{
	}

	public int m_nSTLunID;

	public String m_sSTNodeWWN;

	public int m_nSTPricipalType;

	public int m_nSTRight;

	public boolean m_bSTAccessed;
}
