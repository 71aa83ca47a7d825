/* Stand-in for the SNIA CIMOM's CIM object model (org.snia.wbem.cim): written for this project's callers only. */
package org.snia.wbem.cim;

/**
 * A method parameter as the schema declares it: name, type and qualifiers (IN, OUT ...).
 */
public class CIMParameter extends CIMElement
{
	private static final long serialVersionUID = 1L;

	private CIMDataType m_Type;

	public CIMParameter(String name, CIMDataType type)
	{
		super(name);
		m_Type = type;
	}

	public CIMDataType getType()
	{
		return m_Type;
	}

	/** An input parameter: IN is true unless the parameter says IN(false). */
	public boolean isIn()
	{
		return getQualifier("IN") == null || hasTrueQualifier("IN");
	}
}
