/*
 * Serves the CreateSetting extrinsic method on storage capabilities. invokeMethod routes calls by
 * method name. CreateSetting checks the input parameters, takes an array identifier from the
 * capabilities' InstanceID, and reads redundancy bounds from the capabilities instance fetched
 * through the CIMOM handle. It then reports the object path of an HPVA_StorageSetting keyed by
 * that identifier. Results go back two ways, as the returned status code and as a NewSetting entry
 * appended to the out vector, while the method-log flag read at class load gates all trace output.
 */
package com.hp.VAProvider.MethodProviders;

import com.hp.VAProvider.Util.Common;
import com.hp.VAProvider.VAProvider;
import com.hp.cimutils.CIMUtils;
import com.hp.cimutils.CommonCIMConstants;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMProperty;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.cim.UnsignedInt16;

public class StorageCapabilities_MP extends GenericMethodProvider
{
    //	method log
    private static boolean methodLog = false;
    /**
     * Runs once when the class loads, and methodLog is assigned nowhere else, so a later change in
     * the method log status does not reach this class.
     */
    static 
    {
        methodLog = VAProvider.getMethodLogStatus();
        if(methodLog)
            VAProvider.m_LogTrace.println(0,"StorageCapabilities_MP invoked");
    }
        
	public CIMValue invokeMethod(CIMObjectPath cop, 
								 String name, 
								 Vector in, 
								 Vector out)
		throws CIMException
	{
		// Matching is case-insensitive, so "createsetting" is dispatched too; any other name gets
		// METHOD_NOT_SUPPORTED and leaves out untouched.
		if (name.equalsIgnoreCase("CreateSetting"))
			return CreateSetting(cop, in, out);
		else
			return METHOD_NOT_SUPPORTED;
	}
    
	
	/*
	 * This method implements the HPVA_StorageCapabilities.CreateSetting method.
	 * Return Value - 
	 *  Success -> METHOD_SUCCESS
	 *  Failure -> METHOD_FAILED
	 *  Invalid Parameter -> INVALID_PARAMETER
	 *  
	 * Method Parameters
	 *  [in] SettingType - Storage Setting - 2 or Caching Setting - 3 only supported.
	 *  [out] NewSetting - An object path of the new Storage Setting.
	 */
	public CIMValue CreateSetting(CIMObjectPath capPath,
                                  Vector in,
                                  Vector out) throws CIMException
	{
        CIMProperty cp = null;
        
        if(methodLog)
        {
            VAProvider.m_LogTrace.println(0,"CreateSetting Invoked");
            VAProvider.m_LogTrace.println(0,"TimeStamp:" + new Date().toString());
        }
        
		try
		{
            // Every non-null input must be SettingType, and any other name aborts with
            // INVALID_PARAMETER; an absent SettingType is accepted, so an empty in vector passes
            // this loop.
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
                if(cp.getName().equalsIgnoreCase("SettingType"))
                {
                    String typeStr = temp.toString();
                    // A non-numeric value makes parseInt throw NumberFormatException, a subclass
                    // of IllegalArgumentException, so it also ends as INVALID_PARAMETER; a null
                    // value fails earlier at toString with NullPointerException and ends as
                    // METHOD_FAILED.
                    int objectType = Integer.parseInt(typeStr);
                    if(objectType != 2 && objectType != 3)
                        throw new IllegalArgumentException("Setting Type of 2 and 3 are the only supported values.");
                }
                else
                    throw new IllegalArgumentException("Invalid or unsupported parameter passed");
            }
            
			// Find the instance information of the storage capabilities.
			String instanceID = (String)CIMUtils.getValueFromCIMObjectPath(capPath, "InstanceID");
			if (instanceID == null)
			{
				if(methodLog)
					VAProvider.m_LogTrace.println("Failed to get the InstanceID of storage capabilities.");
			
				throw new IllegalArgumentException("Failed to identify the storage capabilities.") ;
			}
            // The array identifier is everything after the first colon, e.g. "X:1234" gives "1234"
            // and "A:B:C" gives "B:C"; an InstanceID without a colon is rejected as an invalid
            // parameter.
            int index = instanceID.indexOf(":");
            if(index == -1)
            {
                if(methodLog)
					VAProvider.m_LogTrace.println("Invalid storage capabilities COP.");
			
				throw new IllegalArgumentException("Failed to identify the storage capabilities.") ;
            }
            String arrayWWN = instanceID.substring(index+1);
            
			CIMInstance cimInst = cimomHandle.getInstance(capPath, false);
			if (cimInst == null)
			{
				if(methodLog)
					VAProvider.m_LogTrace.println("Failed to get the CIM instance of storage capabilities.");
			
				throw new IllegalArgumentException("Failed to get the CIM instance of storage capabilities.");
			}
            
            // Each read assumes the property and its value exist; a missing one throws
            // NullPointerException, which is reported as METHOD_FAILED.
            String drMax = cimInst.getProperty("DataRedundancyMax").getValue().getValue().toString();
            String drMin = cimInst.getProperty("DataRedundancyMin").getValue().getValue().toString();
            String drDef = cimInst.getProperty("DataRedundancyDefault").getValue().getValue().toString();
            String prMax = cimInst.getProperty("PackageRedundancyMax").getValue().getValue().toString();
            String prMin = cimInst.getProperty("PackageRedundancyMin").getValue().getValue().toString();
            String prDef = cimInst.getProperty("PackageRedundancyDefault").getValue().getValue().toString();

			// Create an object path for HPVA_StorageSetting
            CIMObjectPath settingCop = new CIMObjectPath("HPVA_StorageSetting");
            settingCop.setNameSpace(Common.NAMESPACE);
            settingCop.setHost(Common.localIPAddress);
            // The setting key puts the array identifier under an "HPVA:" prefix whatever the
            // capabilities' own prefix was, so "X:1234" yields "HPVA:1234".
            String capInsID = "HPVA:" + arrayWWN;
            settingCop.addKey("InstanceID", new CIMValue(capInsID));
			
			// The instance is built from the HPVA_StorageSetting class definition; it copies the
			// six redundancy bounds from the capabilities, fixes delta reservation minimum and
			// default at 1, and takes the maximum from a shared constant.
			CIMInstance ci = cimomHandle.getClass(settingCop, false).newInstance();
			ci.setProperty("InstanceID", new CIMValue(capInsID));
			ci.setProperty("Caption", new CIMValue("Not available"));
			ci.setProperty("ElementName", new CIMValue("Not available"));
			ci.setProperty("NoSinglePointOfFailure", new CIMValue(new Boolean(true)));
            ci.setProperty("DataRedundancyMax", new CIMValue(new UnsignedInt16(drMax)));
            ci.setProperty("DataRedundancyMin", new CIMValue(new UnsignedInt16(drMin)));
            ci.setProperty("DataRedundancyDefault", new CIMValue(new UnsignedInt16(drDef)));
            ci.setProperty("PackageRedundancyMax", new CIMValue(new UnsignedInt16(prMax)));
            ci.setProperty("PackageRedundancyMin", new CIMValue(new UnsignedInt16(prMin)));
            ci.setProperty("PackageRedundancyDefault", new CIMValue(new UnsignedInt16(prDef)));
            ci.setProperty("DeltaReservationMin", new CIMValue(new UnsignedInt16(1)));
            ci.setProperty("DeltaReservationMax", CommonCIMConstants.DELTA_RESERVATION_DEFAULT);
            ci.setProperty("DeltaReservationDefault", new CIMValue(new UnsignedInt16(1)));
			// Only the object path of the setting is reported through NewSetting.
			CIMUtils.addCIMProperty(out, "NewSetting", settingCop);
		}
		catch (IllegalArgumentException iae)
		{
			// This catch must come before the general one because Java rejects a subclass catch
			// placed after its superclass; both failure paths still append NewSetting, as null,
			// before returning their status.
			if(methodLog)
				VAProvider.m_LogTrace.println(iae, "IllegalArgumentException occured in CreateSetting");
            CIMUtils.addCIMProperty(out, "NewSetting", null);
			return INVALID_PARAMETER;
		}
		catch(Exception ex)
		{
			if(methodLog)
				VAProvider.m_LogTrace.println(ex, "An exception occured in CreateSetting");
            CIMUtils.addCIMProperty(out, "NewSetting", null);
			return METHOD_FAILED;
		}
        
        if(methodLog)
            VAProvider.m_LogTrace.println(0,"Status- Success. ");
		return METHOD_SUCCESS;
	}
    
}
