/*
 * Holds Spark and table-activity settings as one configuration object. It has two parts: a
 * free-form string map shared by every instance, and typed holders that each carry a default and
 * an annotated identifier. Reads go straight to the holders. The map is changed through
 * Configurations.update with a Worker whose targets name this object's runtime class, while the
 * typed setters and reset write their holders directly. getInstance caches the object fetched from
 * ConfigContext so later callers share the same reference.
 */
package com.solberix.config;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.Status;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.MapConf;
import com.fr.third.guava.annotations.VisibleForTesting;
import com.fr.transaction.Configurations;
import com.fr.transaction.Worker;

import java.util.HashMap;
import java.util.Map;

/**
 * 管理跟Spark有关的一些配置项
 */
public class DistributedOptimizationConfig extends DefaultConfiguration implements DistributedConfig {
	
	/**
	 * Cache for getInstance, volatile so a reference written by one thread is visible to others
	 * without a lock.
	 */
	private static volatile DistributedOptimizationConfig instance = null;
	
	/**
	 * Asks ConfigContext for the configuration object only while the cache is still null; once it
	 * is filled, callers get the cached reference back.
	 */
	public static DistributedOptimizationConfig getInstance() {
		if (instance == null) {
			instance = ConfigContext.getConfigInstance(DistributedOptimizationConfig.class);
		}
		return instance;
	}
	
	/**
	 * Free-form key/value store, static so every instance reads and writes the same map; it starts
	 * from an empty HashMap, and the two String class arguments give the holder its key and value
	 * types.
	 */
	private final static MapConf<Map<String, String>> spiderConfig = Holders.map(new HashMap<String, String>(), String.class, String.class);
	/**
	 * Runtime class of this object, returned as the sole target of every update Worker below;
	 * being getClass(), it names a subclass when the instance is one.
	 */
	private final Class clazz = getClass();
	
	public Map<String, String> getPropertiesMap() {
		return spiderConfig.get();
	}
	
	/**
	 * A hit is turned into text with toString, and an absent key gives null, so callers must
	 * null-check rather than expect an empty string.
	 */
	public String getValue(String key) {
		Object value = spiderConfig.get(key);
		return value == null ? null : value.toString();
	}
	
	/**
	 * Writes one entry inside a Configurations.update transaction aimed at this class. A null key
	 * is skipped without error, a null value is passed to put as given, and an existing key is
	 * overwritten.
	 */
	public void updateConfig(final String key, final String value) {
		Configurations.update(new Worker() {
			@Override
			public void run() {
				if (key != null) {
					spiderConfig.put(key, value);
				}
			}
			
			@Override
			public Class<? extends Configuration>[] targets() {
				// Tells the transaction which configuration class the Worker changes, here the
				// class captured in clazz.
				return new Class[]{clazz};
			}
		});
	}
	
	/**
	 * Copies every pair of the argument into the shared map inside one Worker, so the whole batch
	 * goes through a single update. Existing keys are overwritten and keys absent from the
	 * argument are left as they are.
	 */
	public void updateConfig(final Map<String, String> propertiesMap) {
		Configurations.update(new Worker() {
			@Override
			public void run() {
				// An empty argument writes nothing; the size call runs inside the Worker, so a
				// null map fails there with NullPointerException rather than before the update
				// starts.
				if (propertiesMap.size() > 0) {
					propertiesMap.forEach((key, value) -> spiderConfig.put(key, value));
				}
			}
			
			@Override
			public Class<? extends Configuration>[] targets() {
				return new Class[]{clazz};
			}
		});
	}
	
	/**
	 * Membership is checked before any transaction is opened, so removing a key that is not
	 * present starts no update at all.
	 */
	public void remove(final String configKey) {
		if (spiderConfig.containsKey(configKey)) {
			Configurations.update(new Worker() {
				@Override
				public void run() {
					spiderConfig.remove(configKey);
				}
				
				@Override
				public Class<? extends Configuration>[] targets() {
					return new Class[]{clazz};
				}
			});
		}
	}
	
