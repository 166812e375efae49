/*
 * Runs a query through a data-model cache that can reuse the result of a wider, already-cached
 * query. execute first optimizes the table, then performTryCache checks cacheability. It takes a
 * traffic-control slot, searches cached keys for a covering super query under a time limit, and
 * either reshapes the cached result with getReal or runs the real query and stores the result
 * under the sub query. DIRECT and SPIDER differ only in their SqlCacheHelper, while the thread
 * pool and traffic control are static and shared by both constants.
 */
package com.solberix.selector.api.cache;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.limit.Limit;
import com.solberix.api.model.DataModel;
import com.solberix.api.perform.PerformField;
import com.solberix.api.perform.PerformRecord;
import com.solberix.ehcache.CacheKeyWrapper;
import com.solberix.exception.EngineException;
import com.solberix.impl.datamodel.ColOffsetDataModel;
import com.solberix.impl.datamodel.LimitDataModel;
import com.solberix.perform.PerformPoint;
import com.solberix.selector.api.DirectSourceEngineFactory;
import com.solberix.selector.api.ExecContext;
import com.solberix.selector.api.cache.control.TrafficControl;
import com.solberix.selector.api.cache.control.TrafficControlFactory;
import com.solberix.selector.api.cache.control.TrafficControlLock;
import com.solberix.selector.api.cache.superSet.SuperMatchHelper;
import com.solberix.selector.api.cache.superSet.TableSuperSetMatch;
import com.solberix.selector.api.cache.superSet.TableSuperSetMatchFactory;
import com.solberix.selector.impl.kill.QueryKillFactory;
import com.solberix.selector.impl.kill.QueryKillService;
import com.solberix.selector.optimize.utils.QueryOptimizeUtils;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.TimeRecorder;
import com.solberix.utils.TimerStamp;
import com.fr.concurrent.NamedThreadFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.record.analyzer.EnableMetrics;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import java.util.stream.IntStream;

/**
 * 按照 {@link TableSuperSetMatch} 从缓存中匹配能覆盖当前查询的super查询,
 * 命中则复用其缓存结果
 */
@EnableMetrics
public enum SourceSqlCacheEngine {
    /**
     * DIRECT indexes entries by table ids, and SPIDER by table names.
     */
    DIRECT("direct", new DirectSqlCacheHelper()),
    SPIDER("spider", new SpiderSqlCacheHelper());
    /**
     * Static, so one pool serves super-match searches for both constants. A cached pool creates
     * threads on demand.
     */
    private static final ExecutorService superMatchService = Executors.newCachedThreadPool(new NamedThreadFactory("engine-super-match", true));
    /**
     * Limit, in milliseconds, for waiting on a super-key search before falling back to the
     * original query.
     */
    private final static int MATCH_CACHE_TIME = 1000;

    private final TableSuperSetMatch superSetMatch = TableSuperSetMatchFactory.INSTANCE.service();
    private static final TrafficControl trafficControl = TrafficControlFactory.create();
    private final String name;
    private final SqlCacheHelper cacheHelper;

    SourceSqlCacheEngine(String name, SqlCacheHelper cacheHelper) {
        this.name = name;
        this.cacheHelper = cacheHelper;
    }

    /**
     * 首先按照{@link QueryOptimizeUtils}来优化用户输入的criteria,其次再走缓存
     */
    public DataModel execute(Table table) {
        // Defaults to an empty context (exec type OTHER) with super matching enabled.
        return execute(table, ExecContext.emptyContext(), true);
    }

    public DataModel execute(Table table, ExecContext context, boolean superMatch) {
        Table optimizeTable = optimizeTable(table);
        // The optimized table is used both as the cache key and as the query the chosen engine
        // runs on a miss, so the two always agree.
        return performTryCache(optimizeTable, () -> DirectSourceEngineFactory.INSTANCE.engine(optimizeTable).execute(optimizeTable, context), superMatch, new PerformRecord());

    }


    /**
     * The supplier is run as is on a miss. Only the cache lookup and store use the optimized
     * table.
     */
    public DataModel execute(Table table, Supplier<DataModel> execute, boolean superMatch) {

        return performTryCache(optimizeTable(table), execute, superMatch, new PerformRecord());

    }

