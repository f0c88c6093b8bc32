/*
 * Tracks license sessions for two user licensing models, 4 (shared) and 5 (exclusive), and decides
 * whether a request may open or reuse a session under a copy limit. obtainSession and
 * canObtainSession dispatch on the model. The can-variants answer the same question without
 * changing state, while the obtain-variants create sessions, raise use counts and set update
 * flags. findMatchingSession picks an existing session by product, license number and the customer
 * attributes selected in customerEqualsOptions, while countMatchingSessions counts the sessions
 * that the license-equals rule accepts. The copy limit comes from license storage when storage
 * reports a positive total, and from the request otherwise.
 */
package com.jp.protection.priv.pro.lserver;

import com.jp.protection.pub.pro.lserver.LicenseData;
import com.jp.protection.pub.pro.lserver.LicenseData.Request;
import com.jp.protection.pub.pro.lserver.LicenseDataImpl;
import com.jp.protection.pub.pro.lserver.LicensingServiceResult;
import com.jp.protection.pub.pro.lserver.LicensingServiceResultImpl;
import com.jp.protection.utils.LicenseUtils;

import dev.Bits;
import dev.util.StringUtils;
import dev.util.rule.Rule;
import dev.util.rule.RuleResult;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Customer session manager.
 *
 */
public class LicenseSessionManager2 extends LicenseSessionManager
{
  // for updateSessionFlags method
  public static final int UPDATE_TYPE_SESSION_DATA = 1;
  /**
   * The values are distinct powers of two, so they combine with | into one mask, as updateSession
   * does.
   */
  public static final int UPDATE_TYPE_LICENSE_DATA = 2;
  public static final int UPDATE_TYPE_ATTRIBUTES   = 4;

  public static final String ATTR_DATE;

  // bit mask for customerEqualsOptions
  public static final int CEO_AVAILABLE_PROCESSORS = 1;
  public static final int CEO_IP_ADDRESS           = 2;
  public static final int CEO_HOST_NAME            = 4;
  public static final int CEO_MAC_ADDRESS          = 8;
  public static final int CEO_INSTALL_ID           = 16;
  public static final int CEO_USER_NAME            = 32;

  // specifies attributes, which should equal for the sharing
  protected int customerEqualsOptions = CEO_HOST_NAME | CEO_MAC_ADDRESS | CEO_USER_NAME;

  static ResourceBundle messages;

  private static final long[] EMPTY_LONGS = new long[0];

  static
  {
      // Static fields are assigned in this order so that STRINGS and the bundle exist before the
      // MSG_ constants read from them; each value passes a literal through decryptChars and then
      // decryptString.
      ATTR_DATE = decryptString(decryptChars(""));

      STRINGS = new String[] {
          decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")),
          decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")),
          decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")),
          decryptString(decryptChars("")), decryptString(decryptChars(""))
      };

      messages = ResourceBundle.getBundle(decryptString(decryptChars("")));

      MSG_NUMBER_COPIES_LIMIT = messages.getString(decryptString(decryptChars("")));
      MSG_NOT_ALLOWED = messages.getString(decryptString(decryptChars("")));
      MSG_NOT_ALLOWED_SEVERAL_COPIES = messages.getString(decryptString(decryptChars("")));
  }

  /**
   * Counts every session the license-equals rule accepts for this request, whatever its use count,
   * and reuses one context that is re-initialized for each session. An error result aborts the
   * whole count with IllegalStateException instead of skipping that session.
   */
  protected int countMatchingSessions(LicenseRuleSession ruleSession, LicenseData license, Map attributes)
  {
    int count = 0;
    LicenseEqualsRuleContext ctx = new LicenseEqualsRuleContext();
    for (Iterator iterator = sessions.iterator(); iterator.hasNext();)
    {
      LicenseSession session = (LicenseSession) iterator.next();

      ctx.init(ruleSession, session, license, attributes);

      RuleResult re = getLicenseEqualsRule().execute(ctx);
      if (re.isTrue())
      {
          count++;
      }
      else if (re.isError())
      {
          throw new IllegalStateException(STRINGS[0]);
      }
    }

    return count;
  }

