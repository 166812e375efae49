/*
 * Checks DATEDIF calls: exactly two date-or-text values followed by text, giving a double result.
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
 * 函数返回值类型策略 针对DATEDIF这一函数
 *
 */
@CheckStrategy
public class DATEDIFTypeStrategy extends FunctionNameTypeStrategy {

    public DATEDIFTypeStrategy() {
        super("DATEDIF");
    }

    @Override
    public CheckType process(String functionName, List<CheckType> paras) throws FunctionParameterIllegalException {
        // The || chain short-circuits, so a wrong count throws before any get call and a two-item
        // list never reaches paras.get(2); any failed type check throws the same
        // two-dates-and-text message.
        if (paras.size() != 3 || !isDateOrStr(paras.get(0)) || !isDateOrStr(paras.get(1)) || !isString(paras.get(2))) {
            throw new FunctionParameterIllegalException(getLocText("FDL_Common_Formula_Param_Two_Date_Text_And_Text", functionName));
        }
        return CheckTypeFactory.create(Type.DOUBLE);
    }
}