	/**
	 * Empties the shared map directly, outside Configurations.update and without a Worker target;
	 * since the map is static this clears it for every instance.
	 */
	@VisibleForTesting
	public void reset() {
		spiderConfig.clear();
	}
	
	/**
	 * spark 执行快任务的单分区最小数值限制
	 */
	@Identifier(value = "spiderConfig.spider_update_fast_compute_limit_cell", restart = true, name = "BI-Spider_Update_Fast_Compute_Limit_Cell", description = "BI-Spider_Update_Fast_Compute_Limit_Cell_Tip")
	@BISystemParam(mode = BISystemParamMode.BOTH, max = Integer.MAX_VALUE, min = 1)
	private final Conf<Long> fastComputeUpdateUnitLimit = Holders.simple(50000000L);
	
	/**
	 * Integer setting read through getAnalysisTableUpdateSetting, with a default of 1.
	 */
	@WebParam(parentGroup = "BI-Basic_Normal_Param", currentGroup = "BI-Basic_Data_Update_Param", x = 1, y = 1)
	@Identifier(value = "spiderConfig.spider_analysis_table_update_setting", status = Status.SHOW, name = "BI-Spider_Analysis_Table_Update_Setting")
	@BISystemParam(mode = BISystemParamMode.BOTH, type = "spider_analysis_table_update_setting")
	private final Conf<Integer> analysisTableUpdateSetting = Holders.simple(1);
	
	/**
	 * spark 日志输出等级[目前有所有级别]
	 */
	@WebParam(parentGroup = "BI-Basic_Normal_Param", currentGroup = "BI-Basic_Function_Param", x = 4, y = 1)
	@Identifier(value = "spiderConfig.spider_spark_log_level", restart = true, status = Status.SHOW, name = "BI-Spider_Spark_Log_Level", description = "BI-Spider_Spark_Log_Level_Tip")
	@BISystemParam(mode = BISystemParamMode.BOTH, type = "com.fr.engine.config.ComboText")
	private final Conf<String> spiderSparkLogLevel = Holders.simple("INFO");
	
	/**
	 * 高性能节点同步配置
	 */
	@Identifier(value = "spiderConfig.spider_high_performance_resource_time", restart = true, status = Status.SHOW, name = "BI-Spider_High_Performance_Resource_Time", description = "BI-Spider_High_Performance_Resource_Time_Tip")
	@BISystemParam(mode = BISystemParamMode.BOTH, type = "com.fr.engine.config.TimeInterval")
	@WebParam(parentGroup = "BI-Basic_Normal_Param", currentGroup = "BI-Basic_Data_Update_Param", x = 1, y = 2)
	private final Conf<String> spiderHighPerformanceResourceTime = Holders.simple(SystemDefaultConfig.spiderHighPerformanceResourceTime);
	
	/**
	 * 开启日期列的二次解析操作
	 */
	@Identifier(value = "spiderConfig.spider_date_column_simple_load_mode", restart = true, status = Status.HIDE, name = "BI-Spider_Date_Column_Simple_Load_Mode", description = "BI-Spider_Date_Column_Simple_Load_Mode_Tip")
	@BISystemParam(mode = BISystemParamMode.BOTH)
	private final Conf<Boolean> spiderDateColumnSimpleLoadMode = Holders.simple(SystemDefaultConfig.spiderDateColumnSimpleLoadMode);
	
	/**
	 * 用户活跃度
	 * 数据分析表访问有效间隔
	 * 默认两周
	 */
	@Identifier(value = "tableActiveViewExpire", restart = true, status = Status.SHOW, name = "BI-Table_Active_View_Expire", description = "BI-Table_Active_View_Expire_Tip")
	@BISystemParam(mode = BISystemParamMode.BOTH)
	@WebParam(parentGroup = "BI-Basic_Normal_Param", currentGroup = "BI-Basic_Data_Update_Param", x = 2, y = 1)
	private final Conf<Integer> tableActiveViewExpire = Holders.simple(14);
	
