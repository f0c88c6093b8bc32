package com.jp.protection.pub.pro.lserver;

import java.io.Serializable;

/**
 * The licence data a licence session is held for.
 */
public interface LicenseData extends Serializable, Cloneable
{
  /** The licensing model of a shared (floating) licence. */
  int MODEL_FLOATING = 4;

  /** The licensing model of an exclusive (named) licence. */
  int MODEL_NAMED = 5;

  /** Product ID. */
  String getProduct();

  String getLicenseNumber();

  /** Licensing model: MODEL_FLOATING or MODEL_NAMED. */
  int getUserLicensingModel();

  /** Option bits: 16 no sharing, 64 no several copies. */
  int getLicenseOptions();

  int getNumberCopies();

  Object clone();

  /**
   * The licence data a client requests.
   */
  interface Request extends LicenseData
  {
  }
}
