package com.fr.dp.datasource.ds;

import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.dirty.DirtyDataErrorBean;
import com.fr.dp.datasource.dirty.DirtyDataProvider;
import com.fr.dp.datasource.ds.column.MappingField;
import com.fr.dp.datasource.ds.common.SchemaType;
import com.fr.dp.datasource.ds.handler.RecordHandler;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.DPResultSet;
import com.fr.dp.realtime.check.application.service.ConnectionChecker;
import com.fr.dp.realtime.check.dataobject.DatasourceSupportBean;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.I18nUtil;
import com.fr.json.JSONObject;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * @program: com.fr.dp.datasource.ds
 * @description: 数据源类型接口，负责提供处理某种数据源所需要用到的所有关键基础组件或功能
 **/
public interface DPDatasource {

	/**
	 * 数据源的值标识
	 *
	 * @return 数据源标识
	 */
	String dsType();

	String dsTypeName();

	String dsCategory();

	/**
	 * 数据读取步骤名称
	 *
	 * @return 步骤名
	 */
	String readerStepName();

	/**
	 * 数据写出步骤名称
	 *
	 * @return 步骤名
	 */
	String writerStepName();

	/**
	 * 实时数据读取步骤名称
	 *
	 * @return 步骤名
	 */
	String realtimeReaderStepName();

	/**
	 * 实时数据写出步骤名称
	 *
	 * @return 步骤名
	 */
	String realtimeWriterStepName();

	/**
	 * 可支持的步骤，按顺序
	 *
	 * @return 所有可支持的步骤
	 */
	PluginType[] stepTypes();

	/**
	 * 可支持的步骤实现类，按顺序
	 *
	 * @return 所有可支持的步骤实现类全路径名
	 */
	String[] stepClasses();

	/**
	 * 是否支持数据读取
	 *
	 * @return true/false
	 */
	boolean readAvailable();

	/**
	 * 是否支持数据写出
	 *
	 * @return true/false
	 */
	boolean writeAvailable();

	/**
	 * 是否支持实时数据读取
	 *
	 * @return true/false
	 */
	boolean realTimeReadAvailable();

	/**
	 * 是否支持实时数据写出
	 *
	 * @return true/false
	 */
	boolean realTimeWriteAvailable();

	/**
	 * 数据源是否可以使用
	 *
	 * @return true/false
	 */
	boolean available();


	/**
	 * 根据连接和配置文件获取数据，此方法一般情况下用于小数据量操作,例如常见的Select查询获取样本数据
	 *
	 * @param conf 配置文件
	 * @return 数据迭代器
	 */
	DPResultSet<Column, Record> streamSample(Map<String, Object> conf);


	/**
	 * 根据连接和配置文件进行分页查询
	 *
	 * @param conf 配置文件
	 * @return 数据迭代器
	 */
	DPResultSet<Column, Record> pagingQuery(Map<String, Object> conf);

	/**
	 * 返回当前数据源类的数据处理适配器
	 *
	 * @return 当前数据源类的数据处理适配器
	 */
	RecordHandler getRecordHandler();

	<T extends DPMetaColumn> List<T> getColumnMetaData(Map conf);

	/**
	 * 获取当前数据源类型支持的数据操作，每个操作认为是一个bit位，与的结果为1，则支持该操作
	 *
	 * @return 每个bit位代表不同的支持操作
	 * @see com.fr.dp.datasource.di.DBSupportType
	 */
	int getDBSupportCode();

	/**
	 * 建表语句读权限
	 *
	 * @return true有权限，false没权限
	 */
	default boolean ddlReadSupport() {
		// Default is no DDL read. Sources that can read table definitions override this.
		return false;
	}

	/**
	 * 建表语句写权限
	 *
	 * @return true有权限，false没权限
	 */
	default boolean ddlWriteSupport() {
		// Default is no DDL write. Sources that can create tables from DDL override this.
		return false;
	}

	/**
	 * 基于某个数据库实现同步支持情况
	 *
	 * @param connName 连接名
	 * @return 是否可同步的错误信息和错误结果
	 */
	default DatasourceSupportBean syncTimestampSupport(String connName) {
		// Default reports supported for every connection. connName is not looked at here.
		return DatasourceSupportBean.supported();
	}
	//实时同步相关

	/**
	 * 获取实时连接的能力检查
	 *
	 * @param connectionName 连接名
	 * @param readModeName   读取方式
	 * @return 连接检查器
	 */
	default ConnectionChecker getRealtimeSourceConnectionChecker(String connectionName, String readModeName) {
		// Real-time checking is unsupported by default. The message is localized to the current
		// user's locale.
		throw new UnsupportedOperationException(I18nUtil.getUserLocaleText("Dec-FDL_Real_Time_Not_Support"));
	}

	/**
	 * 获取最早的日志位点
	 *
	 * @param sync 配置信息
	 * @return 当前有效位点对应时间和位点
	 */
	@Nullable
	default Pair<Long, Object> getEarliestLogPoint(Configuration sync) {
		// The default returns a pair whose two elements are null, not a null pair. Callers must
		// check the elements.
		return Pair.of(null, null);
	}

	SchemaType getSchemaType();

	/**
	 * 获取脏数据信息
	 *
	 * @param t 异常
	 * @return 脏数据错误信息
	 */
	default DirtyDataErrorBean getErrorType(Throwable t) {
		// Delegates to the provider, so overriding getDirtyDataProvider also changes the result
		// here.
		return getDirtyDataProvider().getErrorType(t);
	}

	default DirtyDataProvider getDirtyDataProvider() {
		// A new stateless provider is built on each call. It only re-exposes the interface's
		// default mapping.
		return new DirtyDataProvider() {
			@Override
			public DirtyDataErrorBean getErrorType(Throwable e) {
				return DirtyDataProvider.super.getErrorType(e);
			}
		};
	}

	/**
	 * 实时任务增删表时更新配置
	 *
	 * @param addTables    新增的表
	 * @param removeTables 移除的表
	 * @param taskConfig   任务配置
	 * @param savePoints   位点信息
	 */
	default void updateRealtimeConfig(List<DBTable> addTables, List<DBTable> removeTables, Configuration taskConfig,
									  Pair<JSONObject, Map<DBTable, JSONObject>> savePoints) {

	}

	/**
	 * No-op by default. Sources that keep real-time state override it to release that state.
	 */
	default void realTimeConfigurationCleanUp(Configuration taskConfig, Pair<JSONObject, Map<DBTable, JSONObject>> savePoints) {

	}

	/**
	 * The default is null, not an empty value, so callers must null-check.
	 */
	default MappingField getMappingField(String fieldName) {
		return null;
	}

	/**
	 * The default is null rather than an empty list, so callers must null-check.
	 */
	default List<MappingField> getAllMappingFields() {
		return null;
	}

	/**
	 * NRdbmsDatasource already answers false, so only relational sources need to return true.
	 */
	boolean isRdbms();
}
