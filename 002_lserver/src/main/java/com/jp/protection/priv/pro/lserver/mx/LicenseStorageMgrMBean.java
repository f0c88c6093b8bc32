package com.jp.protection.priv.pro.lserver.mx;

import java.util.Collection;

public interface LicenseStorageMgrMBean {

    public abstract com.jp.protection.pub.pro.ls.LicenseStorage.LicenseEntry createLicenseEntry();

    public abstract com.jp.protection.pub.pro.ls.LicenseStorage.LicenseEntry getLicenseEntry(String s);

    public abstract com.jp.protection.pub.pro.ls.LicenseStorage.LicenseEntry getLicenseEntry(int i);

    public abstract Collection getLicenseEntries(String s, boolean flag);

    public abstract Collection getLicenseEntries(String s, String s1, int i, int j, int k);

    public abstract String getName(com.jp.protection.pub.pro.ls.LicenseStorage.LicenseEntry licenseEntry);

    public abstract byte[] getLicenseBytes(com.jp.protection.pub.pro.ls.LicenseStorage.LicenseEntry licenseEntry);

    public abstract void addLicenseEntry(com.jp.protection.pub.pro.ls.LicenseStorage.LicenseEntry licenseEntry, String s, byte abyte0[]);

    public abstract void updateLicenseEntry(com.jp.protection.pub.pro.ls.LicenseStorage.LicenseEntry licenseEntry, String s, byte abyte0[]);

    public abstract void removeLicenseEntry(com.jp.protection.pub.pro.ls.LicenseStorage.LicenseEntry licenseEntry);
}
