/*
 * Provides YEARDELTA as a report formula by passing every argument array to one static
 * YEARDELTAFunc instance shared by all YEARDELTA objects. It declares two accepted signatures and
 * a numeric return type.
 */
package com.fr.function;

import com.fr.cbb.func.CBBFunc;
import com.fr.cbb.func.impl.datetime.YEARDELTAFunc;
import com.fr.script.AbstractFunction;
import com.fr.script.rules.FunctionParameterType;
import com.fr.script.rules.FunctionRule;
import com.fr.script.rules.FunctionRuleFactory;
import com.fr.stable.script.Function;

import java.util.Arrays;
import java.util.List;

@CBBFunc
public class YEARDELTA extends AbstractFunction {

    private static final YEARDELTAFunc YEARDELTAFUNC = new YEARDELTAFunc();

    @Override
    public Object run(Object[] obj) {
        // Passes the argument array unchanged and returns whatever the shared instance gives back.
        return YEARDELTAFUNC.call(obj);
    }

    /**
     * 函数的种类
     *
     * @return 函数的种类
     */
    public Function.Type getType() {
        return Function.DATETIME;
    }

    /**
     * 函数的参数与返回值类型
     *
     * @return 函数参数和返回值类型
     */
    @Override
    public List<FunctionRule> getFunctionRules() {
        // Two declared signatures: a date or a string first, each followed by a number.
        return Arrays.asList(FunctionRuleFactory
                        .createFunctionRule(false, true, Arrays.asList(FunctionParameterType.DATE, FunctionParameterType.NUMBER)),
                FunctionRuleFactory
                        .createFunctionRule(false, true, Arrays.asList(FunctionParameterType.STRING, FunctionParameterType.NUMBER)));
    }

    @Override
    public FunctionParameterType getReturnType() {
        return FunctionParameterType.NUMBER;
    }
}
