/*
 * Serializable record that ties a license identity to lists of user identities and user-group
 * identities. The public constructor wraps the license ID as an Integer identity, while the
 * protected one leaves the identity null. Both start with empty ArrayLists, and the getters return
 * those lists themselves rather than copies, so callers edit the grant through them.
 */
package com.jp.protection.priv.pro.lserver.mx;

import dev.entities.Identifiable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LicenseGrant
  implements Serializable, Identifiable
{

  public static final long serialVersionUID = 1L;

  protected Object fIdentity;

  protected List fUserIdentities;

  protected List fUserGroupIdentities;

  public LicenseGrant(int aLicenseID)
  {
    fUserIdentities = new ArrayList();
    fUserGroupIdentities = new ArrayList();

    fIdentity = new Integer(aLicenseID);
  }

  protected LicenseGrant()
  {
    fUserIdentities = new ArrayList();
    fUserGroupIdentities = new ArrayList();
  }

  public List getUserGroupIdentities()
  {
    return fUserGroupIdentities;
  }

  public List getUserIdentities()
  {
    return fUserIdentities;
  }

  public Object getIdentity()
  {
    return fIdentity;
  }

  /**
   * Always throws IllegalArgumentException, so the identity can only come from the int
   * constructor.
   */
  public void setIdentity(Object anID)
  {
      throw new IllegalArgumentException(setIdentityMessage);
  }

  public static int guardFlag;

  private static final String setIdentityMessage;

  static
  {
      char chars[] = "".toCharArray();
      int length = chars.length;
      int index = 0;
      // decode the message by XOR with a repeating five-value key
      while(index < length)
      {
          int key;
          switch(index % 5)
          {
          case 0:
              key = 41;
              break;

          case 1:
              key = 98;
              break;

          case 2:
              key = 110;
              break;

          case 3:
              key = 27;
              break;

          default:
              key = 62;
              break;
          }
          chars[index] = (char)(chars[index] ^ key);
          index++;
      }

      setIdentityMessage = new String(chars).intern();
  }
}
