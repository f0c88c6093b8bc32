/*
 * Remote management interface for license sessions: listing snapshots and IDs, fetching one
 * session's data, and revoking one or several sessions with a reason. Each call may throw
 * RemoteException.
 */
package com.jp.protection.priv.pro.lserver.mx;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Collection;

public interface LicenseSessionMgrMBean extends Remote
{

  public abstract Collection getLicenseSessions()
    throws RemoteException;

  public abstract String[] getLicenseSessionIDs()
    throws RemoteException;

  public abstract LicenseSessionData getLicenseSessionData(String aSessionID)
    throws RemoteException;

  public abstract void revokeLicenseSession(String aSessionID, String aReason)
    throws RemoteException;

  public abstract void revokeLicenseSessions(String aSessionIDs[], String aReason)
    throws RemoteException;
}
