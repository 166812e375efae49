/*
 * A test double for SystemConfig. Each getter either forwards to the shared
 * SystemDefaultConfig.INSTANCE held in delegate, returns a fixed value (including null or a
 * constant string), or, in the case of getBigDataModeThreshold, throws. Most setters are empty, so
 * those settings keep the delegate's value or the fixed value no matter what a caller passes. A
 * small group of setters forward to the delegate. Because delegate is a static INSTANCE, whatever
 * those calls change there is seen by every MockSystemConfig and by every other reader of that
 * instance. The class keeps no state of its own beyond that reference, so two instances behave the
 * same; a test that needs a different answer must subclass and override the getter.
 */
package com.solberix.mock;

import com.solberix.config.SystemConfig;
import com.solberix.config.SystemDefaultConfig;
import com.solberix.timer.monitor.TimerMonitorState;

/**
 * The class is not final, so a test can subclass it and override single getters. That is the only
 * way to change a setting whose setter here is empty. It is also the required route before
 * anything reads getBigDataModeThreshold.
 */
public class MockSystemConfig implements SystemConfig {
    /**
     * This is a static instance, so every MockSystemConfig reads from and writes to the same
     * delegate object. Any state the delegate keeps from the forwarding setters outlives the mock
     * that made the call and can carry from one test into the next unless it is restored.
     */
    private final SystemConfig delegate = SystemDefaultConfig.INSTANCE;

    @Override
    public boolean isUseChinesePinyinOrder() {
        return delegate.isUseChinesePinyinOrder();
    }

    /**
     * The setter is empty, as are most setters here. The getter above keeps returning the
     * delegate's value, so code that sets true and reads it back sees the delegate's answer, not
     * the argument.
     */
    @Override
    public void setUseChinesePinyinOrder(boolean useChinesePinyinOrder) {

    }

    @Override
    public boolean isGroupUseColumnarCompress() {
        return delegate.isGroupUseColumnarCompress();
    }

    @Override
    public void setGroupUseColumnarCompress(boolean groupUseColumnarCompress) {

    }

    @Override
    public boolean isDetailUseColumnarCompress() {
        return delegate.isDetailUseColumnarCompress();
    }

    @Override
    public void setDetailUseColumnarCompress(boolean detailUseColumnarCompress) {

    }

    /**
     * This is read from the delegate on every call, not copied when the mock is built. If the
     * shared instance changes elsewhere, the answer here follows it.
     */
    @Override
    public boolean isUseColumnarCompress() {
        return delegate.isUseColumnarCompress();
    }

    @Override
    public void setUseColumnarCompress(boolean useColumnarCompress) {

    }

    @Override
    public boolean isUseDistinctCount() {
        return delegate.isUseDistinctCount();
    }

    @Override
    public void setUseDistinctCount(boolean useDistinctCount) {

    }

    @Override
    public boolean isRelatedNullExpanding() {
        return delegate.isRelatedNullExpanding();
    }

    @Override
    public void setRelatedNullExpanding(boolean relatedNullExpanding) {

    }

    @Override
    public String getFieldInfoLimitType() {
        return delegate.getFieldInfoLimitType();
    }

    @Override
    public void setFieldInfoLimitType(String fieldInfoLimitType) {

    }

    @Override
    public boolean isUseCache() {
        return delegate.isUseCache();
    }

    /**
     * The setter is empty, so isUseCache cannot be switched from a test through this object. To
     * force caching on or off, a test must override isUseCache in a subclass.
     */
    @Override
    public void setUseCache(boolean useCache) {

    }

    @Override
    public int getCacheHeap() {
        return delegate.getCacheHeap();
    }

    @Override
    public void setCacheHeap(int cacheHeap) {

    }

    /**
     * The cache strategy, the four percentage getters below it and getCacheIdleSeconds have no
     * setter in this class at all. Their values come only from the delegate.
     */
    @Override
    public String getCacheStrategy() {
        return delegate.getCacheStrategy();
    }

    @Override
    public double getCacheSmallMemPercent() {
        return delegate.getCacheSmallMemPercent();
    }

    @Override
    public double getCacheMiddleMemPercent() {
        return delegate.getCacheMiddleMemPercent();
    }

    @Override
    public double getCacheLargeMemPercent() {
        return delegate.getCacheLargeMemPercent();
    }

    @Override
    public double getCacheDiskPercent() {
        return delegate.getCacheDiskPercent();
    }

    @Override
    public long getCacheSeconds() {
        return delegate.getCacheSeconds();
    }

    /**
     * The setter is empty, so getCacheSeconds stays at the delegate's value whatever number, zero
     * or negative, is passed.
     */
    @Override
    public void setCacheSeconds(long cacheSeconds) {

    }

    @Override
    public long getCacheIdleSeconds() {
        return delegate.getCacheIdleSeconds();
    }

    @Override
    public int getCacheSizeOfPolicy() {
        return delegate.getCacheSizeOfPolicy();
    }

    @Override
    public boolean isUseHashCacheKey() {
        return delegate.isUseHashCacheKey();
    }

