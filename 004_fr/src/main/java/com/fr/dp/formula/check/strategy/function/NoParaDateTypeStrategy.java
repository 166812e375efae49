/*
 * Checks NOW and TODAY calls, which must have no parameters, and reports a timestamp for both.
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
 * 函数返回值类型策略 针对NOW、TODAY这两个函数
 *
 */
@CheckStrategy
public class NoParaDateTypeStrategy extends FunctionNameTypeStrategy {

    public NoParaDateTypeStrategy() {

        // Both names share one rule and one result type, because process never reads functionName.
        super("NOW", "TODAY");
    }

    @Override
    public CheckType process(String functionName, List<CheckType> paras) throws FunctionParameterIllegalException {

        if (paras.size() == 0) {

            return CheckTypeFactory.create(Type.TIMESTAMP);
        }
        // Any parameter at all, of any type, ends up here with the zero-parameter message.
        throw new FunctionParameterIllegalException(getLocText("FDL_Common_Formula_Param_Zero", functionName));
    }
}
