/*
 * Holds the BI system's tunable settings as one configuration object that implements SystemConfig.
 * Each private final Conf field wraps a default supplied through Holders.simple, and the
 * SystemConfig methods read or overwrite that holder. Callers reach the object through
 * getInstance, which fetches it from ConfigContext on first use and caches it in a static volatile
 * field. Annotations on the fields give each entry its key, SHOW or HIDE status, restart need, UI
 * group and grid position, and declared range; the accessors pass values through without checking
 * those ranges. Two setters, for pinyin order and number type, also invert a companion flag when
 * the value really changes, and the timer monitor state is kept as text and parsed on read.
 */
package com.solberix.config;

import com.solberix.timer.monitor.TimerMonitorState;
import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.Status;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * 系统优化配置存储
 */
public class SystemOptimizationConfig extends DefaultConfiguration implements SystemConfig {
    /**
     * Cached result of getInstance, null until the first lookup succeeds; volatile makes a
     * reference written by one thread visible to later reads in other threads.
     */
    private static volatile SystemOptimizationConfig instance = null;

    // ---------------------------------------------通用---------------------------------------------------

    /**
     * 采用数字类型,
     */
    @WebParam(parentGroup = "BI-Basic_Normal_Param", currentGroup = "BI-Basic_Function_Param", x = 1, y = 1)
    @Identifier(value = "useNumberType", status = Status.SHOW, restart = true, name = "BI-Use_Number_Type", description = "BI-Use_Number_Type_Tip")
    private final Conf<Boolean> useNumberType = Holders.simple(SystemDefaultConfig.useNumberType);

    /**
     * SQL参数控件在控件校验非法情况下仍然生效
     * true，筛选组件中的值生效，false，组件设置的默认值生效
     */
    @WebParam(parentGroup = "BI-Basic_Normal_Param", currentGroup = "BI-Basic_Function_Param", x = 1, y = 2)
    @Identifier(value = "bindParameterEffectiveWithFilter", status = Status.SHOW, name = "BI-SQL_Parameter_Effective_With_Filter", description = "BI-SQL_Parameter_Effective_With_Filter_Tip")
    private final Conf<Boolean> bindParameterEffectiveWithFilter = Holders.simple(SystemDefaultConfig.bindParameterEffectiveWithFilter);

    /**
     * 在未被数据准备配置成拼音排序的前提下，是否用中文分组
     */
    @WebParam(parentGroup = "BI-Basic_Normal_Param", currentGroup = "BI-Basic_Function_Param", x = 2, y = 1)
    @Identifier(value = "useChinesePinyinOrder", status = Status.SHOW, restart = true, name = "BI-Use_Chinese_Pinyin_Order", description = "BI-Use_Chinese_Pinyin_Order_Tip")
    private final Conf<Boolean> useChinesePinyinOrder = Holders.simple(SystemDefaultConfig.useChinesePinyinOrder);

    /**
     * 控制是否开启AI数据解读
     */
    @WebParam(parentGroup = "BI-Basic_Normal_Param", currentGroup = "BI-Basic_Function_Param", x = 2, y = 2)
    @Identifier(value = "autoDataExplain", status = Status.SHOW, name = "BI-Auto_Data_Explain", description = "BI-Auto_Data_Explain_Tips")
    private final Conf<Boolean> autoDataExplain = Holders.simple(SystemDefaultConfig.autoDataExplain);

    /**
     * Polars任务算子详情记录开关,开了之后会实时展示细粒度算子信息
     */
    @WebParam(parentGroup = "BI-Basic_Normal_Param", currentGroup = "BI-Basic_Function_Param", x = 3, y = 1)
    @Identifier(value = "polarsTaskDescribeRecord", status = Status.SHOW, name = "BI-Polars_Task_Describe_Record", description = "BI-Polars_Task_Describe_Record_Tips")
    private final Conf<Boolean> polarsTaskDescribeRecord = Holders.simple(SystemDefaultConfig.polarsTaskDescribeRecord);

    /**
     * Polars任务数据量记录开关,开了之后每个任务跑的时候会记录输入输出数据量
     */
    @WebParam(parentGroup = "BI-Basic_Normal_Param", currentGroup = "BI-Basic_Function_Param", x = 3, y = 2)
    @Identifier(value = "polarsTaskDataRecord", status = Status.SHOW, name = "BI-Polars_Task_Data_Record", description = "BI-Polars_Task_Data_Record_Tips")
    private final Conf<Boolean> polarsTaskDataRecord = Holders.simple(SystemDefaultConfig.polarsTaskDataRecord);

    /**
     * 手动立即预览的提示加载时长限制
     */
    @BISystemParam(
            type = "java.lang.Integer",
            min = 0,
            nullable = true,
            level = BISystemParamLevel.HIGH
    )
    @WebParam(parentGroup = "BI-Basic_Normal_Param", currentGroup = "BI-Basic_Function_Param", x = 4, y = 2)
    @Identifier(value = "manualPreviewPromptTimeLimit", status = Status.SHOW, name = "BI-Manual_Preview_Prompt_Time_Limit", description = "BI-Manual_Preview_Prompt_Time_Limit_Tip")
    private final Conf<Integer> manualPreviewPromptTimeLimit = Holders.simple(SystemDefaultConfig.manualPreviewPromptTimeLimit);

    /**
     * 目前只针对是否需要加局部缓存
     */
    @BISystemParam(
            type = "com.fr.engine.config.UnsignedInteger"
    )
    @Identifier(value = "cacheHeap", status = Status.HIDE, restart = true, name = "BI-Cache_Heap", description = "BI-Cache_Heap_Tip")
    private final Conf<Integer> cacheHeap = Holders.simple(SystemDefaultConfig.cacheHeap);

    /**
     * 是否使用分页缓存(对MapCache有效)
     */
    @Identifier(value = "usePagingCache", status = Status.HIDE, name = "BI-Use_Paging_Cache", description = "BI-Use_Paging_Cache_Tip")
    private final Conf<Boolean> usePagingCache = Holders.simple(SystemDefaultConfig.usePagingCache);

    // ---------------------------------------------数据库相关---------------------------------------------------
    /**
     * 表连接中ETL编辑的源数据预览中全量预览的最大结果集行数
     */
    @BISystemParam(
            type = "com.fr.engine.config.UnsignedIntegerWithWhiteList",
            max = 10000000,
            min = 100000,
            restriction = @Restriction(type = 1, subType = 4)
    )
    @WebParam(parentGroup = "BI-Basic_Restriction_Param", currentGroup = "BI-Data_Access_Restrictions", x = 1, y = 2)
    @Identifier(value = "etlEditSourceRowLimit", status = Status.SHOW, name = "BI-ETL_Edit_Source_Row_Limit", description = "BI-ETL_Edit_Source_Row_Limit_Tip")
    private final Conf<Integer> etlEditSourceRowLimit = Holders.simple(10000000);

    /**
     * 结果集行数上限
     */
    @BISystemParam(
            type = "com.fr.engine.config.UnsignedInteger",
            max = 10000000,
            min = 0
    )
    @WebParam(parentGroup = "BI-Basic_Restriction_Param", currentGroup = "BI-Data_Access_Restrictions", x = 1, y = 1)
    @Identifier(value = "resultSetRowLimit", status = Status.SHOW, restart = true, name = "BI-Result_Set_Row_Limit", description = "BI-Result_Set_Row_Limit_Tip")
    private final Conf<Integer> resultSetRowLimit = Holders.simple(SystemDefaultConfig.resultSetRowLimit);

    /**
     * jdbc查询超时
     */
    @BISystemParam(
            type = "java.lang.Integer",
            min = 0
    )
    @WebParam(parentGroup = "BI-Basic_Restriction_Param", currentGroup = "BI-Query_Calculation_Restrictions", x = 2, y = 1)
    @Identifier(value = "sqlQueryTimeout", status = Status.SHOW, name = "BI-Direct_Sql_Query_Timeout", description = "BI-Direct_Sql_Query_Timeout_Tips")
    private final Conf<Integer> directSqlQueryTimeout = Holders.simple(SystemDefaultConfig.directSqlQueryTimeout);

    /**
     * jdbc查询超时
     */
    @BISystemParam(
            type = "java.lang.Integer",
            min = 0
    )
    @WebParam(parentGroup = "BI-Basic_Restriction_Param", currentGroup = "BI-Query_Calculation_Restrictions", x = 2, y = 2)
    @Identifier(value = "polarsSqlQueryTimeout", status = Status.SHOW, name = "BI-Polars_Sql_Query_Timeout", description = "BI-Polars_Sql_Query_Timeout_Tips")
    private final Conf<Integer> polarsSqlQueryTimeout = Holders.simple(SystemDefaultConfig.polarsSqlQueryTimeout);

    /**
     * 直连关联血缘层级数上限
     */
    @BISystemParam(
            type = "java.lang.Integer",
            max = 6,
            min = 2
    )
    @WebParam(parentGroup = "BI-Basic_Restriction_Param", currentGroup = "BI-Query_Calculation_Restrictions", x = 3, y = 1)
    @Identifier(value = "directConsanguinityLevelLimit", status = Status.SHOW, name = "BI-Direct_Consanguinity_Level_Limit", description = "BI-Direct_Consanguinity_Level_Limit_Tip")
    private final Conf<Integer> directConsanguinityLevelLimit = Holders.simple(3);

    /**
     * 蜘蛛关联血缘层级数上限
     */
    @BISystemParam(
            type = "java.lang.Integer",
            max = 16,
            min = 2
    )
    @WebParam(parentGroup = "BI-Basic_Restriction_Param", currentGroup = "BI-Query_Calculation_Restrictions", x = 3, y = 2)
    @Identifier(value = "spiderConsanguinityLevelLimit", status = Status.SHOW, name = "BI-Spider_Consanguinity_Level_Limit", description = "BI-Spider_Consanguinity_Level_Limit_Tip")
    private final Conf<Integer> spiderConsanguinityLevelLimit = Holders.simple(16);

    /**
     * 直连数据在分析表中的复杂计算步骤上限
     */
    @BISystemParam(
            type = "com.fr.engine.config.UnsignedInteger",
            max = 2,
            min = 0
    )
    @WebParam(parentGroup = "BI-Basic_Restriction_Param", currentGroup = "BI-Query_Calculation_Restrictions", x = 4, y = 1)
    @Identifier(value = "directAnalysisTableComplexCalculationStepsLimit", status = Status.SHOW, name = "BI-Direct_Analysis_Table_Complex_Calculation_Steps_Limit", description = "BI-Direct_Analysis_Table_Complex_Calculation_Steps_Limit_Tip")
    private final Conf<Integer> directAnalysisTableComplexCalculationStepsLimit = Holders.simple(2);

    /**
     * 多重嵌套公式层级
     */
    @BISystemParam(
            type = "com.fr.engine.config.UnsignedInteger",
            max = 4,
            min = 0
    )
    @WebParam(parentGroup = "BI-Basic_Restriction_Param", currentGroup = "BI-Query_Calculation_Restrictions", x = 4, y = 2)
    @Identifier(value = "defFormulaNestingLevelLimit", status = Status.SHOW, name = "BI-Def_Formula_Nesting_Level_Limit", description = "BI-Def_Formula_Nesting_Level_Limit_Tip")
    private final Conf<Integer> defFormulaNestingLevelLimit = Holders.simple(4);
    /**
     * 组件新建指标数量上限
     */

    @BISystemParam(
            type = "com.fr.engine.config.UnsignedIntegerWithWhiteList",
            min = 0,
            nullable = true,
            restriction = @Restriction(type = 1, subType = 3)
    )
    @WebParam(parentGroup = "BI-Basic_Restriction_Param", currentGroup = "BI-Query_Calculation_Restrictions", x = 5, y = 1)
    @Identifier(value = "widgetNewMeasuresNumLimit", status = Status.SHOW, name = "BI-Widget_New_Measures_Num_Limit", description = "BI-Widget_New_Measures_Num_Limit_Tip")
    private final Conf<Integer> widgetNewMeasuresNumLimit = Holders.simple(-1);
    /**
     * bi系统中dashboard组件数量
     */
    @BISystemParam(
            type = "com.fr.engine.config.UnsignedIntegerWithWhiteList",
            min = 0,
            nullable = true,
            restriction = @Restriction(type = 1, subType = 2)
    )
    @WebParam(parentGroup = "BI-Basic_Restriction_Param", currentGroup = "BI-Query_Calculation_Restrictions", x = 5, y = 2)
    @Identifier(value = "reportWidgetsNumLimit", status = Status.SHOW, name = "BI-Report_Widgets_Num_Limit", description = "BI-Report_Widgets_Num_Limit_Tip")
    private final Conf<Integer> reportWidgetsNumLimit = Holders.simple(-1);

    /**
     * bi系统限制的定时调度频率
     */
    @BISystemParam(
            type = "com.fr.engine.config.UnsignedInteger",
            min = 0,
            nullable = true
    )
    @WebParam(parentGroup = "BI-Basic_Restriction_Param", currentGroup = "BI-Data_Update_Restrictions", x = 6, y = 1)
    @Identifier(value = "scheduleUpdateFrequencyLimit", status = Status.SHOW, name = "BI-Schedule_Update_Frequency_Limit", description = "BI-Schedule_Update_Frequency_Limit_Tip")
    private final Conf<Integer> scheduleUpdateFrequencyLimit = Holders.simple(-1);

    /**
     * bi系统限制的分析表加载数据量
     */
    @BISystemParam(
            type = "com.fr.engine.config.UnsignedIntegerWithWhiteList",
            min = 0,
            nullable = true,
            restriction = @Restriction(type = 1, subType = 1)
    )
    @WebParam(parentGroup = "BI-Basic_Restriction_Param", currentGroup = "BI-Data_Update_Restrictions", x = 6, y = 2)
    @Identifier(value = "spiderAnalysisTableLoadDataLimit", status = Status.SHOW, name = "BI-Spider_Analysis_Table_Load_Data_Limit", description = "BI-Spider_Analysis_Table_Load_Data_Limit_Tip")
    private final Conf<Long> spiderAnalysisTableLoadDataLimit = Holders.simple(-1L);
    /**
     * excel导出
     */
    @BISystemParam(
            type = "com.fr.engine.config.UnsignedInteger",
            max = 2_000_000_000,
            min = 0,
            nullable = true
    )
    @WebParam(parentGroup = "BI-Basic_Restriction_Param", currentGroup = "BI-Export_Resource_Restrictions", x = 7, y = 1)
    @Identifier(value = "spiderConfig.export_excel_data_limit_cell", status = Status.SHOW, name = "BI-Export_Excel_Data_Limit_Cell", description = "BI-Export_Excel_Data_Limit_Cell_Tooltip")
    private final Conf<Integer> exportExcelDataLimitCell = Holders.simple(SystemDefaultConfig.exportExcelDataLimitCell);

    /**
     * POI生成Excel错误基准线
     */
    @BISystemParam(
            type = "com.fr.engine.config.UnsignedInteger",
            max = -1,
            min = 5
    )
    @WebParam(parentGroup = "BI-Basic_Restriction_Param", currentGroup = "BI-Export_Resource_Restrictions", x = 7, y = 2)
    @Identifier(value = "poiErrorBaseLine", status = Status.SHOW, name = "BI-POI_Error_Base_Line", description = "BI-POI_Error_Base_Line_Tip")
    private final Conf<Integer> poiErrorBaseLine = Holders.simple(SystemDefaultConfig.poiErrorBaseLine);

    /**
     * 大数据明细表导出创建的线程数
     */
    @BISystemParam(
            min = 1,
            max = 10,
            level = BISystemParamLevel.HIGH
    )
    @WebParam(parentGroup = "BI-Basic_Restriction_Param", currentGroup = "BI-Export_Resource_Restrictions", x = 8, y = 1)
    @Identifier(value = "spiderConfig.export_detail_table_threads_limit", status = Status.SHOW, restart = true, name = "BI-Export_Detail_Table_Threads_Limit", description = "BI-Export_Detail_Table_Threads_Limit_Tip")
    private final Conf<Integer> exportDetailTableThreadsLimit = Holders.simple(SystemDefaultConfig.exportDetailTableThreadsLimit);