    @Override
    public void setUseHashCacheKey(boolean useHashCacheKey) {
        
    }

    @Override
    public boolean isAuthQueryWithCache() {
        return delegate.isAuthQueryWithCache();
    }

    /**
     * This is one of the few setters that forward. The argument goes to the shared delegate, and
     * isAuthQueryWithCache reads the same delegate, so whatever the delegate does with it shows up
     * both here and for every other holder of SystemDefaultConfig.INSTANCE.
     */
    @Override
    public void setAuthQueryWithCache(boolean useCache) {
        delegate.setAuthQueryWithCache(useCache);
    }

    @Override
    public int getResultSetRowLimit() {
        return delegate.getResultSetRowLimit();
    }

    @Override
    public void setResultSetRowLimit(int resultSetRowLimit) {

    }

    @Override
    public long getFieldInfoTimeoutSeconds() {
        return delegate.getFieldInfoTimeoutSeconds();
    }

    @Override
    public void setFieldInfoTimeoutSeconds(long fieldInfoTimeout) {

    }

    @Override
    public TimerMonitorState getTimerMonitorState() {
        return delegate.getTimerMonitorState();
    }

    @Override
    public void setTimerMonitorState(TimerMonitorState timerMonitorState) {

    }

    @Override
    public boolean isBindParameterEffectiveWithFilter() {
        return delegate.isBindParameterEffectiveWithFilter();
    }

    @Override
    public void setBindParameterEffectiveWithFilter(boolean bindParameterEffectiveWithFilter) {

    }

    @Override
    public boolean isUseNumberType() {
        return delegate.isUseNumberType();
    }

    @Override
    public void setUseNumberType(boolean useNumberType) {

    }

    @Override
    public boolean isAutoDataExplain() {
        return delegate.isAutoDataExplain();
    }

    /**
     * Unlike the getters around it, this one does not consult the delegate. It always returns 0,
     * and the empty setter below cannot move it.
     */
    @Override
    public int getManualPreviewPromptTimeLimit() {
        return 0;
    }

    @Override
    public void setManualPreviewPromptTimeLimit(int manualPreviewPromptTimeLimit) {

    }

    @Override
    public int getDirectConsanguinityLevelLimit() {
        return delegate.getDirectConsanguinityLevelLimit();
    }

    @Override
    public void setDirectConsanguinityLevelLimit(int limit) {

    }

    @Override
    public int getSpiderConsanguinityLevelLimit() {
        return delegate.getSpiderConsanguinityLevelLimit();
    }

    @Override
    public void setSpiderConsanguinityLevelLimit(int limit) {

    }

    @Override
    public int getDirectAnalysisTableComplexCalculationStepsLimit() {
        return delegate.getDirectAnalysisTableComplexCalculationStepsLimit();
    }

    @Override
    public void setDirectAnalysisTableComplexCalculationStepsLimit(int directAnalysisTableComplexCalculationStepsLimit) {

    }

    @Override
    public int getDefFormulaNestingLevelLimit() {
        return delegate.getDefFormulaNestingLevelLimit();
    }

    @Override
    public void setDefFormulaNestingLevelLimit(int defFormulaNestingLevelLimit) {

    }

    @Override
    public int getWidgetNewMeasuresNumLimit() {
        return delegate.getWidgetNewMeasuresNumLimit();
    }

    @Override
    public void setWidgetNewMeasuresNumLimit(int widgetNewMeasuresNumLimit) {

    }

    @Override
    public int getReportWidgetsNumLimit() {
        return delegate.getReportWidgetsNumLimit();
    }

    @Override
    public void setReportWidgetsNumLimit(int dashboardWidgetNumLimit) {

    }

    @Override
    public int getScheduleUpdateFrequencyLimit() {
        return delegate.getScheduleUpdateFrequencyLimit();
    }

    @Override
    public void setScheduleUpdateFrequencyLimit(int scheduleUpdateFrequencyLimit) {

    }

    @Override
    public long getSpiderAnalysisTableLoadDataLimit() {
        return delegate.getSpiderAnalysisTableLoadDataLimit();
    }

    @Override
    public void setSpiderAnalysisTableLoadDataLimit(long spiderAnalysisTableLoadDataLimit) {

    }

    @Override
    public int getIfFormulaNestingLevelLimit() {
        return delegate.getIfFormulaNestingLevelLimit();
    }

    @Override
    public void setIfFormulaNestingLevelLimit(int ifFormulaNestingLevelLimit) {

    }

    @Override
    public int getIfFormulaParamNumLimit() {
        return delegate.getIfFormulaParamNumLimit();
    }

    @Override
    public void setIfFormulaParamNumLimit(int ifFormulaParamNumLimit) {

    }

    @Override
    public int getExcelUploadFileSizeLimit() {
        return delegate.getExcelUploadFileSizeLimit();
    }

    @Override
    public void setExcelUploadFileSizeLimit(int excelUploadFileSizeLimit) {

    }

    @Override
    public int getUserExtractDataSpaceLimit() {
        return delegate.getUserExtractDataSpaceLimit();
    }

