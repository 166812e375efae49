/*
 * Accepts only a call with no arguments and reports STRING as its result type; any argument at
 * all, whatever its type, is rejected.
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
 * 返回值String 类型
 */
@CheckStrategy
public class UUIDTypeStrategy extends FunctionNameTypeStrategy {
    public UUIDTypeStrategy() {
        super("UUID");
    }

    public CheckType process(String funcName, List<CheckType> paraTypes) throws FunctionParameterIllegalException {
        // Only emptiness is checked, so argument types are never looked at; even a single argument
        // throws with the UUID message from getLocText.
        if (!paraTypes.isEmpty()) {
            throw new FunctionParameterIllegalException(getLocText("FDL_Common_Formula_Param_UUID", funcName));
        }
        return CheckTypeFactory.create(Type.STRING);
    }
}
