/*
 * Runs the edit-report analysis for the Polars dialect and supplies the collaborators the caching
 * layer asks for: key strategy, validity checker, cache life operator, operator matcher and cache
 * label. The cache label is looked up once, at construction, from the context's cache strategy
 * type. optimizeETLOperators builds one cache key per operator, each derived from the key before
 * it. It then finds the latest cached prefix and replaces it with a scan of that cache, so only
 * the remaining operators are recomputed. diskSafe lets callers stop writing caches once disk
 * usage nears the configured limit.
 */
package com.solberix.adapt.cache.etl.cache.impl;

import com.solberix.adapt.cache.etl.cache.api.PolarsAnalysisStrategy;
import com.solberix.adapt.cache.etl.cache.api.PolarsEditContext;
import com.solberix.adapt.cache.etl.cache.impl.key.BlockNodeKeyStrategy;
import com.solberix.adapt.cache.etl.cache.impl.key.EditStatus;
import com.solberix.adapt.cache.etl.cache.impl.key.NodeKeyStrategy;
import com.solberix.adapt.cache.etl.cache.impl.manager.CacheLifeManager;
import com.solberix.adapt.cache.etl.cache.impl.manager.CacheLifeOperator;
import com.solberix.adapt.cache.etl.cache.impl.manager.EmptyComputingManager;
import com.solberix.adapt.cache.etl.cache.impl.manager.TaskManager;
import com.solberix.adapt.cache.etl.cache.impl.match.CacheETLOperatorMatchers;
import com.solberix.adapt.cache.etl.cache.impl.match.OperatorsCacheLabel;
import com.solberix.adapt.cache.etl.cache.impl.match.OperatorsCacheStoreFactory;
import com.solberix.adapt.cache.etl.cache.impl.valid.CacheDataValidChecker;
import com.solberix.adapt.cache.etl.cache.impl.valid.CacheValidContext;
import com.solberix.adapt.cache.etl.cache.impl.valid.DataValidStrategy;
import com.solberix.adapt.cache.etl.driver.ETLOperatorMatcher;
import com.solberix.adapt.cache.etl.driver.name.parse.EtlNameParsers;
import com.solberix.adapt.entity.NameEntity;
import com.solberix.adapt.parser.impl.BlockNodeMeta;
import com.solberix.adapt.polars.api.CancelableTask;
import com.solberix.adapt.record.impl.TimeRecorder;
import com.solberix.adapt.utils.Constants;
import com.solberix.adapt.utils.ETLOperatorNameHelper;
import com.solberix.api.etl.ETLContext;
import com.solberix.api.model.DataModel;
import com.solberix.api.operator.ETLItem;
import com.solberix.api.operator.ETLOperator;
import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.solberix.impl.operator.ETLCacheScanOperator;
import com.solberix.selector.etl.executor.ETLExecutorManager;
import com.solberix.utils.DirectDialectUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.skywalking.apm.toolkit.trace.TraceDomain;

/**
 * <p>
 * 编辑报表分析策略
 */

@TraceDomain("ENGINE")
public class PolarsEtlAnalysisStrategy implements PolarsAnalysisStrategy {
    private final PolarsEditContext context;
    private OperatorsCacheLabel operatorsCacheLabel;
    /**
     * Threshold is 95% of the configured ETL cache disk limit, fixed when the strategy is built;
     * for example, a limit of 1000 gives 950.0.
     */
    private final double dangerDisk = ClientConfig.INSTANCE.getLong(ClientPropertyKey.ETL_CACHE_DISK_LIMIT) * 0.95;

    public PolarsEtlAnalysisStrategy(PolarsEditContext context) {
        this.context = context;
        init();
    }

    private void init() {
        this.operatorsCacheLabel = OperatorsCacheStoreFactory.getCacheStore(context.cacheStrategyType());
    }

    @Override
    public DataModel execute(List<ETLOperator> operatorList) {
        // Runs in edit mode, with the post limit as the row limit, the Polars dialect, and the
        // name from getName as the entity name.
        ETLContext.Builder etlContext = new ETLContext
                .Builder(operatorList)
                .limit(getPostLimit())
                .edit()
                .setDialect(DirectDialectUtils.getPolarsDialect())
                .setEntity(new NameEntity(getName(context.getTableName(), operatorList)));
        return ETLExecutorManager.INSTANCE.createEtlExecutor(etlContext.build()).execute();
    }

    private String getName(String tableName, List<ETLOperator> operatorList) {
        String name;
        try {
            name = tableName;
        } catch (Throwable ignore) {
            name = ETLOperatorNameHelper.queryTaskName(operatorList);
        }
        return name;
    }

