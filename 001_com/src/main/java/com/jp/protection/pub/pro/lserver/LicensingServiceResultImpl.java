/*
 * Value holder for one service answer; code is expected to be GRANTED, REFUSED or ERROR but is not
 * checked.
 */
package com.jp.protection.pub.pro.lserver;

/**
 * The answer of the licensing service.
 */
public class LicensingServiceResultImpl implements LicensingServiceResult
{
  public static final long serialVersionUID = 1L;

  protected int code;
  protected String message;
  protected String sessionID;
  protected byte[] licenseBytes;

  public LicensingServiceResultImpl(int code)
  {
    // Message and session ID stay null.
    this(code, null, null);
  }

  public LicensingServiceResultImpl(int code, String message)
  {
    this(code, message, null);
  }

  public LicensingServiceResultImpl(int code, String message, String sessionID)
  {
    this.code = code;
    this.message = message;
    this.sessionID = sessionID;
  }

  public int getCode()
  {
    return code;
  }

  public String getMessage()
  {
    return message;
  }

  public String getSessionID()
  {
    return sessionID;
  }

  public byte[] getLicenseBytes()
  {
    return licenseBytes;
  }

  /**
   * Stores the array itself; licenseBytes is null until this is called, as no constructor sets it.
   */
  public void setLicenseBytes(byte[] licenseBytes)
  {
    this.licenseBytes = licenseBytes;
  }
}
