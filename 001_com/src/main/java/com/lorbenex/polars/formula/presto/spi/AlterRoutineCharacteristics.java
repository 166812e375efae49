/*
 * Holds the routine characteristics that can be altered, here only the null-call clause. It is
 * wrapped in an Optional that may be empty but is never null, as the constructor enforces.
 */
package com.lorbenex.polars.formula.presto.spi;

import com.lorbenex.polars.formula.presto.spi.RoutineCharacteristics.NullCallClause;

import java.util.Objects;
import java.util.Optional;

public class AlterRoutineCharacteristics
{
    private final Optional<NullCallClause> nullCallClause;

    public AlterRoutineCharacteristics(Optional<NullCallClause> nullCallClause)
    {
        this.nullCallClause = Objects.requireNonNull(nullCallClause, "nullCallClause is null");
    }

    public Optional<NullCallClause> getNullCallClause()
    {
        return nullCallClause;
    }
}
