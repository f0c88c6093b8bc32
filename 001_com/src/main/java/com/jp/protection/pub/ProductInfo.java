/*
 * Product identity set once by the constructor and afterwards only read through getters.
 */
package com.jp.protection.pub;

import java.io.Serializable;

/**
 * A protected product: its ID, name, edition and version.
 */
public class ProductInfo implements Serializable
{
  /**
   * Fixed, so serialized forms stay readable by this class while its fields stay the same.
   */
  public static final long serialVersionUID = 1L;

  protected String id;
  protected String name;
  protected String edition;
  protected int majorVersion;
  protected int minorVersion;

  /**
   * Nothing is checked: null strings and negative versions are stored as given.
   */
  public ProductInfo(String id, String name, String edition, int majorVersion, int minorVersion)
  {
    this.id = id;
    this.name = name;
    this.edition = edition;
    this.majorVersion = majorVersion;
    this.minorVersion = minorVersion;
  }

  public String getID()
  {
    return id;
  }

  public String getName()
  {
    return name;
  }

  public String getEdition()
  {
    return edition;
  }

  public int getMajorVersion()
  {
    return majorVersion;
  }

  public int getMinorVersion()
  {
    return minorVersion;
  }
}
