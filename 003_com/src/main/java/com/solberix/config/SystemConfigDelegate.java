/*
 * Wraps another SystemConfig and answers the interface by forwarding each call to that wrapped
 * instance, with the result-set row limit as the sole exception. For that property the delegate
 * keeps its own int field, seeded by the constructor with a fixed negative constant.
 * getResultSetRowLimit fills it from the wrapped config while NullUtils.isNull reports it unset,
 * and setResultSetRowLimit writes only the field. Every other getter reads the wrapped config on
 * each call and every other setter writes through, so that state is shared with anyone else
 * holding the wrapped instance.
 */
package com.solberix.config;

import com.solberix.timer.monitor.TimerMonitorState;
import com.solberix.utils.data.NullUtils;

/**
 * The class is concrete and implements SystemConfig, so every abstract method added to that
 * interface needs a forwarder here or the class stops compiling. A default method left without an
 * override would run the interface's own body on this delegate instead of reaching the wrapped
 * config.
 */
public class SystemConfigDelegate implements SystemConfig {

    /**
     * Target of all forwarding. It is final, so it stays fixed for the delegate's lifetime. The
     * constructor stores it without a null check, so a null argument shows up only as a
     * NullPointerException on the first forwarded call, or on the first getResultSetRowLimit that
     * needs to load.
     */
    private final SystemConfig systemConfig;

    /**
     * Local copy of the row limit, the only property whose value lives in this object rather than
     * in the wrapped config. It starts at the constructor's seed, is filled lazily by
     * getResultSetRowLimit and is overwritten by setResultSetRowLimit, which never touches the
     * wrapped config.
     */
    private int resultSetRowLimit;


    /**
     * Nothing is read from the wrapped config here, so construction succeeds even if that config
     * is not ready yet, as long as it is ready by the first forwarded call.
     */
    public SystemConfigDelegate(SystemConfig systemConfig) {
        // Seeds the row limit with a fixed negative constant instead of copying the wrapped value
        // now. Whether getResultSetRowLimit later loads from the wrapped config depends only on
        // what NullUtils.isNull says about this stored int.
        this.resultSetRowLimit = -2147483641;
        this.systemConfig = systemConfig;
    }

    @Override
    public boolean isUseChinesePinyinOrder() {
        // Each boolean getter from here on returns the wrapped config's current answer, so a flag
        // flipped directly on the wrapped instance is visible through this delegate on the very
        // next call.
        return systemConfig.isUseChinesePinyinOrder();
    }

    @Override
    public void setUseChinesePinyinOrder(boolean useChinesePinyinOrder) {
        // Writes through rather than storing locally, so a later read on either this delegate or
        // the wrapped config sees the new value. The separate Flag pair near the end of the class
        // goes to its own wrapped methods and is not linked to this one here.
        systemConfig.setUseChinesePinyinOrder(useChinesePinyinOrder);
    }

    @Override
    public boolean isGroupUseColumnarCompress() {
        // The group, detail and overall columnar-compress switches are three distinct properties.
        // The delegate forwards each on its own and never derives one from the others.
        return systemConfig.isGroupUseColumnarCompress();
    }

    @Override
    public void setGroupUseColumnarCompress(boolean groupUseColumnarCompress) {
        systemConfig.setGroupUseColumnarCompress(groupUseColumnarCompress);
    }

    @Override
    public boolean isDetailUseColumnarCompress() {
        return systemConfig.isDetailUseColumnarCompress();
    }

    @Override
    public void setDetailUseColumnarCompress(boolean detailUseColumnarCompress) {
        systemConfig.setDetailUseColumnarCompress(detailUseColumnarCompress);
    }

    @Override
    public boolean isUseColumnarCompress() {
        return systemConfig.isUseColumnarCompress();
    }

    @Override
    public void setUseColumnarCompress(boolean useColumnarCompress) {
        systemConfig.setUseColumnarCompress(useColumnarCompress);
    }

    @Override
    public boolean isUseDistinctCount() {
        return systemConfig.isUseDistinctCount();
    }

    @Override
    public void setUseDistinctCount(boolean useDistinctCount) {
        systemConfig.setUseDistinctCount(useDistinctCount);
    }

    @Override
    public boolean isRelatedNullExpanding() {
        return systemConfig.isRelatedNullExpanding();
    }

    @Override
    public void setRelatedNullExpanding(boolean relatedNullExpanding) {
        systemConfig.setRelatedNullExpanding(relatedNullExpanding);
    }

    @Override
    public String getFieldInfoLimitType() {
        // Returns the wrapped config's String as is, including null if that is what it returns. No
        // default is substituted here.
        return systemConfig.getFieldInfoLimitType();
    }

    @Override
    public void setFieldInfoLimitType(final String fieldInfoLimitType) {
        // The final modifier only stops reassignment inside this method; the caller's String is
        // handed on unchanged.
        systemConfig.setFieldInfoLimitType(fieldInfoLimitType);
    }

    @Override
    public boolean isUseCache() {
        return systemConfig.isUseCache();
    }

    @Override
    public void setUseCache(boolean useCache) {
        systemConfig.setUseCache(useCache);
    }

    /**
     * Forwarded with no unit conversion or bounds check, so the int the wrapped config returns is
     * the int the caller gets.
     */
    @Override
    public int getCacheHeap() {
        return systemConfig.getCacheHeap();
    }

    @Override
    public void setCacheHeap(int cacheHeap) {
        systemConfig.setCacheHeap(cacheHeap);
    }

    /**
     * The cache strategy and the getters down to getCacheSizeOfPolicy have no setter forwarded in
     * this class. Through the delegate they are read-only and change only when the wrapped config
     * changes them.
     */
    @Override
    public String getCacheStrategy() {
        return systemConfig.getCacheStrategy();
    }

    /**
     * The four cache percentages are separate pass-throughs. The delegate does not check that they
     * fall in any range or add up to any total.
     */
    @Override
    public double getCacheSmallMemPercent() {
        return systemConfig.getCacheSmallMemPercent();
    }

    @Override
    public double getCacheMiddleMemPercent() {
        return systemConfig.getCacheMiddleMemPercent();
    }

    @Override
    public double getCacheLargeMemPercent() {
        return systemConfig.getCacheLargeMemPercent();
    }

    @Override
    public double getCacheDiskPercent() {
        return systemConfig.getCacheDiskPercent();
    }

    /**
     * The cache lifetime is a long and, unlike the idle-seconds value below it, it also has a
     * forwarded setter.
     */
    @Override
    public long getCacheSeconds() {
        return systemConfig.getCacheSeconds();
    }

    @Override
    public void setCacheSeconds(long cacheSeconds) {
        systemConfig.setCacheSeconds(cacheSeconds);
    }

    @Override
    public long getCacheIdleSeconds() {
        return systemConfig.getCacheIdleSeconds();
    }

    @Override
    public int getCacheSizeOfPolicy() {
        return systemConfig.getCacheSizeOfPolicy();
    }

    @Override
    public boolean isUseHashCacheKey() {
        return systemConfig.isUseHashCacheKey();
    }

