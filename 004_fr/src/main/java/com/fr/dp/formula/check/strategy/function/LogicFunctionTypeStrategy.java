/*
 * Checks AND and OR calls: one or more parameters, each a number or boolean, giving a boolean
 * result.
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
 * 函数返回值类型策略 针对AND和OR这两个函数
 *
 */
@CheckStrategy
public class LogicFunctionTypeStrategy extends FunctionNameTypeStrategy {

    public LogicFunctionTypeStrategy() {

        // Both names share this rule, because process never branches on functionName.
        super("AND", "OR");
    }

    @Override
    public CheckType process(String functionName, List<CheckType> paras) {

        //大于0的任意个参数都可以 每个参数的类型为 number,boolean
        if (!paras.isEmpty() && allNumberOrBool(paras)) {

            return CheckTypeFactory.create(Type.BOOL);
        }

        // Reached for an empty call or when any parameter is neither number nor boolean; both
        // names share one message key.
        throw new FunctionParameterIllegalException(getLocText("FDL_Common_Formula_Param_And_Or", functionName));
    }
}
