/*
 * A pluggable analysis policy that executes operator lists into a DataModel. It also supplies the
 * pieces an edit flow combines around that execution: the cache key strategy, the validity
 * checker, the background edit task manager, the cache lifecycle operator, and the pre and post
 * limits.
 */
package com.solberix.adapt.cache.etl.cache.api;

import com.solberix.adapt.cache.etl.cache.impl.key.EditStatus;
import com.solberix.adapt.cache.etl.cache.impl.key.NodeKeyStrategy;
import com.solberix.adapt.cache.etl.cache.impl.manager.CacheLifeOperator;
import com.solberix.adapt.cache.etl.cache.impl.manager.TaskManager;
import com.solberix.adapt.cache.etl.cache.impl.match.OperatorsCacheLabel;
import com.solberix.adapt.cache.etl.cache.impl.valid.CacheValidContext;
import com.solberix.adapt.cache.etl.cache.impl.valid.DataValidStrategy;
import com.solberix.adapt.cache.etl.driver.ETLOperatorMatcher;
import com.solberix.adapt.parser.impl.BlockNodeMeta;
import com.solberix.adapt.polars.api.CancelableTask;
import com.solberix.api.model.DataModel;
import com.solberix.api.operator.ETLItem;
import com.solberix.api.operator.ETLOperator;

import java.util.List;
import java.util.Set;

public interface PolarsAnalysisStrategy {


    /***
     * 执行内存解析
     * @param list
     * @return
     */
    DataModel execute(List<ETLOperator> list);

    /***
     * 获取缓存检测策略
     * @return
     */
    DataValidStrategy getValidStrategy(CacheValidContext validContext);

    /***
     * 缓存存取key策略
     * @return
     */
    NodeKeyStrategy<EditStatus, ETLItem> getCacheKeyStrategy();

    /***
     * 后台编辑任务管理器
     * @return
     */
    TaskManager<BlockNodeMeta, CancelableTask> getEditComputeManager();


    /***
     * 解析端是否支持落disk
     */
    boolean diskSafe();

    CacheLifeOperator cacheLifeOperator();

    /**
     * PolarsEditContext also carries its own settable pre and post limits alongside this strategy.
     */
    int getPreLimit();

    int getPostLimit();

    /***
     * match psi task cache
     */
    @Deprecated
    ETLOperatorMatcher operatorCacheMatcher();

    /***
     * cache label match
     */
    OperatorsCacheLabel operatorsCacheLabel();

    /***
     * 预优化
     * @param originETLlist
     * @return
     */
    @Deprecated
    List<ETLOperator> optimizeETLOperators(List<ETLOperator> originETLlist);

    /***
     * 获取依赖表
     * @param etlOperators
     * @return
     */
    Set<String> getDependTables(List<ETLOperator> etlOperators);
}
