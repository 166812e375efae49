package com.solberix.config;

import com.solberix.timer.monitor.TimerMonitorState;

/**
 * Read and write access to system-wide settings. A getter with no matching setter is read-only
 * through this interface. SystemConfigManager hands out the instance in use and starts from
 * SystemDefaultConfig.INSTANCE.
 */
public interface SystemConfig {


    /**
     * 中文拼音排序，
     */
    boolean isUseChinesePinyinOrder();

    /**
     * This is a separate property from getUseChinesePinyinOrderFlag and
     * setUseChinesePinyinOrderFlag. Nothing in this interface ties the two, so setting one does
     * not set the other.
     */
    void setUseChinesePinyinOrder(boolean useChinesePinyinOrder);

    /**
     * @return 分组表是否使用列式压缩
     */
    boolean isGroupUseColumnarCompress();

    /**
     * Group tables, detail tables and the general switch further down are three separate columnar
     * compression flags. Each has its own setter.
     */
    void setGroupUseColumnarCompress(boolean groupUseColumnarCompress);

    /**
     * @return 明细表是否使用列式压缩
     */
    boolean isDetailUseColumnarCompress();

    void setDetailUseColumnarCompress(boolean detailUseColumnarCompress);

    /**
     * @return 列式压缩
     */
    boolean isUseColumnarCompress();

    void setUseColumnarCompress(boolean useColumnarCompress);

    /**
     * @return 去重计数
     */
    boolean isUseDistinctCount();

    void setUseDistinctCount(boolean useDistinctCount);

    /**
     * @return 关联为空时是否展开
     */
    boolean isRelatedNullExpanding();

    void setRelatedNullExpanding(boolean relatedNullExpanding);

    /**
     * @return 字段信息check限制类型
     */
    String getFieldInfoLimitType();

    void setFieldInfoLimitType(String fieldInfoLimitType);

    /**
     * @return 是否使用缓存
     */
    boolean isUseCache();

    void setUseCache(boolean useCache);

    /**
     * @return 缓存堆大小
     */
    int getCacheHeap();

    /**
     * Of the cache settings, only the heap size and the lifetime in seconds can be set here. The
     * strategy, the memory and disk percentages, the idle seconds and the policy size are
     * read-only.
     */
    void setCacheHeap(int cacheHeap);

    /**
     * @return 缓存策略
     */
    String getCacheStrategy();

    /**
     * @return 缓存小内存百分比
     */
    double getCacheSmallMemPercent();

    /**
     * @return 缓存中等内存百分比
     */
    double getCacheMiddleMemPercent();

    /**
     * @return 缓存大内存百分比
     */
    double getCacheLargeMemPercent();

    /**
     * @return 缓存大小，空闲磁盘百分比
     */
    double getCacheDiskPercent();

    /**
     * @return 缓存存活时间（秒）
     */
    long getCacheSeconds();

    /**
     * Takes seconds, matching getCacheSeconds. The idle time read by getCacheIdleSeconds has no
     * setter.
     */
    void setCacheSeconds(long cacheSeconds);

    /**
     * @return 缓存空闲时间（秒）
     */
    long getCacheIdleSeconds();

    /**
     * @return 缓存个数
     */
    int getCacheSizeOfPolicy();

    boolean isUseHashCacheKey();

    void setUseHashCacheKey(boolean useHashCacheKey);

    /**
     * @return 权限查询是否用缓存
     */
    boolean isAuthQueryWithCache();

    void setAuthQueryWithCache(boolean authQueryWithCache);

    /**
     * @return 行数限制
     */
    int getResultSetRowLimit();

    void setResultSetRowLimit(int resultSetRowLimit);

    /**
     * @return 取字段信息超时限制
     */
    long getFieldInfoTimeoutSeconds();

    /**
     * Takes seconds, matching getFieldInfoTimeoutSeconds.
     */
    void setFieldInfoTimeoutSeconds(long fieldInfoTimeoutSeconds);

    TimerMonitorState getTimerMonitorState();

    void setTimerMonitorState(TimerMonitorState timerMonitorState);

    /**
     * @return 绑定参数是否影响过滤
     */
    boolean isBindParameterEffectiveWithFilter();

    void setBindParameterEffectiveWithFilter(boolean bindParameterEffectiveWithFilter);

    boolean isUseNumberType();

    void setUseNumberType(boolean useNumberType);

