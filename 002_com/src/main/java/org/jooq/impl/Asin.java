/*
 * Computes the SQL arc sine of a numeric field as a NUMERIC value, with the same structure as the
 * arc cosine function. A non-null rendering from the configuration's SQL creator wins. Otherwise
 * Access gets an arctangent identity, and every other family gets a native asin call whose
 * argument is first range-checked in SQL.
 */
package org.jooq.impl;

import java.math.BigDecimal;

import org.jooq.Configuration;
import org.jooq.Field;
import org.jooq.QueryPart;

final class Asin extends AbstractFunction<BigDecimal> {

    private static final long serialVersionUID = 3117002829857089691L;
    private final Field<? extends Number> arg;

    Asin(Field<? extends Number> arg) {
        super("asin", SQLDataType.NUMERIC);

        this.arg = arg;
    }

    @Override
    final QueryPart getFunction0(Configuration configuration) {
        QueryPart renderer = configuration.sqlCreator().function().asin(arg, SQLDataType.NUMERIC);
        if (renderer != null) return renderer;

        switch (configuration.dialect().family()) {

            // asin(x) = atan(x / sqrt(1 - x * x))
            case ACCESS:
                // With x = 0.5: 1 - 0.25 = 0.75, sqrt ≈ 0.866, and atan(0.577) ≈ π/6, which is
                // asin(0.5).
                return DSL.atan(arg.div(DSL.sqrt(arg.neg().mul(arg).add(DSL.one()))));

            // Arguments outside [-1, 1] yield null
            default:
                // The range check is a CASE expression nested inside asin, so an input of 2
                // becomes null before asin sees it. The raw casts let the Integer literals compare
                // against the wildcard-typed field.
                return DSL.field(
                      "{asin}({0})",
                    getDataType(),
                    DSL.when(
                          DSL.or(
                              DSL.value(-1).greaterThan((Field) arg),
                              DSL.value(1).lessThan((Field) arg)
                          ),
                          DSL.field("null")
                      ).otherwise((Object) arg)
                );
        }
    }
}
