/*
 * Exposes the license server's access-list rules for reading and editing, with one condition per
 * allow or deny list. Both methods look up the AccessListRule for the given type through the
 * server's rule set and pick its allow or deny rule set. They treat the first rule in that list as
 * the one holding the condition, and updateCondition then saves the access list back through the
 * server.
 */
package com.jp.protection.priv.pro.lserver.mx;

import com.jp.protection.priv.pro.lserver.LicenseServer;

import dev.util.rule.AccessListRule;
import dev.util.rule.ComplexCondition;
import dev.util.rule.ConditionRule;
import dev.util.rule.Rule;

import java.util.List;

public class AccessListMgr implements AccessListMgrMBean
{

  protected LicenseServer fLicensingServer;

  public AccessListMgr(LicenseServer aLicensingServer)
  {
    fLicensingServer = aLicensingServer;
  }

  public ComplexCondition getCondition(int anAccessListType, boolean isAllow)
  {
    List aRules;
    AccessListRule anAccessList
      = fLicensingServer.getLicenseServerRules().getAccessListRule(anAccessListType);
    if (isAllow)
      aRules = anAccessList.getAllowRuleSet().getRules();
    else
      aRules = anAccessList.getDenyRuleSet().getRules();

    // Only the first rule is read. An empty list yields a new ComplexCondition(false) rather than
    // null, and that condition is not stored anywhere.
    if (!aRules.isEmpty())
      return (ComplexCondition)((Rule)aRules.get(0)).getCondition();
    else
      return new ComplexCondition(false);
  }

  public void updateCondition(ComplexCondition aCondition, int anAccessListType, boolean isAllow)
  {
    Rule aRule = null;
    AccessListRule anAccessList
      = fLicensingServer.getLicenseServerRules().getAccessListRule(anAccessListType);
    List aRules;
    if (isAllow)
      aRules = anAccessList.getAllowRuleSet().getRules();
    else
      aRules = anAccessList.getDenyRuleSet().getRules();

    // When the list is empty, a ConditionRule is added to the list returned by getRules so that
    // the list gains a rule. Otherwise the first rule's condition is replaced and any later rules
    // stay as they are.
    if (aRules.isEmpty())
    {
      aRule = new ConditionRule();
      aRules.add(aRule);
    } else
    {
      aRule = (Rule)aRules.get(0);
    }
    aRule.setCondition(aCondition);
    // Saving runs after setCondition so that the saved access list includes the new condition.
    fLicensingServer.getLicenseServerRules().saveAccessListRule(anAccessListType);
  }
}
