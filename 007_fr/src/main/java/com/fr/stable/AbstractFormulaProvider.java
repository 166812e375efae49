/*
 * Base formula provider that passes each evaluation or parsing call to the given
 * CalculatorProvider and chooses which text form of the formula to pass. evalValue and exStatement
 * use the pure content, eval and parse use the full content, and evalTransferValue uses the
 * transfer content. Subclasses supply those three texts, and both reserve flags default to false.
 */
package com.fr.stable;

import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.Expression;
import com.fr.third.antlr.ANTLRException;

public abstract class AbstractFormulaProvider implements FormulaProvider {

    @Override
    public boolean isEmpty() {
        // A formula counts as empty when its pure content is blank, whatever the full content
        // holds.
        return StringUtils.isBlank(getPureContent());
    }

    public boolean isReserveInResult() {
        return false;
    }

    public boolean isReserveOnWriteOrAnaly() {
        return false;
    }

    public Object evalTransferValue(CalculatorProvider calculator) throws UtilEvalError {
        // Uses the transfer content rather than the pure content, with the same evalValue call.
        return calculator.evalValue(getTransferContent());
    }

    /**
     * 返回求出的值.
     *
     * @param calculator 计算编译器
     * @return 公式节点的值
     */
    @Override
    public Object evalValue(CalculatorProvider calculator) throws UtilEvalError {
        return calculator.evalValue(getPureContent());
    }

    /**
     * 返回求出的带<>的值.
     *
     * @param calculator 计算编译器
     * @return 公式节点的值
     */
    @Override
    public Object eval(CalculatorProvider calculator) throws UtilEvalError {
        return calculator.eval(getContent());
    }

    /**
     * 解析表达式
     *
     * @param calculator 计算编译器
     * @return 解析后的表达式
     */
    @Override
    public Expression parse(CalculatorProvider calculator) throws ANTLRException {
        return calculator.parse(getContent());
    }

    /**
     * 通过普通的分析过程，返回解析后的表达式.
     * <p>
     * 因为SimpleJavaScriptCalculator采用一整套的分析工具，只支持js表达式，
     * 而在fine的其他使用环境下，需要调用普通的表达式分析工具。
     *
     * @param calculator 计算编译器
     * @param cr         单元格行列号.
     * @return 解析后的表达式
     */
    public String exStatement(CalculatorProvider calculator, ColumnRow cr) {
        return calculator.exStatement(cr, getPureContent());
    }

    @Override
    public AbstractFormulaProvider clone() throws CloneNotSupportedException {
        // Relies on the superclass clone for a field-by-field copy and narrows the return type, so
        // callers need no cast.
        return (AbstractFormulaProvider) super.clone();
    }
}
