/*
 * Base class for formula functions that share one null policy. run turns any null-like argument
 * into Primitive.NULL and returns null if any is present; otherwise it calls the subclass's run0
 * and maps error and null results to null. Subclasses may override getResultTypeFunction, whose
 * default yields an empty Optional for any argument types.
 */
package com.fr.dp.formula.polars.function.custom;

import com.lorbenex.polars.spi.data.type.DataType;
import com.solberix.utils.data.NullUtils;
import com.fr.script.AbstractFunction;
import com.fr.stable.Primitive;

import java.util.Arrays;
import java.util.Optional;
import java.util.function.Function;

public abstract class AbstractFDLFunction extends AbstractFunction {

    public Function<DataType[], Optional<DataType>> getResultTypeFunction() {
        return argTypes -> Optional.empty();
    }

    @Override
    public Object run(Object[] args) {
        // Rewrites the caller's array in place, not a copy.
        args = treatNullValue(args);
        // The identity test works because treatNullValue stores the Primitive.NULL instance
        // itself.
        if (Arrays.stream(args).anyMatch(i -> i== Primitive.NULL)) {
            return null;
        } else {
            return treatRunResult(run0(args));
        }
    }

    protected abstract Object run0(Object[] args);

    private Object[] treatNullValue(Object[] args) {
        for (int i = 0; i < args.length; i++) {
            if (NullUtils.isValueNull(args[i])) {
                args[i] = Primitive.NULL;
            }
        }
        return args;
    }

    private Object treatRunResult(Object r) {
        // Both error markers and every null form collapse to Java null, so callers cannot tell an
        // error from an empty result.
        return r == Primitive.ERROR_NAME || r == Primitive.ERROR_VALUE || r == Primitive.NULL
                || NullUtils.isValueNull(r) ? null : r;
    }

    /**
     * Converts in place, true to 1.0 and false to 0.0; other values are left as they are.
     */
    protected void convertBooleanToDouble(Object[] args) {
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof Boolean) {
                args[i] = (Boolean) args[i] ? 1d : 0d;

            }
        }
    }
}
