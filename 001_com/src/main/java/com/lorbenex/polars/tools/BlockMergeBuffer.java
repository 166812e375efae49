/*
 * Merges a stream of blocks by appending their rows one by one into per-column builders until
 * bufferLength rows are reached, while blocks above directOutPutLimit can pass straight through.
 * pushBlock routes each incoming block: it may append it, emit it directly, or park it in volumeUp
 * for the next round. A ready block is signalled by isFull and taken with getOutputBlock, which
 * also resets the builders; flush emits what remains at the end of input.
 */
package com.lorbenex.polars.tools;

import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.KnownSize;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.tools.DataColumnAppender;
import com.lorbenex.polars.spi.data.column.tools.DataColumnAppenders;
import com.lorbenex.polars.spi.field.Field;

import java.util.Arrays;

public class BlockMergeBuffer implements KnownSize {
    private final Field[] types;
    private final int bufferLength;
    private final int builderLength;
    /**
     * A block waiting to be handled at the start of the next pushBlock, used when the builders
     * filled up or a block has to go out on its own.
     */
    Block volumeUp = null;
    /**
     * Holds the incoming block only during pushBlock; every return path sets it back to null.
     */
    Block cache = null;
    private DataColumnBuilder[] builders = new DataColumnBuilder[0];
    private DataColumnAppender[] appenders;
    /**
     * Rows appended into the builders since the last reset.
     */
    int builderRowSize = 0;
    Block currentBlock;
    boolean isFull = false;
    boolean inited = false;

    //这个值设置是为了如果块足够大 直接输出 避免merge buffer.会拖累运行效率
    int directOutPutLimit;

    public BlockMergeBuffer(int length, Field[] types, int directOutPutLimit) {
        bufferLength = length;
        this.types = types;
        this.builderLength = types.length;
        this.directOutPutLimit = directOutPutLimit;
    }

    /**
     * Example with bufferLength 1000 and directOutPutLimit 5000: the builders hold 800 rows and a
     * 300-row block arrives; 1100 is not below 1000, so the 800 rows are built and the 300-row
     * block waits in volumeUp until the next push appends it to fresh builders.
     */
    public void pushBlock(Block block) {
        if (!inited) {
            this.init();
            inited = true;
        }
        cache = block;
        // A block left pending by the previous push is handled before the new one, keeping rows in
        // arrival order.
        if (volumeUp != null) {
            if (volumeUp.getRowSize() > directOutPutLimit) {
                directPutCacheAsCurrentBlock();
                volumeUp = cache;
                cache = null;
                return;
            } else {
                appendResultBlock();
                if (isFull) {
                    volumeUp = cache;
                    cache = null;
                    return;
                }
            }
        }
        if (cache != null) {
            int exceptedSize = cache.getRowSize() + builderRowSize;
            volumeUp = cache;
            // Only with empty builders may a block above the limit go out directly; otherwise rows
            // already buffered would be emitted after it.
            if (builderRowSize == 0) {
                if (exceptedSize > directOutPutLimit) {
                    this.directPutCacheAsCurrentBlock();
                    cache = null;
                    return;
                }
            }
            if (exceptedSize < bufferLength) {
                appendResultBlock();
            } else {
                // The builders are emitted without the new block, which stays in volumeUp for the
                // next push.
                buildCurrentBlock();
            }
        }
        cache = null;

    }

    /**
     * Returns null when no block is ready; resetting first gives the next round new builders,
     * while the returned block keeps the columns already built.
     */
    public Block getOutputBlock() {
        this.resetBuilder();
        Block res = currentBlock;
        currentBlock = null;
        return res;
    }


    private void init() {
        this.resetBuilder();
    }

    public boolean isFull() {
        return this.isFull;
    }


    /**
     * Copies every row of volumeUp cell by cell through the per-column appenders, then clears
     * volumeUp; reaching bufferLength builds the output at once.
     */
    private void appendResultBlock() {
        for (int i = 0; i < builderLength; i++) {
            DataColumn dataColumn = volumeUp.getDataColumn(i);
            DataColumnBuilder builder = builders[i];
            DataColumnAppender appender = appenders[i];
            for (int j = 0; j < volumeUp.getRowSize(); j++) {
                appender.append(dataColumn, j, builder);
            }
        }
        this.builderRowSize += volumeUp.getRowSize();
        if (builderRowSize >= bufferLength) {
            buildCurrentBlock();
            isFull = true;
        }
        volumeUp = null;
    }

    private void directPutCacheAsCurrentBlock() {
        Block res;
        // With no columns, the row count cannot be read from the columns, so it is passed
        // explicitly.
        if (this.types.length == 0) {
            res = new SimpleBlock(volumeUp.getRowSize(), volumeUp.getDataColumns());
        } else {
            // The output reuses volumeUp's column objects as they are, without copying any rows.
            res = new SimpleBlock(volumeUp.getDataColumns());
        }
        currentBlock = res;
        isFull = true;
        volumeUp = null;
    }

    public void buildCurrentBlock() {
        Block resBlock = new SimpleBlock(builderRowSize,
                Arrays.stream(builders).map(DataColumnBuilder::build).toArray(DataColumn[]::new));
        currentBlock = resBlock;
        isFull = true;

    }

    private void resetBuilder() {
        builders = new DataColumnBuilder[builderLength];
        appenders = new DataColumnAppender[builderLength];
        for (int i = 0; i < builderLength; i++) {
            builders[i] = DataColumnCreator.createFast(types[i]);
            appenders[i] = DataColumnAppenders.create(types[i].getFieldType());
        }
        builderRowSize = 0;
        isFull = false;
    }

    @Override
    public long getRetainedSize() {
        long size = 0;
        if (cache != null) {
            size += cache.getRetainedSize();
        }
        if (volumeUp != null) {
            size += volumeUp.getRetainedSize();
        }
        // Builder sizes are included so that rows already merged but not yet emitted are counted.
        size += Arrays.stream(builders).map(DataColumnBuilder::getRetainedSize).reduce(0L, Long::sum);
        return size;
    }

    /**
     * Called at the end of input: buffered rows take priority, and a pending block is emitted as
     * it is only when the builders are empty.
     */
    public void flush() {
        if (builderRowSize > 0) {
            buildCurrentBlock();
        } else {
            if (volumeUp != null) {
                directPutCacheAsCurrentBlock();
            }
        }
    }
}