  /**
   * Walks the sessions the same way as countMatchingSessions, but an accepted session counts only
   * while its use count is positive, so idle sessions are left out.
   */
  public int getLicenseUseCount(LicenseRuleSession ruleSession, LicenseData license, Map attributes)
  {
    int count = 0;
    LicenseEqualsRuleContext ctx = new LicenseEqualsRuleContext();
    for (Iterator iterator = sessions.iterator(); iterator.hasNext();)
    {
      LicenseSession session = (LicenseSession) iterator.next();

      ctx.init(ruleSession, session, license, attributes);

      RuleResult re = getLicenseEqualsRule().execute(ctx);
      if (re.isTrue() && session.getUseCount() > 0)
      {
          count++;
      }
      else if (re.isError())
      {
          throw new IllegalStateException(STRINGS[10]);
      }
    }

    return count;
  }

  public int getCustomerEqualsOptions()
  {
    return customerEqualsOptions;
  }

  public void setCustomerEqualsOptions(int customerEqualsOptions)
  {
    this.customerEqualsOptions = customerEqualsOptions;
  }

  protected boolean equalsAttribute(Map attributes, Map requestAttributes, String attrName)
  {
    String value1 = (String) attributes.get(attrName);
    String value2 = (String) requestAttributes.get(attrName);
    // Missing keys give null from either map, and that null is passed straight to StringUtils.
    return StringUtils.equals(value1, value2);
  }

  protected boolean equalsAttributeIgnoreCase(Map attributes, Map requestAttributes, String attrName)
  {
    String value1 = (String) attributes.get(attrName);
    String value2 = (String) requestAttributes.get(attrName);
    // Case-insensitive variant; only the host-name comparison uses it.
    return StringUtils.equalsIgnoreCase(value1, value2);
  }

  protected boolean matchesAttributes(LicenseSession session, Map requestAttributes)
  {
    // The result starts as null, and the first enabled check seeds it. Every later enabled check
    // ANDs in one more comparison, so all enabled checks must pass.
    Boolean match = null;
    Map attributes = session.getAttributes();

    int options = customerEqualsOptions;

    if (Bits.isSet(options, CEO_MAC_ADDRESS))
    {
      // Without this request attribute the list match is skipped
      if (requestAttributes.get(STRINGS[3]) != null)
      {
        // When the request carries the list attribute, the host-name and user-name checks are
        // cleared, and the list test replaces them for the rest of the method.
        options = Bits.clear(options, CEO_HOST_NAME | CEO_USER_NAME);
        if (match == null)
        {
            // Starts false so the loop below stops at the first shared value; an empty request
            // list leaves the result false.
            match = Boolean.FALSE;
        }
        String value1Str = (String) attributes.get(STRINGS[4]);
        // The list text is parsed into longs and sorted so binarySearch can be used; a missing
        // attribute becomes an empty array, which matches nothing.
        long[] value1 = (value1Str != null ? LicenseUtils.toLongs(value1Str) : EMPTY_LONGS);
        Arrays.sort(value1);

        String val2Str = (String) requestAttributes.get(STRINGS[4]);
        long[] value2 = (val2Str != null ? LicenseUtils.toLongs(val2Str) : EMPTY_LONGS);
        Arrays.sort(value2);

        // Example: session list [3,7] and request list [5,7]: 5 is not found, 7 is found, and the
        // loop ends with match true.
        for (int i = 0; (!match.booleanValue()) && i < value2.length; i++)
        {
          long cpuSerial = value2[i];
          match = (Arrays.binarySearch(value1, cpuSerial) > -1);
        }
      }
    }

    if (Bits.isSet(options, CEO_AVAILABLE_PROCESSORS))
    {
      if (match == null)
      {
          match = Boolean.TRUE;
      }
      // The non-short-circuit & still runs the comparison even when match is already false, but
      // the result is the same as with &&.
      match = (match.booleanValue() & equalsAttribute(attributes, requestAttributes, STRINGS[1]));
    }

    if (Bits.isSet(options, CEO_IP_ADDRESS))
    {
      if (match == null)
      {
          match = Boolean.TRUE;
      }
      match = (match.booleanValue() & equalsAttribute(attributes, requestAttributes, STRINGS[5]));
    }

    if (Bits.isSet(options, CEO_HOST_NAME))
    {
      if (match == null)
      {
          match = Boolean.TRUE;
      }
      match = (match.booleanValue() & equalsAttributeIgnoreCase(attributes, requestAttributes, STRINGS[2]));
    }

    if (Bits.isSet(options, CEO_USER_NAME))
    {
      if (match == null)
      {
          match = Boolean.TRUE;
      }
      match = (match.booleanValue() & equalsAttribute(attributes, requestAttributes, STRINGS[6]));
    }

    if (Bits.isSet(options, CEO_INSTALL_ID))
    {
      if (match == null)
      {
          match = Boolean.TRUE;
      }
      match = (match.booleanValue() & equalsAttribute(attributes, requestAttributes, STRINGS[7]));
    }

    return match;
  }

