/*
 * Static helpers for working with CIM objects through a CIMOM handle. They read key values from
 * object paths, test inheritance by walking superclass chains or enumerating subclasses, and build
 * unsigned 64-bit CIM values from sizes scaled by megabyte or block constants. They also choose
 * which property names of a class to report. The size helpers log any failure through the
 * inherited println and return a zero value instead of throwing.
 */
package com.hp.cimutils;

import com.hp.CommonAbstractClass;
import com.hp.utils.Constants;

import java.math.BigDecimal;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import org.snia.wbem.cim.CIMClass;
import org.snia.wbem.cim.CIMElement;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMProperty;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.cim.UnsignedInt64;
import org.snia.wbem.client.CIMOMHandle;

public class CIMUtils extends CommonAbstractClass
{
  public CIMUtils()
  {
  }

  /**
   * Searches for the key property of the CIMObjectPath and returns its value.
   * Returns null if not found.
   */
  public static Object getValueFromCIMObjectPath(
	  CIMObjectPath cop, String propertyName)
  {
	if (cop  == null || propertyName == null)
	{
		return null;
	}

	Vector keys = cop.getKeys();

	for (int i = 0; i < keys.size() ; i++)
	{
		CIMProperty property = (CIMProperty)keys.elementAt(i);
		// Key names are compared ignoring case and the first match wins; its raw value is
		// returned, not the CIMValue wrapper.
		if (propertyName.equalsIgnoreCase(property.getName()))
		{	
			return property.getValue().getValue();
		}
	}
	
	return null;
  }
  
  
  
  /**
   * True when parent equals child ignoring case, or when parent names a class on child's
   * superclass chain fetched from the CIMOM in namespace. Example: for child C whose superclass is
   * B, whose superclass is A, asking about A fetches C (superclass B, no match), then fetches B
   * (superclass A, match), and returns true after two getClass calls.
   */
  public static boolean isAncestorClass(String parent, String child, CIMOMHandle cimomHandle, String namespace)
	{
	      try
	      {
			if (parent == null || child == null)
			{
				return false;
			}

		      if (parent.equalsIgnoreCase(child)) {return true;}
	

			  CIMObjectPath tempCOP = new CIMObjectPath(child, namespace);
			  CIMClass tempClass = 
			cimomHandle.getClass(tempCOP, false);
			
				// walk up the superclass chain
				while (tempClass.getSuperClass() != null)
				{
					// The walk ends at a class whose getSuperClass is null, which gives false.
					child = tempClass.getSuperClass();
					if (parent.equalsIgnoreCase(child))
					{
						return true;
					}
					tempCOP = new CIMObjectPath(child, namespace);
					tempClass = cimomHandle.getClass(tempCOP, false);
				}
		     }
		     catch (Exception e)
		     {
		      // A class that cannot be fetched, a null handle or any other failure prints the
		      // stack trace and yields false.
		      e.printStackTrace();
		     }
	
		return false;
	}
	
	/**
	 * Multiplies size by Constants.MEGA_BYTE and drops the fraction with toBigInteger, which
	 * truncates toward zero. The double is taken at its exact binary value. A NaN or infinite size
	 * makes the BigDecimal constructor throw, and the catch then returns zero.
	 */
	public static CIMValue getCIMValueForMB(double size)
	{
		try
		{				
			return new CIMValue(new UnsignedInt64(
			(new BigDecimal(size).multiply(Constants.MEGA_BYTE)).toBigInteger()));
		}
		catch (Exception ex)
		{
			println("getCIMValueForMB --> FAILED. Couldnt convert " + size);
			return new CIMValue(
				new UnsignedInt64((new BigDecimal(0).multiply(Constants.MEGA_BYTE)).toBigInteger()));
		}		
	}

	public static CIMValue getCIMValueForMBAndDivide(double size, double divisor)
	{
		// A zero divisor is only logged here; the divide below then throws ArithmeticException and
		// the catch returns zero.
		if (divisor == 0)
		{
			println("getCIMValueForMBAndDivide --> FAILED. divisor==0");
		}

		try
		{
			BigDecimal befDivision = (new BigDecimal(size).multiply(Constants.MEGA_BYTE));
			BigDecimal bigDecimalDivisor = new BigDecimal(divisor);
			// Rounding mode 0 is BigDecimal.ROUND_UP, so the quotient keeps the dividend's scale
			// and is rounded away from zero at that scale. toBigInteger then drops any remaining
			// fraction: a dividend of 10 at scale 0 divided by 4 gives 3.
			BigDecimal afterDivision = befDivision.divide(bigDecimalDivisor,0);
			return new CIMValue(new UnsignedInt64(afterDivision.toBigInteger()));
		}
		catch (Exception ex)
		{
			println("getCIMValueForMB --> FAILED. Couldnt convert " + size);
			return new CIMValue(
				new UnsignedInt64((new BigDecimal(0).multiply(Constants.MEGA_BYTE)).toBigInteger()));
		}		
	}

