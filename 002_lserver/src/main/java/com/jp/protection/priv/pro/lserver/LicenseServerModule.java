/*
 * Extends the base module's setup: it builds the server's rule set, initializes it and stores it
 * in the shared context. On release it tears that rule set down before the base release runs.
 */
package com.jp.protection.priv.pro.lserver;

import java.util.Map;

/**
 * The LicenseServerModule sets up the license server rules.
 */
public class LicenseServerModule extends BaseModule
{
  public static final String ID;

  /**
   * ID is built once at class load by XORing each character with a key chosen by its index mod 5.
   */
  static
  {
    char[] data = "".toCharArray();
    int i = 0;
    while (i < data.length)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 72;
          break;
        case 1:
          key = 115;
          break;
        case 2:
          key = 21;
          break;
        case 3:
          key = 103;
          break;
        default:
          key = 16;
          break;
      }
      data[i] ^= key;
      i++;
    }
    ID = new String(data).intern();
  }

  @Override
  public boolean init(LicenseServer licensingServer, Map args)
  {
    boolean result = super.init(licensingServer, args);
    LicenseServerRules sRules = new LicenseServerRules(context);
    sRules.init();
    context.setLicensingServerRules(sRules);
    
    // The base init result is returned unchanged; the rule setup does not affect it.
    return result;
  }

  @Override
  public void release()
  {
    // Rules are released before the base release, the reverse of the order used in init.
    LicenseServerRules sRules = context.getLicenseServerRules();
    sRules.release();
    super.release();
  }
}
