/*
 * Provides built-in default values for the settings declared by SystemConfig and
 * DistributedConfig, through the single enum constant INSTANCE, so callers read defaults through
 * the same interface methods they would call on any other implementation. Most getters return a
 * static field of this enum or a literal. One parses a stored text into a TimerMonitorState, and
 * getClientMasterId asks the cluster view for the current id. Most setters have empty bodies and
 * drop their argument, so those values stay fixed while the class is loaded. A handful of setters
 * assign non-final static fields; because that state is static, a write through INSTANCE is seen
 * by every caller in the same class loader.
 */
package com.solberix.config;

import com.solberix.timer.monitor.TimerMonitorState;
import com.fr.cluster.ClusterBridge;
import com.fr.config.DayOfWeek;

/**
 * 系统默认配置
 */

public enum SystemDefaultConfig implements SystemConfig, DistributedConfig {
    /**
     * 单例
     */
    INSTANCE;

    /**
     * Enum constants are built before the static fields that follow them are assigned. Any
     * constructor or initializer run for INSTANCE would therefore still see the boxed Integer,
     * Long and Boolean fields as null. Primitive and String fields with constant initializers are
     * the exception, because the compiler inlines them. The 1d numerator forces floating-point
     * division: 1d / 100 gives 0.01, whereas 1 / 100 in int arithmetic would give 0.
     */
    public static final double spiderCacheSmallMemPercent = 1d / 100;
    /**
     * 1d / 10 evaluates to 0.1 and is returned by getCacheMiddleMemPercent.
     */
    public static final double spiderCacheMiddleMemPercent = 1d / 10;
    /**
     * 1d / 5 evaluates to 0.2 and is returned by getCacheLargeMemPercent. It equals
     * directCacheDiskPercent, but the two are separate fields and change independently.
     */
    public static final double spiderCacheLargeMemPercent = 1d / 5;
    /**
     * Also 0.2; returned by getCacheDiskPercent.
     */
    public static final double directCacheDiskPercent = 1d / 5;

    public static final String spiderCacheStrategy = "mem";
    /**
     * getCacheStrategy returns this value, "count", rather than spiderCacheStrategy.
     */
    public static final String defaultCacheStrategy = "count";

    /**
     * The L suffix keeps the whole product in long arithmetic: 500L * 1000 * 1000 = 500,000,000.
     * setFastComputeMemoryLimit ignores its argument, so nothing changes this at run time.
     */
    public static final long fastComputeMemoryLimit = 500L * 1000 * 1000;
    /**
     * 10000L * 1000 = 10,000,000, returned by getFastComputeUnitLimit.
     */
    public static final long fastComputeUnitLimit = 10000L * 1000;
    /**
     * 10000 * 1000 = 10,000,000 in int arithmetic, far below Integer.MAX_VALUE (2,147,483,647), so
     * the product does not overflow.
     */
    public static final int fastComputeRowLimit = 10000 * 1000;
    public static final int fastComputeUpdateRowLimit = 10000 * 1000;
    /**
     * 50000L * 1000 = 50,000,000, which lies inside the bounds given by the _Min and _Max fields
     * that follow: 1 to Integer.MAX_VALUE.
     */
    static final long fastComputeUpdateUnitLimit = 50000L * 1000;
    static final long fastComputeUpdateUnitLimit_Min = 1L;
    /**
     * Integer.MAX_VALUE widened to long is 2,147,483,647, so the upper bound still fits an int
     * even though the field is long.
     */
    static final long fastComputeUpdateUnitLimit_Max = Integer.MAX_VALUE;
    /**
     * Returned unchanged by getQueryConditionCountRestriction.
     */
    static final int queryConditionCountRestriction = 1000;

    /**
     * Held as an Integer; getSparkDriverPort unboxes it to int, so the field must stay non-null.
     * 17777 lies within the 1001 to 65535 bounds declared next.
     */
    public static final Integer sparkDriverPort = 17777;
    public static final long sparkDriverPort_Max = 65535L;
    public static final long sparkDriverPort_Min = 1001L;
    /**
     * 17778, one above the driver port default; like that field, it sits inside its own 1001 to
     * 65535 bounds.
     */
    public static final Integer sparkBlockManagerPort = 17778;
    public static final long sparkBlockManagerPort_Max = 65535L;
    public static final long sparkBlockManagerPort_Min = 1001L;
    /**
     * Unboxed by isSparkSqlAdaptiveEnabled; its setter has an empty body, so this stays true.
     */
    public static final Boolean sparkSqlAdaptiveEnabled = true;
    /**
     * Unboxed by getExportExcelDataLimitCell. Neither setExportExcelDataLimitCell nor
     * setExportExcelDataLimitCell2Placeholder changes it, so that getter keeps returning -1.
     */
    public static final Integer exportExcelDataLimitCell = -1;
    public static final long exportExcelDataLimitCell_Max = 2000000000L;
    public static final long exportExcelDataLimitCell_Min = 0L;
    /**
     * Returned as int by getPOIErrorBaseLine; setPOIErrorBaseLine discards its argument.
     */
    public static final Integer poiErrorBaseLine = 5;
    public static final long poiErrorBaseLine_Max = -1L;
    public static final long poiErrorBaseLine_Min = 5L;
    /**
     * 导出明细表单工作缓存队列个数
     */
    public static final Integer exportDetailTableThreadsLimit = 3;
    /**
     * The default of 3 falls between these bounds of 1 and 10.
     */
    public static final long exportDetailTableThreadsLimit_Max = 10L;
    public static final long exportDetailTableThreadsLimit_Min = 1L;

    /**
     * Unboxed by isSupportScheduleExportTable.
     */
    public static final Boolean supportScheduleExportTable = false;

    static final String clearEntityStrategy = "";
    /**
     * getSparkBroadcastExchangeMaxThreadThreshold returns this Integer without unboxing it, unlike
     * most boxed fields here.
     */
    public static final Integer sparkBroadcastExchangeMaxThreadThreshold = 32;
    /**
     * 默认Info级别日志输出
     */
    public static final String spiderSparkLogLevel = "INFO";

    /**
     * Unboxed by isSpiderDateColumnSimpleLoadMode; the setter has an empty body, so this stays
     * false.
     */
    public static final Boolean spiderDateColumnSimpleLoadMode = false;

    /**
     * 线程池策略 动态
     */
    public static final String threadPoolStrategy = "dynamic";

    /**
     * Unboxed by getDirectUseAllData; setDirectUseAllData has an empty body.
     */
    public static final Boolean directUseAllData = true;
    /**
     * Unboxed by isUseFRExpression; its setter discards the argument.
     */
    public static final Boolean useFRExpression = false;
    public static final String biClusterMasterNodeHostName = "";
    /**
     * Returned by getExtractionSettingSenseSwitch.
     */
    public static final boolean extractionSettingSenseSwitch = false;
    /**
     * Returned by getLastTimeExtractionSettingSenseSwitch. setLastTimeExtractionSettingSenseSwitch
     * ignores its argument, so the stored previous value stays false.
     */
    static final boolean lastTimeExtractionSettingSenseSwitch = false;
    /**
     * -1 widened to long, returned by getTableLoadDataLimit.
     */
    static final long tableLoadDataLimit = -1;

    /**
     * Returned by isUseTreeAuthority; setUseTreeAuthority does nothing.
     */
    static final boolean useTreeAuthority = true;
    /**
     * Returned as a plain int by getSchedulerMergeTimeSeconds.
     */
    static final int schedulerMergeTimeSeconds = 5;
    /**
     * Boxed Integer, unboxed by getChartDataThreadPoolNum. setChartDataThreadPoolNum, declared far
     * below, does not touch it.
     */
    static final Integer chartDataThreadPoolNum = 8;
    /**
     * Unboxed by getChartBigDataNum.
     */
    static final Integer chartBigDataNum = 3;
    /**
     * 100 * 1000 * 1000 is computed in int arithmetic, giving 100,000,000. That fits below
     * Integer.MAX_VALUE before it is widened to long. A product above 2,147,483,647 would wrap
     * before widening, so a larger value would need an L suffix.
     */
    static final long memoryWarningSize = 100 * 1000 * 1000;
    /**
     * Returned by getDashboardEditLimit.
     */
    public static final int dashboardEditLimit = 10000;
    /**
     * Defaults to null, so getSpiderHighPerformanceResourceTime returns null and its callers must
     * handle that case.
     */
    public static final String spiderHighPerformanceResourceTime = null;
    /**
     * Returned by getReportShareType; setReportShareType ignores its argument.
     */
    public static final int reportShareType = 0;

    /**
     * Returned by isLogDownloadOpen; setLogDownloadOpen has an empty body.
     */
    public static final boolean logDownloadOpen = false;
    /**
     * Returned by isSolidSendBackOpen; its setter discards the argument.
     */
    public static final boolean solidSendBackOpen = true;

    /**
     * 数据表级联最大长度
     */
    public static final int swiftTableMaxLength = 100;

    /**
     * 是否忽略明细表的红色级联检测
     */
    public static final boolean ignoreBaseTableRedMarkCheck = false;

    /**
     * Etl编辑试读的数据行数限制
     */
    static final int etlEditSourceRowLimit = 10 * 1000 * 1000;
    /**
     * 获取历史接口的线程池大小
     */
    public static final int directQueryThreadPoolSize = 64;

