package com.lorbenex.polars.formula.presto.spi;

/**
 * How a routine behaves, set when it is created; AlterRoutineCharacteristics changes it later.
 */
public class RoutineCharacteristics
{
    /**
     * Whether a null argument makes the result null without calling the routine.
     */
    public enum NullCallClause
    {
        RETURNS_NULL_ON_NULL_INPUT,
        CALLED_ON_NULL_INPUT
    }
}
