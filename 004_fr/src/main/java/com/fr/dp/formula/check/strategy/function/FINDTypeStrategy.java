/*
 * Checks FIND calls, which take two texts and an optional number, and reports a long result.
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
 * 函数返回值类型策略 针对FIND这一函数
 *
 */
@CheckStrategy
public class FINDTypeStrategy extends FunctionNameTypeStrategy {

    public FINDTypeStrategy() {

        super("FIND");
    }

    @Override
    public CheckType process(String functionName, List<CheckType> paras) throws FunctionParameterIllegalException {

        // Two texts alone are accepted, so the third, numeric parameter is optional.
        if (paras.size() == 2 && isString(paras.get(0)) && isString(paras.get(1))) {

            return CheckTypeFactory.create(Type.LONG);
        }

        // The three-parameter form repeats the two text checks and adds a number check on the
        // third; both forms give the same LONG type.
        if (paras.size() == 3 && isString(paras.get(0)) && isString(paras.get(1)) && isNumber(paras.get(2))) {

            return CheckTypeFactory.create(Type.LONG);
        }
        throw new FunctionParameterIllegalException(getLocText("FDL_Common_Formula_Param_Two_Text_Number", functionName));
    }
}
