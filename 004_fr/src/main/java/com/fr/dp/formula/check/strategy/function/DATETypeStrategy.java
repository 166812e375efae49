/*
 * Checks DATE and TIME calls, which share one rule: exactly three parameters, all numbers, giving
 * a timestamp result.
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
 * 函数返回值类型策略 针对DATE和TIME这两个函数
 *
 */
@CheckStrategy
public class DATETypeStrategy extends FunctionNameTypeStrategy {

    public DATETypeStrategy() {

        // Both names go to the parent, and process never reads functionName, so DATE and TIME get
        // the same check.
        super("DATE", "TIME");
    }

    @Override
    public CheckType process(String functionName, List<CheckType> paras) throws FunctionParameterIllegalException {

        // Two numbers fail, and so do four: the count must be exactly three before allMatch is
        // tried.
        if (paras.size() == 3 && paras.stream().allMatch(this::isNumber)) {

            return CheckTypeFactory.create(Type.TIMESTAMP);
        }
        throw new FunctionParameterIllegalException(getLocText("FDL_Common_Formula_Param_Multi_Number", functionName));
    }
}
