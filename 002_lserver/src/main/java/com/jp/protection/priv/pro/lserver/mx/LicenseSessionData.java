/*
 * Serializable snapshot of one license session: its persistence and revoke flags, use count,
 * license data, attribute map and session ID. LicenseSessionMgr fills it from a live session with
 * copied data, and update pushes this object's values into another instance. toString delegates to
 * a shared ObjectFormatter built for this class and configured once in the static block.
 */
package com.jp.protection.priv.pro.lserver.mx;

import com.jp.protection.priv.pro.lserver.BaseModule;
import com.jp.protection.pub.pro.lserver.LicenseData;

import dev.ObjectFormatter;

import java.io.Serializable;
import java.util.Map;

public class LicenseSessionData
    implements Serializable
{
  static final ObjectFormatter logger;
  public static final long serialVersionUID = 1L;
  protected boolean fPersistent;
  protected LicenseData fLicenseData;
  protected boolean fLicenseRevoke;
  protected int fUseCount;
  protected Map fAttributes;
  protected String fSessionID;

  /**
   * Leaves the license data, attributes and session ID null. update needs the target's attribute
   * map and the source's license data to be non-null.
   */
  public LicenseSessionData()
  {
    fPersistent = false;

    fLicenseRevoke = false;

    fUseCount = 0;
  }

  /**
   * Stores the given references as they are. createLicenseSessionData passes in a cloned
   * LicenseData and a new HashMap.
   */
  public LicenseSessionData(boolean isPersistent, LicenseData aLicenseData, boolean isLicenseRevoke, int aUseCount, Map anAttributes, String aSessionID)
  {
    int i = LicenseGrant.guardFlag;
    fPersistent = false;
    fLicenseRevoke = false;
    fUseCount = 0;
    fPersistent = isPersistent;
    fLicenseData = aLicenseData;
    fLicenseRevoke = isLicenseRevoke;
    fUseCount = aUseCount;
    fAttributes = anAttributes;
    fSessionID = aSessionID;

    if(BaseModule.guardFlag != 0)
      LicenseGrant.guardFlag = ++i;
  }

  /**
   * Copies from this object into aData, not the other way round. The license data is cloned, and
   * the target's existing attribute map is cleared and refilled, so the target keeps its own map
   * instance.
   */
  public void update(LicenseSessionData aData)
  {
    aData.fPersistent = fPersistent;
    aData.fLicenseData = (LicenseData)fLicenseData.clone();
    aData.fLicenseRevoke = fLicenseRevoke;
    aData.fUseCount = fUseCount;
    aData.fAttributes.clear();
    aData.fAttributes.putAll(fAttributes);
    aData.fSessionID = fSessionID;
  }

  public Map getAttributes()
  {
    return fAttributes;
  }

  public LicenseData getLicenseData()
  {
    return fLicenseData;
  }

  public boolean isLicenseRevoke()
  {
    return fLicenseRevoke;
  }

  public boolean isPersistent()
  {
    return fPersistent;
  }

  public String getSessionID()
  {
    return fSessionID;
  }

  public int getUseCount()
  {
    return fUseCount;
  }

  @Override
  public String toString()
  {
    return logger.format(this);
  }

  static
  {
    logger = new ObjectFormatter(LicenseSessionData.class);
    char chars[] = "".toCharArray();
    int length = chars.length;
    int index = 0;
    // decode the formatter setting by XOR with a repeating five-value key
    while(index < length)
    {
      int key;
      switch(index % 5)
      {
      case 0:
        key = 112;
        break;

      case 1:
        key = 66;
        break;

      case 2:
        key = 101;
        break;

      case 3:
        key = 46;
        break;

      default:
        key = 96;
        break;
      }
      chars[index] = (char)(chars[index] ^ key);
      index++;
    }

    logger.configure(new String(chars).intern());
  }
}
