/*
 * Serves two extrinsic methods on storage pools: GetSupportedSizes is refused with code 2 and a
 * null Sizes output, and GetSupportedSizeRange reports the volume sizes the pool can still hold.
 * The range comes from the pool instance fetched through the CIMOM handle: the maximum is its
 * RemainingManagedSpace, the minimum is the smaller of that and 512 KiB, and the divisor is fixed
 * at 512 KiB. Input parameters are checked first, and both failure paths fill all three outputs
 * with null. A private helper appends the uint64-typed outputs.
 */
package com.hp.VAProvider.MethodProviders;

import com.hp.VAProvider.VAProvider;
import com.hp.cimutils.CIMUtils;
import com.hp.cimutils.CommonCIMConstants;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import org.snia.wbem.cim.CIMDataType;
import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMProperty;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.cim.UnsignedInt32;

/*
 * Provides implementation for method -
 * HPVA_StoragePool.GetSupportedSizeRange
 */

public class StoragePool_MP extends GenericMethodProvider
{
	//	value returned by GetSupportedSizes, pointing callers to GetSupportedSizeRange.
	final static CIMValue USE_GET_SUPPORTED_SIZE_RANGE_INSTEAD = new CIMValue(new UnsignedInt32(2));
	//	minimum size possible for a storage volume - 512K
	final static Long MIN_VOL_SIZE =  new Long(512*1024);
	//  minimum volume size multiple - 512K
	final static Long MIN_VOL_SIZE_MULTIPLE =  new Long(512*1024);
	//	Constants for identifying the element type
	final static int STORAGE_POOL = 2; 
	/**
	 * The only element type GetSupportedSizeRange accepts in its ElementType check.
	 */
	final static int STORAGE_VOLUME = 3;
	//	method log
    private static boolean methodLog = false;
    
    /**
     * Runs once at class load; methodLog is not reassigned afterwards, so all trace output in this
     * class follows the status read here.
     */
    static 
    {
        methodLog = VAProvider.getMethodLogStatus();
        if(methodLog)
            VAProvider.m_LogTrace.println(0,"StoragePool_MP invoked");
    }
	
	public CIMValue invokeMethod(CIMObjectPath cop, 
								 String name, 
								 Vector in, 
								 Vector out) throws CIMException
	{
        if(methodLog)
            VAProvider.m_LogTrace.println(0,"Inside Invoke Method");
        
		// Sizes is appended as null before returning 2, so callers find the output entry even
		// though the sizes are not listed.
		if (name.equalsIgnoreCase("GetSupportedSizes"))
			{
        		CIMUtils.addCIMProperty(out, "Sizes", null); 
				
		        if(methodLog)
    		    {
        			VAProvider.m_LogTrace.println(0,"TimeStamp:" + new Date().toString());
    		    	VAProvider.m_LogTrace.println(0,"Status- Not Supported. Use GetSupportedSizeRange instead ");
		        }
        
				return USE_GET_SUPPORTED_SIZE_RANGE_INSTEAD; // Not supported, GetSupportedSizeRange is used instead
			}
		else if (name.equalsIgnoreCase("GetSupportedSizeRange"))
		{
			return GetSupportedSizeRange(cop, in, out);
		}
		else
			return METHOD_NOT_SUPPORTED;
	}
	
