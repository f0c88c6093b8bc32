package com.jp.protection.pub.pro;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * The licence server a protected application asks: its host and port, from settings (host, port).
 */
public class LicenseHostPro
{
	protected String fHost;
	protected int    fPort;
	protected final List fListeners = new ArrayList();

	public LicenseHostPro( Properties aSettings )
	{
		fHost = aSettings.getProperty( "host", "localhost" ).trim();
		fPort = Integer.parseInt( aSettings.getProperty( "port", "1099" ).trim() );
	}

	public String getHost()
	{
		return fHost;
	}

	public int getPort()
	{
		return fPort;
	}

	/**
	 * Moves to another licence server, telling the listeners.
	 */
	public void setAddress( String aHost, int aPort )
	{
		fHost = aHost;
		fPort = aPort;
		for (Iterator iterator = new ArrayList( fListeners ).iterator(); iterator.hasNext();)
		{
			((LicenseHostListener) iterator.next()).licenseHostChanged( this );
		}
	}

	public synchronized void addLicenseHostListener( LicenseHostListener aListener )
	{
		fListeners.add( aListener );
	}

	public synchronized void removeLicenseHostListener( LicenseHostListener aListener )
	{
		fListeners.remove( aListener );
	}
}
