package com.fr.data.desensitize.rule.base;

/**
 * State of a rule referenced by a table data compared with the current rule of the same name.
 */
public enum DesensitizationRuleStatus {
    /**
     * Same as the current rule.
     */
    NORMAL,
    /**
     * The current rule of that name differs.
     */
    MODIFIED,
    /**
     * No current rule has that name any more.
     */
    REMOVED,
    /**
     * The current rule is switched off.
     */
    DISABLED,
    /**
     * The referenced rule itself is incomplete.
     */
    WRONG
}