  protected boolean matchesLicenseData(LicenseSession session, LicenseData licenseData)
  {
    LicenseData sessionData = session.getLicenseData();
    // The session and the request must agree on both product and license number; no other license
    // field is compared here.
    return (StringUtils.equals(sessionData.getProduct(), licenseData.getProduct()) &&
            StringUtils.equals(sessionData.getLicenseNumber(), licenseData.getLicenseNumber())
           );
  }

  protected LicenseSession findMatchingSession(LicenseRuleSession ruleSession, LicenseData licenseData, Map requestAttributes)
  {
    LicenseSession session = null;
    // Returns the first session in iteration order that matches the license data and then the
    // attributes, or null if none matches; the loop condition stops at the first hit.
    for (Iterator iterator = sessions.iterator(); session == null && iterator.hasNext();)
    {
      LicenseSession currSession = (LicenseSession) iterator.next();
      if (matchesLicenseData(currSession, licenseData))
      {
          if (matchesAttributes(currSession, requestAttributes))
          {
              session = currSession;
          }
      }
    }

    return session;
  }

  public Rule getLicenseEqualsRule()
  {
    // Both rule getters read the rule set from the context on every call, so they always reflect
    // the rule set currently stored there.
    return context.getLicenseServerRules().getLicenseEqualsRule();
  }

  public Rule getCustomerEqualsRule()
  {
    return context.getLicenseServerRules().getCustomerEqualsRule();
  }

  public LicenseSessionManager2(LicenseServer licServer)
  {
    super(licServer);
  }

  public synchronized LicensingServiceResult obtainSession(LicenseRuleSession ruleSession, Request request, Map attributes)
  {
    // Model 4 goes to shared handling and model 5 to exclusive handling. Any other value throws
    // UnsupportedOperationException, with the model number appended to the message. The method is
    // synchronized, so the count-then-create steps cannot interleave with other synchronized calls
    // on this manager.
    switch (request.getUserLicensingModel())
    {
      case 4:
      {
          return obtainSharedSession(ruleSession, request, attributes);
      }

      case 5:
      {
          return obtainExclusiveSession(ruleSession, request, attributes);
      }
    }
    throw new UnsupportedOperationException(STRINGS[8] + request.getUserLicensingModel());
  }

  public synchronized LicensingServiceResult canObtainSession(LicenseRuleSession ruleSession, Request request, Map attributes)
  {
    // Same dispatch as obtainSession, but routed to the checks that only build a result and never
    // create sessions or change use counts.
    switch (request.getUserLicensingModel())
    {
      case 4:
      {
          return canObtainSharedSession(ruleSession, request, attributes);
      }

      case 5:
      {
          return canObtainExclusiveSession(ruleSession, request, attributes);
      }
    }
    throw new UnsupportedOperationException(STRINGS[8] + request.getUserLicensingModel());
  }

