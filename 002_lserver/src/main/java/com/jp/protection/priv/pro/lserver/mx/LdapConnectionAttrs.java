/*
 * Serializable holder for LDAP connection settings: a URL, a user name and a password. Each is set
 * and read through plain accessors with no checks, so any of them may be null.
 */
package com.jp.protection.priv.pro.lserver.mx;

import java.io.Serializable;

public class LdapConnectionAttrs
  implements Serializable
{
  public static final long serialVersionUID = 1L;
  private String url;
  private String user;
  private String password;

  public void setURL(String url)
  {
    this.url = url;
  }

  public String getURL() {
    return this.url;
  }

  public void setUser(String user) {
    this.user = user;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public String getUser() {
    return this.user;
  }

  public String getPassword() {
    return this.password;
  }
}
