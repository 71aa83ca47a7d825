/*
 * Describes one association class with its two end classes and roles, and answers, for a given
 * association and a class on one end, which class sits at the other end. The static entry points
 * take a Vector of these pairs and store the CIMOM handle in a static field. Those that take a
 * nameSpace argument also store the namespace. They then ask each pair in turn and collect the
 * non-null answers in list order. Because the handle and namespace are static, every pair in a
 * call, and toString, sees the values set by the most recent call. The CheckResultClass variants
 * then drop answers that are neither the requested result class nor one of its subclasses.
 */
package com.hp.cimutils;

import com.hp.utils.Trace;

import java.util.Vector;

import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.client.CIMOMHandle;

public class AssociatedPair 
{
	/**
	 * The two ends of the association: the given class is matched against one end, and the class
	 * at the other end is returned.
	 */
	String m_FirstCIMClassName;
	String m_FirstRole;
	String m_SecondCIMClassName;
	String m_SecondRole;
	String m_AssociationName;
	
	/**
	 * Per-pair namespaces, set only by the seven-argument constructor and read only by the
	 * WithNamespace lookups, which try the first namespace and then the second.
	 */
	String m_FirstNamespace;
	String m_SecondNamespace;

	private static Trace m_Trace = new Trace();
	
	/**
	 * Shared by all instances. It is written by the six-argument constructor and by each static
	 * entry point that takes a nameSpace, and is used for every lookup in the string-based match
	 * and by toString.
	 */
	private static String m_NameSpace;
	
	/**
	 * Shared CIMOM handle, overwritten by every static entry point before any pair is asked; the
	 * instance lookups read only this field.
	 */
	static CIMOMHandle cimomHandle = null;

	
	public String toString()
	{
		return "\n" + m_FirstCIMClassName +"\n" + m_FirstRole +"\n" + m_SecondCIMClassName +"\n" + 
			m_SecondRole +"\n" + m_NameSpace + ":" + m_AssociationName;
	}

	/**
	 * Writes namespace into the static m_NameSpace, so building a pair changes the namespace seen
	 * by all existing pairs; the per-pair namespaces stay null.
	 */
	public AssociatedPair(String assocClassName,
							String namespace,
							String class1,
						  	String role1, 
						  	String class2, String role2)
	{
		m_FirstCIMClassName = class1;
		m_SecondCIMClassName = class2;
		m_FirstRole = role1;
		m_SecondRole = role2;
		m_AssociationName = assocClassName;
		m_NameSpace = namespace;
	}

	/**
	 * Sets both per-pair namespaces and leaves the static namespace untouched, for use with the
	 * WithNamespace lookups.
	 */
	public AssociatedPair(String assocClassName,
							String class1,
								String role1, String namespace1,
						  	String class2, String role2, String namespace2)
	{
		m_FirstCIMClassName = class1;
		m_SecondCIMClassName = class2;
		m_FirstNamespace = namespace1;
		m_FirstRole = role1;
		m_SecondRole = role2;
		m_SecondNamespace = namespace2;
		m_AssociationName = assocClassName;
	}


	/**
	 * Returns the class at the opposite end, or null. This needs associationClassName to be this
	 * pair's association or one of its superclasses, and givenClass to be one end's class or one
	 * of its superclasses. Each non-null role must equal that end's role, ignoring case. The first
	 * end is tried before the second, and every lookup uses the static handle and namespace. Any
	 * exception is traced and turns into null.
	 */
	private String getOtherCIMClass(
		String associationClassName,
		String givenClass, 
		String givenRole, String resultRole)
	{
		try
		{

			if (associationClassName == null || givenClass == null)
			{
				return null;
			}		

			// Check with superclass of the association

			if (CIMUtils.isAncestorClass(associationClassName,m_AssociationName, cimomHandle, m_NameSpace))
			{
					// forward
					if (CIMUtils.isAncestorClass(givenClass, m_FirstCIMClassName, cimomHandle, m_NameSpace))
					{
						// A null role places no constraint. For a pair (A, R1, B, R2) and given
						// class A, roles (R1, null) match and B is returned. Roles (R2, null) fail
						// here and fall through to the second-end check.
						boolean matched = true;
						
						if (givenRole != null)
						{
							if (!m_FirstRole.equalsIgnoreCase(givenRole))
							{
								matched = false;
							}
						}
						if (resultRole != null)
						{
							if (!m_SecondRole.equalsIgnoreCase(resultRole))
							{
								matched = false;
							}
						}
						if (matched)
						{
							return m_SecondCIMClassName;
						}
					} 
					// reverse
					if (CIMUtils.isAncestorClass(givenClass, m_SecondCIMClassName, cimomHandle, m_NameSpace))
					{
						boolean matched = true;
						
						if (givenRole != null)
						{
							if (!m_SecondRole.equalsIgnoreCase(givenRole))
							{
								matched = false;
							}
						}
						if (resultRole != null)
						{
							if (!m_FirstRole.equalsIgnoreCase(resultRole))
							{
								matched = false;
							}
						}
						if (matched)
						{
							return m_FirstCIMClassName;
						}
						else
						{
							return null;
						}
					}
					else
					{
						// Reached whenever the given class does not fit the second end, whether or
						// not the first end was tried.
						m_Trace.println("Given First and Second class names not valid with the association");
					}
			}
			else
			{
				m_Trace.println("Given association name not valid with the association");
			}
						
			return null;	
		}
		catch (Exception ex)
		{
			m_Trace.println(ex, "Exception while getting the other related classes for a class");
			return null;
		}
	}

