package com.jp.protection.priv.pro.lserver.mx;

import dev.kit.appshell.mconsole.User;

import java.security.AccessController;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.management.remote.JMXAuthenticator;
import javax.security.auth.Subject;

/**
 * The users of the management beans, from the server settings (user.NAME=PASSWORD,ROLE). It authenticates
 * the JMX connections; the beans ask it for the calling user.
 */
public class UserMgr implements JMXAuthenticator
{
  protected final Map fUsers = new HashMap();
  protected final Map fPasswords = new HashMap();

  public UserMgr(Properties aSettings)
  {
    for (Iterator iterator = aSettings.stringPropertyNames().iterator(); iterator.hasNext();)
    {
      String key = (String) iterator.next();
      if (key.startsWith("user."))
      {
        String name = key.substring(5);
        String[] value = aSettings.getProperty(key).split(",");
        fPasswords.put(name, value[0].trim());
        fUsers.put(name, new User(name, Integer.parseInt(value[1].trim())));
      }
    }
  }

  /**
   * Accepts the credentials {user name, password} of a configured user.
   */
  public Subject authenticate(Object aCredentials)
  {
    if (aCredentials instanceof String[] && ((String[]) aCredentials).length == 2)
    {
      String[] pair = (String[]) aCredentials;
      if (pair[1] != null && pair[1].equals(fPasswords.get(pair[0])))
      {
        return new Subject(true, Collections.singleton((User) fUsers.get(pair[0])), Collections.emptySet(),
            Collections.emptySet());
      }
    }
    throw new SecurityException("authentication failed");
  }

  /**
   * Returns the user of the current JMX call; a user with no role when there is none.
   */
  public static User getCurrentUserStatic()
  {
    Subject subject = Subject.getSubject(AccessController.getContext());
    if (subject != null && !subject.getPrincipals(User.class).isEmpty())
    {
      return subject.getPrincipals(User.class).iterator().next();
    }
    return new User(null, 0);
  }
}
