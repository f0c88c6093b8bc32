package com.jp.protection.priv.pro.lserver;

class GarbageCollectorTask 
    implements Runnable
{

	GarbageCollectorTask(LicenseSessionManager lsm)
    {
        sessionManager = lsm;
    }

    public void run()
    {
        do
        {
            if(!sessionManager.isCollectGarbage())
                break;
            sessionManager.collectGarbage();
            try
            {
                Thread.currentThread();
                Thread.sleep(5000L);
            }
            catch(Exception exception) { break; }
        } while(true);
    }

    final LicenseSessionManager sessionManager;
}