	/**
	 * True only when the string splits into exactly count tokens and none is blank after trimming.
	 * StringTokenizer treats each character of seperator as a delimiter and skips runs of them, so
	 * empty fields vanish instead of being counted: "a,,b" with "," yields 2 tokens, not 3.
	 */
	public static boolean IsNullsAndCountRight(String toBeSplit, int count, String seperator)
	{
		StringTokenizer st = new StringTokenizer(toBeSplit , seperator);
		if (st.countTokens() != count)
		{
			println("IsNullsAndCountRight --> st.countTokens() != count");
			return false;
		}
		while (st.countTokens() > 0)
		{
			String s = st.nextToken();
			// nextToken does not return null, so the blank check is the one that can reject a
			// token, as with a token made only of spaces.
			if (s == null)
			{
				println("IsNullsAndCountRight --> (toBeSplit =" + toBeSplit + ") wrong == null");
				return false;
			} 
			s = s.trim();
			if (s.equals(""))
			{
				println("IsNullsAndCountRight --> (toBeSplit =" + toBeSplit + ") wrong ==\"\"");
				return false;
			}
		}
		return true;
    	}


	public static CIMValue getAsCIMVector(Number value)
	{
		// Wraps the single number in a one-element Vector before building the CIMValue.
		Vector vector= new Vector(1,1);
		vector.add(value);
		return new CIMValue(vector);
	}
	public static CIMValue getAsCIMValue(String value)
	{
		return new CIMValue(value, CommonCIMConstants.CIM_DATA_TYPE_STRING);
	}
	/**
	 * Unwraps a property's value, giving null when the property holds no CIMValue.
	 */
	public static Object getValue(CIMProperty property)
	{
		CIMValue cv = property.getValue();
		if (cv == null)
		{
			return null;
		} else
		{
			return cv.getValue();
		}
	}
	/**
	 * Returns the property's value only if it is an object path whose class name equals classType
	 * exactly, case included. Otherwise it throws IllegalArgumentException naming the property.
	 */
	public static CIMObjectPath getObjectPath(CIMProperty cp, String classType)
	throws IllegalArgumentException
	{
		Object temp = null;
		CIMObjectPath objPath = null;
		temp = getValue(cp);
		if (temp instanceof CIMObjectPath)
		{
			objPath = (CIMObjectPath)temp;
			if (objPath.getObjectName().equals(classType))
			{
				return (CIMObjectPath)temp;
			} 
			else
			{
				throw new IllegalArgumentException("Wrong Parameter passed for " + cp.getName() + ", CIMObjectPath of " + classType + " expected");
			}
		} 
		else
		{
			throw new IllegalArgumentException("Wrong Parameter passed for " + cp.getName() + ", CIMObjectPath reference expected");
		}
	}
	public static void addCIMProperty(Vector vector, String cimProperty, Object value)
	{
		vector.addElement(new CIMProperty(cimProperty, new CIMValue(value)));
	}

	/**
	 * Same scaling as getCIMValueForMB with a caller-supplied block size: a size of 2.5 with a
	 * block size of 512 gives 1280.
	 */
	public static CIMValue getCIMValueForBlocks(double size, BigDecimal BLK_SIZE)
	{
		try
		{				
			return new CIMValue(new UnsignedInt64(
			(new BigDecimal(size).multiply(BLK_SIZE)).toBigInteger()));
		}
		catch (Exception ex)
		{
			println("getCIMValueForMB --> FAILED. Couldnt convert " + size);
			return new CIMValue(
				new UnsignedInt64((new BigDecimal(0).multiply(BLK_SIZE)).toBigInteger()));
		}		
	}

	/**
	 * Uses Constants.BLK_SIZE as the multiplier; fractions are truncated and failures give zero.
	 */
	public static CIMValue getCIMValueForBlocks(double size)
	{
		try
		{				
			return new CIMValue(new UnsignedInt64(
			(new BigDecimal(size).multiply(Constants.BLK_SIZE)).toBigInteger()));
		}
		catch (Exception ex)
		{
			println("getCIMValueForMB --> FAILED. Couldnt convert " + size);
			return new CIMValue(
				new UnsignedInt64((new BigDecimal(0).multiply(Constants.BLK_SIZE)).toBigInteger()));
		}		
	}


	/**
	 * The BigDecimal overloads skip the double conversion, so decimal sizes scale exactly. A null
	 * size throws inside the try and yields zero.
	 */
	public static CIMValue getCIMValueForBlocks(BigDecimal size, BigDecimal BLK_SIZE)
	{
		try
		{				
			return new CIMValue(new UnsignedInt64(
			size.multiply(BLK_SIZE).toBigInteger()));
		}
		catch (Exception ex)
		{
			println("getCIMValueForMB --> FAILED. Couldnt convert " + size);
			return new CIMValue(
				new UnsignedInt64((new BigDecimal(0).multiply(BLK_SIZE)).toBigInteger()));
		}		
	}

	public static CIMValue getCIMValueForBlocks(BigDecimal size)
	{
		try
		{				
			return new CIMValue(new UnsignedInt64(
			size.multiply(Constants.BLK_SIZE).toBigInteger()));
		}
		catch (Exception ex)
		{
			println("getCIMValueForMB --> FAILED. Couldnt convert " + size);
			return new CIMValue(
				new UnsignedInt64((new BigDecimal(0).multiply(Constants.BLK_SIZE)).toBigInteger()));
		}		
	}