    @Override
    public void setUseHashCacheKey(boolean useHashCacheKey) {
        systemConfig.setUseHashCacheKey(useHashCacheKey);
    }

    @Override
    public boolean isAuthQueryWithCache() {
        return systemConfig.isAuthQueryWithCache();
    }

    /**
     * Despite its parameter name, this sets the auth-query cache flag, not the general flag
     * handled by setUseCache above.
     */
    @Override
    public void setAuthQueryWithCache(boolean useCache) {
        systemConfig.setAuthQueryWithCache(useCache);
    }

    /**
     * Works in two modes. While NullUtils.isNull reports the stored int as unset, a call reads the
     * wrapped config and keeps the answer; once the field holds a value the check rejects, that
     * value is returned without consulting the wrapped config. Example: if the wrapped config
     * returns 5000 and the check does not flag 5000, every later call returns 5000 even after the
     * wrapped config changes to 8000.
     */
    @Override
    public int getResultSetRowLimit() {
        // The check runs on every call. If the wrapped config itself returns a value the check
        // flags, nothing sticks and each call asks the wrapped config again.
        if (NullUtils.isNull(resultSetRowLimit)) {
            // Assigns before returning so later calls can skip the wrapped config.
            resultSetRowLimit = systemConfig.getResultSetRowLimit();
        }
        // Returns the field rather than the freshly read value, so a loaded value and an earlier
        // setter value leave by the same path.
        return resultSetRowLimit;
    }

    /**
     * Stores only in this delegate. Example: after setResultSetRowLimit(100), this delegate
     * returns 100 while the wrapped config still reports its own limit, and other holders of the
     * wrapped config never see 100. Passing a value that NullUtils.isNull flags makes the next get
     * reload from the wrapped config.
     */
    @Override
    public void setResultSetRowLimit(int resultSetRowLimit) {
        this.resultSetRowLimit = resultSetRowLimit;
    }

    /**
     * The two level limits here and below are separate ints, each read and written through the
     * wrapped config on every call.
     */
    @Override
    public int getDirectConsanguinityLevelLimit() {
        return systemConfig.getDirectConsanguinityLevelLimit();
    }

    @Override
    public void setDirectConsanguinityLevelLimit(int limit) {
        systemConfig.setDirectConsanguinityLevelLimit(limit);
    }

    @Override
    public int getSpiderConsanguinityLevelLimit() {
        return systemConfig.getSpiderConsanguinityLevelLimit();
    }

    @Override
    public void setSpiderConsanguinityLevelLimit(int limit) {
        systemConfig.setSpiderConsanguinityLevelLimit(limit);
    }

    @Override
    public int getDirectAnalysisTableComplexCalculationStepsLimit() {
        return systemConfig.getDirectAnalysisTableComplexCalculationStepsLimit();
    }

    @Override
    public void setDirectAnalysisTableComplexCalculationStepsLimit(int directAnalysisTableComplexCalculationStepsLimit) {
        systemConfig.setDirectAnalysisTableComplexCalculationStepsLimit(directAnalysisTableComplexCalculationStepsLimit);
    }

    @Override
    public int getDefFormulaNestingLevelLimit() {
        return systemConfig.getDefFormulaNestingLevelLimit();
    }

    @Override
    public void setDefFormulaNestingLevelLimit(int defFormulaNestingLevelLimit) {
        systemConfig.setDefFormulaNestingLevelLimit(defFormulaNestingLevelLimit);
    }

    @Override
    public int getWidgetNewMeasuresNumLimit() {
        return systemConfig.getWidgetNewMeasuresNumLimit();
    }

    @Override
    public void setWidgetNewMeasuresNumLimit(int widgetNewMeasuresNumLimit) {
        systemConfig.setWidgetNewMeasuresNumLimit(widgetNewMeasuresNumLimit);
    }

    @Override
    public int getReportWidgetsNumLimit() {
        return systemConfig.getReportWidgetsNumLimit();
    }

    /**
     * The parameter name differs from the property, but the int goes unchanged to
     * setReportWidgetsNumLimit on the wrapped config.
     */
    @Override
    public void setReportWidgetsNumLimit(int dashboardWidgetNumLimit) {
        systemConfig.setReportWidgetsNumLimit(dashboardWidgetNumLimit);
    }

    @Override
    public int getScheduleUpdateFrequencyLimit() {
        return systemConfig.getScheduleUpdateFrequencyLimit();
    }

    @Override
    public void setScheduleUpdateFrequencyLimit(int scheduleUpdateFrequencyLimit) {
        systemConfig.setScheduleUpdateFrequencyLimit(scheduleUpdateFrequencyLimit);
    }

    /**
     * This load-data limit is a long with a setter. It is separate from getTableLoadDataLimit
     * further down, which has no setter here.
     */
    @Override
    public long getSpiderAnalysisTableLoadDataLimit() {
        return systemConfig.getSpiderAnalysisTableLoadDataLimit();
    }

    @Override
    public void setSpiderAnalysisTableLoadDataLimit(long spiderAnalysisTableLoadDataLimit) {
        systemConfig.setSpiderAnalysisTableLoadDataLimit(spiderAnalysisTableLoadDataLimit);
    }

    @Override
    public int getIfFormulaNestingLevelLimit() {
        return systemConfig.getIfFormulaNestingLevelLimit();
    }

    /**
     * A final parameter changes nothing for callers, since the int is forwarded as given. The same
     * holds for every other final parameter in this class.
     */
    @Override
    public void setIfFormulaNestingLevelLimit(final int ifFormulaNestingLevelLimit) {
        systemConfig.setIfFormulaNestingLevelLimit(ifFormulaNestingLevelLimit);
    }

    @Override
    public int getIfFormulaParamNumLimit() {
        return systemConfig.getIfFormulaParamNumLimit();
    }

    @Override
    public void setIfFormulaParamNumLimit(final int ifFormulaParamNumLimit) {
        systemConfig.setIfFormulaParamNumLimit(ifFormulaParamNumLimit);
    }

    /**
     * Size and space limits are plain ints passed through in whatever unit the wrapped config
     * uses, since nothing is converted here.
     */
    @Override
    public int getExcelUploadFileSizeLimit() {
        return systemConfig.getExcelUploadFileSizeLimit();
    }

    @Override
    public void setExcelUploadFileSizeLimit(int excelUploadFileSizeLimit) {
        systemConfig.setExcelUploadFileSizeLimit(excelUploadFileSizeLimit);
    }

    @Override
    public int getUserExtractDataSpaceLimit() {
        return systemConfig.getUserExtractDataSpaceLimit();
    }

    @Override
    public void setUserExtractDataSpaceLimit(int userExtractDataSpaceLimit) {
        systemConfig.setUserExtractDataSpaceLimit(userExtractDataSpaceLimit);
    }

    @Override
    public long getFieldInfoTimeoutSeconds() {
        return systemConfig.getFieldInfoTimeoutSeconds();
    }

    @Override
    public void setFieldInfoTimeoutSeconds(long fieldInfoTimeout) {
        systemConfig.setFieldInfoTimeoutSeconds(fieldInfoTimeout);
    }

