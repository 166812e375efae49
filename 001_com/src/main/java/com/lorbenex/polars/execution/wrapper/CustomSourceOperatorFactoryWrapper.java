/*
 * Supplies wrappers that attach a data watcher around selected operator factories. wrap matches
 * the target's exact class against supportOperatorFactories. On a match it inserts one child
 * factory under the target per source and one parent factory above it, all sharing one watcher
 * from createWatcher. At run time each child operator reports the blocks the target reads on its
 * channel, and the parent operator reports the blocks the target emits, each stream ending with a
 * finished call.
 */
package com.lorbenex.polars.execution.wrapper;

import com.lorbenex.polars.block.operator.base.Operator;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.OperatorFactoryBase;
import com.lorbenex.polars.execution.OperatorFactoryContext;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Warp Source operator to watch all the data which are input or output from the operator.
 * When a operator warped, it will generate two kinds of operator:
 * <p>
 * 1. Warp parent operator which wraps the operator and reports its output blocks to the watcher;
 * 2. Warp child operator, one per source of the origin operator, which reports the input blocks to the watcher;
 * <p>
 * Each child operator corresponds to one input channel of the operator.
 */
public abstract class CustomSourceOperatorFactoryWrapper implements CustomOperatorFactoryWrapper {
    private static final Logger LOGGER = LoggerFactory.getLogger(CustomSourceOperatorFactoryWrapper.class);

    public abstract CustomSourceDataWatcher createWatcher(Map<String, String> context);

    public abstract List<Class<? extends OperatorFactory>> supportOperatorFactories();


    @Override
    public OperatorFactory wrap(OperatorFactory target, Map<String, String> context) {
        for (Class<? extends OperatorFactory> supportOperatorFactories : supportOperatorFactories()) {
            // Only the exact class matches, so subclasses of a listed factory stay unwrapped; an
            // unmatched target is returned unchanged.
            if (supportOperatorFactories.equals(target.getClass())) {
                // One watcher per wrapped target, shared by its parent and all its children, so
                // input and output reports for that target reach the same object.
                CustomSourceDataWatcher watcher = createWatcher(context);
                List<OperatorFactory> operatorFactories = new ArrayList<>();
                for (int i = 0; i < target.getSources().size(); i++) {
                    // Child i gets channel i and the target's i-th original source, so a target
                    // reading [a, b] ends up reading child(a, 0) and child(b, 1).
                    operatorFactories.add(new WarpChildOperatorFactory(target.getQueryNode().orElse(null), new OperatorFactory[]{target.getSources().get(i)}, i, watcher));
                }
                target.replaceSources(operatorFactories.toArray(new OperatorFactory[0]));
                return new WarpParentOperatorFactory(target.getQueryNode().orElse(null), new OperatorFactory[]{target}, watcher);
            }
        }
        return target;
    }




    /**
     * Parent layer over the wrapped target; the annotation lets the manager reach the target
     * beneath it when applying later wrappers.
     */
    @FactoryWrapper
    public static class WarpParentOperatorFactory extends OperatorFactoryBase {
        CustomSourceDataWatcher watcher;

        public WarpParentOperatorFactory(QueryNode queryNode, OperatorFactory[] sources, CustomSourceDataWatcher watcher) {
            super(queryNode, sources);
            this.watcher = watcher;
        }

        @Override
        public BlockIterator<Context> create(OperatorFactoryContext operatorFactoryContext) {
            // Builds the one source iterator, the wrapped target's, and wraps it in the reporting
            // operator.
            return new WarpSourceParentOperator(createSources(operatorFactoryContext)[0],watcher);
        }
    }


    /**
     * Child layer placed between the target and one of its original sources, carrying that
     * source's channel index.
     */
    @FactoryWrapper
    public static class WarpChildOperatorFactory extends OperatorFactoryBase {
        CustomSourceDataWatcher watcher;
        final int channel;

        public WarpChildOperatorFactory(QueryNode queryNode, OperatorFactory[] sources, int channel, CustomSourceDataWatcher watcher) {
            super(queryNode, sources);
            this.watcher = watcher;
            this.channel = channel;
        }

        @Override
        public BlockIterator<Context> create(OperatorFactoryContext operatorFactoryContext) {
            return new WarpSourceChildOperator(createSources(operatorFactoryContext)[0],watcher, channel);
        }

    }


    public static class WarpSourceParentOperator extends Operator {
        CustomSourceDataWatcher watcher;
        List<WarpSourceChildOperator> childOperators = new ArrayList<>();

        public WarpSourceParentOperator(@Nullable BlockIterator<Context> source, CustomSourceDataWatcher watcher) {
            super(source);
            this.watcher = watcher;
        }

        /**
         * Name, metric name and block meta all come from the source, so the wrapper does not
         * appear as a separate operator in them.
         */
        @Override
        public String getName() {
            return source.getName();
        }

        /**
         * Skips source steps whose current block is empty and passes the first present block
         * through calculate. It then stores the result as the current block and reports it with
         * finished false. When the source is exhausted, the watcher gets a null supplier with
         * finished true, on every call that finds it so.
         */
        @Override
        public boolean nextBlock(Context context) {
            while (source.nextBlock(context)) {
                Optional<Block> optionalBlock = source.getCurrentBlock(context).get();
                if (optionalBlock.isPresent()) {
                    Block sourceBlock = optionalBlock.get();
                    Optional<Block> block = calculate(sourceBlock, context);
                    currentBlock = () -> block;
                    watcher.outputBlock(context, currentBlock, false);
                    return true;
                }
            }
            watcher.outputBlock(context, null, true);
            return false;
        }


        @Override
        public String getMetricName() {
            return source.getMetricName();
        }

        @Override
        public Optional<BlockMeta> getBlockMeta() {
            return source.getBlockMeta();
        }
    }

    /**
     * Warp child operator for watch the data which input from to the source operator
     */
    public static class WarpSourceChildOperator extends Operator {
        final CustomSourceDataWatcher watcher;
        final int channel;

        public WarpSourceChildOperator(@Nullable BlockIterator<Context> source, CustomSourceDataWatcher watcher, int channel) {
            super(source);
            this.watcher = watcher;
            this.channel = channel;
        }

        @Override
        public String getName() {
            return source.getName();
        }

        /**
         * Same flow as the parent operator, but blocks are reported as input on this operator's
         * channel.
         */
        @Override
        public boolean nextBlock(Context context) {
            while (source.nextBlock(context)) {
                Optional<Block> optionalBlock = source.getCurrentBlock(context).get();
                if (optionalBlock.isPresent()) {
                    Block sourceBlock = optionalBlock.get();
                    Optional<Block> block = calculate(sourceBlock, context);
                    currentBlock = () -> block;
                    watcher.inputBlock(context, currentBlock, channel, false);
                    return true;
                }
            }
            watcher.inputBlock(context, null, channel, true);
            return false;
        }

        @Override
        public String getMetricName() {
            return source.getMetricName();
        }

        @Override
        public Optional<BlockMeta> getBlockMeta() {
            return source.getBlockMeta();
        }
    }

}