    /**
     * 分析表接口的线程池大小
     */
    public static final int spiderQueryThreadPoolSize = 64;

    /**
     * 是否导出excel数据至数据库，默认关闭
     */
    static final Boolean excelExtractDataBase = false;

    /**
     * Excel抽取最大行数
     */
    static final Integer excelExtractMaxLimitRows = 10000;

    /**
     * Unboxed by getExcelExtractPatchInsertRows; setExcelExtractPatchInsertRows has an empty body.
     */
    static final Integer excelExtractPatchInsertRows = 300;
    /**
     * 引擎限制数据
     */
    static final Integer directMemoryEngineLimitRows = 100000;
    /**
     * Unboxed by getTceridEngine; setTceridEngine discards its argument.
     */
    static final Boolean directTceridEngine = false;
    /**
     * 引擎加速
     */
    static final Boolean directDashBoardAcceleration = false;
    /**
     * 引擎开启核数
     */
    static final Integer directMemoryEngineCores = 20;
    /**
     * Unboxed by getDirectCteOptimization.
     */
    static final Boolean directCteOptimization = true;
    /**
     * Unboxed by getSpiderCteOptimization. It is a separate field from the direct flag above, so
     * each can be changed on its own.
     */
    static final Boolean spiderCteOptimization = true;
    /**
     * Returned by getDirectConsanguinityLevelLimit; lower than the spider limit of 16 declared
     * next.
     */
    static final int directConsanguinityLevelLimit = 3;
    /**
     * Returned by getSpiderConsanguinityLevelLimit.
     */
    static final int spiderConsanguinityLevelLimit = 16;
    /**
     * 直接分析中含复杂计算的数据集在级联链路上最多允许复杂计算的步骤
     */
    static final int directAnalysisTableComplexCalculationStepsLimit = 2;
    /**
     * def公式在参数合法的情况下，其参数可以为 def，最高支持4层
     */
    static final int defFormulaNestingLevelLimit = 4;

    /**
     * 默认不限制
     */
    static final int widgetNewMeasuresNumLimit = -1;
    /**
     * getReportWidgetsNumLimit returns a literal -1 rather than reading this field, so editing the
     * field alone leaves that getter's result unchanged.
     */
    static final int reportWidgetsNumLimit = -1;
    /**
     * getScheduleUpdateFrequencyLimit also returns its own literal -1 instead of this field.
     */
    static final int scheduleUpdateFrequencyLimit = -1;
    /**
     * -1 widened to long. getSpiderAnalysisTableLoadDataLimit returns its own literal -1 rather
     * than this field.
     */
    static final long spiderAnalysisTableLoadDataLimit = -1;
    /**
     * getIfFormulaNestingLevelLimit returns the literal 50 rather than this field, so a new value
     * here does not reach that getter unless its literal changes too.
     */
    static final int ifFormulaNestingLevelLimit = 50;
    /**
     * 0<--if(0, 1, 1,1)<--200
     */
    static final int ifFormulaParamNumLimit = 201;
    /**
     * getExcelUploadFileSizeLimit returns a literal -1 that matches this field.
     */
    static final int excelUploadFileSizeLimit = -1;
    /**
     * getUserExtractDataSpaceLimit returns a literal -1 that matches this field.
     */
    static final int userExtractDataSpaceLimit = -1;
    /**
     * 默认开启
     */
    static final Boolean updateUseEtlTranslator = true;
    /**
     * Unboxed by getUpdateUseSql.
     */
    static final Boolean updateUseSql = true;
    /**
     * Unboxed by isUpdateUsePolarsForceSpark.
     */
    static final Boolean updateUsePolarsForceSpark = true;
    /**
     * Unboxed by isUsePolarsInsteadOfSpark.
     */
    static final Boolean usePolarsInsteadOfSpark = true;
    /**
     * 10 * 60L = 600, boxed as a Long and unboxed by getCacheSeconds; setCacheSeconds discards its
     * argument.
     */
    static final Long cacheSeconds = 10 * 60L;
    /**
     * 5 * 60L = 300, half of cacheSeconds, returned by getCacheIdleSeconds.
     */
    static final Long cacheIdleSeconds = 5 * 60L;

    /**
     * Returned by getOptimizeSqlMaxComplexity.
     */
    static final int optimizeSqlMaxComplexity = 5000;
    /**
     * Unboxed by getOptimizeSqlAlias; setOptimizeSqlAlias has an empty body.
     */
    static final Boolean optimizeSqlAlias = true;

    /**
     * Returned by getCacheSizeOfPolicy.
     */
    static final int cacheSizeOfPolicy = 10000;
    /**
     * false
     */
    static final Boolean useHashCacheKey = false;
    /**
     * Boxed Integer, unboxed by getCacheHeap; setCacheHeap discards its argument.
     */
    static final Integer cacheHeap = 100;
    /**
     * Unboxed by isAuthQueryWithCache.
     */
    static final Boolean authQueryWithCache = true;
    /**
     * Unboxed by isBindParameterEffectiveWithFilter.
     */
    static final Boolean bindParameterEffectiveWithFilter = false;
    /**
     * Unboxed by isUseChinesePinyinOrder. It is distinct from useChinesePinyinOrderFlag further
     * down, which has its own getter.
     */
    static final Boolean useChinesePinyinOrder = false;
    static final Boolean usePagingCache = true;
    /**
     * Unboxed by isReadRelationFromDbSource.
     */
    static final Boolean readRelationFromDbSource = true;
    /**
     * Long unboxed by getConfLockTimeoutTime, whose name spells Timeout with a lowercase o.
     */
    static final Long confLockTimeOutTime = 30L;
    /**
     * 3 * 60 = 180, unboxed by getDirectSqlQueryTimeout; setDirectSqlQueryTimeout has an empty
     * body.
     */
    static final Integer directSqlQueryTimeout = 3 * 60;
    /**
     * Unboxed by getPolarsSqlQueryTimeout; at 45 it is a quarter of the direct SQL default of 180.
     */
    static final Integer polarsSqlQueryTimeout = 45;
    /**
     * The three columnar-compress flags (group, detail and general) each have their own getter and
     * an empty setter, so none of them affects the others.
     */
    static final Boolean groupUseColumnarCompress = true;
    static final Boolean detailUseColumnarCompress = true;
    static final Boolean useColumnarCompress = true;
    /**
     * Unboxed by isUseDistinctCount.
     */
    static final Boolean useDistinctCount = true;

    /**
     * Unboxed by isRelatedNullExpanding.
     */
    static final Boolean relatedNullExpanding = true;

    static final String fieldInfoLimitType = "";
    /**
     * -1L boxed as a Long, unboxed by getFieldInfoTimeoutSeconds.
     */
    static final Long fieldInfoTimeoutSeconds = -1L;
    /**
     * 同步表监控功能开关配置
     */
    static final String timerMonitorState = TimerMonitorState.OFF.toText();

    /**
     * 树过滤配置，默认开启
     */
    static final Boolean useTreeFunction = true;

    /**
     * 是否继承开关：继承 默认开启，不继承 需手动关闭
     */
    static final Boolean inheritPermissionAndRelation = true;
    /**
     * Returned by isInheritSwitchOpen. setInheritSwitchOpen takes a parameter named
     * inheritPermissionAndRelation, but its body is empty, so neither flag changes.
     */
    static final Boolean inheritSwitchOpen = true;

    /**
     * 处理业务包级联变红
     * 默认不按红色关系处理
     */
    static final Boolean needTreatRedMark = false;

    /**
     * Private, so it is reachable only through getPOICompressBaseLine; 5 * 6 evaluates to 30.
     */
    private static final int poiCompressBaseLine = 5 * 6;
    /**
     * The field shares its name with the method isDirectAnalysisWithAllDirect, which returns it
     * unboxed. The matching setter is spelled setisDirectAnalysisWithAllDirect and ignores its
     * argument.
     */
    static final Boolean isDirectAnalysisWithAllDirect = false;
    /**
     * Taken from DayOfWeek.MONDAY.getConf() once, while the class initializes, not at each call;
     * getFirstDayOfWeek unboxes the stored Integer.
     */
    static final Integer firstDayofWeek = DayOfWeek.MONDAY.getConf();


    /**
     * 缓存的定时检查时间
     */
    static final Long spiderCacheExpiredCheckPeriod = 60L;
    /**
     * The same 60 as the spider period, returned by getDirectCacheExpiredCheckPeriod.
     */
    static final Long directCacheExpiredCheckPeriod = 60L;

