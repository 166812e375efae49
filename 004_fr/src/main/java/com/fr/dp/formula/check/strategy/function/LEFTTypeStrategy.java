/*
 * Checks LEFT and RIGHT calls, which accept text alone or text followed by a number, and reports a
 * string result for either form.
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
 * 函数返回值类型策略 针对LEFT和RIGHT这两个函数
 *
 */
@CheckStrategy
public class LEFTTypeStrategy extends FunctionNameTypeStrategy {

    public LEFTTypeStrategy() {

        super("LEFT", "RIGHT");
    }

    @Override
    public CheckType process(String functionName, List<CheckType> paras) throws FunctionParameterIllegalException {

        // The one-parameter form is accepted on its own: LEFT(text) passes and gives STRING, just
        // like LEFT(text, n).
        if (paras.size() == 1 && isString(paras.get(0))) {

            return CheckTypeFactory.create(Type.STRING);
        } else if (paras.size() == 2 && isString(paras.get(0)) && isNumber(paras.get(1))) {

            return CheckTypeFactory.create(Type.STRING);
        }
        // Reached for zero parameters, more than two, or any failed type check.
        throw new FunctionParameterIllegalException(getLocText("FDL_Common_Formula_Param_Text_And_Text_Or_Number", functionName));
    }
}
