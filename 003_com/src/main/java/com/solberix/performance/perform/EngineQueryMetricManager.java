/*
 * Turns the stage records gathered during one engine query into an EngineQueryPerformance metric
 * and submits it to MetricRegistry. recordMetric captures session info on the caller's thread. On
 * a pool thread it then calls convert, which stamps a query id and session fields and walks the
 * session's PerformPointContainer, dispatching each stage by its stageType to one of the record
 * helpers. Stages are applied in insertion order, so when two stages set the same field, such as
 * row and column counts from DB_DATA_TRANSFER and CACHE_HIT or the table id, the later one wins.
 * The single enum instance holds the id counter shared by all callers.
 */
package com.solberix.performance.perform;

import com.solberix.api.etl.SubjectContext;
import com.solberix.api.perform.PerformSessionInfo;
import com.solberix.api.perform.PerformThreadSession;
import com.solberix.config.SystemOptimizationConfig;
import com.solberix.performance.constant.EngineQueryPerformanceConstants;
import com.solberix.performance.entity.EngineQueryPerformance;
import com.solberix.performance.perform.pojo.CacheHitStage;
import com.solberix.performance.perform.pojo.DefaultStage;
import com.solberix.performance.perform.pojo.EditCacheVisitStage;
import com.solberix.performance.perform.pojo.PerformSituationsStage;
import com.fr.intelli.record.MetricRegistry;
import com.fr.stable.CommonUtils;
import com.fr.stable.StringUtils;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicLong;

public enum EngineQueryMetricManager {
    /**
     * 单例
     */
    INSTANCE;

    /**
     * Per-JVM counter behind query ids; getAndIncrement hands out 0, 1, 2 and so on, so ids are
     * unique within this process even under concurrent calls.
     */
    AtomicLong queryId = new AtomicLong();

    public void recordMetric(PerformThreadSession performThreadSession, int type, int status, long startTime) {
        // 异步
        EngineQueryPerformance perform = new EngineQueryPerformance();
        // Built on the calling thread before the task is scheduled; the async task reads only this
        // object and never touches the thread session.
        PerformSessionInfo performSessionInfo = PerformSessionInfo.create(performThreadSession);
        // runAsync without an executor runs on the common ForkJoinPool; an exception here only
        // completes the unobserved future, so that metric is not submitted.
        CompletableFuture.runAsync(() -> {
            EngineQueryPerformance performance = convert(perform, performSessionInfo);
            performance.setStartTime(startTime);
            // End time is taken when the task runs on the pool, so it also counts any delay before
            // the task is picked up.
            performance.setEndTime(System.currentTimeMillis());
            performance.setExecuteType(status);
            performance.setEngineType(type);
            MetricRegistry.getMetric().submit(performance);
        });
    }

    public EngineQueryPerformance convert(EngineQueryPerformance performance, PerformSessionInfo performSessionInfo) {
        // The first call yields ID_PREFIX followed by "0", the next ID_PREFIX followed by "1".
        performance.setQueryId(EngineQueryPerformanceConstants.ID_PREFIX + queryId.getAndIncrement());
        // dashboardId
        performance.setDashboardId(performSessionInfo.getCategoryId());
        // widgetId
        performance.setWidgetId(performSessionInfo.getSubCategoryId());
        // tableId
        performance.setTableId(performSessionInfo.getTableNames());
        performance.setUsername(performSessionInfo.getUser());
        PerformPointContainer pointContainer = performSessionInfo.getPointContainer();
        // Without a container only the id, dashboard, widget, table and user are filled in.
        if (pointContainer == null) {
            return performance;
        }
        // getAll returns a copy, so this loop does not hold the container lock and inserts made
        // meanwhile do not affect it.
        List<DefaultStage> defaultStages = pointContainer.getAll();
        for (DefaultStage stage : defaultStages) {
            // The casts below rely on each subclass's stageType returning its own constant; a
            // stage reporting CACHE_HIT that is not a CacheHitStage would throw
            // ClassCastException.
            switch (stage.stageType()) {
                case CACHE_HIT:
                    recodeCacheHit(performance, (CacheHitStage) stage);
                    break;
                case PERFORM_SITUATIONS:
                    recodePerformanceSituations(performance, (PerformSituationsStage) stage);
                    break;
                case EDIT_CACHE_VISIT:
                    recordEditCacheStage(performance, (EditCacheVisitStage) stage);
                    break;
                case DEFAULT:
                    recordSql(performance, stage);
                    break;
                default:
                    // SPLIT and CUBE stages land here; they carry no metric fields and are
                    // skipped.
                    break;
            }
        }
        return performance;
    }


