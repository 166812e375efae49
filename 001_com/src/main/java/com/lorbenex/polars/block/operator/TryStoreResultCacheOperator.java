/*
 * Passes source blocks downstream unchanged while copying them into a merge buffer. When the
 * source is exhausted, it may store the merged result in the result cache, keyed by a hash of the
 * plan node's printed description. Storing requires that the buffer never filled and stays under
 * CACHE_SIZE_LIMIT, that the time since open reaches CACHE_CALC_COST, and that the compressed plan
 * encoding fits the same limit. Failures while storing are logged and do not change the operator's
 * output.
 */
package com.lorbenex.polars.block.operator;

import com.lorbenex.polars.block.operator.base.Operator;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PlanNodeDeserializer;
import com.lorbenex.polars.block.planner.plan.PlanNodePrinter;
import com.lorbenex.polars.core.cache.BlockResultCache;
import com.lorbenex.polars.core.cache.ResultCacheManager;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.LowCardDataColumn;
import com.lorbenex.polars.spi.data.column.tools.LowCardUtils;
import com.lorbenex.polars.spi.data.tools.Hash64;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.tools.BlockMergeBuffer;
import com.lorbenex.polars.utils.Constants;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 包装在计算结束的节点，如果计算逻辑复杂缓存其结果
 */
public class TryStoreResultCacheOperator extends Operator {
    private static Logger LOGGER = LoggerFactory.getLogger(TryStoreResultCacheOperator.class);
    private final PlanNode origin;
    private final ResultCacheManager resultCacheManager;
    /**
     * Sized to BLOCK_ROW_SIZE rows for the given fields, and holds the copy of everything passed
     * through.
     */
    private BlockMergeBuffer buffer;
    /**
     * Set in open. The cost is measured from here to exhaustion, so it includes time spent
     * downstream between calls.
     */
    private long start;
    /**
     * Never reset once set, so a single overflow disables caching for the whole run.
     */
    private boolean full = false;

    public TryStoreResultCacheOperator(BlockIterator<Context> source, PlanNode origin, List<Field> fields, ResultCacheManager resultCacheManager) {
        super(source);
        this.origin = origin;
        this.resultCacheManager = resultCacheManager;
        buffer = new BlockMergeBuffer(Constants.BLOCK_ROW_SIZE, fields.toArray(new Field[0]), Constants.BLOCK_ROW_SIZE);
    }

    @Override
    public void open(Context context) {
        start = System.currentTimeMillis();
        super.open(context);
    }

    @Override
    public boolean nextBlock(Context context) {
        if (source.nextBlock(context)) {
            Optional<Block> block = source.getCurrentBlock(context).get();
            // Once the buffer reports full, later blocks are no longer buffered. getOutputBlock is
            // called and memory is reported again instead.
            if (!buffer.isFull()) {
                block.ifPresent(b -> buffer.pushBlock(b));
                context.handleMem(buffer);
            } else {
                full = true;
                buffer.getOutputBlock();
                context.handleMem(buffer);
            }
            // Downstream receives the source block itself, not the buffered copy.
            currentBlock = () -> block;
            return true;
        } else {
            // Flushing and output are done only for an unfilled buffer still under the size limit.
            if (!full && buffer.getRetainedSize() < Constants.CACHE_SIZE_LIMIT) {
                buffer.flush();
                Block block = buffer.getOutputBlock();
                long cost = System.currentTimeMillis() - start;
                if (cost >= Constants.CACHE_CALC_COST) {
                    // store
                    try {
                        byte[] encode = PlanNodeDeserializer.compressEncode(origin);
                        // The merged block is checked again after flush, since flushing can change
                        // its retained size.
                        if (block.getRetainedSize() > Constants.CACHE_SIZE_LIMIT) {
                            LOGGER.error("task[{}] result too large[{}], can't store cache.", context.getTask().getName(), block.getRetainedSize());
                        } else if (encode.length <= Constants.CACHE_SIZE_LIMIT) {
                            // The key is the 64-bit default-seed hash of the plan description's
                            // UTF-8 bytes. The entry holds the cost, the encoded plan and a
                            // heap-resident copy of the block.
                            resultCacheManager.store(Hash64.hashDefaultSeed(PlanNodePrinter.getDescription(origin).getBytes(StandardCharsets.UTF_8)),
                                    new BlockResultCache(cost, encode, new SimpleBlock(block.getRowSize(), loadDataColumn(block.getDataColumns()))));
                        } else {
                            LOGGER.error("task[{}] node too large[{}], can't store cache.", context.getTask().getName(), encode.length);
                        }
                    } catch (Exception e) {
                        LOGGER.error("store result cache error.", e);
                    }
                }
            }
        }
        // Returns false after exhaustion whether or not anything was stored.
        return false;
    }

    /**
     * 将直接内存的列加载到堆上
     */
    private DataColumn[] loadDataColumn(DataColumn[] dataColumns) {
        // Direct-memory columns are converted through the column's data type visitor,
        // low-cardinality columns become simple columns, and all other columns are returned as the
        // same object.
        DirectDataColumnConverter converter = new DirectDataColumnConverter();
        return Arrays.stream(dataColumns).map(dc -> {
            if (dc.isDirect()) {
                return dc.getDataType().accept(converter, dc);
            } else if (dc instanceof LowCardDataColumn) {
                return LowCardUtils.convertLowCard2Simple((LowCardDataColumn) dc);
            } else {
                return dc;
            }
        }).toArray(DataColumn[]::new);
    }

    @Override
    public Optional<BlockMeta> getBlockMeta() {
        return source.getBlockMeta();
    }
}
