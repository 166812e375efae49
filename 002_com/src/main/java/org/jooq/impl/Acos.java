/*
 * Computes the SQL arc cosine of a numeric field as a NUMERIC value. It first asks the
 * configuration's SQL creator for a rendering and uses it when that is non-null. Otherwise the
 * dialect family decides: Access gets an arctangent identity, and every other family gets the
 * native acos call.
 */
package org.jooq.impl;

import java.math.BigDecimal;

import org.jooq.Configuration;
import org.jooq.Field;
import org.jooq.QueryPart;

final class Acos extends AbstractFunction<BigDecimal> {

    private static final long serialVersionUID = 3117002829857089691L;
    private final Field<? extends Number> arg;

    Acos(Field<? extends Number> arg) {
        super("acos", SQLDataType.NUMERIC);

        this.arg = arg;
    }

    @Override
    final QueryPart getFunction0(Configuration configuration) {
        QueryPart renderer = configuration.sqlCreator().function().acos(arg);
        if (renderer != null) return renderer;

        switch (configuration.dialect().family()) {

            // acos(x) = atan(-x / sqrt(1 - x * x)) + 2 * atan(1)
            case ACCESS:
                // arg.neg().mul(arg).add(one) builds 1 - x * x; with x = 0 this is atan(0 / 1) + 2
                // * atan(1) = 0 + π/2, which equals acos(0).
                return DSL.atan(arg.neg().div(DSL.sqrt(arg.neg().mul(arg).add(DSL.one()))))
                          .add(DSL.two().mul(DSL.atan(DSL.one())));

            default:
                return DSL.field("{acos}({0})", getDataType(), arg);
        }
    }
}
