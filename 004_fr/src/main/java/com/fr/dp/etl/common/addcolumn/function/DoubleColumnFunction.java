/*
 * Makes the shared formula evaluation return a Double, which the factory uses for DOUBLE, FLOAT
 * and DECIMAL columns.
 */
package com.fr.dp.etl.common.addcolumn.function;

import com.solberix.expression.api.calculate.result.ResultType;
import com.solberix.expression.api.calculate.result.ResultTypes;

public class DoubleColumnFunction extends AddColumnFunction<Double> {
    @Override
    ResultType<Double> getResultType() {
        return ResultTypes.numberD();
    }
}
