package com.solberix.expression.impl.function.custom.support;

import com.lorbenex.polars.spi.data.type.DataType;
import com.solberix.utils.data.NullUtils;
import com.fr.general.FArray;
import com.fr.script.AbstractFunction;
import com.fr.stable.Primitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

/**
 * Base of the BI formula functions. A null-like argument gives null, and a null or error result
 * (ERROR_NAME, ERROR_VALUE) is returned as null.
 */
public abstract class AbstractBIFunction extends AbstractFunction {

    /**
     * The result type from the argument types; empty lets the engine find it by running the
     * function on sample values.
     */
    public Function<DataType[], Optional<DataType>> getResultTypeFunction() {
        return argTypes -> Optional.empty();
    }

    @Override
    public Object run(Object[] args) {
        for (int i = 0; i < args.length; i++) {
            if (NullUtils.isValueNull(args[i])) {
                args[i] = Primitive.NULL;
            }
        }
        if (Arrays.stream(args).anyMatch(arg -> arg == Primitive.NULL)) {
            return null;
        }
        Object result = run0(args);
        return result == Primitive.ERROR_NAME || result == Primitive.ERROR_VALUE || result == Primitive.NULL
                || NullUtils.isValueNull(result) ? null : result;
    }

    protected abstract Object run0(Object[] args);

    public abstract String getName();

    @Override
    public Type getType() {
        return MATH;
    }

    /**
     * The values of the arguments with arrays and collections opened up, in order.
     */
    protected static List<Object> flatten(Object[] args) {
        List<Object> values = new ArrayList<>();
        for (Object arg : args) {
            flatten(arg, values);
        }
        return values;
    }

    private static void flatten(Object arg, List<Object> values) {
        if (arg instanceof FArray) {
            for (Object o : (FArray<?>) arg) {
                flatten(o, values);
            }
        } else if (arg instanceof Collection) {
            for (Object o : (Collection<?>) arg) {
                flatten(o, values);
            }
        } else if (arg instanceof Object[]) {
            for (Object o : (Object[]) arg) {
                flatten(o, values);
            }
        } else {
            values.add(arg);
        }
    }

    /**
     * The numbers among the values; booleans count as 1 and 0, nulls and other values are left out.
     */
    protected static double[] numbers(List<Object> values) {
        return values.stream().filter(v -> v instanceof Number || v instanceof Boolean)
                .mapToDouble(v -> v instanceof Boolean ? ((Boolean) v ? 1d : 0d) : ((Number) v).doubleValue())
                .toArray();
    }

    protected static double[] numbers(Object[] args) {
        return numbers(flatten(args));
    }
}
