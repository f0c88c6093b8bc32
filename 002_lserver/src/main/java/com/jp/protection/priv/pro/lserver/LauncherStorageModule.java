/*
 * Keeps the product launcher configurations in memory and in a serialized file, launchers.ser, in
 * the server's data folder. init loads that file if it exists. addLauncher replaces any entry for
 * the same product, edition and version, then rewrites the whole file. Lookups and copies read the
 * list under the same lock. init must run before addLauncher, which writes to the file that init
 * sets.
 */
package com.jp.protection.priv.pro.lserver;

import com.jp.protection.pub.ProductInfo;
import com.jp.protection.pub.launch.ProtectionLauncherConfig;
import com.jp.protection.pub.pro.ls.LicenseStorage.LicenseEntry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The launchers of the protected products, saved in the data folder.
 */
public class LauncherStorageModule extends BaseModule
{
    public static final String ID = "LauncherStorage";

    /**
     * Replaced by the deserialized list in init; after that it is read and changed only in the
     * synchronized methods.
     */
    protected List launchers = new ArrayList();
    protected File file;

    @Override
    public boolean init(LicenseServer licensingServer, Map args)
    {
        boolean result = super.init(licensingServer, args);
        file = new File(licensingServer.getDataFolder(), "launchers.ser");
        if (file.exists())
        {
            // A failed load is logged and reported by returning false, and the empty list is kept.
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file)))
            {
                launchers = (List) in.readObject();
            }
            catch (IOException | ClassNotFoundException e)
            {
                LicenseServerContext.getLogger().error(e);
                result = false;
            }
        }
        return result;
    }

    /**
     * Adds the launcher, in place of one for the same product, edition and version, and saves the launchers.
     */
    public synchronized void addLauncher(ProtectionLauncherConfig config) throws IOException
    {
        ProductInfo product = config.getProductInfo();
        for (Iterator iterator = launchers.iterator(); iterator.hasNext();)
        {
            // An entry matches on ID, edition and both version numbers. Removal goes through the
            // iterator so the loop can continue.
            ProductInfo other = ((ProtectionLauncherConfig) iterator.next()).getProductInfo();
            if (other.getID().equals(product.getID()) && other.getEdition().equals(product.getEdition())
                    && other.getMajorVersion() == product.getMajorVersion()
                    && other.getMinorVersion() == product.getMinorVersion())
            {
                iterator.remove();
            }
        }
        launchers.add(config);
        // The folder is created before writing. If the write fails, the IOException reaches the
        // caller while the list in memory already holds the new launcher.
        file.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file)))
        {
            out.writeObject(launchers);
        }
    }

    /**
     * Returns the launcher of the licence entry's product; with exactVersion, of its edition and version too.
     */
    public synchronized ProtectionLauncherConfig getLauncherConfig(LicenseEntry licenseEntry, boolean exactVersion)
    {
        for (Iterator iterator = launchers.iterator(); iterator.hasNext();)
        {
            ProtectionLauncherConfig config = (ProtectionLauncherConfig) iterator.next();
            ProductInfo product = config.getProductInfo();
            // Without exactVersion only the product ID has to match, and the first match in list
            // order is returned. Returns null when nothing matches.
            if (product.getID().equals(licenseEntry.getProduct()) && (!exactVersion
                    || (product.getEdition().equals(licenseEntry.getEdition())
                        && product.getMajorVersion() == licenseEntry.getMajorVersion()
                        && product.getMinorVersion() == licenseEntry.getMinorVersion())))
            {
                return config;
            }
        }
        return null;
    }

    public synchronized Collection getLauncherConfigs()
    {
        // Returns a copy, so callers can iterate without holding the lock.
        return new ArrayList(launchers);
    }
}
