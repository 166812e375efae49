/*
 * Fills in the missing setup of a pipeline task's tables before it runs or is saved. It assigns
 * default topic names and loads column mappings for tables that have none. It applies the target
 * connection's case rule, marks logical primary keys and flags column types that cannot be synced.
 * Groups are handled first: each group's shared target table and its member source tables, saved
 * per group. Ungrouped source tables come next and are saved one at a time, but only when isSave
 * is false. Tables with an execution record keep their columns. All changes are made in place on
 * the entities held by the whole-entity, so the caller sees them.
 */
package com.fr.dp.work.perfect;

import com.solberix.utils.CollectionUtils;
import com.fr.dp.bean.ConnTableInfo;
import com.fr.dp.bean.GroupInfo;
import com.fr.dp.bean.PipelineGroupMappingBean;
import com.fr.dp.bean.PipelineTableMappingBean;
import com.fr.dp.bean.TableInfo;
import com.fr.dp.conf.bean.PipelineColumnBean;
import com.fr.dp.conf.bean.SourceConfigBean;
import com.fr.dp.conf.bean.TargetConfigBean;
import com.fr.dp.conf.bean.TargetTableAdvancedConfigBean;
import com.fr.dp.conf.entity.PipelineGroupEntity;
import com.fr.dp.conf.entity.PipelineMapConfigEntity;
import com.fr.dp.conf.entity.PipelineSourceTableEntity;
import com.fr.dp.conf.entity.PipelineTable2GroupEntity;
import com.fr.dp.conf.entity.PipelineTargetTableEntity;
import com.fr.dp.conf.entity.PipelineTaskEntity;
import com.fr.dp.conf.entity.PipelineTaskWholeEntity;
import com.fr.dp.conf.entity.realtime.PipelineExecuteRecordEntity;
import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.config.domain.entities.bean.ToTableMode;
import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.devwork.field.SqlFieldBeanConverter;
import com.fr.dp.general.domain.entities.bean.CaseRule;
import com.fr.dp.general.domain.entities.tablecase.AutoCreateTableCaseManager;
import com.fr.dp.integration.core.transport.channel.kafka.DefaultTopicNameProvider;
import com.fr.dp.integration.core.util.PipelineDefaultConfig;
import com.fr.dp.log.DPLogger;
import com.fr.dp.service.PipelineExecuteRecordService;
import com.fr.dp.util.CollectionUtil;
import com.fr.dp.util.LambdaWrapper;
import com.fr.dp.util.StringUtils;
import com.fr.dp.work.domain.application.service.PipelineTaskService;
import com.fr.dp.work.domain.application.service.PipelineTaskServiceImpl;
import com.fr.dp.work.domain.dataobject.TableMappingColumnsBean;
import com.fr.third.guava.collect.ImmutableSet;
import com.fr.third.springframework.beans.BeanUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

public class PipelinePerfectProvider {

	/**
	 * Eager singleton; both services below are looked up once, when this instance is built.
	 */
	private static final PipelinePerfectProvider INSTANCE = new PipelinePerfectProvider();

	private final PipelineTaskService taskService = DPServiceFactory.getService(PipelineTaskServiceImpl.class);
	private final PipelineExecuteRecordService recordService = DPServiceFactory.getService(PipelineExecuteRecordService.class);

	/**
	 * Target connection types that may get logical primary keys when a table has none. Matched
	 * exactly against getConnectionType in dealWithNoPrimaryKey.
	 */
	private final Set<String> supportNoPrimaryKey = ImmutableSet.<String>builder()
			.add("oracle")
			.add("greenplum")
			.add("sqlserver")
			.build();

	private PipelinePerfectProvider() {
	}

	public static PipelinePerfectProvider getInstance() {
		return INSTANCE;
	}

	/**
	 * With isSave true, ungrouped tables are only changed in memory and are not persisted here;
	 * grouped tables are persisted either way.
	 */
	public void perfect(PipelineTaskWholeEntity taskWholeEntity, String taskName, boolean isSave) {
		DPLogger.getLogger().info(String.format("pipeline task [%s] is perfecting configuration...", taskName));
		perfectTableInfo(taskWholeEntity, taskName, isSave);
		DPLogger.getLogger().info(String.format("pipeline task [%s] perfecting configuration finished", taskName));
	}

