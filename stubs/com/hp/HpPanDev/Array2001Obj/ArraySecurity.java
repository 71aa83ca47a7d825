/* Stand-in for the array device library (com.hp.HpPanDev.Array2001Obj): a simulated disk array built from a data file, written for this project's callers only. */
package com.hp.HpPanDev.Array2001Obj;

/**
 * One entry of the array's LUN security table: which principal has which rights on a LUN.
 * Principal type 1 is the default principal ("*", every host; no node WWN), 2 a host node WWN.
 * Rights are bits: 0 NONE, 3 WRITE, 8 CONFIG.
 */
public class ArraySecurity
{
	static final int PRINCIPAL_DEFAULT = 1;
	static final int PRINCIPAL_WWN = 2;

	int m_lunID;
	int m_principalType;
	String m_nodeWWN;
	int m_rights;

	ArraySecurity copy()
	{
		ArraySecurity s = new ArraySecurity();
		s.m_lunID = m_lunID;
		s.m_principalType = m_principalType;
		s.m_nodeWWN = m_nodeWWN;
		s.m_rights = m_rights;
		return s;
	}

	/** True when the entry is for the same LUN and principal. */
	boolean samePrincipal(ArraySecurity other)
	{
		if (other.m_lunID != m_lunID || other.m_principalType != m_principalType)
			return false;
		if (m_principalType == PRINCIPAL_DEFAULT)
			return true;
		return m_nodeWWN != null && m_nodeWWN.equalsIgnoreCase(other.m_nodeWWN);
	}

	public int getLunID()
	{
		return m_lunID;
	}

	public int getPrincipalType()
	{
		return m_principalType;
	}

	/** The host's node WWN; null for the default principal. */
	public String getNodeWWN()
	{
		return m_nodeWWN;
	}

	public boolean getRight(int bit)
	{
		return bit >= 0 && bit < 32 && (m_rights & (1 << bit)) != 0;
	}
}