	/**
	 * Variant for the WithNamespace lookups. Only the object names of the two paths are used, and
	 * each ancestor check runs in givenNamespace and then in otherNamespace, passing if either
	 * succeeds. The first-end and second-end checks each have their own try, so an exception in
	 * the first does not stop the second.
	 */
	private String getOtherCIMClass(CIMObjectPath associationClassName, CIMObjectPath givenClass, 
		String givenRole, String givenNamespace, String resultRole, String otherNamespace)
	{
		if (associationClassName == null || givenClass == null)
		{
			return null;
		}		

		if (!CIMUtils.isAncestorClass(associationClassName.getObjectName(),m_AssociationName, cimomHandle, givenNamespace)
			&& !CIMUtils.isAncestorClass(associationClassName.getObjectName(),m_AssociationName, cimomHandle, otherNamespace))
		{
			return null;
		}

		// Check with superclass of the provided class

		// forward
		try
		{
			if (CIMUtils.isAncestorClass(givenClass.getObjectName(), m_FirstCIMClassName, cimomHandle, givenNamespace)
				|| CIMUtils.isAncestorClass(givenClass.getObjectName(), m_FirstCIMClassName, cimomHandle, otherNamespace)
				)
			{
				boolean matched = true;
				
				if (givenRole != null)
				{
					if (!m_FirstRole.equalsIgnoreCase(givenRole))
					{
						matched = false;
					}
				}
				if (resultRole != null)
				{
					if (!m_SecondRole.equalsIgnoreCase(resultRole))
					{
						matched = false;
					}
				}
				if (matched)
				{
					return m_SecondCIMClassName;
				}
			} 
		}
		catch (Exception e)
		{
			m_Trace.println(e, "The given class " + m_FirstCIMClassName 
						+ " is not in the namespace " + givenClass.getNameSpace());
		}

		// reverse
		try	
		{
			if (CIMUtils.isAncestorClass(givenClass.getObjectName(), m_SecondCIMClassName, 
					cimomHandle, givenNamespace)
				|| CIMUtils.isAncestorClass(givenClass.getObjectName(), m_SecondCIMClassName, 
					cimomHandle, otherNamespace)
					)
			{
				boolean matched = true;
				
				if (givenRole != null)
				{
					if (!m_SecondRole.equalsIgnoreCase(givenRole))
					{
						matched = false;
					}
				}
				if (resultRole != null)
				{
					if (!m_FirstRole.equalsIgnoreCase(resultRole))
					{
						matched = false;
					}
				}
				if (matched)
				{
					return m_FirstCIMClassName;
				}
				else
				{
					return null;
				}
			}	
		}
		catch (Exception e)
		{
			m_Trace.println(e, "The given class " + m_SecondCIMClassName
			+ " is not in the namespace " + givenClass.getNameSpace());
		}		
		return null;	
	}

