/*
 * Asks for the result translated to Long but is typed Object, so the factory casts each result to
 * Long.
 */
package com.fr.dp.etl.common.addcolumn.function;

import com.solberix.constant.Type;
import com.solberix.expression.api.calculate.result.ResultType;
import com.solberix.expression.api.calculate.result.ResultTypes;

public class LongColumnFunction extends AddColumnFunction<Object> {
    @Override
    ResultType<Object> getResultType() {
        return ResultTypes.translator(Type.Long);
    }
}