    /**
     * Returns the object the wrapped config returns. The delegate neither caches nor wraps it, so
     * two calls reflect whatever the wrapped config holds at each moment.
     */
    @Override
    public TimerMonitorState getTimerMonitorState() {
        return systemConfig.getTimerMonitorState();
    }

    @Override
    public void setTimerMonitorState(TimerMonitorState timerMonitorState) {
        systemConfig.setTimerMonitorState(timerMonitorState);
    }

    @Override
    public boolean isBindParameterEffectiveWithFilter() {
        return systemConfig.isBindParameterEffectiveWithFilter();
    }

    @Override
    public void setBindParameterEffectiveWithFilter(boolean bindParameterEffectiveWithFilter) {
        systemConfig.setBindParameterEffectiveWithFilter(bindParameterEffectiveWithFilter);
    }

    @Override
    public boolean isUseNumberType() {
        return systemConfig.isUseNumberType();
    }

    @Override
    public void setUseNumberType(boolean useNumberType) {
        systemConfig.setUseNumberType(useNumberType);
    }

    @Override
    public boolean isAutoDataExplain() {
        return systemConfig.isAutoDataExplain();
    }

    @Override
    public void setAutoDataExplain(boolean autoDataExplain) {
        systemConfig.setAutoDataExplain(autoDataExplain);
    }

    /**
     * The int time limit is forwarded as is; zero or negative values are not rejected at this
     * layer.
     */
    @Override
    public int getManualPreviewPromptTimeLimit() {
        return systemConfig.getManualPreviewPromptTimeLimit();
    }

    @Override
    public void setManualPreviewPromptTimeLimit(int manualPreviewPromptTimeLimit) {
        systemConfig.setManualPreviewPromptTimeLimit(manualPreviewPromptTimeLimit);
    }

    @Override
    public boolean isPolarsTaskDescribeRecord() {
        return systemConfig.isPolarsTaskDescribeRecord();
    }

    /**
     * Both record setters name their parameter the same way, yet each reaches its own setter on
     * the wrapped config. The describe and data record switches therefore stay independent.
     */
    @Override
    public void setPolarsTaskDescribeRecord(boolean polarsTaskRecord) {
        systemConfig.setPolarsTaskDescribeRecord(polarsTaskRecord);
    }

    @Override
    public boolean isPolarsTaskDataRecord() {
        return systemConfig.isPolarsTaskDataRecord();
    }

    @Override
    public void setPolarsTaskDataRecord(boolean polarsTaskRecord) {
        systemConfig.setPolarsTaskDataRecord(polarsTaskRecord);
    }

    @Override
    public boolean isUseTreeFunction() {
        return systemConfig.isUseTreeFunction();
    }

    @Override
    public void setUseTreeFunction(boolean useTreeFunction) {
        systemConfig.setUseTreeFunction(useTreeFunction);
    }

    /**
     * The inherit-permission flag and the inherit-switch flag below are separate properties, so
     * setting one here never changes the other.
     */
    @Override
    public boolean isInheritPermissionAndRelation() {
        return systemConfig.isInheritPermissionAndRelation();
    }

    @Override
    public void setInheritPermissionAndRelation(boolean inheritPermissionAndRelation) {
        systemConfig.setInheritPermissionAndRelation(inheritPermissionAndRelation);
    }

    @Override
    public boolean isInheritSwitchOpen() {
        return systemConfig.isInheritSwitchOpen();
    }

    @Override
    public void setInheritSwitchOpen(boolean inheritInheritSwitchOpen) {
        systemConfig.setInheritSwitchOpen(inheritInheritSwitchOpen);
    }

    @Override
    public boolean isNeedTreatRedMark() {
        return systemConfig.isNeedTreatRedMark();
    }

    @Override
    public void setNeedTreatRedMark(boolean needTreatRedMark) {
        systemConfig.setNeedTreatRedMark(needTreatRedMark);
    }


    @Override
    public boolean isDirectAnalysisWithAllDirect() {
        return systemConfig.isDirectAnalysisWithAllDirect();
    }

    /**
     * This is the setter for the flag read by isDirectAnalysisWithAllDirect above, under a name
     * that does not follow the usual setX form. Both methods forward, so a value set here is what
     * that getter returns.
     */
    @Override
    public void setisDirectAnalysisWithAllDirect(boolean isDirectAnalysisWithAllDirect) {
        systemConfig.setisDirectAnalysisWithAllDirect(isDirectAnalysisWithAllDirect);
    }

    /**
     * Forwards the raw int with no range check; any mapping to a weekday is left to the wrapped
     * config and its callers.
     */
    @Override
    public int getFirstDayOfWeek() {
        return systemConfig.getFirstDayOfWeek();
    }

    @Override
    public void setFirstDayOfWeek(int firstDayOfWeek) {
        systemConfig.setFirstDayOfWeek(firstDayOfWeek);
    }

    /**
     * The two expiry check periods, the table-load pool size and the thread pool strategy below
     * have no setters forwarded here.
     */
    @Override
    public long getSpiderCacheExpiredCheckPeriod() {
        return systemConfig.getSpiderCacheExpiredCheckPeriod();
    }

    @Override
    public long getDirectCacheExpiredCheckPeriod() {
        return systemConfig.getDirectCacheExpiredCheckPeriod();
    }

    @Override
    public int getTableLoadThreadPoolNum() {
        return systemConfig.getTableLoadThreadPoolNum();
    }

    @Override
    public String getThreadPoolStrategy() {
        return systemConfig.getThreadPoolStrategy();
    }

    /**
     * A boolean getter named with get rather than is; it still only forwards, and the matching
     * setter follows.
     */
    @Override
    public boolean getDirectUseAllData() {
        return systemConfig.getDirectUseAllData();
    }

    @Override
    public void setDirectUseAllData(boolean directUseAllData) {
        systemConfig.setDirectUseAllData(directUseAllData);
    }

    @Override
    public boolean isUseFRExpression() {
        return systemConfig.isUseFRExpression();
    }

    @Override
    public void setUseFRExpression(boolean useFRExpression) {
        systemConfig.setUseFRExpression(useFRExpression);
    }


    @Override
    public String getBiClusterMasterNodeHostName() {
        return systemConfig.getBiClusterMasterNodeHostName();
    }

    /**
     * The current extraction-sense switch is read-only through this delegate, while the last-time
     * switch below can be both read and written.
     */
    @Override
    public boolean getExtractionSettingSenseSwitch() {
        return systemConfig.getExtractionSettingSenseSwitch();
    }

    @Override
    public boolean getLastTimeExtractionSettingSenseSwitch() {
        return systemConfig.getLastTimeExtractionSettingSenseSwitch();
    }

    /**
     * Writes the last-time switch only; the switch returned by getExtractionSettingSenseSwitch is
     * not touched.
     */
    @Override
    public void setLastTimeExtractionSettingSenseSwitch(boolean on) {
        systemConfig.setLastTimeExtractionSettingSenseSwitch(on);
    }

