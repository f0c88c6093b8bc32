/*
 * Management front for the server's launcher storage module. Adding a launcher config and finding
 * one for a license entry pass straight through to that module. getLauncherKey builds a string key
 * from the found config's product info, and getLauncherNames collects the product names of the
 * stored configs.
 */
package com.jp.protection.priv.pro.lserver.mx;

import com.jp.protection.priv.pro.lserver.LicenseServer;
import com.jp.protection.pub.ProductInfo;
import com.jp.protection.pub.launch.ProtectionLauncherConfig;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

public class LauncherStorageMgr
    implements LauncherStorageMgrMBean {

    protected LicenseServer fLicensingServer;

    public LauncherStorageMgr(LicenseServer aLicensingServer) {
        fLicensingServer = aLicensingServer;
    }

    public void addLauncher(ProtectionLauncherConfig aLauncherConfig) throws IOException {
        fLicensingServer.getLauncherStorageModule().addLauncher(aLauncherConfig);
    }

    public ProtectionLauncherConfig getLauncher(com.jp.protection.pub.pro.ls.LicenseStorage.LicenseEntry licenseEntry, boolean exactVersion) {
        return fLicensingServer.getLauncherStorageModule().getLauncherConfig(licenseEntry, exactVersion);
    }

    /**
     * Returns null when no launcher config is found. Otherwise it joins the product ID, edition,
     * major version and minor version with hyphens, so ID P, edition Pro and version 2.1 give
     * P-Pro-2-1.
     */
    public String getLauncherKey(com.jp.protection.pub.pro.ls.LicenseStorage.LicenseEntry licenseEntry, boolean exactVersion) {
        String key = null;
        ProtectionLauncherConfig launcherConfig = getLauncher(licenseEntry, exactVersion);
        if (launcherConfig != null) {
            ProductInfo productInfo = launcherConfig.getProductInfo();
            key = productInfo.getID() + "-" + productInfo.getEdition() + "-" + productInfo.getMajorVersion() + "-" + productInfo.getMinorVersion();
        }
        return key;
    }

    /**
     * The array is sized from the collection before the loop and filled in the collection's
     * iteration order, one product name per config.
     */
    public String[] getLauncherNames() {
        int i = LicenseGrant.guardFlag;
        Collection collection = fLicensingServer.getLauncherStorageModule().getLauncherConfigs();
        String names[] = new String[collection.size()];
        int j = 0;
        ProtectionLauncherConfig launcherConfig;
        for (Iterator iterator = collection.iterator(); iterator.hasNext();) {
            launcherConfig = (ProtectionLauncherConfig) iterator.next();
            names[j++] = launcherConfig.getProductInfo().getName();
            if (i != 0)
                break;
        }

        return names;
    }
}
