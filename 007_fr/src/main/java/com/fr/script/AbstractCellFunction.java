/*
 * Base for formula functions that evaluate each argument node with the calculator provider and
 * pass every result through the value converter's result2Value before calling run. It declares one
 * rule, built by FunctionRuleFactory with an empty parameter type list, and ANY as its return
 * type. The deprecated name getters return empty strings.
 */
package com.fr.script;

import com.fr.script.rules.FunctionParameterType;
import com.fr.script.rules.FunctionRule;
import com.fr.script.rules.FunctionRuleFactory;
import com.fr.stable.UtilEvalError;
import com.fr.stable.script.CalculatorProviderContext;
import com.fr.stable.script.Node;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 抽象的Cell类型的函数运行的父类函数，提供了给外面传递
 *
 */
public abstract class AbstractCellFunction extends CalculatorEmbeddedFunction {


    /**
     * 类型为Cell的函数，把参数从Express变成对应的类型
     *
     * @param ns 函数的节点
     * @return 返回解析好的函数
     * @throws UtilEvalError 错误信息
     */
    public Object evalExpression(Node[] ns) throws UtilEvalError {
        Object[] objects = new Object[ns.length];
        for (int i = 0; i < ns.length; i++) {
            // Uses eval followed by result2Value, unlike AbstractFunction, which calls evalValue
            // on each argument directly.
            Object eval = getCalculatorProvider().eval(ns[i]);
            objects[i] = CalculatorProviderContext.getValueConverter().result2Value(eval);
        }
        return run(objects);
    }

    public abstract Object run(Object[] objects);

    /**
     * @deprecated 这个方法没用了，给个默认值
     *
     * @return 返回默认的值""
     */
    @Deprecated
    public String getCN() {
        return "";
    }

    @Override
    @Deprecated
    public Calculator getCalculator() {
        // The cast requires the provider to be a Calculator; any other provider type causes a
        // ClassCastException here.
        return (Calculator) getCalculatorProvider();
    }

    /**
     * @deprecated 这个方法没用了，给个默认值
     *
     * @return 返回默认的值""
     */
    @Deprecated
    public String getEN() {
        return "";
    }

    @Override
    public List<FunctionRule> getFunctionRules() {
        return Arrays.asList(FunctionRuleFactory.createFunctionRule(true, false, Collections.<FunctionParameterType>emptyList()));
    }

    @Override
    public FunctionParameterType getReturnType() {
        return FunctionParameterType.ANY;
    }
}