    /**
     * 加载线程池 默认并发限制20
     */
    static final Integer tableLoadThreadPoolNum = 20;
    /**
     * Returned by subjectVersionLimit.
     */
    public static final int SUBJECT_VERSION_LIMIT = 5;
    /**
     * Returned by subjectDraftSavePeriod. setSubjectDraftSavePeriod cannot change it, because the
     * field is final and the setter body is empty.
     */
    public static final int SUBJECT_DRAFT_SAVE_PERIOD = 2;
    /**
     * Public and non-final, so any code can reassign it directly. getScaleUpperLimit unboxes it,
     * so it must never be set to null.
     */
    public static Double scaleUpperLimit = -1.0;
    /**
     * Same rules as scaleUpperLimit: the getter unboxes it, so null is not allowed.
     */
    public static Double scaleLowerLimit = -1.0;
    static final String tableLoadThreadPoolStrategy = "dynamic";
    /**
     * Public and non-final, so getFoundationTimeoutSecond returns whatever value was last assigned
     * here.
     */
    public static long foundationTimeoutSecond = 300L;
    /**
     * 30 * 60 * 1000L = 1,800,000, returned by getUpdateNoWriteWorkerTolerateMills.
     */
    static final long updateNoWriteWorkerTolerateMills = 30 * 60 * 1000L;
    /**
     * Public mutable flag, read by isShutdownCacheEngine at each call.
     */
    public static boolean shutdownCacheEngine = true;
    public static boolean useHyperDropDownFilter = true;
    /**
     * Public mutable int, returned by getExcelStringColLength.
     */
    public static int excelStringColLength = 255;
    /**
     * Written by setUpdatePolarsN2NAllow and read by isUpdatePolarsN2NAllow.
     */
    public static boolean updatePolarsN2NAllow = true;
    /**
     * Written by setSubjectSessionLimitActive and read by isSubjectSessionLimitActive.
     */
    public static boolean subjectSessionLimitActive = true;
    /**
     * 10 * 60 = 600; setSubjectSessionTimeout overwrites it.
     */
    public static int subjectSessionTimeout = 10 * 60;
    /**
     * Returned by getUpdateLoadRetryLimit.
     */
    public static int updateLoadRetryLimit = 10;
    /**
     * 60 * 1000 is computed as an int, giving 60,000, then widened to long for
     * getUpdateLoadRetryInterval.
     */
    public static long updateLoadRetryInterval = 60 * 1000;
    public static String updateTaskHighLowPerformanceLimitMemoryStr = "";
    /**
     * setDirectSqlWithComment really assigns this field, so a call changes what
     * isDirectSqlWithComment returns for all callers.
     */
    public static boolean directSqlWithComment = true;
    /**
     * Read by isDirectUsePolars. setDirectUsePolars has an empty body, so only a direct assignment
     * to this public field changes it.
     */
    public static boolean directUsePolars = true;

    /**
     * Boxed Boolean that setUseCache overwrites and isUseCache unboxes. The setter's boolean
     * argument is autoboxed, so that path never stores null.
     */
    static Boolean useCache = true;

    /**
     * Written by setUpdateEngineRoutingOpen and read by isUpdateEngineRoutingOpen.
     */
    public static boolean updateEngineRoutingOpen = true;
    /**
     * setPullDownDEF does not write this field; only a direct assignment changes what
     * isPullDownDEF returns.
     */
    public static boolean pullDownDEF = true;
    public static boolean performanceAnalyzerShowFullSql = false;
    private final boolean checkJar = true;
    /**
     * Public and non-final; setDimensionFilterEffectiveDEF leaves it untouched.
     */
    public static boolean dimensionFilterEffectiveDEF = false;
    /**
     * Same pattern: public and mutable, while setDefCountFilterOptimize has an empty body.
     */
    public static boolean defCountFilterOptimize = false;
    /**
     * Returned as long by getNumberDimensionMaxAutoGroupRestriction.
     */
    public static long numberDimensionMaxAutoGroupRestriction = 10000;
    /**
     * Returned by getDirectDimensionCustomGroupRestriction; ten times smaller than the automatic
     * group limit above.
     */
    public static long directDimensionCustomGroupRestriction = 1000;
    /**
     * 是否跳过sentinel逻辑，默认关闭
     */
    public static boolean useAllVisibleDataForSentinel = false;

    /**
     * Returned by getAnalysisTableUpdateSetting; setAnalysisTableUpdateSetting discards its
     * argument.
     */
    static final int analysisTableUpdateSetting = 1;
    static final boolean updateLiteJobFireTime = true;
    static final boolean analysisTableViewAllowed = true;
    static final boolean roleEmptyFilterAsTrueFilter = true;
    static final boolean tableUnavailableAsFieldUnavailable = true;
    /**
     * 43200 is 12 * 3600, the same number getMaxUpdateTimeoutCancelTime computes from its own
     * literal.
     */
    static final long maxUpdateTimeoutCancelTime = 43200L;
    /**
     * 3600, the same number as the literal in getTimeoutCancelRetryInterval.
     */
    static final long timeoutCancelRetryInterval = 3600L;
    /**
     * 3600, the same number as the literal in getQuickTaskMaxTimeoutThreshold.
     */
    static final long quickTaskMaxTimeoutThreshold = 3600L;
    /**
     * 28800 is 8 * 3600, the same number getSlowTaskMaxTimeoutThreshold computes.
     */
    static final long slowTaskMaxTimeoutThreshold = 28800L;
    static final boolean openUpdateIntelligentKill = true;
    static final int compressThreadCount = -1;
    /**
     * Integer.MAX_VALUE, the same value getSingleDataSourceThreadCoreSize returns as a literal.
     */
    static final int singleDataSourceThreadCoreSize = Integer.MAX_VALUE;
    static final String fastTableLoadDynamicThreadCoreSizeStr = "";
    static final String baseTableLoadDynamicThreadCoreSizeStr = "";
    static final boolean fastTableUpdateUseETL = true;
    static final String cacheDiskPath = "";
    static final boolean useSubjectModel = true;
    /**
     * Returned by getSentinelMaxThreadSize.
     */
    static final int sentinelMaxThreadSize = 20;
    /**
     * Returned by batchOperationGroupSize.
     */
    static final int batchOperationGroupSize = 2000;
    static final boolean readWriteSeparation = false;
    static final String readWriteSeparationV2 = "";
    /**
     * Returned by getCanvasPainterLimit; reuseCanvasPainter() returns the flag on the next line.
     */
    static final int canvasPainterLimit = 10;
    static final boolean reuseCanvasPainter = false;
    static final boolean noNeedReliedPrior = false;
    static final boolean shieldFunction = true;
    static final boolean checkRelationUsable = true;
    static final String ignoreAllLoadTargetTypes = "";
    static final boolean tableActive = true;
    static final boolean tableActiveCheckParent = true;
    /**
     * Returned by getTableActiveViewExpire; twice the create expiry of 7 declared next.
     */
    static final int tableActiveViewExpire = 14;
    /**
     * Returned by getTableActiveCreateExpire.
     */
    static final int tableActiveCreateExpire = 7;
    static final String tableActiveGlobalCheckSchedule = "";
    static final boolean smallRelationTree = true;
    /**
     * Public and non-final. setFrequencyStatisticOn leaves it as it is, so only a direct
     * assignment changes isFrequencyStatisticOn.
     */
    public static boolean frequencyStatisticOn = false;
    /**
     * Passed through unchanged by getPolarsPullDownMode.
     */
    static final int polarsPullDownMode = 143;
    static final boolean useEditUserAuthorityCache = true;
    /**
     * Boxed Integer, unboxed by getBigDataModeThreshold.
     */
    static final Integer bigDataModeThreshold = 5000;
    /**
     * Returned by getAccelerationSlowQueryThreshold.
     */
    static final long accelerationSlowQueryThreshold = 3000L;
    static final int engineConsumerTaskCount = -1;
    /**
     * Private, read only through isUpdatePathScreenNeeded; setUpdatePathScreenNeeded has an empty
     * body.
     */
    private static final boolean updatePathScreenNeeded = false;
    /**
     * Returned by isModelJoinWithGroup; setModelJoinWithGroup discards its argument.
     */
    static final boolean modelJoinWithGroup = false;
    static final boolean modelJoinByDistinctValues = true;
    /**
     * Returned by useDefAutoEarlier, a method without an is or get prefix.
     */
    static final boolean useDefAutoEarlier = false;

    @Override
    public boolean isUseChinesePinyinOrder() {
        return useChinesePinyinOrder;
    }

    /**
     * The empty body drops the argument, so isUseChinesePinyinOrder keeps returning false. The
     * same holds for every other setter in this enum whose body is empty.
     */
    @Override
    public void setUseChinesePinyinOrder(boolean useChinesePinyinOrder) {

    }

    @Override
    public boolean isGroupUseColumnarCompress() {
        return groupUseColumnarCompress;
    }

    @Override
    public void setGroupUseColumnarCompress(boolean groupUseColumnarCompress) {

    }

    @Override
    public boolean isDetailUseColumnarCompress() {
        return detailUseColumnarCompress;
    }

    @Override
    public void setDetailUseColumnarCompress(boolean detailUseColumnarCompress) {

    }

    @Override
    public boolean isUseColumnarCompress() {
        return useColumnarCompress;
    }

    @Override
    public void setUseColumnarCompress(boolean useColumnarCompress) {

    }

    @Override
    public boolean isUseDistinctCount() {
        return useDistinctCount;
    }

    @Override
    public void setUseDistinctCount(boolean useDistinctCount) {

    }

    @Override
    public boolean isRelatedNullExpanding() {
        return relatedNullExpanding;
    }

    @Override
    public void setRelatedNullExpanding(boolean relatedNullExpanding) {

    }

    @Override
    public String getFieldInfoLimitType() {
        return fieldInfoLimitType;
    }

    @Override
    public void setFieldInfoLimitType(String fieldInfoLimitType) {

    }

    @Override
    public boolean isUseCache() {
        // Unboxes the shared static Boolean, so the result reflects the latest setUseCache call
        // made anywhere in the class loader.
        return useCache;
    }

    @Override
    public void setUseCache(boolean useCache) {
        // Assigns the static field, not per-instance state, so the change applies to every caller.
        // The boolean argument is autoboxed on assignment.
        SystemDefaultConfig.useCache = useCache;
    }

