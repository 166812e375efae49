/*
 * Runs a linear sequence of processors over blocks: the first takes the BlocksProvider, each later
 * one takes the previous output, and every output is wrapped for metrics with its position as
 * depth. The Builder turns (tag, config) pairs into processors through CustomProcessorFactory in
 * the order added. At build time it checks that each processor's input classes accept the previous
 * processor's output classes, and that the first processor's input accepts Block and BlocksArray.
 * The blocks and every wrapped provider are registered with the inherited closer.
 */
package com.lorbenex.polars.cengine;

import com.lorbenex.polars.base.BaseCloseable;
import com.lorbenex.polars.cengine.block.BlocksProvider;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.tools.Pair;
import com.lorbenex.polars.tools.BlocksArray;

import java.util.ArrayList;
import java.util.List;

public class BlocksBasedProcessorChain<OutPut extends CustomDataProvider> extends BaseCloseable {
    private final List<CustomProcessor> processors;

    public BlocksBasedProcessorChain(List<CustomProcessor> processors) {
        this.processors = processors;
    }


    /**
     * Needs at least one processor, because get(0) is read before the loop. With three processors,
     * the outputs are wrapped with depths 0, 1 and 2, and the depth-2 provider is returned through
     * an unchecked cast to OutPut.
     */
    public OutPut getOutPut(Context context, BlocksProvider blocks) throws Exception {
        int depth = 0;
        // Registered before any processor runs, so the blocks are already in the closer even if
        // the first processor throws.
        closer.register(blocks);
        CustomDataProvider provider = MetricProviderFactory.create(depth++, processors.get(0).getOutPut(context, blocks));
        closer.register(provider);

        for (int i = 1; i < processors.size(); i++) {
            provider = MetricProviderFactory.create(depth++, processors.get(i).getOutPut(context, provider));
            closer.register(provider);
        }

        return (OutPut) provider;
    }


    @Override
    protected void start0() {

    }


    public static class Builder<OutPut extends CustomDataProvider> {
        // 默认的 整个链式处理器的输入是Block
        private List<Pair<String, CustomProcessorConfig>> processConfigs = new ArrayList<>();


        public BlocksBasedProcessorChain<OutPut> build() {
            List<CustomProcessor> processors = new ArrayList<>();
            CustomProcessor last = null;
            for (Pair<String, CustomProcessorConfig> pair : processConfigs) {
                CustomProcessor processor = CustomProcessorFactory.build(pair.getKey(), pair.getValue());
                if (last != null) {
                    com.lorbenex.polars.tools.Pair<Class, Class> inputTypes = processor.getInputTypes();
                    com.lorbenex.polars.tools.Pair<Class, Class> outPutTypes = last.getOutPutTypes();
                    // isAssignableFrom lets the declared input class be the same as, or a
                    // supertype of, the previous processor's declared output class.
                    Preconditions.checkArgument(inputTypes.getKey().isAssignableFrom(outPutTypes.getKey()), String.format("input stream data %s must match output %s", inputTypes.getKey(), outPutTypes.getKey()));
                    Preconditions.checkArgument(inputTypes.getValue().isAssignableFrom(outPutTypes.getValue()), String.format("input all data %s must match output %s", inputTypes.getValue(), outPutTypes.getValue()));
                } else {
                    com.lorbenex.polars.tools.Pair<Class, Class> inputTypes = processor.getInputTypes();
                    Preconditions.checkArgument(inputTypes.getKey().isAssignableFrom(Block.class), String.format("input stream data %s must match Block.class", inputTypes.getKey()));
                    Preconditions.checkArgument(inputTypes.getValue().isAssignableFrom(BlocksArray.class), String.format("input all data %s must match BlocksArray.class", inputTypes.getValue()));
                }
                last = processor;
                processors.add(processor);
            }

            return new BlocksBasedProcessorChain<>(processors);
        }

        /**
         * The order of calls sets the chain order; a tag with no registered builder fails only
         * when build runs.
         */
        public Builder addConfig(String tagName, CustomProcessorConfig config) {
            processConfigs.add(Pair.create(tagName, config));
            return this;
        }
    }
}
