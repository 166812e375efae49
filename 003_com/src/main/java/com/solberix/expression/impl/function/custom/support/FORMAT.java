/*
 * Formats a value by handing the arguments to the library FORMAT function, after turning booleans
 * into 1.0 and 0.0. The result type is declared as a string up front.
 */
package com.solberix.expression.impl.function.custom.support;

import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.util.Optional;
import java.util.function.Function;

/**
 * FORMAT(object, format[, locale]): the object written in the given pattern.
 */
public class FORMAT extends AbstractBIFunction {

    /**
     * One delegate per instance; every call goes through it.
     */
    private final com.fr.function.FORMAT format = new com.fr.function.FORMAT();

    @Override
    public Function<DataType[], Optional<DataType>> getResultTypeFunction() {
        // The type is known ahead, so the engine need not run the function on sample values.
        return argTypes -> Optional.of(DataTypes.STRING);
    }

    @Override
    protected Object run0(Object[] args) {
        // Booleans are changed in place in the argument array, so true is formatted as the number
        // 1.0.
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof Boolean) {
                args[i] = (Boolean) args[i] ? 1d : 0d;
            }
        }
        return format.run(args);
    }

    @Override
    public Type getType() {
        return TEXT;
    }

    @Override
    public String getName() {
        return "FORMAT";
    }
}
