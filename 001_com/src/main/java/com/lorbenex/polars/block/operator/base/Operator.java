/*
 * Base for single-source operators that transform blocks one at a time on the caller's thread.
 * nextBlock advances the source, skips empty blocks, runs calculate on the next present one and
 * keeps the result in currentBlock; the closer owns the source, so close releases it.
 */
package com.lorbenex.polars.block.operator.base;

import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.KnownSize;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Optional;
import java.util.function.Supplier;

import javax.annotation.Nullable;

/**
 * 逐个处理 source 中 block 的算子基类
 */
public abstract class Operator implements BlockIterator<Context> {
    protected BlockIterator<Context> source;
    protected Closer closer = Closer.create();
    protected Supplier<Optional<Block>> currentBlock;

    /**
     * A null source leaves source unset and nothing registered, so a subclass passing null must
     * not rely on the inherited open or nextBlock.
     */
    public Operator(@Nullable BlockIterator<Context> source) {
        if (source == null) {
            return;
        }
        this.source = source;
        registerSourceClose();
    }

    /**
     * Called from the constructor before subclass fields are initialised; subclasses override it
     * to change or skip the registration.
     */
    protected void registerSourceClose() {
        closer.register(source);
    }

    protected <T> ArrayDeque<T> createQueue() {
        return new ArrayDeque<>();
    }

    @Override
    public void open(Context context) {
        source.open(context);
    }
    
    /**
     * 每次返回一个计算后的 block，source 返回的空 block 直接跳过
     * <p>
     * 一直调用nextBlock函数的时间越短越好，不应该在调用nextBlock方法时进行大量的运算
     * 需要采用异步操作，直接调用{@link AsyncOperator}
     */
    @Override
    public boolean nextBlock(Context context) {
        while (true) {
            if (!source.nextBlock(context)) {
                return false;
            }
            Optional<Block> sourceBlock = source.getCurrentBlock(context).get();
            if (sourceBlock.isPresent()) {
                // calculate may itself return empty; that is still reported as a block, with true.
                Optional<Block> block = calculate(sourceBlock.get(), context);
                currentBlock = () -> block;
                return true;
            }
        }
    }

    protected Optional<Block> calculate(Block sourceBlock, Context context) {
        return Optional.of(sourceBlock);
    }

    @Override
    public Supplier<Optional<Block>> getCurrentBlock(Context context) {
        return currentBlock;
    }

    @Override
    public void close() throws IOException {
        closer.close();
    }

    /**
     * Requires the current block to be present and a KnownSize, since the result is unwrapped and
     * cast; afterwards currentBlock is null.
     */
    protected void releaseMemoryWhenReturnFalse(Context context) {
        if (currentBlock != null) {
            context.releaseMem((KnownSize) currentBlock.get().get());
        }
        currentBlock = null;
    }

    @Override
    public Optional<BlockMeta> getBlockMeta() {
        return Optional.empty();
    }
}