    /**
     * No setter is forwarded for this limit, unlike the separate long load limit near the top.
     */
    @Override
    public long getTableLoadDataLimit() {
        return systemConfig.getTableLoadDataLimit();
    }

    @Override
    public boolean isUseTreeAuthority() {
        return systemConfig.isUseTreeAuthority();
    }

    @Override
    public void setUseTreeAuthority(boolean useTreeAuthority) {
        systemConfig.setUseTreeAuthority(useTreeAuthority);
    }


    @Override
    public int getSchedulerMergeTimeSeconds() {
        return systemConfig.getSchedulerMergeTimeSeconds();
    }

    @Override
    public int getChartDataThreadPoolNum() {
        return systemConfig.getChartDataThreadPoolNum();
    }

    /**
     * The pool size goes straight to the wrapped config. The delegate builds no pool and checks no
     * lower bound.
     */
    @Override
    public void setChartDataThreadPoolNum(int size) {
        systemConfig.setChartDataThreadPoolNum(size);
    }


    @Override
    public int getChartBigDataNum() {
        return systemConfig.getChartBigDataNum();
    }

    /**
     * A long size, read-only through this delegate and returned without conversion.
     */
    @Override
    public long getMemoryWarningSize() {
        return systemConfig.getMemoryWarningSize();
    }

    @Override
    public int getDashboardEditLimit() {
        return systemConfig.getDashboardEditLimit();
    }

    @Override
    public boolean isReadRelationFromDbSource() {
        return systemConfig.isReadRelationFromDbSource();
    }

    @Override
    public long getConfLockTimeoutTime() {
        return systemConfig.getConfLockTimeoutTime();
    }

    @Override
    public int getReportShareType() {
        return systemConfig.getReportShareType();
    }

    @Override
    public void setReportShareType(int shareType) {
        systemConfig.setReportShareType(shareType);
    }

    /**
     * Returns the wrapped config's String unchanged, null included.
     */
    @Override
    public String getClientMasterId() {
        return systemConfig.getClientMasterId();
    }

    @Override
    public int getSwiftMaxLength() {
        return systemConfig.getSwiftMaxLength();
    }

    @Override
    public boolean isExcelExtractDataBase() {
        return systemConfig.isExcelExtractDataBase();
    }

    @Override
    public void setExcelExtractDataBase(boolean isExtract) {
        systemConfig.setExcelExtractDataBase(isExtract);
    }

    @Override
    public int getExportExcelDataLimitCell() {
        return systemConfig.getExportExcelDataLimitCell();
    }

    @Override
    public void setExportExcelDataLimitCell(int exportExcelDataLimitCell) {
        systemConfig.setExportExcelDataLimitCell(exportExcelDataLimitCell);
    }

    /**
     * Takes no argument, so the value applied is chosen by the wrapped config and the delegate
     * only relays the call. A later getExportExcelDataLimitCell reads the result back from the
     * wrapped config.
     */
    @Override
    public void setExportExcelDataLimitCell2Placeholder() {
        systemConfig.setExportExcelDataLimitCell2Placeholder();
    }

    @Override
    public int getExportDetailTableThreadsLimit() {
        return systemConfig.getExportDetailTableThreadsLimit();
    }

    @Override
    public void setExportDetailTableThreadsLimit(int exportDetailTableThreadsLimit) {
        systemConfig.setExportDetailTableThreadsLimit(exportDetailTableThreadsLimit);
    }

    /**
     * Maximum rows and per-batch insert rows are separate ints. The delegate does not check that
     * one stays below the other.
     */
    @Override
    public int getExcelExtractMaxLimitRows() {
        return systemConfig.getExcelExtractMaxLimitRows();
    }

    @Override
    public void setExcelExtractMaxLimitRows(int maxLimitRows) {
        systemConfig.setExcelExtractMaxLimitRows(maxLimitRows);
    }

    @Override
    public int getExcelExtractPatchInsertRows() {
        return systemConfig.getExcelExtractPatchInsertRows();
    }

    @Override
    public void setExcelExtractPatchInsertRows(int patchInsertRows) {
        systemConfig.setExcelExtractPatchInsertRows(patchInsertRows);
    }



    /**
     * The row limit and core count are independent ints, and no core count is taken from the
     * runtime here.
     */
    @Override
    public int getDirectMemoryEngineLimitRows() {
        return systemConfig.getDirectMemoryEngineLimitRows();
    }

    @Override
    public void setDirectMemoryEngineLimitRows(int directMemoryEngineLimitRows) {
        systemConfig.setDirectMemoryEngineLimitRows(directMemoryEngineLimitRows);
    }

    @Override
    public int getDirectMemoryEngineCores() {
        return systemConfig.getDirectMemoryEngineCores();
    }

    @Override
    public void setDirectMemoryEngineCores(int directMemoryEngineCores) {
        systemConfig.setDirectMemoryEngineCores(directMemoryEngineCores);
    }


    /**
     * Each of the two query paths keeps its own CTE switch, so flipping one here leaves the other
     * as it was.
     */
    @Override
    public boolean getDirectCteOptimization() {
        return systemConfig.getDirectCteOptimization();
    }

    @Override
    public void setDirectCteOptimization(boolean directCteOptimization) {
        systemConfig.setDirectCteOptimization(directCteOptimization);
    }

    @Override
    public boolean getSpiderCteOptimization() {
        return systemConfig.getSpiderCteOptimization();
    }

    @Override
    public void setSpiderCteOptimization(boolean spiderCteOptimization) {
        systemConfig.setSpiderCteOptimization(spiderCteOptimization);
    }

    /**
     * This and the next three boolean getters have no setters forwarded here. The delegate offers
     * them read-only and does not reconcile them when more than one is true.
     */
    @Override
    public boolean getUpdateUseEtlTranslator() {
        return systemConfig.getUpdateUseEtlTranslator();
    }

    @Override
    public boolean getUpdateUseSql() {
        return systemConfig.getUpdateUseSql();
    }

    @Override
    public boolean isUpdateUsePolarsForceSpark() {
        return systemConfig.isUpdateUsePolarsForceSpark();
    }

    @Override
    public boolean isUsePolarsInsteadOfSpark() {
        return systemConfig.isUsePolarsInsteadOfSpark();
    }

    /**
     * The complexity cap is read-only, while the alias switch below also has a setter.
     */
    @Override
    public int getOptimizeSqlMaxComplexity() {
        return systemConfig.getOptimizeSqlMaxComplexity();
    }

    @Override
    public boolean getOptimizeSqlAlias() {
        return systemConfig.getOptimizeSqlAlias();
    }

    @Override
    public void setOptimizeSqlAlias(boolean optimizeSqlAlias) {
        systemConfig.setOptimizeSqlAlias(optimizeSqlAlias);
    }

    @Override
    public int getQueryConditionCountRestriction() {
        return systemConfig.getQueryConditionCountRestriction();
    }

    /**
     * The two SQL timeouts are separate ints with setters; neither is converted or capped here.
     */
    @Override
    public int getDirectSqlQueryTimeout() {
        return systemConfig.getDirectSqlQueryTimeout();
    }

