/*
 * Checks a date-conversion call with one or two arguments and reports TIMESTAMP. The first
 * argument must pass isDateOrStr or isNumber, and a second argument, when present, must pass
 * isString.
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
 * TODATE 函数
 * 参数(number date string)string
 * 返回值为 date
 */
@CheckStrategy
public class TODATETypeStrategy extends FunctionNameTypeStrategy {
    public TODATETypeStrategy() {
        super("TODATE");
    }

    public CheckType process(String funcName, List<CheckType> paraTypes) throws FunctionParameterIllegalException {
        // Example: a single number, date or string argument returns TIMESTAMP here.
        if (paraTypes.size() == 1 && (this.isDateOrStr(paraTypes.get(0)) || this.isNumber(paraTypes.get(0)))) {
            return CheckTypeFactory.create(Type.TIMESTAMP);
        }
        // Example: (number, string) or (string, string) passes, while (date, number) fails because
        // the second argument must be text.
        if (paraTypes.size() == 2 && (this.isDateOrStr(paraTypes.get(0)) || this.isNumber(paraTypes.get(0))) && this.isString(paraTypes.get(1))) {
            return CheckTypeFactory.create(Type.TIMESTAMP);
        }
        // Any count other than 1 or 2 also ends here, including an empty list.
        throw new FunctionParameterIllegalException(getLocText("FDL_Common_Formula_Param_To_Date", funcName));
    }
}
