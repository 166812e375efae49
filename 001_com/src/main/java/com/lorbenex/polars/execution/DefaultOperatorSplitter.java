/*
 * Splitter that keeps the whole operator tree as a single stage: divide returns the given factory
 * as the only element of an immutable list and ignores the execution context.
 */
package com.lorbenex.polars.execution;

import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;

public class DefaultOperatorSplitter implements OperatorSplitter {
    private final JoinSplitter joinSplitter = new JoinSplitter();
    private final CacheSplitter cacheSplitter = new CacheSplitter();

    @Override
    public List<OperatorFactory> divide(OperatorFactory execution, ExecutionContext executionContext) {
        //目前，不需要切分
        return ImmutableList.of(execution);
    }
}