    /**
     * @return 是否开启自动数据解释功能
     */
    boolean isAutoDataExplain();

    void setAutoDataExplain(boolean autoDataExplain);


    /**
     * @return 手动数据预览倒计时时间限制
     */
    int getManualPreviewPromptTimeLimit();

    void setManualPreviewPromptTimeLimit(int manualPreviewPromptTimeLimit);

    /**
     * @return 直接分析 数据血缘分析层次限制
     */
    int getDirectConsanguinityLevelLimit();

    /**
     * Direct analysis and Spider analysis keep separate lineage depth limits, each with its own
     * setter.
     */
    void setDirectConsanguinityLevelLimit(int directConsanguinityLevelLimit);


    /**
     * @return Spider分析 数据血缘分析层次
     */
    int getSpiderConsanguinityLevelLimit();

    void setSpiderConsanguinityLevelLimit(int spiderConsanguinityLevelLimit);


    /**
     * @return 直接分析 库表复杂运算表达式据步骤限制
     */
    int getDirectAnalysisTableComplexCalculationStepsLimit();

    void setDirectAnalysisTableComplexCalculationStepsLimit(int directAnalysisTableComplexCalculationStepsLimit);


    /**
     * @return 度量公式嵌套层次
     */
    int getDefFormulaNestingLevelLimit();

    void setDefFormulaNestingLevelLimit(int defFormulaNestingLevelLimit);


    /**
     * @return 单个组件新建自定义度量的数量限制
     */
    int getWidgetNewMeasuresNumLimit();

    void setWidgetNewMeasuresNumLimit(int widgetNewMeasuresNumLimit);

    /**
     * @return 单个仪表板允许添加的组件个数上限
     */
    int getReportWidgetsNumLimit();

    void setReportWidgetsNumLimit(int reportWidgetsNumLimit);

    /**
     * @return 调度任务自动更新频率限制
     */
    int getScheduleUpdateFrequencyLimit();

    void setScheduleUpdateFrequencyLimit(int scheduleUpdateFrequencyLimit);

    /**
     * @return Spider分析表单表数据加载数量限制
     */
    long getSpiderAnalysisTableLoadDataLimit();

    /**
     * This load limit is a long, unlike the int limits around it. Values above Integer.MAX_VALUE
     * (2,147,483,647) therefore still fit.
     */
    void setSpiderAnalysisTableLoadDataLimit(long spiderAnalysisTableLoadDataLimit);


    /**
     * @return 条件表达式的嵌套层数
     */
    int getIfFormulaNestingLevelLimit();

    void setIfFormulaNestingLevelLimit(int ifFormulaNestingLevelLimit);


    /**
     * @return 条件表达式的参数输入上限
     */
    int getIfFormulaParamNumLimit();

    void setIfFormulaParamNumLimit(int ifFormulaParamNumLimit);

    /**
     * @return  新建文件夹中Excel数据上传大小限制
     */
    int getExcelUploadFileSizeLimit();

    void setExcelUploadFileSizeLimit(int ExcelUploadFileSizeLimit);

    /**
     * @return  新建文件夹中新数据集允许建立的空间上限
     */
    int getUserExtractDataSpaceLimit();

    void setUserExtractDataSpaceLimit(int UserExtractDataSpaceLimit);

    /**
     * @return polars任务是否写入描述文件
     */
    boolean isPolarsTaskDescribeRecord();

    void setPolarsTaskDescribeRecord(boolean polarsTaskDescribeRecord);

    /**
     * @return polars任务是否写入数据文件
     */
    boolean isPolarsTaskDataRecord();

    void setPolarsTaskDataRecord(boolean polarsTaskDataRecord);

    /**
     * @return 是否使用树函数
     */
    boolean isUseTreeFunction();

    void setUseTreeFunction(boolean isUseTreeFunction);

    /**
     * @return 继承关系权限中是否用继承权限和继承关系
     */
    boolean isInheritPermissionAndRelation();

    void setInheritPermissionAndRelation(boolean inheritPermissionAndRelation);

    /**
     * @return 继承开关是否打开
     */
    boolean isInheritSwitchOpen();

    void setInheritSwitchOpen(boolean inheritSwitchOpen);

    /**
     * @return 是否处理红标
     */
    boolean isNeedTreatRedMark();

    void setNeedTreatRedMark(boolean needTreatRedMark);