    @Override
    public void setUserExtractDataSpaceLimit(int userExtractDataSpaceLimit) {

    }

    /**
     * This setter sits apart from its getter isAutoDataExplain. It is empty, so that getter keeps
     * the delegate's value.
     */
    @Override
    public void setAutoDataExplain(boolean autoDataExplain) {

    }

    /**
     * The value is fixed at false rather than taken from the delegate, and the empty setter below
     * leaves it there. The same holds for isPolarsTaskDataRecord.
     */
    @Override
    public boolean isPolarsTaskDescribeRecord() {
        return false;
    }

    @Override
    public void setPolarsTaskDescribeRecord(boolean polarsTaskRecord) {

    }

    @Override
    public boolean isPolarsTaskDataRecord() {
        return false;
    }

    @Override
    public void setPolarsTaskDataRecord(boolean polarsTaskRecord) {

    }

    @Override
    public boolean isUseTreeFunction() {
        return delegate.isUseTreeFunction();
    }

    @Override
    public void setUseTreeFunction(boolean useTreeFunction) {

    }

    @Override
    public boolean isInheritPermissionAndRelation() {
        return delegate.isInheritPermissionAndRelation();
    }

    @Override
    public void setInheritPermissionAndRelation(boolean inheritPermissionAndRelation) {

    }

    @Override
    public boolean isInheritSwitchOpen() {
        return delegate.isInheritSwitchOpen();
    }

    @Override
    public void setInheritSwitchOpen(boolean inheritInheritSwitchOpen) {

    }

    @Override
    public boolean isNeedTreatRedMark() {
        return delegate.isNeedTreatRedMark();
    }

    @Override
    public void setNeedTreatRedMark(boolean needTreatRedMark) {

    }

    @Override
    public boolean isDirectAnalysisWithAllDirect() {
        return delegate.isDirectAnalysisWithAllDirect();
    }

    /**
     * The method name keeps its lowercase "is" after "set" because it has to match the interface
     * method it overrides. The body is empty, so isDirectAnalysisWithAllDirect stays at the
     * delegate's value.
     */
    @Override
    public void setisDirectAnalysisWithAllDirect(boolean isDirectAnalysisWithAllDirect) {

    }

    @Override
    public int getFirstDayOfWeek() {
        return delegate.getFirstDayOfWeek();
    }

    @Override
    public void setFirstDayOfWeek(int firstDayOfWeek) {

    }

    @Override
    public long getSpiderCacheExpiredCheckPeriod() {
        return delegate.getSpiderCacheExpiredCheckPeriod();
    }

    @Override
    public long getDirectCacheExpiredCheckPeriod() {
        return delegate.getDirectCacheExpiredCheckPeriod();
    }

    @Override
    public int getTableLoadThreadPoolNum() {
        return delegate.getTableLoadThreadPoolNum();
    }

    @Override
    public String getThreadPoolStrategy() {
        return delegate.getThreadPoolStrategy();
    }

    @Override
    public boolean getDirectUseAllData() {
        return delegate.getDirectUseAllData();
    }

    /**
     * This forwards to the shared delegate, so getDirectUseAllData above reflects whatever the
     * delegate keeps. Any change persists on the shared instance for later readers.
     */
    @Override
    public void setDirectUseAllData(boolean directUseAllData) {
        delegate.setDirectUseAllData(directUseAllData);
    }

    @Override
    public boolean isUseFRExpression() {
        return delegate.isUseFRExpression();
    }

    /**
     * This forwards like setDirectUseAllData. Both the getter and the setter go through the same
     * delegate, so the pair round-trips as far as the delegate stores the value.
     */
    @Override
    public void setUseFRExpression(boolean useFRExpression) {
        delegate.setUseFRExpression(useFRExpression);
    }

    @Override
    public String getBiClusterMasterNodeHostName() {
        return delegate.getBiClusterMasterNodeHostName();
    }

    /**
     * This switch has no setter here and is read only from the delegate. Its "last time"
     * counterpart below can be both read and written through the delegate.
     */
    @Override
    public boolean getExtractionSettingSenseSwitch() {
        return delegate.getExtractionSettingSenseSwitch();
    }

    @Override
    public boolean getLastTimeExtractionSettingSenseSwitch() {
        return delegate.getLastTimeExtractionSettingSenseSwitch();
    }

    /**
     * This forwards to the shared delegate, so the value set here is what
     * getLastTimeExtractionSettingSenseSwitch reads back, provided the delegate stores it.
     */
    @Override
    public void setLastTimeExtractionSettingSenseSwitch(boolean on) {
        delegate.setLastTimeExtractionSettingSenseSwitch(on);
    }

    @Override
    public long getTableLoadDataLimit() {
        return delegate.getTableLoadDataLimit();
    }

    @Override
    public boolean isUseTreeAuthority() {
        return delegate.isUseTreeAuthority();
    }

    @Override
    public void setUseTreeAuthority(boolean useTreeAuthority) {

    }

    /**
     * The value is fixed at 0 with no setter in this class. The delegate's own value is ignored.
     */
    @Override
    public int getSchedulerMergeTimeSeconds() {
        return 0;
    }

