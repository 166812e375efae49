/*
 * Makes formula evaluation return a java.sql.Timestamp, which the factory uses for TIMESTAMP, DATE
 * and TIME result columns.
 */
package com.fr.dp.etl.common.addcolumn.function;

import com.solberix.expression.api.calculate.result.ResultType;
import com.fr.dp.formula.polars.utils.FormulaResultTypes;

import java.sql.Timestamp;

public class TimestampAddColumnFunction extends AddColumnFunction<Timestamp>{
    @Override
    ResultType<Timestamp> getResultType() {
        return FormulaResultTypes.timestamp();
    }
}