    /**
     * @return 表分析是否全走直接分析
     */
    boolean isDirectAnalysisWithAllDirect();

    /**
     * Pairs with isDirectAnalysisWithAllDirect. Because of the lowercase "is" after "set",
     * JavaBeans introspection reads it as the property "isDirectAnalysisWithAllDirect", not
     * "directAnalysisWithAllDirect".
     */
    void setisDirectAnalysisWithAllDirect(boolean directAnalysisWithAllDirect);

    /**
     * @return 第一天是星期几
     */
    int getFirstDayOfWeek();

    void setFirstDayOfWeek(int firstDayOfWeek);

    /**
     * @return Spider缓存过期检查周期
     */
    long getSpiderCacheExpiredCheckPeriod();

    /**
     * @return 直接分析缓存过期检查周期
     */
    long getDirectCacheExpiredCheckPeriod();

    /**
     * @return 表加载线程池的大小
     */
    int getTableLoadThreadPoolNum();

    /**
     * @return 线程池策略
     */
    String getThreadPoolStrategy();

    /**
     * @return 直接分析是否使用全部数据
     */
    boolean getDirectUseAllData();

    void setDirectUseAllData(boolean directUseAllData);

    /**
     * @return 是否允许用户走FR公式
     */
    boolean isUseFRExpression();

    void setUseFRExpression(boolean useFRExpression);

    /**
     * @return 集群主节点主机名
     */
    String getBiClusterMasterNodeHostName();

    /**
     * @return ETL抽数设置感知开关
     */
    boolean getExtractionSettingSenseSwitch();

    /**
     * @return 上一次ETL抽数设置感知开关
     */
    boolean getLastTimeExtractionSettingSenseSwitch();

    /**
     * Only the last-time value of the extraction sense switch can be set. The current value from
     * getExtractionSettingSenseSwitch is read-only here.
     */
    void setLastTimeExtractionSettingSenseSwitch(boolean lastTimeExtractionSettingSenseSwitch);

    /**
     * @return 表加载数据条数阈值
     */
    long getTableLoadDataLimit();

    /**
     * @return 是否使用树权限
     */
    boolean isUseTreeAuthority();

    void setUseTreeAuthority(boolean useTreeAuthority);

    /**
     * @return 定时任务合并的时间区间(秒)
     */
    int getSchedulerMergeTimeSeconds();

    /**
     * @return 获取图表数据加载的线程数
     */
    int getChartDataThreadPoolNum();

    /**
     * The chart data thread count can be set. The big data page threshold from getChartBigDataNum
     * cannot.
     */
    void setChartDataThreadPoolNum(int chartDataThreadPoolNum);

    /**
     * @return 获取判定图表是否为大数据量页面的阈值
     */
    int getChartBigDataNum();

    /**
     * @return 内存警报大小
     */
    long getMemoryWarningSize();

    /**
     * @return 仪表板编辑限制
     */
    int getDashboardEditLimit();

    /**
     * @return 是否直接从数据源读取血缘关系
     */
    boolean isReadRelationFromDbSource();

    /**
     * @return 配置锁超时时长
     */
    long getConfLockTimeoutTime();

    int getReportShareType();

    void setReportShareType(int reportShareType);

    /**
     * @return 客户端主节点ID
     */
    String getClientMasterId();

    /**
     * @return 节点文件夹的SWIFT长度
     */
    int getSwiftMaxLength();

    /**
     * @return Excel文件是否落到库
     */
    boolean isExcelExtractDataBase();

    void setExcelExtractDataBase(boolean excelExtractDataBase);

    /**
     * @return 导出Excel表格数据格子数限制
     */
    int getExportExcelDataLimitCell();

    void setExportExcelDataLimitCell(int exportExcelDataLimitCell);

    /**
     * @return 导出明细表数据创建线程数
     */
    int getExportDetailTableThreadsLimit();

    /**
     * Takes no argument, unlike setExportExcelDataLimitCell. The value it leaves behind is decided
     * by the implementation.
     */
    void setExportExcelDataLimitCell2Placeholder();

    void setExportDetailTableThreadsLimit(int exportDetailTableThreadsLimit);

    /**
     * @param
     * @return Excel提取数据最大行数
     * @description
     */
   int getExcelExtractMaxLimitRows();

    void setExcelExtractMaxLimitRows(int excelExtractMaxLimitRows);

    int getExcelExtractPatchInsertRows();