    /**
     * The value is fixed at 8 rather than taken from the delegate. The empty setter below means a
     * test cannot resize it through this object.
     */
    @Override
    public int getChartDataThreadPoolNum() {
        return 8;
    }

    @Override
    public void setChartDataThreadPoolNum(int size) {

    }

    /**
     * The value is fixed at 3, and there is no setter in this class.
     */
    @Override
    public int getChartBigDataNum() {
        return 3;
    }

    @Override
    public long getMemoryWarningSize() {
        return delegate.getMemoryWarningSize();
    }

    /**
     * The value is fixed at 10000, independent of the delegate.
     */
    @Override
    public int getDashboardEditLimit() {
        return 10000;
    }

    /**
     * This is one of the few fixed true values in this class; the delegate is not consulted.
     */
    @Override
    public boolean isReadRelationFromDbSource() {
        return true;
    }

    /**
     * The value is fixed at 30, returned as a long. There is no setter in this class.
     */
    @Override
    public long getConfLockTimeoutTime() {
        return 30;
    }

    @Override
    public int getReportShareType() {
        return delegate.getReportShareType();
    }

    /**
     * This forwards, and getReportShareType reads from the same delegate, so a share type set here
     * is what later reads return, subject to what the delegate does with it.
     */
    @Override
    public void setReportShareType(int shareType) {
        delegate.setReportShareType(shareType);
    }

    /**
     * This returns null rather than an id, so any code under test that reads it must handle a
     * missing value.
     */
    @Override
    public String getClientMasterId() {
        return null;
    }

    /**
     * The value is fixed at 100, independent of the delegate.
     */
    @Override
    public int getSwiftMaxLength() {
        return 100;
    }

    @Override
    public boolean isExcelExtractDataBase() {
        return delegate.isExcelExtractDataBase();
    }

    @Override
    public void setExcelExtractDataBase(boolean isExtract) {

    }

    @Override
    public int getExportExcelDataLimitCell() {
        //no need to limit for default
        return -1;
    }

    @Override
    public void setExportExcelDataLimitCell(int exportExcelDataLimitCell) {

    }

    /**
     * The cell limit here is fixed, so like setExportExcelDataLimitCell this leaves it as it is.
     */
    @Override
    public void setExportExcelDataLimitCell2Placeholder() {

    }

    /**
     * The value is fixed at 3. The setter below is empty, so a different thread limit needs a
     * subclass override.
     */
    @Override
    public int getExportDetailTableThreadsLimit() {
        return 3;
    }

    @Override
    public void setExportDetailTableThreadsLimit(int exportDetailTableThreadsLimit) {

    }

    /**
     * This carries the same comment as getExportExcelDataLimitCell but returns 0 where that method
     * returns -1. Each setting has to be read by its own convention.
     */
    @Override
    public int getExcelExtractMaxLimitRows() {
        //no need to limit for default
        return 0;
    }

    @Override
    public void setExcelExtractMaxLimitRows(int maxLimitRows) {

    }

    /**
     * This is read from the delegate, but the setter below is empty, so the value cannot be
     * changed through this object.
     */
    @Override
    public int getExcelExtractPatchInsertRows() {
        return delegate.getExcelExtractPatchInsertRows();
    }

    @Override
    public void setExcelExtractPatchInsertRows(int maxLimitRows) {

    }

    /**
     * This getter and the ones after it down to getSpiderCteOptimization return 0 or false. Each
     * has an empty setter, so these settings are fixed for any test using this class.
     */
    @Override
    public int getDirectMemoryEngineLimitRows() {
        return 0;
    }

    @Override
    public void setDirectMemoryEngineLimitRows(int directMemoryEngineLimitRows) {

    }

    @Override
    public int getDirectMemoryEngineCores() {
        return 0;
    }

    @Override
    public void setDirectMemoryEngineCores(int directMemoryEngineCores) {

    }

    @Override
    public boolean getDirectCteOptimization() {
        return false;
    }

    @Override
    public void setDirectCteOptimization(boolean directCteOptimization) {

    }

    @Override
    public boolean getSpiderCteOptimization() {
        return false;
    }

    @Override
    public void setSpiderCteOptimization(boolean spiderCteOptimization) {

    }

    /**
     * The value is fixed at true. Unlike the getter below it, it has no setter in this class.
     */
    @Override
    public boolean getUpdateUseEtlTranslator() {
        return true;
    }

    @Override
    public boolean getUpdateUseSql() {
        return false;
    }

    @Override
    public boolean isUpdateUsePolarsForceSpark() {
        return false;
    }

    /**
     * The value is fixed at true, while isUpdatePolarsForceSpark just above is fixed at false.
     * Neither consults the delegate.
     */
    @Override
    public boolean isUsePolarsInsteadOfSpark() {
        return true;
    }

    /**
     * The value is fixed at 10000 with no setter in this class.
     */
    @Override
    public int getOptimizeSqlMaxComplexity() {
        return 10000;
    }

    @Override
    public boolean getOptimizeSqlAlias() {
        return false;
    }

