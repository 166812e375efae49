/*
 * Checks MID calls: text followed by two numbers, giving a string result.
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
 * FDL函数中 【出参为string的函数】 对函数入参的判断策略
 *
 */
@CheckStrategy
public class MIDTypeStrategy extends FunctionNameTypeStrategy {

    public MIDTypeStrategy() {

        super("MID");
    }

    @Override
    public CheckType process(String functionName, List<CheckType> paras) throws FunctionParameterIllegalException {

        // allNumber takes the two parameters directly rather than the list, so only positions 1
        // and 2 are tested as numbers; the size check runs first, so get(2) cannot fail.
        if (paras.size() == 3 && isString(paras.get(0)) && allNumber(paras.get(1), paras.get(2))) {
            return CheckTypeFactory.create(Type.STRING);
        }
        throw new FunctionParameterIllegalException(getLocText("FDL_Common_Formula_Param_Text_Two_Number", functionName));
    }
}
