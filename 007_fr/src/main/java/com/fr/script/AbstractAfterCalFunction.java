/*
 * Base for formula functions whose arguments are all evaluated to values, in order, before run
 * receives them. Subclasses supply run and may override evalNode to evaluate a given argument
 * position differently.
 */
package com.fr.script;

import com.fr.stable.UtilEvalError;
import com.fr.stable.exception.FormulaException;
import com.fr.stable.script.Node;

/**
 * 参数先计算出结果再运行的函数的父类
 *
 */
public abstract class AbstractAfterCalFunction extends AbstractFunction{

    @Override
    public abstract Object run(Object[] objects)throws FormulaException;

    /**
     * 把参数节点逐个计算成对应的值后运行函数
     *
     * @param ns 函数的节点
     * @return 返回解析好的函数
     * @throws UtilEvalError 错误信息
     */
    @Override
    public Object evalExpression(Node[] ns) throws UtilEvalError {
        // Any exception, whether from evaluating an argument or from run, is wrapped in
        // UtilEvalError, so callers see a single error type.
        try {
            Object[] objects = new Object[ns.length];
            for (int i = 0; i < ns.length; i++) {
                objects[i] = evalNode(ns[i], i);
            }
            return run(objects);
        } catch (Exception e) {
            throw new UtilEvalError(e);
        }
    }

	/**
	 * @param node 参数节点
	 * @param index 参数位置
	 * @return 表达式的结果
	 */
	protected Object evalNode(Node node, int index) throws UtilEvalError{
	    return getCalculatorProvider().evalValue(node);
	}
}
