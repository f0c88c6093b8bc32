package com.jp.protection.pub;

import com.jp.protection.pub.pro.LicenseHostPro;
import com.jp.protection.pub.pro.ls.LicenseStorage;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Reads a protected application's licence file; the licence server of its host resolves the issues.
 */
public class LicenseReader
{
	protected File           fLicenseFile;
	protected LicenseHostPro fLicenseHost;
	protected LicenseReaderIssueResolverExt fResolver;

	public LicenseReader( File aLicenseFile, LicenseHostPro aLicenseHost, LicenseReaderIssueResolverExt aResolver )
	{
		fLicenseFile = aLicenseFile;
		fLicenseHost = aLicenseHost;
		fResolver    = aResolver;
	}

	public LicenseHostPro getLicenseHost()
	{
		return fLicenseHost;
	}

	/**
	 * Returns the stored licence, or null when there is none.
	 */
	public byte[] getLicenseBytes() throws IOException
	{
		return fLicenseFile.exists() ? Files.readAllBytes( fLicenseFile.toPath() ) : null;
	}

	public void updateLicense( byte[] aLicenseBytes ) throws IOException
	{
		Files.write( fLicenseFile.toPath(), aLicenseBytes );
	}

	public void removeLicense() throws IOException
	{
		Files.deleteIfExists( fLicenseFile.toPath() );
	}

	/**
	 * Reads the licence. A missing or corrupted licence is handed to the resolver, a licence read is
	 * offered to it for an update; returns the licence then stored, or null.
	 */
	public LicenseStorage.LicenseEntry readLicense() throws IOException
	{
		if (!fLicenseFile.exists())
		{
			fResolver.resolveLicenseMissing( this );
		}
		else if (parse( getLicenseBytes() ) == null)
		{
			fResolver.resolveLicenseCorrupted( this );
		}
		else
		{
			fResolver.updateLicense( this );
		}
		return parse( getLicenseBytes() );
	}

	protected static LicenseStorage.LicenseEntry parse( byte[] aLicenseBytes )
	{
		if (aLicenseBytes==null)
		{
			return null;
		}
		LicenseStorage.LicenseEntry entry = new LicenseStorage.LicenseEntry( 0 );
		try
		{
			entry.setLicenseBytes( aLicenseBytes );
			return entry;
		}
		catch (IllegalArgumentException e)
		{
			return null;
		}
	}
}