    /**
     * The maximum rows for Excel extraction and the rows per batch insert are separate settings,
     * each with its own setter.
     */
    void setExcelExtractPatchInsertRows(int excelExtractPatchInsertRows);

    /**
     * @param
     * @return 直接分析的内存引擎执行数据限制
     * @description
     */
    int getDirectMemoryEngineLimitRows();

    void setDirectMemoryEngineLimitRows(int directMemoryEngineLimitRows);

    /**
     * @param
     * @return 直接分析使用的内存引擎核心数
     * @description
     */
    int getDirectMemoryEngineCores();

    /**
     * The direct memory engine's row limit and its core count are set independently.
     */
    void setDirectMemoryEngineCores(int directMemoryEngineCores);

    /**
     * @param
     * @return 直接分析使用CTE查询优化插件
     * @description
     */
    boolean getDirectCteOptimization();

    void setDirectCteOptimization(boolean directCteOptimization);

    /**
     * @param
     * @return Spider分析使用CTE查询优化插件
     * @description
     */
    boolean getSpiderCteOptimization();

    /**
     * Direct analysis and Spider analysis each have their own CTE optimization switch.
     */
    void setSpiderCteOptimization(boolean spiderCteOptimization);
    /**
     * @return 修改查询是否用ETL引擎侧的Translator
     */
    boolean getUpdateUseEtlTranslator();

    /**
     * @return 修改任务是否用SQL
     */
    boolean getUpdateUseSql();

    /**
     * @return 是否强制使用Spark
     */
    boolean isUpdateUsePolarsForceSpark();

    /**
     * @return 是否使用Polars替代Spark
     */
    boolean isUsePolarsInsteadOfSpark();

    /**
     * @param
     * @return 图表sql查询优化最大复杂度
     * @description
     */
    int getOptimizeSqlMaxComplexity();

    /**
     * @return 是否优化SQL别名
     */
    boolean getOptimizeSqlAlias();

    /**
     * Of the SQL optimization settings, only the alias switch can be set. The maximum complexity
     * and the condition count limit are read-only.
     */
    void setOptimizeSqlAlias(boolean optimizeSqlAlias);

    /**
     * @return 查询SQL的拼接条件上限
     */
    int getQueryConditionCountRestriction();

    int getDirectSqlQueryTimeout();

    void setDirectSqlQueryTimeout(int directSqlQueryTimeout);

    int getPolarsSqlQueryTimeout();

    /**
     * Sets the Polars query timeout, which is a separate value from the one set by
     * setDirectSqlQueryTimeout.
     */
    void setPolarsSqlQueryTimeout(int directSqlQueryTimeout);


    /**
     * @return 数据更新是否排除路径更新中数据重复的方案数据
     */
    boolean isUpdatePathScreenNeeded();

    void setUpdatePathScreenNeeded(boolean updatePathScreenNeeded);

    /**
     * @return 是否开启JSON使用固定ID替换动态ID功能
     */
    boolean isUsingJsonConfigIdReplace();

    /**
     * @return 清理实体策略
     */
    String getClearEntityStrategy();

    /**
     * @return 是否忽略基础表的红标校验
     */
    boolean isIgnoreBaseTableRedMarkCheck();

    /**
     * @return 是否支持调度导出表
     */
    boolean isSupportScheduleExportTable();

    /**
     * @return 系统是否支持日志下载
     */
    boolean isLogDownloadOpen();

    void setLogDownloadOpen(boolean logDownloadOpen);

    /**
     * @return 存量是否支持反馈
     */
    boolean isSolidSendBackOpen();

    void setSolidSendBackOpen(boolean isSolidSendBackOpen);

    /**
     * @return 写EXCEL压缩基线
     */
    int getPOICompressBaseLine();

    /**
     * @return 写EXCEL出错基线
     */
    int getPOIErrorBaseLine();

    /**
     * Only the error baseline for writing Excel can be set. The compression baseline from
     * getPOICompressBaseLine is read-only.
     */
    void setPOIErrorBaseLine(int poiErrorBaseLine);

    /**
     * @return 是否更新轻量任务触发时间
     */
    boolean isUpdateLiteJobFireTime();

    /**
     * @return 分析表是否允许查看
     */
    boolean isAnalysisTableViewAllowed();

    void setAnalysisTableViewAllowed(boolean analysisTableViewAllowed);

