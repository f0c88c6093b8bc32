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

    public ProtectionLauncherConfig getLauncher(com.jp.protection.pub.pro.ls.LicenseStorage.LicenseEntry licenseEntry, boolean flag) {
        return fLicensingServer.getLauncherStorageModule().getLauncherConfig(licenseEntry, flag);
    }

    public String getLauncherKey(com.jp.protection.pub.pro.ls.LicenseStorage.LicenseEntry licenseEntry, boolean flag) {
        String str = null;
        ProtectionLauncherConfig protectionlauncherconfig = getLauncher(licenseEntry, flag);
        if (protectionlauncherconfig != null) {
            ProductInfo productinfo = protectionlauncherconfig.getProductInfo();
            str = productinfo.getID() + "-" + productinfo.getEdition() + "-" + productinfo.getMajorVersion() + "-" + productinfo.getMinorVersion();
        }
        return str;
    }

    public String[] getLauncherNames() {
        int i = LicenseGrant.guardFlag;
        Collection collection = fLicensingServer.getLauncherStorageModule().getLauncherConfigs();
        String as[] = new String[collection.size()];
        int j = 0;
        ProtectionLauncherConfig protectionlauncherconfig;
        for (Iterator iterator = collection.iterator(); iterator.hasNext();) {
            protectionlauncherconfig = (ProtectionLauncherConfig) iterator.next();
            as[j++] = protectionlauncherconfig.getProductInfo().getName();
            if (i != 0)
                break;
        }

        return as;
    }
}
