/*
 * Value substitution item for the empty string: it matches values equal to "" and, as a result,
 * writes "" in. It has no settings, so its checks report nothing.
 */
package com.fr.dp.etl.common.valuesubstitution;

import com.fr.dp.etl.common.valuesubstitution.matcher.AbstractValueSubstitutionMatcher;
import com.fr.dp.etl.common.valuesubstitution.result.ValueSubstitutionResult;
import com.fr.dp.validaty.ValidityResult;

import java.util.List;

public class EmptyValueSubstitutionValue extends AbstractValueSubstitutionMatcher implements ValueSubstitutionResult {
    public static final String TYPE = "EMPTY";

    public EmptyValueSubstitutionValue() {
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public void check(List<ValidityResult> allResults) {
    }

    @Override
    public boolean match(String nodeId, String v) {
        // A null value is not an empty string, so it never matches here.
        if (v == null) {
            return false;
        }
        return super.match(nodeId, v);
    }

    @Override
    protected String getFormula() {
        return "$0$=\"\"";
    }

    @Override
    public String getSubstitutionValue(String v) {
        return "";
    }

}