    /**
     * @return 添加权限后，权限为空是否按全部权限走
     */
    boolean isRoleEmptyFilterAsTrueFilter();

    void setRoleEmptyFilterAsTrueFilter(boolean roleEmptyFilterAsTrueFilter);

    /**
     * @return 表不可用是否表示字段不可用
     */
    boolean isTableUnavailableAsFieldUnavailable();

    void setTableUnavailableAsFieldUnavailable(boolean tableUnavailableAsFieldUnavailable);

    /**
     * @return 最大更新任务执行超时时间
     */
    long getMaxUpdateTimeoutCancelTime();

    /**
     * Read-only, like the maximum cancel time and the quick and slow task thresholds around it.
     */
    long getTimeoutCancelRetryInterval();

    /**
     * @return 是否开启更新任务智能杀手
     */
    boolean isOpenUpdateIntelligentKill();

    /**
     * @return 快速任务最大超时阈值
     */
    long getQuickTaskMaxTimeoutThreshold();

    /**
     * @return 慢速任务最大超时阈值
     */
    long getSlowTaskMaxTimeoutThreshold();

    /**
     * @return 压缩线程数
     */
    int getCompressThreadCount();

    void setCompressThreadCount(int compressThreadCount);

    /**
     * @param
     * @return 直接分析单个数据源核心线程数设置
     * @description
     */
    int getSingleDataSourceThreadCoreSize();

    /**
     * @param
     * @return 加载速表表达式
     * @description
     */
    String getFastTableLoadDynamicThreadCoreSizeStr();

    /**
     * @param
     * @return 加载ETL表表达式
     * @description
     */
    String getEtlTableLoadDynamicThreadCoreSizeStr();

    /**
     * @param
     * @return 加载关联表表达式
     * @description
     */
    String getRelationTableLoadDynamicThreadCoreSizeStr();

    /**
     * @param
     * @return 加载基础表表达式
     * @description
     */
    String getBaseTableLoadDynamicThreadCoreSizeStr();

    /**
     * @param
     * @return 更新速表时候是否走ETL
     * @description
     */
    boolean isFastTableUpdateUseETL();

    /**
     * @param
     * @return 缓存磁盘的目录
     * @description
     */
    String getCacheDiskPath();

    /**
     * @param
     * @return 是否采用Tcerid引擎
     * @description
     */
    boolean getTceridEngine();

    void setTceridEngine(boolean tceridEngine);

    /**
     * @param
     * @return 仪表盘加速功能总开关
     * @description
     */
    boolean getDashboardAcceleration();

    /**
     * The dashboard acceleration switch and the engine switch above are separate booleans, each
     * with a setter.
     */
    void setDashboardAcceleration(boolean dashboardAcceleration);

    /**
     * @param
     * @return 单元格字符数限制
     * @description
     */
    int getCellCharLimit();


    /**
     * @param
     * @return 获取ETL编辑功能，数据源筛选行数上限
     * @description
     */
    int getETLEditSourceRowLimit();

    void setETLEditSourceRowLimit(int ETLEditSourceRowLimit);

    /**
     * @param
     * @return 加载时候的优先级系数
     * @description
     */
    double getLoadPriorityCoefficient();

    /**
     * @param
     * @return 不同任务级别的优先级
     * @description
     */
    String getLevelPriority();

    /**
     * @param
     * @return 手动执行任务时的最大最长路径时间
     * @description
     */
    long getManualMaxLongestPathTime();
    /**
     * @param
     * @return 导出Excel交叉表创建Sheet列数限制
     * @description
     */
    int getCrossExportColumnLimit();
  
    /**
     * @param
     * @return 是否开启试验功能
     * @description
     */
    boolean isFeature();

    /**
     * @param
     * @return 是否开启试验功能
     * @description
     */
    void setFeature(boolean isFeature);
    /**
     * @param
     * @return 最大插队任务数
     * @description
     */
    int getMaxCutInLineCount();
  
    /**
     * @param
     * @return 设置入口参数刷新频率
     * @description
     */
    long getAffectDataParamUpdateTime();

    /**
     * @param
     * @return 设置入口参数刷新频率
     * @description
     */
    void setAffectDataParamUpdateTime(long affectDataParamUpdateTime);

    /**
     * @param
     * @return 设置界面上使用中文拼音排序的开关
     * @description
     */
    boolean getUseChinesePinyinOrderFlag();

