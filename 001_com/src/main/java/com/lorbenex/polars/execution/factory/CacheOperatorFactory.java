/*
 * Materializes upstream data into an Aurora cache table and returns the operator that writes it.
 * beforeCreate resolves the table under a per-name lock and stores it in the table field: it
 * creates the table when missing, drops and recreates it when invalid, and otherwise reuses it.
 * create reorders the source columns by channels and asks that table for an import operator,
 * falling back to an empty operator when none is returned. reset drops a corrupted table and
 * clears the field, so beforeCreate must run again before the next create.
 */
package com.lorbenex.polars.execution.factory;

import com.lorbenex.polars.AuroraDataWriteOperator;
import com.lorbenex.polars.aurora.Aurora;
import com.lorbenex.polars.aurora.AuroraDataImport;
import com.lorbenex.polars.aurora.AuroraTable;
import com.lorbenex.polars.aurora.FlowLimiter;
import com.lorbenex.polars.block.operator.ShuffleColumnBlockIterator;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.OperatorFactoryBase;
import com.lorbenex.polars.execution.OperatorFactoryContext;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.utils.Probe;
import com.lorbenex.polars.utils.ProbeTransaction;
import com.lorbenex.polars.utils.Utils;

import java.io.IOException;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.locks.Lock;
import java.util.function.Supplier;

/**
 * 数据加缓存
 */
public class CacheOperatorFactory extends OperatorFactoryBase {

    /**
     * Time-to-live set only on tables this factory creates or recreates; a reused existing table
     * keeps whatever it already had.
     */
    protected final long ttl;
    protected final BlockMeta blockMeta;
    /**
     * Like ttl, this is applied only to newly created or recreated tables.
     */
    protected final FlowLimiter flowLimiter;

    /**
     * Schema and name can change through setters. Changing them after beforeCreate leaves table
     * pointing at the previously resolved table until beforeCreate runs again.
     */
    protected String cacheSchemaName;
    protected String cacheName;
    /**
     * Set by beforeCreate and cleared by reset. create dereferences it, so calling create before
     * beforeCreate, or after reset, throws NullPointerException.
     */
    protected AuroraTable table;
    /**
     * Source channel indexes to pick, in output order. They are passed with blockMeta.size() to
     * ShuffleColumnBlockIterator.
     */
    private final int[] channels;


    public CacheOperatorFactory(
            QueryNode queryNode,
            OperatorFactory[] sources,
            String cacheSchemaName,
            String cacheName,
            long ttl,
            BlockMeta blockMeta,
            FlowLimiter flowLimiter) {
        // Defaults channels to the identity mapping. For a three-column blockMeta the channels are
        // {0,1,2}, so columns keep their original order.
        this(queryNode, sources, cacheSchemaName, cacheName, ttl, blockMeta, range(0, blockMeta.size()), flowLimiter);

    }

    public CacheOperatorFactory(
            QueryNode queryNode,
            OperatorFactory[] sources,
            String cacheSchemaName,
            String cacheName,
            long ttl,
            BlockMeta blockMeta,
            int[] channels,
            FlowLimiter flowLimiter) {
        super(queryNode, sources);
        this.cacheSchemaName = cacheSchemaName;
        this.cacheName = cacheName;
        this.ttl = ttl;
        this.blockMeta = blockMeta;
        this.flowLimiter = flowLimiter;
        this.channels = channels;
    }

    /**
     * Returns length consecutive ints beginning at start; range(0,3) is {0,1,2}. A length of 0
     * gives an empty array, and a negative length throws NegativeArraySizeException.
     */
    private static int[] range(int start, int length) {
        int[] r = new int[length];
        for (int i = 0; i < length; i++) {
            r[i] = start + i;
        }
        return r;
    }

    public String getCacheSchemaName() {
        return cacheSchemaName;
    }

    public void setCacheSchemaName(String cacheSchemaName) {
        this.cacheSchemaName = cacheSchemaName;
    }

    public String getCacheName() {
        return cacheName;
    }

    public void setCacheName(String cacheName) {
        this.cacheName = cacheName;
    }

