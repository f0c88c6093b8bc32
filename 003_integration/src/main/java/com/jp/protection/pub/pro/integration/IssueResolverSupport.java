package com.jp.protection.pub.pro.integration;

import com.jp.protection.pub.LicenseReader;
import com.jp.protection.pub.ProductInfo;
import com.jp.protection.pub.pro.LicensingServiceSupport;
import com.jp.protection.pub.pro.lserver.LicensingService;

import dev.entities.Customer;

import java.io.IOException;
import java.util.HashMap;

/**
 * Resolves licence issues of a product for a customer by asking the licence server of the reader's host.
 */
public class IssueResolverSupport
{
	protected ProductInfo fProductInfo;
	protected Customer    fCustomer;
	protected String      fSerialNumber;

	public IssueResolverSupport( ProductInfo aProductInfo, Customer aCustomer )
	{
		fProductInfo = aProductInfo;
		fCustomer    = aCustomer;
	}

	public void setSerialNumber( String aSerialNumber )
	{
		fSerialNumber = aSerialNumber;
	}

	/**
	 * Obtains the licence with the serial number and stores it; returns whether it was stored.
	 */
	protected boolean getLicenseBySerialNumber( LicenseReader aSource, String aSerialNumber )
	{
		HashMap attributes = new HashMap<>();
		attributes.put( LicensingService.ATTR_SERIAL_NUMBER, aSerialNumber );
		return obtainLicense( aSource, attributes );
	}

	/**
	 * Obtains an evaluation licence and stores it; returns whether it was stored.
	 */
	protected boolean getEvaluationLicense( LicenseReader aSource )
	{
		return obtainLicense( aSource, new HashMap<>() );
	}

	protected boolean obtainLicense( LicenseReader aSource, HashMap aAttributes )
	{
		// the server compares attribute values: only those that are set go
		if (fCustomer.getEmail()!=null)
		{
			aAttributes.put( LicensingService.ATTR_EMAIL, fCustomer.getEmail() );
		}
		LicensingServiceSupport support = new LicensingServiceSupport( aSource.getLicenseHost() );
		try
		{
			if (support.obtainLicense( support.getLicensingService(), fProductInfo, aAttributes )
				&& support.getObtainedLicenseBytes()!=null)
			{
				aSource.updateLicense( support.getObtainedLicenseBytes() );
				return true;
			}
			return false;
		}
		catch (IOException e)
		{
			return false;
		}
		finally
		{
			support.release();
		}
	}
}
