/*
 * Turns a choice of all, enabled or disabled users into a query restriction on the enable field.
 */
package com.fr.decision.webservice.bean.user;

import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

/**
 * 按启用状态过滤用户
 */
public enum UserAvailableFilter {

    /**
     * 全部用户
     */
    ALL,

    /**
     * 仅启用的用户
     */
    ENABLE,

    /**
     * 仅禁用的用户
     */
    DISABLE;

    /**
     * @return 对应的用户查询限制, 全部用户时为 null
     */
    public Restriction generateRestriction() {
        switch (this) {
            case ENABLE:
                return RestrictionFactory.eq("enable", true);
            case DISABLE:
                return RestrictionFactory.eq("enable", false);
            // Only ALL reaches this branch now; a constant added later would also get null unless
            // it is given its own case.
            default:
                return null;
        }
    }
}