    /**
     * 嵌套if层级数限制
     */
    @Identifier("ifFormulaNestingLevelLimit")
    private final Conf<Integer> ifFormulaNestingLevelLimit = Holders.simple(50);


    /**
     * if嵌套参数个数
     */
    @Identifier("ifFormulaParamNumLimit")
    private final Conf<Integer> ifFormulaParamNumLimit = Holders.simple(201);

    /**
     * Excel上传文件大小限制
     */

    @Identifier("excelUploadFileSizeLimit")
    private final Conf<Integer> excelUploadFileSizeLimit = Holders.simple(-1);

    /**
     * 用户提取数据空间大小限制
     */

    @Identifier("userExtractDataSpaceLimit")
    private final Conf<Integer> userExtractDataSpaceLimit = Holders.simple(-1);

    /**
     * 使用缓存
     */

    @Identifier("useCache")
    private final Conf<Boolean> useCache = Holders.simple(SystemDefaultConfig.useCache);

    /**
     * 缓存时间
     */
    @Identifier("cacheSeconds")
    private final Conf<Long> cacheSeconds = Holders.simple(SystemDefaultConfig.cacheSeconds);

    /**
     * 缓存空闲时间
     */
    @Identifier("cacheIdleSeconds")
    private final Conf<Long> cacheIdleSeconds = Holders.simple(SystemDefaultConfig.cacheIdleSeconds);

    /**
     * 缓存策略
     */
    @Identifier("cacheStrategy")
    private final Conf<String> cacheStrategy = Holders.simple("mem");

    /**
     * 小内存缓存大小
     */
    @Identifier("cacheSmallMemPercent")
    private final Conf<Double> cacheSmallMemPercent = Holders.simple(0.01);

    /**
     * 中内存缓存大小
     */
    @Identifier("cacheMiddleMemPercent")
    private final Conf<Double> cacheMiddleMemPercent = Holders.simple(0.1);

    /**
     * 大内存缓存大小
     */
    @Identifier("cacheLargeMemPercent")
    private final Conf<Double> cacheLargeMemPercent = Holders.simple(0.2);

    /**
     * 硬盘缓存大小
     */
    @Identifier("cacheDiskPercent")
    private final Conf<Double> cacheDiskPercent = Holders.simple(0.2);

    /**
     * 直连等级引擎使用参数
     */
    @Identifier("directTceridEngine")
    private final Conf<Boolean> directTceridEngine = Holders.simple(SystemDefaultConfig.directTceridEngine);


    /**
     * 直连dashboard加速
     */
    @Identifier("directDashboardAcceleration")
    private final Conf<Boolean> directDashboardAcceleration = Holders.simple(SystemDefaultConfig.directDashBoardAcceleration);

    /**
     * 缓存条目个数
     */
    @Identifier("cacheSizeOfPolicy")
    private final Conf<Integer> cacheSizeOfPolicy = Holders.simple(10000);

    /**
     * Flag read by isUseHashCacheKey and written by setUseHashCacheKey; its default comes from
     * SystemDefaultConfig.useHashCacheKey rather than a literal, so changing that constant changes
     * the starting value here.
     */
    @Identifier("useHashCacheKey")
    private final Conf<Boolean> useHashCacheKey = Holders.simple(SystemDefaultConfig.useHashCacheKey);

    /**
     * 使用缓存
     */
    @Identifier("authQueryWithCache")
    private final Conf<Boolean> authQueryWithCache = Holders.simple(SystemDefaultConfig.authQueryWithCache);

    /**
     * 数据库透视/交叉表 压缩Key
     */
    @Identifier("groupUseColumnarCompress")
    private final Conf<Boolean> groupUseColumnarCompress = Holders.simple(SystemDefaultConfig.groupUseColumnarCompress);

    /**
     * 明细过滤列转行、明细求和列转行
     */
    @Identifier("detailUseColumnarCompress")
    private final Conf<Boolean> detailUseColumnarCompress = Holders.simple(SystemDefaultConfig.detailUseColumnarCompress);

    /**
     *  启用列压缩
     */
    @Identifier("useColumnarCompress")
    private final Conf<Boolean> useColumnarCompress = Holders.simple(SystemDefaultConfig.useColumnarCompress);

    /**
     * 分页使用估算优化
     */
    @Identifier("useDistinctCount")
    private final Conf<Boolean> useDistinctCount = Holders.simple(SystemDefaultConfig.useDistinctCount);

    /**
     * 关联展开是否全量关联
     */
    @Identifier("relatedNullExpanding")
    private final Conf<Boolean> relatedNullExpanding = Holders.simple(SystemDefaultConfig.relatedNullExpanding);

    /**
     * 字段来源关联血缘范围
     */
    @Identifier("fieldInfoLimitType")
    private final Conf<String> fieldInfoLimitType = Holders.simple("");

    /**
     * 字段来源有效时间(s)
     */
    @Identifier("fieldInfoTimeoutSeconds")
    private final Conf<Long> fieldInfoTimeoutSeconds = Holders.simple(SystemDefaultConfig.fieldInfoTimeoutSeconds);

    /**
     * 定时器日志监控状态
     */
    @Identifier("timerMonitorState")
    private final Conf<String> timerMonitorState = Holders.simple(SystemDefaultConfig.timerMonitorState);

    /**
     * 是否启用树的功能
     */
    @Identifier("useTreeFunction")
    private final Conf<Boolean> useTreeFunction = Holders.simple(SystemDefaultConfig.useTreeFunction);

    /**
     * 是否开启继承权限及被继承者逻辑(标红标蓝的血缘关系标记)
     */
    @Identifier("inheritPermissionAndRelation")
    private final Conf<Boolean> inheritPermissionAndRelation = Holders.simple(SystemDefaultConfig.inheritPermissionAndRelation);

    /**
     * 是否开启继承开关,解决某些场景下不需要继承
     */
    @Identifier("inheritSwitchOpen")
    private final Conf<Boolean> inheritSwitchOpen = Holders.simple(SystemDefaultConfig.inheritSwitchOpen);

    /**
     * 是否需要处理待修改标记
     */
    @Identifier("needTreatRedMark")
    private final Conf<Boolean> needTreatRedMark = Holders.simple(SystemDefaultConfig.needTreatRedMark);

    /**
     *  直连模式下分析表所有字段都设置为直连字段
     */
    @Identifier("isDirectAnalysisWithAllDirect")
    private final Conf<Boolean> isDirectAnalysisWithAllDirect = Holders.simple(SystemDefaultConfig.isDirectAnalysisWithAllDirect);

    /**
     * 一周第一天
     */
    @Identifier("firstDayofWeek")
    private final Conf<Integer> firstDayofWeek = Holders.simple(SystemDefaultConfig.firstDayofWeek);

    /**
     * 蜘蛛模式缓存表结构检查列缓存改变周期
     */
    @Identifier("spiderCacheExpiredCheckPeriod")
    private final Conf<Long> spiderCacheExpiredCheckPeriod = Holders.simple(SystemDefaultConfig.spiderCacheExpiredCheckPeriod);

    /**
     * 直连模式缓存表结构检查列缓存改变周期
     */
    @Identifier("directCacheExpiredCheckPeriod")
    private final Conf<Long> directCacheExpiredCheckPeriod = Holders.simple(SystemDefaultConfig.directCacheExpiredCheckPeriod);

    /**
     * 数据库或接口加载线程池最大
     */
    @Identifier("tableLoadThreadPoolNum")
    private final Conf<Integer> tableLoadThreadPoolNum = Holders.simple(SystemDefaultConfig.tableLoadThreadPoolNum);

    /**
     * 直连查询线程池最大线程数
     */
    @Identifier("directQueryThreadPoolSize")
    private final Conf<Integer> directQueryThreadPoolSize = Holders.simple(64);

    /**
     * 蜘蛛查询线程池最大线程数
     */
    @Identifier("spiderQueryThreadPoolSize")
    private final Conf<Integer> spiderQueryThreadPoolSize = Holders.simple(64);

    /**
     * 线程池策略
     */
    @Identifier("threadPoolStrategy")
    private final Conf<String> threadPoolStrategy = Holders.simple("dynamic");

    /**
     * 前台展示是否使用全量数据，部分接口返回数据会较大，目前仅有数据分析和垂直树使用
     */
    @Identifier("directUseAllData")
    private final Conf<Boolean> directUseAllData = Holders.simple(SystemDefaultConfig.directUseAllData);
    /**
     * 是否使用FR表达式公式算子
     */
    @Identifier("useFRExpression")
    private final Conf<Boolean> useFRExpression = Holders.simple(SystemDefaultConfig.useFRExpression);


    /**
     * Defaults to an empty string, and this class has only a getter for it, so any other value
     * must arrive through the configuration framework rather than through a setter here.
     */
    @Identifier("biClusterMasterNodeHostName")
    private final Conf<String> biClusterMasterNodeHostName = Holders.simple("");


    /**
     * 是否打开数据抽取设置敏感字段开关
     */
    @Identifier("extractionSettingSenseSwitch")
    private final Conf<Boolean> extractionSettingSenseSwitch = Holders.simple(false);

    /**
     * 上次是否打开数据抽取设置敏感字段开关（用于系统开关更改控制特殊用户权限）
     */
    @Identifier("lastTimeExtractionSettingSenseSwitch")
    private final Conf<Boolean> lastTimeExtractionSettingSenseSwitch = Holders.simple(false);
    /**
     * 加载数据量限制
     */
    @Identifier("tableLoadDataLimit")
    private final Conf<Long> tableLoadDataLimit = Holders.simple(-1L);


    /**
     * 是否开启树形权限
     */
    @Identifier("useTreeAuthority")
    private final Conf<Boolean> useTreeAuthority = Holders.simple(true);

    /**
     * 定时任务合并间隔时间(秒)
     */
    @Identifier("schedulerMergeTimeSeconds")
    private final Conf<Integer> schedulerMergeTimeSeconds = Holders.simple(5);

    /**
     * 图表加载数据线程池最大线程数
     */
    @Identifier("chartDataThreadPoolNum")
    private final Conf<Integer> chartDataThreadPoolNum = Holders.simple(SystemDefaultConfig.chartDataThreadPoolNum);

    /**
     * 图表加载大数据量数据时的条数限制
     */
    @Identifier("chartBigDataNum")
    private final Conf<Integer> chartBigDataNum = Holders.simple(SystemDefaultConfig.chartBigDataNum);

    /**
     * 内存监控
     */
    @Identifier("memoryWarningSize")
    private final Conf<Long> memoryWarningSize = Holders.simple(100 * 1000 * 1000L);

    /**
     * 仪表板编辑条目限制
     */
    @Identifier("dashboardEditLimit")
    private final Conf<Integer> dashboardEditLimit = Holders.simple(10000);

    /**
     * 是否从数据库读取血缘关系
     */
    @Identifier("readRelationFromDbSource")
    private final Conf<Boolean> readRelationFromDbSource = Holders.simple(SystemDefaultConfig.readRelationFromDbSource);

    /**
     * 配置锁
     */
    @Identifier("confLockTimeOutTime")
    private final Conf<Long> confLockTimeOutTime = Holders.simple(SystemDefaultConfig.confLockTimeOutTime);

    /**
     * 发布范围
     */
    @Identifier("reportShareType")
    private final Conf<Integer> reportShareType = Holders.simple(0);
    /**
     * clientMasterId 主节点ID
     */
    @Identifier("ClientMasterId")
    private final Conf<String> clientMasterId = Holders.simple(SystemDefaultConfig.INSTANCE.getClientMasterId());
    /**
     * swift表最大长度
     */
    @Identifier("swiftTableMaxLength")
    private final Conf<Integer> swiftTableMaxLength = Holders.simple(SystemDefaultConfig.INSTANCE.getSwiftMaxLength());

    /**
     * 是否开启数据抽取EXCEL表
     */
    @Identifier("excelExtractDataBase")
    private final Conf<Boolean> excelExtractDataBase = Holders.simple(SystemDefaultConfig.excelExtractDataBase);
    /**
     * excel导入最大行
     */
    @Identifier("excelExtractMaxLimitRows")
    private final Conf<Integer> excelExtractMaxLimitRows = Holders.simple(SystemDefaultConfig.excelExtractMaxLimitRows);
    /**
     * excel导入打包一起insert的行
     */
    @Identifier("excelExtractPatchInsertRows")
    private final Conf<Integer> excelExtractPatchInsertRows = Holders.simple(SystemDefaultConfig.excelExtractPatchInsertRows);

    /**
     * 内存直连引擎最大行
     */
    @Identifier("directMemoryEngineLimitRows")
    private final Conf<Integer> directMemoryEngineLimitRows = Holders.simple(SystemDefaultConfig.directMemoryEngineLimitRows);
    /**
     * 内存直连引擎使用的核数
     */
    @Identifier("directMemoryEngineCores")
    private final Conf<Integer> directMemoryEngineCores = Holders.simple(SystemDefaultConfig.directMemoryEngineCores);

    /**
     * CTE optimization switch for direct-connect queries; it has its own holder, separate from the
     * spider switch below, so each mode is toggled independently through its own getter and
     * setter.
     */
    @Identifier("directCteOptimization")
    private final Conf<Boolean> directCteOptimization = Holders.simple(SystemDefaultConfig.directCteOptimization);

    /**
     * Spider-mode counterpart of directCteOptimization; both take their defaults from
     * SystemDefaultConfig and neither accessor reads the other's holder.
     */
    @Identifier("spiderCteOptimization")
    private final Conf<Boolean> spiderCteOptimization = Holders.simple(SystemDefaultConfig.spiderCteOptimization);

    /**
     * 表达式参数个数限制
     */
    @Identifier("formulaParameterMaxLimit")
    private final Conf<Integer> formulaParameterMaxLimit = Holders.simple(500);

    /**
     * 表达式复杂度限制
     */
    @Identifier("formulaComplexityLevelMaxLimit")
    private final Conf<Integer> formulaComplexityLevelMaxLimit = Holders.simple(500);

    /**
     * Read through getUpdateUseEtlTranslator only; this class has no setter for it, so the default
     * from SystemDefaultConfig holds unless the stored configuration says otherwise.
     */
    @Identifier("updateUseEtlTranslator")
    private final Conf<Boolean> updateUseEtlTranslator = Holders.simple(SystemDefaultConfig.updateUseEtlTranslator);
    /**
     * Read through getUpdateUseSql only, with no setter in this class; like its neighbour it keeps
     * the SystemDefaultConfig default until a stored value replaces it.
     */
    @Identifier("updateUseSql")
    private final Conf<Boolean> updateUseSql = Holders.simple(SystemDefaultConfig.updateUseSql);

    /**
     * Read-only switch exposed by isUpdateUsePolarsForceSpark; it is kept separately from
     * usePolarsInsteadOfSpark, and nothing in this class combines the two values.
     */
    @Identifier("updateUsePolarsForceSpark")
    private final Conf<Boolean> updateUsePolarsForceSpark = Holders.simple(SystemDefaultConfig.updateUsePolarsForceSpark);
    /**
     * Read-only switch exposed by isUsePolarsInsteadOfSpark, defaulting from SystemDefaultConfig;
     * no method here writes it.
     */
    @Identifier("usePolarsInsteadOfSpark")
    private final Conf<Boolean> usePolarsInsteadOfSpark = Holders.simple(SystemDefaultConfig.usePolarsInsteadOfSpark);
    /**
     * 优化sql的最大复杂度
     */
    @Identifier("optimizeSqlMaxComplexity")
    private final Conf<Integer> optimizeSqlMaxComplexity = Holders.simple(5000);
    /**
     * 优化sql的开关
     */
    @Identifier("optimizeSqlAlias")
    private final Conf<Boolean> optimizeSqlAlias = Holders.simple(SystemDefaultConfig.optimizeSqlAlias);
    /**
     * 条件数量限制
     */
    @Identifier("queryConditionCountRestriction")
    private final Conf<Integer> queryConditionCountRestriction = Holders.simple(SystemDefaultConfig.INSTANCE.getQueryConditionCountRestriction());
    /**
     * 清空实体策略
     */
    @Identifier("clearEntityStrategy")
    private final Conf<String> clearEntityStrategy = Holders.simple(SystemDefaultConfig.INSTANCE.getClearEntityStrategy());
    /**
     * 编辑无效字段的时候是否忽略业务包红标判断
     */
    @Identifier("ignoreBaseTableRedMarkCheck")
    private final Conf<Boolean> ignoreBaseTableRedMarkCheck = Holders.simple(SystemDefaultConfig.INSTANCE.isIgnoreBaseTableRedMarkCheck());
    /**
     * 是否直接更新路径
     */
    @Identifier("updatePathScreenNeeded")
    private final Conf<Boolean> updatePathScreenNeeded = Holders.simple(SystemDefaultConfig.INSTANCE.isUpdatePathScreenNeeded());
    /**
     * 是否支持开启导出定时调度的分析表功能
     */
    @Identifier("supportScheduleExportTable")
    private final Conf<Boolean> supportScheduleExportTable = Holders.simple(SystemDefaultConfig.INSTANCE.isSupportScheduleExportTable());

