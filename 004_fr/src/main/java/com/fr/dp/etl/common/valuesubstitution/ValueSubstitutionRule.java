/*
 * One substitution rule that pairs a matcher (source) with the result to write (target). Matching
 * uses the source alone. Producing the value also goes through the source, which receives the
 * target and decides how to apply it, as the regex matcher does by replacing only matched parts.
 */
package com.fr.dp.etl.common.valuesubstitution;

import com.fr.dp.etl.common.valuesubstitution.matcher.ValueSubstitutionMatcher;
import com.fr.dp.etl.common.valuesubstitution.result.ValueSubstitutionResult;
import com.fr.dp.validaty.ValidityResult;

import java.io.Serializable;
import java.util.List;

/**
 * 值替换规则
 */
public class ValueSubstitutionRule implements Serializable {

    private ValueSubstitutionMatcher source;

    private ValueSubstitutionResult target;

    public ValueSubstitutionMatcher getSource() {
        return source;
    }

    public void setSource(ValueSubstitutionMatcher source) {
        this.source = source;
    }

    public ValueSubstitutionResult getTarget() {
        return target;
    }

    public void setTarget(ValueSubstitutionResult target) {
        this.target = target;
    }

    public boolean match(String nodeId, String v) {
        return source.match(nodeId, v);
    }

    public String getValue(String nodeId, String v) {
        return source.getSubstitutionValue(nodeId, target, v);
    }

    /**
     * Source problems are reported before target problems; in the throwing variant, the first
     * error stops the rest.
     */
    public void check(List<ValidityResult> allResults) {
        source.check(allResults);
        target.check(allResults);
    }

    public void checkWithThrowException() {
        source.checkWithThrowException();
        target.checkWithThrowException();
    }
}
