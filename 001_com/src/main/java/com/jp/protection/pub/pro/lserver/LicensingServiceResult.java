package com.jp.protection.pub.pro.lserver;

import java.io.Serializable;

/**
 * The answer of the licensing service.
 */
public interface LicensingServiceResult extends Serializable
{
  int GRANTED = 1;
  int REFUSED = 2;
  int ERROR = 3;

  /** GRANTED, REFUSED or ERROR. */
  int getCode();

  String getMessage();

  /** The licence session's ID when granted. */
  String getSessionID();

  /** The granted licence. */
  byte[] getLicenseBytes();
}
