/*
 * Serializable holder for the list of substitution rule groups that configures the processor;
 * validation is left to each group.
 */
package com.fr.dp.etl.operator.valuesubstitution;

import com.fr.dp.etl.common.valuesubstitution.ValueSubstitutionRuleGroup;
import com.fr.dp.etl.operator.ProcessEntity;

import java.io.Serializable;
import java.util.List;

public class ValueSubstitutionEntity implements ProcessEntity, Serializable {
    /**
     * Held by reference; setRules swaps in a whole new list.
     */
    private List<ValueSubstitutionRuleGroup> rules;

    public ValueSubstitutionEntity(List<ValueSubstitutionRuleGroup> rules) {
        this.rules = rules;
    }

    public List<ValueSubstitutionRuleGroup> getRules() {
        return rules;
    }

    public void setRules(List<ValueSubstitutionRuleGroup> rules) {
        this.rules = rules;
    }

    /**
     * Checks groups in list order; the first exception thrown by a group stops the remaining
     * checks and propagates.
     */
    public void checkWithThrowException() {
        rules.forEach(ValueSubstitutionRuleGroup::checkWithThrowException);
    }
}
