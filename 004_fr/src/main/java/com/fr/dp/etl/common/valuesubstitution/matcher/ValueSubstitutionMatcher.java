/*
 * Contract for testing a value within a component and producing its substitute from a result
 * target.
 */
package com.fr.dp.etl.common.valuesubstitution.matcher;

import com.fr.dp.etl.common.valuesubstitution.ValueSubstitutionValue;
import com.fr.dp.etl.common.valuesubstitution.result.ValueSubstitutionResult;

public interface ValueSubstitutionMatcher extends ValueSubstitutionValue {
    boolean match(String componentId, String value);

    String getSubstitutionValue(String componentId, ValueSubstitutionResult target, String originValue);
}
