/*
 * Base for join operators that keeps the compareNull flags given at construction. The array must
 * be non-null, while the source iterator may be null.
 */
package com.lorbenex.polars.block.operator.join;

import com.lorbenex.polars.block.operator.base.Operator;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.BlockIterator;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

public abstract class AbstractJoinOperator extends Operator {
    /**
     * Passed on by subclasses, for example into the join key serializer of
     * AbstractNToNLookupJoinOperator.
     */
    protected boolean[] compareNull;

    public AbstractJoinOperator(@Nullable BlockIterator<Context> source, boolean[] compareNull) {
        super(source);
        this.compareNull = Objects.requireNonNull(compareNull, "compareNull array is null");
    }
}
