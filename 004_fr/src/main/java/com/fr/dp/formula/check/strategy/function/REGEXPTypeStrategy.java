/*
 * Requires exactly two arguments that both pass the inherited allString check and reports a BOOL
 * result type. Otherwise it throws with the two-text message.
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
 * REGEXP 函数
 * 参数 二个 string 类型
 * 返回值 bool 类型
 */
@CheckStrategy
public class REGEXPTypeStrategy extends FunctionNameTypeStrategy {
    public REGEXPTypeStrategy() {
        super("REGEXP");
    }

    public CheckType process(String funcName, List<CheckType> argsType) throws FunctionParameterIllegalException {
        // The size check short-circuits before get(0) and get(1) are read, so a list with fewer
        // than two entries throws this exception rather than an index error.
        if (argsType.size() != 2 || !this.allString(argsType.get(0), argsType.get(1))) {
            throw new FunctionParameterIllegalException(getLocText("FDL_Common_Formula_Param_Two_Text", funcName));
        }
        return CheckTypeFactory.create(Type.BOOL);
    }
}