    @Override
    public void setOptimizeSqlAlias(boolean optimizeSqlAlias) {

    }

    /**
     * This returns -1, one of the few negative fixed values here. Most other fixed int getters in
     * this class return 0.
     */
    @Override
    public int getQueryConditionCountRestriction() {
        return -1;
    }

    @Override
    public int getDirectSqlQueryTimeout() {
        return 0;
    }

    @Override
    public void setDirectSqlQueryTimeout(int directSqlQueryTimeout) {

    }

    @Override
    public int getPolarsSqlQueryTimeout() {
        return 0;
    }

    @Override
    public void setPolarsSqlQueryTimeout(int polarsSqlQueryTimeout) {

    }

    @Override
    public boolean isUpdatePathScreenNeeded() {
        return false;
    }

    @Override
    public void setUpdatePathScreenNeeded(boolean value) {

    }

    /**
     * This returns null, so code reading this strategy must cope with it being unset.
     */
    @Override
    public String getClearEntityStrategy() {
        return null;
    }

    @Override
    public boolean isIgnoreBaseTableRedMarkCheck() {
        return false;
    }

    @Override
    public boolean isSupportScheduleExportTable() {
        return false;
    }

    @Override
    public boolean isLogDownloadOpen() {
        return delegate.isLogDownloadOpen();
    }

    /**
     * This forwards to the shared delegate. Both the log download and the send-back setting below
     * can be read back through the same delegate.
     */
    @Override
    public void setLogDownloadOpen(boolean open) {
        delegate.setLogDownloadOpen(open);
    }

    @Override
    public boolean isSolidSendBackOpen() {
        return delegate.isSolidSendBackOpen();
    }

    @Override
    public void setSolidSendBackOpen(boolean open) {
        delegate.setSolidSendBackOpen(open);
    }

    /**
     * The compress baseline has no setter here. The error baseline below has an empty setter, so
     * both always come from the delegate.
     */
    @Override
    public int getPOICompressBaseLine() {
        return delegate.getPOICompressBaseLine();
    }

    @Override
    public int getPOIErrorBaseLine() {
        return delegate.getPOIErrorBaseLine();
    }

    @Override
    public void setPOIErrorBaseLine(int poiErrorBaseLine) {

    }

    @Override
    public boolean isUpdateLiteJobFireTime() {
        return false;
    }

    @Override
    public boolean isAnalysisTableViewAllowed() {
        return false;
    }

    @Override
    public void setAnalysisTableViewAllowed(boolean analysisTableViewAllowed) {

    }

    @Override
    public boolean isRoleEmptyFilterAsTrueFilter() {
        return delegate.isRoleEmptyFilterAsTrueFilter();
    }

    @Override
    public void setRoleEmptyFilterAsTrueFilter(boolean value) {

    }

    @Override
    public boolean isTableUnavailableAsFieldUnavailable() {
        return delegate.isTableUnavailableAsFieldUnavailable();
    }

    @Override
    public void setTableUnavailableAsFieldUnavailable(boolean value) {

    }

    /**
     * This getter and the timeout and threshold getters after it, through
     * getSlowTaskMaxTimeoutThreshold, return 0 or false with no delegate lookup.
     */
    @Override
    public long getMaxUpdateTimeoutCancelTime() {
        return 0;
    }

    @Override
    public long getTimeoutCancelRetryInterval() {
        return 0;
    }

    @Override
    public boolean isOpenUpdateIntelligentKill() {
        return false;
    }

    @Override
    public long getQuickTaskMaxTimeoutThreshold() {
        return 0;
    }

    @Override
    public long getSlowTaskMaxTimeoutThreshold() {
        return 0;
    }

    @Override
    public int getCompressThreadCount() {
        return 0;
    }

    @Override
    public void setCompressThreadCount(int count) {

    }

    /**
     * This returns 0 here. The four dynamic thread-size string getters that follow return null, so
     * callers must handle both an absent value and a zero.
     */
    @Override
    public int getSingleDataSourceThreadCoreSize() {
        return 0;
    }

    @Override
    public String getFastTableLoadDynamicThreadCoreSizeStr() {
        return null;
    }

    @Override
    public String getEtlTableLoadDynamicThreadCoreSizeStr() {
        return null;
    }

    @Override
    public String getRelationTableLoadDynamicThreadCoreSizeStr() {
        return null;
    }

    @Override
    public String getBaseTableLoadDynamicThreadCoreSizeStr() {
        return null;
    }

    @Override
    public boolean isFastTableUpdateUseETL() {
        return false;
    }

    /**
     * The value is fixed at 10. reuseCanvasPainter below is fixed at false.
     */
    @Override
    public int getCanvasPainterLimit() {
        return 10;
    }

    @Override
    public boolean reuseCanvasPainter() {
        return false;
    }

    @Override
    public boolean isUseSubjectModel() {
        return false;
    }

    @Override
    public String getCacheDiskPath() {
        return delegate.getCacheDiskPath();
    }

    @Override
    public boolean getTceridEngine() {
        return false;
    }

    @Override
    public void setTceridEngine(boolean tceridEngine) {

    }

