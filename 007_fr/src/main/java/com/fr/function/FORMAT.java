/*
 * Formats a formula value as text. Dates use a SimpleDateFormat pattern, numbers use a
 * DecimalFormat pattern, and any other value falls back to its toString. The declared rule is one
 * value of any type plus one string pattern, and the result type is always string.
 */
package com.fr.function;

import com.fr.script.AbstractFunction;
import com.fr.script.rules.FunctionParameterType;
import com.fr.script.rules.FunctionRule;
import com.fr.script.rules.FunctionRuleFactory;
import com.fr.stable.Primitive;
import com.fr.stable.script.Function;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * FORMAT(object, format): 日期按 SimpleDateFormat 样式, 数字按 DecimalFormat 样式格式化, 其余转为文本
 */
public class FORMAT extends AbstractFunction {

    @Override
    public Object run(Object[] args) {
        // Both the value and the pattern are required; fewer than two arguments gives the name
        // error rather than a default pattern.
        if (args == null || args.length < 2) {
            return Primitive.ERROR_NAME;
        }
        Object value = args[0];
        // An empty value formats to empty text instead of an error.
        if (value == null || value == Primitive.NULL) {
            return "";
        }
        String pattern = args[1] == null ? "" : args[1].toString();
        // A new format object is built on each call, so no formatter state is shared between
        // calls. For example, 1234.5 with "#,##0.00" gives "1,234.50".
        try {
            if (value instanceof Date) {
                return new SimpleDateFormat(pattern).format((Date) value);
            }
            if (value instanceof Number) {
                return new DecimalFormat(pattern).format(value);
            }
        } catch (IllegalArgumentException e) {
            // A pattern that the date or number format rejects becomes the value error instead of
            // an exception.
            return Primitive.ERROR_VALUE;
        }
        // The pattern is ignored here, so text and booleans come back unchanged as text.
        return value.toString();
    }

    public Function.Type getType() {
        return Function.TEXT;
    }

    @Override
    public List<FunctionRule> getFunctionRules() {
        return Collections.singletonList(FunctionRuleFactory.createFunctionRule(false, true,
                Arrays.asList(FunctionParameterType.ANY, FunctionParameterType.STRING)));
    }

    @Override
    public FunctionParameterType getReturnType() {
        return FunctionParameterType.STRING;
    }
}
