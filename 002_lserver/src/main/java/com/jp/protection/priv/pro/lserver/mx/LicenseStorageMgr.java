package com.jp.protection.priv.pro.lserver.mx;

import com.jp.protection.priv.pro.lserver.LicenseServer;
import com.jp.protection.pub.pro.ls.LicenseStorage;

import java.util.Collection;

public class LicenseStorageMgr
    implements LicenseStorageMgrMBean {

    protected LicenseServer fLicensingServer;

    public LicenseStorageMgr(LicenseServer aLicensingServer) {
        fLicensingServer = aLicensingServer;
    }

    public LicenseStorage getLicenseStorage() {
        return fLicensingServer.getLicenseStorageModule().getLicenseStorage();
    }

    public com.jp.protection.pub.pro.ls.LicenseStorage.LicenseEntry createLicenseEntry() {
        return getLicenseStorage().createLicenseEntry();
    }

    public com.jp.protection.pub.pro.ls.LicenseStorage.LicenseEntry getLicenseEntry(String s) {
        return getLicenseStorage().getLicenseEntry(s);
    }

    public com.jp.protection.pub.pro.ls.LicenseStorage.LicenseEntry getLicenseEntry(int i) {
        return getLicenseStorage().getLicenseEntry(i);
    }

    public Collection getLicenseEntries(String s, boolean flag) {
        return getLicenseStorage().getLicenseEntries(s, flag);
    }

    public Collection getLicenseEntries(String s, String s1, int i, int j, int k) {
        return getLicenseStorage().getLicenseEntries(s, s1, i, j, k);
    }

    public String getName(com.jp.protection.pub.pro.ls.LicenseStorage.LicenseEntry licenseEntry) {
        return getLicenseStorage().getName(licenseEntry);
    }

    public byte[] getLicenseBytes(com.jp.protection.pub.pro.ls.LicenseStorage.LicenseEntry licenseEntry) {
        byte abyte0[] = null;
        String s = getName(licenseEntry);
        if (s != null) {
            com.jp.protection.pub.pro.ls.LicenseStorage.LicenseEntry licenseentry = getLicenseEntry(s);
            if (licenseentry != null)
                abyte0 = licenseentry.getLicenseBytes();
        }
        return abyte0;
    }

    public void addLicenseEntry(com.jp.protection.pub.pro.ls.LicenseStorage.LicenseEntry licenseEntry, String s, byte abyte0[]) {
        fLicensingServer.getLicenseStorageModule().addLicenseEntry(licenseEntry, s, abyte0);
    }

    public void updateLicenseEntry(com.jp.protection.pub.pro.ls.LicenseStorage.LicenseEntry licenseEntry, String s, byte abyte0[]) {
        fLicensingServer.getLicenseStorageModule().updateLicenseEntry(licenseEntry, s, abyte0);
    }

    public void removeLicenseEntry(com.jp.protection.pub.pro.ls.LicenseStorage.LicenseEntry licenseEntry) {
        fLicensingServer.getLicenseStorageModule().removeLicenseEntry(licenseEntry);
    }
}
