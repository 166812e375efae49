/*
 * Checks RAND calls, which must have no parameters, and reports a double result.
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
 * 函数返回值类型策略 针对里面无参数的NUMBER类型函数
 *
 */
@CheckStrategy
public class NoParaNumberTypeStrategy extends FunctionNameTypeStrategy {

    public NoParaNumberTypeStrategy() {

        super("RAND");
    }

    @Override
    public CheckType process(String functionName, List<CheckType> paras) throws FunctionParameterIllegalException {

        // Only the count is tested, since there are no parameter types to check.
        if (paras.size() == 0) {

            return CheckTypeFactory.create(Type.DOUBLE);
        }
        // Any argument lands here, so RAND(1) fails; this shares the zero-parameter message key
        // with the NOW and TODAY check.
        throw new FunctionParameterIllegalException(getLocText("FDL_Common_Formula_Param_Zero", functionName));
    }
}