    /**
     * 是否允许下载BI包日志(ReportServer模式)
     */
    @Identifier("logDownloadOpen")
    private final Conf<Boolean> logDownloadOpen = Holders.simple(SystemDefaultConfig.INSTANCE.isLogDownloadOpen());

    /**
     * 是否打开压回功能
     */
    @Identifier("solidSendBackOpen")
    private final Conf<Boolean> solidSendBackOpen = Holders.simple(SystemDefaultConfig.INSTANCE.isSolidSendBackOpen());

    /**
     * Integer baseline read by getPOICompressBaseLine; the default is computed once at
     * construction by calling SystemDefaultConfig.INSTANCE.getPOICompressBaseLine(), and this
     * class offers no setter.
     */
    @Identifier("poiCompressBaseLine")
    private final Conf<Integer> poiCompressBaseLine = Holders.simple(SystemDefaultConfig.INSTANCE.getPOICompressBaseLine());

    /**
     * Read-only flag exposed by isUpdateLiteJobFireTime, initialised from
     * SystemDefaultConfig.INSTANCE.isUpdateLiteJobFireTime() when the object is built.
     */
    @Identifier("updateLiteJobFireTime")
    private final Conf<Boolean> updateLiteJobFireTime = Holders.simple(SystemDefaultConfig.INSTANCE.isUpdateLiteJobFireTime());

    /**
     * 判断分析表与数据表是否允许联合创建视图
     * false 与分析表关联的表结构不相同或不与分析表在同一集市都不允许创建数据表视图
     */
    @Identifier("analysisTableViewAllowed")
    private final Conf<Boolean> analysisTableViewAllowed = Holders.simple(true);

    /**
     * 行级权限和built-in权限的过滤器为空时，将filter按true处理
     */
    @Identifier("roleEmptyFilterAsTrueFilter")
    private final Conf<Boolean> roleEmptyFilterAsTrueFilter = Holders.simple(true);

    /**
     * 查询权限时，表无权限则也视作字段无权限 (默认开)
     * 如果关闭的话，table无权限和（这个table下的任意字段有权限 ）时，field鉴权结果为有且仅有
     */
    @Identifier("tableUnavailableAsFieldUnavailable")
    private final Conf<Boolean> tableUnavailableAsFieldUnavailable = Holders.simple(true);
    /**
     * 执行超时最大的取消运行时间
     */
    @Identifier("maxUpdateTimeoutCancelTime")
    private final Conf<Long> maxUpdateTimeoutCancelTime = Holders.simple(43200L);

    /**
     * 超时取消的重试间隔
     */
    @Identifier("timeoutCancelRetryInterval")
    private final Conf<Long> timeoutCancelRetryInterval = Holders.simple(3600L);

    /**
     * 是否开启智能KILL任务的开关
     */
    @Identifier("openUpdateIntelligentKill")
    private final Conf<Boolean> openUpdateIntelligentKill = Holders.simple(true);

    /**
     * 智能KILL任务快任务最长运行时间
     */
    @Identifier("quickTaskMaxTimeoutThreshold")
    private final Conf<Long> quickTaskMaxTimeoutThreshold = Holders.simple(3600L);

    /**
     * 智能KILL任务慢任务最长运行时间
     */
    @Identifier("slowTaskMaxTimeoutThreshold")
    private final Conf<Long> slowTaskMaxTimeoutThreshold = Holders.simple(28_800L);

    /**
     * 解压缩数据线程池 可以通过用户配置修改
     */
    @Identifier("compressThreadCount")
    private final Conf<Integer> compressThreadCount = Holders.simple(-1);

    /**
     * 快加载动态线程核心数策略字符串
     */
    @Identifier("fastTableLoadDynamicThreadCoreSizeStr")
    private final Conf<String> fastTableLoadDynamicThreadCoreSizeStr = Holders.simple("");

    /**
     * 单数据源加载核心个数
     */
    @Identifier("singleDataSourceThreadCoreSizeStr")
    private final Conf<Integer> singleDataSourceThreadCoreSize = Holders.simple(Integer.MAX_VALUE);

    /**
     * 慢加载动态线程核心数策略字符串
     */
    @Identifier("baseTableLoadDynamicThreadCoreSizeStr")
    private final Conf<String> baseTableLoadDynamicThreadCoreSizeStr = Holders.simple("");

    /**
     * 快表更新结果落库的时候是否用ETL的方言
     */
    @Identifier("fastTableUpdateUseETL")
    private final Conf<Boolean> fastTableUpdateUseETL = Holders.simple(true);

    /**
     * 硬盘缓存路径
     */
    @Identifier("cacheDiskPath")
    private final Conf<String> cacheDiskPath = Holders.simple("");
    /**
     * 格子最大限制
     */
    @Identifier("dashboardCellMaxCharNumber")
    private final Conf<Integer> dashboardCellMaxCharNumber = Holders.simple(10000);
    /**
     * 最长路径的权重
     */
    @Identifier("loadPriorityCoefficient")
    private final Conf<Double> loadPriorityCoefficient = Holders.simple(0.8);
    /**
     * 级别优先策略
     */
    @Identifier("levelPriority")
    private final Conf<String> levelPriority = Holders.simple("LongestPathLevelPolicy");
    /**
     * 获取人工加载单任务的最长时间
     */
    @Identifier("manualMaxLongestPathTime")
    private final Conf<Long> manualMaxLongestPathTime = Holders.simple(900000L);
    /**
     * 人工加载插队的最大个数
     */
    @Identifier("maxCutInLineCount")
    private final Conf<Integer> maxCutInLineCount = Holders.simple(5);
    /**
     * 是否开启实验性功能
     */
    @Identifier("feature")
    private final Conf<Boolean> feature = Holders.simple(false);

    /**
     * 导出Excel的交叉表 允许导出的最大列数
     */
    @Identifier("crossExportColumnLimit")
    private final Conf<Integer> crossExportColumnLimit = Holders.simple(100);

    /**
     * 影响数据的参数更新时间
     */
    @Identifier("affectDataParamUpdateTime")
    private final Conf<Long> affectDataParamUpdateTime = Holders.simple(0L);

    /**
     * 是否启用拼音排序标识，即控制是否显示修改排序路径
     * 避免因为修改value值，导致出现多个用户同时修改同一路径的问题
     */
    @Identifier("useChinesePinyinOrderFlag")
    private final Conf<Boolean> useChinesePinyinOrderFlag = Holders.simple(false);

    /**
     * 是否使用数字类型标识
     */
    @Identifier("useNumberTypeFlag")
    private final Conf<Boolean> useNumberTypeFlag = Holders.simple(false);
    /**
     * 父表数量
     */
    @Identifier("maxUpsFatherNum")
    private final Conf<Integer> maxUpsFatherNum = Holders.simple(30);

    /**
     * Etl加载的核心线程数字符串
     */
    @Identifier("etlTableLoadDynamicThreadCoreSizeStr")
    private final Conf<String> etlTableLoadDynamicThreadCoreSizeStr = Holders.simple("");

    /**
     * 关联表加载线程数
     */
    @Identifier("relationTableLoadDynamicThreadCoreSizeStr")
    private final Conf<String> relationTableLoadDynamicThreadCoreSizeStr = Holders.simple("");
    /**
     * 重命名超时时间(毫秒)
     */
    @Identifier("renameTimeoutTime")
    private final Conf<Long> renameTimeoutTime = Holders.simple(30 * 60 * 1000L);

    /**
     * 服务器数据是否使用fr参数
     */
    @Identifier("serverDataUseFrParam")
    private final Conf<Boolean> serverDataUseFrParam = Holders.simple(false);

    /**
     * excel导入的压缩率校验开关
     */
    @Identifier("excelImportZipSecureFileMinInflateRatio")
    private final Conf<Double> excelImportZipSecureFileMinInflateRatio = Holders.simple(0.0);


    /**
     * 不启用集群，只跑到master节点
     */
    @Identifier("closeSpiderCluster")
    private final Conf<Boolean> closeSpiderCluster = Holders.simple(false);

    /**
     * 用来设置是否对抽取更新任务(即无需检测任务)做校验
     */
    @Identifier("updateNoNeedCheck")
    private final Conf<Boolean> updateNoNeedCheck = Holders.simple(true);

    /**
     * 单组最大汇聚更新条件数量
     */
    @Identifier("smallGroupMaxTaskSize")
    private final Conf<Integer> smallGroupMaxTaskSize = Holders.simple(5);


    /**
     * 最大多少条多接口更新
     */
    @Identifier("mergeLimitNum")
    private final Conf<Integer> mergeLimitNum = Holders.simple(5);

    /**
     * 数据集每天执行次数的限制，如果超过这个数字，将展示一个混淆的密度，表示繁忙
     */
    private final Conf<Long> maxExecuteCountPerDay = Holders.simple(10L);

    /**
     * 在该执行次数以上才给予提醒
     */
    @Identifier("maxUpsLimitRemind")
    private final Conf<Long> maxUpsLimitRemind = Holders.simple(100L);

    /**
     * 数据集密度RangeColumnCharCalculator中，会使用当天按小时聚合后的结果，获取单位时间内最大等待任务数量
     * 在大于这个数量的时候开始评估数据集密度
     */
    @Identifier("maxWaitingCountInSelector")
    private final Conf<Long> maxWaitingCountInSelector = Holders.simple(5L);


    /**
     * 支持表的自定义管理的选项(允许def公式及联合主键维度等选项的数据库方言配置)
     */
    @Identifier("supportDef")
    private final Conf<Boolean> supportDef = Holders.simple(true);

    /**
     * 数据来源 允许最大加载的条数
     */
    @Identifier("earlierSourceLimitRowCount")
    private final Conf<Integer> earlierSourceLimitRowCount = Holders.simple(1000000);

    /**
     * 数据主题包内表的限制数
     */
    @Identifier("subjectTableQuantityLimit")
    private final Conf<Integer> subjectTableQuantityLimit = Holders.simple(100);

    /**
     * 全局触发是否重启spark
     */

    @Identifier("restartSparkWhenGlobalTrigger")
    private final Conf<Boolean> restartSparkWhenGlobalTrigger = Holders.simple(SystemDefaultConfig.restartSparkWhenGlobalTrigger);

    /**
     * 保存的spider资源类型(odbc or prepare)
     * 由于性能原因,若设置为odbc,则该建议在释放的时候节约创建对象的代价
     */
    @Identifier("resourceType")
    private final Conf<String> resourceType = Holders.simple("");

    /**
     * 是否使用标准函数名
     */
    @Identifier("useSTDFunction")
    private final Conf<Boolean> useSTDFunction = Holders.simple(false);

    /**
     * 函数名翻译使用的配置
     */
    @Identifier("funcTranslatorName")
    private final Conf<String> funcTranslatorName = Holders.simple(SystemDefaultConfig.funcTranslatorName);

    /**
     * 列转行的分隔符
     */
    @Identifier("columnToRowSplitor")
    private final Conf<String> columnToRowSplitor = Holders.simple(SystemDefaultConfig.columnToRowSplitor);


    /**
     * 关联表优化开关
     */
    @Identifier("useSubjectModel")
    private final Conf<Boolean> useSubjectModel = Holders.simple(true);

    /**
     * Sentinel数据集线程数上限
     */
    @Identifier("sentinelMaxThreadSize")
    private final Conf<Integer> sentinelMaxThreadSize = Holders.simple(20);

    /**
     * 读写分离开关
     */
    @Identifier("readWriteSeparation")
    private final Conf<Boolean> readWriteSeparation = Holders.simple(false);

    /**
     * 读写分离开关
     * 2.0版本
     */
    @Identifier("readWriteSeparationV2")
    private final Conf<String> readWriteSeparationV2 = Holders.simple("");

    /**
     * 批量操作分组大小
     */
    @Identifier("batchOperationGroupSize")
    private final Conf<Integer> batchOperationGroupSize = Holders.simple(2000);

    /**
     * Integer limit with default 10, returned by getCanvasPainterLimit; no setter exists here.
     */
    @Identifier("canvasPainterLimit")
    private final Conf<Integer> canvasPainterLimit = Holders.simple(10);
    /**
     * Boolean read through reuseCanvasPainter(), which drops the usual get/is prefix; defaults to
     * false and has no setter in this class.
     */
    @Identifier("reuseCanvasPainter")
    private final Conf<Boolean> reuseCanvasPainter = Holders.simple(false);

    /**
     * 无血缘不设置优先级
     *
     */
    @Identifier("noNeedReliedPrior")
    private final Conf<Boolean> noNeedReliedPrior = Holders.simple(false);


    /**
     * 产品特性控制行注：默认屏蔽
     */
    @Identifier("shieldFunction")
    private final Conf<Boolean> shieldFunction = Holders.simple(true);

    /**
     * 加载数据时是否检查关联是否可用
     */
    @Identifier("checkRelationUsable")
    private final Conf<Boolean> checkRelationUsable = Holders.simple(true);

    /**
     * 忽略拥有所有加载目标方式的整类对象
     */
    @Identifier("ignoreAllLoadTargetTypes")
    private final Conf<String> ignoreAllLoadTargetTypes = Holders.simple("");

    /**
     * 是否开启小血缘图
     */
    @Identifier("smallRelationTree")
    private final Conf<Boolean> smallRelationTree = Holders.simple(true);

    /**
     * polars下拉配置
     */
    @Identifier("polarsPullDownMode")
    private final Conf<Integer> polarsPullDownMode = Holders.simple(143);

    /**
     * 用户标记缓存
     */
    @Identifier("useEditUserAuthorityCache")
    private final Conf<Boolean> useEditUserAuthorityCache = Holders.simple(true);

    /**
     * 报表调用次数监控的开关
     */
    @Identifier("frequencyStatisticOn")
    private final Conf<Boolean> frequencyStatisticOn = Holders.simple(SystemDefaultConfig.frequencyStatisticOn);

    /**
     * 大数据模式的数据量阈值
     */
    @Identifier("bigDataModeThreshold")
    private final Conf<Integer> bigDataModeThreshold = Holders.simple(SystemDefaultConfig.bigDataModeThreshold);

    /**
     * 导出excel字符串列长度限制（单位为byte）
     */
    @Identifier("excelStringColLength")
    private final Conf<Integer> excelStringColLength = Holders.simple(SystemDefaultConfig.excelStringColLength);

    /**
     * 图表模板名称唯一开关
     */
    @Identifier("usingJsonConfigIdReplace")
    private final Conf<Boolean> usingJsonConfigIdReplace = Holders.simple(SystemDefaultConfig.usingJsonConfigIdReplace);

    /**
     * 加速等级引擎判定慢查询的阈值
     */
    @Identifier("accelerationSlowQueryThreshold")
    private final Conf<Long> accelerationSlowQueryThreshold = Holders.simple(3000L);

    /**
     * 执行的sql是否带注释
     */
    @Identifier("directSqlWithComment")
    private final Conf<Boolean> directSqlWithComment = Holders.simple(SystemDefaultConfig.directSqlWithComment);

    /**
     * 是否将def公式优化为下拉
     */
    @Identifier("pullDownDEF")
    private final Conf<Boolean> pullDownDEF = Holders.simple(SystemDefaultConfig.pullDownDEF);