	/**
	 * Reduces both paths to their object names, dropping the namespaces they carry, and delegates
	 * to the string overload. The namespace argument is stored even when the method then returns
	 * null for a null handle.
	 */
	public static Vector getOtherCIMClassesFromList(CIMOMHandle inputCimomHandle,String nameSpace,
		Vector listOfAssociations, CIMObjectPath assocCop, 
		CIMObjectPath firstCop, String firstRole, String secondRole)
	{
		m_NameSpace = nameSpace;
		if (inputCimomHandle == null)
		{
			return null;
		}
		cimomHandle = inputCimomHandle;
		if (assocCop == null || firstCop == null)
		{
			return null;
		}
		return getOtherCIMClassesFromList(inputCimomHandle, m_NameSpace,listOfAssociations,
		assocCop.getObjectName(), firstCop.getObjectName(), firstRole, secondRole);
	}


	/**
	 * Asks each pair in list order and collects every non-null answer; duplicates are kept when
	 * several pairs give the same class. A list element that is null or not an AssociatedPair ends
	 * the whole call with null, discarding results gathered so far.
	 */
	public static Vector getOtherCIMClassesFromList(CIMOMHandle inputCimomHandle,String nameSpace, 
			Vector listOfAssociations, 
		 	String assocName, String firstClass, 
			String firstRole, String secondRole)
	{
		m_NameSpace = nameSpace;
		if (inputCimomHandle == null)
		{
			return null;
		}
		cimomHandle = inputCimomHandle;
		AssociatedPair tempPair = null;
		Vector retVector = new Vector(5,5);
		for (int i = 0 ; i < listOfAssociations.size() ; i++)
		{
			try
			{
				tempPair =(AssociatedPair)listOfAssociations.elementAt(i) ;
				String retClass =
					tempPair.getOtherCIMClass(assocName, firstClass, 
						firstRole, secondRole);
				if (retClass != null)
				{
					retVector.add(retClass);
				}
			}
			catch (ClassCastException ce)
			{
				m_Trace.println(ce, "ClassCastException while getting OtherCIMClassesFromList");
				return null;
			}
			catch (NullPointerException ne)
			{
				m_Trace.println(ne, "NullPointerException while getting OtherCIMClassesFromList");
				return null;
			}
		}
		return retVector;
	}

	/**
	 * Unlike the overloads above, passes the full paths and each pair's own two namespaces, and
	 * neither reads nor writes the static namespace.
	 */
	public static Vector getOtherCIMClassesFromListWithNamespace(CIMOMHandle inputCimomHandle,
				Vector listOfAssociations, 
		 		CIMObjectPath assocName, 
				CIMObjectPath firstClass, 
				String firstRole, String secondRole)
	{
		if (inputCimomHandle == null)
		{
			return null;
		}
		cimomHandle = inputCimomHandle;

		if (assocName == null || firstClass == null)
		{
			return null;
		}

		AssociatedPair tempPair = null;
		Vector retVector = new Vector(5,5);
		for (int i = 0 ; i < listOfAssociations.size() ; i++)
		{
			try
			{
				tempPair =(AssociatedPair)listOfAssociations.elementAt(i) ;
				String retClass =
					tempPair.getOtherCIMClass(assocName, firstClass, 
						firstRole, tempPair.m_FirstNamespace,
						secondRole, tempPair.m_SecondNamespace);
				if (retClass != null)
				{
					retVector.add(retClass);
				}
			}
			catch (ClassCastException ce)
			{
				m_Trace.println(ce, "ClassCastException while getting OtherCIMClassesFromList");
				return null;
			}
			catch (NullPointerException ne)
			{
				m_Trace.println(ne, "NullPointerException while getting OtherCIMClassesFromList");
				return null;
			}
		}
		return retVector;
	}

	// pass resultClass == null if there is no class to check
	public static Vector getOtherCIMClassesFromListCheckResultClass(CIMOMHandle inputCimomHandle,String nameSpace, 
		Vector listOfAssociations, 
		CIMObjectPath assocCop, 
		CIMObjectPath firstCop, String firstRole, String secondRole, String resultClass)
	{
		// Same null guards as the plain path overload, then reduces the paths to names for the
		// string overload below.
		m_NameSpace = nameSpace;
		if (inputCimomHandle == null)
		{
			return null;
		}
		cimomHandle = inputCimomHandle;
		
		if (assocCop == null || firstCop == null)
		{
			return null;
		}

		return getOtherCIMClassesFromListCheckResultClass( cimomHandle, 
			m_NameSpace, listOfAssociations,
			assocCop.getObjectName(), firstCop.getObjectName(), firstRole, secondRole, resultClass);
	}