    @Override
    public DataValidStrategy getValidStrategy(CacheValidContext cacheValidContext) {
        return new CacheDataValidChecker(cacheValidContext);
    }

    @Override
    public NodeKeyStrategy<EditStatus, ETLItem> getCacheKeyStrategy() {
        return new BlockNodeKeyStrategy();
    }

    @Override
    public TaskManager<BlockNodeMeta, CancelableTask> getEditComputeManager() {
        return EmptyComputingManager.INSTANCE;
    }

    /**
     * The comparison is strict: with a limit of 1000, a cache size of 949 is safe and a size of
     * 950 is not.
     */
    @Override
    public boolean diskSafe() {
        return CacheLifeManager.INSTANCE.cacheDiskSize() < dangerDisk;
    }

    @Override
    public CacheLifeOperator cacheLifeOperator() {
        return CacheLifeManager.INSTANCE;
    }

    @Override
    public int getPreLimit() {
        return context.getPreLimit();
    }

    @Override
    public int getPostLimit() {
        return context.getPostLimit();
    }

    @Override
    public ETLOperatorMatcher operatorCacheMatcher() {
        return CacheETLOperatorMatchers.INSTANCE;
    }

    @Override
    public OperatorsCacheLabel operatorsCacheLabel() {
        return operatorsCacheLabel;
    }

    /**
     * Returns a list in which the longest valid cached prefix is replaced by a single cache scan
     * operator. With four operators where operator 2's block is matchable and valid and operator
     * 3's is not, the result is [scan of key2, op3]. When no block qualifies, cacheIndex stays -1
     * and the result holds every operator.
     */
    @Override
    public List<ETLOperator> optimizeETLOperators(List<ETLOperator> etlOperators) {
        int cacheIndex = -1;
        // An empty list, or one that already starts with a cache scan, is returned as is rather
        // than copied.
        if (etlOperators.size() == 0 || isCacheSourceOperator(etlOperators.get(0))) {
            return etlOperators;
        }
        Set<String> strings = new HashSet<>();
        // Depended tables are collected only when version checking is on; otherwise validation
        // receives an empty set.
        if (Constants.EDIT_CACHE_VERSION_CHECK) {
            strings = getDependTables(etlOperators);
        }
        List<ETLOperator> results = new ArrayList<>();
        List<BlockNodeMeta> statusKey = new ArrayList<>();
        // The key for operator 0 starts from an empty previous block name, and each later key
        // takes in the block name of the key before it, so every key depends on the whole prefix
        // up to its operator.
        statusKey.add(getCacheKeyStrategy().generateCacheKey(new EditStatus(context.getTableName(), ""), new ETLItem(Collections.singletonList(etlOperators.get(0)))));
        for (int i = 1; i < etlOperators.size(); i++) {
            statusKey.add(getCacheKeyStrategy().generateCacheKey(new EditStatus(context.getTableName(), statusKey.get(i - 1).getBlockName()), new ETLItem(Collections.singletonList(etlOperators.get(i)))));
        }
        // Scans from the last operator backwards, so the first hit is the deepest reusable block;
        // validity is checked only for operators the matcher accepts.
        for (int i = etlOperators.size() - 1; i >= 0; i--) {
            String blockCacheKey = statusKey.get(i).getBlockName();
            boolean canCache = operatorCacheMatcher().isMatch(etlOperators.get(i));
            if (canCache && getValidStrategy(new CacheValidContext(blockCacheKey, strings, Constants.EDIT_CACHE_VERSION_CHECK)).isValid()) {
                results.add(cacheLifeOperator().visitCache(blockCacheKey));
                cacheIndex = i;
                break;
            }
        }
        // Appends the operators after the hit, or all of them when cacheIndex is -1, after the
        // scan.
        for (int i = cacheIndex + 1; i < etlOperators.size(); i++) {
            results.add(etlOperators.get(i));
        }
        return results;
    }

    @Override
    public Set<String> getDependTables(List<ETLOperator> etlOperators) {
        Set<String> dependTables = new HashSet<>();
        TimeRecorder timeRecorder = TimeRecorder.create().start();
        // Each operator's parse adds its table names into the one shared set, so a table named by
        // several operators appears once.
        etlOperators.forEach(etlOperator -> EtlNameParsers.INSTANCE.parse(dependTables, etlOperator));
        timeRecorder.printTimeCost("get depend tables ");
        return dependTables;
    }

    private boolean isCacheSourceOperator(ETLOperator etlOperator) {
        return etlOperator instanceof ETLCacheScanOperator;
    }

}