    @Override
    public int getCacheHeap() {
        return cacheHeap;
    }

    @Override
    public void setCacheHeap(int cacheHeap) {

    }

    @Override
    public String getCacheStrategy() {
        // Returns defaultCacheStrategy, "count"; spiderCacheStrategy is not consulted.
        return defaultCacheStrategy;
    }

    @Override
    public double getCacheSmallMemPercent() {
        return spiderCacheSmallMemPercent;
    }

    @Override
    public double getCacheMiddleMemPercent() {
        return spiderCacheMiddleMemPercent;
    }

    @Override
    public double getCacheLargeMemPercent() {
        return spiderCacheLargeMemPercent;
    }

    @Override
    public double getCacheDiskPercent() {
        return directCacheDiskPercent;
    }

    @Override
    public long getCacheSeconds() {
        // Auto-unboxes the Long field, 600 by default.
        return cacheSeconds;
    }

    @Override
    public void setCacheSeconds(long cacheSeconds) {

    }

    @Override
    public long getCacheIdleSeconds() {
        return cacheIdleSeconds;
    }

    @Override
    public int getCacheSizeOfPolicy() {
        return cacheSizeOfPolicy;
    }

    @Override
    public boolean isUseHashCacheKey() {
        return useHashCacheKey;
    }

    @Override
    public void setUseHashCacheKey(boolean useHashCacheKey) {

    }

    @Override
    public boolean isAuthQueryWithCache() {
        return authQueryWithCache;
    }

    @Override
    public void setAuthQueryWithCache(boolean useCache) {

    }

    /**
     * The field read here is declared further down. Java allows this because static fields are
     * assigned during class initialization, before any caller reaches this method.
     */
    @Override
    public int getResultSetRowLimit() {
        return resultSetRowLimit;
    }

    @Override
    public void setResultSetRowLimit(int resultSetRowLimit) {

    }

    @Override
    public long getFieldInfoTimeoutSeconds() {
        return fieldInfoTimeoutSeconds;
    }

    @Override
    public void setFieldInfoTimeoutSeconds(long fieldInfoTimeout) {

    }

    @Override
    public TimerMonitorState getTimerMonitorState() {
        // Converts the stored text into a TimerMonitorState on each call; that text comes from
        // TimerMonitorState.OFF.toText().
        return TimerMonitorState.parse(timerMonitorState);
    }

    @Override
    public void setTimerMonitorState(TimerMonitorState timerMonitorState) {

    }

    @Override
    public boolean isBindParameterEffectiveWithFilter() {
        return bindParameterEffectiveWithFilter;
    }

    @Override
    public void setBindParameterEffectiveWithFilter(boolean bindParameterEffectiveWithFilter) {

    }

    /**
     * Boxed Boolean declared between methods. It is unboxed by isUseNumberType and is distinct
     * from useNumberTypeFlag further down.
     */
    static final Boolean useNumberType = false;

    @Override
    public boolean isUseNumberType() {
        return useNumberType;
    }

    @Override
    public void setUseNumberType(boolean useNumberType) {

    }

    /**
     * Unboxed by isAutoDataExplain; setAutoDataExplain has an empty body.
     */
    static final Boolean autoDataExplain = false;

    @Override
    public boolean isAutoDataExplain() {
        return autoDataExplain;
    }

    @Override
    public void setAutoDataExplain(boolean autoDataExplain) {

    }

    /**
     * Boxed Integer of -1, unboxed by getManualPreviewPromptTimeLimit.
     */
    static final Integer manualPreviewPromptTimeLimit = -1;

    @Override
    public int getManualPreviewPromptTimeLimit() {
        return manualPreviewPromptTimeLimit;
    }

    @Override
    public void setManualPreviewPromptTimeLimit(int manualPreviewPromptTimeLimit) {

    }

    @Override
    public int getWidgetNewMeasuresNumLimit() {
        // Returns a literal -1 instead of reading widgetNewMeasuresNumLimit, which holds the same
        // value.
        return -1;
    }

    @Override
    public void setWidgetNewMeasuresNumLimit(int widgetNewMeasuresNumLimit) {

    }

    @Override
    public int getReportWidgetsNumLimit() {
        return -1;
    }

    @Override
    public void setReportWidgetsNumLimit(int reportWidgetNumLimit) {

    }

    @Override
    public int getScheduleUpdateFrequencyLimit() {
        return -1;
    }

    @Override
    public void setScheduleUpdateFrequencyLimit(int scheduleUpdateFrequencyLimit) {

    }

    @Override
    public long getSpiderAnalysisTableLoadDataLimit() {
        return -1;
    }

    @Override
    public void setSpiderAnalysisTableLoadDataLimit(long spiderAnalysisTableLoadDataLimit) {

    }

    @Override
    public int getIfFormulaNestingLevelLimit() {
        // Literal 50, equal to ifFormulaNestingLevelLimit but not read from it.
        return 50;
    }

    @Override
    public void setIfFormulaNestingLevelLimit(int ifFormulaNestingLevelLimit) {

    }

    @Override
    public int getIfFormulaParamNumLimit() {
        // Literal 201, the same value as ifFormulaParamNumLimit.
        return 201;
    }

    @Override
    public void setIfFormulaParamNumLimit(int ifFormulaParamNumLimit) {

    }

    @Override
    public int getExcelUploadFileSizeLimit() {
        return -1;
    }

    @Override
    public void setExcelUploadFileSizeLimit(int excelUploadFileSizeLimit) {

    }

    @Override
    public int getUserExtractDataSpaceLimit() {
        return -1;
    }

    @Override
    public void setUserExtractDataSpaceLimit(int userExtractDataSpaceLimit) {

    }

    /**
     * 1000 * 1000 = 1,000,000, inside the 0 to 10,000,000 range of the bounds that follow;
     * getResultSetRowLimit unboxes it.
     */
    static final Integer resultSetRowLimit = 1000 * 1000;
    static final long resultSetRowLimit_Max = 10000000L;
    static final long resultSetRowLimit_Min = 0L;

    /**
     * Unboxed by isPolarsTaskDescribeRecord.
     */
    static final Boolean polarsTaskDescribeRecord = false;

    @Override
    public boolean isPolarsTaskDescribeRecord() {
        return polarsTaskDescribeRecord;
    }

    /**
     * Unboxed by isPolarsTaskDataRecord. Both record flags stay false, because their setters are
     * empty.
     */
    static final Boolean polarsTaskDataRecord = false;

    @Override
    public void setPolarsTaskDescribeRecord(boolean polarsTaskRecord) {

    }

    @Override
    public boolean isPolarsTaskDataRecord() {
        return polarsTaskDataRecord;
    }

    /**
     * Public and non-final; read by updateUseSpark() at each call.
     */
    public static boolean updateUseSpark = false;

    @Override
    public void setPolarsTaskDataRecord(boolean polarsTaskRecord) {

    }

    @Override
    public boolean isUseTreeFunction() {
        return useTreeFunction;
    }

    @Override
    public void setUseTreeFunction(boolean useTreeFunction) {

    }

    @Override
    public boolean isInheritPermissionAndRelation() {
        return inheritPermissionAndRelation;
    }

    @Override
    public void setInheritPermissionAndRelation(boolean inheritPermissionAndRelation) {

    }

    @Override
    public boolean isInheritSwitchOpen() {
        return inheritSwitchOpen;
    }

    @Override
    public void setInheritSwitchOpen(boolean inheritPermissionAndRelation) {

    }

    @Override
    public boolean isNeedTreatRedMark() {
        return needTreatRedMark;
    }

    @Override
    public void setNeedTreatRedMark(boolean needTreatRedMark) {

    }

    @Override
    public boolean isDirectAnalysisWithAllDirect() {
        // Returns the boxed field of the same name, unboxed.
        return isDirectAnalysisWithAllDirect;
    }

    @Override
    public void setisDirectAnalysisWithAllDirect(boolean isDirectAnalysisWithAllDirect) {

    }

    @Override
    public int getFirstDayOfWeek() {
        // Unboxes the Integer captured from DayOfWeek.MONDAY.getConf() at class initialization.
        return firstDayofWeek;
    }

    @Override
    public void setFirstDayOfWeek(int firstDayOfWeek) {

    }

    @Override
    public long getSpiderCacheExpiredCheckPeriod() {
        return spiderCacheExpiredCheckPeriod;
    }

    @Override
    public long getDirectCacheExpiredCheckPeriod() {
        return directCacheExpiredCheckPeriod;
    }

    @Override
    public int getTableLoadThreadPoolNum() {
        return tableLoadThreadPoolNum;
    }

    @Override
    public String getThreadPoolStrategy() {
        return threadPoolStrategy;
    }

    @Override
    public boolean getDirectUseAllData() {
        return directUseAllData;
    }

    @Override
    public void setDirectUseAllData(boolean directUseAllData) {
    }

    @Override
    public boolean isUseFRExpression() {
        return useFRExpression;
    }

    @Override
    public void setUseFRExpression(boolean useFRExpression) {
    }

    @Override
    public String getBiClusterMasterNodeHostName() {
        return biClusterMasterNodeHostName;
    }

    @Override
    public boolean getExtractionSettingSenseSwitch() {
        return extractionSettingSenseSwitch;
    }

