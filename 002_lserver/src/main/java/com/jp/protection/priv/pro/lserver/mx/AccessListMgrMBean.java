/*
 * Management interface for reading and replacing the allow or deny condition of an access list,
 * chosen by one of the type codes below.
 */
package com.jp.protection.priv.pro.lserver.mx;

import dev.util.rule.ComplexCondition;

public interface AccessListMgrMBean
{

    /**
     * Access-list type codes passed as anAccessListType. AccessListMgr hands them unchanged to
     * getAccessListRule.
     */
    public static final int ACL_CREATE_SERVICE = 0;
    public static final int ACL_LOCK_LICENSE_NAMED = 1;
    public static final int ACL_LOCK_LICENSE_FLOATING = 2;
    public static final int ACL_LEASE_LICENSE = 3;
    public static final int ACL_GLOBAL = 4;

    public abstract ComplexCondition getCondition(int anAccessListType, boolean isAllow);

    public abstract void updateCondition(ComplexCondition aCondition, int anAccessListType, boolean isAllow);
}
