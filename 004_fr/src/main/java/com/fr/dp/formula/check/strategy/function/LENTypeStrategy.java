/*
 * Checks LEN calls: one number or text parameter gives a long result.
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
 * 函数返回值类型策略 针对LEN这一函数
 *
 */
@CheckStrategy
public class LENTypeStrategy extends FunctionNameTypeStrategy {

    public LENTypeStrategy() {
        super("LEN");
    }

    @Override
    public CheckType process(String functionName, List<CheckType> paras) {

        // A number parameter is accepted as well as text.
        if (paras.size() == 1 && isNumberOrStr(paras.get(0))) {

            return CheckTypeFactory.create(Type.LONG);
        }

        throw new FunctionParameterIllegalException(getLocText("FDL_Common_Formula_Param_Text_Or_Number", functionName));
    }
}
