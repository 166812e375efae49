/*
 * Unchecked exception that carries only a message.
 */
package com.lorbenex.polars.spi.data.column.statistics;

public class StatisticVersionException extends RuntimeException {

    public StatisticVersionException(String msg) {
        super(msg);
    }
}