    /**
     * 是否优化带def公式的筛选
     */
    @Identifier("dimensionFilterEffectiveDEF")
    private final Conf<Boolean> dimensionFilterEffectiveDEF = Holders.simple(SystemDefaultConfig.dimensionFilterEffectiveDEF);

    /**
     * 计数类筛选是否优化:计数所有 计数包含 去重计数 且不需要血缘时过滤其他表服务
     */
    @Identifier("defCountFilterOptimize")
    private final Conf<Boolean> defCountFilterOptimize = Holders.simple(SystemDefaultConfig.defCountFilterOptimize);

    /**
     * 是否使用polars
     */
    @Identifier("directUsePolars")
    private final Conf<Boolean> directUsePolars = Holders.simple(SystemDefaultConfig.directUsePolars);

    /**
     * 总分数值类型自动分组数
     */
    @Identifier("numberDimensionMaxAutoGroupRestriction")
    private final Conf<Long> numberDimensionMaxAutoGroupRestriction = Holders.simple(SystemDefaultConfig.numberDimensionMaxAutoGroupRestriction);
    /**
     * 自定义分组数量
     */
    @Identifier("directDimensionCustomGroupRestriction")
    private final Conf<Long> directDimensionCustomGroupRestriction = Holders.simple(SystemDefaultConfig.directDimensionCustomGroupRestriction);

    /**
     * 在进店查询组件数据的时候是否开启所有数据都鉴权，这个鉴权可以通过刷新侧边栏的方式进行
     */
    @Identifier("useAllVisibleDataForSentinel")
    private final Conf<Boolean> useAllVisibleDataForSentinel = Holders.simple(SystemDefaultConfig.useAllVisibleDataForSentinel);

    /**
     * 主题抽取设置的保留版本数
     */
    @Identifier("subjectVersionLimit")
    private final Conf<Integer> subjectVersionLimit = Holders.simple(5);


    /**
     * 内存不足时取消所有的查询
     */
    @Identifier("directQueryKillAllWhenMemNotEnough")
    private final Conf<Boolean> directQueryKillAllWhenMemNotEnough = Holders.simple(SystemDefaultConfig.directQueryKillAllWhenMemNotEnough);

    /**
     * sql生成器的开关
     */
    @Identifier("sqlGeneratorShowSql")
    private final Conf<Boolean> sqlGeneratorShowSql = Holders.simple(SystemDefaultConfig.sqlGeneratorShowSql);

    /**
     * Switch read by isUpdateEngineRoutingOpen and written by setUpdateEngineRoutingOpen; its
     * default is SystemDefaultConfig.updateEngineRoutingOpen.
     */
    @Identifier("updateEngineRoutingOpen")
    private final Conf<Boolean> updateEngineRoutingOpen = Holders.simple(SystemDefaultConfig.updateEngineRoutingOpen);

    /**
     * 主题草稿自动保存周期
     */
    @Identifier("subjectDraftSavePeriod")
    private final Conf<Integer> subjectDraftSavePeriod = Holders.simple(2);

    /**
     * 缩放的上线
     */
    @Identifier("scaleUpperLimit")
    private final Conf<Double> scaleUpperLimit = Holders.simple(SystemDefaultConfig.scaleUpperLimit);

    /**
     * 缩放的下限
     */
    @Identifier("scaleLowerLimit")
    private final Conf<Double> scaleLowerLimit = Holders.simple(SystemDefaultConfig.scaleLowerLimit);

    /**
     * 基础服务超时时间
     */
    @Identifier("foundationTimeoutSecond")
    private final Conf<Long> foundationTimeoutSecond = Holders.simple(SystemDefaultConfig.foundationTimeoutSecond);

    /**
     * 满足条件时是否自动释放复杂查询的缓存引擎
     */
    @Identifier("shutdownCacheEngine")
    private final Conf<Boolean> shutdownCacheEngine = Holders.simple(SystemDefaultConfig.shutdownCacheEngine);

    /**
     * Switch read by isUpdatePolarsN2NAllow and written by setUpdatePolarsN2NAllow, starting from
     * SystemDefaultConfig.updatePolarsN2NAllow.
     */
    @Identifier("updatePolarsN2NAllow")
    private final Conf<Boolean> updatePolarsN2NAllow = Holders.simple(SystemDefaultConfig.updatePolarsN2NAllow);

    /**
     * Read-only switch exposed by isUseHyperDropDownFilter; its starting value is
     * SystemDefaultConfig.useHyperDropDownFilter.
     */
    @Identifier("useHyperDropDownFilter")
    private final Conf<Boolean> useHyperDropDownFilter = Holders.simple(SystemDefaultConfig.useHyperDropDownFilter);

    /**
     * Switch read by isSubjectSessionLimitActive and written by setSubjectSessionLimitActive; it
     * pairs with subjectSessionTimeout, but no code here makes one depend on the other.
     */
    @Identifier("subjectSessionLimitActive")
    private final Conf<Boolean> subjectSessionLimitActive = Holders.simple(SystemDefaultConfig.INSTANCE.isSubjectSessionLimitActive());

    /**
     * 主题会话超时时间
     */
    @Identifier("subjectSessionTimeout")
    private final Conf<Integer> subjectSessionTimeout = Holders.simple(SystemDefaultConfig.INSTANCE.getSubjectSessionTimeout());

    /**
     * 更新任务启动前获取加载依赖的重试上限
     */
    @Identifier("updateLoadRetryLimit")
    private final Conf<Integer> updateLoadRetryLimit = Holders.simple(SystemDefaultConfig.updateLoadRetryLimit);

    /**
     * 更新任务重试获取加载依赖的重试间隔
     */
    @Identifier("updateLoadRetryInterval")
    private final Conf<Long> updateLoadRetryInterval = Holders.simple(SystemDefaultConfig.updateLoadRetryInterval);

    /**
     * 更新任务的高低性能限制类型
     */
    @Identifier("updateTaskHighLowPerformanceLimitMemoryStr")
    private final Conf<String> updateTaskHighLowPerformanceLimitMemoryStr = Holders.simple(SystemDefaultConfig.updateTaskHighLowPerformanceLimitMemoryStr);

    /**
     * 更新任务中一段时间没有写入的容错毫秒时长
     */
    @Identifier("updateNoWriteWorkerTolerateMills")
    private final Conf<Long> updateNoWriteWorkerTolerateMills = Holders.simple(1800000L);

    /**
     * 在更新任务中是否使用spark
     */
    @Identifier("updateUseSpark")
    private final Conf<Boolean> updateUseSpark = Holders.simple(SystemDefaultConfig.updateUseSpark);

    /**
     * 性能分析器中是否展示完整sql
     */
    @Identifier("performanceAnalyzerShowFullSql")
    private final Conf<Boolean> performanceAnalyzerShowFullSql = Holders.simple(SystemDefaultConfig.performanceAnalyzerShowFullSql);
    /**
     * 直连转蜘蛛引擎
     */
    @Identifier("directToSpiderActive")
    private final Conf<Boolean> directToSpiderActive = Holders.simple(SystemDefaultConfig.INSTANCE.isDirectToSpiderActive());

    /**
     * 简道云数据量上限
     */
    @Identifier("jdyDataLimit")
    private final Conf<Long> jdyDataLimit = Holders.simple(50_000L);

    /**
     * 简道云开关
     */
    @Identifier("jdyEnable")
    private final Conf<Boolean> jdyEnable = Holders.simple(false);

    /**
     * Read-only switch exposed by isSearchCaseInsensitive, defaulting to
     * SystemDefaultConfig.searchCaseInsensitive.
     */
    @Identifier("searchCaseInsensitive")
    private final Conf<Boolean> searchCaseInsensitive = Holders.simple(SystemDefaultConfig.searchCaseInsensitive);

    /**
     * 定时任务读取利用的线程
     */
    @Identifier("scheduleTaskThreadsLimit")
    private final Conf<Integer> scheduleTaskThreadsLimit = Holders.simple(3);

    /**
     * 远程设计禁用
     */
    @Identifier("remoteDesignForbidden")
    private final Conf<Boolean> remoteDesignForbidden = Holders.simple(false);

    /**
     * 自动优先级
     */
    @Identifier("autoEarlier")
    private final Conf<Boolean> autoEarlier = Holders.simple(true);

    /**
     * 直连转蜘蛛查询表上限
     */
    @Identifier("directToSpiderTableLimit")
    private final Conf<Integer> directToSpiderTableLimit = Holders.simple(SystemDefaultConfig.directToSpiderTableLimit);

    /**
     * mysql等的模型join是否允许按照group的方式进行
     */
    @Identifier("modelJoinWithGroup")
    private final Conf<Boolean> modelJoinWithGroup = Holders.simple(false);

    /**
     * mysql等模型join是否添加去重 distinct值
     */
    @Identifier("modelJoinByDistinctValues")
    private final Conf<Boolean> modelJoinByDistinctValues = Holders.simple(true);

    /**
     * clickHouse是否利用集群分布式表
     */
    @Identifier("clickHouseClusterMode")
    private final Conf<Boolean> clickHouseClusterMode = Holders.simple(SystemDefaultConfig.clickHouseClusterMode);

    /**
     * 定义计算自动优先级
     */
    @Identifier("useDefAutoEarlier")
    private final Conf<Boolean> useDefAutoEarlier = Holders.simple(false);

    /**
     * update任务上仅令内连接、计算、过滤在主节点运行
     */
    @Identifier("useInnerJoinSplit")
    private final Conf<Boolean> useInnerJoinSplit = Holders.simple(true);

    /**
     * Returns the shared configuration object, created by ConfigContext rather than by a
     * constructor call, so callers get the instance whose holders the framework manages.
     */
    public static SystemOptimizationConfig getInstance() {
        // Only a call that finds instance still null reaches ConfigContext; once it is set, each
        // later call returns the cached reference straight away.
        if (instance == null) {
            // The lookup is keyed by this class; whatever ConfigContext returns is stored and
            // handed back unchanged.
            instance = ConfigContext.getConfigInstance(SystemOptimizationConfig.class);
        }
        return instance;
    }

    /**
     * 获取一周中第一天（周一或周日）
     *
     * @return 一周中的第一天 1表示周日，2表示周一
     */
    @Override
    public int getFirstDayOfWeek() {
        // Unboxes the Integer held under the key firstDayofWeek, spelled with a lower-case "of" in
        // both the field and its Identifier.
        return firstDayofWeek.get();
    }

    /**
     * 设置一周中第一天
     *
     * @param dayOfWeek 一周中的第一天 1表示周日，2表示周一
     */
    @Override
    public void setFirstDayOfWeek(int dayOfWeek) {
        // Stores the value as given; no check keeps it at 1 or 2, so a caller passing 3 gets 3
        // back from getFirstDayOfWeek.
        this.firstDayofWeek.set(dayOfWeek);
    }

    /**
     * Returns the spider-mode check period from its own holder, which starts at
     * SystemDefaultConfig.spiderCacheExpiredCheckPeriod; there is no setter for it in this class.
     */
    @Override
    public long getSpiderCacheExpiredCheckPeriod() {
        // The Long held by the Conf is unboxed to the primitive long the interface returns.
        return spiderCacheExpiredCheckPeriod.get();
    }


    /**
     * Direct-mode counterpart of the spider period; the two holders are independent, so changing
     * the stored value of one leaves the other at its own default.
     */
    @Override
    public long getDirectCacheExpiredCheckPeriod() {
        return directCacheExpiredCheckPeriod.get();
    }


    /**
     * Read-only in this class: the pool size starts from
     * SystemDefaultConfig.tableLoadThreadPoolNum and no method here writes it.
     */
    @Override
    public int getTableLoadThreadPoolNum() {
        return tableLoadThreadPoolNum.get();
    }

    /**
     * 前台展示是否使用全量数据，部分接口返回数据会较大，目前仅有数据分析和垂直树使用
     *
     * @return 是否使用全量数据
     */
    @Override
    public boolean getDirectUseAllData() {
        // Reads the holder on each call, so a value written by setDirectUseAllData is returned by
        // the next call.
        return directUseAllData.get();
    }

    /**
     * Overwrites the full-data switch that getDirectUseAllData reads; no other holder is touched.
     */
    @Override
    public void setDirectUseAllData(boolean directUseAllData) {
        this.directUseAllData.set(directUseAllData);
    }

    /**
     * Reports whether the FR expression formula operator is enabled, starting from
     * SystemDefaultConfig.useFRExpression.
     */
    @Override
    public boolean isUseFRExpression() {
        return useFRExpression.get();
    }


    /**
     * Overwrites the FR expression switch read by isUseFRExpression.
     */
    @Override
    public void setUseFRExpression(boolean enable) {
        this.useFRExpression.set(enable);
    }

    /**
     * Returns the pinyin-order switch; its Identifier is marked restart = true and it sits at grid
     * position (2,1) of the function parameter group.
     */
    @Override
    public boolean isUseChinesePinyinOrder() {
        return useChinesePinyinOrder.get();
    }

    /**
     * Changes the pinyin-order switch and keeps useChinesePinyinOrderFlag in step: the flag is
     * inverted only when the new value differs from the stored one, so it moves once per real
     * change and not per call.
     */
    @Override
    public void setUseChinesePinyinOrder(boolean enable) {
        // The comparison must use the value before it is overwritten; if the set came first the
        // two would always be equal and the flag would never invert.
        if (useChinesePinyinOrder.get() != enable) {
            // Inverts rather than assigns: with order false and flag false, setting true makes the
            // flag true; setting true again leaves it true; setting false then returns it to
            // false.
            setUseChinesePinyinOrderFlag(!this.getUseChinesePinyinOrderFlag());
        }
        // Written even when unchanged, so a repeated call with the same value rewrites the same
        // order value and leaves the flag alone.
        this.useChinesePinyinOrder.set(enable);
    }

    /**
     * Returns the stored timestamp, which defaults to 0L before anything has written it.
     */
    @Override
    public long getAffectDataParamUpdateTime() {
        return affectDataParamUpdateTime.get();
    }

    /**
     * Stores whatever long the caller passes; the parameter name suggests milliseconds, but the
     * method does not read the clock itself.
     */
    @Override
    public void setAffectDataParamUpdateTime(long currentTimeMillis) {
        // Overwrites the previous time outright; nothing here compares it with the older value or
        // keeps the larger one.
        this.affectDataParamUpdateTime.set(currentTimeMillis);
    }

    /**
     * 获取是否启用拼音排序标识
     *
     * @return 是否启用拼音排序标识
     */
    @Override
    public boolean getUseChinesePinyinOrderFlag() {
        // Defaults to false; setUseChinesePinyinOrder inverts it on each real change of the order
        // switch.
        return useChinesePinyinOrderFlag.get();
    }

    /**
     * Assigns the flag directly without touching useChinesePinyinOrder; setUseChinesePinyinOrder
     * calls this with the inverse of the current flag.
     */
    @Override
    public void setUseChinesePinyinOrderFlag(boolean flag) {
        useChinesePinyinOrderFlag.set(flag);
    }

    /**
     * 获取是否使用数字类型标识，用户对应字段使用中文排序or数字排序
     *
     * @return 是否使用数字类型标识
     */
    @Override
    public boolean getUseNumberTypeFlag() {
        // Defaults to false; setUseNumberType inverts it each time the number-type switch actually
        // changes value.
        return useNumberTypeFlag.get();
    }

    /**
     * Assigns the number-type flag directly; unlike setUseNumberType it does not look at or change
     * useNumberType.
     */
    @Override
    public void setUseNumberTypeFlag(boolean flag) {
        this.useNumberTypeFlag.set(flag);
    }

    /**
     * 得到被依赖表的上限
     * <p>
     * fath{
     * father{
     * grandfather
     * },
     * father1,
     * father2
     * }
     * 对于这似的 依赖表结构 他们的父表 为3 父父表 为 2
     *
     * @return 最大父表个数
     */
    @Override
    public int getMaxUpsFatherNum() {
        // Defaults to 30; the value is returned as stored, with no lower or upper bound applied
        // here.
        return maxUpsFatherNum.get();
    }

    /**
     * 设置被依赖表的上限
     *
     * @param max 最大的依赖表
     */
    @Override
    public void setMaxUpsFatherNum(int max) {
        // Overwrites the limit with the given int; zero or negative values are stored as they are.
        maxUpsFatherNum.set(max);
    }

