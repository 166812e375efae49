/*
 * Forwards block iteration, the current block id and close to a BlockInputStream held in inner.
 * nextBlock, getCurrentBlock and close first check that inner is present. Block meta is built from
 * the configured columns' names and types, not from inner. A limit and an optional array of block
 * ids are stored at construction.
 */
package com.lorbenex.polars.operator;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.io.BlockInputStream;
import com.lorbenex.polars.io.BlockMetaUtils;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.field.FieldType;

import java.io.IOException;
import java.util.Arrays;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 表扫描算子 按block读取表的列数据
 */
@Deprecated
public class TableScanOperator implements BlockIterator<Context>,BlockIdProvider {
    private static final Logger LOGGER = LoggerFactory.getLogger(TableScanOperator.class);
    private final int limit;
    private final Column[] columns;
    private SnapTable snapTable;
    private BlockInputStream inner;
    private final Optional<long []> blockIds;

    /**
     * A null blockIds array becomes Optional.empty(); a non-null array is kept as passed.
     */
    public TableScanOperator(SnapTable snapTable,Column [] columns,int limit,long [] blockIds){
        this.snapTable = snapTable;
        this.columns = columns;
        this.limit = limit;
        if(blockIds!=null){
            this.blockIds = Optional.of(blockIds);
        }else{
            this.blockIds = Optional.empty();
        }
    }
    /**
     * 按照block读取
     */
    public TableScanOperator(SnapTable snapTable,Column[]columns,int limit){
        // Delegates with null block ids, so blockIds is empty.
        this(snapTable,columns,limit,null);
    }

    @Override
    public Optional<Long> getCurrentBlockId() {
        return inner.getCurrentBlockId();
    }

    @Override
    public void open(Context context) {
        // A scan that already holds a stream is not reopened; the call only logs a warning and
        // returns.
        if(inner!=null){
            LOGGER.warn("table scan operator is running now,you can't open it again !");
            return;
        }

    }
    /**
     * Set intersection that drops duplicates and does not keep order: {1,2,2,3} and {2,3,4} give 2
     * and 3 in unspecified order.
     */
    public long [] intersection(long[]one,long[]two){
        Set<Long> set1 = Arrays.stream(one).boxed().collect(Collectors.toSet());
        Set<Long> set2 = Arrays.stream(two).boxed().collect(Collectors.toSet());
        set1.retainAll(set2);
        return set1.stream().mapToLong(Long::longValue).toArray();
    }

    @Override
    public boolean nextBlock(Context context) {
        // With no stream, logs and reports no further blocks instead of throwing.
        if(inner == null){
            LOGGER.error("table scan operator is closed,you should open firstly!");
            return false;
        }
        return inner.nextBlock(context);
    }

    @Override
    public Supplier<Optional<Block>> getCurrentBlock(Context context) {
        // With no stream, logs and hands back a supplier of an empty Optional.
        if(inner == null){
            LOGGER.error("table scan operator is closed,you should open firstly!");
            return Optional::empty;
        }
        return inner.getCurrentBlock(context);
    }

    @Override
    public void close() throws IOException{
        // Nulling inner after close sends later nextBlock and getCurrentBlock calls down the
        // no-stream path and makes a second close do nothing.
        if(inner !=null){
            inner.close();
            //try to release memory
            inner = null;
        }
    }

    @Override
    public Optional<BlockMeta> getBlockMeta() {
        // Names and types come from the same columns array in the same order, so the index
        // positions of the two arrays match.
        return Optional.of(
                BlockMetaUtils.create(
                        Arrays.stream(columns).map(t->t.name).toArray(String[]::new),
                        Arrays.stream(columns).map(t->t.type).toArray(FieldType[]::new)
                )
        );
    }
}
