package com.fr.script.rules;

import java.util.List;

/**
 * 函数参数约定的工厂
 */
public class FunctionRuleFactory {

    private FunctionRuleFactory() {
    }

    /**
     * @param anyParameters  是否接受任意参数
     * @param fixedLength    参数个数是否必须与类型列表一致
     * @param parameterTypes 各参数类型
     * @return 参数约定
     */
    public static FunctionRule createFunctionRule(boolean anyParameters, boolean fixedLength, List<FunctionParameterType> parameterTypes) {
        return new FunctionRule(anyParameters, fixedLength, parameterTypes);
    }
}
