package com.jp.protection.pub;

/**
 * Resolves the issues a LicenseReader meets with its licence.
 */
public interface LicenseReaderIssueResolverExt
{
	/** The licence file is missing; returns true when a licence was stored. */
	boolean resolveLicenseMissing(LicenseReader aSource);

	/** The licence file holds no licence; returns true when a licence was stored. */
	boolean resolveLicenseCorrupted(LicenseReader aSource);

	/** The licence was read; returns true when it was updated. */
	boolean updateLicense(LicenseReader aSource);
}
