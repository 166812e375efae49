/*
 * Checks FORMAT calls: exactly two parameters, a number or date and then text, giving a string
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
 * 函数返回值类型策略 针对FORMAT这一函数
 *
 */
@CheckStrategy
public class FORMATTypeStrategy extends FunctionNameTypeStrategy {

    public FORMATTypeStrategy() {
        super("FORMAT");
    }

    @Override
    public CheckType process(String functionName, List<CheckType> paras) throws FunctionParameterIllegalException {

        // The count is tested before get, so a call with fewer than two parameters throws the
        // exception below instead of an index error.
        if (paras.size() == 2 && isNumberOrDate(paras.get(0)) && isString(paras.get(1))) {

            return CheckTypeFactory.create(Type.STRING);
        }
        throw new FunctionParameterIllegalException(getLocText("FDL_Common_Formula_Param_Number_Or_Date_Text", functionName));
    }
}
