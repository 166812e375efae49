/*
 * Splits an operator tree into stages at cache operator boundaries. divide walks the tree with a
 * stack: each popped factory becomes one stage, and cutStage pushes the nearest cache factories
 * found below it. The list is then reversed, so the deepest cache stages come first and the root
 * comes last.
 */
package com.lorbenex.polars.execution;

import com.lorbenex.polars.execution.factory.CacheOperatorFactory;
import com.lorbenex.polars.execution.factory.TemporaryTableDataFactory;
import com.lorbenex.polars.execution.factory.TemporaryTableReaderFactory;
import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

public class CacheSplitter implements OperatorSplitter {

    /**
     * Depth-first search that stops at the first cache factory on each branch and pushes it, so
     * caches nested below it are found later, when that cache is popped.
     */
    private void cutStage(OperatorFactory root, Stack<OperatorFactory> toExecute, ExecutionContext context) {
        if (root instanceof CacheOperatorFactory) {
            toExecute.push(root);
        } else {
            if (root.getSources().size() > 0) {
                for (OperatorFactory source : root.getSources()) {
                    cutStage(source, toExecute, context);
                }
            }
        }
    }

    /**
     * Subclasses may override this to change how a cache factory is wrapped for reading, here as a
     * temporary table reader.
     */
    protected OperatorFactory wrapCacheRead(CacheOperatorFactory cacheOperatorFactory, ExecutionContext context) {
        return new TemporaryTableReaderFactory(cacheOperatorFactory);
    }

    protected TemporaryTableDataFactory wrapCacheWrite(OperatorFactory cacheOperatorFactory, ExecutionContext context) {
        return new TemporaryTableDataFactory(cacheOperatorFactory);
    }

    /**
     * Example: for root R -> A -> cache C -> B -> cache D -> E, pops give R (pushes C), C (pushes
     * D), D (pushes nothing), so r is [R, C, D] and the result is [D, C, R].
     */
    @Override
    public List<OperatorFactory> divide(OperatorFactory execution, ExecutionContext executionContext) {
        Stack<OperatorFactory> toExecute = new Stack<>();
        toExecute.push(execution);
        List<OperatorFactory> r = new ArrayList<>();
        while (!toExecute.isEmpty()) {
            OperatorFactory handle = toExecute.pop();
            if (handle instanceof CacheOperatorFactory) {
                // A cache factory must have exactly one source; the search continues from that
                // source, not from the cache itself, so the cache is not pushed again.
                Preconditions.checkState(handle.getSources().size() == 1);
                cutStage(handle.getSources().get(0), toExecute, executionContext);
                r.add(handle);
            } else {
                cutStage(handle, toExecute, executionContext);
                r.add(handle);
            }
        }
        // The reversal puts producer stages ahead of the stages that read their caches.
        Collections.reverse(r);
        return r;
    }

}