    /**
     * 最大限度使用缓存
     *
     * @param supplier 未命中缓存的真实操作
     */
    @PerformPoint(stage = "CACHE_HIT")
    private DataModel performTryCache(Table subTable, Supplier<DataModel> supplier, boolean superMatch, @PerformField PerformRecord record) {
        // Uncacheable tables skip traffic control, the super-key search and the perform record
        // fields entirely.
        if (!cacheHelper.canCache(subTable)) {
            return supplier.get();
        }
        // The slot is taken before the lookup and released in finally, even when the supplier
        // throws.
        TrafficControlLock offer = trafficControl.offer(subTable);
        try {
            TimerStamp time = new TimerStamp();
            // Returns the subTable itself when no cached key covers it, the search fails, or it
            // exceeds MATCH_CACHE_TIME.
            Table superTable = matchSuperKeyWithCancel(subTable, superMatch);

            Optional<DataModel> dataOptional = cacheHelper.getDataFromCache(superTable);
            if (dataOptional.isPresent()) {
                DataModel result = dataOptional.get();
                record.setDataModelRow(result.getRowSize());
                record.setDataModelCol(result.getColumnSize());

                // Hit type 3 marks a cache hit, and 0 below marks a miss.
                record.setCacheHitType(3);
                record.setCacheCostTime(time.calDuration());
                String cacheLayer = name + "|DataModel";
                FineLoggerFactory.getLogger().info("[{}] cache hit! get result from {} cache cost time {} ms", cacheLayer, getClass().getSimpleName(), time.calDuration());
                return getReal(superTable, subTable, result);
            } else {
                // On a miss the result is stored under subTable, not superTable. A null result is
                // not cached and still returns null.
                DataModel result = supplier.get();

                if (result != null) {
                    cacheHelper.putCache(subTable, result);
                    record.setRowSize(result.getRowSize());
                    record.setDataModelRow(result.getRowSize());
                    record.setDataModelCol(result.getColumnSize());
                }
                record.setCacheHitType(0);
                record.setCacheCostTime(time.calDuration());
                return result;
            }
        } finally {
            offer.release();
        }
    }

    /**
     * 把super查询的结果重新包装成sub查询的结果
     */
    private DataModel getReal(Table superTable, Table subTable, DataModel result) {
        // Only pairs of BaseCriteria are reshaped. Any other table type gets the cached result
        // unchanged.
        if (superTable instanceof BaseCriteria && subTable instanceof BaseCriteria) {
            if (Objects.equals(superTable, subTable) || result == null) {
                return result;
            }
            // Aliases are dropped so that projections are compared by expression rather than by
            // output name.
            BaseCriteria superBaseCriteria = SuperMatchHelper.dropAlias((BaseCriteria) superTable);
            BaseCriteria subBaseCriteria = SuperMatchHelper.dropAlias((BaseCriteria) subTable);
            int projectionSize = subBaseCriteria.getProjections().size();
            int[] indexNewMapOld = new int[projectionSize];
            // Maps each sub column to its super position. For example, sub projections [b, a] over
            // super [a, b, c] give [1, 0]. A sub column missing from the super query throws
            // EngineException.
            IntStream.range(0, projectionSize).forEach(i -> {
                int index = superBaseCriteria.getProjections().indexOf(subBaseCriteria.getProjections().get(i));
                if (index < 0) {
                    throw new EngineException("match super cache error");
                }
                indexNewMapOld[i] = index;
            });
            result = ColOffsetDataModel.create(result, indexNewMapOld);
            // The sub query's limit and offset are applied after the columns are remapped. With no
            // limit, all super rows are kept.
            Limit subLimit = subBaseCriteria.getLimit();
            if (subLimit != null) {
                result = LimitDataModel.create(result, subLimit.getLimit(), subLimit.getOffset());
            }
        }
        return result;
    }

    /**
     * 从缓存键中找出能覆盖当前查询的super查询,没有则返回原查询
     */
    public Table matchSuperKey(Table table, boolean superMatch) {
        TimerStamp time = new TimerStamp();
        try {
            List<Object> keys = cacheHelper.getCacheKeys(table);
            if (CollectionUtils.isEmpty(keys)) {
                return table;
            }
            Table supCriteria = keys.stream().map(key -> {
                        if (key instanceof CacheKeyWrapper) {
                            if (((CacheKeyWrapper) key).getKey() instanceof BaseCriteria) {
                                return (Table) ((CacheKeyWrapper) key).getKey();
                            }
                        }
                        return null;
                    }).filter(Objects::nonNull).filter(superSet -> superSetMatch.onMatch(superSet, table, superMatch))
                    .findFirst().orElse(table);
            FineLoggerFactory.getLogger().info("[{}]:match super criteria cost time {} ms", getClass().getSimpleName(), time.calDuration());
            return supCriteria;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().warn(e, "[{}]:match super error cost time {} ms", getClass().getSimpleName(), time.calDuration());
            return table;
        }
    }

    /**
     * Optimization via QueryOptimizeUtils is applied only when DirectSourceEngineFactory reports
     * no engine at priority 100 for this table. Otherwise the table is passed through untouched.
     */
    private Table optimizeTable(Table table) {
        if (!DirectSourceEngineFactory.INSTANCE.
                hasEngineByPriority(table, 100)) {
            return TimeRecorder.noCatchRecord("OptimizeSql", () -> QueryOptimizeUtils.optimizeSql(table)
            );
        } else {
            return table;
        }
    }


    /**
     * 加个超时取消机制
     */
    public Table matchSuperKeyWithCancel(Table table, boolean superMatch) {
        // Runs matchSuperKey on the shared pool through the kill service. It waits at most
        // MATCH_CACHE_TIME ms, and any exception, timeout included, returns the original table.
        // The kill service is released in finally on every path.
        QueryKillService queryKillService = QueryKillFactory.getService();
        try {
            Future<Table> future = queryKillService.supplyAsync(() -> matchSuperKey(table, superMatch), superMatchService);
            return future.get(MATCH_CACHE_TIME, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().warn(e, "[{}]:match super time out", getClass().getSimpleName());
            return table;
        } finally {
            queryKillService.release();
        }
    }


}
