/*
 * Converts a value to a date through the library TODATE function, with booleans passed as 1.0 or
 * 0.0. A Date result is rewrapped as a Timestamp, matching the declared TIMESTAMP result type.
 */
package com.solberix.expression.impl.function.custom.support;

import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Optional;
import java.util.function.Function;

/**
 * TODATE(value[, format[, locale]]): the value as a date, returned as a timestamp.
 */
public class TODATE extends AbstractBIFunction {

    private final com.fr.function.TODATE todate = new com.fr.function.TODATE();

    @Override
    public Function<DataType[], Optional<DataType>> getResultTypeFunction() {
        // The type is fixed, so the engine skips sampling to find it.
        return argTypes -> Optional.of(DataTypes.TIMESTAMP);
    }

    @Override
    protected Object run0(Object[] args) {
        // Booleans are replaced in the argument array itself before the delegate sees them.
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof Boolean) {
                args[i] = (Boolean) args[i] ? 1d : 0d;
            }
        }
        Object result = todate.run(args);
        // The timestamp keeps the same milliseconds. Any other result goes back unchanged, and
        // error markers are then turned to null by the base run.
        if (result instanceof Date) {
            return new Timestamp(((Date) result).getTime());
        }
        return result;
    }

    @Override
    public Type getType() {
        return DATETIME;
    }

    @Override
    public String getName() {
        return "TODATE";
    }
}
