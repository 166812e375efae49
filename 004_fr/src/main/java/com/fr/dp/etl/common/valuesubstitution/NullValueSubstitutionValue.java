/*
 * Value substitution item for null: its formula tests $0$ with ISNULL, and as a result it writes
 * null. It has no settings, so it reports no check errors.
 */
package com.fr.dp.etl.common.valuesubstitution;

import com.fr.dp.etl.common.valuesubstitution.matcher.AbstractValueSubstitutionMatcher;
import com.fr.dp.etl.common.valuesubstitution.result.ValueSubstitutionResult;
import com.fr.dp.validaty.ValidityResult;

import java.util.List;

public class NullValueSubstitutionValue extends AbstractValueSubstitutionMatcher implements ValueSubstitutionResult {
    public static final String TYPE = "NULL";

    public NullValueSubstitutionValue() {
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public void check(List<ValidityResult> allResults) {
    }


    /**
     * The match method is not overridden here, so null input reaches the inherited matching.
     */
    @Override
    protected String getFormula() {
        return "ISNULL($0$)";
    }

    @Override
    public String getSubstitutionValue(String v) {
        return null;
    }
}