	/**
	 * Maps are built over the same entity objects the whole-entity holds, so every setter below
	 * changes the task as the caller sees it.
	 */
	private void perfectTableInfo(PipelineTaskWholeEntity taskWholeEntity, String taskName, boolean isSave) {
		PipelineTaskEntity pipelineTaskEntity = taskWholeEntity.getPipelineTaskEntity();
		List<PipelineTargetTableEntity> targetTableEntities = taskWholeEntity.getTargetTableEntities();
		List<PipelineSourceTableEntity> sourceTableEntities = taskWholeEntity.getSourceTableEntities();
		TargetConfigBean targetConfigBean = taskWholeEntity.getConfigEntity().getTargetConfig();
		SourceConfigBean sourceConfigBean = taskWholeEntity.getConfigEntity().getSourceConfig();
		String taskId = pipelineTaskEntity.getId();
		// Collectors.toMap throws IllegalStateException if two target tables share an id.
		Map<String, PipelineTargetTableEntity> targetTableEntityMap = targetTableEntities.stream().collect(Collectors.toMap(PipelineTargetTableEntity::getId, p -> p));
		String targetConnectionName = targetConfigBean.getConnectionName();
		// One case rule per target connection, shared by the group pass and the single-table pass.
		CaseRule caseRule = AutoCreateTableCaseManager.getCaseRuleByConnectionName(targetConnectionName);
		// 获取实时表的执行记录
		List<PipelineExecuteRecordEntity> pipelineTables = recordService.getPipelineTables(taskId);
		// Keyed by full table name; whether a key is present is the only thing that decides if
		// columns are perfected.
		Map<String, PipelineExecuteRecordEntity> recordEntityMap = pipelineTables.stream().collect(Collectors.toMap(PipelineExecuteRecordEntity::getTableFullName, p -> p));
		DPDatasource sourceDatasource = DatasourceService.INSTANCE.getDatasourceByDbName(sourceConfigBean.getConnectionName());
		DPDatasource targetDatasource = DatasourceService.INSTANCE.getDatasourceByDbName(targetConfigBean.getConnectionName());
		// 先处理group信息，之后在处理单表的
		perfectGroupTableInfo(taskWholeEntity, caseRule, sourceDatasource, targetDatasource, recordEntityMap);
		// The table-to-group ids are compared with source table ids, so a hit means the source
		// table belongs to a group.
		Map<String, PipelineTable2GroupEntity> table2GroupEntityMap = taskWholeEntity.getTable2GroupEntities().stream().collect(Collectors.toMap(PipelineTable2GroupEntity::getId, Function.identity()));
		for (PipelineSourceTableEntity sourceTableEntity : sourceTableEntities) {
			if (table2GroupEntityMap.containsKey(sourceTableEntity.getId())) {
				// 在group里面的表已经统一按group处理过
				continue;
			}
			PipelineTargetTableEntity targetTableEntity = null;
			boolean update = false;
			DBTable dbTable = DBTable.ofDBTable(sourceTableEntity.getDatabase(), sourceTableEntity.getSchema(), sourceTableEntity.getTable());
			String sourceTableFullName = dbTable.getFullName();
			// A topic is filled in even for executed tables, and that alone is enough to trigger
			// the update below.
			if (StringUtils.isEmpty(sourceTableEntity.getTopic())) {
				update = true;
				sourceTableEntity.setTopic(DefaultTopicNameProvider.INSTANCE.getTopicName(taskId, dbTable));
			}
			// 有执行记录的表不再完善字段
			boolean tableExecuted = recordEntityMap.get(sourceTableFullName) != null;
			// targetTableEntity is only looked up here, so it stays null for tables that have an
			// execution record.
			if (!tableExecuted) {
				update = true;
				targetTableEntity = targetTableEntityMap.get(sourceTableEntity.getTargetTableId());
				// Empty source columns: both sides' column lists are replaced by a freshly fetched
				// mapping. Otherwise the existing target column names are only recased.
				if (CollectionUtils.isEmpty(sourceTableEntity.getColumns())) {
					TableInfo sourceTableInfo = new TableInfo(sourceTableEntity.getDatabase(), sourceTableEntity.getSchema(), sourceTableEntity.getTable());
					DPLogger.getLogger().info(String.format("pipeline task [%s] is perfecting columns of table[%s]", taskName, sourceTableFullName));
					TableInfo targetTableInfo = new TableInfo(null, null, null);
					PipelineTableMappingBean mappingBean = new PipelineTableMappingBean(taskId, sourceTableInfo,
							sourceConfigBean.getConnectionName(), targetTableInfo, targetConfigBean.getConnectionName(), targetTableEntity.getToTableMode(), true);
					TableMappingColumnsBean tableMappingColumnsBean = taskService.getTableMappingOfOneTable(mappingBean);
					sourceTableEntity.setColumns(tableMappingColumnsBean.getSourceColumns());
					targetTableEntity.setColumns(tableMappingColumnsBean.getTargetColumns());
					DPLogger.getLogger().info(String.format("pipeline task [%s] perfecting columns of table[%s] finished", taskName, sourceTableFullName));
				} else {
					dealWithCase(targetTableEntity, caseRule);
				}
				// Runs on both branches. The source columns are paired by index with the target
				// table's columns.
				dealWithTargetColumn(taskWholeEntity.getConfigEntity().getTargetConfig(), targetTableEntity, sourceDatasource, targetDatasource, caseRule, sourceTableEntity.getColumns());
			}
			// Example: a table that already has a topic and an execution record leaves update
			// false, so nothing is written for it.
			if (update && !isSave) {
				DPLogger.getLogger().basic("updating source table entity and target table entity for source table [{}]", sourceTableFullName);
				taskService.updatePipelineTableEntities(taskId, Collections.singletonList(sourceTableEntity), Collections.singletonList(targetTableEntity));
			}
		}
	}