    /**
     * @param
     * @return 设置界面上使用中文拼音排序的开关
     * @description
     */
    void setUseChinesePinyinOrderFlag(boolean isUseChinesePinyinOrderFlag);


    /**
     * @param
     * @return 设置界面上是否使用数值型数据
     * @description
     */
    boolean getUseNumberTypeFlag();

    /**
     * @param
     * @return 设置界面上是否使用数值型数据
     * @description
     */
    void setUseNumberTypeFlag(boolean isuseNumberType);


    /**
     * @return 数据更新中，更新集合关系依赖血缘上游任务的限制
     */
    int getMaxUpsFatherNum();

    void setMaxUpsFatherNum(int maxUpsFatherNum);

    /**
     * @return 执行表重命名时间超时
     */
    long getRenameTimeoutTime();

    /**
     * @return 服务器端数据参数使用FR
     */
    boolean isServerDataUseFrParam();

    /**
     * Pairs with isServerDataUseFrParam. It is separate from the FR expression switch set by
     * setUseFRExpression.
     */
    void setServerDataUseFrParam(boolean serverDataUseFrParam);

    /**
     * @return Excel导入时允许的最小压缩Inflate率
     */
    double getExcelImportZipSecureFileMinInflateRatio();

    /**
     * Takes the same double ratio that getExcelImportZipSecureFileMinInflateRatio returns.
     */
    void setExcelImportZipSecureFileMinInflateRatio(double ratio);

    boolean getCloseSpiderCluster();

    boolean isUpdateNoNeedCheck();

    /**
     * @param
     * @return 最大分小组任务组数量
     * @description
     */
    int getSmallGroupMaxTaskSize();

    /**
     * @param
     * @return 更新拓扑排序合并数量
     * @description
     */
    int getMergeLimitNum();

    /**
     * @return 用户最大每日执行次数
     */
    long getMaxExecuteCountPerDay();

    void setMaxExecuteCountPerDay(long count);

    /**
     * @return 用户最大批量更新次数
     */
    long getMaxUpsLimitRemind();

    void setMaxUpsLimitRemind(long maxUpsLimitRemind);

    /**
     * @return Selector 中最大等待队列大小
     */
    long getMaxWaitingCountInSelector();

    void setMaxWaitingCountInSelector(long maxWaitingCountInSelector);

    boolean isSupportDef();

    void setSupportDef(boolean supportDef);

    /**
     * @param
     * @return 提前更新的源表行数限制
     * @description
     */
    int getEarlierLimitSourceRowCount();

    /**
     * @param
     * @return 业务主题表数量限制
     * @description
     */
    int getSubjectTableQuantityLimit();

    void setSubjectTableQuantityLimit(int subjectTableQuantityLimit);

    boolean isRestartSparkWhenGlobalTrigger();

    String getResourceType();

    /**
     * @return 是否支持标准SQL函数
     */
    boolean isUseSTDFunction();

    /**
     * @param
     * @return 函数翻译器名称
     * @description
     */
    String funcTranslatorName();

    /**
     * The reader funcTranslatorName has no get prefix. JavaBeans introspection therefore finds
     * only this setter for the property.
     */
    void setFuncTranslatorName(String funcTranslatorName);




    /**
     * @param
     * @return 一行转多行的分割符
     * @description
     */
    String columnToRowSplitor();

    /**
     * The reader columnToRowSplitor has no get prefix, so JavaBeans introspection pairs neither it
     * nor batchOperationGroupSize with a getter.
     */
    void setColumnToRowSplitor(String columnToRowSplitor);

    int getSentinelMaxThreadSize();

    /**
     * @param
     * @return 批量操作分批次的大小
     * @description
     */
    int batchOperationGroupSize();

    /**
     * @param
     * @return 是否读写分离
     * @description
     */
    boolean isReadWriteSeparation();


    /**
     * @param
     * @return 判读读取直连库还是ETL库
     * @description
     */
    String getReadWriteSeparationV2();

    /**
     * @param
     * @return 一块画布中图表请求数量的上限
     * @description
     */
    int getCanvasPainterLimit();

    /**
     * @param
     * @return 是否复用图表的渲染
     * @description
     */
    boolean reuseCanvasPainter();

    /**
     * @param
     * @return 是否使用业务主题模型
     * @description
     */
    boolean isUseSubjectModel();

