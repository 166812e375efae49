package com.fr.dp.formula.check.strategy.function;

import com.fr.dp.formula.check.CheckType;
import com.fr.dp.formula.check.CheckTypeFactory;
import com.fr.dp.formula.check.strategy.FunctionNameTypeStrategy;
import com.fr.dp.formula.check.strategy.annotation.CheckStrategy;
import com.fr.dp.formula.contanst.Type;
import com.fr.dp.formula.exception.FunctionParameterIllegalException;
import com.fr.dp.util.StringUtils;

import java.util.List;

/**
 * CODE,TODOUBLE,TOINTEGER 函数
 * todouble 返回值为double
 * code tointeger 返回值为long
 * 参数为string 类型
 */
@CheckStrategy
public class OneStringParaResultNumberTypeStrategy extends FunctionNameTypeStrategy {
    public OneStringParaResultNumberTypeStrategy() {
        super("CODE", "TODOUBLE", "TOINTEGER");
    }

    public CheckType process(String funcName, List<CheckType> paraTypes) throws FunctionParameterIllegalException {
        // Validation runs before the name test, so a bad argument list is rejected the same way
        // for all three names.
        if (paraTypes.size() != 1 || !this.isString(paraTypes.get(0))) {
            throw new FunctionParameterIllegalException(getLocText("FDL_Common_Formula_Param_Text", funcName));
        }
        if (StringUtils.equalsIgnoreCase(funcName, "TODOUBLE")) {
            return CheckTypeFactory.create(Type.DOUBLE);
        }
        return CheckTypeFactory.create(Type.LONG);
    }
}