    @Override
    public boolean getDashboardAcceleration() {
        return false;
    }

    @Override
    public void setDashboardAcceleration(boolean dashboardAcceleration) {

    }

    /**
     * The value is fixed at 10000 with no setter in this class.
     */
    @Override
    public int getCellCharLimit() {
        return 10000;
    }

    /**
     * The value is fixed at 10000000, which is well within int range (Integer.MAX_VALUE is
     * 2147483647). The setter below is empty.
     */
    @Override
    public int getETLEditSourceRowLimit() {
        return 10000000;
    }

    @Override
    public void setETLEditSourceRowLimit(int etlEditSourceRowLimit) {

    }

    /**
     * This is a neutral coefficient of 1.0. Multiplying by it leaves any value unchanged.
     */
    @Override
    public double getLoadPriorityCoefficient() {
        return 1d;
    }

    @Override
    public String getLevelPriority() {
        return null;
    }

    /**
     * 15 * 60 * 1000 is evaluated in int arithmetic as 900000 and then widened to long on return.
     * If these factors grew past Integer.MAX_VALUE, the product would wrap before the widening.
     */
    @Override
    public long getManualMaxLongestPathTime() {
        return 15 * 60 * 1000;
    }

    @Override
    public int getCrossExportColumnLimit() {
        return 100;
    }

    @Override
    public boolean isFeature() {
        return false;
    }

    /**
     * This forwards to the shared delegate, yet isFeature above returns false without asking it,
     * so the call has no visible effect through this mock. Other readers of
     * SystemDefaultConfig.INSTANCE still see whatever the delegate keeps.
     */
    @Override
    public void setFeature(boolean feature) {
        delegate.setFeature(feature);
    }

    @Override
    public int getMaxCutInLineCount() {
        return 0;
    }

    @Override
    public long getAffectDataParamUpdateTime() {
        return 0;
    }

    @Override
    public void setAffectDataParamUpdateTime(long currentTimeMillis) {

    }

    /**
     * Both this flag and the number-type flag below are fixed at false, and their setters are
     * empty. The related isUseChinesePinyinOrder and isUseNumberType still come from the delegate.
     */
    @Override
    public boolean getUseChinesePinyinOrderFlag() {
        return false;
    }

    @Override
    public void setUseChinesePinyinOrderFlag(boolean flag) {

    }

    @Override
    public boolean getUseNumberTypeFlag() {
        return false;
    }

    @Override
    public void setUseNumberTypeFlag(boolean flag) {

    }

    @Override
    public int getMaxUpsFatherNum() {
        return 0;
    }

    @Override
    public void setMaxUpsFatherNum(int max) {

    }

    @Override
    public long getRenameTimeoutTime() {
        return delegate.getRenameTimeoutTime();
    }

    @Override
    public boolean isServerDataUseFrParam() {
        return false;
    }

    @Override
    public void setServerDataUseFrParam(boolean serverDataUseFrParam) {

    }

    @Override
    public double getExcelImportZipSecureFileMinInflateRatio() {
        return delegate.getExcelImportZipSecureFileMinInflateRatio();
    }

    /**
     * This forwards to the shared delegate, and the getter above reads from it, so the ratio set
     * here is what later reads return, as far as the delegate stores it.
     */
    @Override
    public void setExcelImportZipSecureFileMinInflateRatio(double value) {
        delegate.setExcelImportZipSecureFileMinInflateRatio(value);
    }

    /**
     * This getter and the next three are read only from the delegate. None of them has a setter in
     * this class.
     */
    @Override
    public boolean getCloseSpiderCluster() {
        return delegate.getCloseSpiderCluster();
    }

    @Override
    public boolean isUpdateNoNeedCheck() {
        return delegate.isUpdateNoNeedCheck();
    }

    @Override
    public int getMergeLimitNum() {
        return delegate.getMergeLimitNum();
    }

    @Override
    public int getSmallGroupMaxTaskSize() {
        return delegate.getSmallGroupMaxTaskSize();
    }

    /**
     * This getter and the two limits after it return 0. Their setters are empty, so the values
     * cannot be raised from a test.
     */
    @Override
    public long getMaxExecuteCountPerDay() {
        return 0;
    }

    @Override
    public void setMaxExecuteCountPerDay(long maxExecuteCountPerDay) {

    }

    @Override
    public long getMaxUpsLimitRemind() {
        return 0;
    }

    @Override
    public void setMaxUpsLimitRemind(long maxUpsLimitRemind) {

    }

    @Override
    public long getMaxWaitingCountInSelector() {
        return 0;
    }

    @Override
    public void setMaxWaitingCountInSelector(long maxWaitingCountInSelector) {

    }

    @Override
    public boolean isNoNeedReliedPrior() {
        return false;
    }

    @Override
    public boolean isShieldFunction() {
        return false;
    }

    @Override
    public void setShieldFunction(boolean shieldFunction) {

    }

    /**
     * Both query thread pool sizes are fixed at 0, and their setters are empty.
     */
    @Override
    public int getDirectQueryThreadPoolSize() {
        return 0;
    }