	/**
	 * Marks usable target columns as logical keys so that a keyless table on a supported
	 * connection can still be matched row by row.
	 */
	private void dealWithNoPrimaryKey(TargetConfigBean targetConfigBean, DPDatasource targetDatasource, PipelineTargetTableEntity targetTableEntity) {
		if (supportNoPrimaryKey.contains(targetConfigBean.getConnectionType())
				&& targetConfigBean.isEnableNoPrimary() && targetDatasource instanceof RdbmsDatasource
				// 没有主键也没有逻辑主键
				&& targetTableEntity.getColumns().stream().noneMatch(e -> e.isPk() || e.isLogicalPk()) ) {
			RdbmsDatasource rdbmsDatasource = (RdbmsDatasource) targetDatasource;
			// 去除不支持对比的字段
			targetTableEntity.getColumns().stream()
					.filter(bean -> {
						// Substring test on the upper-cased dialect type, so a listed name also
						// excludes any longer type name that contains it.
						for (String typeName : rdbmsDatasource.getUnSupportedCompareColumnType()) {
							if (bean.getDialectTypeName().toUpperCase().contains(typeName)) {
								return false;
							}
						}
						return true;
					})
					.forEach(e -> e.setLogicalPk(true));
		}
	}

	/**
	 * Requires sourceColumns and targetColumns to line up index by index. A target list shorter
	 * than the source list throws IndexOutOfBoundsException.
	 */
	private void dealWithInvalidColumnType(DPDatasource sourceDatasource, List<PipelineColumnBean> sourceColumns, List<PipelineColumnBean> targetColumns) {
		if (sourceDatasource instanceof RdbmsDatasource) {
			RdbmsDatasource rdbmsDatasource = (RdbmsDatasource) sourceDatasource;
			for (int i = 0; i < sourceColumns.size(); i++) {
				PipelineColumnBean sourceColumn = sourceColumns.get(i);
				PipelineColumnBean targetColumn = targetColumns.get(i);
				// Exact match after upper-casing, unlike the substring test used for logical keys.
				if (rdbmsDatasource.getRealtimeInvalidColumnType().contains(sourceColumn.getTypeName().toUpperCase())) {
					// source中的字段置为invalid，target中对应的字段置为deleted
					sourceColumn.setInvalid(true);
					targetColumn.setDeleted(true);
				}
				// Checked on its own, so a column matching either rule, or both, gets the same
				// flags.
				if (PipelineDefaultConfig.isBuiltinField(sourceColumn.getName())) {
                    // 和内置字段名称重复的删除
					sourceColumn.setInvalid(true);
					targetColumn.setDeleted(true);
                }
			}
		}
	}

