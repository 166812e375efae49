/*
 * Checks CONCATENATE calls: one or more parameters, each a string, number or date, giving a string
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
 * 函数返回值类型策略 针对CONCATENATE这一函数
 *
 */
@CheckStrategy
public class MultiParaResultStringTypeStrategy extends FunctionNameTypeStrategy {

    public MultiParaResultStringTypeStrategy() {

        super("CONCATENATE");
    }

    @Override
    public CheckType process(String functionName, List<CheckType> paras) throws FunctionParameterIllegalException {

        // A single parameter is enough; the size test rejects an empty call before the type check
        // runs.
        if (paras.size() > 0 && allStringOrNumberOrDate(paras)) {

            // Mixed types are accepted, so a date joined with text still gives STRING.
            return CheckTypeFactory.create(Type.STRING);
        }

        throw new FunctionParameterIllegalException(getLocText("FDL_Common_Formula_Param_Multi_All_Text", functionName));
    }
}