	/**
	 * 数据分析表编辑有效间隔
	 * 默认一个星期
	 */
	@Identifier(value = "tableActiveCreateExpire", restart = true, status = Status.SHOW, name = "BI-Table_Active_Create_Expire", description = "BI-Table_Active_Create_Expire_Tip")
	@BISystemParam(mode = BISystemParamMode.BOTH)
	@WebParam(parentGroup = "BI-Basic_Normal_Param", currentGroup = "BI-Basic_Data_Update_Param", x = 2, y = 2)
	private final Conf<Integer> tableActiveCreateExpire = Holders.simple(7);
	
	/**
	 * 数据分析表全局校验时间
	 */
	@Identifier(value = "tableActiveGlobalCheckSchedule", restart = true, status = Status.SHOW, name = "BI-Table_Active_Global_Check_Schedule", description = "BI-Table_Active_Global_Check_Schedule_Tip")
	@BISystemParam(mode = BISystemParamMode.BOTH, type = "spider_data_active_global_check_date", nullable = true)
	@WebParam(parentGroup = "BI-Basic_Normal_Param", currentGroup = "BI-Basic_Data_Update_Param", x = 3, y = 1)
	private final Conf<String> tableActiveGlobalCheckSchedule = Holders.simple("");
	
	
	// ****************************
	//         系统参数
	// ****************************
	/**
	 * spark.driver.port
	 */
	@Identifier(value = "spiderConfig.spark_driver_port", restart = true, status = Status.HIDE, name = "BI-Spark_Driver_Port", description = "BI-Spark_Driver_Port_Tip")
	@BISystemParam(level = BISystemParamLevel.HIGHEST, mode = BISystemParamMode.BOTH, max = 65535, min = 1001)
	private final Conf<Integer> sparkDriverPort = Holders.simple(SystemDefaultConfig.sparkDriverPort);
	
	/**
	 * spark.blockManager.port
	 */
	@Identifier(value = "spiderConfig.spark_blockManager_port", restart = true, status = Status.HIDE, name = "BI-Spark_BlockManager_Port", description = "BI-Spark_BlockManager_Port_Tip")
	@BISystemParam(level = BISystemParamLevel.HIGHEST, mode = BISystemParamMode.BOTH, max = 65535, min = 1001)
	private final Conf<Integer> sparkBlockManagerPort = Holders.simple(SystemDefaultConfig.sparkBlockManagerPort);
	
	/**
	 * spark.sql.adaptive.enabled
	 */
	@Identifier(value = "spiderConfig.spark_sql_adaptive_enabled", restart = true, status = Status.HIDE, name = "BI-Spark_Sql_Adaptive_Enabled", description = "BI-Spark_Sql_Adaptive_Enabled_Tip")
	@BISystemParam(level = BISystemParamLevel.HIGHEST, mode = BISystemParamMode.BOTH)
	private final Conf<Boolean> sparkSqlAdaptiveEnabled = Holders.simple(SystemDefaultConfig.sparkSqlAdaptiveEnabled);
	
	/**
	 * 当spark任务快算次超时开关
	 */
	@Identifier("spiderConfig.spider_query_timeout_open")
	private final Conf<Boolean> spiderQueryTimeoutOpen = Holders.simple(false);
	
	/**
	 * 当spark任务快算次超时上限
	 */
	@Identifier("spiderConfig.spider_query_timeout_limit")
	private final Conf<Integer> spiderQueryTimeoutLimit = Holders.simple(60);
	/**
	 * SPARK_SQL_BROADCASTEXCHANGE_MAXTHREADTHRESHOLD
	 */
	@Identifier("spiderConfig.spark_sql_broadcastExchange_maxThreadThreshold")
	private final Conf<Integer> sparkBroadcastExchangeMaxThreadThreshold = Holders.simple(SystemDefaultConfig.sparkBroadcastExchangeMaxThreadThreshold);
	
	
	//==============weight-module====================
	@Identifier("fastComputeMemoryLimit")
	private final Conf<Long> fastComputeMemoryLimit = Holders.simple(500000000L);
	/**
	 * 最大可提交快任务
	 */
	@Identifier("fastComputeUnitLimit")
	private final Conf<Long> fastComputeUnitLimit = Holders.simple(10000000L);
	// 进交互式前规定进行快任务可执行的阈值（默认值1000W）
	@Identifier("fastComputeRowLimit")
	private final Conf<Integer> fastComputeRowLimit = Holders.simple(10000000);
	// 进交互式前规定更新快任务可执行的阈值（默认值1000W）
	@Identifier("fastComputeUpdateRowLimit")
	private final Conf<Integer> fastComputeUpdateRowLimit = Holders.simple(10000000);
	