    /**
     * Returns the group-table compression switch; it is one of three independent
     * columnar-compression holders, and no method here derives one from another.
     */
    @Override
    public boolean isGroupUseColumnarCompress() {
        return groupUseColumnarCompress.get();
    }


    /**
     * Writes only the group-table switch; detailUseColumnarCompress and useColumnarCompress keep
     * their own values.
     */
    @Override
    public void setGroupUseColumnarCompress(boolean groupUseColumnarCompress) {
        this.groupUseColumnarCompress.set(groupUseColumnarCompress);
    }


    /**
     * Returns the detail-table compression switch, initialised from
     * SystemDefaultConfig.detailUseColumnarCompress.
     */
    @Override
    public boolean isDetailUseColumnarCompress() {
        return detailUseColumnarCompress.get();
    }

    /**
     * Writes only the detail-table switch, leaving the group and overall compression holders
     * unchanged.
     */
    @Override
    public void setDetailUseColumnarCompress(boolean detailUseColumnarCompress) {
        this.detailUseColumnarCompress.set(detailUseColumnarCompress);
    }

    /**
     * Returns the general columnar-compression switch; reading it says nothing about the separate
     * group and detail switches.
     */
    @Override
    public boolean isUseColumnarCompress() {
        return useColumnarCompress.get();
    }

    /**
     * Overwrites the general compression switch only.
     */
    @Override
    public void setUseColumnarCompress(boolean useColumnarCompress) {
        this.useColumnarCompress.set(useColumnarCompress);
    }

    /**
     * Returns the distinct-count switch, starting from SystemDefaultConfig.useDistinctCount.
     */
    @Override
    public boolean isUseDistinctCount() {
        return useDistinctCount.get();
    }

    /**
     * Overwrites the distinct-count switch read by isUseDistinctCount.
     */
    @Override
    public void setUseDistinctCount(boolean useDistinctCount) {
        this.useDistinctCount.set(useDistinctCount);
    }


    /**
     * Returns the related-expansion switch, starting from
     * SystemDefaultConfig.relatedNullExpanding.
     */
    @Override
    public boolean isRelatedNullExpanding() {
        return relatedNullExpanding.get();
    }

    /**
     * Stores the given switch under relatedNullExpanding; the longer parameter name refers to the
     * same setting.
     */
    @Override
    public void setRelatedNullExpanding(boolean solberixConfigRelatedNullExpanding) {
        this.relatedNullExpanding.set(solberixConfigRelatedNullExpanding);
    }

    /**
     * Returns the stored text lower-cased, so callers compare against lower-case forms whatever
     * case was written: a stored "Package" comes back as "package", and the empty default comes
     * back empty.
     */
    @Override
    public String getFieldInfoLimitType() {
        // String.toLowerCase() without arguments uses the JVM's default locale, so the result can
        // depend on that locale for some letters.
        return fieldInfoLimitType.get().toLowerCase();
    }

    /**
     * Stores the text in the caller's case; lower-casing happens only on read in
     * getFieldInfoLimitType.
     */
    @Override
    public void setFieldInfoLimitType(String fieldInfoLimitType) {
        this.fieldInfoLimitType.set(fieldInfoLimitType);
    }

    /**
     * Returns the general cache switch; it is a separate holder from authQueryWithCache, which has
     * its own setter.
     */
    @Override
    public boolean isUseCache() {
        return useCache.get();
    }

    /**
     * Writes the general cache switch only; authQueryWithCache is left as it was.
     */
    @Override
    public void setUseCache(boolean useCache) {
        this.useCache.set(useCache);
    }

    /**
     * Returns the hidden cache-heap setting, declared as an unsigned integer and marked restart =
     * true in its Identifier.
     */
    @Override
    public int getCacheHeap() {
        return this.cacheHeap.get();
    }

    /**
     * Stores the value as given; the UnsignedInteger type in BISystemParam is not checked here, so
     * a negative int would be kept.
     */
    @Override
    public void setCacheHeap(int cacheHeap) {
        this.cacheHeap.set(cacheHeap);
    }

    /**
     * Returns the strategy text, "mem" by default; this class has no setter for it.
     */
    @Override
    public String getCacheStrategy() {
        return cacheStrategy.get();
    }

    /**
     * Returns the cache lifetime held as a Long, defaulting from SystemDefaultConfig.cacheSeconds.
     */
    @Override
    public long getCacheSeconds() {
        return cacheSeconds.get();
    }

    /**
     * Overwrites the cache lifetime; the idle time in cacheIdleSeconds is not adjusted along with
     * it.
     */
    @Override
    public void setCacheSeconds(long cacheSeconds) {
        this.cacheSeconds.set(cacheSeconds);
    }

    /**
     * Returns the idle time, which has no setter in this class and starts from
     * SystemDefaultConfig.cacheIdleSeconds.
     */
    @Override
    public long getCacheIdleSeconds() {
        return cacheIdleSeconds.get();
    }

    /**
     * Returns the entry-count setting, 10000 by default, with no setter here.
     */
    @Override
    public int getCacheSizeOfPolicy() {
        return cacheSizeOfPolicy.get();
    }

    /**
     * Returns the hash-key switch backed by the undocumented useHashCacheKey field.
     */
    @Override
    public boolean isUseHashCacheKey() {
        return useHashCacheKey.get();
    }

    /**
     * Overwrites the hash-key switch read by isUseHashCacheKey.
     */
    @Override
    public void setUseHashCacheKey(boolean useHashCacheKey) {
        this.useHashCacheKey.set(useHashCacheKey);
    }

    /**
     * Returns the cache switch for permission queries, independent of the general useCache holder.
     */
    @Override
    public boolean isAuthQueryWithCache() {
        return authQueryWithCache.get();
    }

    /**
     * The parameter is named useCache, yet the method writes authQueryWithCache; the general
     * useCache field is untouched.
     */
    @Override
    public void setAuthQueryWithCache(boolean useCache) {
        this.authQueryWithCache.set(useCache);
    }


    /**
     * Returns the result-set row limit, declared as 0 to 10,000,000, marked restart = true and
     * placed at (1,1) of the data-access restriction group.
     */
    @Override
    public int getResultSetRowLimit() {
        return resultSetRowLimit.get();
    }

    /**
     * Stores the limit without applying the declared 0 to 10,000,000 range, so an out-of-range
     * value is returned unchanged by getResultSetRowLimit.
     */
    @Override
    public void setResultSetRowLimit(int resultSetRowLimit) {
        this.resultSetRowLimit.set(resultSetRowLimit);
    }

    /**
     * Returns the field-source validity time in seconds, defaulting from
     * SystemDefaultConfig.fieldInfoTimeoutSeconds.
     */
    @Override
    public long getFieldInfoTimeoutSeconds() {
        return fieldInfoTimeoutSeconds.get();
    }

    /**
     * Overwrites the validity time; the value is boxed into the Long holder as given.
     */
    @Override
    public void setFieldInfoTimeoutSeconds(long fieldInfoTimeout) {
        this.fieldInfoTimeoutSeconds.set(fieldInfoTimeout);
    }

    /**
     * The state is persisted as text and turned back into a TimerMonitorState by
     * TimerMonitorState.parse on every read.
     */
    @Override
    public TimerMonitorState getTimerMonitorState() {
        // The parse happens on each call, so there is no cached enum-like object to fall out of
        // step with the stored text.
        return TimerMonitorState.parse(this.timerMonitorState.get());
    }

    /**
     * Converts the state to text with toText before storing, the same text form that
     * getTimerMonitorState hands to parse.
     */
    @Override
    public void setTimerMonitorState(TimerMonitorState timerMonitorState) {
        // Calling toText on a null argument throws NullPointerException before anything is stored,
        // so the previous state survives such a call.
        this.timerMonitorState.set(timerMonitorState.toText());
    }

    /**
     * Returns the SQL parameter filter switch, shown at (1,2) of the function group; unlike its
     * neighbours it is not marked restart = true.
     */
    @Override
    public boolean isBindParameterEffectiveWithFilter() {
        return bindParameterEffectiveWithFilter.get();
    }

    /**
     * Overwrites the filter switch read by isBindParameterEffectiveWithFilter.
     */
    @Override
    public void setBindParameterEffectiveWithFilter(boolean bindParameterEffectiveWithFilter) {
        this.bindParameterEffectiveWithFilter.set(bindParameterEffectiveWithFilter);
    }

    /**
     * Returns the number-type switch, which is marked restart = true and sits at (1,1) of the
     * function parameter group.
     */
    @Override
    public boolean isUseNumberType() {
        return this.useNumberType.get();

    }

    /**
     * Changes the number-type switch and inverts useNumberTypeFlag only when the value really
     * changes, in the same way as setUseChinesePinyinOrder.
     */
    @Override
    public void setUseNumberType(boolean openStatus) {
        // Compares before writing; swapping this check with the set below would make the values
        // always equal and stop the flag from ever inverting.
        if (useNumberType.get() != openStatus) {
            // Example: switch false, flag false; setting true makes the flag true, a second true
            // leaves it true, and setting false brings it back to false.
            setUseNumberTypeFlag(!this.getUseNumberTypeFlag());
        }
        // Written unconditionally, so calling with the current value only rewrites the same value.
        this.useNumberType.set(openStatus);
    }

    /**
     * Returns the data-explanation switch shown at (2,2) of the function group.
     */
    @Override
    public boolean isAutoDataExplain() {
        return autoDataExplain.get();
    }

    /**
     * Overwrites the data-explanation switch; it is not marked restart = true.
     */
    @Override
    public void setAutoDataExplain(boolean autoDataExplain) {
        this.autoDataExplain.set(autoDataExplain);
    }

    /**
     * Returns the operator-detail recording switch; the data-volume recording switch is a separate
     * holder read by isPolarsTaskDataRecord.
     */
    @Override
    public boolean isPolarsTaskDescribeRecord() {
        return polarsTaskDescribeRecord.get();
    }

    /**
     * Writes only the operator-detail switch; polarsTaskDataRecord keeps its value.
     */
    @Override
    public void setPolarsTaskDescribeRecord(boolean polarsTaskRecord) {
        this.polarsTaskDescribeRecord.set(polarsTaskRecord);
    }

    /**
     * Returns the preview prompt limit, declared as a non-negative Integer with nullable = true
     * and level HIGH.
     */
    @Override
    public int getManualPreviewPromptTimeLimit() {
        // Unboxing to int throws NullPointerException if the holder contains null, which the
        // nullable = true declaration allows for.
        return this.manualPreviewPromptTimeLimit.get();
    }

    /**
     * Stores the limit as given; the declared minimum of 0 is not applied in this method.
     */
    @Override
    public void setManualPreviewPromptTimeLimit(int manualPreviewPromptTimeLimit) {
        this.manualPreviewPromptTimeLimit.set(manualPreviewPromptTimeLimit);
    }

    /**
     * Returns the direct-connect lineage depth, declared as 2 to 6 with a default of 3.
     */
    @Override
    public int getDirectConsanguinityLevelLimit() {
        return this.directConsanguinityLevelLimit.get();
    }

    /**
     * Stores the depth without applying the 2 to 6 range, so for example 10 is kept and returned
     * as 10.
     */
    @Override
    public void setDirectConsanguinityLevelLimit(int level) {
        this.directConsanguinityLevelLimit.set(level);
    }

    /**
     * Returns the spider lineage depth, declared as 2 to 16; the default of 16 already sits at the
     * top of that range.
     */
    @Override
    public int getSpiderConsanguinityLevelLimit() {
        return this.spiderConsanguinityLevelLimit.get();
    }

    /**
     * Stores the depth as given; nothing here clamps it to 2 to 16.
     */
    @Override
    public void setSpiderConsanguinityLevelLimit(int level) {
        this.spiderConsanguinityLevelLimit.set(level);
    }

    /**
     * Returns the complex-step limit for direct analysis tables, declared as 0 to 2 with a default
     * of 2, the top of the range.
     */
    @Override
    public int getDirectAnalysisTableComplexCalculationStepsLimit() {
        return this.directAnalysisTableComplexCalculationStepsLimit.get();
    }

    /**
     * Stores the step count without checking it against the declared 0 to 2 range.
     */
    @Override
    public void setDirectAnalysisTableComplexCalculationStepsLimit(int steps) {
        this.directAnalysisTableComplexCalculationStepsLimit.set(steps);
    }

    /**
     * Returns the nesting limit, declared as 0 to 4 with a default of 4.
     */
    @Override
    public int getDefFormulaNestingLevelLimit() {
        return this.defFormulaNestingLevelLimit.get();
    }

    /**
     * Stores the nesting limit unchanged; range checks, if any, happen outside this method.
     */
    @Override
    public void setDefFormulaNestingLevelLimit(int defFormulaNestingLevelLimit) {
        this.defFormulaNestingLevelLimit.set(defFormulaNestingLevelLimit);
    }

    /**
     * Returns the new-measure limit, which defaults to -1 and is declared as an unsigned integer
     * with a white list, restriction subType 3.
     */
    @Override
    public int getWidgetNewMeasuresNumLimit() {
        return this.widgetNewMeasuresNumLimit.get();
    }

    /**
     * Stores the given limit; -1, 0 and positive numbers are all kept as passed.
     */
    @Override
    public void setWidgetNewMeasuresNumLimit(int widgetNewMeasuresNumLimit) {
        this.widgetNewMeasuresNumLimit.set(widgetNewMeasuresNumLimit);
    }

    /**
     * Returns the widget count limit, defaulting to -1 with restriction subType 2, next to the
     * measure limit at (5,2) of its group.
     */
    @Override
    public int getReportWidgetsNumLimit() {
        return this.reportWidgetsNumLimit.get();
    }

    /**
     * Overwrites the widget count limit; the parameter is singular but the same holder is written.
     */
    @Override
    public void setReportWidgetsNumLimit(int reportWidgetNumLimit) {
        this.reportWidgetsNumLimit.set(reportWidgetNumLimit);
    }


    /**
     * Returns the scheduling frequency limit, -1 by default, shown at (6,1) of the data-update
     * restriction group.
     */
    @Override
    public int getScheduleUpdateFrequencyLimit() {
        return this.scheduleUpdateFrequencyLimit.get();
    }

    /**
     * Stores the frequency limit as given, including -1.
     */
    @Override
    public void setScheduleUpdateFrequencyLimit(int scheduleUpdateFrequencyLimit) {
        this.scheduleUpdateFrequencyLimit.set(scheduleUpdateFrequencyLimit);
    }

    /**
     * Returns the load limit as a long; unlike the int limits around it, this holder is a
     * Conf<Long> with default -1L.
     */
    @Override
    public long getSpiderAnalysisTableLoadDataLimit() {
        return this.spiderAnalysisTableLoadDataLimit.get();
    }

    /**
     * Stores the long limit; values above the int range are kept because the holder is Long.
     */
    @Override
    public void setSpiderAnalysisTableLoadDataLimit(long spiderAnalysisTableLoadDataLimit) {
        this.spiderAnalysisTableLoadDataLimit.set(spiderAnalysisTableLoadDataLimit);
    }

    /**
     * Returns the IF nesting limit, 50 by default; this entry carries only an Identifier, with no
     * declared range or UI placement.
     */
    @Override
    public int getIfFormulaNestingLevelLimit() {
        return this.ifFormulaNestingLevelLimit.get();
    }

    /**
     * Stores the IF nesting limit as given.
     */
    @Override
    public void setIfFormulaNestingLevelLimit(int ifFormulaNestingLevelLimit) {
        this.ifFormulaNestingLevelLimit.set(ifFormulaNestingLevelLimit);
    }

    /**
     * Returns the IF parameter-count limit, 201 by default.
     */
    @Override
    public int getIfFormulaParamNumLimit() {
        return this.ifFormulaParamNumLimit.get();
    }

    /**
     * Stores the parameter-count limit as given; no range applies in this class.
     */
    @Override
    public void setIfFormulaParamNumLimit(int ifFormulaParamNumLimit) {
        this.ifFormulaParamNumLimit.set(ifFormulaParamNumLimit);
    }

    /**
     * Returns the upload size limit, -1 by default; the unit is not stated anywhere in this class.
     */
    @Override
    public int getExcelUploadFileSizeLimit() {
        return excelUploadFileSizeLimit.get();
    }

