/*
 * Applies one argument check to the four names passed to the superclass: exactly one argument,
 * tested with the inherited isString. The result type is STRING whichever of those names is being
 * checked.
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
 * LOWER PROPER TRIM UPPER 函数
 * 参数 string 类型
 * 返回值 String 类型
 */
@CheckStrategy
public class OneParaStringResultTypeStrategy extends FunctionNameTypeStrategy {
    public OneParaStringResultTypeStrategy() {
        super("LOWER", "PROPER", "TRIM", "UPPER");
    }

    public CheckType process(String funcName, List<CheckType> paraTypes) throws FunctionParameterIllegalException {
        // The size test comes first and short-circuits, so get(0) is only read when the list holds
        // exactly one entry.
        if (paraTypes.size() != 1 || !this.isString(paraTypes.get(0))) {
            throw new FunctionParameterIllegalException(getLocText("FDL_Common_Formula_Param_Text", funcName));
        }
        return CheckTypeFactory.create(Type.STRING);
    }
}