    @Override
    public void setDirectSqlQueryTimeout(int directSqlQueryTimeout) {
        systemConfig.setDirectSqlQueryTimeout(directSqlQueryTimeout);
    }

    @Override
    public int getPolarsSqlQueryTimeout() {
        return systemConfig.getPolarsSqlQueryTimeout();
    }

    @Override
    public void setPolarsSqlQueryTimeout(int polarsSqlQueryTimeout) {
        systemConfig.setPolarsSqlQueryTimeout(polarsSqlQueryTimeout);
    }

    @Override
    public boolean isUpdatePathScreenNeeded() {
        return systemConfig.isUpdatePathScreenNeeded();
    }

    @Override
    public void setUpdatePathScreenNeeded(boolean value) {
        systemConfig.setUpdatePathScreenNeeded(value);
    }

    /**
     * The strategy String is returned raw, with no default substituted.
     */
    @Override
    public String getClearEntityStrategy() {
        return systemConfig.getClearEntityStrategy();
    }

    @Override
    public boolean isIgnoreBaseTableRedMarkCheck() {
        return systemConfig.isIgnoreBaseTableRedMarkCheck();
    }

    @Override
    public boolean isSupportScheduleExportTable() {
        return systemConfig.isSupportScheduleExportTable();
    }

    @Override
    public boolean isLogDownloadOpen() {
        return systemConfig.isLogDownloadOpen();
    }

    @Override
    public void setLogDownloadOpen(boolean open) {
        systemConfig.setLogDownloadOpen(open);
    }

    @Override
    public boolean isSolidSendBackOpen() {
        return systemConfig.isSolidSendBackOpen();
    }

    @Override
    public void setSolidSendBackOpen(boolean open) {
        systemConfig.setSolidSendBackOpen(open);
    }

    /**
     * The compress baseline is read-only here, while the error baseline below also has a setter.
     * The delegate keeps the two in no particular order.
     */
    @Override
    public int getPOICompressBaseLine() {
        return systemConfig.getPOICompressBaseLine();
    }

    @Override
    public int getPOIErrorBaseLine() {
        return systemConfig.getPOIErrorBaseLine();
    }

    @Override
    public void setPOIErrorBaseLine(int poiErrorBaseLine) {
        systemConfig.setPOIErrorBaseLine(poiErrorBaseLine);
    }

    @Override
    public boolean isUpdateLiteJobFireTime() {
        return systemConfig.isUpdateLiteJobFireTime();
    }


    @Override
    public boolean isAnalysisTableViewAllowed() {
        return systemConfig.isAnalysisTableViewAllowed();
    }

    @Override
    public void setAnalysisTableViewAllowed(boolean analysisTableViewAllowed) {
        systemConfig.setAnalysisTableViewAllowed(analysisTableViewAllowed);
    }

    @Override
    public boolean isRoleEmptyFilterAsTrueFilter() {
        return systemConfig.isRoleEmptyFilterAsTrueFilter();
    }

    @Override
    public void setRoleEmptyFilterAsTrueFilter(boolean value) {
        systemConfig.setRoleEmptyFilterAsTrueFilter(value);
    }

    @Override
    public boolean isTableUnavailableAsFieldUnavailable() {
        return systemConfig.isTableUnavailableAsFieldUnavailable();
    }

    @Override
    public void setTableUnavailableAsFieldUnavailable(boolean value) {
        systemConfig.setTableUnavailableAsFieldUnavailable(value);
    }

    /**
     * The values from here to getSlowTaskMaxTimeoutThreshold are longs with no setters forwarded.
     * The delegate does not check that the quick threshold stays below the slow one.
     */
    @Override
    public long getMaxUpdateTimeoutCancelTime() {
        return systemConfig.getMaxUpdateTimeoutCancelTime();
    }

    @Override
    public long getTimeoutCancelRetryInterval() {
        return systemConfig.getTimeoutCancelRetryInterval();
    }

    @Override
    public boolean isOpenUpdateIntelligentKill() {
        return systemConfig.isOpenUpdateIntelligentKill();
    }

    @Override
    public long getQuickTaskMaxTimeoutThreshold() {
        return systemConfig.getQuickTaskMaxTimeoutThreshold();
    }

    @Override
    public long getSlowTaskMaxTimeoutThreshold() {
        return systemConfig.getSlowTaskMaxTimeoutThreshold();
    }

    @Override
    public int getCompressThreadCount() {
        return systemConfig.getCompressThreadCount();
    }

    /**
     * The thread count is forwarded without a bound, so zero or negative values reach the wrapped
     * config unchanged.
     */
    @Override
    public void setCompressThreadCount(int count) {
        systemConfig.setCompressThreadCount(count);
    }

    @Override
    public int getSingleDataSourceThreadCoreSize() {
        return systemConfig.getSingleDataSourceThreadCoreSize();
    }

    /**
     * The four dynamic core size getters return raw Strings; any parsing into numbers is done by
     * their callers, not here.
     */
    @Override
    public String getFastTableLoadDynamicThreadCoreSizeStr() {
        return systemConfig.getFastTableLoadDynamicThreadCoreSizeStr();
    }

    @Override
    public String getEtlTableLoadDynamicThreadCoreSizeStr() {
        return systemConfig.getEtlTableLoadDynamicThreadCoreSizeStr();
    }

    @Override
    public String getRelationTableLoadDynamicThreadCoreSizeStr() {
        return systemConfig.getRelationTableLoadDynamicThreadCoreSizeStr();
    }

    @Override
    public String getBaseTableLoadDynamicThreadCoreSizeStr() {
        return systemConfig.getBaseTableLoadDynamicThreadCoreSizeStr();
    }

    @Override
    public boolean isFastTableUpdateUseETL() {
        return systemConfig.isFastTableUpdateUseETL();
    }

    /**
     * The path String is returned exactly as the wrapped config gives it.
     */
    @Override
    public String getCacheDiskPath() {
        return systemConfig.getCacheDiskPath();
    }

    @Override
    public boolean getTceridEngine() {
        return systemConfig.getTceridEngine();
    }

    @Override
    public void setTceridEngine(boolean tceridEngine) {
        systemConfig.setTceridEngine(tceridEngine);
    }

    @Override
    public boolean getDashboardAcceleration() {
        return systemConfig.getDashboardAcceleration();
    }

    @Override
    public void setDashboardAcceleration(boolean dashboardAcceleration) {
        systemConfig.setDashboardAcceleration(dashboardAcceleration);
    }

    @Override
    public int getCellCharLimit() {
        return systemConfig.getCellCharLimit();
    }

    /**
     * Unlike the result-set row limit, this row limit is not kept locally: get and set both go to
     * the wrapped config on every call.
     */
    @Override
    public int getETLEditSourceRowLimit() {
        return systemConfig.getETLEditSourceRowLimit();
    }

    @Override
    public void setETLEditSourceRowLimit(int etlEditSourceRowLimit) {
        systemConfig.setETLEditSourceRowLimit(etlEditSourceRowLimit);
    }

