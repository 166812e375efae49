/*
 * Checks the date-part functions DAY, HOUR, MINUTE, MONTH, SECOND, YEAR and WEEK, which all return
 * an int. Three shapes are accepted: no parameters, one date-or-text value, or a date-or-text
 * value followed by text.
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
 * 函数返回值类型策略 针对DAY,HOUR,MINUTE,MONTH,SECOND,YEAR,WEEK 函数
 *
 */
@CheckStrategy
public class DAYTypeStrategy extends FunctionNameTypeStrategy {

    public DAYTypeStrategy() {

        super("DAY", "HOUR", "MINUTE", "MONTH", "SECOND", "YEAR", "WEEK");
    }

    @Override
    public CheckType process(String functionName, List<CheckType> paras) throws FunctionParameterIllegalException {

        // An empty call is accepted too and still gives INT, so YEAR() passes this check.
        if (paras.size() == 0) {

            return CheckTypeFactory.create(Type.INT);
        } else if (paras.size() == 1 && isDateOrStr(paras.get(0))) {

            return CheckTypeFactory.create(Type.INT);
        } else if (paras.size() == 2 && isDateOrStr(paras.get(0)) && isString(paras.get(1))) {

            return CheckTypeFactory.create(Type.INT);
        }
        // Reached for three or more parameters, or when a type check fails in the one- or
        // two-parameter shape.
        throw new FunctionParameterIllegalException(getLocText("FDL_Common_Formula_Param_Date_Precision", functionName));
    }
}