    @Override
    public void setDirectQueryThreadPoolSize(int poolSize) {

    }

    @Override
    public int getSpiderQueryThreadPoolSize() {
        return 0;
    }

    @Override
    public void setSpiderQueryThreadPoolSize(int poolSize) {

    }

    @Override
    public boolean isCheckRelationUsable() {
        return false;
    }

    /**
     * This returns null rather than an empty string, so code splitting or parsing this list must
     * handle null.
     */
    @Override
    public String getIgnoreAllLoadTargetTypes() {
        return null;
    }

    @Override
    public boolean isSmallRelationTree() {
        return false;
    }

    @Override
    public int getPolarsPullDownMode() {
        return 0;
    }

    @Override
    public boolean isUseEditUserAuthorityCache() {
        return false;
    }

    @Override
    public void setUseEditUserAuthorityCache(boolean useEditUserAuthorityCache) {

    }

    @Override
    public boolean isFrequencyStatisticOn() {
        return false;
    }

    @Override
    public void setFrequencyStatisticOn(boolean frequencyStatisticOn) {

    }

    /**
     * This throws UnsupportedOperationException, so any path that reads the threshold through an
     * unmodified MockSystemConfig fails. A test that reaches it has to subclass and override this
     * method with the value it needs.
     */
    @Override
    public int getBigDataModeThreshold() {
        throw new UnsupportedOperationException("method have to be overridden when unit testing");
    }

    @Override
    public long getAccelerationSlowQueryThreshold() {
        return 0;
    }

    @Override
    public boolean isPullDownDEF() {
        return false;
    }

    @Override
    public void setPullDownDEF(boolean pullDownDEF) {

    }

    /**
     * The value is fixed at true, and the setter below is empty.
     */
    @Override
    public boolean isDirectSqlWithComment() {
        return true;
    }

    @Override
    public void setDirectSqlWithComment(boolean directSqlWithComment) {

    }

    @Override
    public boolean isDimensionFilterEffectiveDEF() {
        return false;
    }

    @Override
    public void setDimensionFilterEffectiveDEF(boolean dimensionFilterEffectiveDEF) {

    }

    @Override
    public boolean isDefCountFilterOptimize() {
        return false;
    }

    @Override
    public void setDefCountFilterOptimize(boolean defCountFilterOptimize) {

    }

    @Override
    public boolean isDirectUsePolars() {
        return false;
    }

    @Override
    public void setDirectUsePolars(boolean directUsePolars) {

    }

    /**
     * Both formula limits are fixed at 0, and their setters are empty.
     */
    @Override
    public int getFormulaParameterMaxLimit() {
        return 0;
    }

    @Override
    public void setFormulaParameterMaxLimit(int formulaParameterMaxLimit) {

    }

    @Override
    public int getFormulaComplexityLevelMaxLimit() {
        return 0;
    }

    @Override
    public void setFormulaComplexityLevelMaxLimit(int formulaComplexityLevelMaxLimit) {

    }

    @Override
    public long getNumberDimensionMaxAutoGroupRestriction() {
        return 0;
    }

    @Override
    public long getDirectDimensionCustomGroupRestriction() {
        return 0;
    }

    @Override
    public boolean isUseAllVisibleDataForSentinel() {
        return false;
    }

    @Override
    public boolean isDirectQueryKillAllWhenMemNotEnough() {
        return false;
    }

    @Override
    public boolean isSqlGeneratorShowSql() {
        return false;
    }

    @Override
    public boolean isSupportDef() {
        return false;
    }

    @Override
    public void setSupportDef(boolean supportDef) {

    }

    @Override
    public int getEarlierLimitSourceRowCount() {
        return 0;
    }

    @Override
    public int getSubjectTableQuantityLimit() {
        return 0;
    }

    @Override
    public void setSubjectTableQuantityLimit(int subjectTableQuantityLimit) {

    }

    @Override
    public boolean isRestartSparkWhenGlobalTrigger() {
        return false;
    }

    /**
     * This is read from the delegate with no setter in this class.
     */
    @Override
    public String getResourceType() {
        return delegate.getResourceType();
    }

    @Override
    public boolean isUseSTDFunction() {
        return false;
    }

    @Override
    public String funcTranslatorName() {
        return delegate.funcTranslatorName();
    }

    /**
     * This forwards to the shared delegate, and funcTranslatorName above reads from it, so the
     * pair round-trips as far as the delegate stores the name. The column-to-row splitor below
     * works the same way.
     */
    @Override
    public void setFuncTranslatorName(String funcTranslatorName) {
        delegate.setFuncTranslatorName(funcTranslatorName);
    }

    @Override
    public String columnToRowSplitor() {
        return delegate.columnToRowSplitor();
    }

    @Override
    public void setColumnToRowSplitor(String columnToRowSplitor) {
        delegate.setColumnToRowSplitor(columnToRowSplitor);
    }

    @Override
    public int getSentinelMaxThreadSize() {
        return 0;
    }

    @Override
    public boolean isReadWriteSeparation() {
        return false;
    }

    @Override
    public int batchOperationGroupSize() {
        return 0;
    }

