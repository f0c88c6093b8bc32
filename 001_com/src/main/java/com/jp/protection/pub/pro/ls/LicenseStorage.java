/*
 * Maps names to licence entries, hands out entry IDs from a counter, and answers lookups by name,
 * by ID, by product filters and from entry back to name. Every public method locks the storage
 * object, so the map and the counter change under one lock. An entry comes from
 * createLicenseEntry, gets its fields parsed by setLicenseBytes, and is then stored with
 * putLicenseEntry.
 */
package com.jp.protection.pub.pro.ls;

import com.jp.protection.pub.pro.lserver.LicenseDataImpl;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The licences a licence server holds, each under a name.
 */
public class LicenseStorage implements Serializable
{
  public static final long serialVersionUID = 1L;

  /**
   * Insertion order is kept, so listings and scans run in order of first put.
   */
  protected Map entries = new LinkedHashMap();
  /**
   * Only ever incremented, so IDs of removed entries are not handed out again.
   */
  protected int nextID = 1;

  /**
   * Returns a new entry, with an ID of its own and no licence yet.
   */
  public synchronized LicenseEntry createLicenseEntry()
  {
    // The first call returns 1 and leaves nextID at 2; the entry is not stored until
    // putLicenseEntry.
    return new LicenseEntry(nextID++);
  }

  public synchronized LicenseEntry getLicenseEntry(String name)
  {
    return (LicenseEntry) entries.get(name);
  }

  public synchronized LicenseEntry getLicenseEntry(int id)
  {
    for (Iterator iterator = entries.values().iterator(); iterator.hasNext();)
    {
      LicenseEntry entry = (LicenseEntry) iterator.next();
      if (entry.getID() == id)
      {
        return entry;
      }
    }
    return null;
  }

  public synchronized Collection getLicenseEntries()
  {
    // A snapshot list, so callers can iterate it without the lock; the entries themselves are
    // shared.
    return new ArrayList(entries.values());
  }

  /**
   * Returns the entries of the product, the evaluation ones or the others.
   */
  public synchronized Collection getLicenseEntries(String productID, boolean evaluation)
  {
    Collection result = new ArrayList();
    for (Iterator iterator = entries.values().iterator(); iterator.hasNext();)
    {
      LicenseEntry entry = (LicenseEntry) iterator.next();
      // getProduct() is called on every entry, so each stored entry needs its licence set first.
      if (entry.getProduct().equals(productID) && entry.isEvaluation() == evaluation)
      {
        result.add(entry);
      }
    }
    return result;
  }

  /**
   * Returns the entries of the product's edition and version with the licensing model.
   */
  public synchronized Collection getLicenseEntries(String productID, String edition, int majorVersion, int minorVersion,
      int userLicensingModel)
  {
    Collection result = new ArrayList();
    for (Iterator iterator = entries.values().iterator(); iterator.hasNext();)
    {
      LicenseEntry entry = (LicenseEntry) iterator.next();
      // An entry whose licence has no edition holds "", which only the argument "" matches; a null
      // edition argument matches nothing.
      if (entry.getProduct().equals(productID) && entry.getEdition().equals(edition)
          && entry.getMajorVersion() == majorVersion && entry.getMinorVersion() == minorVersion
          && entry.getUserLicensingModel() == userLicensingModel)
      {
        result.add(entry);
      }
    }
    return result;
  }

  /**
   * Returns the name of the entry with the same ID, or null.
   */
  public synchronized String getName(LicenseEntry licenseEntry)
  {
    for (Iterator iterator = entries.entrySet().iterator(); iterator.hasNext();)
    {
      Map.Entry mapEntry = (Map.Entry) iterator.next();
      // Matched by ID, so another object with the same ID finds the name.
      if (((LicenseEntry) mapEntry.getValue()).getID() == licenseEntry.getID())
      {
        return (String) mapEntry.getKey();
      }
    }
    return null;
  }

  public synchronized void putLicenseEntry(String name, LicenseEntry licenseEntry)
  {
    entries.put(name, licenseEntry);
  }

  public synchronized void removeLicenseEntry(String name)
  {
    entries.remove(name);
  }

  /**
   * A licence: its bytes, a plain properties text, and the fields read from them.
   */
  public static class LicenseEntry extends LicenseDataImpl
  {
    public static final long serialVersionUID = 1L;

    /**
     * id is not part of the inherited equals or hashCode, so entries with equal licence data are
     * equal whatever their IDs.
     */
    protected int id;
    protected byte[] licenseBytes;
    protected String edition;
    protected int majorVersion;
    protected int minorVersion;
    protected boolean evaluation;

    public LicenseEntry(int id)
    {
      this.id = id;
    }

    public int getID()
    {
      return id;
    }

    public byte[] getLicenseBytes()
    {
      return licenseBytes;
    }

    /**
     * Sets the licence and reads its fields.
     *
     * @throws IllegalArgumentException when the bytes are no licence
     */
    public void setLicenseBytes(byte[] bytes)
    {
      Properties p = new Properties();
      try
      {
        // Properties reads key=value lines; it drops leading blanks of a value but keeps trailing
        // ones, hence the trim() calls below.
        p.load(new ByteArrayInputStream(bytes));
        if (p.getProperty("product") == null)
        {
          throw new IllegalArgumentException("no product in the licence");
        }
        // Example: text with only product=P and majorVersion=2 gives P, edition "", versions 2 and
        // 0, model 4, options 0, one copy, not evaluation.
        product = p.getProperty("product");
        edition = p.getProperty("edition", "");
        // A non-number throws NumberFormatException, an IllegalArgumentException; fields already
        // set keep their new values and licenseBytes stays as before.
        majorVersion = Integer.parseInt(p.getProperty("majorVersion", "0").trim());
        minorVersion = Integer.parseInt(p.getProperty("minorVersion", "0").trim());
        licenseNumber = p.getProperty("licenseNumber");
        // A missing model means 4, LicenseData.MODEL_FLOATING.
        userLicensingModel = Integer.parseInt(p.getProperty("userLicensingModel", "4").trim());
        licenseOptions = Integer.parseInt(p.getProperty("licenseOptions", "0").trim());
        numberCopies = Integer.parseInt(p.getProperty("numberCopies", "1").trim());
        // Any value other than "true", ignoring case, gives false.
        evaluation = Boolean.parseBoolean(p.getProperty("evaluation", "false").trim());
      }
      catch (IOException e)
      {
        throw new IllegalArgumentException(e);
      }
      licenseBytes = bytes;
    }

    public String getEdition()
    {
      return edition;
    }

    public int getMajorVersion()
    {
      return majorVersion;
    }

    public int getMinorVersion()
    {
      return minorVersion;
    }

    public boolean isEvaluation()
    {
      return evaluation;
    }
  }
}