	/**
	*   Checks whether the given childCIMClass is a child of parentCIMClass
	*   @param String childCIMClass    First CIMClass
	*   @param String parentCIMClass   Second CIMClass - is a string treated as possible
	*					parent of first argument
	*/
	public static boolean isChildOf(String childCIMClass, String parentCIMClass, CIMOMHandle cimomHandle, String namespace)
	{
		Enumeration childs;
		try
		{
			CIMObjectPath cop = new CIMObjectPath(parentCIMClass, namespace);
			childs = cimomHandle.enumClass(cop, true);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return false;
		}
		boolean res = isStringPresent(childs, childCIMClass);
		return res;
	}

	/*
	*   Checks whether a given string is present in the Enumeration
	*/
	public static boolean isStringPresent(Enumeration strEnum, String element)
	{
		// Consumes the enumeration up to the first match, comparing each element's toString
		// ignoring case. An enumeration already read to the end yields false.
		while (strEnum.hasMoreElements())
		{
			Object pres = strEnum.nextElement();
			if (pres.toString().equalsIgnoreCase(element))
			{
				return true;
			}
		}
		return false;
	}

  	public static String [] getNames(CIMElement[] cimelements)
	{
		// A null or empty array gives an empty array rather than null; otherwise names keep the
		// element order.
		if ((cimelements == null) || cimelements.length == 0)
		{
			return new String[0];
		}
		
		String[] listAsNames = new String[cimelements.length];
		for (int index = 0; index < cimelements.length; index++)
		{
			listAsNames[index] = cimelements[index].getName();
		}
		
		return (listAsNames);
  	}	

	//Given choice class and child class, the inherited properties of choice class are 
	//removed from child class properties, result is the names of the remaining child class properties
	public static String[] getFilteredProperties
		(CIMClass classofChoice, CIMClass childClass, boolean deep, boolean localOnly, String[] propertyList)
	{
		Vector filteredProperties = new Vector();
		if(childClass == null)
			return CIMUtils.getNames((CIMProperty[])filteredProperties.toArray(new CIMProperty[]{}));

		Vector childAllProperties = childClass.getAllProperties();
		// With deep set and localOnly clear, every child property is taken. A non-empty
		// propertyList is instead returned as given, unchecked against the class.
		if(!localOnly & deep)
		{
			if(propertyList == null || propertyList.length == 0)
				filteredProperties = childAllProperties;
			else
				return propertyList;
		}
		else
		{
			// Otherwise each child property is classified by how classofChoice knows it. localOnly
			// without deep keeps only properties whose origin is classofChoice. localOnly with
			// deep also keeps properties absent from classofChoice and those whose origin differs
			// between the two classes. Neither flag keeps every property present in classofChoice.
			for(int indexChildProp = 0; indexChildProp < childAllProperties.size(); indexChildProp++)
			{
				CIMProperty childProperty = (CIMProperty)childAllProperties.elementAt(indexChildProp);
				CIMProperty choiceClassProperty = classofChoice.getProperty(childProperty.getName());
				if(choiceClassProperty == null)
				{
					if(deep)
						filteredProperties.add(childProperty);
				}
				else
				{
					// The origin is read from the choice class's copy of the property, so this
					// asks whether classofChoice itself introduced it.
					if(choiceClassProperty.getOriginClass().equalsIgnoreCase(classofChoice.getName()))
						filteredProperties.add(childProperty);
					else
					{
						if(localOnly & !deep)
							continue;
						else
						{ 	
							// Equal origins mean both classes got the property from the same
							// class; differing origins mean the child's copy comes from a
							// different class.
							if(choiceClassProperty.getOriginClass().equalsIgnoreCase(childProperty.getOriginClass()))
							{
							    
								if(!localOnly)
								{
								
									filteredProperties.add(childProperty);
								}
							}
							else
								filteredProperties.add(childProperty);
						}
					}
				}
			}
		}	
		//remove properties which are not present in the requested property list if any.
		if(propertyList != null && propertyList.length != 0)
		{
			// Keeps only names listed in propertyList, ignoring case and null entries. Stepping
			// the index back after a removal keeps the next property from being skipped.
			for(int indexFilteredProperties = 0; indexFilteredProperties < filteredProperties.size(); indexFilteredProperties ++)
			{
				boolean found = false;
				String filteredPropName = ((CIMProperty)filteredProperties.elementAt(indexFilteredProperties)).getName();

				for(int indexPropList = 0; indexPropList < propertyList.length; indexPropList ++)
				{
					if(propertyList[indexPropList] != null && propertyList[indexPropList].equalsIgnoreCase(filteredPropName))
					{
						found = true; 
						break;
					}
				}
				if(!found)
				{
					filteredProperties.removeElementAt(indexFilteredProperties);
					indexFilteredProperties -- ;
				}
			}
		}
		// Converts the surviving properties to names in their current order.
		return  CIMUtils.getNames((CIMProperty[])filteredProperties.toArray(new CIMProperty[]{}));
	}
	
}
