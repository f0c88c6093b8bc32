/*
 * Management front for the server's license storage. Lookups go to the LicenseStorage obtained
 * from the storage module, while adding, updating and removing entries go to the module itself.
 * getLicenseBytes is the one method that combines calls: it resolves an entry to its stored name
 * and then reads the stored entry by that name.
 */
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

    /**
     * The storage is fetched from the module on every call rather than kept in a field, and every
     * lookup below goes through this method.
     */
    public LicenseStorage getLicenseStorage() {
        return fLicensingServer.getLicenseStorageModule().getLicenseStorage();
    }

    public com.jp.protection.pub.pro.ls.LicenseStorage.LicenseEntry createLicenseEntry() {
        return getLicenseStorage().createLicenseEntry();
    }

    public com.jp.protection.pub.pro.ls.LicenseStorage.LicenseEntry getLicenseEntry(String name) {
        return getLicenseStorage().getLicenseEntry(name);
    }

    public com.jp.protection.pub.pro.ls.LicenseStorage.LicenseEntry getLicenseEntry(int id) {
        return getLicenseStorage().getLicenseEntry(id);
    }

    public Collection getLicenseEntries(String productID, boolean evaluation) {
        return getLicenseStorage().getLicenseEntries(productID, evaluation);
    }

    public Collection getLicenseEntries(String productID, String edition, int majorVersion, int minorVersion, int userLicensingModel) {
        return getLicenseStorage().getLicenseEntries(productID, edition, majorVersion, minorVersion, userLicensingModel);
    }

    public String getName(com.jp.protection.pub.pro.ls.LicenseStorage.LicenseEntry licenseEntry) {
        return getLicenseStorage().getName(licenseEntry);
    }

    /**
     * Goes through the name so that the bytes come from the entry as stored, not from the object
     * passed in. It returns null when the entry has no name or no stored entry has that name.
     */
    public byte[] getLicenseBytes(com.jp.protection.pub.pro.ls.LicenseStorage.LicenseEntry licenseEntry) {
        byte licenseBytes[] = null;
        String name = getName(licenseEntry);
        if (name != null) {
            com.jp.protection.pub.pro.ls.LicenseStorage.LicenseEntry storedEntry = getLicenseEntry(name);
            if (storedEntry != null)
                licenseBytes = storedEntry.getLicenseBytes();
        }
        return licenseBytes;
    }

    /**
     * Adds, updates and removes each take the entry together with its name and license bytes and
     * hand them to the storage module unchanged.
     */
    public void addLicenseEntry(com.jp.protection.pub.pro.ls.LicenseStorage.LicenseEntry licenseEntry, String name, byte licenseBytes[]) {
        fLicensingServer.getLicenseStorageModule().addLicenseEntry(licenseEntry, name, licenseBytes);
    }

    public void updateLicenseEntry(com.jp.protection.pub.pro.ls.LicenseStorage.LicenseEntry licenseEntry, String name, byte licenseBytes[]) {
        fLicensingServer.getLicenseStorageModule().updateLicenseEntry(licenseEntry, name, licenseBytes);
    }

    public void removeLicenseEntry(com.jp.protection.pub.pro.ls.LicenseStorage.LicenseEntry licenseEntry) {
        fLicensingServer.getLicenseStorageModule().removeLicenseEntry(licenseEntry);
    }
}
