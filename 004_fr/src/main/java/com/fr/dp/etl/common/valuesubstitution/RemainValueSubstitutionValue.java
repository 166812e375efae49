package com.fr.dp.etl.common.valuesubstitution;

import com.fr.dp.etl.common.valuesubstitution.result.ValueSubstitutionResult;

/**
 * As a result, keeps the matched value as it is. It is also what a missing or unknown type reads
 * as.
 */
public class RemainValueSubstitutionValue implements ValueSubstitutionResult {

    public static final String TYPE = "REMAIN";

    public RemainValueSubstitutionValue() {
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public String getSubstitutionValue(String originValue) {
        return originValue;
    }
}
