package com.fr.function;

import com.fr.script.AbstractFunction;
import com.fr.script.rules.FunctionParameterType;
import com.fr.script.rules.FunctionRule;
import com.fr.script.rules.FunctionRuleFactory;
import com.fr.stable.Primitive;
import com.fr.stable.script.Function;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * ATAN2(x_num, y_num): 点 (x_num, y_num) 与原点连线和 x 轴的夹角(弧度, 大于 -pi 且不大于 pi)
 */
public class ATAN2 extends AbstractFunction {

    @Override
    public Object run(Object[] args) {
        // Fewer than two arguments give ERROR_NAME; any arguments past the second are ignored.
        if (args == null || args.length < 2) {
            return Primitive.ERROR_NAME;
        }
        Double x = toDouble(args[0]);
        Double y = toDouble(args[1]);
        if (x == null || y == null) {
            return Primitive.ERROR_VALUE;
        }
        if (x == 0 && y == 0) {
            // #DIV/0!
            return Primitive.ERROR_VALUE;
        }
        // Example: x = -1, y = 0 gives pi, and x = 1, y = 1 gives about 0.785.
        return Math.atan2(y, x);
    }

    private static Double toDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1D : 0D;
        }
        // Null and Primitive.NULL count as 0, so two empty arguments end in the zero-origin error.
        // Text is trimmed and parsed; unparseable text gives null, which run reports as
        // ERROR_VALUE.
        if (value == null || value == Primitive.NULL) {
            return 0D;
        }
        try {
            return Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public Function.Type getType() {
        return Function.MATH;
    }

    @Override
    public List<FunctionRule> getFunctionRules() {
        return Collections.singletonList(FunctionRuleFactory.createFunctionRule(false, true,
                Arrays.asList(FunctionParameterType.NUMBER, FunctionParameterType.NUMBER)));
    }

    @Override
    public FunctionParameterType getReturnType() {
        return FunctionParameterType.NUMBER;
    }
}