    @Override
    public boolean getLastTimeExtractionSettingSenseSwitch() {
        return lastTimeExtractionSettingSenseSwitch;
    }

    @Override
    public void setLastTimeExtractionSettingSenseSwitch(boolean on) {
        // ignore
    }

    @Override
    public long getTableLoadDataLimit() {
        return tableLoadDataLimit;
    }

    @Override
    public boolean isUseTreeAuthority() {
        return useTreeAuthority;
    }

    @Override
    public void setUseTreeAuthority(boolean useTreeAuthority) {

    }

    @Override
    public int getSchedulerMergeTimeSeconds() {
        return schedulerMergeTimeSeconds;
    }

    @Override
    public int getChartDataThreadPoolNum() {
        return chartDataThreadPoolNum;
    }

    @Override
    public int getChartBigDataNum() {
        return chartBigDataNum;
    }

    @Override
    public long getMemoryWarningSize() {
        return memoryWarningSize;
    }

    @Override
    public int getDashboardEditLimit() {
        return dashboardEditLimit;
    }

    @Override
    public boolean isReadRelationFromDbSource() {
        return readRelationFromDbSource;
    }

    @Override
    public long getConfLockTimeoutTime() {
        return confLockTimeOutTime;
    }

    @Override
    public int getReportShareType() {
        return reportShareType;
    }

    @Override
    public void setReportShareType(int shareType) {
        //ignore
    }

    @Override
    public String getClientMasterId() {
        // Unlike the other getters, this one reads no field. It asks ClusterBridge for the current
        // cluster view and returns that view's current id, so the value is obtained at call time.
        return ClusterBridge.getView().getCurrentId();
    }

    @Override
    public int getSwiftMaxLength() {
        return swiftTableMaxLength;
    }

    @Override
    public int getDirectQueryThreadPoolSize() {
        return directQueryThreadPoolSize;
    }

    @Override
    public void setDirectQueryThreadPoolSize(int size) {

    }

    @Override
    public int getSpiderQueryThreadPoolSize() {
        return spiderQueryThreadPoolSize;
    }

    @Override
    public void setSpiderQueryThreadPoolSize(int size) {

    }

    @Override
    public boolean isExcelExtractDataBase() {
        return excelExtractDataBase;
    }

    @Override
    public void setExcelExtractDataBase(boolean isExtract) {

    }

    @Override
    public int getExportExcelDataLimitCell() {
        return exportExcelDataLimitCell;
    }

    @Override
    public void setExportExcelDataLimitCell(int exportExcelDataLimitCell) {

    }

    /**
     * Empty body, so exportExcelDataLimitCell stays at -1.
     */
    @Override
    public void setExportExcelDataLimitCell2Placeholder() {

    }

    @Override
    public int getExportDetailTableThreadsLimit() {
        return exportDetailTableThreadsLimit;
    }

    @Override
    public void setExportDetailTableThreadsLimit(int exportDetailTableThreadsLimit) {

    }

    @Override
    public int getExcelExtractMaxLimitRows() {
        return excelExtractMaxLimitRows;
    }

    @Override
    public void setExcelExtractMaxLimitRows(int maxLimitRows) {

    }

    @Override
    public int getExcelExtractPatchInsertRows() {
        return excelExtractPatchInsertRows;
    }

    @Override
    public void setExcelExtractPatchInsertRows(int maxLimitRows) {

    }

    @Override
    public int getDirectMemoryEngineLimitRows() {
        return directMemoryEngineLimitRows;
    }

    @Override
    public void setDirectMemoryEngineLimitRows(int directMemoryEngineLimitRows) {

    }

    @Override
    public int getDirectMemoryEngineCores() {
        return directMemoryEngineCores;
    }

    @Override
    public void setDirectMemoryEngineCores(int directMemoryEngineCores) {

    }

    @Override
    public boolean getDirectCteOptimization() {
        return directCteOptimization;
    }

    @Override
    public void setDirectCteOptimization(boolean directCteOptimization) {

    }

    @Override
    public boolean getSpiderCteOptimization() {
        return spiderCteOptimization;
    }

    @Override
    public void setSpiderCteOptimization(boolean spiderCteOptimization) {

    }

    @Override
    public int getDirectConsanguinityLevelLimit() {
        return directConsanguinityLevelLimit;
    }

    @Override
    public void setDirectConsanguinityLevelLimit(int directConsanguinityLevelLimit) {

    }

    @Override
    public int getSpiderConsanguinityLevelLimit() {
        return spiderConsanguinityLevelLimit;
    }

    @Override
    public void setSpiderConsanguinityLevelLimit(int spiderConsanguinityLevelLimit) {

    }

    @Override
    public int getDirectAnalysisTableComplexCalculationStepsLimit() {
        return directAnalysisTableComplexCalculationStepsLimit;
    }

    @Override
    public void setDirectAnalysisTableComplexCalculationStepsLimit(int directAnalysisTableComplexCalculationStepsLimit) {

    }

    @Override
    public int getDefFormulaNestingLevelLimit() {
        return defFormulaNestingLevelLimit;
    }

    @Override
    public void setDefFormulaNestingLevelLimit(int defFormulaNestingLevelLimit) {

    }

    @Override
    public long getAccelerationSlowQueryThreshold() {
        return accelerationSlowQueryThreshold;
    }

    @Override
    public boolean isDirectSqlWithComment() {
        return directSqlWithComment;
    }

    @Override
    public void setDirectSqlWithComment(boolean directSqlWithComment) {
        // Writes through to the static field, so isDirectSqlWithComment returns the new value to
        // every caller afterwards.
        SystemDefaultConfig.directSqlWithComment = directSqlWithComment;
    }

    @Override
    public boolean isPullDownDEF() {
        return pullDownDEF;
    }

    @Override
    public void setPullDownDEF(boolean pullDownDEF) {

    }

    @Override
    public boolean isDimensionFilterEffectiveDEF() {
        return dimensionFilterEffectiveDEF;
    }

    @Override
    public void setDimensionFilterEffectiveDEF(boolean dimensionFilterEffectiveDEF) {

    }

    @Override
    public boolean isDefCountFilterOptimize() {
        return defCountFilterOptimize;
    }

    @Override
    public void setDefCountFilterOptimize(boolean defCountFilterOptimize) {

    }

    @Override
    public boolean isDirectUsePolars() {
        return directUsePolars;
    }

    @Override
    public void setDirectUsePolars(boolean directUsePolars) {

    }

    /**
     * Empty body; fastComputeMemoryLimit is final and stays at 500,000,000.
     */
    @Override
    public void setFastComputeMemoryLimit(long fastComputeMemoryLimit) {

    }

    @Override
    public int getAnalysisTableUpdateSetting() {
        return analysisTableUpdateSetting;
    }

    @Override
    public void setAnalysisTableUpdateSetting(int analysisTableUpdateSetting) {

    }

    @Override
    public long getFastComputeUnitLimit() {
        return fastComputeUnitLimit;
    }

    @Override
    public void setFastComputeUnitLimit(long fastComputeUnitLimit) {

    }

    @Override
    public int getFastComputeRowLimit() {
        return fastComputeRowLimit;
    }

    @Override
    public void setFastComputeRowLimit(int fastComputeRowLimit) {

    }

    @Override
    public int getFastComputeUpdateRowLimit() {
        return fastComputeUpdateRowLimit;
    }

    @Override
    public void setFastComputeUpdateRowLimit(int fastComputeUpdateRowLimit) {

    }

    @Override
    public long getFastComputeUpdateUnitLimit() {
        // Returns 50,000,000.
        return fastComputeUpdateUnitLimit;
    }

    @Override
    public void setFastComputeUpdateUnitLimit(long fastComputeUpdateUnitLimit) {

    }

    @Override
    public boolean getUpdateUseEtlTranslator() {
        return updateUseEtlTranslator;
    }

    @Override
    public boolean getUpdateUseSql() {
        return updateUseSql;
    }

    @Override
    public boolean isUpdateUsePolarsForceSpark() {
        return updateUsePolarsForceSpark;
    }

    @Override
    public boolean isUsePolarsInsteadOfSpark() {
        return usePolarsInsteadOfSpark;
    }

    @Override
    public int getOptimizeSqlMaxComplexity() {
        return optimizeSqlMaxComplexity;
    }

    @Override
    public boolean getOptimizeSqlAlias() {
        return optimizeSqlAlias;
    }

    @Override
    public void setOptimizeSqlAlias(boolean optimizeSqlAlias) {

    }

    @Override
    public int getQueryConditionCountRestriction() {
        // Returns 1000.
        return queryConditionCountRestriction;
    }

    @Override
    public int getDirectSqlQueryTimeout() {
        return directSqlQueryTimeout;
    }

    @Override
    public int getPolarsSqlQueryTimeout() {
        return polarsSqlQueryTimeout;
    }

    @Override
    public void setDirectSqlQueryTimeout(int directSqlQueryTimeout) {

    }

    @Override
    public void setPolarsSqlQueryTimeout(int polarsSqlQueryTimeout) {

    }

    @Override
    public String getClearEntityStrategy() {
        return clearEntityStrategy;
    }


    /**
     * 是否忽略明细表的红色级联检测
     */
    @Override
    public boolean isIgnoreBaseTableRedMarkCheck() {
        // 默认不开启
        return ignoreBaseTableRedMarkCheck;
    }