    boolean isNoNeedReliedPrior();

    /**
     * @参数
     * @返回值 是否需要屏蔽功能
     * @描述
     */
    boolean isShieldFunction();

    void setShieldFunction(boolean isShieldFunction);

    /**
     * The direct analysis and Spider query pools are sized separately. Both sizes are ints and
     * have setters.
     */
    int getDirectQueryThreadPoolSize();

    void setDirectQueryThreadPoolSize(int size);

    int getSpiderQueryThreadPoolSize();

    void setSpiderQueryThreadPoolSize(int size);

    /**
     * @return 是否检查关联可用性
     */
    boolean isCheckRelationUsable();

    /**
     * @param
     * @return 全部忽略加载的目标类型
     * @description
     */
    String getIgnoreAllLoadTargetTypes();

    /**
     * @param
     * @return 是否使用小关联树
     * @description
     */
    boolean isSmallRelationTree();

    /**
     * @param
     * @return Polars下拉模式
     * @description
     */
    int getPolarsPullDownMode();

    /**
     * @param
     * @return 是否使用编辑用户权限缓存
     * @description
     */
    boolean isUseEditUserAuthorityCache();

    void setUseEditUserAuthorityCache(boolean useEditUserAuthorityCache);

    boolean isFrequencyStatisticOn();

    /**
     * Pairs with isFrequencyStatisticOn, which has no documentation of its own in this interface.
     */
    void setFrequencyStatisticOn(boolean frequencyStatisticOn);

    /**
     * @return 大数据量模式阈值
     */
    int getBigDataModeThreshold();

    /**
     * @return 加速慢查询时间阈值
     */
    long getAccelerationSlowQueryThreshold();

    boolean isDirectSqlWithComment();

    void setDirectSqlWithComment(boolean isDirectSqlWithComment);

    /**
     *@param
     *@return
     *@description 指标下钻是否生效
     */
    boolean isPullDownDEF();

    void setPullDownDEF(boolean isPullDownDEF);

    /**
     * @param
     * @return
     * @description 维度过滤是否生效
     */
    boolean isDimensionFilterEffectiveDEF();

    void setDimensionFilterEffectiveDEF(boolean isDimensionFilterEffectiveDEF);

    /**
     * @param
     * @return 计数过滤优化是否生效
     * @description
     */
    boolean isDefCountFilterOptimize();

    /**
     * The three DEF switches above (drill-down, dimension filter, count filter optimization) are
     * independent booleans.
     */
    void setDefCountFilterOptimize(boolean isDefCountFilterOptimize);

    /**
     *@param
     *@return 使用Polars直接分析
     *@description
     */
    boolean isDirectUsePolars();

    void setDirectUsePolars(boolean isDirectUserPolars);

    /**
     * @param
     * @return 公式参数最多个数
     * @description
     */
    int getFormulaParameterMaxLimit();
    void setFormulaParameterMaxLimit(int formulaParameterMaxLimit);

    /**
     * @param
     * @return 公式的复杂程度上限
     * @description
     */
    int getFormulaComplexityLevelMaxLimit();
    /**
     * The formula parameter count limit and the complexity level limit are set independently.
     */
    void setFormulaComplexityLevelMaxLimit(int level);

    /**
     * @param
     * @return 数值维度自动分组数量阈值限制标准
     * @description
     */
    long getNumberDimensionMaxAutoGroupRestriction();

    /**
     * @param
     * @return 直连维度自定义分组数量阈值限制标准
     * @description
     */
    long getDirectDimensionCustomGroupRestriction();

    /**
     *@param
     *@return 哨兵任务是否使用所有可见行
     *@description
     */
    boolean isUseAllVisibleDataForSentinel();

    /**
     * @param
     * @return 业务模型表版本限制
     * @description
     */
    int subjectVersionLimit();

    /**
     * @param
     * @return 直接分析内存查询内存不足时是否直接Kill掉等待队列中的全部任务
     * @description
     */
    boolean isDirectQueryKillAllWhenMemNotEnough();

    /**
     * @param
     * @return
     * @description SQL生成器是否显示SQL
     */
    boolean isSqlGeneratorShowSql();

    /**
     * @param
     * @return 是否开启更新引擎路由
     * @description
     */
    boolean isUpdateEngineRoutingOpen();
    void setUpdateEngineRoutingOpen(boolean isUpdateEngineRoutingOpen);

