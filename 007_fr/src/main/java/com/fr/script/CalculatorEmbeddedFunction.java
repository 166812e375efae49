/*
 * Base for formula functions that keep a reference to the calculator evaluating them, with
 * defaults for type, name and descriptions. Subclasses must supply their parameter rules and
 * return type.
 */
package com.fr.script;

import com.fr.log.FineLoggerFactory;
import com.fr.script.rules.FunctionParameterType;
import com.fr.script.rules.FunctionRule;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.Function;

import java.io.Serializable;
import java.util.List;

/**
 * 持有计算器的函数基类
 */
public abstract class CalculatorEmbeddedFunction implements Function, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The calculator of the current evaluation; not kept when the function is serialized.
     */
    private transient CalculatorProvider calculatorProvider;

    public void setCalculator(CalculatorProvider calculatorProvider) {
        // Stores the provider that getCalculatorProvider and getCalculator later return.
        this.calculatorProvider = calculatorProvider;
    }

    public CalculatorProvider getCalculatorProvider() {
        return calculatorProvider;
    }

    /**
     * @deprecated 用 {@link #getCalculatorProvider()}
     */
    @Deprecated
    public Calculator getCalculator() {
        // Because of the cast, this throws ClassCastException when the stored provider is not a
        // Calculator. It returns null when none was set or after deserialization.
        return (Calculator) calculatorProvider;
    }

    /**
     * @return 函数的类别, 没有给出时为OTHER
     */
    @Override
    public Type getType() {
        return OTHER;
    }

    /**
     * @return 函数名, 没有给出时为null
     */
    public String getName() {
        return null;
    }

    /**
     * @return 中文说明, 默认没有
     */
    public String getCN() {
        return "";
    }

    /**
     * @return 英文说明, 默认没有
     */
    public String getEN() {
        return "";
    }

    /**
     * @return 函数的参数规则
     */
    public abstract List<FunctionRule> getFunctionRules();

    /**
     * @return 函数的返回值类型
     */
    public abstract FunctionParameterType getReturnType();

    protected void log(String message) {
        // Both overloads log at error level, whatever the message.
        FineLoggerFactory.getLogger().error(message);
    }

    protected void log(String message, Throwable e) {
        FineLoggerFactory.getLogger().error(message, e);
    }

    @Override
    public String toString() {
        // Gives only the simple class name, so two functions of the same class print the same.
        return getClass().getSimpleName();
    }
}