    @Override
    public boolean isSupportScheduleExportTable() {
        return supportScheduleExportTable;
    }

    @Override
    public boolean isLogDownloadOpen() {
        return logDownloadOpen;
    }

    @Override
    public void setLogDownloadOpen(boolean open) {
    }

    @Override
    public boolean isSolidSendBackOpen() {
        return solidSendBackOpen;
    }

    @Override
    public void setSolidSendBackOpen(boolean open) {
    }

    @Override
    public int getPOICompressBaseLine() {
        // Returns 30, the value of 5 * 6.
        return poiCompressBaseLine;

    }

    @Override
    public int getPOIErrorBaseLine() {
        return poiErrorBaseLine;
    }

    @Override
    public void setPOIErrorBaseLine(int poiErrorBaseLine) {

    }

    /**
     * 开启时新建的轻量级作业都需要下次触发时间
     * 否则默认没有触发时间
     */
    @Override
    public boolean isUpdateLiteJobFireTime() {
        // Returns the literal true, independent of any field.
        return true;
    }

    @Override
    public boolean isAnalysisTableViewAllowed() {
        return true;
    }

    @Override
    public void setAnalysisTableViewAllowed(boolean analysisTableViewAllowed) {

    }

    @Override
    public boolean isRoleEmptyFilterAsTrueFilter() {
        return true;
    }

    @Override
    public void setRoleEmptyFilterAsTrueFilter(boolean value) {

    }

    @Override
    public boolean isTableUnavailableAsFieldUnavailable() {
        return true;
    }

    @Override
    public void setTableUnavailableAsFieldUnavailable(boolean value) {

    }

    @Override
    public long getMaxUpdateTimeoutCancelTime() {
        // 12 * 60 * 60L = 43200, which is 12 hours in seconds; the L suffix makes the product
        // long.
        return 12 * 60 * 60L;
    }

    /**
     * 60 * 60L evaluates to 3600, one hour.
     */
    @Override
    public long getTimeoutCancelRetryInterval() {
        // 单位：秒
        return 60 * 60L;
    }

    @Override
    public boolean isOpenUpdateIntelligentKill() {
        return true;
    }

    @Override
    public long getQuickTaskMaxTimeoutThreshold() {
        // 单位：秒
        return 3600L;
    }

    /**
     * 8 * 3600L = 28800, eight hours, which is eight times the quick-task threshold.
     */
    @Override
    public long getSlowTaskMaxTimeoutThreshold() {
        // 单位：秒
        return 8 * 3600L;
    }

    @Override
    public int getCompressThreadCount() {
        // Literal -1, the same as compressThreadCount; setCompressThreadCount has an empty body.
        return -1;
    }

    @Override
    public int getSingleDataSourceThreadCoreSize() {
        // Literal Integer.MAX_VALUE.
        return Integer.MAX_VALUE;
    }

    @Override
    public String getFastTableLoadDynamicThreadCoreSizeStr() {
        // Each of the four dynamic thread core-size getters returns its own literal empty string
        // rather than reading a field.
        return "";
    }

    @Override
    public String getEtlTableLoadDynamicThreadCoreSizeStr() {
        return "";
    }

    @Override
    public String getRelationTableLoadDynamicThreadCoreSizeStr() {
        return "";
    }

    @Override
    public String getBaseTableLoadDynamicThreadCoreSizeStr() {
        return "";
    }

    @Override
    public boolean isFastTableUpdateUseETL() {
        return true;
    }

    @Override
    public String getCacheDiskPath() {
        // Literal empty string.
        return "";
    }

    @Override
    public boolean getTceridEngine() {
        return directTceridEngine;
    }

    @Override
    public void setTceridEngine(boolean tceridEngine) {

    }

    @Override
    public boolean getDashboardAcceleration() {
        return directDashBoardAcceleration;
    }

    @Override
    public void setDashboardAcceleration(boolean dashboardAcceleration) {

    }

    static final int dashboardCellMaxCharNumber = 10000;

    @Override
    public int getCellCharLimit() {
        // Returns dashboardCellMaxCharNumber, 10000, from a getter named getCellCharLimit.
        return dashboardCellMaxCharNumber;
    }

    @Override
    public int getETLEditSourceRowLimit() {
        // Returns 10,000,000, the int product 10 * 1000 * 1000; setETLEditSourceRowLimit has an
        // empty body.
        return etlEditSourceRowLimit;
    }

    @Override
    public void setETLEditSourceRowLimit(int etlEditSourceRowLimit) {
    }

    /**
     * Returned as a double by getLoadPriorityCoefficient.
     */
    static final double loadPriorityCoefficient = 0.8;

    @Override
    public double getLoadPriorityCoefficient() {
        return loadPriorityCoefficient;
    }

    /**
     * Returned as plain text by getLevelPriority; nothing in this enum parses it.
     */
    static final String levelPriority = "LongestPathLevelPolicy";

    @Override
    public String getLevelPriority() {
        return levelPriority;
    }

    /**
     * 15 * 60 * 1000 = 900,000, computed in int and widened to long; returned by
     * getManualMaxLongestPathTime.
     */
    static final long manualMaxLongestPathTime = 15 * 60 * 1000;

    @Override
    public long getManualMaxLongestPathTime() {
        return manualMaxLongestPathTime;
    }

    /**
     * Returned by getCrossExportColumnLimit.
     */
    static final int crossExportColumnLimit = 100;

    @Override
    public int getCrossExportColumnLimit() {
        return crossExportColumnLimit;
    }

    /**
     * Declared before isFeature but returned by getMaxCutInLineCount.
     */
    static final int maxCutInLineCount = 5;

    @Override
    public boolean isFeature() {
        // Reads feature, which is declared further down and is false.
        return feature;
    }

    @Override
    public void setFeature(boolean feature) {

    }

    @Override
    public int getMaxCutInLineCount() {
        return maxCutInLineCount;
    }

    /**
     * Zero, returned by getAffectDataParamUpdateTime. setAffectDataParamUpdateTime discards its
     * argument, so the getter keeps returning 0.
     */
    static final long affectDataParamUpdateTime = 0L;

    @Override
    public long getAffectDataParamUpdateTime() {
        return affectDataParamUpdateTime;
    }

    @Override
    public void setAffectDataParamUpdateTime(long currentTimeMillis) {

    }

    @Override
    public boolean getUseChinesePinyinOrderFlag() {
        return useChinesePinyinOrderFlag;
    }

    /**
     * Returned by getUseChinesePinyinOrderFlag; separate from the useChinesePinyinOrder setting
     * near the top.
     */
    static final boolean useChinesePinyinOrderFlag = false;

    @Override
    public void setUseChinesePinyinOrderFlag(boolean flag) {

    }

    /**
     * Returned by getUseNumberTypeFlag; setUseNumberTypeFlag has an empty body.
     */
    static final boolean useNumberTypeFlag = false;

    @Override
    public boolean getUseNumberTypeFlag() {
        return useNumberTypeFlag;
    }

    /**
     * Returned by getMaxUpsFatherNum; setMaxUpsFatherNum has an empty body.
     */
    static final int maxUpsFatherNum = 30;

    @Override
    public void setUseNumberTypeFlag(boolean flag) {

    }

    @Override
    public int getMaxUpsFatherNum() {
        return maxUpsFatherNum;
    }

    @Override
    public void setMaxUpsFatherNum(int max) {

    }

    @Override
    public void setCompressThreadCount(int count) {

    }

    @Override
    public boolean isUpdatePathScreenNeeded() {
        return updatePathScreenNeeded;
    }

    @Override
    public void setUpdatePathScreenNeeded(boolean value) {

    }

    @Override
    public boolean isUsingJsonConfigIdReplace() {
        // Reads the public, non-final usingJsonConfigIdReplace declared near the end, so a direct
        // assignment to it changes this result.
        return usingJsonConfigIdReplace;
    }

    /**
     * Read by isFeature above; setFeature leaves it false.
     */
    static final boolean feature = false;
    static final String etlTableLoadDynamicThreadCoreSizeStr = "";
    static final String relationTableLoadDynamicThreadCoreSizeStr = "";
    /**
     * 30 * 60 * 1000L = 1,800,000, returned by getRenameTimeoutTime.
     */
    static final long renameTimeoutTime = 30 * 60 * 1000L;
    /**
     * Returned by isServerDataUseFrParam; setServerDataUseFrParam has an empty body.
     */
    static final boolean serverDataUseFrParam = false;
    /**
     * 对于带zip校验的导入，可忽略的膨胀比
     */
    static final double excelImportZipSecureFileMinInflateRatio = 0;

    @Override
    public long getRenameTimeoutTime() {
        return renameTimeoutTime;
    }

    @Override
    public double getExcelImportZipSecureFileMinInflateRatio() {
        // Returns 0.0, the double form of the 0 initializer.
        return excelImportZipSecureFileMinInflateRatio;
    }

    @Override
    public void setExcelImportZipSecureFileMinInflateRatio(double value) {

    }

    @Override
    public boolean isServerDataUseFrParam() {
        return serverDataUseFrParam;
    }

    @Override
    public void setServerDataUseFrParam(boolean serverDataUseFrParam) {
    }

    @Override
    public boolean getCloseSpiderCluster() {
        // Reads closeSpiderCluster, declared just below.
        return closeSpiderCluster;
    }

    static final boolean closeSpiderCluster = false;