  protected boolean isSharingAllowed(Request request)
  {
    // Sharing is allowed unless bit 16 of the request's license options is set.
    return (Bits.isSet(request.getLicenseOptions(), 16) ?  false : true);
  }

  protected LicensingServiceResult obtainSharedSession(LicenseRuleSession rSession, Request request, Map attributes)
  {
    // Reuses a matching session when sharing is allowed; otherwise a new non-persistent session is
    // created only while the counted sessions are below the limit. Example: with a limit of 3,
    // three counted sessions give code 2 with MSG_NUMBER_COPIES_LIMIT, while two counted sessions
    // create one and return code 1 with its id.
    LicenseSession session = null;

    if (isSharingAllowed(request))
    {
      session = findMatchingSession(rSession, request, attributes);
    }

    if (session == null)
    {
      int copies = countMatchingSessions(rSession, request, attributes);
      int allowedCopies = getAllowedCopies(request, attributes);
      if (copies < allowedCopies)
      {
        LicenseDataImpl lData = new LicenseDataImpl(request);
        // The stored license data records the effective limit, which may come from storage rather
        // than from the request.
        lData.setNumberCopies(allowedCopies);

        session = createSession(attributes, lData, false);
      }
    }

    if (session != null)
    {
      session.incUseCount();
      // The session-data flag is raised only when the use count is above one after the increment.
      if (session.getUseCount() > 1)
      {
          updateSessionFlags(session, UPDATE_TYPE_SESSION_DATA);
      }

      return new LicensingServiceResultImpl(1, null, session.getSessionID());
    }

    return new LicensingServiceResultImpl(2, MSG_NUMBER_COPIES_LIMIT);
  }

  public LicenseSession createSession(Map attributes, LicenseData licenseData, boolean persistent)
  {
    // The concrete class comes from createSessionObject, and it must be a LicenseSession or this
    // cast fails. The new session is added to the shared sessions collection.
    LicenseSession session = (LicenseSession) createSessionObject(attributes);
    session.setLicenseData(licenseData);
    session.setPersistent(persistent);

    sessions.add(session);
    return session;
  }

  public LicenseSession createSession(String sessionID, Map attributes, LicenseData licenseData)
  {
    // Variant that takes the id from the caller and always builds a plain LicenseSession, leaving
    // persistence unset.
    LicenseSession session = new LicenseSession(this, sessionID, attributes);
    session.setLicenseData(licenseData);
    sessions.add(session);
    return session;
  }

  protected LicensingServiceResult canObtainSharedSession(LicenseRuleSession rSession, Request request, Map attributes)
  {
    LicenseSession session = null;
    int allowedCopies = getAllowedCopies(request, attributes);

    if (isSharingAllowed(request))
    {
      session = findMatchingSession(rSession, request, attributes);
    }

    // Mirrors the decision in obtainSharedSession: success if a shareable match exists or the
    // count is below the limit, but nothing is created or counted up.
    if ((session != null) || (countMatchingSessions(rSession, request, attributes) < allowedCopies))
    {
      return new LicensingServiceResultImpl(1);
    }

    return new LicensingServiceResultImpl(2, MSG_NUMBER_COPIES_LIMIT);
  }

  @Override
  protected SessionRecord createSessionObject(Map attributes)
  {
    return new LicenseSession(this, generateSessionId(), attributes);
  }

  protected boolean isMultipleCopiesAllowed()
  {
    // Hook for subclasses; returning false makes an exclusive request with no matching session
    // fail with MSG_NOT_ALLOWED.
    return true;
  }

