/*
 * Data-source expression nodes report their kind through op(), one of seven Operation values.
 */
package com.lorbenex.polars.spi.base;

public interface DataSourceExpression {
    Operation op();

    enum Operation {
        LIMIT,
        EQ,
        LT,
        GT,
        AND,
        OR,
        LIST;
        Operation(){}
    }
}
