/*
 * Checks INDEXOF and REPEAT calls, which share one rule: text followed by a number, giving a
 * string result.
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
 * 函数返回值类型策略 针对INDEXOF和REPEAT这两个函数
 *
 */
@CheckStrategy
public class INDEXOFTypeStrategy extends FunctionNameTypeStrategy {

    public INDEXOFTypeStrategy() {

        // process never reads functionName, so both names get the same check and result type.
        super("INDEXOF", "REPEAT");
    }

    @Override
    public CheckType process(String functionName, List<CheckType> paras) throws FunctionParameterIllegalException {

        // Exactly two parameters are required, and the size test guards both get calls.
        if (paras.size() == 2 && isString(paras.get(0)) && isNumber(paras.get(1))) {

            return CheckTypeFactory.create(Type.STRING);
        }
        throw new FunctionParameterIllegalException(getLocText("FDL_Common_Formula_Param_Text_Number", functionName));
    }
}