    @Override
    public boolean isUpdateNoNeedCheck() {
        // Reads updateNoNeedCheck, declared just below as true.
        return updateNoNeedCheck;
    }

    static final boolean updateNoNeedCheck = true;
    /**
     * Returned by getSmallGroupMaxTaskSize.
     */
    static final int smallGroupMaxTaskSize = 5;

    @Override
    public int getMergeLimitNum() {
        // Reads mergeLimitNum, 5, declared a few lines below.
        return mergeLimitNum;
    }

    @Override
    public int getSmallGroupMaxTaskSize() {
        return smallGroupMaxTaskSize;
    }

    static final int mergeLimitNum = 5;
    /**
     * Returned by getMaxExecuteCountPerDay; its setter is empty.
     */
    static final long maxExecuteCountPerDay = 10L;

    @Override
    public long getMaxExecuteCountPerDay() {
        return maxExecuteCountPerDay;
    }

    @Override
    public void setMaxExecuteCountPerDay(long maxExecuteCountPerDay) {
    }

    /**
     * Returned by getMaxUpsLimitRemind; setMaxUpsLimitRemind is empty.
     */
    static final long maxUpsLimitRemind = 100L;

    @Override
    public long getMaxUpsLimitRemind() {
        return maxUpsLimitRemind;
    }


    @Override
    public void setMaxUpsLimitRemind(long maxUpsLimitRemind) {
    }

    /**
     * Returned by getMaxWaitingCountInSelector.
     */
    static final long maxWaitingCountInSelector = 5L;

    @Override
    public long getMaxWaitingCountInSelector() {
        return maxWaitingCountInSelector;
    }

    @Override
    public void setMaxWaitingCountInSelector(long maxWaitingCountInSelector) {

    }

    /**
     * Returned by isSupportDef; setSupportDef leaves it true.
     */
    static final boolean supportDef = true;

    @Override
    public boolean isSupportDef() {
        return supportDef;
    }

    @Override
    public void setSupportDef(boolean supportDef) {

    }

    /**
     * Empty body; chartDataThreadPoolNum stays at 8.
     */
    @Override
    public void setChartDataThreadPoolNum(int size) {
    }

    /**
     * 1000 * 1000 = 1,000,000, returned by getEarlierLimitSourceRowCount, whose name orders the
     * words differently.
     */
    static final int earlierSourceLimitRowCount = 1000 * 1000;

    @Override
    public int getEarlierLimitSourceRowCount() {
        return earlierSourceLimitRowCount;
    }

    /**
     * Returned by getSubjectTableQuantityLimit; its setter is empty.
     */
    static final int subjectTableQuantityLimit = 100;

    @Override
    public int getSubjectTableQuantityLimit() {
        return subjectTableQuantityLimit;
    }

    @Override
    public void setSubjectTableQuantityLimit(int subjectTableQuantityLimit) {

    }

    @Override
    public boolean isRestartSparkWhenGlobalTrigger() {
        // Reads a public, non-final field declared near the end, false by default.
        return restartSparkWhenGlobalTrigger;
    }

    /**
     * Empty string, returned by getResourceType.
     */
    static final String resourceType = "";

    @Override
    public String getResourceType() {
        return resourceType;
    }

    static final boolean useSTDFunction = false;

    @Override
    public boolean isUseSTDFunction() {
        return useSTDFunction;
    }

    @Override
    public boolean isUpdateEngineRoutingOpen() {
        return updateEngineRoutingOpen;
    }

    @Override
    public void setUpdateEngineRoutingOpen(boolean updateEngineRoutingOpen) {
        // Writes the public static field, so isUpdateEngineRoutingOpen reflects the new value for
        // every caller.
        SystemDefaultConfig.updateEngineRoutingOpen = updateEngineRoutingOpen;
    }

    @Override
    public String funcTranslatorName() {
        // Returns the public, mutable funcTranslatorName, "bitranslatorv2" unless reassigned;
        // setFuncTranslatorName does not change it.
        return funcTranslatorName;
    }

    @Override
    public void setFuncTranslatorName(String funcTranslatorName) {

    }

    @Override
    public String columnToRowSplitor() {
        // Returns columnToRowSplitor; setColumnToRowSplitor has an empty body.
        return columnToRowSplitor;
    }

    @Override
    public void setColumnToRowSplitor(String splitor) {

    }

    @Override
    public int getSentinelMaxThreadSize() {
        return sentinelMaxThreadSize;
    }

    @Override
    public boolean isReadWriteSeparation() {
        return readWriteSeparation;
    }

    @Override
    public String getReadWriteSeparationV2() {
        return readWriteSeparationV2;
    }

    @Override
    public int batchOperationGroupSize() {
        return batchOperationGroupSize;
    }

    @Override
    public int getCanvasPainterLimit() {
        return canvasPainterLimit;
    }

    @Override
    public boolean reuseCanvasPainter() {
        return reuseCanvasPainter;
    }

    @Override
    public boolean isUseSubjectModel() {
        return useSubjectModel;
    }

    @Override
    public boolean isNoNeedReliedPrior() {
        return noNeedReliedPrior;
    }

    @Override
    public boolean isShieldFunction() {
        return shieldFunction;
    }

    @Override
    public void setShieldFunction(boolean shieldFunction) {

    }

    @Override
    public boolean isCheckRelationUsable() {
        return checkRelationUsable;
    }

    @Override
    public String getIgnoreAllLoadTargetTypes() {
        return ignoreAllLoadTargetTypes;
    }

    @Override
    public boolean isSmallRelationTree() {
        return smallRelationTree;
    }

    @Override
    public int getPolarsPullDownMode() {
        return polarsPullDownMode;
    }

    @Override
    public boolean isUseEditUserAuthorityCache() {
        return useEditUserAuthorityCache;
    }

    @Override
    public void setUseEditUserAuthorityCache(boolean useEditUserAuthorityCache) {

    }

    @Override
    public boolean isFrequencyStatisticOn() {
        return frequencyStatisticOn;
    }

    @Override
    public void setFrequencyStatisticOn(boolean frequencyStatisticOn) {

    }

    @Override
    public int getBigDataModeThreshold() {
        return bigDataModeThreshold;
    }

    @Override
    public int subjectDraftSavePeriod() {
        // Returns the constant SUBJECT_DRAFT_SAVE_PERIOD, 2.
        return SUBJECT_DRAFT_SAVE_PERIOD;
    }

    @Override
    public void setSubjectDraftSavePeriod(int period) {

    }

    @Override
    public double getScaleUpperLimit() {
        // Auto-unboxes the Double, so a null assigned to scaleUpperLimit would make this throw
        // NullPointerException.
        return scaleUpperLimit;
    }

    @Override
    public double getScaleLowerLimit() {
        return scaleLowerLimit;
    }

    @Override
    public long getFoundationTimeoutSecond() {
        return foundationTimeoutSecond;
    }

    @Override
    public boolean isShutdownCacheEngine() {
        return shutdownCacheEngine;
    }

    @Override
    public boolean isUpdatePolarsN2NAllow() {
        return updatePolarsN2NAllow;
    }

    @Override
    public void setUpdatePolarsN2NAllow(boolean updatePolarsEnforceExec) {
        // Assigns the static field from a parameter named updatePolarsEnforceExec; every later
        // isUpdatePolarsN2NAllow call sees the new value.
        updatePolarsN2NAllow = updatePolarsEnforceExec;
    }

    @Override
    public boolean isUseHyperDropDownFilter() {
        return useHyperDropDownFilter;
    }

    @Override
    public int getExcelStringColLength() {
        return excelStringColLength;
    }


    @Override
    public boolean isSubjectSessionLimitActive() {
        return subjectSessionLimitActive;
    }

    @Override
    public void setSubjectSessionLimitActive(boolean active) {
        // Writes the shared static flag read by isSubjectSessionLimitActive.
        subjectSessionLimitActive = active;
    }

    @Override
    public int getSubjectSessionTimeout() {
        return subjectSessionTimeout;
    }


    @Override
    public void setSubjectSessionTimeout(int subjectSessionTimeout) {
        // Writes the static field as given, with no range check, so any int, zero or negative
        // included, is stored.
        SystemDefaultConfig.subjectSessionTimeout = subjectSessionTimeout;
    }

    @Override
    public int getUpdateLoadRetryLimit() {
        return updateLoadRetryLimit;
    }

    @Override
    public long getUpdateLoadRetryInterval() {
        return updateLoadRetryInterval;
    }

    @Override
    public String getUpdateTaskHighLowPerformanceLimitMemoryStr() {
        return updateTaskHighLowPerformanceLimitMemoryStr;
    }

    @Override
    public long getUpdateNoWriteWorkerTolerateMills() {
        return updateNoWriteWorkerTolerateMills;
    }

    /**
     * Package-private and non-final; setDirectToSpiderActive writes it and isDirectToSpiderActive
     * reads it.
     */
    static boolean directToSpiderActive = false;

    @Override
    public boolean isDirectToSpiderActive() {
        return directToSpiderActive;
    }

    @Override
    public void setDirectToSpiderActive(boolean active) {
        directToSpiderActive = active;
    }


    @Override
    public boolean updateUseSpark() {
        // Reads the public static updateUseSpark, declared far above, false by default.
        return updateUseSpark;
    }

    @Override
    public boolean isPerformanceAnalyzerShowFullSql() {
        return performanceAnalyzerShowFullSql;
    }

