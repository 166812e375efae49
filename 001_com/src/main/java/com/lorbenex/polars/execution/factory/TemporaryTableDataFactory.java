/*
 * Writes the output of a single child factory into a temporary Aurora table and returns the import
 * iterator that fills it. beforeCreate must run before create. It either reuses a still-valid
 * table found through CacheStore under the encode key, or it takes a lock from Aurora and creates
 * a new table. For a new table it sets the TTL and flow limiter and records the name in
 * CacheStore. create then hands the child's iterator to the table's build0 and falls back to an
 * empty import when build0 returns nothing.
 */
package com.lorbenex.polars.execution.factory;

import com.lorbenex.polars.aurora.Aurora;
import com.lorbenex.polars.aurora.AuroraDataImport;
import com.lorbenex.polars.aurora.AuroraTable;
import com.lorbenex.polars.aurora.FlowLimiter;
import com.lorbenex.polars.core.cache.CacheStore;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.OperatorFactoryContext;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.utils.Probe;
import com.lorbenex.polars.utils.UUID;

import java.util.Arrays;
import java.util.Optional;
import java.util.concurrent.locks.Lock;

public class TemporaryTableDataFactory extends CacheOperatorFactory {
    /**
     * Initial cache schema name passed to the superclass for every instance; beforeCreate may
     * replace it with the tablespace of a reused table.
     */
    public static final String TEMP_TS = "polars_default_inner_tmp_ts";
    /**
     * Cache lookup key; while it is null, beforeCreate skips the reuse check and goes straight to
     * creating a table.
     */
    private byte[] encode = null;

    public TemporaryTableDataFactory(OperatorFactory operatorFactory) {
        // The table name is "t_aurora_" plus a random UUID, so each instance starts with a
        // distinct name; a null query node and FlowLimiter.empty() are passed to the superclass.
        super(null, new OperatorFactory[]{operatorFactory}, TEMP_TS, "t_aurora_" + UUID.randomUUID().toString(), 7200L, BlockMeta.create(operatorFactory.getQueryNode().get().getOutputVariables()), FlowLimiter.empty());
        Optional<QueryNode> queryNode = operatorFactory.getQueryNode();
        if (queryNode.isPresent()) {
        } else {
            throw new IllegalStateException("OperatorFactory:" + operatorFactory.getClass().getName() + " must provider query node");
        }
    }

    @Override
    public String getCacheSchemaName() {
        return cacheSchemaName;
    }

    @Override
    public String getCacheName() {
        return cacheName;
    }

    @Override
    public void beforeCreate(OperatorFactoryContext operatorFactoryContext) {
        // Children are prepared first, so their own beforeCreate steps finish before this table is
        // set up.
        Arrays.stream(sources).forEach(s -> s.beforeCreate(operatorFactoryContext));
        DBManagerService dbManager = operatorFactoryContext.getDBManager();
        Aurora aurora = dbManager.getAurora();
        // Reuse path: a cached name is taken only if the table still exists and is not marked
        // invalid. In that case its tablespace, name and table object replace the current ones,
        // and no new table is created.
        if (encode != null) {
            Optional<CacheStore.CacheName> optional = CacheStore.getCacheName(encode);
            if (optional.isPresent()) {
                CacheStore.CacheName name = optional.get();
                Optional<AuroraTable> tableOptional = aurora.getTable(operatorFactoryContext.getTxn().getTableSpaceUuid(), name.space, name.name);
                if (tableOptional.isPresent()) {
                    AuroraTable auroraTable = tableOptional.get();
                    if (!auroraTable.isInvalid()) {
                        this.cacheSchemaName = auroraTable.getTablespace();
                        this.cacheName = auroraTable.getTableName();
                        this.table = auroraTable;
                        return;
                    }
                }
                // A missing or invalid table drops the cache entry, and control falls through to
                // creating a new table.
                CacheStore.remove(encode);
            }
        }
        // The lock for this table space, schema and name guards creation. The finally block
        // unlocks it and then hands it back to Aurora, even when creation throws.
        Lock lock = aurora.apply(operatorFactoryContext.getTxn().getTableSpaceUuid(), cacheSchemaName, cacheName);
        lock.lock();
        try {
            Optional<AuroraTable> optionalAuroraTable = aurora.getTable(operatorFactoryContext.getTxn().getTableSpaceUuid(), cacheSchemaName, cacheName);
            Probe probe = Probe.create(dbManager);
            if (optionalAuroraTable.isPresent()) {
                // A table that already exists under the newly generated name is treated as an
                // error instead of being reused.
                throw new UnsupportedOperationException("Temporary aurora table:[" + cacheSchemaName + "." + cacheName + "] exist");
            } else {
                createAuroraTable(operatorFactoryContext.getTxn().getTableSpaceName(), probe);
            }
            // The table is fetched again after creation, and get() relies on createAuroraTable
            // having registered it under the same space and name.
            this.table = aurora.getTable(operatorFactoryContext.getTxn().getTableSpaceUuid(), cacheSchemaName, cacheName).get();
            this.table.setTtl(ttl);
            this.table.setFlowLimiter(flowLimiter);
            CacheStore.cacheName(encode, cacheSchemaName, cacheName);
        } finally {
            lock.unlock();
            aurora.release(operatorFactoryContext.getTxn().getTableSpaceUuid(), cacheSchemaName, cacheName, lock);
        }
    }

    @Override
    public BlockIterator<Context> create(OperatorFactoryContext operatorFactoryContext) {
        BlockIterator<Context> blockIterator = createSources(operatorFactoryContext)[0];
        // build0 receives the child's rows. When it returns empty, an EmptyAuroraDataImport built
        // from blockMeta is returned, so callers still get an iterator; table must already have
        // been set by beforeCreate.
        Optional<AuroraDataImport> optional = table.build0(blockIterator);
        if (optional.isPresent()) {
            return optional.get();
        } else {
            return new EmptyAuroraDataImport(blockMeta);
        }
    }

}
