package com.jp.protection.priv.pro.lserver;

import java.util.Map;

/**
 * A part of the licence server, started with the server's settings and released when it stops.
 */
public abstract class BaseModule
{
    public static int guardFlag;

    protected LicenseServerContext context;

    public boolean init(LicenseServer licensingServer, Map args)
    {
        context = licensingServer.getContext();
        return true;
    }

    public void release()
    {
        context = null;
    }
}