	// 完善分组表信息
	private void perfectGroupTableInfo(PipelineTaskWholeEntity taskWholeEntity, CaseRule caseRule, DPDatasource sourceDatasource, DPDatasource targetDatasource, Map<String, PipelineExecuteRecordEntity> recordEntityMap) {
		// Member rows of each group, keyed by group id.
		Map<String, List<PipelineTable2GroupEntity>> table2GroupsMap = taskWholeEntity.getTable2GroupEntities().stream().collect(Collectors.groupingBy(PipelineTable2GroupEntity::getGroupId));
		Map<String, PipelineSourceTableEntity> sourceTableEntityMap = taskWholeEntity.getSourceTableEntities().stream().collect(Collectors.toMap(PipelineSourceTableEntity::getId, Function.identity()));
		Map<String, PipelineTargetTableEntity> targetTableEntityMap = taskWholeEntity.getTargetTableEntities().stream().collect(Collectors.toMap(PipelineTargetTableEntity::getId, Function.identity()));
		// Only group-to-table map configs are kept. They are keyed by source id, which is looked
		// up with the group id below.
		Map<String, PipelineMapConfigEntity> mapConfigEntityMap = taskWholeEntity.getMapConfigEntities().stream()
				.filter(entity -> entity.getTableMapType() == PipelineMapConfigEntity.MapType.GROUP_TO_TABLE)
				.collect(Collectors.toMap(PipelineMapConfigEntity::getSourceId, Function.identity()));
		String taskId = taskWholeEntity.getPipelineTaskEntity().getId();
		// Connection names come from the task entity here, not from the config beans used in
		// perfectTableInfo.
		String sourceConnectionName = taskWholeEntity.getPipelineTaskEntity().getSourceConnectionName();
		String targetConnectionName = taskWholeEntity.getPipelineTaskEntity().getTargetConnectionName();
		String targetDatabase = taskWholeEntity.getConfigEntity().getTargetConfig().getDatabase();
		String targetSchema = taskWholeEntity.getConfigEntity().getTargetConfig().getSchema();
		for (PipelineGroupEntity groupEntity : taskWholeEntity.getGroupEntities()) {
			List<PipelineSourceTableEntity> sourceTableEntitiesToSave = new ArrayList<>();
			List<PipelineTargetTableEntity> targetTableEntitiesToSave = new ArrayList<>();
			// Each group needs member rows and a group-to-table map config. A missing one yields
			// null here, and the calls below then fail.
			List<PipelineTable2GroupEntity> pipelineTable2GroupEntities = table2GroupsMap.get(groupEntity.getId());
			PipelineMapConfigEntity pipelineMapConfigEntity = mapConfigEntityMap.get(groupEntity.getId());
			PipelineTargetTableEntity targetTableEntity = targetTableEntityMap.get(pipelineMapConfigEntity.getTargetId());
			// 组内的表都没有执行记录时才完善目标表
			if (pipelineTable2GroupEntities.stream().map(e -> sourceTableEntityMap.get(e.getId()))
					.noneMatch(s -> recordEntityMap.containsKey(DBTable.ofDBTable(s.getDatabase(), s.getSchema(), s.getTable()).getFullName()))) {
				// Empty target columns are fetched as a group mapping into the configured target
				// database and schema, using the target table's own name.
				if (CollectionUtils.isEmpty(targetTableEntity.getColumns())) {
					PipelineGroupMappingBean pipelineGroupMappingBean = new PipelineGroupMappingBean(
							taskId,
							sourceConnectionName,
							GroupInfo.createByEntity(groupEntity),
							targetConnectionName,
							new TableInfo(targetDatabase, targetSchema, targetTableEntity.getTable()),
							targetTableEntity.getToTableMode(),
							true
					);
					TableMappingColumnsBean groupMapping = taskService.getGroupMapping(pipelineGroupMappingBean);
					targetTableEntity.setColumns(groupMapping.getTargetColumns());
				} else {
					dealWithCase(targetTableEntity, caseRule);
				}
				// The group's column list acts as the source side, paired by index with the target
				// columns.
				dealWithTargetColumn(taskWholeEntity.getConfigEntity().getTargetConfig(), targetTableEntity, sourceDatasource, targetDatasource,
						caseRule, groupEntity.getColumns());
			}
			// The target is queued for saving even when its columns were frozen.
			targetTableEntitiesToSave.add(targetTableEntity);
			for (PipelineTable2GroupEntity pipelineTable2GroupEntity : pipelineTable2GroupEntities) {
				PipelineSourceTableEntity sourceTableEntity = sourceTableEntityMap.get(pipelineTable2GroupEntity.getId());
				if (StringUtils.isEmpty(sourceTableEntity.getTopic())) {
					sourceTableEntity.setTopic(DefaultTopicNameProvider.INSTANCE.getTopicName(taskId, sourceTableEntity.transformToDBTable()));
				}
				// Columns are reloaded when empty or when the count differs from the group's, e.g.
				// a group with 5 columns and a member with 4 causes a reload.
				if (CollectionUtil.isEmpty(sourceTableEntity.getColumns()) || groupEntity.getColumns().size() != sourceTableEntity.getColumns().size()) {
					List<DialectMetaColumn> sourceTableColumn = taskService.getSourceTableColumn(new ConnTableInfo(taskWholeEntity.getPipelineTaskEntity().getSourceConnectionName(), sourceTableEntity.getDatabase(), sourceTableEntity.getSchema(), sourceTableEntity.getTable()));
					Set<String> groupColumnNameSet = groupEntity.getColumns().stream().map(SqlFieldBean::getName).collect(Collectors.toSet());
					// 过滤出映射好的字段
					sourceTableColumn = sourceTableColumn.stream().filter(column -> groupColumnNameSet.contains(column.getName())).collect(Collectors.toList());
					List<SqlFieldBean> sqlFieldBeans = sourceTableColumn.stream().map(SqlFieldBeanConverter::dialectMetaColumnToSqlFieldBean).collect(Collectors.toList());
					// rethrowFunction lets a checked exception thrown inside the lambda pass
					// through the stream.
					List<PipelineColumnBean> sourceColumns = sqlFieldBeans.stream().map(LambdaWrapper.rethrowFunction(sqlFieldBean -> {
						PipelineColumnBean pipelineColumnBean = new PipelineColumnBean();
						BeanUtils.copyProperties(sqlFieldBean, pipelineColumnBean);
						// Here a built-in name sets invalid and an unsupported type sets deleted
						// on the same source column, unlike the single-table path, which splits
						// the flags across source and target.
						if (PipelineDefaultConfig.isBuiltinField(pipelineColumnBean.getName())) {
							pipelineColumnBean.setInvalid(true);
						}
						if (sourceDatasource instanceof RdbmsDatasource) {
							RdbmsDatasource rdbmsDatasource = (RdbmsDatasource) sourceDatasource;
							if (rdbmsDatasource.getRealtimeInvalidColumnType().contains(pipelineColumnBean.getTypeName().toUpperCase())) {
								pipelineColumnBean.setDeleted(true);
							}
						}
						return pipelineColumnBean;
					})).collect(Collectors.toList());
					sourceTableEntity.setColumns(sourceColumns);
					sourceTableEntitiesToSave.add(sourceTableEntity);
				}
			}
			// Runs for every group whatever isSave is. The source list is empty when no member
			// needed a reload.
			taskService.updatePipelineTableEntities(taskId, sourceTableEntitiesToSave, targetTableEntitiesToSave);
		}
	}

