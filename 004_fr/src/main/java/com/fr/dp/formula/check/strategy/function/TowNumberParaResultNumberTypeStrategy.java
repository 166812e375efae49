/*
 * Requires exactly two arguments that pass allNumber and reports a numeric result type. MOD with
 * no decimal argument gives LONG; every other case gives DOUBLE, including POWER, ROUND and ATAN2
 * with any inputs.
 */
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
 * POWER ROUND ATAN2 MOD 函数
 * 参数 两个number 类型
 * power round atan2 返回值为 Double 类型
 * mod 参数全为int 返回值为 long 类型 否则double 类型
 */
@CheckStrategy
public class TowNumberParaResultNumberTypeStrategy extends FunctionNameTypeStrategy {
    public TowNumberParaResultNumberTypeStrategy() {
        super("POWER", "ROUND", "ATAN2", "MOD");
    }

    public CheckType process(String funcName, List<CheckType> paraTypes) throws FunctionParameterIllegalException {
        // Arity and type are checked together before the name test, so all four names share one
        // error message.
        if (paraTypes.size() != 2 || !this.allNumber(paraTypes)) {
            throw new FunctionParameterIllegalException(getLocText("FDL_Common_Formula_Param_Two_Number", funcName));
        }
        // Example: MOD(long, long) returns LONG, while MOD(long, double) has a decimal argument
        // for anyDecimal and falls through to DOUBLE.
        if (StringUtils.equalsIgnoreCase(funcName, "MOD") && !anyDecimal(paraTypes)) {
            return CheckTypeFactory.create(Type.LONG);
        }
        return CheckTypeFactory.create(Type.DOUBLE);
    }
}
