package com.fr.stable;

import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.Expression;
import com.fr.stable.xml.XMLable;
import com.fr.third.antlr.ANTLRException;

/**
 * A formula: its text, and the result of its last computation.
 */
public interface FormulaProvider extends XMLable {

    /**
     * Text with the leading "=".
     */
    String getContent();

    /**
     * Text without the leading "=".
     */
    String getPureContent();

    void setContent(String content);

    /**
     * Text used when the value is handed on.
     */
    String getTransferContent();

    Object getResult();

    void setResult(Object result);

    boolean isEmpty();

    /**
     * XML tag the formula kind is written with.
     */
    String getXmlTag();

    Object evalValue(CalculatorProvider calculator) throws UtilEvalError;

    Object eval(CalculatorProvider calculator) throws UtilEvalError;

    Expression parse(CalculatorProvider calculator) throws ANTLRException;
}
