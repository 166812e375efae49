/*
 * Base for most formula functions. When getType() is HA, evalExpression hands the raw argument
 * nodes to run; otherwise it first evaluates each node to a value with the calculator provider. In
 * both cases run is called through tryRun, which turns a FormulaException into UtilEvalError. An
 * ERROR_VALUE or ERROR_NAME result is logged with a localized message and this function's
 * toString, then returned unchanged.
 */
package com.fr.script;

import com.fr.common.annotations.Open;
import com.fr.locale.InterProviderFactory;
import com.fr.script.rules.FunctionParameterType;
import com.fr.script.rules.FunctionRule;
import com.fr.script.rules.FunctionRuleFactory;
import com.fr.stable.Primitive;
import com.fr.stable.UtilEvalError;
import com.fr.stable.exception.FormulaException;
import com.fr.stable.script.Node;

import java.util.Collections;
import java.util.List;

/**
 * 抽象的函数运行的父类函数，提供了给外面传递
 *
 */
@Open
public abstract class AbstractFunction extends CalculatorEmbeddedFunction {

    /**
     * 把参数从Express变成对应的类型后运行函数
     *
     * @param ns 参数字节点
     * @return 一般来说, 是将ns递归的进行解析, 之后将对应的node节点数据返回
     * @throws UtilEvalError 报错的
     */
    public Object evalExpression(Node[] ns) throws UtilEvalError {
        Object ret;
        // For HA the Node array itself is passed as the Object[] argument, so run receives
        // unevaluated Node objects and does its own evaluation.
        if (this.getType() == HA) {
            ret = tryRun(ns);
        } else {
            Object[] objects = new Object[ns.length];
            for (int i = 0; i < ns.length; i++) {
                objects[i] = getCalculatorProvider().evalValue(ns[i]);
            }
            ret = tryRun(objects);
        }
        // These are reference comparisons against the Primitive constants. Logging is the only
        // effect, and the error result still goes back to the caller.
        if(ret == Primitive.ERROR_VALUE || ret == Primitive.ERROR_NAME){
            String log = InterProviderFactory.getProvider().getLocText("Fine-Core_Base_NS_Cell_Formula")+ this.toString();
            log(log);
        }
        return ret;
    }

    @Deprecated
    @Override
    public Calculator getCalculator() {
        return (Calculator) getCalculatorProvider();
    }

    private Object tryRun(Object[] objects) throws UtilEvalError {
        try {
            return run(objects);
        } catch (FormulaException e) {
            throw new UtilEvalError(e);
        }
    }

    /**
     * 运行的方法
     *
     * @param ns 参数
     * @return 返回
     * @throws FormulaException 解析错误
     */
    public abstract Object run(Object[] ns) throws FormulaException;


    @Override
    public List<FunctionRule> getFunctionRules() {
        return Collections.singletonList(FunctionRuleFactory.createFunctionRule(true, false, Collections.<FunctionParameterType>emptyList()));
    }

    @Override
    public FunctionParameterType getReturnType() {
        return FunctionParameterType.ANY;
    }
}
