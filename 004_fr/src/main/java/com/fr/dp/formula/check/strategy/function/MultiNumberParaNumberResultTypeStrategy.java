/*
 * Checks MIN and MAX calls: two or more number parameters, giving DOUBLE when anyDecimal reports a
 * decimal among them and LONG otherwise.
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
 * 函数返回值类型策略 针对MIN和MAX这两个函数
 *
 */
@CheckStrategy
public class MultiNumberParaNumberResultTypeStrategy extends FunctionNameTypeStrategy {

    public MultiNumberParaNumberResultTypeStrategy() {

        super("MIN", "MAX");
    }

    @Override
    public CheckType process(String functionName, List<CheckType> paras) throws FunctionParameterIllegalException {

        // More than one parameter is required, so MIN or MAX with a single value is rejected.
        if (paras.size() > 1 && allNumber(paras)) {

            // One decimal parameter is enough to widen the whole result to DOUBLE.
            if (anyDecimal(paras)) {

                return CheckTypeFactory.create(Type.DOUBLE);
            } else {

                return CheckTypeFactory.create(Type.LONG);
            }
        }
        throw new FunctionParameterIllegalException(getLocText("FDL_Common_Formula_Param_All_Number", functionName));
    }
}