	/*
	 * This method implements the HPVA_StoragePool.GetSupportedSizeRange method.
	 * Return Value - 
	 *  Success -> METHOD_SUCCESS
	 *  Failure -> METHOD_FAILED
	 *  Invalid Parameter -> INVALID_PARAMETER
	 *  
	 * Method Parameters
	 *  [IN] ElementType - The type of resource to be created.Enumeration Storage Pool 2 or Storage Volume 3
	 *  [IN] Goal - Object path of an HPVA_StorageSetting
	 *  
	 *  [OUT] uint64 MinimumVolumeSize - Minimum size of any volume created on the supplied pool.
	 *  [OUT] uint64 MaximumVolumeSize - Maximum size of any volume created on the supplied pool.
	 *  [OUT] uint64 VolumeSizeDivisor - View of how the volume sizes would need to be divisible by
	 */
	public CIMValue GetSupportedSizeRange(CIMObjectPath poolPath, 
                                          Vector in,
                                          Vector out) throws CIMException
	{
        CIMProperty cp = null;
        CIMObjectPath settingCop = null;
        
		if(methodLog)
        {
            VAProvider.m_LogTrace.println(0,"GetSupportedSizeRange Invoked");
            VAProvider.m_LogTrace.println(0,"TimeStamp:" + new Date().toString());
        }
        
		try
		{
            // Parameter names other than ElementType and Goal are skipped without error, and an
            // absent ElementType or Goal is accepted.
            for(Enumeration e = in.elements(); e.hasMoreElements(); )
            {
                cp = (CIMProperty)e.nextElement();
                if(cp == null)
                {
                    if(methodLog)
                        VAProvider.m_LogTrace.println(0,"Null paramater");
                    continue;
                }
                
                Object temp = CIMUtils.getValue(cp);
                if(cp.getName().equalsIgnoreCase("ElementType"))
                {
                    // Trimming lets " 3 " parse as 3; the value 2 is rejected, and a non-numeric
                    // value throws NumberFormatException, which is caught as an
                    // IllegalArgumentException and returns INVALID_PARAMETER.
                    String typeStr = temp.toString().trim();
                    int objectType = Integer.parseInt(typeStr);
                    if(objectType != STORAGE_VOLUME)
                        throw new IllegalArgumentException("Supported size ranges are reported only for storage volumes.");
                }
                else if(cp.getName().equalsIgnoreCase("Goal"))
                {
                    // A Goal that is not an object path, null included, since instanceof is false
                    // for null, passes unchecked; an object path must name HPVA_StorageSetting,
                    // compared case-insensitively.
                    if(temp instanceof CIMObjectPath)
                    {
                        CIMObjectPath objPath = (CIMObjectPath) temp;
                        if(objPath.getObjectName().equalsIgnoreCase("HPVA_StorageSetting"))
                            settingCop = (CIMObjectPath) temp;
                        else
                            throw new IllegalArgumentException("Wrong Parameter passed for " + cp.getName() +
                                                               ", CIMObjectPath of " + "HPVA_StorageSetting" + " expected");
                    }
                }
            }
            
			// Find the instance information of the storage pool.
			String instanceID = (String)CIMUtils.getValueFromCIMObjectPath(poolPath, "InstanceID");
			// Only the presence of InstanceID is checked here; its content is not parsed.
			if (instanceID == null)
			{
				if(methodLog)
					VAProvider.m_LogTrace.println("Failed to get the InstanceID of pool.");
			
				throw new IllegalArgumentException("Failed to identify the pool.") ;
			}
            
			CIMInstance cimInst = cimomHandle.getInstance(poolPath, false);
			if (cimInst == null)
			{
				if(methodLog)
					VAProvider.m_LogTrace.println("Failed to get the CIM instance of pool.");
			
				throw new IllegalArgumentException("Failed to get the CIM instance of pool.");
			}
            else
            {
                // A missing property throws NullPointerException and ends as METHOD_FAILED, while
                // a non-numeric value throws NumberFormatException and ends as INVALID_PARAMETER;
                // both happen before any output is appended.
                String spaceLeft = cimInst.getProperty("RemainingManagedSpace").getValue().getValue().toString();
                // The minimum never exceeds what is left, e.g. 300000 bytes remaining gives
                // minimum and maximum 300000, while 10485760 gives minimum 524288, maximum
                // 10485760 and divisor 524288; at exactly 524288 both branches give the same
                // value.
                if(Long.parseLong(spaceLeft) <= MIN_VOL_SIZE.longValue())
                    addCIMProperty(out, "MinimumVolumeSize", new Long(spaceLeft), CommonCIMConstants.CIM_DATA_TYPE_UINT64);
                else
                    addCIMProperty(out, "MinimumVolumeSize", MIN_VOL_SIZE, CommonCIMConstants.CIM_DATA_TYPE_UINT64);
                addCIMProperty(out, "MaximumVolumeSize", new Long(spaceLeft), CommonCIMConstants.CIM_DATA_TYPE_UINT64);
                addCIMProperty(out, "VolumeSizeDivisor", MIN_VOL_SIZE_MULTIPLE, CommonCIMConstants.CIM_DATA_TYPE_UINT64);
            }
		}
		catch (IllegalArgumentException iae)
		{
			if(methodLog)
				VAProvider.m_LogTrace.println(iae, "IllegalArgumentException occured in GetSupportedSizeRange");
            // All three outputs are appended as null so the out vector carries each expected name
            // on this failure path too; the general catch below does the same.
            CIMUtils.addCIMProperty(out, "MinimumVolumeSize", null); 
			CIMUtils.addCIMProperty(out, "MaximumVolumeSize", null);
			CIMUtils.addCIMProperty(out, "VolumeSizeDivisor", null); 
			return INVALID_PARAMETER;
		}
		catch(Exception ex)
		{
			if(methodLog)
				VAProvider.m_LogTrace.println(ex, "An exception occured in GetSupportedSizeRange");
            CIMUtils.addCIMProperty(out, "MinimumVolumeSize", null); 
			CIMUtils.addCIMProperty(out, "MaximumVolumeSize", null);
			CIMUtils.addCIMProperty(out, "VolumeSizeDivisor", null); 
			return METHOD_FAILED;
		}
        
        if(methodLog)
            VAProvider.m_LogTrace.println(0,"Status- Success. ");
		return METHOD_SUCCESS;
	}
    
    /**
     * Wraps the value with an explicit CIM data type, which every caller above sets to uint64 for
     * its Long sizes, and appends the named property to the output vector.
     */
    private static void addCIMProperty(Vector vector, String cimProperty, Object value, CIMDataType type)
	{
		vector.addElement(new CIMProperty(cimProperty, new CIMValue(value, type)));
	}
}