    /**
     * Overwrites the upload size limit with the given int.
     */
    @Override
    public void setExcelUploadFileSizeLimit(int excelUploadFileSizeLimit) {
        this.excelUploadFileSizeLimit.set(excelUploadFileSizeLimit);
    }

    /**
     * Returns the per-user extract space limit, -1 by default.
     */
    @Override
    public int getUserExtractDataSpaceLimit() {
        return userExtractDataSpaceLimit.get();
    }

    /**
     * Overwrites the space limit with the given int.
     */
    @Override
    public void setUserExtractDataSpaceLimit(int userExtractDataSpaceLimit) {
        this.userExtractDataSpaceLimit.set(userExtractDataSpaceLimit);
    }

    /**
     * Returns the data-volume recording switch shown at (3,2) of the function group.
     */
    @Override
    public boolean isPolarsTaskDataRecord() {
        return this.polarsTaskDataRecord.get();
    }

    /**
     * Writes only the data-volume switch; polarsTaskDescribeRecord is left unchanged.
     */
    @Override
    public void setPolarsTaskDataRecord(boolean polarsTaskRecord) {
        this.polarsTaskDataRecord.set(polarsTaskRecord);
    }

    /**
     * Returns the tree-function switch, defaulting from SystemDefaultConfig.useTreeFunction.
     */
    @Override
    public boolean isUseTreeFunction() {
        return this.useTreeFunction.get();
    }

    /**
     * Overwrites the tree-function switch.
     */
    @Override
    public void setUseTreeFunction(boolean useTreeFunction) {
        this.useTreeFunction.set(useTreeFunction);
    }

    /**
     * Returns the inherit-permission-and-relation switch; inheritSwitchOpen is a separate holder
     * and is not consulted here.
     */
    @Override
    public boolean isInheritPermissionAndRelation() {
        return this.inheritPermissionAndRelation.get();
    }

    /**
     * Writes only inheritPermissionAndRelation; the separate inherit switch keeps its value.
     */
    @Override
    public void setInheritPermissionAndRelation(boolean isInherit) {
        this.inheritPermissionAndRelation.set(isInherit);
    }

    /**
     * Returns the inherit switch, independent of inheritPermissionAndRelation in this class.
     */
    @Override
    public boolean isInheritSwitchOpen() {
        return this.inheritSwitchOpen.get();
    }

    /**
     * Overwrites the inherit switch; the doubled word in the parameter name has no effect.
     */
    @Override
    public void setInheritSwitchOpen(boolean inheritInheritSwitchOpen) {
        this.inheritSwitchOpen.set(inheritInheritSwitchOpen);
    }

    /**
     * Returns the red-mark handling switch, defaulting from SystemDefaultConfig.needTreatRedMark.
     */
    @Override
    public boolean isNeedTreatRedMark() {
        return this.needTreatRedMark.get();
    }

    /**
     * Overwrites the red-mark handling switch.
     */
    @Override
    public void setNeedTreatRedMark(boolean isNeed) {
        this.needTreatRedMark.set(isNeed);
    }

    /**
     * Returns the all-direct switch; the field itself is named isDirectAnalysisWithAllDirect,
     * matching its Identifier key.
     */
    @Override
    public boolean isDirectAnalysisWithAllDirect() {
        return isDirectAnalysisWithAllDirect.get();
    }

    /**
     * The setter name starts with lower-case "setis"; callers must use that exact spelling.
     */
    @Override
    public void setisDirectAnalysisWithAllDirect(boolean isWithAllDirect) {
        this.isDirectAnalysisWithAllDirect.set(isWithAllDirect);
    }

    /**
     * Returns the pool strategy text, "dynamic" by default, with no setter in this class.
     */
    @Override
    public String getThreadPoolStrategy() {
        return this.threadPoolStrategy.get();
    }


    /**
     * Returns the small-memory share, 0.01 by default; with the defaults the shares rise from 0.01
     * to 0.1 to 0.2 across the three memory levels.
     */
    @Override
    public double getCacheSmallMemPercent() {
        return this.cacheSmallMemPercent.get();
    }

    /**
     * Returns the middle-memory share, 0.1 by default, ten times the small share.
     */
    @Override
    public double getCacheMiddleMemPercent() {
        return this.cacheMiddleMemPercent.get();
    }

    /**
     * Returns the large-memory share, 0.2 by default, twice the middle share.
     */
    @Override
    public double getCacheLargeMemPercent() {
        return this.cacheLargeMemPercent.get();
    }

    /**
     * Returns the disk share, 0.2 by default, equal to the large-memory default; none of these
     * four shares has a setter here.
     */
    @Override
    public double getCacheDiskPercent() {
        return this.cacheDiskPercent.get();
    }

    /**
     * Returns the host name, an empty string until a stored value replaces it.
     */
    @Override
    public String getBiClusterMasterNodeHostName() {
        return this.biClusterMasterNodeHostName.get();
    }

    /**
     * Returns the current sensitive-field switch, false by default; this class has no setter for
     * it, only for the last-time copy.
     */
    @Override
    public boolean getExtractionSettingSenseSwitch() {
        return extractionSettingSenseSwitch.get();
    }

    /**
     * Returns the remembered previous switch value, which callers compare with the current one.
     */
    @Override
    public boolean getLastTimeExtractionSettingSenseSwitch() {
        return lastTimeExtractionSettingSenseSwitch.get();
    }

    /**
     * Writes only the last-time copy; the current extractionSettingSenseSwitch stays as it is.
     */
    @Override
    public void setLastTimeExtractionSettingSenseSwitch(boolean on) {
        lastTimeExtractionSettingSenseSwitch.set(on);
    }

    /**
     * Returns the load data limit held as a long, -1L by default, with no setter in this class.
     */
    @Override
    public long getTableLoadDataLimit() {
        return tableLoadDataLimit.get();
    }

    /**
     * Returns the tree-permission switch, which defaults to true.
     */
    @Override
    public boolean isUseTreeAuthority() {
        return useTreeAuthority.get();
    }

    /**
     * Overwrites the tree-permission switch with the given value.
     */
    @Override
    public void setUseTreeAuthority(boolean config) {
        this.useTreeAuthority.set(config);
    }

    /**
     * Returns the merge interval in seconds, 5 by default, with no setter here.
     */
    @Override
    public int getSchedulerMergeTimeSeconds() {
        return schedulerMergeTimeSeconds.get();
    }

    /**
     * Returns the chart data pool size, defaulting from
     * SystemDefaultConfig.chartDataThreadPoolNum.
     */
    @Override
    public int getChartDataThreadPoolNum() {
        return chartDataThreadPoolNum.get();
    }

    /**
     * Stores the pool size as given; zero or negative sizes are not rejected here.
     */
    @Override
    public void setChartDataThreadPoolNum(int size) {
        this.chartDataThreadPoolNum.set(size);
    }

    /**
     * Returns the direct query pool size, 64 by default, the same default as the spider pool.
     */
    @Override
    public int getDirectQueryThreadPoolSize() {
        return directQueryThreadPoolSize.get();
    }

    /**
     * Overwrites the direct query pool size; the spider pool keeps its own value.
     */
    @Override
    public void setDirectQueryThreadPoolSize(int size) {
        this.directQueryThreadPoolSize.set(size);
    }

    /**
     * Returns the spider query pool size, 64 by default.
     */
    @Override
    public int getSpiderQueryThreadPoolSize() {
        return spiderQueryThreadPoolSize.get();
    }

    /**
     * Overwrites the spider query pool size only.
     */
    @Override
    public void setSpiderQueryThreadPoolSize(int size) {
        this.spiderQueryThreadPoolSize.set(size);
    }

    /**
     * Returns the big-data row threshold for charts, defaulting from
     * SystemDefaultConfig.chartBigDataNum; no setter exists here.
     */
    @Override
    public int getChartBigDataNum() {
        return chartBigDataNum.get();
    }

    /**
     * Returns the warning size, whose default 100 * 1000 * 1000L is 100,000,000; the final long
     * factor makes the last multiplication long, and 100 * 1000 = 100,000 fits in an int first.
     */
    @Override
    public long getMemoryWarningSize() {
        return memoryWarningSize.get();
    }

    /**
     * Returns the edit entry limit, 10000 by default.
     */
    @Override
    public int getDashboardEditLimit() {
        return dashboardEditLimit.get();
    }

    /**
     * Returns the switch for reading lineage from the database source, with no setter in this
     * class.
     */
    @Override
    public boolean isReadRelationFromDbSource() {
        return this.readRelationFromDbSource.get();
    }

    /**
     * The method spells Timeout with a lower-case "o", while the field and its Identifier use
     * confLockTimeOutTime.
     */
    @Override
    public long getConfLockTimeoutTime() {
        return this.confLockTimeOutTime.get();
    }


    /**
     * Returns the share type as an int, 0 by default.
     */
    @Override
    public int getReportShareType() {
        return reportShareType.get();
    }


    /**
     * Overwrites the share type; any int is stored, since no allowed set of values is checked
     * here.
     */
    @Override
    public void setReportShareType(int shareType) {
        reportShareType.set(shareType);
    }

    /**
     * Returns the master id stored under the Identifier "ClientMasterId", which starts with a
     * capital letter unlike most keys here.
     */
    @Override
    public String getClientMasterId() {
        return clientMasterId.get();
    }

    /**
     * The method is named getSwiftMaxLength but reads the swiftTableMaxLength holder, whose
     * default comes from SystemDefaultConfig.INSTANCE.getSwiftMaxLength().
     */
    @Override
    public int getSwiftMaxLength() {
        return this.swiftTableMaxLength.get();
    }

    /**
     * Returns the Excel extraction switch, defaulting from
     * SystemDefaultConfig.excelExtractDataBase.
     */
    @Override
    public boolean isExcelExtractDataBase() {
        return this.excelExtractDataBase.get();
    }

    /**
     * Overwrites the Excel extraction switch.
     */
    @Override
    public void setExcelExtractDataBase(boolean isExtract) {
        this.excelExtractDataBase.set(isExtract);
    }

    /**
     * Returns the export cell limit stored under the key
     * "spiderConfig.export_excel_data_limit_cell"; the declared maximum of 2,000,000,000 fits
     * below the int limit of 2,147,483,647.
     */
    @Override
    public int getExportExcelDataLimitCell() {
        return exportExcelDataLimitCell.get();
    }

    /**
     * Stores the cell limit as given; the declared 0 to 2,000,000,000 range is not applied here.
     */
    @Override
    public void setExportExcelDataLimitCell(int exportExcelDataLimitCell) {
        this.exportExcelDataLimitCell.set(exportExcelDataLimitCell);
    }

    /**
     * Puts the limit back to the placeholder value (-1) that stands for "not set".
     */
    @Override
    public void setExportExcelDataLimitCell2Placeholder() {
        // Writes back SystemDefaultConfig.exportExcelDataLimitCell, the same value the field is
        // initialised with, so afterwards the entry reads as it did before any setter call.
        this.exportExcelDataLimitCell.set(SystemDefaultConfig.exportExcelDataLimitCell);
    }

    /**
     * Returns the export thread count, declared as 1 to 10, level HIGH, restart = true, under the
     * key "spiderConfig.export_detail_table_threads_limit".
     */
    @Override
    public int getExportDetailTableThreadsLimit() {
        return exportDetailTableThreadsLimit.get();
    }

    /**
     * Stores the thread count as given; a value outside 1 to 10 is not corrected here.
     */
    @Override
    public void setExportDetailTableThreadsLimit(int exportDetailTableThreadsLimit) {
        this.exportDetailTableThreadsLimit.set(exportDetailTableThreadsLimit);
    }

    /**
     * Returns the maximum Excel import rows, defaulting from
     * SystemDefaultConfig.excelExtractMaxLimitRows.
     */
    @Override
    public int getExcelExtractMaxLimitRows() {
        return this.excelExtractMaxLimitRows.get();
    }

    /**
     * Overwrites the maximum import rows.
     */
    @Override
    public void setExcelExtractMaxLimitRows(int maxLimitRows) {
        this.excelExtractMaxLimitRows.set(maxLimitRows);
    }

    /**
     * Returns how many rows are grouped into one insert, defaulting from
     * SystemDefaultConfig.excelExtractPatchInsertRows.
     */
    @Override
    public int getExcelExtractPatchInsertRows() {
        return this.excelExtractPatchInsertRows.get();
    }

    /**
     * Overwrites the batch insert row count; zero or negative counts are not rejected here.
     */
    @Override
    public void setExcelExtractPatchInsertRows(int patchInsertRows) {
        this.excelExtractPatchInsertRows.set(patchInsertRows);
    }

    /**
     * Returns the row limit for the direct memory engine.
     */
    @Override
    public int getDirectMemoryEngineLimitRows() {
        return directMemoryEngineLimitRows.get();
    }

    /**
     * Overwrites the memory engine row limit.
     */
    @Override
    public void setDirectMemoryEngineLimitRows(int directMemoryEngineLimitRows) {
        this.directMemoryEngineLimitRows.set(directMemoryEngineLimitRows);
    }

    /**
     * Returns the core count for the direct memory engine.
     */
    @Override
    public int getDirectMemoryEngineCores() {
        return directMemoryEngineCores.get();
    }

    /**
     * Overwrites the memory engine core count; no check against the machine's cores is made here.
     */
    @Override
    public void setDirectMemoryEngineCores(int directMemoryEngineCores) {
        this.directMemoryEngineCores.set(directMemoryEngineCores);
    }

    /**
     * Returns the direct-mode CTE switch from the undocumented directCteOptimization field.
     */
    @Override
    public boolean getDirectCteOptimization() {
        return directCteOptimization.get();
    }

    /**
     * Writes the direct-mode CTE switch only.
     */
    @Override
    public void setDirectCteOptimization(boolean directCteOptimization) {
        this.directCteOptimization.set(directCteOptimization);
    }

    /**
     * Returns the spider-mode CTE switch.
     */
    @Override
    public boolean getSpiderCteOptimization() {
        return spiderCteOptimization.get();
    }

    /**
     * Writes the spider-mode CTE switch only.
     */
    @Override
    public void setSpiderCteOptimization(boolean spiderCteOptimization) {
        this.spiderCteOptimization.set(spiderCteOptimization);
    }

    /**
     * Returns the ETL translator switch for update tasks; there is no matching setter.
     */
    @Override
    public boolean getUpdateUseEtlTranslator() {
        return updateUseEtlTranslator.get();
    }

    /**
     * Returns the SQL switch for update tasks; there is no matching setter.
     */
    @Override
    public boolean getUpdateUseSql() {
        return updateUseSql.get();
    }

    /**
     * Returns the force-Spark switch for Polars updates.
     */
    @Override
    public boolean isUpdateUsePolarsForceSpark() {
        return updateUsePolarsForceSpark.get();
    }


    /**
     * Returns the Polars-instead-of-Spark switch; its value is not combined here with the
     * force-Spark switch.
     */
    @Override
    public boolean isUsePolarsInsteadOfSpark() {
        return usePolarsInsteadOfSpark.get();
    }

    /**
     * Returns the maximum SQL complexity for optimization, 5000 by default, with no setter.
     */
    @Override
    public int getOptimizeSqlMaxComplexity() {
        return optimizeSqlMaxComplexity.get();
    }

    /**
     * Returns the condition count restriction, whose default was taken from
     * SystemDefaultConfig.INSTANCE when the object was built.
     */
    @Override
    public int getQueryConditionCountRestriction() {
        return queryConditionCountRestriction.get();
    }

    /**
     * Returns the alias optimization switch.
     */
    @Override
    public boolean getOptimizeSqlAlias() {
        return optimizeSqlAlias.get();
    }

    /**
     * Overwrites the alias optimization switch; optimizeSqlMaxComplexity is unaffected.
     */
    @Override
    public void setOptimizeSqlAlias(boolean optimizeSqlAlias) {
        this.optimizeSqlAlias.set(optimizeSqlAlias);
    }

    /**
     * Reads the field directSqlQueryTimeout, which is stored under the Identifier
     * "sqlQueryTimeout" rather than under its own name; the declared minimum is 0.
     */
    @Override
    public int getDirectSqlQueryTimeout() {
        return directSqlQueryTimeout.get();
    }

