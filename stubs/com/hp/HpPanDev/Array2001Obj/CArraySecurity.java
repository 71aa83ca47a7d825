/* Stand-in for the array device library (com.hp.HpPanDev.Array2001Obj): a simulated disk array built from a data file, written for this project's callers only. */
package com.hp.HpPanDev.Array2001Obj;

/**
 * A security table entry built by the caller, to be added with Array.setArraySecurity.
 */
public class CArraySecurity extends ArraySecurity
{
	/** Bit number that stands for every right bit in clrRight. */
	static final int ALL_RIGHTS = 255;

	public CArraySecurity()
	{
		m_principalType = PRINCIPAL_DEFAULT;
	}

	public void setLunID(int lunID)
	{
		m_lunID = lunID;
	}

	public void setPrincipalType(int principalType)
	{
		m_principalType = principalType;
	}

	public void setNodeWWN(String nodeWWN)
	{
		m_nodeWWN = nodeWWN;
	}

	public void setRight(int bit)
	{
		if (bit < 0 || bit > 31)
			throw new IllegalArgumentException("No right bit " + bit);
		m_rights |= (1 << bit);
	}

	/** Clears one right bit, or all of them for ALL_RIGHTS (255). */
	public void clrRight(int bit)
	{
		if (bit == ALL_RIGHTS)
			m_rights = 0;
		else if (bit >= 0 && bit < 32)
			m_rights &= ~(1 << bit);
		else
			throw new IllegalArgumentException("No right bit " + bit);
	}
}
