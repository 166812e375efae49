/*
 * Splits an operator tree into stages at cache boundaries. divide first calls joinInsertCache,
 * which leaves the first join it meets inline and moves later joins that have output variables
 * behind a cache writer, with a reader put in the join's place. It then pops stage roots off a
 * stack, starting with the tree root; cutStage pushes each cache found below a root, and the
 * collected list is reversed before it is returned.
 */
package com.lorbenex.polars.execution;

import com.lorbenex.polars.execution.factory.CacheOperatorFactory;
import com.lorbenex.polars.execution.factory.JoinOperatorFactory;
import com.lorbenex.polars.execution.factory.TemporaryTableDataFactory;
import com.lorbenex.polars.execution.factory.TemporaryTableReaderFactory;
import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicBoolean;

public class JoinSplitter implements OperatorSplitter {


    /**
     * Pushes the nearest caches below a node onto the stack without entering them, leaving their
     * subtrees to later stages; a cache passed in directly is pushed itself.
     */
    private void cutStage(OperatorFactory operatorFactory,
                          Stack<OperatorFactory> stack,
                          ExecutionContext executionContext) {
        if (operatorFactory instanceof CacheOperatorFactory) {
            stack.push(operatorFactory);
        } else if (operatorFactory.getSources().size() > 0) {
            for (OperatorFactory source: operatorFactory.getSources()) {
                cutStage(source, stack, executionContext);
            }
        }
    }

    /**
     * The flag is shared by the whole walk and never reset: it turns true at the first join that
     * has sources, so only joins met after that one are considered for caching.
     */
    private void joinInsertCache(OperatorFactory operatorFactory, ExecutionContext executionContext,
                                 AtomicBoolean secondJoin) {
        if (operatorFactory instanceof JoinOperatorFactory) {
            // A join already feeding a cache is left as it is, so reaching it again by another
            // path does not wrap it twice; its sources are not walked either.
            if (operatorFactory.getDownstream().isPresent()
                    && operatorFactory.getDownstream().get() instanceof CacheOperatorFactory) {
                return;
            }
            if (secondJoin.get()) {
                // second time visit join, and its need write cache
                if (!operatorFactory.getQueryNode().get().getOutputVariables().isEmpty()) {
                    // The downstream is read before the wrapper is built, in case building it
                    // re-points the join's downstream, as OperatorFactoryBase does for its
                    // sources; the join must also carry a query node for the check above.
                    Optional<OperatorFactory> factoryDownstream = operatorFactory.getDownstream();
                    // set sql cache write
                    TemporaryTableDataFactory wrapperFactory = wrapCacheWrite(operatorFactory, executionContext);
                    Preconditions.checkArgument(factoryDownstream.isPresent(), "Dividing phase must provide downstream factory");
                    OperatorFactory[] sources = factoryDownstream.get().getSources().toArray(new OperatorFactory[0]);
                    factoryDownstream.get().replaceSource(operatorFactory, wrapCacheRead(wrapperFactory, executionContext));
                }
            } else {
                for (OperatorFactory source: operatorFactory.getSources()) {
                    secondJoin.set(true);
                    joinInsertCache(source, executionContext, secondJoin);
                }
            }
        }
        for (OperatorFactory source: operatorFactory.getSources()) {
            joinInsertCache(source, executionContext, secondJoin);
        }

    }

    protected OperatorFactory wrapCacheRead(CacheOperatorFactory operatorFactory, ExecutionContext executionContext) {
        return new TemporaryTableReaderFactory(operatorFactory);
    }

    protected TemporaryTableDataFactory wrapCacheWrite(OperatorFactory operatorFactory, ExecutionContext executionContext) {
        return new TemporaryTableDataFactory(operatorFactory);
    }

    @Override
    public List<OperatorFactory> divide(OperatorFactory execution, ExecutionContext executionContext) {
        AtomicBoolean flag = new AtomicBoolean(false);
        joinInsertCache(execution, executionContext, flag);
        Stack<OperatorFactory> stack = new Stack<>();
        stack.push(execution);
        List<OperatorFactory> result = new ArrayList<>();
        while (!stack.isEmpty()) {
            OperatorFactory handle = stack.pop();
            // Cutting from the cache's one source rather than the cache stops cutStage pushing it
            // again. Example: root R with cache C below it: pop R, push C, list [R]; pop C, list
            // [R, C]; reversed to [C, R], so C comes first.
            if (handle instanceof CacheOperatorFactory) {
                Preconditions.checkState(handle.getSources().size() == 1);
                cutStage(handle.getSources().get(0), stack, executionContext);
                result.add(handle);
            } else {
                cutStage(handle, stack, executionContext);
                result.add(handle);
            }
        }
        Collections.reverse(result);
        return result;
    }
}