    /**
     * Plain stages are told apart by stage name; a name matching none of the four strings changes
     * nothing.
     */
    private void recordSql(EngineQueryPerformance performance, DefaultStage stage) {
        // sql构建
        if (Objects.equals((stage.getStageName()), "SQL_GENERATOR")) {
            // Measured from the stage's start and end, not its costTime: start 1000 and end 1250
            // give 250.
            long parseTime = stage.getEndTime() - stage.getStartTime();
            performance.setParseTime(parseTime);
            // The config switch decides whether the full fragment text is kept or passed through
            // LogInfoUtils.substringSql.
            performance.setBaseCriteria(SystemOptimizationConfig.getInstance().isPerformanceAnalyzerShowFullSql() ? stage.getFragmentContent() : LogInfoUtils.substringSql(stage.getFragmentContent()));
        }
        // sql执行
        if (Objects.equals((stage.getStageName()), "SQL_EXECUTE")) {
            performance.setBaseStartTime(stage.getStartTime());
            performance.setBaseEndTime(stage.getEndTime());
        }
        // 数据传输
        if (Objects.equals((stage.getStageName()), "DB_DATA_TRANSFER")) {
            // A missing count is stored as -1 rather than left unset.
            performance.setDataModelCol(Optional.ofNullable(stage.getColCount()).orElse(-1));
            performance.setDataModelRow(Optional.ofNullable(stage.getRowCount()).orElse(-1));
        }
        // 计算fragment来源引擎
        if (Objects.equals((stage.getStageName()), "SOURCE_ENGINE")) {
            performance.setInnerEngineType(Optional.ofNullable(stage.getEngineType()).orElse(-1));
        }
    }

    private void recordEditCacheStage(EngineQueryPerformance performance, EditCacheVisitStage stage) {
        // cacheIds
        performance.setCacheId(LogInfoUtils.substringSql("[" + CommonUtils.join(stage.getCacheIds(), ",") + "]"));
        // querySource
        performance.setQuerySource(stage.getQuerySource());
        // queryType
        performance.setQueryType(stage.getQueryType());
        List<List<String>> calculateDetails = stage.getCalculateDetails();
        StringBuilder sb = new StringBuilder();
        // Each inner list becomes one bracketed group with no separator between groups:
        // [[x,y],[z]] gives "[x,y][z]", and no details give an empty string.
        for (int i = 0; i < calculateDetails.size(); i++) {
            sb.append("[" + CommonUtils.join(calculateDetails.get(i), ",") + "]");
        }
        performance.setStepDetail(LogInfoUtils.substringSql(sb.toString()));
        if (isETLEditSource(stage.getQuerySource())) {
            // An empty stage table id keeps the one taken from the session.
            performance.setTableId(StringUtils.isEmpty(stage.getTableId()) ? performance.getTableId() : stage.getTableId());
        }
    }

    /**
     * 是否来源于ETL编辑态
     *
     * @param querySource 请求数据来源标志
     * @return 是否来源于ETL编辑态
     */
    private boolean isETLEditSource(String querySource) {
        // Calling equals on the constant side means a null querySource yields false.
        return SubjectContext.QuerySource.ETL_QUERY.getQuerySource().equals(querySource);
    }

    private void recodePerformanceSituations(EngineQueryPerformance performance, PerformSituationsStage stage) {
        performance.setPerformSituations(stage.getPerformSituations());
    }

    private void recodeCacheHit(EngineQueryPerformance performance, CacheHitStage cacheStage) {
        // A cache type of 0 (the int default) or below means no hit, and the cost and counts stay
        // as earlier stages left them.
        if (cacheStage.getCacheType() > 0) {
            performance.setCacheHitType(cacheStage.getCacheType());
            performance.setCacheCost(cacheStage.getCacheCostTime());
            performance.setDataModelCol(cacheStage.getColCount());
            performance.setDataModelRow(cacheStage.getRowCount());
        }
    }
}
