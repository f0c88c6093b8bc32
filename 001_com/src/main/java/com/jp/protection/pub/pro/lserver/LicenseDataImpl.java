/*
 * Plain value holder for the five licence fields, filled either by copying another LicenseData or
 * by a subclass through the protected fields. Equality is by value against any LicenseData, and
 * clone makes a copy through the copy constructor.
 */
package com.jp.protection.pub.pro.lserver;

import java.util.Objects;

/**
 * Licence data, copied from other licence data.
 */
public class LicenseDataImpl implements LicenseData.Request
{
  public static final long serialVersionUID = 1L;

  protected String product;
  protected String licenseNumber;
  protected int userLicensingModel;
  protected int licenseOptions;
  protected int numberCopies;

  /**
   * For subclasses that fill the fields themselves, as LicenseStorage.LicenseEntry does.
   */
  protected LicenseDataImpl()
  {
  }

  public LicenseDataImpl(LicenseData data)
  {
    product = data.getProduct();
    licenseNumber = data.getLicenseNumber();
    userLicensingModel = data.getUserLicensingModel();
    licenseOptions = data.getLicenseOptions();
    numberCopies = data.getNumberCopies();
  }

  public String getProduct()
  {
    return product;
  }

  public String getLicenseNumber()
  {
    return licenseNumber;
  }

  public int getUserLicensingModel()
  {
    return userLicensingModel;
  }

  public int getLicenseOptions()
  {
    return licenseOptions;
  }

  public int getNumberCopies()
  {
    return numberCopies;
  }

  /**
   * Changes what equals and hashCode return.
   */
  public void setNumberCopies(int numberCopies)
  {
    this.numberCopies = numberCopies;
  }

  @Override
  public Object clone()
  {
    // Always a LicenseDataImpl, so a subclass's own fields, such as LicenseEntry's id, are not in
    // the clone.
    return new LicenseDataImpl(this);
  }

  /**
   * Equal to any licence data with the same values.
   */
  @Override
  public boolean equals(Object o)
  {
    // Also false for null, since null is no instance.
    if (!(o instanceof LicenseData))
    {
      return false;
    }
    LicenseData data = (LicenseData) o;
    return Objects.equals(product, data.getProduct()) && Objects.equals(licenseNumber, data.getLicenseNumber())
        && userLicensingModel == data.getUserLicensingModel() && licenseOptions == data.getLicenseOptions()
        && numberCopies == data.getNumberCopies();
  }

  @Override
  public int hashCode()
  {
    return Objects.hash(product, licenseNumber, userLicensingModel, licenseOptions, numberCopies);
  }
}
