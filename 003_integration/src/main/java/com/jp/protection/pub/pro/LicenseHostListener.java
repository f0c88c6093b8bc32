package com.jp.protection.pub.pro;

/**
 * Told when the licence server address of a licence host changes.
 */
public interface LicenseHostListener
{
	void licenseHostChanged( LicenseHostPro aLicenseHost );
}
