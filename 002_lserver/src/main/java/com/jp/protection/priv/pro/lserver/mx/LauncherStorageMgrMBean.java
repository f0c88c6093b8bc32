/*
 * Management interface for the launcher storage: adding a launcher config, finding the config for
 * a license entry with exactVersion passed on to the lookup, and reading that config's key or the
 * names of all launchers.
 */
package com.jp.protection.priv.pro.lserver.mx;

import com.jp.protection.pub.launch.ProtectionLauncherConfig;

import java.io.IOException;

public interface LauncherStorageMgrMBean {

    public abstract void addLauncher(ProtectionLauncherConfig aLauncherConfig) throws IOException;

    public abstract ProtectionLauncherConfig getLauncher(com.jp.protection.pub.pro.ls.LicenseStorage.LicenseEntry licenseEntry, boolean exactVersion);

    public abstract String getLauncherKey(com.jp.protection.pub.pro.ls.LicenseStorage.LicenseEntry licenseEntry, boolean exactVersion);

    public abstract String[] getLauncherNames();
}