  protected LicensingServiceResult obtainExclusiveSession(LicenseRuleSession rSession, Request request, Map attributes)
  {
    LicensingServiceResultImpl result = null;
    int allowedCopies = getAllowedCopies(request, attributes);

    // Exclusive handling always searches for a match, ignoring the sharing bit; without a match it
    // creates a persistent session if the count is below the limit.
    LicenseSession session = findMatchingSession(rSession, request, attributes);
    if (session == null)
    {
      if (isMultipleCopiesAllowed())
      {
        if (countMatchingSessions(rSession, request, attributes) < allowedCopies)
        {
          LicenseDataImpl lData = new LicenseDataImpl(request);
          lData.setNumberCopies(allowedCopies);

          session = createSession(attributes, lData, true);
        }
        else
        {
            result = new LicensingServiceResultImpl(2, MSG_NUMBER_COPIES_LIMIT);
        }
      }
      else
      {
        result = new LicensingServiceResultImpl(2, MSG_NOT_ALLOWED);
      }
    }

    if (session != null)
    {
      // The check uses a strict >, so if the rule counts a just-created session and the count
      // becomes equal to the limit, the request still passes. Example: limit 2, one prior session
      // plus the new one gives 2, and 2 > 2 is false.
      if (countMatchingSessions(rSession, request, attributes) > allowedCopies)
      {
        result = new LicensingServiceResultImpl(2, MSG_NUMBER_COPIES_LIMIT);
      }
      else
      {
        // Option bit 64 refuses a further use of a session that is already in use.
        if ((session.getUseCount() > 0) && Bits.isSet(request.getLicenseOptions(), 64))
        {
          result = new LicensingServiceResultImpl(2, MSG_NOT_ALLOWED_SEVERAL_COPIES);
        }
        else
        {
          session.incUseCount();
          updateSession(session, request, attributes);
          result = new LicensingServiceResultImpl(1, null, session.getSessionID());
        }
      }
    }

    return result;
  }

  protected void updateSession(LicenseSession session, Request request, Map attributes)
  {
    // Builds a change mask, in three steps. License data is replaced when it differs from the
    // request, and attributes are replaced wholesale when their size or any stored value differs.
    // The session-data bit is always added before updateSessionFlags is called. Example: if only
    // the attributes changed, the mask is 4|1 = 5.
    int changed = 0;
    LicenseData sData = session.getLicenseData();
    if (!sData.equals(request))
    {
      changed |= UPDATE_TYPE_LICENSE_DATA;
      int allowedCopies = getAllowedCopies(request, attributes);

      // The replacement license data again records the effective copy limit rather than the
      // request's own count.
      LicenseDataImpl lData = new LicenseDataImpl(request);
      lData.setNumberCopies(allowedCopies);
      session.setLicenseData(lData);
    }

    // Sizes are compared first; if they are equal, values are compared key by key from the
    // session's side, stopping at the first difference.
    boolean attrChanged = session.getAttributes().size() != attributes.size();
    if (!attrChanged)
    {
      for (Iterator iterator = session.getAttributes().keySet().iterator(); (!attrChanged) && iterator.hasNext();)
      {
        Object attrKey = iterator.next();
        attrChanged = !session.getAttributes().get(attrKey).equals(attributes.get(attrKey));
      }
    }

    if (attrChanged)
    {
        // The session's own map is cleared and refilled, so the session keeps the same map object.
        session.getAttributes().clear();
        session.getAttributes().putAll(attributes);
        changed |= UPDATE_TYPE_ATTRIBUTES;
    }

    changed |= UPDATE_TYPE_SESSION_DATA;
    updateSessionFlags(session, changed);
  }

