/*
 * Management interface for the license store: creating a blank entry, finding entries by name,
 * numeric ID or product filters, reading an entry's stored name and license bytes, and adding,
 * updating or removing entries together with their name and bytes.
 */
package com.jp.protection.priv.pro.lserver.mx;

import java.util.Collection;

public interface LicenseStorageMgrMBean {

    public abstract com.jp.protection.pub.pro.ls.LicenseStorage.LicenseEntry createLicenseEntry();

    public abstract com.jp.protection.pub.pro.ls.LicenseStorage.LicenseEntry getLicenseEntry(String name);

    public abstract com.jp.protection.pub.pro.ls.LicenseStorage.LicenseEntry getLicenseEntry(int id);

    /**
     * There are two lookups by product ID. This one filters by the evaluation flag; the next one
     * filters by edition, major and minor version, and user licensing model.
     */
    public abstract Collection getLicenseEntries(String productID, boolean evaluation);

    public abstract Collection getLicenseEntries(String productID, String edition, int majorVersion, int minorVersion, int userLicensingModel);

    public abstract String getName(com.jp.protection.pub.pro.ls.LicenseStorage.LicenseEntry licenseEntry);

    public abstract byte[] getLicenseBytes(com.jp.protection.pub.pro.ls.LicenseStorage.LicenseEntry licenseEntry);

    public abstract void addLicenseEntry(com.jp.protection.pub.pro.ls.LicenseStorage.LicenseEntry licenseEntry, String name, byte licenseBytes[]);

    public abstract void updateLicenseEntry(com.jp.protection.pub.pro.ls.LicenseStorage.LicenseEntry licenseEntry, String name, byte licenseBytes[]);

    public abstract void removeLicenseEntry(com.jp.protection.pub.pro.ls.LicenseStorage.LicenseEntry licenseEntry);
}