	// tableActive 数据分析表排队使用开关
	@Identifier(value = "tableActive", restart = true, status = Status.HIDE)
	private final Conf<Boolean> tableActive = Holders.simple(true);
	
	// tableActiveCheckParent 是否检查父血缘
	@Identifier(value = "tableActiveCheckParent", restart = true, status = Status.HIDE)
	private final Conf<Boolean> tableActiveCheckParent = Holders.simple(true);
	
	/**
	 * Writes straight to the holder with no range check; the holder's default is 500000000.
	 */
	public void setFastComputeMemoryLimit(long fastComputeMemoryLimit) {
		this.fastComputeMemoryLimit.set(fastComputeMemoryLimit);
	}
	
	/**
	 * The holder's Integer is unboxed to int here, so a null held value would throw
	 * NullPointerException.
	 */
	public int getAnalysisTableUpdateSetting() {
		return analysisTableUpdateSetting.get();
	}
	
	public void setAnalysisTableUpdateSetting(int analysisTableUpdateSetting) {
		this.analysisTableUpdateSetting.set(analysisTableUpdateSetting);
	}
	
	/**
	 * Unboxes the held Long; the default is 10000000.
	 */
	public long getFastComputeUnitLimit() {
		return fastComputeUnitLimit.get();
	}
	
	public void setFastComputeUnitLimit(long fastComputeUnitLimit) {
		this.fastComputeUnitLimit.set(fastComputeUnitLimit);
	}
	
	public int getFastComputeRowLimit() {
		return this.fastComputeRowLimit.get();
	}
	
	public void setFastComputeRowLimit(int fastComputeRowLimit) {
		this.fastComputeRowLimit.set(fastComputeRowLimit);
	}
	
	public int getFastComputeUpdateRowLimit() {
		return this.fastComputeUpdateRowLimit.get();
	}
	
	public void setFastComputeUpdateRowLimit(int fastComputeUpdateRowLimit) {
		this.fastComputeUpdateRowLimit.set(fastComputeUpdateRowLimit);
	}
	
	/**
	 * BISystemParam declares a range of 1 to Integer.MAX_VALUE for this long value; the default is
	 * 50000000.
	 */
	public long getFastComputeUpdateUnitLimit() {
		return fastComputeUpdateUnitLimit.get();
	}
	
	/**
	 * The declared range is not enforced here; any long is stored as given.
	 */
	public void setFastComputeUpdateUnitLimit(long fastComputeUpdateUnitLimit) {
		this.fastComputeUpdateUnitLimit.set(fastComputeUpdateUnitLimit);
	}
	
	/**
	 * Default is "INFO".
	 */
	public String getSpiderSparkLogLevel() {
		return spiderSparkLogLevel.get();
	}
	
	public void setSpiderSparkLogLevel(String spiderSparkLogLevel) {
		this.spiderSparkLogLevel.set(spiderSparkLogLevel);
	}
	
	public boolean isSpiderDateColumnSimpleLoadMode() {
		return spiderDateColumnSimpleLoadMode.get();
	}
	
	public void setSpiderDateColumnSimpleLoadMode(boolean spiderDateColumnSimpleLoadMode) {
		this.spiderDateColumnSimpleLoadMode.set(spiderDateColumnSimpleLoadMode);
	}
	
	/**
	 * Default comes from SystemDefaultConfig; BISystemParam declares 1001 to 65535.
	 */
	public int getSparkDriverPort() {
		return sparkDriverPort.get();
	}
	