    @Override
    public long getJdyDataLimit() {
        return jdyDataLimit;
    }

    /**
     * 50 * 1000L = 50,000, read by getJdyDataLimit declared just above it.
     */
    static final long jdyDataLimit = 50 * 1000L;

    @Override
    public void setJdyDataLimit(long jdyDataLimit) {

    }

    /**
     * Returned by isJdyEnable; setJdyEnable has an empty body.
     */
    static final boolean jdyEnable = false;

    @Override
    public boolean isJdyEnable() {
        return jdyEnable;
    }

    @Override
    public void setJdyEnable(boolean jdyEnable) {

    }

    /**
     * Returned by getScheduleTaskThreadsLimit.
     */
    static final int scheduleTaskThreadsLimit = 3;

    @Override
    public int getScheduleTaskThreadsLimit() {
        return scheduleTaskThreadsLimit;
    }

    static final boolean remoteDesignForbidden = false;

    @Override
    public boolean isRemoteDesignForbidden() {
        return remoteDesignForbidden;
    }

    /**
     * Returned by autoEarlier(); setAutoEarlier discards its argument.
     */
    static final boolean autoEarlier = true;

    @Override
    public boolean autoEarlier() {
        return autoEarlier;
    }

    @Override
    public void setAutoEarlier(boolean autoEarlier) {

    }

    /**
     * Package-private and non-final, 10 by default.
     */
    static int directToSpiderTableLimit = 10;

    @Override
    public int getDirectToSpiderTableLimit() {
        return directToSpiderTableLimit;
    }

    @Override
    public void setDirectToSpiderTableLimit(int limit) {
        // Stores the limit as given, with no bounds check, so any int is accepted and every later
        // getDirectToSpiderTableLimit call sees it.
        directToSpiderTableLimit = limit;
    }

    @Override
    public boolean isSparkSqlAdaptiveEnabled() {
        return sparkSqlAdaptiveEnabled;
    }

    @Override
    public void setSparkSqlAdaptiveEnabled(boolean sparkSqlAdaptiveEnabled) {

    }

    @Override
    public int getSparkDriverPort() {
        // Unboxes the Integer field, returning 17777 by default.
        return sparkDriverPort;
    }

    @Override
    public void setSparkDriverPort(int sparkDriverPort) {

    }

    @Override
    public int getSparkBlockManagerPort() {
        return sparkBlockManagerPort;
    }

    @Override
    public void setSparkBlockManagerPort(int sparkBlockManagerPort) {

    }

    @Override
    public Integer getSparkBroadcastExchangeMaxThreadThreshold() {
        // Returns the Integer as it is, so no unboxing happens here.
        return sparkBroadcastExchangeMaxThreadThreshold;
    }

    @Override
    public void setSparkBroadcastExchangeMaxThreadThreshold(int sparkBroadcastExchangeMaxThreadThreshold) {

    }

    @Override
    public String getSpiderSparkLogLevel() {
        return spiderSparkLogLevel;
    }

    @Override
    public void setSpiderSparkLogLevel(String spiderSparkLogLevel) {
    }

    @Override
    public boolean isSpiderDateColumnSimpleLoadMode() {
        return spiderDateColumnSimpleLoadMode;
    }

    @Override
    public void setSpiderDateColumnSimpleLoadMode(boolean spiderDateColumnSimpleLoadMode) {
    }

    @Override
    public String getSpiderHighPerformanceResourceTime() {
        // Returns null by default.
        return spiderHighPerformanceResourceTime;
    }

    @Override
    public void setSpiderHighPerformanceResourceTime(String spiderHighPerformanceResourceTime) {

    }

    @Override
    public boolean getTableActive() {
        return tableActive;
    }

    @Override
    public void setTableActive(boolean tableActive) {

    }

    @Override
    public boolean getTableActiveCheckParent() {
        return tableActiveCheckParent;
    }

    @Override
    public void setTableActiveCheckParent(boolean tableActiveCheckParent) {

    }

    @Override
    public int getTableActiveViewExpire() {
        return tableActiveViewExpire;
    }

    @Override
    public void setTableActiveViewExpire(int tableActiveViewExpire) {

    }

    @Override
    public int getTableActiveCreateExpire() {
        return tableActiveCreateExpire;
    }

    @Override
    public void setTableActiveCreateExpire(int tableActiveCreateExpire) {

    }

    @Override
    public String getTableActiveGlobalCheckSchedule() {
        return tableActiveGlobalCheckSchedule;
    }

    @Override
    public void setTableActiveGlobalCheckSchedule(String tableActiveGlobalCheckSchedule) {

    }

    static final boolean spiderQueryTimeoutOpen = false;

    @Override
    public boolean isSpiderQueryTimeoutOpen() {
        return spiderQueryTimeoutOpen;
    }

    /**
     * Returned by getSpiderQueryTimeoutLimit; setSpiderQueryTimeoutLimit has an empty body.
     */
    static final int spiderQueryTimeoutLimit = 60;

    @Override
    public void setSpiderQueryTimeoutOpen(boolean spiderQueryTimeoutOpen) {
    }

    @Override
    public int getSpiderQueryTimeoutLimit() {
        return spiderQueryTimeoutLimit;
    }

    @Override
    public void setSpiderQueryTimeoutLimit(int spiderQueryTimeoutLimit) {
    }

    /**
     * 公式参数个数上限
     */
    static final int formulaParameterMaxLimit = 500;

    @Override
    public int getFormulaParameterMaxLimit() {
        // Returns 500.
        return formulaParameterMaxLimit;
    }

    @Override
    public void setFormulaParameterMaxLimit(int formulaParameterMaxLimit) {

    }

    /**
     * 公式复杂度上限
     */
    static final int formulaComplexityLevelMaxLimit = 500;

    @Override
    public int getFormulaComplexityLevelMaxLimit() {
        // Returns 500, the same as the formula parameter limit.
        return formulaComplexityLevelMaxLimit;
    }

    @Override
    public void setFormulaComplexityLevelMaxLimit(int formulaComplexityLevelMaxLimit) {

    }

    @Override
    public long getNumberDimensionMaxAutoGroupRestriction() {
        return numberDimensionMaxAutoGroupRestriction;
    }

    @Override
    public long getDirectDimensionCustomGroupRestriction() {
        return directDimensionCustomGroupRestriction;
    }

    @Override
    public boolean useDefAutoEarlier() {
        return useDefAutoEarlier;
    }

    /**
     * Returned by useInnerJoinSplit(); setUseInnerJoinSplit has an empty body.
     */
    static final boolean useInnerJoinSplit = true;

    @Override
    public boolean useInnerJoinSplit() {
        return useInnerJoinSplit;
    }

    @Override
    public void setUseInnerJoinSplit(boolean innerJoinSplit) {
    }

    @Override
    public boolean isUseAllVisibleDataForSentinel() {
        return useAllVisibleDataForSentinel;
    }

    @Override
    public int subjectVersionLimit() {
        // Returns SUBJECT_VERSION_LIMIT, 5.
        return SUBJECT_VERSION_LIMIT;
    }

    /**
     * Public and non-final; read on each call by isDirectQueryKillAllWhenMemNotEnough.
     */
    public static boolean directQueryKillAllWhenMemNotEnough = false;

    @Override
    public boolean isDirectQueryKillAllWhenMemNotEnough() {
        return directQueryKillAllWhenMemNotEnough;
    }

    /**
     * Public and non-final; read by isSqlGeneratorShowSql.
     */
    public static boolean sqlGeneratorShowSql = true;

    @Override
    public boolean isSqlGeneratorShowSql() {
        return sqlGeneratorShowSql;
    }

    /**
     * Public and mutable; read by isRestartSparkWhenGlobalTrigger, which is declared far above.
     */
    public static boolean restartSparkWhenGlobalTrigger = false;
    /**
     * Read by isUsingJsonConfigIdReplace.
     */
    public static boolean usingJsonConfigIdReplace = true;

    @Override
    public boolean isSearchCaseInsensitive() {
        // Reads searchCaseInsensitive, declared on the next lines.
        return searchCaseInsensitive;
    }

    public static boolean searchCaseInsensitive = false;

    /**
     * Public and non-final; funcTranslatorName() returns its current value.
     */
    public static String funcTranslatorName = "bitranslatorv2";
    /**
     * Public and non-final; columnToRowSplitor() returns this text, five characters including the
     * two dollar signs.
     */
    public static String columnToRowSplitor = "$CTR$";

    @Override
    public boolean isClickHouseClusterMode() {
        return clickHouseClusterMode;
    }

    @Override
    public void setClickHouseClusterMode(boolean clusterMode) {
        // Writes the package-private static flag, so later isClickHouseClusterMode calls see the
        // new mode.
        clickHouseClusterMode = clusterMode;
    }

    static boolean clickHouseClusterMode = false;

    @Override
    public boolean isModelJoinWithGroup() {
        return modelJoinWithGroup;
    }

    @Override
    public void setModelJoinWithGroup(boolean modelJoinWithGroup) {

    }

    @Override
    public boolean isModelJoinByDistinctValues() {
        // Returns modelJoinByDistinctValues, true; setModelJoinByDistinctValues discards its
        // argument.
        return modelJoinByDistinctValues;
    }

    @Override
    public void setModelJoinByDistinctValues(boolean modelJoinByDistinctValues) {

    }
}