  /**
   * Checks if specified license can be obtained by specified request.
   *
   * @return service result
   */
  protected LicensingServiceResult canObtainExclusiveSession(LicenseRuleSession rSession, Request request, Map attributes)
  {
    // Follows the same branches as obtainExclusiveSession without creating sessions, raising
    // counts or updating. With no match it tests the limit with <; with a match it tests for an
    // over-limit count with > and then the bit-64 rule.
    LicensingServiceResult result = null;
    int allowedCopies = getAllowedCopies(request, attributes);

    LicenseSession session = findMatchingSession(rSession, request, attributes);
    if (session == null)
    {
      if (isMultipleCopiesAllowed())
      {
        if (countMatchingSessions(rSession, request, attributes) < allowedCopies)
        {
          result = new LicensingServiceResultImpl(1);
        }
        else
        {
            result = new LicensingServiceResultImpl(2, MSG_NUMBER_COPIES_LIMIT);
        }

      }
      else
      {
        result = new LicensingServiceResultImpl(2, MSG_NOT_ALLOWED);
      }
    }
    else if (countMatchingSessions(rSession, request, attributes) > allowedCopies)
    {
      result = new LicensingServiceResultImpl(2, MSG_NUMBER_COPIES_LIMIT);
    }
    else if ((session.getUseCount() > 0) && Bits.isSet(request.getLicenseOptions(), 64))
    {
      result = new LicensingServiceResultImpl(2, MSG_NOT_ALLOWED_SEVERAL_COPIES);
    }
    else
    {
        result = new LicensingServiceResultImpl(1);
    }

    return result;
  }

  protected int getAllowedCopies(Request request, Map attributes)
  {
    int allowedCopies = request.getNumberCopies();
    // A positive total from license storage for this license number overrides the request's count,
    // and zero or less falls back to the request. Example: request 5 and storage 10 give 10;
    // storage 0 gives 5.
    int lCopies = getLicensingServer().getLicenseStorageModule().getTotalNumberOfCopies(request.getLicenseNumber());

    if (lCopies > 0)
    {
        allowedCopies = lCopies;
    }

    return allowedCopies;
  }

  public synchronized void revokeLicenseSession(String sessionID, String msg, boolean errorCause)
  {
    // Marks the session revoked with the message. If the session is in use or the persistence test
    // passes, it is kept and its session data is flagged; otherwise it is removed.
    LicenseSession session = (LicenseSession) getSession(sessionID);

    if (session != null)
    {
      session.setLicenseRevoke(true);
      session.setLicenseRevokeReason(msg);

      if ((session.getUseCount() > 0) || (session.isPersistent() && !session.isLicenseRevoke()))
      {
        updateSessionFlags(session, UPDATE_TYPE_SESSION_DATA);
      }
      else
      {
        removeSession(sessionID);
      }
    }
    else
    {
      // An unknown id throws IllegalArgumentException unless errorCause is true, in which case the
      // call does nothing.
      if (!errorCause)
      {
        throw new IllegalArgumentException(STRINGS[9] + sessionID);
      }
    }
  }

  public synchronized int getActiveSessionCount()
  {
    // Only sessions with a positive use count are counted as active, so idle sessions left in the
    // collection are excluded.
    int count = 0;
    for (Iterator iterator = sessions.iterator(); iterator.hasNext();)
    {
      LicenseSession session = (LicenseSession) iterator.next();
      if (session.getUseCount() > 0)
      {
          count++;
      }
    }
    return count;
  }

  public static final String MSG_NUMBER_COPIES_LIMIT;
  public static final String MSG_NOT_ALLOWED;
  public static final String MSG_NOT_ALLOWED_SEVERAL_COPIES;

  private static final String[] STRINGS;

  /**
   * A one-character input gets one extra XOR with a fixed mask; input of any other length passes
   * through unchanged to decryptString.
   */
  private static char[] decryptChars(String s)
  {
    char[] data = s.toCharArray();
    // a single character gets an extra mask
    if (data.length == 1)
    {
      data[0] ^= 0x6e;
    }
    return data;
  }

  /**
   * XORs each character in place with a key chosen by its index mod 5, for example 96 at index 0,
   * 15 at index 1 and 110 at index 4, repeating after that. The resulting string is interned.
   */
  private static String decryptString(char[] data)
  {
    int i = 0;
    while (i < data.length)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 96;
          break;
        case 1:
          key = 15;
          break;
        case 2:
          key = 46;
          break;
        case 3:
          key = 93;
          break;
        default:
          key = 110;
          break;
      }
      data[i] ^= key;
      i++;
    }
    return new String(data).intern();
  }

}
