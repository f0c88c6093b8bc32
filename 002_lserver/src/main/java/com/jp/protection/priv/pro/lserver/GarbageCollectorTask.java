/*
 * Runs a background loop that has the session manager collect garbage about every five seconds,
 * for as long as its isCollectGarbage flag stays true.
 */
package com.jp.protection.priv.pro.lserver;

class GarbageCollectorTask 
    implements Runnable
{

	GarbageCollectorTask(LicenseSessionManager sessionManager)
    {
        this.sessionManager = sessionManager;
    }

    public void run()
    {
        do
        {
            // The flag is checked before each pass, so clearing it stops the thread at the next
            // wake-up without one more collection.
            if(!sessionManager.isCollectGarbage())
                break;
            sessionManager.collectGarbage();
            try
            {
                // Any exception here, including an interrupt, ends the loop.
                Thread.sleep(5000L);
            }
            catch(Exception e) { break; }
        } while(true);
    }

    final LicenseSessionManager sessionManager;
}
