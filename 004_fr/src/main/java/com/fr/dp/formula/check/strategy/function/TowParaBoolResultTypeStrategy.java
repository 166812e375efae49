/*
 * Validates a two-argument call in which both arguments must pass isAllStr and reports BOOL as the
 * result type, for each of the three names handed to the superclass.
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
 * STARTWITH ENDWITH EXACT 函数
 * 参数为 两个 String 类型
 * 返回值为BOOL 类型
 */
@CheckStrategy
public class TowParaBoolResultTypeStrategy extends FunctionNameTypeStrategy {
    public TowParaBoolResultTypeStrategy() {
        super("STARTWITH", "ENDWITH", "EXACT");
    }

    @Override
    public CheckType process(String funcName, List<CheckType> paraTypes) throws FunctionParameterIllegalException {
        // A size other than 2 throws before isAllStr is called, so isAllStr only ever sees a
        // two-entry list; zero, one or three arguments get the two-text message.
        if (paraTypes.size() != 2 || !this.isAllStr(paraTypes)) {
            throw new FunctionParameterIllegalException(getLocText("FDL_Common_Formula_Param_Two_Text", funcName));
        }
        return CheckTypeFactory.create(Type.BOOL);
    }
}
