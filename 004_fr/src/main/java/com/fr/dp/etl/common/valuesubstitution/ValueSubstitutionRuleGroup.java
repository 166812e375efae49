/*
 * Group of substitution rules applied to a set of fields, with a write type and a fallback result
 * for values that no rule matches. Rules are tried in list order, and only the first match decides
 * the output.
 */
package com.fr.dp.etl.common.valuesubstitution;

import com.fr.dp.etl.common.valuesubstitution.result.ValueSubstitutionResult;
import com.fr.dp.validaty.ValidityResult;

import java.io.Serializable;
import java.util.List;
import java.util.Optional;

/**
 * 值替换规则组
 */
public class ValueSubstitutionRuleGroup implements Serializable {

    private List<String> fieldNames;

    private List<ValueSubstitutionRule> rules;

    private ValueSubstitutionResult unsatisfiedValue;

    private ValueSubstitutionWriteType writeType;

    public List<String> getFieldNames() {
        return fieldNames;
    }

    public void setFieldNames(List<String> fieldNames) {
        this.fieldNames = fieldNames;
    }

    public List<ValueSubstitutionRule> getRules() {
        return rules;
    }

    public void setRules(List<ValueSubstitutionRule> rules) {
        this.rules = rules;
    }

    public ValueSubstitutionWriteType getWriteType() {
        return writeType;
    }

    public void setWriteType(ValueSubstitutionWriteType writeType) {
        this.writeType = writeType;
    }


    public ValueSubstitutionResult getUnsatisfiedValue() {
        return unsatisfiedValue;
    }

    public void setUnsatisfiedValue(ValueSubstitutionResult unsatisfiedValue) {
        this.unsatisfiedValue = unsatisfiedValue;
    }

    public String getSubstitutionValue(String nodeId, Object v) {
        // Non-string values are compared through toString, so the number 5 is tested as "5".
        String s = v == null ? null : v.toString();
        Optional<ValueSubstitutionRule> firstMatchRule =
                rules.stream().filter(rule -> rule.match(nodeId, s)).findFirst();
        if (firstMatchRule.isPresent()) {
            return firstMatchRule.get().getValue(nodeId, s);
        } else {
            return unsatisfiedValue.getSubstitutionValue(s);
        }
    }

    /**
     * Checks every rule, then the fallback, collecting all errors. Both rules and unsatisfiedValue
     * must be set before any of these methods is called.
     */
    public void check(List<ValidityResult> allResults) {
        rules.forEach(rule -> rule.check(allResults));
        unsatisfiedValue.check(allResults);
    }

    public void checkWithThrowException() {
        rules.forEach(ValueSubstitutionRule::checkWithThrowException);
        unsatisfiedValue.checkWithThrowException();
    }
}