    @Override
    public boolean isUsingJsonConfigIdReplace() {
        return false;
    }

    /**
     * This returns the string "1" rather than null or empty. It is the only non-null fixed string
     * here.
     */
    @Override
    public String getReadWriteSeparationV2() {
        return "1";
    }

    @Override
    public boolean isUpdateEngineRoutingOpen() {
        return false;
    }

    @Override
    public int subjectVersionLimit() {
        return 0;
    }

    @Override
    public void setUpdateEngineRoutingOpen(boolean updateEngineRoutingOpen) {

    }

    /**
     * The value is fixed at 0, and setSubjectDraftSavePeriod further down is empty.
     */
    @Override
    public int subjectDraftSavePeriod() {
        return 0;
    }

    /**
     * Both this upper limit and the lower limit below return 0, so the two bounds are equal.
     */
    @Override
    public double getScaleUpperLimit() {
        return 0;
    }

    @Override
    public double getScaleLowerLimit() {
        return 0;
    }

    @Override
    public long getFoundationTimeoutSecond() {
        return 0;
    }

    @Override
    public void setSubjectDraftSavePeriod(int period) {

    }

    /**
     * The value is fixed at false with no setter in this class.
     */
    @Override
    public boolean isShutdownCacheEngine() {
        return false;
    }


    @Override
    public boolean isUpdatePolarsN2NAllow() {
        return false;
    }

    @Override
    public void setUpdatePolarsN2NAllow(boolean updatePolarsEnforceExec) {

    }

    @Override
    public boolean isUseHyperDropDownFilter() {
        return false;
    }

    @Override
    public int getExcelStringColLength() {
        return 0;
    }

    @Override
    public boolean isSubjectSessionLimitActive() {
        return false;
    }

    @Override
    public void setSubjectSessionLimitActive(boolean active) {

    }

    /**
     * The timeout is fixed at 0, and isSubjectSessionLimitActive is fixed at false, so neither can
     * be enabled through this object.
     */
    @Override
    public int getSubjectSessionTimeout() {
        return 0;
    }

    @Override
    public void setSubjectSessionTimeout(int subjectSessionTimeout) {

    }

    /**
     * This getter and the next three return 0 or null with no delegate lookup and no setters.
     */
    @Override
    public int getUpdateLoadRetryLimit() {
        return 0;
    }

    @Override
    public long getUpdateLoadRetryInterval() {
        return 0;
    }

    @Override
    public String getUpdateTaskHighLowPerformanceLimitMemoryStr() {
        return null;
    }

    @Override
    public long getUpdateNoWriteWorkerTolerateMills() {
        return 0;
    }

    @Override
    public boolean isDirectToSpiderActive() {
        return false;
    }

    @Override
    public void setDirectToSpiderActive(boolean active) {

    }

    @Override
    public boolean updateUseSpark() {
        return false;
    }

    @Override
    public boolean isPerformanceAnalyzerShowFullSql() {
        return false;
    }

    /**
     * This returns -1, the same negative convention used by getQueryConditionCountRestriction. The
     * setter below is empty.
     */
    @Override
    public long getJdyDataLimit() {
        return -1;
    }

    @Override
    public void setJdyDataLimit(long jdyDataLimit) {

    }

    @Override
    public boolean isJdyEnable() {
        return false;
    }

    @Override
    public void setJdyEnable(boolean jdyEnable) {

    }

    @Override
    public int getScheduleTaskThreadsLimit() {
        return 0;
    }

    @Override
    public boolean isRemoteDesignForbidden() {
        return false;
    }

    /**
     * The value is fixed at false, and setAutoEarlier below is empty.
     */
    @Override
    public boolean autoEarlier() {
        return false;
    }

    @Override
    public void setAutoEarlier(boolean autoEarlier) {

    }

    /**
     * The value is fixed at 0, and the setter below is empty.
     */
    @Override
    public int getDirectToSpiderTableLimit() {
        return 0;
    }

    @Override
    public void setDirectToSpiderTableLimit(int limit) {

    }

    @Override
    public boolean isSearchCaseInsensitive() {
        return false;
    }

    @Override
    public boolean isModelJoinWithGroup() {
        return false;
    }

    @Override
    public void setModelJoinWithGroup(boolean modelJoinWithGroup) {

    }

    @Override
    public boolean isModelJoinByDistinctValues() {
        return false;
    }

    @Override
    public void setModelJoinByDistinctValues(boolean modelJoinByDistinctValues) {

    }

    /**
     * The value is fixed at false, and the setter below is empty.
     */
    @Override
    public boolean isClickHouseClusterMode() {
        return false;
    }

    @Override
    public void setClickHouseClusterMode(boolean clickHouseClusterMode) {

    }

    @Override
    public boolean useDefAutoEarlier() {
        return false;
    }

    @Override
    public boolean useInnerJoinSplit() {
        return false;
    }

    /**
     * This setter is empty, so useInnerJoinSplit above always returns false.
     */
    @Override
    public void setUseInnerJoinSplit(boolean innerJoinSplit) {

    }
}
