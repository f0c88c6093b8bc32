package com.jp.protection.pub.pro;

import com.jp.protection.pub.ProductInfo;
import com.jp.protection.pub.pro.lserver.LicensingService;
import com.jp.protection.pub.pro.lserver.LicensingServiceResult;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

/**
 * Obtains licences from the licensing service of a licence host, in one service session.
 */
public class LicensingServiceSupport implements LicenseHostListener
{
	protected LicenseHostPro   fLicenseHost;
	protected LicensingService fService;
	protected String           fSessionID;
	protected byte[]           fObtainedLicenseBytes;

	public LicensingServiceSupport( LicenseHostPro aLicenseHost )
	{
		fLicenseHost = aLicenseHost;
		fLicenseHost.addLicenseHostListener( this );
	}

	/**
	 * Looks the licensing service up in the registry of the licence host.
	 */
	public LicensingService getLicensingService() throws IOException
	{
		try
		{
			return (LicensingService) LocateRegistry.getRegistry( fLicenseHost.getHost(), fLicenseHost.getPort() )
					.lookup( LicensingService.SERVICE_NAME );
		}
		catch (NotBoundException e)
		{
			throw new IOException( e );
		}
	}

	/**
	 * Requests a licence of the product, adding the client's host name, user name, address and MAC
	 * list to the attributes; opens the service session first. Returns whether the licence was granted.
	 */
	public boolean obtainLicense( LicensingService aService, ProductInfo aProductInfo, Map aAttributes ) throws IOException
	{
		InetAddress local = InetAddress.getLocalHost();
		aAttributes.put( LicensingService.ATTR_HOST_NAME, local.getHostName() );
		aAttributes.put( LicensingService.ATTR_USER_NAME, System.getProperty( "user.name" ) );
		aAttributes.put( LicensingService.ATTR_ADDRESS, local.getHostAddress() );
		aAttributes.put( LicensingService.ATTR_MAC_ADDRESSES, getMacAddresses() );

		if (fSessionID==null)
		{
			LicensingServiceResult opened = aService.openSession( aAttributes );
			if (opened.getCode()!=LicensingServiceResult.GRANTED)
			{
				return false;
			}
			fService   = aService;
			fSessionID = opened.getSessionID();
		}
		LicensingServiceResult result = aService.requestLicense( fSessionID, aProductInfo, aAttributes );
		fObtainedLicenseBytes = result.getLicenseBytes();
		return result.getCode()==LicensingServiceResult.GRANTED;
	}

	/**
	 * The MAC addresses of this machine, as a comma separated list of numbers.
	 */
	protected static String getMacAddresses() throws IOException
	{
		StringBuffer list = new StringBuffer();
		for (Iterator iterator = Collections.list( NetworkInterface.getNetworkInterfaces() ).iterator(); iterator.hasNext();)
		{
			byte[] mac = ((NetworkInterface) iterator.next()).getHardwareAddress();
			if (mac!=null && mac.length>0)
			{
				long value = 0;
				for (int i = 0; i < mac.length; i++)
				{
					value = (value << 8) | (mac[i] & 0xff);
				}
				list.append( list.length()>0 ? "," : "" ).append( value );
			}
		}
		return list.toString();
	}

	public byte[] getObtainedLicenseBytes()
	{
		return fObtainedLicenseBytes;
	}

	/**
	 * Closes the service session, which ends the use of the licences obtained in it, and leaves the host.
	 */
	public void release()
	{
		fLicenseHost.removeLicenseHostListener( this );
		if (fSessionID!=null)
		{
			try
			{
				fService.closeSession( fSessionID );
			}
			catch (RemoteException e)
			{
				// the server collects the session once it is no longer used
			}
			fSessionID = null;
		}
	}

	/**
	 * The session belongs to the former licence server: the next licence is obtained in a new one.
	 */
	public void licenseHostChanged( LicenseHostPro aLicenseHost )
	{
		fSessionID = null;
	}
}
