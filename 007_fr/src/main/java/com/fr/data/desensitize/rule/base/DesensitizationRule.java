/*
 * Describes a named masking rule: its source, masking type, condition, enable flag and
 * description. createDefaultEmptyRule builds the disabled placeholder that
 * TableDataDesensitizationItem uses when it is given no rule. valid and invalid check
 * completeness. equals and hashCode cover every field, including description and enable. clone
 * copies the mutable condition, so a copy can be edited without touching the original.
 */
package com.fr.data.desensitize.rule.base;

import java.io.Serializable;
import java.util.Objects;

/**
 * A named masking rule: where it comes from, how it masks, with which parameters, and whether it
 * is switched on. Rules are identified by source and name; two rules are equal when all their
 * settings are.
 */
public class DesensitizationRule implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private String ruleName;

    private DesensitizationRuleSource ruleSource;

    private DesensitizationRuleType ruleType;

    private DesensitizationCondition condition;

    /**
     * New rules default to enabled; the empty rule passes false explicitly.
     */
    private boolean enable = true;

    private String description;

    public DesensitizationRule() {
    }

    public DesensitizationRule(String ruleName, DesensitizationRuleSource ruleSource, DesensitizationRuleType ruleType,
                               DesensitizationCondition condition, boolean enable, String description) {
        this.ruleName = ruleName;
        this.ruleSource = ruleSource;
        this.ruleType = ruleType;
        this.condition = condition;
        this.enable = enable;
        this.description = description;
    }

    /**
     * A switched-off rule without name that masks nothing; stands in for a rule that disappeared.
     */
    public static DesensitizationRule createDefaultEmptyRule() {
        // The empty name makes this rule fail valid(). Because it is disabled,
        // DesensitizedDataModel returns values unchanged for it.
        return new DesensitizationRule("", DesensitizationRuleSource.CUSTOM, DesensitizationRuleType.CHARACTER_REPLACE,
                new DesensitizationCondition(), false, "");
    }

    /**
     * @return whether the rule is complete: it has a name, a source, a type and a condition
     */
    public static boolean valid(DesensitizationRule rule) {
        // The name must be non-null and non-empty, so createDefaultEmptyRule() counts as invalid
        // because its name is "".
        return rule != null && rule.ruleName != null && !rule.ruleName.isEmpty() && rule.ruleSource != null
                && rule.ruleType != null && rule.condition != null;
    }

    public static boolean invalid(DesensitizationRule rule) {
        return !valid(rule);
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public DesensitizationRuleSource getRuleSource() {
        return ruleSource;
    }

    public void setRuleSource(DesensitizationRuleSource ruleSource) {
        this.ruleSource = ruleSource;
    }

    public DesensitizationRuleType getRuleType() {
        return ruleType;
    }

    public void setRuleType(DesensitizationRuleType ruleType) {
        this.ruleType = ruleType;
    }

    public DesensitizationCondition getCondition() {
        return condition;
    }

    public void setCondition(DesensitizationCondition condition) {
        this.condition = condition;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DesensitizationRule)) {
            return false;
        }
        DesensitizationRule that = (DesensitizationRule) o;
        // Source and type are enums, so identity comparison matches equality; enable and
        // description also count, so toggling a rule makes it unequal.
        return enable == that.enable && Objects.equals(ruleName, that.ruleName) && ruleSource == that.ruleSource
                && ruleType == that.ruleType && Objects.equals(condition, that.condition)
                && Objects.equals(description, that.description);
    }

    @Override
    public int hashCode() {
        // Uses exactly the fields equals compares, so equal rules hash alike.
        return Objects.hash(ruleName, ruleSource, ruleType, condition, enable, description);
    }

    @Override
    public DesensitizationRule clone() throws CloneNotSupportedException {
        // super.clone shares the condition object; copying it keeps setters on the clone's
        // condition from changing this rule. Strings and enums may stay shared because they are
        // immutable.
        DesensitizationRule cloned = (DesensitizationRule) super.clone();
        if (condition != null) {
            cloned.condition = condition.clone();
        }
        return cloned;
    }

    @Override
    public String toString() {
        return "DesensitizationRule{" + ruleSource + "/" + ruleName + ", type=" + ruleType + ", condition=" + condition
                + ", enable=" + enable + "}";
    }
}