    /**
     * The double coefficient passes through unchanged, as does the String priority below.
     */
    @Override
    public double getLoadPriorityCoefficient() {
        return systemConfig.getLoadPriorityCoefficient();
    }

    @Override
    public String getLevelPriority() {
        return systemConfig.getLevelPriority();
    }

    @Override
    public long getManualMaxLongestPathTime() {
        return systemConfig.getManualMaxLongestPathTime();
    }

    @Override
    public int getCrossExportColumnLimit() {
        return systemConfig.getCrossExportColumnLimit();
    }

    @Override
    public boolean isFeature() {
        return systemConfig.isFeature();
    }

    @Override
    public void setFeature(boolean feature) {
        systemConfig.setFeature(feature);
    }

    @Override
    public int getMaxCutInLineCount() {
        return systemConfig.getMaxCutInLineCount();
    }

    @Override
    public long getAffectDataParamUpdateTime() {
        return systemConfig.getAffectDataParamUpdateTime();
    }

    /**
     * Despite the parameter name, nothing reads the clock here. Whatever long the caller passes,
     * such as a System.currentTimeMillis() result, is handed to the wrapped config.
     */
    @Override
    public void setAffectDataParamUpdateTime(long currentTimeMillis) {
        systemConfig.setAffectDataParamUpdateTime(currentTimeMillis);
    }

    /**
     * This flag pair is distinct from isUseChinesePinyinOrder and its setter near the top. Each is
     * forwarded to its own wrapped method, and the delegate does not keep them in sync.
     */
    @Override
    public boolean getUseChinesePinyinOrderFlag() {
        return systemConfig.getUseChinesePinyinOrderFlag();
    }

    @Override
    public void setUseChinesePinyinOrderFlag(boolean flag) {
        systemConfig.setUseChinesePinyinOrderFlag(flag);
    }

    /**
     * Likewise separate from isUseNumberType and setUseNumberType; writing one leaves the other as
     * the wrapped config holds it.
     */
    @Override
    public boolean getUseNumberTypeFlag() {
        return systemConfig.getUseNumberTypeFlag();
    }

    @Override
    public void setUseNumberTypeFlag(boolean flag) {
        systemConfig.setUseNumberTypeFlag(flag);
    }

    @Override
    public int getMaxUpsFatherNum() {
        return systemConfig.getMaxUpsFatherNum();
    }

    @Override
    public void setMaxUpsFatherNum(int max) {
        systemConfig.setMaxUpsFatherNum(max);
    }

    @Override
    public long getRenameTimeoutTime() {
        return systemConfig.getRenameTimeoutTime();
    }

    @Override
    public boolean isServerDataUseFrParam() {
        return systemConfig.isServerDataUseFrParam();
    }

    @Override
    public void setServerDataUseFrParam(boolean serverDataUseFrParam) {
        systemConfig.setServerDataUseFrParam(serverDataUseFrParam);
    }

    /**
     * The minimum inflate ratio is a double forwarded both ways with no range check here.
     */
    @Override
    public double getExcelImportZipSecureFileMinInflateRatio() {
        return systemConfig.getExcelImportZipSecureFileMinInflateRatio();
    }

    @Override
    public void setExcelImportZipSecureFileMinInflateRatio(double value) {
        systemConfig.setExcelImportZipSecureFileMinInflateRatio(value);
    }

    /**
     * A read-only boolean named with get, forwarded like the is-getters.
     */
    @Override
    public boolean getCloseSpiderCluster() {
        return systemConfig.getCloseSpiderCluster();
    }

    @Override
    public boolean isUpdateNoNeedCheck() {
        return systemConfig.isUpdateNoNeedCheck();
    }

    @Override
    public int getSmallGroupMaxTaskSize() {
        return systemConfig.getSmallGroupMaxTaskSize();
    }

    @Override
    public int getMergeLimitNum() {
        return systemConfig.getMergeLimitNum();
    }

    /**
     * The per-day execution count, the reminder limit and the selector waiting count are longs,
     * each with a forwarded setter. The delegate does not relate them.
     */
    @Override
    public long getMaxExecuteCountPerDay() {
        return systemConfig.getMaxExecuteCountPerDay();
    }

    @Override
    public void setMaxExecuteCountPerDay(long maxExecuteCountPerDay) {
        systemConfig.setMaxExecuteCountPerDay(maxExecuteCountPerDay);
    }

    @Override
    public long getMaxUpsLimitRemind() {
        return systemConfig.getMaxUpsLimitRemind();
    }

    @Override
    public void setMaxUpsLimitRemind(long maxUpsLimitRemind) {
        systemConfig.setMaxUpsLimitRemind(maxUpsLimitRemind);
    }

    @Override
    public long getMaxWaitingCountInSelector() {
        return systemConfig.getMaxWaitingCountInSelector();
    }

    @Override
    public void setMaxWaitingCountInSelector(long maxWaitingCountInSelector) {
        systemConfig.setMaxWaitingCountInSelector(maxWaitingCountInSelector);
    }

    @Override
    public boolean isNoNeedReliedPrior() {
        return systemConfig.isNoNeedReliedPrior();
    }

    @Override
    public boolean isShieldFunction() {
        return systemConfig.isShieldFunction();
    }

    @Override
    public void setShieldFunction(boolean shieldFunction) {
        systemConfig.setShieldFunction(shieldFunction);
    }


    @Override
    public int getDirectQueryThreadPoolSize() {
        return systemConfig.getDirectQueryThreadPoolSize();
    }

    /**
     * The two query pool sizes are independent; setting one leaves the other untouched, and no
     * pool is resized here.
     */
    @Override
    public void setDirectQueryThreadPoolSize(final int size) {
        systemConfig.setDirectQueryThreadPoolSize(size);
    }

    @Override
    public int getSpiderQueryThreadPoolSize() {
        return systemConfig.getSpiderQueryThreadPoolSize();
    }

    @Override
    public void setSpiderQueryThreadPoolSize(final int size) {
        systemConfig.setSpiderQueryThreadPoolSize(size);
    }

    @Override
    public boolean isCheckRelationUsable() {
        return systemConfig.isCheckRelationUsable();
    }

    /**
     * The String of ignored target types is returned raw, and any splitting is left to callers.
     */
    @Override
    public String getIgnoreAllLoadTargetTypes() {
        return systemConfig.getIgnoreAllLoadTargetTypes();
    }

    @Override
    public boolean isSmallRelationTree() {
        return systemConfig.isSmallRelationTree();
    }

    /**
     * The int mode is returned raw; no mapping to named modes happens here.
     */
    @Override
    public int getPolarsPullDownMode() {
        return systemConfig.getPolarsPullDownMode();
    }

    @Override
    public boolean isUseEditUserAuthorityCache() {
        return systemConfig.isUseEditUserAuthorityCache();
    }

    @Override
    public void setUseEditUserAuthorityCache(boolean useEditUserAuthorityCache) {
        systemConfig.setUseEditUserAuthorityCache(useEditUserAuthorityCache);
    }