	// pass resultClass == null if there is no class to check
	public static Vector getOtherCIMClassesFromListCheckResultClass(CIMOMHandle inputCimomHandle,
		String nameSpace, 
		Vector listOfAssociations, String assocName, 
		String firstClass, 
		String firstRole, String secondRole, String resultClass)
	{
		// Filters the plain results. An entry is kept if it equals resultClass ignoring case, or
		// if resultClass lies on its superclass chain in the static namespace. With a null
		// resultClass or a null result, nothing is filtered.
		m_NameSpace = nameSpace;
		Vector retVector = getOtherCIMClassesFromList(inputCimomHandle, m_NameSpace, listOfAssociations,
			assocName, firstClass, firstRole, secondRole);
		if (retVector != null && resultClass != null)
		{
			for (int i = 0; i < retVector.size(); i++)
			{
				if (!retVector.elementAt(i).toString().equalsIgnoreCase(resultClass)
					&& !CIMUtils.isAncestorClass(resultClass, retVector.elementAt(i).toString(), cimomHandle, m_NameSpace))	
				{
					// Stepping i back after a removal keeps the next entry from being skipped:
					// removing index 1 of [A, B, C] moves C to index 1, and i returns to 1 after
					// the loop's increment.
					retVector.remove(i).toString();
					i -= 1;
				}
			}		
		}

		return retVector;
	}

	// pass resultClass == null if there is no class to check
	public static Vector getOtherCIMClassesFromListWithNamespaceCheckResultClass(CIMOMHandle inputCimomHandle,
		Vector listOfAssociations, 
		CIMObjectPath assocName, 
		CIMObjectPath firstClass, 
		String firstRole, String secondRole, String resultClass)
	{
		// The handle is not checked for null. With a null handle only exact name matches can pass,
		// since every superclass lookup fails inside isAncestorClass and returns false.
		cimomHandle = inputCimomHandle;

		if (assocName == null || firstClass == null)
		{
			return null;
		}

		AssociatedPair tempPair = null;
		Vector retVector = new Vector(5,5);
		// Holds, at the same index, the pair that produced each entry of retVector, so the filter
		// below can use that pair's namespaces.
		Vector retPairs = new Vector(5,5);
		for (int i = 0 ; i < listOfAssociations.size() ; i++)
		{
			try
			{
				tempPair =(AssociatedPair)listOfAssociations.elementAt(i) ;
				String retClass =
					tempPair.getOtherCIMClass(assocName, firstClass, 
					firstRole, tempPair.m_FirstNamespace,
					secondRole, tempPair.m_SecondNamespace);
				if (retClass != null)
				{
					retVector.add(retClass);
					retPairs.add(tempPair);
				}
			}
			catch (ClassCastException ce)
			{
				m_Trace.println(ce, "ClassCastException while getting OtherCIMClassesFromListWithNamespaceCheckResultClass");
				// Unlike the other list methods, a bad element ends the loop but returns the
				// answers gathered so far instead of null.
				return retVector;
			}
			catch (NullPointerException ne)
			{
				m_Trace.println(ne, "NullPointerException while getting OtherCIMClassesFromListWithNamespaceCheckResultClass");
				return retVector;
			}
		}

		if (resultClass != null)
		{
			for (int i = 0; i < retVector.size(); i++)
			{
				tempPair =(AssociatedPair)retPairs.elementAt(i) ;
				if (!retVector.elementAt(i).toString().equalsIgnoreCase(resultClass))	
				{
					try
					{
						// An entry survives when resultClass is on its superclass chain in either
						// of the producing pair's namespaces.
						if (!CIMUtils.isAncestorClass(resultClass, retVector.elementAt(i).toString(), cimomHandle, tempPair.m_FirstNamespace)
							&& !CIMUtils.isAncestorClass(resultClass, retVector.elementAt(i).toString(), cimomHandle, tempPair.m_SecondNamespace))	
						{
							retVector.remove(i).toString();
							// keep the pair list aligned with the class list
							retPairs.remove(i);
							i -= 1;
						}
					}
					catch(Exception e)
					{
						// If the check throws, the entry is kept.
						m_Trace.println(e, "Exception while looking for the ancestor class for " + assocName);
					}
				}
			}		
		}

		return retVector;
	}


}
