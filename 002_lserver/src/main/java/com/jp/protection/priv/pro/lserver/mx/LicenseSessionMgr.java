/*
 * Management front for live license sessions. It reads sessions from the server's session manager,
 * converts each one into a LicenseSessionData snapshot, and revokes sessions by ID. Revocation
 * first checks the current console user's role through UserMgr, and both revoke methods pass true
 * as the manager's last argument. The constructor registers this object as a listener on the same
 * session manager.
 */
package com.jp.protection.priv.pro.lserver.mx;

import com.jp.protection.priv.pro.lserver.LicenseServer;
import com.jp.protection.priv.pro.lserver.LicenseSession;
import com.jp.protection.priv.pro.lserver.LicenseSessionManager;
import com.jp.protection.priv.pro.lserver.SessionManagerListener;
import com.jp.protection.priv.pro.lserver.SessionRecord;
import com.jp.protection.pub.pro.lserver.LicenseData;

import dev.kit.appshell.mconsole.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class LicenseSessionMgr implements LicenseSessionMgrMBean, SessionManagerListener
{

  protected LicenseServer fLicensingServer;

  public LicenseSessionMgr(LicenseServer aLicensingServer)
  {
    fLicensingServer = aLicensingServer;
    fLicensingServer.getLicenseSessionManager().addSessionManagerListener(this);
  }

  /**
   * Returns a new list of snapshots, so callers get copies rather than the manager's session
   * objects.
   */
  public Collection getLicenseSessions()
  {
    int i = LicenseGrant.guardFlag;
    ArrayList aResult = new ArrayList();
    LicenseSession session;
    for(Iterator iterator = fLicensingServer.getLicenseSessionManager().getSessions().iterator(); iterator.hasNext();)
    {
      session = (LicenseSession)iterator.next();
      aResult.add(createLicenseSessionData(session));
      if(i != 0)
        break;
    }

    return aResult;
  }

  /**
   * Clones the license data and copies the attributes into a new HashMap. Later changes to the
   * session's map therefore do not show in the snapshot, and edits to the snapshot's map do not
   * reach the session. The copy is shallow, so attribute values are shared.
   */
  public static LicenseSessionData createLicenseSessionData(LicenseSession aSession)
  {
    return new LicenseSessionData(
            aSession.isPersistent(),
            (LicenseData)aSession.getLicenseData().clone(),
            aSession.isLicenseRevoke(),
            aSession.getUseCount(),
            new HashMap(aSession.getAttributes()),
            aSession.getSessionID());
  }

  public String[] getLicenseSessionIDs()
  {
    int j = LicenseGrant.guardFlag;
    List aSessions = fLicensingServer.getLicenseSessionManager().getSessions();
    String aResult[] = new String[aSessions.size()];
    int i = 0;
    LicenseSession session;
    for(Iterator iterator = aSessions.iterator(); iterator.hasNext();)
    {
      session = (LicenseSession)iterator.next();
      aResult[i++] = session.getSessionID();
      if(j != 0)
        break;
    }

    return aResult;
  }

  /**
   * When the manager finds no session for the ID, this returns null instead of a snapshot.
   */
  public LicenseSessionData getLicenseSessionData(String aSessionID)
  {
    LicenseSession aSession = (LicenseSession)fLicensingServer.getLicenseSessionManager().getSession(aSessionID);
    return aSession == null? null: createLicenseSessionData(aSession);
  }

  /**
   * Lets only users whose role is 1 or 2 through. Any other role gets a SecurityException carrying
   * securityExceptionMessage.
   */
  protected void checkUserPermissions()
  {
    User aUser = UserMgr.getCurrentUserStatic();
    if(aUser.getRole() != 1 && aUser.getRole() != 2)
      throw new SecurityException(securityExceptionMessage);
    else
      return;
  }

  /**
   * The permission check runs before anything is revoked, so a refused caller changes no session.
   */
  public void revokeLicenseSession(String aSessionID, String aReason)
  {
    checkUserPermissions();
    fLicensingServer.getLicenseSessionManager().revokeLicenseSession(aSessionID, aReason, true);
  }

  /**
   * The role check runs once for the whole array, then each ID is revoked in order with the same
   * reason. An empty array revokes nothing but still requires permission.
   */
  public void revokeLicenseSessions(String aSessionIDs[], String aReason)
  {
    int i = LicenseGrant.guardFlag;
    checkUserPermissions();
    for(int j = 0; j < aSessionIDs.length; j++)
    {
      fLicensingServer.getLicenseSessionManager().revokeLicenseSession(aSessionIDs[j], aReason, true);
      if(i != 0)
        break;
    }
  }

  public void sessionAdded(LicenseSessionManager aMan, SessionRecord aRec)
  {

  }

  public void sessionRemoved(LicenseSessionManager aMan, SessionRecord aRec)
  {

  }

  public void sessionUpdated(LicenseSessionManager aMan, SessionRecord aRec, int aProp)
  {

  }

  public void sessionExpired(LicenseSessionManager aMan, SessionRecord aRec)
  {

  }

  private static final String securityExceptionMessage;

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
        key = 34;
        break;

      case 1:
        key = 124;
        break;

      case 2:
        key = 20;
        break;

      case 3:
        key = 126;
        break;

      default:
        key = 123;
        break;
      }
      chars[index] = (char)(chars[index] ^ key);
      index++;
    }

    securityExceptionMessage = new String(chars).intern();
  }
}
