/*
 * Checks a call shaped either as (string, string) or as (string, string, number, number, string),
 * and reports STRING as the result type in both cases; any other count or ordering throws.
 */
package com.fr.dp.formula.check.strategy.function;

import com.fr.dp.formula.check.CheckType;
import com.fr.dp.formula.check.CheckTypeFactory;
import com.fr.dp.formula.check.strategy.FunctionNameTypeStrategy;
import com.fr.dp.formula.check.strategy.annotation.CheckStrategy;
import com.fr.dp.formula.contanst.Type;
import com.fr.dp.formula.exception.FunctionParameterIllegalException;

import java.util.List;

/**
 * Each condition tests the size first, so indices are only read when the list is long enough.
 */
@CheckStrategy
public class RegexpSubstrStrategy extends FunctionNameTypeStrategy {
    public RegexpSubstrStrategy() {
        super("REGEXP_SUBSTR");
    }

    @Override
    public CheckType process(String funcName, List<CheckType> paraTypes) throws FunctionParameterIllegalException {
        if (paraTypes.size() == 2 && this.isString(paraTypes.get(0)) && this.isString(paraTypes.get(1))) {
            return CheckTypeFactory.create(Type.STRING);
        }
        // Example: (string, string, number, number, string) passes, while giving three or four
        // arguments, or putting strings in the number positions, throws.
        if (paraTypes.size() == 5 && this.isString(paraTypes.get(0)) && this.isString(paraTypes.get(1)) && isNumber(paraTypes.get(2)) && isNumber(paraTypes.get(3)) && isString(paraTypes.get(4))) {
            return CheckTypeFactory.create(Type.STRING);
        }
        throw new FunctionParameterIllegalException(getLocText("FDL_Common_Formula_Param_REGEXP_SUBSTR", funcName));
    }
}