	/**
	 * Shared final step for grouped and single targets: set the case rule, then add logical keys,
	 * then flag bad columns.
	 */
	private void dealWithTargetColumn(TargetConfigBean targetConfigBean, PipelineTargetTableEntity targetTableEntity, DPDatasource sourceDatasource, DPDatasource targetDatasource, CaseRule caseRule, List<PipelineColumnBean> sourceColumns) {
		TargetTableAdvancedConfigBean advancedConfig = targetTableEntity.getAdvancedConfig();
		if (advancedConfig == null) {
			advancedConfig = new TargetTableAdvancedConfigBean();
		}
		// Overwrites any case rule already stored in the advanced config.
		advancedConfig.setCaseRule(caseRule);
		targetTableEntity.setAdvancedConfig(advancedConfig);
		// Logical keys are set before invalid types are flagged, so a column later marked deleted
		// may already be a logical key.
		dealWithNoPrimaryKey(targetConfigBean, targetDatasource, targetTableEntity);
		dealWithInvalidColumnType(sourceDatasource, sourceColumns, targetTableEntity.getColumns());
	}

	/**
	 * 处理大小写
	 */
	private void dealWithCase(PipelineTargetTableEntity targetTableEntity, CaseRule caseRule) {
		// Only auto-created targets are recased; mapped existing tables keep their column names.
		if (targetTableEntity.getToTableMode() == ToTableMode.AUTO_CREATE) {
			DPLogger.getLogger().info(String.format("pipeline task table [%s] already has columns, handling auto create table case and advanced config", targetTableEntity.transformToDBTable().getFullName()));
			// Renames each column in place using the target connection's case rule.
			targetTableEntity.getColumns().forEach(bean -> bean.setName(AutoCreateTableCaseManager.transformByCaseRule(bean.getName(), caseRule)));
		}
	}

}