    @Override
    public void beforeCreate(OperatorFactoryContext context) {
        super.beforeCreate(context);
        DBManagerService dbManager = context.getDBManager();
        Aurora aurora = dbManager.getAurora();
        /**
         * 对缓存表名加锁，检查、删除和创建缓存表的整个过程都在锁内完成
         */
        Lock lock = aurora.apply(context.getTxn().getTableSpaceUuid(), cacheSchemaName, cacheName);
        lock.lock();
        try {
            Optional<AuroraTable> optionalAuroraTable = aurora.getTable(context.getTxn().getTableSpaceUuid(), cacheSchemaName, cacheName);
            Probe probe = Probe.create(dbManager);
            if (!optionalAuroraTable.isPresent()) {
                //table not exist just create table
                createAuroraTable(context.getTxn().getTableSpaceName(), probe);
                // Re-reads the table after creating it. The get() assumes the creation is already
                // visible, and throws NoSuchElementException if the lookup is still empty.
                table = aurora.getTable(context.getTxn().getTableSpaceUuid(), cacheSchemaName, cacheName).get();
                table.setTtl(ttl);
                table.setFlowLimiter(flowLimiter);
            } else {
                // An invalid table is dropped in its own committed probe transaction before it is
                // recreated.
                if (optionalAuroraTable.get().isInvalid()) {
                    //table already dead delete table and create new table
                    ProbeTransaction txn = probe.begin(context.getTxn().getTableSpaceName());
                    txn.dropTable(cacheSchemaName, cacheName);
                    txn.commit();
                    //drop will remove the aurora table recreate it
                    createAuroraTable(context.getTxn().getTableSpaceName(), probe);
                    //after drop table should be a new aurora table with new uuid
                    table = aurora.getTable(context.getTxn().getTableSpaceUuid(), cacheSchemaName, cacheName).get();
                    // The recreated table must carry a different UUID from the dropped one;
                    // otherwise the state check fails and the stale table is never used.
                    Preconditions.checkState(!Objects.equals(table.getUuid(), optionalAuroraTable.get().getUuid()));
                    table.setTtl(ttl);
                    table.setFlowLimiter(flowLimiter);
                } else {
                    // A valid existing table is reused as is, so its ttl and flow limiter are not
                    // overwritten here.
                    table = optionalAuroraTable.get();
                }
            }
        } finally {
            // Unlocking and releasing run in finally, so the lock is handed back even when the
            // drop or create throws.
            lock.unlock();
            aurora.release(context.getTxn().getTableSpaceUuid(), cacheSchemaName, cacheName, lock);
        }

    }

    /**
     * Builds a table snapshot from blockMeta's schema under the cache name, tablespace and schema,
     * then creates it in a separately committed transaction. Callers must look the Aurora table up
     * afterwards.
     */
    protected void createAuroraTable(String tableSpaceName, Probe probe) {
        SnapTable snapTable = Utils.TableSnap
                .covert(blockMeta)
                .name(cacheName)
                .tablespace(tableSpaceName)
                .setSchemaName(cacheSchemaName)
                .build();

        ProbeTransaction txn = probe.begin(tableSpaceName);
        txn.createTable(snapTable);
        txn.commit();
    }

    @Override
    public void reset(OperatorFactoryContext context) {
        DBManagerService dbManager = context.getDBManager();
        Aurora aurora = dbManager.getAurora();
        Optional<AuroraTable> optionalAuroraTable = aurora.getTable(context.getTxn().getTableSpaceUuid(), cacheSchemaName, cacheName);
        Probe probe = Probe.create(dbManager);
        if (optionalAuroraTable.isPresent()) {
            if (optionalAuroraTable.get().isCorrupted()) {

                ProbeTransaction txn = probe.begin(context.getTxn().getTableSpaceName());
                txn.dropTable(cacheSchemaName, cacheName);
                txn.commit();
                optionalAuroraTable = aurora.getTable(context.getTxn().getTableSpaceUuid(), cacheSchemaName, cacheName);
                // Confirms the drop also removed the table from Aurora; a table still present
                // fails the state check.
                Preconditions.checkState(!optionalAuroraTable.isPresent());
            }
        }
        table = null;
    }

    @Override
    public BlockIterator<Context> create(OperatorFactoryContext operatorFactoryContext) {
        // Columns are reordered by channels before writing, so the written layout has
        // blockMeta.size() columns in channel order.
        BlockIterator<Context> blockIterator = ShuffleColumnBlockIterator.wrap(channels, createSources(operatorFactoryContext)[0], blockMeta.size());
        // When build0 yields nothing, an empty operator carrying the same metadata is returned, so
        // callers still get an iterator with a schema.
        Optional<AuroraDataImport> optional = table.build0(blockIterator);
        if (optional.isPresent()) {
            return optional.get();
        }
        return new EmptyAuroraDataImport(blockMeta);
    }

    /**
     * A write operator that produces no blocks. open and close do nothing, nextBlock is false at
     * once, and getBlockMeta reports the given metadata. getCurrentBlock returns null, which is
     * only reachable if a caller ignores nextBlock's false.
     */
    public static class EmptyAuroraDataImport extends AuroraDataWriteOperator {
        private final BlockMeta blockMeta;

        public EmptyAuroraDataImport(BlockMeta blockMeta) {
            super(null);
            this.blockMeta = blockMeta;
        }

        @Override
        public void open(Context context) {
            //do nothing
        }

        @Override
        public boolean nextBlock(Context context) {
            return false;
        }

        @Override
        public Supplier<Optional<Block>> getCurrentBlock(Context context) {
            return null;
        }

        @Override
        public Optional<BlockMeta> getBlockMeta() {
            return Optional.ofNullable(blockMeta);
        }

        @Override
        public void close() throws IOException {
            //do nothing
        }
    }

}
