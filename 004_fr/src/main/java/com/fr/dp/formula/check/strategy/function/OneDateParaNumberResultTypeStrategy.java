/*
 * Checks DATETONUMBER and WEEKDAY calls: exactly one date or text parameter, giving a double
 * result for both.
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
 * 函数返回值类型策略 针对DATETONUMBER和WEEKDAY这两个函数
 *
 */
@CheckStrategy
public class OneDateParaNumberResultTypeStrategy extends FunctionNameTypeStrategy {

    public OneDateParaNumberResultTypeStrategy() {

        // process never reads functionName, so both names get the same check and the same DOUBLE
        // result.
        super("DATETONUMBER", "WEEKDAY");
    }

    @Override
    public CheckType process(String functionName, List<CheckType> paras) throws FunctionParameterIllegalException {

        // The size test comes first, so get(0) is never called on an empty list.
        if (paras.size() == 1 && isDateOrStr(paras.get(0))) {

            return CheckTypeFactory.create(Type.DOUBLE);
        }
        throw new FunctionParameterIllegalException(getLocText("FDL_Common_Formula_Param_Text_Or_Number", functionName));
    }
}
