/*
 * Contract for mapping an original value to its substitution value.
 */
package com.fr.dp.etl.common.valuesubstitution.result;

import com.fr.dp.etl.common.valuesubstitution.ValueSubstitutionValue;

public interface ValueSubstitutionResult extends ValueSubstitutionValue {
    String getSubstitutionValue(String originValue);
}
