/*
 * Holds the rules the server runs, indexed by rule type number, along with the licence- and
 * customer-equality rules and five access lists. init fills every slot with an empty
 * CompositeRule, builds the two equality rules and loads each access list from its file in the
 * data folder; release writes every access list back. Getters return null before init. Types are
 * used directly as array indexes, so a number outside an array's range throws
 * ArrayIndexOutOfBoundsException.
 */
package com.jp.protection.priv.pro.lserver;

import dev.util.rule.AccessListRule;
import dev.util.rule.BasicCondition;
import dev.util.rule.ComplexCondition;
import dev.util.rule.CompositeRule;
import dev.util.rule.ConditionRule;
import dev.util.rule.Rule;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * The server's rules: a pre-process, post-process and error rule for each rule type (1 service session
 * removed, 2 licence request answered, 3 licence session ended, 5 licence request about to be served),
 * the licence-equals and customer-equals rules, and the five access lists, saved in the data folder.
 */
public class LicenseServerRules
{
    protected final LicenseServerContext context;
    /**
     * Six slots, so type numbers up to 5 index the arrays directly; slots 0 and 4 exist but carry
     * no named type.
     */
    protected final Rule[] preProcessRules = new Rule[6];
    protected final Rule[] postProcessRules = new Rule[6];
    protected final Rule[] errorRules = new Rule[6];
    /**
     * Access list types 0 to 4, stored in files accesslist0.ser to accesslist4.ser.
     */
    protected final AccessListRule[] accessListRules = new AccessListRule[5];
    protected Rule licenseEqualsRule;
    protected Rule customerEqualsRule;

    public LicenseServerRules(LicenseServerContext context)
    {
        this.context = context;
    }

    /**
     * Sets up the rules, each type's doing nothing yet, and loads the saved access lists.
     */
    public void init()
    {
        for (int i = 0; i < preProcessRules.length; i++)
        {
            // Every slot of all three arrays is filled, so getPreProcessRule, getPostProcessRule
            // and getErrorRule never return null for types 0 to 5 after init.
            preProcessRules[i] = new CompositeRule(new ArrayList<Rule>());
            postProcessRules[i] = new CompositeRule(new ArrayList<Rule>());
            errorRules[i] = new CompositeRule(new ArrayList<Rule>());
        }

        // The two conditions compare the session's product with the requested product, and the
        // session's licence number with the requested one.
        ComplexCondition licenseEquals = new ComplexCondition(true);
        licenseEquals.getConditions().add(new BasicCondition(LicenseEqualsRuleContext.SESSION_PRODUCT,
                BasicCondition.EQUALS, LicenseEqualsRuleContext.REQUEST_PRODUCT, null));
        licenseEquals.getConditions().add(new BasicCondition(LicenseEqualsRuleContext.SESSION_LICENSE_NUMBER,
                BasicCondition.EQUALS, LicenseEqualsRuleContext.REQUEST_LICENSE_NUMBER, null));
        licenseEqualsRule = new ConditionRule();
        licenseEqualsRule.setCondition(licenseEquals);

        customerEqualsRule = new ConditionRule();
        // Compares the attributes held by the session with those of the request.
        customerEqualsRule.setCondition(new BasicCondition(LicenseEqualsRuleContext.SESSION_ATTRIBUTES,
                BasicCondition.EQUALS, LicenseEqualsRuleContext.REQUEST_ATTRIBUTES, null));

        for (int type = 0; type < accessListRules.length; type++)
        {
            // A file that exists but cannot be read throws IllegalStateException here and stops
            // init.
            accessListRules[type] = loadAccessListRule(type);
        }
    }

    /**
     * Saves the access lists.
     */
    public void release()
    {
        for (int type = 0; type < accessListRules.length; type++)
        {
            // Each list is written to its own file; a failure throws IllegalStateException and the
            // loop goes no further.
            saveAccessListRule(type);
        }
    }

    public Rule getPreProcessRule(int type)
    {
        return preProcessRules[type];
    }

    public void setPreProcessRule(int type, Rule rule)
    {
        // Replaces the whole rule of the type, including the empty CompositeRule set by init.
        preProcessRules[type] = rule;
    }

    public Rule getPostProcessRule(int type)
    {
        return postProcessRules[type];
    }

    public void setPostProcessRule(int type, Rule rule)
    {
        postProcessRules[type] = rule;
    }

    public Rule getErrorRule(int type)
    {
        return errorRules[type];
    }

    public Rule getLicenseEqualsRule()
    {
        return licenseEqualsRule;
    }

    public Rule getCustomerEqualsRule()
    {
        return customerEqualsRule;
    }

    /**
     * Returns the access list of the type (AccessListMgrMBean.ACL_*).
     */
    public AccessListRule getAccessListRule(int type)
    {
        return accessListRules[type];
    }

    protected File getAccessListFile(int type)
    {
        // For example type 2 gives accesslist2.ser in the data folder.
        return new File(context.getLicensingServer().getDataFolder(), "accesslist" + type + ".ser");
    }

    protected AccessListRule loadAccessListRule(int type)
    {
        File file = getAccessListFile(type);
        if (!file.exists())
        {
            // A missing file gives an empty access list, which release then writes out.
            return new AccessListRule();
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file)))
        {
            return (AccessListRule) in.readObject();
        }
        catch (IOException | ClassNotFoundException e)
        {
            // Unlike a missing file, an unreadable one is an error, so a damaged list is never
            // replaced by an empty one without notice.
            throw new IllegalStateException("access list " + file + " cannot be read", e);
        }
    }

    public void saveAccessListRule(int type)
    {
        File file = getAccessListFile(type);
        // Creates the data folder if needed so that the first save can succeed.
        file.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file)))
        {
            out.writeObject(accessListRules[type]);
        }
        catch (IOException e)
        {
            throw new IllegalStateException("access list " + file + " cannot be saved", e);
        }
    }
}
