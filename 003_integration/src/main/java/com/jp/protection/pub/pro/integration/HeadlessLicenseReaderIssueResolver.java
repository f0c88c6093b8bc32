/*
 * Resolves license reader issues without user interaction. A missing or corrupted license is
 * replaced by one fetched for the serial number in the inherited state, or by an evaluation
 * license when no serial number is set. Update requests through the reader are declined. A static
 * helper refreshes the license from a licensing server: it sends the digest of the current
 * license, then either stores the returned bytes or removes the local license.
 */
package com.jp.protection.pub.pro.integration;

import com.jp.protection.pub.LicenseReader;
import com.jp.protection.pub.LicenseReaderIssueResolverExt;
import com.jp.protection.pub.ProductInfo;
import com.jp.protection.pub.pro.LicenseHostPro;
import com.jp.protection.pub.pro.LicensingServiceSupport;
import com.jp.protection.utils.LicenseUtils;

import dev.entities.Customer;

import java.io.IOException;
import java.util.HashMap;

public class HeadlessLicenseReaderIssueResolver extends IssueResolverSupport implements LicenseReaderIssueResolverExt
{
	public HeadlessLicenseReaderIssueResolver(	ProductInfo aProductInfo,
												Customer    aCustomer )
	{
		super( aProductInfo, aCustomer );
	}
	
	public boolean resolveLicenseMissing(LicenseReader aSource)
	{
		// Missing and corrupted licenses take the same path, so a set serial number always takes
		// precedence over evaluation.
		if (fSerialNumber!=null)
		{
			return getLicenseBySerialNumber( aSource, fSerialNumber );
		}
		else
		{
			return getEvaluationLicense( aSource );
		}
	}
	
	public boolean resolveLicenseCorrupted(LicenseReader aSource)
	{
		if (fSerialNumber!=null)
		{
			return getLicenseBySerialNumber( aSource, fSerialNumber);
		}
		else
		{
			return getEvaluationLicense( aSource );
		}
	}

	public boolean updateLicense(LicenseReader aSource)
	{
		return false;
	}
	
	public static boolean updateLicenseFromLicensingServer( LicenseReader  aLicenseReader,
                                                            LicenseHostPro aLicenseHost,
														    ProductInfo    aProductInfo ) throws IOException
	{
		boolean                result = false;
		LicensingServiceSupport support = new LicensingServiceSupport( aLicenseHost );
		
		try
		{
			// Detach the support object from the host's listeners while obtaining the license
			aLicenseHost.removeLicenseHostListener( support );
		
			HashMap attributes = new HashMap<>();
			attributes.put("currentLicenseDigest", LicenseUtils.getDigest( aLicenseReader.getLicenseBytes() ) );
		
			result = support.obtainLicense( support.getLicensingService(), aProductInfo, attributes );
			// A refused request removes the local license but still reports true; only an obtained
			// license with null or empty bytes yields false.
			if (!result)
			{
				result = true;
				aLicenseReader.removeLicense();
			}
			else
			{
				byte[] licenseBytes = support.getObtainedLicenseBytes();
				if (licenseBytes!=null && licenseBytes.length>0)
				{
					aLicenseReader.updateLicense( licenseBytes );
				}
				else
				{
					result = false;
				}
			}
		}
		finally
		{
		    // Runs on every exit, including when obtaining the license throws.
		    support.release();
		}
		
		return result;
	}

}
