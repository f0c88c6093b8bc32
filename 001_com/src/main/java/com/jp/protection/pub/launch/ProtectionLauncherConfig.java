/*
 * Carries the launched product's ProductInfo, fixed at construction; both classes are
 * Serializable, so the config can be serialized with its product.
 */
package com.jp.protection.pub.launch;

import com.jp.protection.pub.ProductInfo;

import java.io.Serializable;

/**
 * The configuration of a protected product's launcher.
 */
public class ProtectionLauncherConfig implements Serializable
{
  public static final long serialVersionUID = 1L;

  protected ProductInfo productInfo;

  public ProtectionLauncherConfig(ProductInfo productInfo)
  {
    this.productInfo = productInfo;
  }

  public ProductInfo getProductInfo()
  {
    return productInfo;
  }
}
