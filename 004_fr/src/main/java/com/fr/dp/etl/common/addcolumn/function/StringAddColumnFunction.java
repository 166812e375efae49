/*
 * Supplies the string result type, so the shared apply in AddColumnFunction returns each row's
 * value as a String.
 */
package com.fr.dp.etl.common.addcolumn.function;

import com.solberix.expression.api.calculate.result.ResultType;
import com.fr.dp.formula.polars.utils.FormulaResultTypes;

public class StringAddColumnFunction extends AddColumnFunction<String>{
    @Override
    ResultType<String> getResultType() {
        return FormulaResultTypes.string();
    }
}
