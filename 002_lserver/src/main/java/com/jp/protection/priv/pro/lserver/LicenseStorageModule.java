/*
 * Keeps licences in a LicenseStorage, each under the name of its file in the data folder's
 * licenses folder. init reads every file there into an entry; add, update and remove change the
 * file and the in-memory entry together under this module's lock. A file that cannot be read or
 * parsed is logged and skipped, and init then reports false.
 */
package com.jp.protection.priv.pro.lserver;

import com.jp.protection.pub.pro.ls.LicenseStorage;
import com.jp.protection.pub.pro.ls.LicenseStorage.LicenseEntry;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

/**
 * The licence storage: the licence files of the data folder's licenses folder, each entry under its
 * file name.
 */
public class LicenseStorageModule extends BaseModule
{
    public static final String ID = "LicenseStorage";

    /**
     * Entries are keyed by name, which is also the file name in folder.
     */
    protected final LicenseStorage licenseStorage = new LicenseStorage();
    protected File folder;

    @Override
    public boolean init(LicenseServer licensingServer, Map args)
    {
        boolean result = super.init(licensingServer, args);
        folder = new File(licensingServer.getDataFolder(), "licenses");
        // listFiles returns null when the folder does not exist, in which case nothing is loaded
        // and init still succeeds.
        File[] files = folder.listFiles();
        if (files != null)
        {
            // Sorted so files are loaded in a stable order.
            Arrays.sort(files);
            for (int i = 0; i < files.length; i++)
            {
                try
                {
                    LicenseEntry entry = licenseStorage.createLicenseEntry();
                    entry.setLicenseBytes(Files.readAllBytes(files[i].toPath()));
                    licenseStorage.putLicenseEntry(files[i].getName(), entry);
                }
                catch (IOException | IllegalArgumentException e)
                {
                    // One bad file only makes init report false; the other files are still loaded.
                    LicenseServerContext.getLogger().error(e);
                    result = false;
                }
            }
        }
        return result;
    }

    public LicenseStorage getLicenseStorage()
    {
        return licenseStorage;
    }

    /**
     * Adds the licence under a new name, writing its file.
     */
    public synchronized void addLicenseEntry(LicenseEntry licenseEntry, String name, byte[] licenseBytes)
    {
        // Names are unique: an existing name is rejected before anything is written.
        if (licenseStorage.getLicenseEntry(name) != null)
        {
            throw new IllegalArgumentException("a licence named " + name + " exists");
        }
        licenseEntry.setLicenseBytes(licenseBytes);
        // The file is written before the entry is stored, so a write failure leaves the storage
        // without the entry.
        write(name, licenseBytes);
        licenseStorage.putLicenseEntry(name, licenseEntry);
    }

    /**
     * Replaces the entry's licence, and its name, writing its file.
     */
    public synchronized void updateLicenseEntry(LicenseEntry licenseEntry, String name, byte[] licenseBytes)
    {
        // The entry is found by identity of its name mapping; an entry not in the storage is
        // rejected.
        String oldName = licenseStorage.getName(licenseEntry);
        if (oldName == null)
        {
            throw new IllegalArgumentException("no such licence entry");
        }
        licenseEntry.setLicenseBytes(licenseBytes);
        write(name, licenseBytes);
        // On a rename, the entry is removed under its old name, which deletes the old file, and
        // then stored under the new one; with an unchanged name the file is simply overwritten.
        if (!oldName.equals(name))
        {
            removeLicenseEntry(licenseEntry);
        }
        licenseStorage.putLicenseEntry(name, licenseEntry);
    }

    public synchronized void removeLicenseEntry(LicenseEntry licenseEntry)
    {
        String name = licenseStorage.getName(licenseEntry);
        if (name != null)
        {
            // The file is deleted before the entry leaves the storage; the result of delete is not
            // checked.
            new File(folder, name).delete();
            licenseStorage.removeLicenseEntry(name);
        }
    }

    /**
     * Returns the sum of the copies of the entries with the licence number.
     */
    public int getTotalNumberOfCopies(String licenseNumber)
    {
        int total = 0;
        for (Iterator iterator = licenseStorage.getLicenseEntries().iterator(); iterator.hasNext();)
        {
            LicenseEntry entry = (LicenseEntry) iterator.next();
            // Entries are matched by licence number and their copies added, for example entries
            // with 5 and 3 copies give 8; a null licence number gives 0.
            if (licenseNumber != null && licenseNumber.equals(entry.getLicenseNumber()))
            {
                total += entry.getNumberCopies();
            }
        }
        return total;
    }

    protected void write(String name, byte[] licenseBytes)
    {
        try
        {
            folder.mkdirs();
            // Creates the folder if needed and overwrites any existing file of that name.
            Files.write(new File(folder, name).toPath(), licenseBytes);
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }
}
