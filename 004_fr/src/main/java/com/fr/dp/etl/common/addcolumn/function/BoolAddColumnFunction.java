/*
 * Supplies the boolean result type, so the shared apply in AddColumnFunction returns a Boolean for
 * each row.
 */
package com.fr.dp.etl.common.addcolumn.function;

import com.solberix.expression.api.calculate.result.ResultType;
import com.fr.dp.formula.polars.utils.FormulaResultTypes;

public class BoolAddColumnFunction extends AddColumnFunction<Boolean> {
    @Override
    ResultType<Boolean> getResultType() {
        return FormulaResultTypes.bool();
    }
}