    /**
     * Stores the timeout as given; negative values are not rejected in this method.
     */
    @Override
    public void setDirectSqlQueryTimeout(int directSqlQueryTimeout) {
        this.directSqlQueryTimeout.set(directSqlQueryTimeout);
    }


    /**
     * Returns the Polars query timeout, stored under "polarsSqlQueryTimeout" and placed next to
     * the direct timeout at (2,2).
     */
    @Override
    public int getPolarsSqlQueryTimeout() {
        return this.polarsSqlQueryTimeout.get();
    }

    /**
     * Overwrites the Polars timeout; the direct timeout is separate and unchanged.
     */
    @Override
    public void setPolarsSqlQueryTimeout(int polarsSqlQueryTimeout) {
        this.polarsSqlQueryTimeout.set(polarsSqlQueryTimeout);
    }

    /**
     * Returns the path-screen switch, initialised from
     * SystemDefaultConfig.INSTANCE.isUpdatePathScreenNeeded().
     */
    @Override
    public boolean isUpdatePathScreenNeeded() {
        return updatePathScreenNeeded.get();
    }

    /**
     * Overwrites the path-screen switch.
     */
    @Override
    public void setUpdatePathScreenNeeded(boolean isPathScreenNeeded) {
        this.updatePathScreenNeeded.set(isPathScreenNeeded);
    }

    /**
     * Returns the entity clearing strategy text, with no setter in this class.
     */
    @Override
    public String getClearEntityStrategy() {
        return clearEntityStrategy.get();
    }

    /**
     * Returns the red-mark check bypass switch, read-only here.
     */
    @Override
    public boolean isIgnoreBaseTableRedMarkCheck() {
        return ignoreBaseTableRedMarkCheck.get();
    }

    /**
     * Returns whether scheduled export of analysis tables is supported; there is no setter.
     */
    @Override
    public boolean isSupportScheduleExportTable() {
        return supportScheduleExportTable.get();
    }

    /**
     * Returns the log download switch.
     */
    @Override
    public boolean isLogDownloadOpen() {
        return logDownloadOpen.get();
    }

    /**
     * Overwrites the log download switch.
     */
    @Override
    public void setLogDownloadOpen(boolean open) {
        this.logDownloadOpen.set(open);
    }

    /**
     * Returns the send-back switch.
     */
    @Override
    public boolean isSolidSendBackOpen() {
        return solidSendBackOpen.get();
    }

    /**
     * Overwrites the send-back switch.
     */
    @Override
    public void setSolidSendBackOpen(boolean open) {
        this.solidSendBackOpen.set(open);
    }

    /**
     * Returns the POI compression baseline; unlike the error baseline, it has no setter.
     */
    @Override
    public int getPOICompressBaseLine() {
        return poiCompressBaseLine.get();
    }


    /**
     * Returns the POI error baseline, shown at (7,2) of the export restriction group.
     */
    @Override
    public int getPOIErrorBaseLine() {
        return poiErrorBaseLine.get();
    }

    /**
     * Stores the error baseline as given; the BISystemParam limits on this entry are not applied
     * here.
     */
    @Override
    public void setPOIErrorBaseLine(int poiErrorBaseLine) {
        this.poiErrorBaseLine.set(poiErrorBaseLine);
    }

    /**
     * Returns the lite job fire-time switch from the undocumented field, read-only here.
     */
    @Override
    public boolean isUpdateLiteJobFireTime() {
        return updateLiteJobFireTime.get();
    }

    /**
     * Returns the view creation switch, true by default.
     */
    @Override
    public boolean isAnalysisTableViewAllowed() {
        return analysisTableViewAllowed.get();
    }

    /**
     * Overwrites the view creation switch.
     */
    @Override
    public void setAnalysisTableViewAllowed(boolean analysisTableViewAllowed) {
        this.analysisTableViewAllowed.set(analysisTableViewAllowed);
    }

    /**
     * Returns the empty-filter switch, true by default.
     */
    @Override
    public boolean isRoleEmptyFilterAsTrueFilter() {
        return roleEmptyFilterAsTrueFilter.get();
    }

    /**
     * Overwrites the empty-filter switch.
     */
    @Override
    public void setRoleEmptyFilterAsTrueFilter(boolean value) {
        this.roleEmptyFilterAsTrueFilter.set(value);
    }

    /**
     * Returns the table-to-field permission switch, true by default.
     */
    @Override
    public boolean isTableUnavailableAsFieldUnavailable() {
        return tableUnavailableAsFieldUnavailable.get();
    }

    /**
     * Overwrites the table-to-field permission switch.
     */
    @Override
    public void setTableUnavailableAsFieldUnavailable(boolean value) {
        this.tableUnavailableAsFieldUnavailable.set(value);
    }

    /**
     * Returns the maximum cancel time, 43200 by default; with the default retry interval of 3600
     * that is exactly twelve intervals.
     */
    @Override
    public long getMaxUpdateTimeoutCancelTime() {
        return maxUpdateTimeoutCancelTime.get();
    }

    /**
     * Returns the retry interval for timeout cancelling, 3600 by default.
     */
    @Override
    public long getTimeoutCancelRetryInterval() {
        return timeoutCancelRetryInterval.get();
    }

    /**
     * Returns the intelligent kill switch, true by default, with no setter here.
     */
    @Override
    public boolean isOpenUpdateIntelligentKill() {
        return openUpdateIntelligentKill.get();
    }

    /**
     * Returns the quick-task threshold, 3600 by default.
     */
    @Override
    public long getQuickTaskMaxTimeoutThreshold() {
        return quickTaskMaxTimeoutThreshold.get();
    }

    /**
     * Returns the slow-task threshold, 28,800 by default, eight times the quick-task default.
     */
    @Override
    public long getSlowTaskMaxTimeoutThreshold() {
        return slowTaskMaxTimeoutThreshold.get();
    }

    /**
     * Returns the decompression thread count, -1 by default.
     */
    @Override
    public int getCompressThreadCount() {
        return compressThreadCount.get();
    }

    /**
     * Overwrites the decompression thread count with the given int.
     */
    @Override
    public void setCompressThreadCount(int compressThreadCount) {
        this.compressThreadCount.set(compressThreadCount);
    }

    /**
     * Reads an Integer holder stored under the key "singleDataSourceThreadCoreSizeStr"; its
     * default Integer.MAX_VALUE is the largest int, so any positive count compares below it.
     */
    @Override
    public int getSingleDataSourceThreadCoreSize() {
        return singleDataSourceThreadCoreSize.get();
    }

    /**
     * Returns the fast-load thread strategy text, empty by default; the text is handed back
     * without being parsed.
     */
    @Override
    public String getFastTableLoadDynamicThreadCoreSizeStr() {
        return fastTableLoadDynamicThreadCoreSizeStr.get();
    }

    /**
     * Returns the ETL load thread strategy text, empty by default.
     */
    @Override
    public String getEtlTableLoadDynamicThreadCoreSizeStr() {
        return etlTableLoadDynamicThreadCoreSizeStr.get();
    }

    /**
     * Returns the relation-table load thread strategy text, empty by default.
     */
    @Override
    public String getRelationTableLoadDynamicThreadCoreSizeStr() {
        return relationTableLoadDynamicThreadCoreSizeStr.get();
    }

    /**
     * Returns the base-table load thread strategy text, empty by default.
     */
    @Override
    public String getBaseTableLoadDynamicThreadCoreSizeStr() {
        return baseTableLoadDynamicThreadCoreSizeStr.get();
    }

    /**
     * Returns whether fast table updates use the ETL dialect, true by default.
     */
    @Override
    public boolean isFastTableUpdateUseETL() {
        return fastTableUpdateUseETL.get();
    }

    /**
     * Returns the disk cache path, an empty string until set through stored configuration.
     */
    @Override
    public String getCacheDiskPath() {
        return cacheDiskPath.get();
    }

    /**
     * The getter drops the "direct" prefix: getTceridEngine reads the directTceridEngine holder.
     */
    @Override
    public boolean getTceridEngine() {
        return directTceridEngine.get();
    }

    /**
     * Writes the directTceridEngine holder read by getTceridEngine.
     */
    @Override
    public void setTceridEngine(boolean tceridEngine) {
        this.directTceridEngine.set(tceridEngine);
    }

    /**
     * Reads directDashboardAcceleration, whose default comes from
     * SystemDefaultConfig.directDashBoardAcceleration with a capital B.
     */
    @Override
    public boolean getDashboardAcceleration() {
        return directDashboardAcceleration.get();
    }

    /**
     * Writes the directDashboardAcceleration holder.
     */
    @Override
    public void setDashboardAcceleration(boolean dashboardAcceleration) {
        this.directDashboardAcceleration.set(dashboardAcceleration);
    }

    /**
     * Returns the cell character limit from dashboardCellMaxCharNumber, 10000 by default.
     */
    @Override
    public int getCellCharLimit() {
        return this.dashboardCellMaxCharNumber.get();
    }

    /**
     * Returns the ETL edit preview row limit, declared as 100,000 to 10,000,000 with a white list;
     * the default 10,000,000 is the top of that range.
     */
    @Override
    public int getETLEditSourceRowLimit() {
        return this.etlEditSourceRowLimit.get();
    }

    /**
     * Stores the row limit without enforcing the 100,000 to 10,000,000 range.
     */
    @Override
    public void setETLEditSourceRowLimit(int etlEditSourceRowLimit) {
        this.etlEditSourceRowLimit.set(etlEditSourceRowLimit);
    }

    /**
     * Returns the longest-path weight, 0.8 by default.
     */
    @Override
    public double getLoadPriorityCoefficient() {
        return this.loadPriorityCoefficient.get();
    }

    /**
     * Returns the level priority name, "LongestPathLevelPolicy" by default.
     */
    @Override
    public String getLevelPriority() {
        return this.levelPriority.get();
    }

    /**
     * Returns the longest path time for manual loads, 900000 by default.
     */
    @Override
    public long getManualMaxLongestPathTime() {
        return this.manualMaxLongestPathTime.get();
    }

    /**
     * Returns the cross-table export column limit, 100 by default.
     */
    @Override
    public int getCrossExportColumnLimit() {
        return crossExportColumnLimit.get();
    }

    /**
     * Returns the queue-jumping limit for manual loads, 5 by default.
     */
    @Override
    public int getMaxCutInLineCount() {
        return this.maxCutInLineCount.get();
    }

    /**
     * Returns the experimental feature switch, false by default.
     */
    @Override
    public boolean isFeature() {
        return feature.get();
    }

    /**
     * Overwrites the experimental feature switch.
     */
    @Override
    public void setFeature(boolean feature) {
        this.feature.set(feature);
    }

    /**
     * 重命名超时时间(毫秒)
     *
     * @return 重命名超时时间
     */
    @Override
    public long getRenameTimeoutTime() {
        // The default 30 * 60 * 1000L is 1,800,000, that is thirty minutes in milliseconds.
        return this.renameTimeoutTime.get();
    }

    /**
     * Returns whether server data uses FR parameters, false by default.
     */
    @Override
    public boolean isServerDataUseFrParam() {
        return this.serverDataUseFrParam.get();
    }

    /**
     * Overwrites the FR parameter switch.
     */
    @Override
    public void setServerDataUseFrParam(boolean serverDataUseFrParam) {
        this.serverDataUseFrParam.set(serverDataUseFrParam);
    }

    /**
     * Returns the minimum inflate ratio, 0.0 by default.
     */
    @Override
    public double getExcelImportZipSecureFileMinInflateRatio() {
        return this.excelImportZipSecureFileMinInflateRatio.get();
    }

    /**
     * The parameter is called enableValue but is a double that replaces the ratio directly.
     */
    @Override
    public void setExcelImportZipSecureFileMinInflateRatio(double enableValue) {
        this.excelImportZipSecureFileMinInflateRatio.set(enableValue);
    }

    @Override
    public boolean getCloseSpiderCluster() {
        return false;
    }

    /**
     * Returns the no-check switch for update tasks, true by default.
     */
    @Override
    public boolean isUpdateNoNeedCheck() {
        return this.updateNoNeedCheck.get();
    }


    /**
     * Returns the maximum tasks per group, 5 by default.
     */
    @Override
    public int getSmallGroupMaxTaskSize() {
        return smallGroupMaxTaskSize.get();
    }

    /**
     * Returns the multi-interface merge limit, 5 by default.
     */
    @Override
    public int getMergeLimitNum() {
        return this.mergeLimitNum.get();
    }

    /**
     * Returns the daily execution limit, 10 by default.
     */
    @Override
    public long getMaxExecuteCountPerDay() {
        return this.maxExecuteCountPerDay.get();
    }

    /**
     * Overwrites the daily execution limit.
     */
    @Override
    public void setMaxExecuteCountPerDay(long maxExecuteCountPerDay) {
        this.maxExecuteCountPerDay.set(maxExecuteCountPerDay);
    }

    /**
     * Returns the reminder threshold, 100 by default.
     */
    @Override
    public long getMaxUpsLimitRemind() {
        return maxUpsLimitRemind.get();
    }

    /**
     * Overwrites the reminder threshold.
     */
    @Override
    public void setMaxUpsLimitRemind(long maxUpsLimitRemind) {
        this.maxUpsLimitRemind.set(maxUpsLimitRemind);
    }

    /**
     * Returns the waiting count threshold, 5 by default.
     */
    @Override
    public long getMaxWaitingCountInSelector() {
        return maxWaitingCountInSelector.get();
    }

    /**
     * Overwrites the waiting count threshold.
     */
    @Override
    public void setMaxWaitingCountInSelector(long maxWaitingCountInSelector) {
        this.maxWaitingCountInSelector.set(maxWaitingCountInSelector);
    }

    /**
     * Returns the no-priority switch for tables without lineage, false by default.
     */
    @Override
    public boolean isNoNeedReliedPrior() {
        return noNeedReliedPrior.get();
    }

    /**
     * Returns the function-shield switch, true by default.
     */
    @Override
    public boolean isShieldFunction() {
        return shieldFunction.get();
    }

    /**
     * Overwrites the function-shield switch.
     */
    @Override
    public void setShieldFunction(boolean shieldFunction) {
        this.shieldFunction.set(shieldFunction);
    }

    /**
     * Returns whether relations are checked during loading, true by default.
     */
    @Override
    public boolean isCheckRelationUsable() {
        return checkRelationUsable.get();
    }

    /**
     * Returns the ignored load target types as raw text, empty by default.
     */
    @Override
    public String getIgnoreAllLoadTargetTypes() {
        return this.ignoreAllLoadTargetTypes.get();
    }

    /**
     * Returns the small lineage graph switch, true by default.
     */
    @Override
    public boolean isSmallRelationTree() {
        return smallRelationTree.get();
    }

    /**
     * Returns the stored int unchanged; the default is 143.
     */
    @Override
    public int getPolarsPullDownMode() {
        return polarsPullDownMode.get();
    }

    /**
     * Returns the edit-user authority cache switch, true by default.
     */
    @Override
    public boolean isUseEditUserAuthorityCache() {
        return useEditUserAuthorityCache.get();
    }

    /**
     * Overwrites the authority cache switch.
     */
    @Override
    public void setUseEditUserAuthorityCache(boolean useEditUserAuthorityCache) {
        this.useEditUserAuthorityCache.set(useEditUserAuthorityCache);
    }

    /**
     * Returns the DEF support switch, true by default.
     */
    @Override
    public boolean isSupportDef() {
        return supportDef.get();
    }

    /**
     * Overwrites the DEF support switch.
     */
    @Override
    public void setSupportDef(boolean supportDef) {
        this.supportDef.set(supportDef);
    }

    /**
     * The method name orders the words differently from the field: it reads
     * earlierSourceLimitRowCount, 1,000,000 by default.
     */
    @Override
    public int getEarlierLimitSourceRowCount() {
        return this.earlierSourceLimitRowCount.get();
    }

    /**
     * Returns the table count limit per subject, 100 by default.
     */
    @Override
    public int getSubjectTableQuantityLimit() {
        return subjectTableQuantityLimit.get();
    }