	/**
	 * Stores any int as given; the 1001 to 65535 range in the annotation is not checked by this
	 * setter.
	 */
	public void setSparkDriverPort(int sparkDriverPort) {
		this.sparkDriverPort.set(sparkDriverPort);
	}
	
	public int getSparkBlockManagerPort() {
		return sparkBlockManagerPort.get();
	}
	
	/**
	 * Same as the driver port: the declared 1001 to 65535 range is not applied here.
	 */
	public void setSparkBlockManagerPort(int sparkBlockManagerPort) {
		this.sparkBlockManagerPort.set(sparkBlockManagerPort);
	}
	
	public boolean isSparkSqlAdaptiveEnabled() {
		return sparkSqlAdaptiveEnabled.get();
	}
	
	public void setSparkSqlAdaptiveEnabled(boolean sparkSqlAdaptiveEnabled) {
		this.sparkSqlAdaptiveEnabled.set(sparkSqlAdaptiveEnabled);
	}
	
	/**
	 * Unlike the other getters this returns the boxed Integer, so a null held value reaches the
	 * caller instead of failing on unboxing.
	 */
	public Integer getSparkBroadcastExchangeMaxThreadThreshold() {
		return sparkBroadcastExchangeMaxThreadThreshold.get();
	}
	
	public void setSparkBroadcastExchangeMaxThreadThreshold(int sparkBroadcastExchangeMaxThreadThreshold) {
		this.sparkBroadcastExchangeMaxThreadThreshold.set(sparkBroadcastExchangeMaxThreadThreshold);
	}
	
	/**
	 * The string default comes from SystemDefaultConfig, and BISystemParam types it as a time
	 * interval.
	 */
	public String getSpiderHighPerformanceResourceTime() {
		return spiderHighPerformanceResourceTime.get();
	}
	
	public void setSpiderHighPerformanceResourceTime(String spiderHighPerformanceResourceTime) {
		this.spiderHighPerformanceResourceTime.set(spiderHighPerformanceResourceTime);
	}
	
	
	/**
	 * Default true.
	 */
	public boolean getTableActive() {
		return tableActive.get();
	}
	
	public void setTableActive(boolean tableActive) {
		this.tableActive.set(tableActive);
	}
	
	/**
	 * Default true.
	 */
	public boolean getTableActiveCheckParent() {
		return tableActiveCheckParent.get();
	}
	
	public void setTableActiveCheckParent(boolean tableActiveCheckParent) {
		this.tableActiveCheckParent.set(tableActiveCheckParent);
	}
	
	public int getTableActiveViewExpire() {
		return tableActiveViewExpire.get();
	}
	
	public void setTableActiveViewExpire(int tableActiveViewExpire) {
		this.tableActiveViewExpire.set(tableActiveViewExpire);
	}
	
	public int getTableActiveCreateExpire() {
		return tableActiveCreateExpire.get();
	}
	
	public void setTableActiveCreateExpire(int tableActiveCreateExpire) {
		this.tableActiveCreateExpire.set(tableActiveCreateExpire);
	}
	
	public String getTableActiveGlobalCheckSchedule() {
		return tableActiveGlobalCheckSchedule.get();
	}
	
	public void setTableActiveGlobalCheckSchedule(String tableActiveGlobalCheckSchedule) {
		this.tableActiveGlobalCheckSchedule.set(tableActiveGlobalCheckSchedule);
	}
	
	/**
	 * Default false; read together with getSpiderQueryTimeoutLimit, whose default is 60.
	 */
	public boolean isSpiderQueryTimeoutOpen() {
		return spiderQueryTimeoutOpen.get();
	}
	
	public void setSpiderQueryTimeoutOpen(boolean spiderQueryTimeoutOpen) {
		this.spiderQueryTimeoutOpen.set(spiderQueryTimeoutOpen);
	}
	
	public int getSpiderQueryTimeoutLimit() {
		return spiderQueryTimeoutLimit.get();
	}
	
	public void setSpiderQueryTimeoutLimit(int spiderQueryTimeoutLimit) {
		this.spiderQueryTimeoutLimit.set(spiderQueryTimeoutLimit);
	}
	
}
