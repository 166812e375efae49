/*
 * Infers a function's result check type from the check types of its parameters.
 */
package com.fr.dp.formula.check;

import java.util.List;

public interface FunctionTypeStrategy {

    CheckType process(String functionName, List<CheckType> paras);
}
