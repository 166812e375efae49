/*
 * Checks the parameters of an ADDTODATE call and reports its result type: a date or text, then
 * text, then a number, give a timestamp, and any other shape throws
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
 * 函数返回值类型策略 针对ADDTODATE这一函数
 *
 */
@CheckStrategy
public class ADDTODATETypeStrategy extends FunctionNameTypeStrategy {

    public ADDTODATETypeStrategy() {

        // Passes the one function name this strategy covers to the parent constructor.
        super("ADDTODATE");
    }

    @Override
    public CheckType process(String functionName, List<CheckType> paras) throws FunctionParameterIllegalException {

        // The size test comes first, so the three get calls below never run on a shorter list.
        if (paras.size() == 3) {
            if (isDateOrStr(paras.get(0)) && isString(paras.get(1)) && isNumber(paras.get(2))) {

                return CheckTypeFactory.create(Type.TIMESTAMP);
            }
        }
        throw new FunctionParameterIllegalException(getLocText("FDL_Common_Formula_Param_Date_Or_Text_Text_Number", functionName));
    }
}
