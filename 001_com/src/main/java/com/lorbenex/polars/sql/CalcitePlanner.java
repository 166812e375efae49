/*
 * Serves translate calls by first looking the statement up in an access-ordered map under the
 * instance lock. On a miss it parses outside the lock and stores the result through put, which
 * evicts from the least recently used end. The cache is charged by CacheKey.size, an estimate from
 * text lengths. Hit and miss counters are atomics read without the lock, and a call that skips the
 * cache still counts as a miss.
 */
package com.lorbenex.polars.sql;

import com.lorbenex.polars.core.component.PolarsCenter;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.model.ExecutionPlan;
import com.lorbenex.polars.model.Statement;
import com.lorbenex.polars.model.StatementExecutionException;
import com.lorbenex.polars.utils.ProbeTransaction;
import com.lorbenex.polars.utils.XDBCommonUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Translates SQL text with the calcite parser into execution plans and keeps the plans of
 * queries without parameters, least recently used first out, within a memory budget. Each
 * translation reads the metadata in a transaction of its own, committed once parsing is done.
 */
public class CalcitePlanner implements AbstractSQLPlanner {

    /**
     * Rough cost of a cached plan besides the text of its query.
     */
    private static final long ENTRY_OVERHEAD = 4096;

    private final PolarsCenter center;
    private final long maxCacheSize;
    /**
     * Access order is on, so a get moves its entry to the tail and iteration starts at the least
     * recently used entry; because get reorders the map, even lookups must hold the lock.
     */
    private final LinkedHashMap<CacheKey, TranslatedQuery> cache = new LinkedHashMap<>(16, 0.75f, true);
    /**
     * Sum of CacheKey.size over the cached keys, kept in step by put and clearCache under the
     * instance lock.
     */
    private long cacheSize;
    private final AtomicLong cacheHits = new AtomicLong();
    private final AtomicLong cacheMisses = new AtomicLong();

    /**
     * @param maxCacheSize memory budget of the plan cache in bytes
     */
    public CalcitePlanner(PolarsCenter center, long maxCacheSize) {
        this.center = Objects.requireNonNull(center, "center is null");
        this.maxCacheSize = maxCacheSize;
    }

    @Override
    public long getCacheHits() {
        return cacheHits.get();
    }

    @Override
    public long getCacheMisses() {
        return cacheMisses.get();
    }

    /**
     * Counts entries, not the bytes tracked in cacheSize.
     */
    @Override
    public synchronized long getCacheSize() {
        return cache.size();
    }

    @Override
    public synchronized void clearCache() {
        cache.clear();
        cacheSize = 0;
    }

    @Override
    public TranslatedQuery translate(String defaultTableSpace, String query, List<Object> parameters, boolean scan,
                                     boolean allowCache, boolean returnValues, int maxRows) throws StatementExecutionException {
        // Only a call with allowCache true and no parameters (a null or empty list) is looked up
        // or stored.
        boolean cacheable = allowCache && (parameters == null || parameters.isEmpty());
        CacheKey key = new CacheKey(defaultTableSpace, query, scan, returnValues, maxRows);
        if (cacheable) {
            // Only the lookup holds the lock and parsing runs outside it, so two threads missing
            // the same key both parse and the later put replaces the earlier plan.
            synchronized (this) {
                TranslatedQuery cached = cache.get(key);
                if (cached != null) {
                    cacheHits.incrementAndGet();
                    return cached;
                }
            }
        }
        cacheMisses.incrementAndGet();
        TranslatedQuery translated = new TranslatedQuery(ExecutionPlan.simple(parse(defaultTableSpace, query)),
                new SQLStatementContext(defaultTableSpace, query, parameters, returnValues, maxRows));
        if (cacheable) {
            put(key, translated);
        }
        return translated;
    }

    /**
     * Opens a transaction on the tablespace so the parser reads metadata through it. The
     * transaction is committed when parsing returned a statement and rolled back on any exception,
     * which is wrapped unless it already is a StatementExecutionException.
     */
    private Statement parse(String tableSpace, String query) throws StatementExecutionException {
        DBManagerService manager = center.getDBManager();
        long txnId = XDBCommonUtils.beginTxn(manager, tableSpace);
        boolean parsed = false;
        try {
            Statement statement = ParserInterface.createParser(ProbeTransaction.create(manager, tableSpace, txnId), tableSpace).parse(query);
            parsed = true;
            return statement;
        } catch (StatementExecutionException e) {
            throw e;
        } catch (Exception e) {
            throw new StatementExecutionException(e);
        } finally {
            if (parsed) {
                XDBCommonUtils.commitTxn(manager, tableSpace, txnId);
            } else {
                XDBCommonUtils.rollbackTxn(manager, tableSpace, txnId);
            }
        }
    }

    private synchronized void put(CacheKey key, TranslatedQuery translated) {
        long size = key.size();
        // With a budget below ENTRY_OVERHEAD no key fits, so nothing is ever cached.
        if (size > maxCacheSize) {
            return;
        }
        // A replaced entry has an equal key and so the same size; adding it again would count it
        // twice.
        if (cache.put(key, translated) == null) {
            cacheSize += size;
        }
        Iterator<CacheKey> eldest = cache.keySet().iterator();
        // The new entry sits at the tail and its size is within budget, so eviction stops before
        // reaching it. Example: budget 10000 with two 4300-byte keys cached, adding a third gives
        // 12900, and dropping the eldest brings it to 8600.
        while (cacheSize > maxCacheSize && eldest.hasNext()) {
            CacheKey evicted = eldest.next();
            eldest.remove();
            cacheSize -= evicted.size();
        }
    }

    private static final class CacheKey {
        private final String tableSpace;
        private final String query;
        private final boolean scan;
        private final boolean returnValues;
        private final int maxRows;

        private CacheKey(String tableSpace, String query, boolean scan, boolean returnValues, int maxRows) {
            this.tableSpace = tableSpace;
            this.query = query;
            this.scan = scan;
            this.returnValues = returnValues;
            this.maxRows = maxRows;
        }

        /**
         * Two bytes per char of query and tablespace plus the fixed overhead; a 100-char query in
         * tablespace "ts" costs 4096 + 2 * 102 = 4300.
         */
        private long size() {
            return ENTRY_OVERHEAD + 2L * (query.length() + (tableSpace == null ? 0 : tableSpace.length()));
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof CacheKey)) {
                return false;
            }
            CacheKey that = (CacheKey) o;
            // Parameters are left out of the key; translate caches only statements without them.
            return scan == that.scan && returnValues == that.returnValues && maxRows == that.maxRows
                    && Objects.equals(tableSpace, that.tableSpace) && query.equals(that.query);
        }

        @Override
        public int hashCode() {
            return Objects.hash(tableSpace, query, scan, returnValues, maxRows);
        }
    }
}
