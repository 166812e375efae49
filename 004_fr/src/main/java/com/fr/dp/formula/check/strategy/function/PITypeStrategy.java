/*
 * Accepts a call with no arguments or with one number argument and reports a DOUBLE result type;
 * any other list is rejected.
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
 * PI 函数
 * 参数 无参或1number 参数
 * 返回值 Double 类型
 */
@CheckStrategy
public class PITypeStrategy extends FunctionNameTypeStrategy {
    public PITypeStrategy() {
        super("PI");
    }

    public CheckType process(String funcName, List<CheckType> paraTypes) throws FunctionParameterIllegalException {
        // Because && binds tighter than ||, this reads as (size is neither 0 nor 1) or (allNumber
        // fails for the list). For two arguments the first half alone throws; for one argument the
        // outcome rests on whether that argument is a number.
        if (paraTypes.size() != 1 && paraTypes.size() != 0 || !this.allNumber(paraTypes)) {
            throw new FunctionParameterIllegalException(getLocText("FDL_Common_Formula_Param_Number", funcName));
        }
        return CheckTypeFactory.create(Type.DOUBLE);
    }
}
