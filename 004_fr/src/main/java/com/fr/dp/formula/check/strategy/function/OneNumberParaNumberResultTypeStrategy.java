/*
 * Checks the one-number math functions named in the constructor and picks each result type by
 * name. CEILING, FLOOR and SIGN give LONG, ABS stays LONG unless its parameter is decimal, and
 * every other name gives DOUBLE. Any call that is not exactly one number throws.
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
 * 函数返回值类型策略 针对CEILING FLOOR LN SQRT ABS ACOS ASIN ATAN SIN TAN COS EXP SIGN
 *
 */
@CheckStrategy
public class OneNumberParaNumberResultTypeStrategy extends FunctionNameTypeStrategy {

    public OneNumberParaNumberResultTypeStrategy() {

        super("CEILING", "FLOOR", "LN", "SQRT", "ABS", "ACOS", "ASIN",
                "ATAN", "SIN", "TAN", "COS", "EXP", "SIGN");
    }

    @Override
    public CheckType process(String functionName, List<CheckType> paras) throws FunctionParameterIllegalException {

        if (paras.size() == 1 && isNumber(paras.get(0))) {

            // The name is upper-cased before the switch, so the case labels match whatever casing
            // the call used.
            switch (functionName.toUpperCase()) {

                case "CEILING":
                case "FLOOR":
                case "SIGN":
                    return CheckTypeFactory.create(Type.LONG);
                case "ABS":
                    // ABS follows its input: an integer parameter gives LONG, and one that
                    // isDecimal reports as decimal gives DOUBLE.
                    return CheckTypeFactory.create(isDecimal(paras.get(0)) ? Type.DOUBLE : Type.LONG);
                default:
                    return CheckTypeFactory.create(Type.DOUBLE);
            }
        }
        throw new FunctionParameterIllegalException(getLocText("FDL_Common_Formula_Param_Number", functionName));
    }
}
