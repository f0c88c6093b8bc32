/*
 * Runs the licence readers against a server reached through the settings file. Each reader starts
 * on a missing file in a fresh temporary folder, so its first readLicense goes through the
 * resolver's missing-licence path. The same host and product serve every step, and the final
 * update acts on the file the first reader stored.
 */
package com.jp.protection.pub.pro.integration;

import com.jp.protection.pub.LicenseReader;
import com.jp.protection.pub.ProductInfo;
import com.jp.protection.pub.pro.LicenseHostPro;
import com.jp.protection.pub.pro.ls.LicenseStorage;

import dev.entities.Customer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;

/**
 * The client example: against a running licence server (host and port from the settings file given),
 * resolves a missing licence by serial number, then one by evaluation, then updates the first from the
 * server, printing what it stored.
 */
public class ClientExample
{
	public static void main( String[] args ) throws Exception
	{
		Properties settings = new Properties();
		// Without an argument the settings path is taken relative to the working directory.
		try (InputStream in = new FileInputStream( args.length>0 ? args[0] : "002_lserver/server.properties" ))
		{
			settings.load( in );
		}
		LicenseHostPro host     = new LicenseHostPro( settings );
		ProductInfo    product  = new ProductInfo( "demo", "Demo", "pro", 1, 0 );
		Customer       customer = new Customer();
		customer.setEmail( "ann@example.com" );
		File folder = Files.createTempDirectory( "licences" ).toFile();

		HeadlessLicenseReaderIssueResolver bySerialNumber = new HeadlessLicenseReaderIssueResolver( product, customer );
		bySerialNumber.setSerialNumber( "DEMO-0001" );
		LicenseReader licensed = new LicenseReader( new File( folder, "licensed.lic" ), host, bySerialNumber );
		print( "by serial number", licensed.readLicense() );

		LicenseReader evaluation = new LicenseReader( new File( folder, "evaluation.lic" ), host,
				new HeadlessLicenseReaderIssueResolver( product, customer ) );
		// This resolver has no serial number set.
		print( "by evaluation", evaluation.readLicense() );

		// The boolean printed is whatever the update call returns.
		boolean handled = HeadlessLicenseReaderIssueResolver.updateLicenseFromLicensingServer( licensed, host, product );
		System.out.println( "update from the server: " + handled );
		// The file now exists, so readLicense offers it to the resolver for an update and then
		// parses it again.
		print( "updated", licensed.readLicense() );
	}

	static void print( String aStep, LicenseStorage.LicenseEntry aLicense )
	{
		// A null entry, from a licence that could not be stored or parsed, prints "no licence".
		System.out.println( aStep + ": " + (aLicense==null ? "no licence" : "licence " + aLicense.getLicenseNumber()
				+ " of " + aLicense.getProduct() + ", " + aLicense.getNumberCopies() + " copies"
				+ (aLicense.isEvaluation() ? ", evaluation" : "")) );
	}
}
