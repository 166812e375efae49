/*
 * Validates a call that must have exactly one argument of any type and reports a BOOL check type
 * as its result; the argument's own type is never inspected.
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
 * ISNULL 函数
 * 参数任意类
 * 返回值 bool 类型
 */
@CheckStrategy
public class OneParaBoolResultTypeStrategy extends FunctionNameTypeStrategy {
    public OneParaBoolResultTypeStrategy() {
        super("ISNULL");
    }

    public CheckType process(String funcName, List<CheckType> paraTypes) throws FunctionParameterIllegalException {
        // Only the count matters here, so an empty list and a two-argument list both throw, with
        // the message getLocText builds from the one-any-type key and funcName.
        if (paraTypes.size() != 1) {
            throw new FunctionParameterIllegalException(getLocText("FDL_Common_Formula_Param_One_Any_Type", funcName));
        }
        return CheckTypeFactory.create(Type.BOOL);
    }
}