    @Override
    public boolean isFrequencyStatisticOn() {
        return systemConfig.isFrequencyStatisticOn();
    }

    @Override
    public void setFrequencyStatisticOn(boolean frequencyStatisticOn) {
        systemConfig.setFrequencyStatisticOn(frequencyStatisticOn);
    }

    /**
     * An int threshold, read-only, like the long slow-query threshold after it.
     */
    @Override
    public int getBigDataModeThreshold() {
        return systemConfig.getBigDataModeThreshold();
    }

    @Override
    public long getAccelerationSlowQueryThreshold() {
        return systemConfig.getAccelerationSlowQueryThreshold();
    }

    @Override
    public boolean isDirectSqlWithComment() {
        return systemConfig.isDirectSqlWithComment();
    }

    @Override
    public void setDirectSqlWithComment(boolean directSqlWithComment) {
        systemConfig.setDirectSqlWithComment(directSqlWithComment);
    }

    @Override
    public boolean isSupportDef() {
        return systemConfig.isSupportDef();
    }

    @Override
    public void setSupportDef(boolean supportDef) {
        systemConfig.setSupportDef(supportDef);
    }


    @Override
    public int getEarlierLimitSourceRowCount() {
        return systemConfig.getEarlierLimitSourceRowCount();
    }

    @Override
    public int getSubjectTableQuantityLimit() {
        return systemConfig.getSubjectTableQuantityLimit();
    }

    @Override
    public void setSubjectTableQuantityLimit(int subjectTableQuantityLimit) {
        systemConfig.setSubjectTableQuantityLimit(subjectTableQuantityLimit);
    }

    @Override
    public boolean isRestartSparkWhenGlobalTrigger() {
        return systemConfig.isRestartSparkWhenGlobalTrigger();
    }

    @Override
    public String getResourceType() {
        return systemConfig.getResourceType();
    }

    @Override
    public boolean isUseSTDFunction() {
        return systemConfig.isUseSTDFunction();
    }

    /**
     * Accessors without a get prefix, such as this one and columnToRowSplitor below, are still
     * plain forwards with setters next to them.
     */
    @Override
    public String funcTranslatorName() {
        return systemConfig.funcTranslatorName();
    }

    @Override
    public void setFuncTranslatorName(String funcTranslatorName) {
        systemConfig.setFuncTranslatorName(funcTranslatorName);
    }

    @Override
    public String columnToRowSplitor() {
        return systemConfig.columnToRowSplitor();
    }

    @Override
    public void setColumnToRowSplitor(String splitor) {
        systemConfig.setColumnToRowSplitor(splitor);
    }

    @Override
    public int getSentinelMaxThreadSize() {
        return systemConfig.getSentinelMaxThreadSize();
    }

    @Override
    public boolean isReadWriteSeparation() {
        return systemConfig.isReadWriteSeparation();
    }

    /**
     * The group size is forwarded as is, so a zero or negative size reaches the caller unchanged.
     */
    @Override
    public int batchOperationGroupSize() {
        return systemConfig.batchOperationGroupSize();
    }

    @Override
    public int getCanvasPainterLimit() {
        return systemConfig.getCanvasPainterLimit();
    }

    @Override
    public boolean reuseCanvasPainter() {
        return systemConfig.reuseCanvasPainter();
    }

    @Override
    public boolean isUseSubjectModel() {
        return systemConfig.isUseSubjectModel();
    }

    @Override
    public boolean isUsingJsonConfigIdReplace() {
        return systemConfig.isUsingJsonConfigIdReplace();
    }

    /**
     * The three DEF switches here and below are independent properties, each forwarded on its own.
     */
    @Override
    public boolean isPullDownDEF() {
        return systemConfig.isPullDownDEF();
    }

    @Override
    public void setPullDownDEF(boolean pullDownDEF) {
        systemConfig.setPullDownDEF(pullDownDEF);
    }

    @Override
    public boolean isDimensionFilterEffectiveDEF() {
        return systemConfig.isDimensionFilterEffectiveDEF();
    }

    @Override
    public void setDimensionFilterEffectiveDEF(boolean dimensionFilterEffectiveDEF) {
        systemConfig.setDimensionFilterEffectiveDEF(dimensionFilterEffectiveDEF);
    }

    @Override
    public boolean isDefCountFilterOptimize() {
        return systemConfig.isDefCountFilterOptimize();
    }

    @Override
    public void setDefCountFilterOptimize(boolean defCountFilterOptimize) {
        systemConfig.setDefCountFilterOptimize(defCountFilterOptimize);
    }

    @Override
    public boolean isDirectUsePolars() {
        return systemConfig.isDirectUsePolars();
    }

    @Override
    public void setDirectUsePolars(boolean directUsePolars) {
        systemConfig.setDirectUsePolars(directUsePolars);
    }

    /**
     * The parameter limit and the complexity-level limit are separate ints, and the delegate
     * validates neither.
     */
    @Override
    public int getFormulaParameterMaxLimit() {
        return systemConfig.getFormulaParameterMaxLimit();
    }

    @Override
    public void setFormulaParameterMaxLimit(int formulaParameterMaxLimit) {
        systemConfig.setFormulaParameterMaxLimit(formulaParameterMaxLimit);
    }

    @Override
    public int getFormulaComplexityLevelMaxLimit() {
        return systemConfig.getFormulaComplexityLevelMaxLimit();
    }

    @Override
    public void setFormulaComplexityLevelMaxLimit(int formulaComplexityLevelMaxLimit) {
        systemConfig.setFormulaComplexityLevelMaxLimit(formulaComplexityLevelMaxLimit);
    }

    /**
     * Both restrictions are longs and read-only through this delegate.
     */
    @Override
    public long getNumberDimensionMaxAutoGroupRestriction() {
        return systemConfig.getNumberDimensionMaxAutoGroupRestriction();
    }

    @Override
    public long getDirectDimensionCustomGroupRestriction() {
        return systemConfig.getDirectDimensionCustomGroupRestriction();
    }

    @Override
    public boolean isUseAllVisibleDataForSentinel() {
        return systemConfig.isUseAllVisibleDataForSentinel();
    }

    /**
     * This String is a separate property from the boolean isReadWriteSeparation above; the
     * delegate derives neither from the other.
     */
    @Override
    public String getReadWriteSeparationV2() {
        return systemConfig.getReadWriteSeparationV2();
    }

    @Override
    public int subjectVersionLimit() {
        return systemConfig.subjectVersionLimit();
    }

    @Override
    public boolean isDirectQueryKillAllWhenMemNotEnough() {
        return systemConfig.isDirectQueryKillAllWhenMemNotEnough();
    }

    @Override
    public boolean isSqlGeneratorShowSql() {
        return systemConfig.isSqlGeneratorShowSql();
    }

    @Override
    public boolean isUpdateEngineRoutingOpen() {
        return systemConfig.isUpdateEngineRoutingOpen();
    }

    @Override
    public void setUpdateEngineRoutingOpen(boolean updateEngineRoutingOpen) {
        systemConfig.setUpdateEngineRoutingOpen(updateEngineRoutingOpen);
    }