    /**
     * Overwrites the table count limit.
     */
    @Override
    public void setSubjectTableQuantityLimit(int subjectTableQuantityLimit) {
        this.subjectTableQuantityLimit.set(subjectTableQuantityLimit);
    }

    /**
     * Returns whether a global trigger restarts Spark, read-only here.
     */
    @Override
    public boolean isRestartSparkWhenGlobalTrigger() {
        return restartSparkWhenGlobalTrigger.get();
    }


    /**
     * Returns the resource type text, empty by default.
     */
    @Override
    public String getResourceType() {
        return this.resourceType.get();
    }

    /**
     * Returns the standard function name switch, false by default.
     */
    @Override
    public boolean isUseSTDFunction() {
        return this.useSTDFunction.get();
    }

    /**
     * Accessor without a get prefix; returns the translator name.
     */
    @Override
    public String funcTranslatorName() {
        return this.funcTranslatorName.get();
    }

    /**
     * Overwrites the translator name read by funcTranslatorName().
     */
    @Override
    public void setFuncTranslatorName(String translatorName) {
        this.funcTranslatorName.set(translatorName);
    }

    /**
     * Accessor without a get prefix; returns the column-to-row separator text.
     */
    @Override
    public String columnToRowSplitor() {
        return this.columnToRowSplitor.get();
    }

    /**
     * Overwrites the separator read by columnToRowSplitor().
     */
    @Override
    public void setColumnToRowSplitor(String splitor) {
        this.columnToRowSplitor.set(splitor);
    }

    /**
     * Returns the Sentinel thread limit, 20 by default.
     */
    @Override
    public int getSentinelMaxThreadSize() {
        return sentinelMaxThreadSize.get();
    }

    /**
     * Returns the first read-write separation switch; the string in readWriteSeparationV2 is a
     * separate holder not consulted here.
     */
    @Override
    public boolean isReadWriteSeparation() {
        return readWriteSeparation.get();
    }

    /**
     * Accessor without a get prefix; returns the batch group size, 2000 by default.
     */
    @Override
    public int batchOperationGroupSize() {
        return batchOperationGroupSize.get();
    }

    /**
     * Returns the painter limit, 10 by default.
     */
    @Override
    public int getCanvasPainterLimit() {
        return canvasPainterLimit.get();
    }

    /**
     * Returns the painter reuse switch, false by default.
     */
    @Override
    public boolean reuseCanvasPainter() {
        return reuseCanvasPainter.get();
    }

    /**
     * Returns the subject model switch, true by default.
     */
    @Override
    public boolean isUseSubjectModel() {
        return this.useSubjectModel.get();
    }

    public void setUseSubjectModel(boolean useSubjectModel) {
        this.useSubjectModel.set(useSubjectModel);
    }

    /**
     * Returns the call-frequency statistics switch.
     */
    @Override
    public boolean isFrequencyStatisticOn() {
        return frequencyStatisticOn.get();
    }

    /**
     * Overwrites the statistics switch.
     */
    @Override
    public void setFrequencyStatisticOn(boolean frequencyStatisticOn) {
        this.frequencyStatisticOn.set(frequencyStatisticOn);
    }

    /**
     * Returns the big-data mode threshold, read-only here.
     */
    @Override
    public int getBigDataModeThreshold() {
        return bigDataModeThreshold.get();
    }

    /**
     * Returns the slow query threshold, 3000 by default.
     */
    @Override
    public long getAccelerationSlowQueryThreshold() {
        return accelerationSlowQueryThreshold.get();
    }

    /**
     * Returns the DEF pull-down switch.
     */
    @Override
    public boolean isPullDownDEF() {
        return this.pullDownDEF.get();
    }

    /**
     * Overwrites the DEF pull-down switch.
     */
    @Override
    public void setPullDownDEF(boolean pullDownDEF) {
        this.pullDownDEF.set(pullDownDEF);
    }

    /**
     * Returns whether executed SQL carries comments.
     */
    @Override
    public boolean isDirectSqlWithComment() {
        return this.directSqlWithComment.get();
    }

    /**
     * Overwrites the SQL comment switch.
     */
    @Override
    public void setDirectSqlWithComment(boolean directSqlWithComment) {
        this.directSqlWithComment.set(directSqlWithComment);
    }

    /**
     * Returns the DEF filter optimization switch.
     */
    @Override
    public boolean isDimensionFilterEffectiveDEF() {
        return this.dimensionFilterEffectiveDEF.get();
    }

    /**
     * Overwrites the DEF filter switch.
     */
    @Override
    public void setDimensionFilterEffectiveDEF(boolean dimensionFilterEffectiveDEF) {
        this.dimensionFilterEffectiveDEF.set(dimensionFilterEffectiveDEF);
    }

    /**
     * Returns the count-filter optimization switch.
     */
    @Override
    public boolean isDefCountFilterOptimize() {
        return this.defCountFilterOptimize.get();
    }

    /**
     * Overwrites the count-filter switch.
     */
    @Override
    public void setDefCountFilterOptimize(boolean defCountFilterOptimize) {
        this.defCountFilterOptimize.set(defCountFilterOptimize);
    }

    /**
     * Returns the direct Polars switch.
     */
    @Override
    public boolean isDirectUsePolars() {
        return this.directUsePolars.get();
    }

    /**
     * Overwrites the direct Polars switch.
     */
    @Override
    public void setDirectUsePolars(boolean directUsePolars) {
        this.directUsePolars.set(directUsePolars);
    }


    /**
     * Returns the parameter count limit, 500 by default, equal to the complexity default.
     */
    @Override
    public int getFormulaParameterMaxLimit() {
        return formulaParameterMaxLimit.get();
    }

    /**
     * Overwrites the parameter count limit.
     */
    @Override
    public void setFormulaParameterMaxLimit(int formulaParameterMaxLimit) {
        this.formulaParameterMaxLimit.set(formulaParameterMaxLimit);
    }

    /**
     * Returns the complexity limit, 500 by default.
     */
    @Override
    public int getFormulaComplexityLevelMaxLimit() {
        return formulaComplexityLevelMaxLimit.get();
    }

    /**
     * Overwrites the complexity limit; the parameter count limit is separate.
     */
    @Override
    public void setFormulaComplexityLevelMaxLimit(int formulaComplexityLevelMaxLimit) {
        this.formulaComplexityLevelMaxLimit.set(formulaComplexityLevelMaxLimit);
    }

    /**
     * Returns the JSON config id replacement switch, read-only here.
     */
    @Override
    public boolean isUsingJsonConfigIdReplace(){
        return usingJsonConfigIdReplace.get();
    }

    /**
     * Returns the automatic grouping limit as a long.
     */
    @Override
    public long getNumberDimensionMaxAutoGroupRestriction() {
        return numberDimensionMaxAutoGroupRestriction.get();
    }

    /**
     * Returns the custom grouping limit as a long.
     */
    @Override
    public long getDirectDimensionCustomGroupRestriction() {
        return directDimensionCustomGroupRestriction.get();
    }

    /**
     * Returns the Sentinel visible-data switch, read-only here.
     */
    @Override
    public boolean isUseAllVisibleDataForSentinel() {
        return useAllVisibleDataForSentinel.get();
    }

    /**
     * Returns the second-version separation setting as text, empty by default, held apart from the
     * boolean readWriteSeparation.
     */
    @Override
    public String getReadWriteSeparationV2() {
        return readWriteSeparationV2.get();
    }

    /**
     * Accessor without a get prefix; returns the retained version count, 5 by default.
     */
    @Override
    public int subjectVersionLimit() {
        return subjectVersionLimit.get();
    }

    /**
     * Returns the kill-all switch for low memory.
     */
    @Override
    public boolean isDirectQueryKillAllWhenMemNotEnough() {
        return this.directQueryKillAllWhenMemNotEnough.get();
    }

    /**
     * Returns the SQL generator display switch.
     */
    @Override
    public boolean isSqlGeneratorShowSql() {
        return this.sqlGeneratorShowSql.get();
    }

    /**
     * Returns the engine routing switch.
     */
    @Override
    public boolean isUpdateEngineRoutingOpen() {
        return this.updateEngineRoutingOpen.get();
    }

    /**
     * Overwrites the engine routing switch.
     */
    @Override
    public void setUpdateEngineRoutingOpen(boolean updateEngineRoutingOpen) {
        this.updateEngineRoutingOpen.set(updateEngineRoutingOpen);
    }

    /**
     * Accessor without a get prefix; returns the draft save period, 2 by default.
     */
    @Override
    public int subjectDraftSavePeriod() {
        return subjectDraftSavePeriod.get();
    }

    /**
     * Overwrites the draft save period.
     */
    @Override
    public void setSubjectDraftSavePeriod(int period) {
        this.subjectDraftSavePeriod.set(period);
    }

    /**
     * Returns the upper scale limit; there is no setter.
     */
    @Override
    public double getScaleUpperLimit() {
        return this.scaleUpperLimit.get();
    }

    /**
     * Returns the lower scale limit; nothing here checks it stays below the upper limit.
     */
    @Override
    public double getScaleLowerLimit() {
        return this.scaleLowerLimit.get();
    }

    /**
     * Returns the foundation timeout in seconds.
     */
    @Override
    public long getFoundationTimeoutSecond() {
        return this.foundationTimeoutSecond.get();
    }

    /**
     * Returns the cache engine shutdown switch.
     */
    @Override
    public boolean isShutdownCacheEngine() {
        return this.shutdownCacheEngine.get();
    }

    /**
     * Returns the Polars N2N switch.
     */
    @Override
    public boolean isUpdatePolarsN2NAllow() {
        return this.updatePolarsN2NAllow.get();
    }

    /**
     * Overwrites the Polars N2N switch.
     */
    @Override
    public void setUpdatePolarsN2NAllow(boolean updatePolarsN2NAllow) {
        this.updatePolarsN2NAllow.set(updatePolarsN2NAllow);
    }

    /**
     * Returns the hyper drop-down filter switch.
     */
    @Override
    public boolean isUseHyperDropDownFilter() {
        return this.useHyperDropDownFilter.get();
    }

    /**
     * Returns the Excel string column length.
     */
    @Override
    public int getExcelStringColLength() {
        return this.excelStringColLength.get();
    }

    /**
     * Returns the session limit switch.
     */
    @Override
    public boolean isSubjectSessionLimitActive() {
        return this.subjectSessionLimitActive.get();
    }


    /**
     * Overwrites the session limit switch; the timeout is not changed with it.
     */
    @Override
    public void setSubjectSessionLimitActive(boolean subjectSessionLimitActive) {
        this.subjectSessionLimitActive.set(subjectSessionLimitActive);
    }

    /**
     * Returns the session timeout.
     */
    @Override
    public int getSubjectSessionTimeout() {
        return this.subjectSessionTimeout.get();
    }

    /**
     * Overwrites the session timeout.
     */
    @Override
    public void setSubjectSessionTimeout(int subjectSessionTimeout) {
        this.subjectSessionTimeout.set(subjectSessionTimeout);
    }

    /**
     * Returns the retry count limit for update loading.
     */
    @Override
    public int getUpdateLoadRetryLimit() {
        return this.updateLoadRetryLimit.get();
    }

    /**
     * Returns the retry interval for update loading.
     */
    @Override
    public long getUpdateLoadRetryInterval() {
        return this.updateLoadRetryInterval.get();
    }

    /**
     * Returns the memory limit text for update tasks, unparsed.
     */
    @Override
    public String getUpdateTaskHighLowPerformanceLimitMemoryStr() {
        return updateTaskHighLowPerformanceLimitMemoryStr.get();
    }

    /**
     * Returns the tolerance, 1,800,000 by default, which is thirty minutes in milliseconds.
     */
    @Override
    public long getUpdateNoWriteWorkerTolerateMills() {
        return updateNoWriteWorkerTolerateMills.get();
    }

    /**
     * Returns the direct-to-spider switch.
     */
    @Override
    public boolean isDirectToSpiderActive() {
        return this.directToSpiderActive.get();
    }

    /**
     * Overwrites the direct-to-spider switch; the table limit is separate.
     */
    @Override
    public void setDirectToSpiderActive(boolean directToSpiderActive) {
        this.directToSpiderActive.set(directToSpiderActive);
    }

    /**
     * Accessor without a get prefix; returns the Spark switch for update tasks.
     */
    @Override
    public boolean updateUseSpark() {
        return this.updateUseSpark.get();
    }

    /**
     * Returns the full SQL display switch.
     */
    @Override
    public boolean isPerformanceAnalyzerShowFullSql() {
        return performanceAnalyzerShowFullSql.get();
    }

    /**
     * Returns the data limit, 50,000 by default.
     */
    @Override
    public long getJdyDataLimit() {
        return this.jdyDataLimit.get();
    }

    /**
     * Overwrites the data limit.
     */
    @Override
    public void setJdyDataLimit(long jdyDataLimit) {
        this.jdyDataLimit.set(jdyDataLimit);
    }

    /**
     * Returns the enable switch, false by default.
     */
    @Override
    public boolean isJdyEnable() {
        return this.jdyEnable.get();
    }

    /**
     * Overwrites the enable switch; the data limit keeps its value.
     */
    @Override
    public void setJdyEnable(boolean enable) {
        this.jdyEnable.set(enable);
    }

    /**
     * Returns the scheduled task thread limit, 3 by default.
     */
    @Override
    public int getScheduleTaskThreadsLimit() {
        return this.scheduleTaskThreadsLimit.get();
    }

    /**
     * Returns the remote design switch, false by default.
     */
    @Override
    public boolean isRemoteDesignForbidden() {
        return this.remoteDesignForbidden.get();
    }

    /**
     * Accessor without a get prefix; returns the automatic priority switch, true by default.
     */
    @Override
    public boolean autoEarlier() {
        return this.autoEarlier.get();
    }

    /**
     * Overwrites the automatic priority switch; useDefAutoEarlier is separate.
     */
    @Override
    public void setAutoEarlier(boolean autoEarlier) {
        this.autoEarlier.set(autoEarlier);
    }

    /**
     * Returns the direct-to-spider table limit.
     */
    @Override
    public int getDirectToSpiderTableLimit() {
        return this.directToSpiderTableLimit.get();
    }

    /**
     * Overwrites the table limit.
     */
    @Override
    public void setDirectToSpiderTableLimit(int directToSpiderTableLimit) {
        this.directToSpiderTableLimit.set(directToSpiderTableLimit);
    }

    /**
     * Returns the case-insensitive search switch.
     */
    @Override
    public boolean isSearchCaseInsensitive() {
        return this.searchCaseInsensitive.get();
    }

    /**
     * Returns the group join switch, false by default.
     */
    @Override
    public boolean isModelJoinWithGroup() {
        return this.modelJoinWithGroup.get();
    }

    /**
     * Overwrites the group join switch.
     */
    @Override
    public void setModelJoinWithGroup(boolean modelJoinWithGroup) {
        this.modelJoinWithGroup.set(modelJoinWithGroup);
    }

    /**
     * Returns the distinct join switch, true by default.
     */
    @Override
    public boolean isModelJoinByDistinctValues() {
        return this.modelJoinByDistinctValues.get();
    }

    /**
     * Overwrites the distinct join switch.
     */
    @Override
    public void setModelJoinByDistinctValues(boolean modelJoinByDistinctValues) {
        this.modelJoinByDistinctValues.set(modelJoinByDistinctValues);
    }

    /**
     * Returns the ClickHouse cluster switch.
     */
    @Override
    public boolean isClickHouseClusterMode() {
        return this.clickHouseClusterMode.get();
    }

    /**
     * Overwrites the ClickHouse cluster switch.
     */
    @Override
    public void setClickHouseClusterMode(boolean clickHouseClusterMode) {
        this.clickHouseClusterMode.set(clickHouseClusterMode);
    }

    /**
     * Accessor without a get prefix; returns the DEF automatic priority switch, false by default.
     */
    @Override
    public boolean useDefAutoEarlier() {
        return this.useDefAutoEarlier.get();
    }

    /**
     * Accessor without a get prefix; returns the inner join split switch, true by default.
     */
    @Override
    public boolean useInnerJoinSplit() {
        return this.useInnerJoinSplit.get();
    }

    @Override
    public void setUseInnerJoinSplit(boolean useInnerJoinSplit) {
    }
}
