/*
 * Callback base that receives the blocks an operator emits and, per input channel, the blocks it
 * reads, with a finished flag and a null supplier marking each stream's end.
 */
package com.lorbenex.polars.execution.wrapper;

import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.Block;

import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import javax.annotation.Nullable;

public abstract class CustomSourceDataWatcher {

    /**
     * The parameter map is accepted but not stored.
     */
    public CustomSourceDataWatcher(Map<String,String> context) {
    }

    abstract public void outputBlock(Context context, @Nullable Supplier<Optional<Block>> currentBlock, boolean isFinished);

    abstract public void inputBlock(Context context, @Nullable Supplier<Optional<Block>> currentBlock, int channel, boolean isFinished);

}
