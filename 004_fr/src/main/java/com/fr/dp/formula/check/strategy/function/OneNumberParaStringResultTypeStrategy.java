/*
 * Checks the argument types of a one-argument function call and reports its result type. A single
 * argument that passes isNumber yields a STRING check type, and anything else is rejected with
 * FunctionParameterIllegalException.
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
 * CHAR 函数
 * 参数 一个 number 类型
 * 返回值 String 类型
 */
@CheckStrategy
public class OneNumberParaStringResultTypeStrategy extends FunctionNameTypeStrategy {
    public OneNumberParaStringResultTypeStrategy() {
        super("CHAR");
    }

    public CheckType process(String funcName, List<CheckType> paraTypes) throws FunctionParameterIllegalException {
        // Arity and type fail the same way, so a call with zero or two arguments gets the same
        // number-parameter message as a call with one text argument.
        if (paraTypes.size() != 1 || !this.isNumber(paraTypes.get(0))) {
            throw new FunctionParameterIllegalException(getLocText("FDL_Common_Formula_Param_Number", funcName));
        }
        return CheckTypeFactory.create(Type.STRING);
    }
}