    /**
     * The save period is an int forwarded both ways without conversion.
     */
    @Override
    public int subjectDraftSavePeriod() {
        return systemConfig.subjectDraftSavePeriod();
    }

    @Override
    public void setSubjectDraftSavePeriod(int period) {
        systemConfig.setSubjectDraftSavePeriod(period);
    }

    /**
     * The upper and lower scale limits are separate doubles. Nothing here checks that the lower
     * one stays at or below the upper one.
     */
    @Override
    public double getScaleUpperLimit() {
        return systemConfig.getScaleUpperLimit();
    }

    @Override
    public double getScaleLowerLimit() {
        return systemConfig.getScaleLowerLimit();
    }

    @Override
    public long getFoundationTimeoutSecond() {
        return systemConfig.getFoundationTimeoutSecond();
    }

    @Override
    public boolean isShutdownCacheEngine() {
        return systemConfig.isShutdownCacheEngine();
    }

    @Override
    public boolean isUpdatePolarsN2NAllow() {
        return systemConfig.isUpdatePolarsN2NAllow();
    }

    /**
     * The parameter name does not match the property, but the boolean goes unchanged to the
     * wrapped config's method of the same name.
     */
    @Override
    public void setUpdatePolarsN2NAllow(boolean updatePolarsEnforceExec) {
        systemConfig.setUpdatePolarsN2NAllow(updatePolarsEnforceExec);
    }

    @Override
    public boolean isUseHyperDropDownFilter() {
        return systemConfig.isUseHyperDropDownFilter();
    }

    @Override
    public int getExcelStringColLength() {
        return systemConfig.getExcelStringColLength();
    }

    /**
     * The session-limit switch and the session timeout below are separate, so enabling the switch
     * sets no timeout here.
     */
    @Override
    public boolean isSubjectSessionLimitActive() {
        return systemConfig.isSubjectSessionLimitActive();
    }

    @Override
    public void setSubjectSessionLimitActive(boolean active) {
        systemConfig.setSubjectSessionLimitActive(active);
    }

    @Override
    public int getSubjectSessionTimeout() {
        return systemConfig.getSubjectSessionTimeout();
    }

    @Override
    public void setSubjectSessionTimeout(int subjectSessionTimeout) {
        systemConfig.setSubjectSessionTimeout(subjectSessionTimeout);
    }

    /**
     * The retry limit is an int and the retry interval below is a long; both are read-only.
     */
    @Override
    public int getUpdateLoadRetryLimit() {
        return systemConfig.getUpdateLoadRetryLimit();
    }

    @Override
    public long getUpdateLoadRetryInterval() {
        return systemConfig.getUpdateLoadRetryInterval();
    }

  /**
   * The memory String is returned raw, with parsing left to callers.
   */
  @Override
  public String getUpdateTaskHighLowPerformanceLimitMemoryStr() {
    return systemConfig.getUpdateTaskHighLowPerformanceLimitMemoryStr();

  }

  @Override
    public long getUpdateNoWriteWorkerTolerateMills() {
        return systemConfig.getUpdateNoWriteWorkerTolerateMills();
    }

    @Override
    public boolean isDirectToSpiderActive() {
        return systemConfig.isDirectToSpiderActive();
    }

    /**
     * This active switch and the table limit further down are separate, so turning the switch on
     * sets no limit.
     */
    @Override
    public void setDirectToSpiderActive(boolean active) {
        systemConfig.setDirectToSpiderActive(active);
    }

    @Override
    public boolean updateUseSpark() {
        return systemConfig.updateUseSpark();
    }

    @Override
    public boolean isPerformanceAnalyzerShowFullSql() {
        return systemConfig.isPerformanceAnalyzerShowFullSql();
    }

    @Override
    public long getJdyDataLimit() {
        return systemConfig.getJdyDataLimit();
    }

    /**
     * The long data limit and the enable switch below are independent, and setting one never
     * changes the other.
     */
    @Override
    public void setJdyDataLimit(long jdyDataLimit) {
        systemConfig.setJdyDataLimit(jdyDataLimit);
    }

    @Override
    public boolean isJdyEnable() {
        return systemConfig.isJdyEnable();
    }

    @Override
    public void setJdyEnable(boolean jdyEnable) {
        systemConfig.setJdyEnable(jdyEnable);
    }


    @Override
    public int getScheduleTaskThreadsLimit() {
        return systemConfig.getScheduleTaskThreadsLimit();
    }

    @Override
    public boolean isRemoteDesignForbidden() {
        return systemConfig.isRemoteDesignForbidden();
    }

    /**
     * Has no get or is prefix but is forwarded like the rest, with its setter right after.
     */
    @Override
    public boolean autoEarlier() {
        return systemConfig.autoEarlier();
    }

    @Override
    public void setAutoEarlier(boolean autoEarlier) {
        systemConfig.setAutoEarlier(autoEarlier);
    }

    @Override
    public int getDirectToSpiderTableLimit() {
      return systemConfig.getDirectToSpiderTableLimit();
    }

    /**
     * Any int, including zero or a negative value, is forwarded unchanged.
     */
    @Override
    public void setDirectToSpiderTableLimit(int limit) {
      systemConfig.setDirectToSpiderTableLimit(limit);
    }

  @Override
  public boolean isSearchCaseInsensitive() {
    return systemConfig.isSearchCaseInsensitive();
  }

  /**
   * The two model-join switches are separate properties, so the delegate allows both to be on at
   * once.
   */
  @Override
  public boolean isModelJoinWithGroup() {
    return systemConfig.isModelJoinWithGroup();
  }

  @Override
  public void setModelJoinWithGroup(boolean modelJoinWithGroup) {
    systemConfig.setModelJoinWithGroup(modelJoinWithGroup);
  }

  @Override
  public boolean isModelJoinByDistinctValues() {
    return systemConfig.isModelJoinByDistinctValues();
  }

  @Override
  public void setModelJoinByDistinctValues(boolean modelJoinByDistinctValues) {
    systemConfig.setModelJoinByDistinctValues(modelJoinByDistinctValues);
  }

  @Override
  public boolean isClickHouseClusterMode() {
    return systemConfig.isClickHouseClusterMode();
  }

  /**
   * The cluster-mode boolean is written straight to the wrapped config, with no local copy kept.
   */
  @Override
  public void setClickHouseClusterMode(boolean clickHouseClusterMode) {
    systemConfig.setClickHouseClusterMode(clickHouseClusterMode);
  }

  @Override
  public boolean useDefAutoEarlier() {
    return systemConfig.useDefAutoEarlier();
  }

  @Override
  public boolean useInnerJoinSplit() {
    return systemConfig.useInnerJoinSplit();
  }

  /**
   * Reads and writes of this last switch reach the wrapped config directly, as for every property
   * except the result-set row limit.
   */
  @Override
  public void setUseInnerJoinSplit(boolean innerJoinSplit) {
    systemConfig.setUseInnerJoinSplit(innerJoinSplit);
  }
}
