package com.jp.protection.pub.pro.lserver;

import com.jp.protection.pub.ProductInfo;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Map;

/**
 * The licence server's remote licensing service, bound under SERVICE_NAME in the server's RMI registry.
 * A client opens a service session, requests licences in it and closes it.
 */
public interface LicensingService extends Remote
{
  String SERVICE_NAME = "LicensingService";

  /** Client attributes. */
  String ATTR_HOST_NAME = "hostName";
  String ATTR_USER_NAME = "userName";
  String ATTR_ADDRESS = "address";
  String ATTR_MAC_ADDRESSES = "macAddresses";
  String ATTR_EMAIL = "email";
  String ATTR_COMPANY = "company";

  /** Request attributes: the licence number asked for, or the digest of the client's current licence. */
  String ATTR_SERIAL_NUMBER = "serialNumber";
  String ATTR_CURRENT_LICENSE_DIGEST = "currentLicenseDigest";

  /** Request attributes the service adds from the product asking. */
  String ATTR_PRODUCT_NAME = "productName";
  String ATTR_PRODUCT_VERSION = "productVersion";

  /**
   * Opens a service session for a client; the result holds its ID when granted.
   */
  LicensingServiceResult openSession(Map attributes) throws RemoteException;

  /**
   * Requests a licence of the product in the service session; the result holds the licence session's
   * ID and the licence when granted.
   */
  LicensingServiceResult requestLicense(String sessionID, ProductInfo product, Map attributes) throws RemoteException;

  /**
   * Closes the service session, ending its use of the licences obtained in it.
   */
  LicensingServiceResult closeSession(String sessionID) throws RemoteException;
}