    /**
     * @param
     * @return 草稿模式保存时间间隔
     * @description
     */
    int subjectDraftSavePeriod();
    /**
     * The reader subjectDraftSavePeriod has no get prefix, so JavaBeans introspection treats this
     * setter alone.
     */
    void setSubjectDraftSavePeriod(int subjectDraftSavePeriod);

    /**
     * @param
     * @return 标度值上限
     * @description
     */
    double getScaleUpperLimit();

    /**
     * @param
     * @return 标度值下限
     * @description
     */
    double getScaleLowerLimit();

    /**
     * @return 基础超时时间(s)
     */
    long getFoundationTimeoutSecond();

    /**
     * @param
     * @return 是否关闭缓存引擎
     * @description
     */
    boolean isShutdownCacheEngine();

    /**
     * @param
     * @return polars更新是否允许N-to-N模式
     * @description
     */
    boolean isUpdatePolarsN2NAllow();
    void setUpdatePolarsN2NAllow(boolean isUpdatePolarsN2NAllow);

    /**
     * @param
     * @return 是否使用Hyper下拉过滤
     * @description
     */
    boolean isUseHyperDropDownFilter();

    /**
     * @param
     * @return Excel字符串列长度
     * @description
     */
    int getExcelStringColLength();

    /**
     * @param
     * @return 业务主题域对话超时控制是否开启
     * @description
     */
    boolean isSubjectSessionLimitActive();

    void setSubjectSessionLimitActive(boolean subjectSessionLimitActive);


    /**
     * @param
     * @return 业务主题域单次会话超时时间上限
     * @description
     */
    int getSubjectSessionTimeout();

    /**
     * The session limit switch and the session timeout are separate settings, each with its own
     * setter.
     */
    void setSubjectSessionTimeout(int SubjectSessionTimeout);

    /**
     * @param
     * @return ETL抽数时，更新单表重试最大次数
     * @description
     */
    int getUpdateLoadRetryLimit();

    /**
     * @param
     * @return ETL抽数时，更新单表重试间隔
     * @description
     */
    long getUpdateLoadRetryInterval();

    /**
     * @param
     * @return 高低性能任务分类内存限制
     * @description
     */
    String getUpdateTaskHighLowPerformanceLimitMemoryStr();

    /**
     * @param
     * @return 执行更新时，无可写worker的容忍时间（毫秒）
     * @description
     */
    long getUpdateNoWriteWorkerTolerateMills();

    boolean isDirectToSpiderActive();

    void setDirectToSpiderActive(boolean active);

    /**
     * 更新是否使用Spark
     * @return
     */
    boolean updateUseSpark();

    //绩效分析
    //监控是否写完整SQL
    boolean isPerformanceAnalyzerShowFullSql();

    long getJdyDataLimit();

    void setJdyDataLimit(long limit);

    //简道云集成功能是否启用
    boolean isJdyEnable();
    /**
     * The enable switch and the data limit of getJdyDataLimit are separate settings.
     */
    void setJdyEnable(boolean isEnable);

    int getScheduleTaskThreadsLimit();

    boolean isRemoteDesignForbidden();

    boolean autoEarlier();
    /**
     * Setter for autoEarlier, which has no is or get prefix. useDefAutoEarlier below is a separate
     * flag and is read-only.
     */
    void setAutoEarlier(boolean autoEarlier);

    int getDirectToSpiderTableLimit();

    /**
     * The direct-to-Spider switch and this table limit are set independently.
     */
    void setDirectToSpiderTableLimit(int tableLimit);

    boolean isSearchCaseInsensitive();

    boolean isModelJoinWithGroup();

    void setModelJoinWithGroup(boolean modelJoinWithGroup);

    boolean isModelJoinByDistinctValues();

    void setModelJoinByDistinctValues(boolean modelJoinByDistinctValues);

    /**
     * @param
     * @return 是否ClickHouse集群模式
     * @description
     */
    boolean isClickHouseClusterMode();

    void setClickHouseClusterMode(boolean isClickHouseClusterMode);

    boolean useDefAutoEarlier();
  
    /**
     * @param
     * @return 是否使用内连接拆分
     * @description
     */
    boolean useInnerJoinSplit();
    /**
     * Pairs with useInnerJoinSplit, which also has no is or get prefix.
     */
    void setUseInnerJoinSplit(boolean isUseInnerJoinSplit);
}
