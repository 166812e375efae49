/*
 * Builds preview data for a database write node. The previews are the source and target field
 * lists, the read-to-write field transfer, the create-table SQL, the field changes since the node
 * was configured, the DDL those changes need, and a lookup from source type to target type. The
 * inherited previewType selects which of these previewAction returns, and calPreviewId hashes the
 * node settings together with that type. The change and DDL methods read the node's field transfer
 * items and resolve the target dialect through a pooled connection found by the target connection
 * name. Target definitions for source columns come from the dialect mapping, using the
 * connection's case rule and, when one is found, a mapping rule for the source/target pair.
 */
package com.fr.dp.node.infrastructure.executor;

import com.solberix.utils.CollectionUtils;
import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.DPRdbmsConnection;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.datasource.util.DDLUtils;
import com.fr.dp.datasource.util.MappingRuleUtil;
import com.fr.dp.devwork.field.SqlFieldBeanConverter;
import com.fr.dp.devwork.preview.CronPreviewUtil;
import com.fr.dp.domain.valueobject.FieldDdlSqlDTO;
import com.fr.dp.domain.valueobject.FieldModifiedDTO;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.general.domain.entities.bean.CaseRule;
import com.fr.dp.general.domain.entities.bean.mapping.FieldMapping;
import com.fr.dp.general.domain.entities.bean.mapping.MappingRule;
import com.fr.dp.general.domain.entities.mapping.AutoCreateTableMappingCache;
import com.fr.dp.general.domain.entities.tablecase.AutoCreateTableCaseManager;
import com.fr.dp.log.DPLogger;
import com.fr.dp.node.domain.entities.DBWriteNode;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.node.domain.entities.field.FieldTransferBean;
import com.fr.dp.node.exception.NodeErrorCode;
import com.fr.dp.param.DPParam;
import com.fr.dp.util.I18nUtil;
import com.fr.dp.util.StringUtils;
import com.fr.third.guava.collect.Lists;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The type parameter binds the inherited node to DBWriteNode, so getNode() and node expose its
 * target connection, table settings and field transfer items.
 */
public class DBWriterPreviewExecutor extends AbstractWriterPreviewExecutor<DBWriteNode> {

    public DBWriterPreviewExecutor(DBWriteNode node,
                                   List<DataFlowNode> nodeList,
                                   List<IDataFlowLine> lines,
                                   List<DPParam> params,
                                   String componentName) {
        super(node, nodeList, lines, params, componentName);
    }

    @Override
    protected Object previewAction() {
        // Each case delegates to one method. An unmatched type breaks out of the switch and
        // reaches the throw below, so a new preview type needs its own case here.
        switch (previewType) {
            case SOURCE_FIELDS:
                return getSourceFields();
            case TARGET_FIELDS:
                return getTargetFields();
            case FIELD_TRANSFER:
                return getTransferBean();
            case CREATE_SQL:
                return getCreateTableSql();
            case CHANGE_FIELDS:  // 计算字段变更
                return getFieldModifies();
            case CHANGE_DDL_SQL:// 修改字段sql
                return getModifySql();
            case TARGET_TYPES:// 目标库字段类型
                return getTargetColumnTypes();
            default:
        }
        throw new UnsupportedOperationException();
    }

    private String getCreateTableSql() {
        // Only table mode 1 is accepted. Any other mode fails with
        // AUTOMATIC_TABLE_CREATION_FAILED, with the mode in the message, instead of returning SQL.
        if (getNode().getToTableMode() != 1) {
            throw FineDPException.asException(NodeErrorCode.AUTOMATIC_TABLE_CREATION_FAILED,
                    String.format("To table mode[%d] is not automatic creation!",
                            getNode().getToTableMode()));
        }
        return getNode().createTableSql();
    }

    /**
     * 计算来源字段相对已配置字段的变化
     */
    public List<FieldModifiedDTO> getFieldModifies() {
        DPRdbmsConnection rdbmsConnection = DPConnectionPool.getRdbmsConnection(node.getToConnectionName());
        DPDialect dialect = rdbmsConnection.getDialect();
        CaseRule caseRule = AutoCreateTableCaseManager.getCaseRuleByConnectionName(node.getToConnectionName());
        String srcDatasource;
        // A failed source lookup is not fatal: the exception is swallowed and the method goes on
        // with an empty source type, and mappingRule becomes null if no rule is found.
        try {
            srcDatasource = DatasourceService.INSTANCE.getDatasourceByDbName(getSrcConnectionName()).dsType();
        } catch (FineDPException ignored) {
            srcDatasource = "";
        }
        MappingRule mappingRule = AutoCreateTableMappingCache.getInstance().getBySrcAndConnName(srcDatasource, node.getToConnectionName()).orElse(null);
        // allNames includes deleted items while fieldBeans excludes them, so a deleted field that
        // is still in the source is neither dropped, altered nor re-added.
        Set<String> allNames = node.getFieldTransferItems().stream().map(e -> e.getReadColumn().getName()).collect(Collectors.toSet());
        List<SqlFieldBean> fieldBeans = node.getFieldTransferItems().stream().filter(e -> !e.isDeleted()).map(FieldTransferBean::getReadColumn).collect(Collectors.toList());
        Map<String, List<SqlFieldBean>> sourceFieldsMap = getSourceFields();
        // Only the first entry of the source-field map is compared. Collectors.toMap on the next
        // line throws IllegalStateException if two source fields share a name.
        List<SqlFieldBean> sqlFieldBeans = CollectionUtils.getFirstValue(sourceFieldsMap);
        // 当前字段
        Map<String, SqlFieldBean> newFieldNamesMap = sqlFieldBeans.stream().collect(Collectors.toMap(SqlFieldBean::getName, e -> e));
        List<FieldModifiedDTO> result = new ArrayList<>();
        // 修改删除
        for (SqlFieldBean fieldBean : fieldBeans) {
            if (newFieldNamesMap.containsKey(fieldBean.getName())) {
                SqlFieldBean newFieldBean = newFieldNamesMap.get(fieldBean.getName());
                // An unchanged type produces no entry. A changed one goes through the same dialect
                // conversion as a new field, so the alter DTO carries the old, new and
                // target-dialect definitions.
                if (DDLUtils.isColumnTypeChange(DialectMetaColumn.ofSqlFieldBean(fieldBean), DialectMetaColumn.ofSqlFieldBean(newFieldBean))) {
                    DialectMetaColumn newSqlDialectMetaColumn = SqlFieldBeanConverter.sqlFieldBeanToDialectMetaColumn(newFieldBean);
                    Optional<FieldMapping> matchingMappingRule = MappingRuleUtil.getMatchingMapping(newSqlDialectMetaColumn, mappingRule);
                    DialectMetaColumn dialectMetaColumn = dialect.toMapperDialectColumn(newSqlDialectMetaColumn, caseRule, matchingMappingRule.orElse(null));
                    SqlFieldBean targetSqlFieldBean = new SqlFieldBean();
                    SqlFieldBeanConverter.dialectMetaColumnToSqlFieldBean(dialectMetaColumn, targetSqlFieldBean);
                    result.add(FieldModifiedDTO.alter(fieldBean, newFieldBean, targetSqlFieldBean));
                }
            } else {
                // Configured, non-deleted fields that are missing from the current source are
                // reported as drops.
                result.add(FieldModifiedDTO.drop(fieldBean));
            }
        }
        // 新增
        for (SqlFieldBean fieldBean : sqlFieldBeans) {
            // Example: configured a and b (b deleted) with source a, b and c gives only c as an
            // add; a gives an alter only if its type changed.
            if (!allNames.contains(fieldBean.getName())) {
                DialectMetaColumn newSqlDialectMetaColumn = SqlFieldBeanConverter.sqlFieldBeanToDialectMetaColumn(fieldBean);
                Optional<FieldMapping> matchingMappingRule = MappingRuleUtil.getMatchingMapping(newSqlDialectMetaColumn, mappingRule);
                DialectMetaColumn dialectMetaColumn = dialect.toMapperDialectColumn(newSqlDialectMetaColumn, caseRule, matchingMappingRule.orElse(null));
                SqlFieldBean sqlFieldBean = new SqlFieldBean();
                SqlFieldBeanConverter.dialectMetaColumnToSqlFieldBean(dialectMetaColumn, sqlFieldBean);
                result.add(FieldModifiedDTO.add(fieldBean, sqlFieldBean));
            }
        }
        return result;
    }

    public List<FieldDdlSqlDTO> getModifySql() {
        // DDL entries accumulate in a fixed order: adds and alters follow the configured write
        // order, then drops come last.
        List<FieldDdlSqlDTO> ddlSqlDTOS = Lists.newArrayList();
        DPRdbmsConnection rdbmsConnection = DPConnectionPool.getRdbmsConnection(node.getToConnectionName());
        DPDialect dialect = rdbmsConnection.getDialect();
        // The target datasource is used only for its type name in the fallback comment lines.
        DPDatasource datasource = DatasourceService.INSTANCE.getDatasourceByDsType(node.getToDatasourceType());
        // 配置的写入字段
        List<SqlFieldBean> writerFieldBeans = node.getFieldTransferItems().stream().filter(e -> !e.isDeleted()).map(FieldTransferBean::getWriteColumn).collect(Collectors.toList());
        // 目标表现有字段
        List<SqlFieldBean> targetFieldBeans = getTargetFields();
        // Keyed by column name, so each configured write column is matched to a column already in
        // the target table; duplicate target names make toMap throw.
        Map<String, SqlFieldBean> targetNameMap = targetFieldBeans.stream().collect(Collectors.toMap(SqlFieldBean::getName, e -> e));

        String tableName = node.getDBTable().getQuotedFullName(dialect);
        // 新增或修改
        for (SqlFieldBean sqlFieldBean : writerFieldBeans) {
            // 新增字段
            if (!targetNameMap.containsKey(sqlFieldBean.getName())) {
                try {
                    // New columns are added as nullable with the configured dialect type, and each
                    // statement ends with a semicolon.
                    String ddl = dialect.addColumnDdl(tableName, sqlFieldBean.getName(), sqlFieldBean.getDialectTypeName(), "NULL") + ";";
                    ddlSqlDTOS.add(new FieldDdlSqlDTO(ddl, FieldModifiedDTO.FieldChangeType.ADD));
                } catch (UnsupportedOperationException e) {
                    // A dialect without add-column support does not abort the preview: the error
                    // is logged, and a SQL comment line naming the datasource type replaces the
                    // statement.
                    DPLogger.getLogger().error(e.getMessage(), e);
                    String ddl = "-- " + datasource.dsTypeName() + " " + I18nUtil.getLocText("FDL_Datasource_DDL_Add_Field_Unsupported");
                    ddlSqlDTOS.add(new FieldDdlSqlDTO(ddl, FieldModifiedDTO.FieldChangeType.ADD));
                }
            } else {
                SqlFieldBean targetFieldBean = targetNameMap.get(sqlFieldBean.getName());
                // 修改字段类型、长度等
                if (!StringUtils.equals(sqlFieldBean.getDialectTypeName(), targetFieldBean.getDialectTypeName())) {
                    try {
                        String ddl = dialect.changeColumnTypeDdl(tableName, sqlFieldBean.getName(),
                                sqlFieldBean.getDialectTypeName(), false, true) + ";";
                        ddlSqlDTOS.add(new FieldDdlSqlDTO(ddl, FieldModifiedDTO.FieldChangeType.ALTER));
                    } catch (UnsupportedOperationException e) {
                        // Same fallback as for adds: the error is logged, and a comment line
                        // stands in for the alter statement.
                        DPLogger.getLogger().error(e.getMessage(), e);
                        String ddl = "-- " + datasource.dsTypeName() + " " + I18nUtil.getLocText("FDL_Datasource_DDL_Alter_Field_Unsupported");
                        ddlSqlDTOS.add(new FieldDdlSqlDTO(ddl, FieldModifiedDTO.FieldChangeType.ALTER));
                    }
                }
            }
        }
        // 删除
        node.getFieldTransferItems().stream().filter(FieldTransferBean::isDeleted).forEach(e -> {
            // Drops apply only to deleted items whose write column still exists in the target
            // table; deleted items absent from it yield nothing.
            if (targetNameMap.containsKey(e.getWriteColumn().getName())) {
                try {
                    // The drop statement itself is prefixed with "-- ", so it is emitted as a SQL
                    // comment rather than as runnable DDL.
                    String ddl = "-- " + dialect.dropColumnDdl(tableName, e.getWriteColumn().getName()) + ";";
                    ddlSqlDTOS.add(new FieldDdlSqlDTO(ddl, FieldModifiedDTO.FieldChangeType.DROP));
                } catch (UnsupportedOperationException exception) {
                    DPLogger.getLogger().error(exception.getMessage(), exception);
                    String ddl = "-- " + datasource.dsTypeName() + " " + I18nUtil.getLocText("FDL_Datasource_DDL_Drop_Field_Unsupported");
                    ddlSqlDTOS.add(new FieldDdlSqlDTO(ddl, FieldModifiedDTO.FieldChangeType.DROP));
                }
            }
        });
        return ddlSqlDTOS;
    }

    /**
     * 按来源字段类型获取对应的目标库字段类型
     */
    public Map<String, Map<String, Object>> getTargetColumnTypes() {
        List<SqlFieldBean> readerFieldBeans = node.getFieldTransferItems().stream().filter(e -> !e.isDeleted()).map(FieldTransferBean::getReadColumn).collect(Collectors.toList());
        // The loop below pairs the two lists by index, so the returned target columns are expected
        // in the same order, and at least the same number, as readerFieldBeans.
        List<DialectMetaColumn> targetMetaColumns = CronPreviewUtil.getPreviewFieldsByAuto(getSrcConnectionName(), node.getToConnectionName(), readerFieldBeans);
        Map<String, Map<String, Object>> result = new HashMap<>();
        for (int i = 0; i < targetMetaColumns.size(); i++) {
            // Keyed by the source type code as a string. When several fields share a type, only
            // the first field's target mapping is kept: fields x and y both of type t give one
            // entry, "t", built from x's target column.
            if (!result.containsKey(String.valueOf(readerFieldBeans.get(i).getType()))) {
                Map<String, Object> typeObject = new HashMap<>();
                typeObject.put("type", targetMetaColumns.get(i).getColumnType());
                typeObject.put("typeName", targetMetaColumns.get(i).getColumnTypeName());
                typeObject.put("dialectTypeName", targetMetaColumns.get(i).getDialectColumnTypeName());
                result.put(String.valueOf(readerFieldBeans.get(i).getType()), typeObject);
            }
        }
        return result;
    }

    @Override
    protected String calPreviewId() {
        // The id changes whenever the target connection, table mode, table full name, write type,
        // target datasource type or preview type changes. The values are concatenated without
        // separators before hashing.
        return StringUtils.calMD5(getNode().getToConnectionName()
                + getNode().getToTableMode()
                + getNode().getDBTable().getFullName()
                + getNode().getWriteType()
                + getNode().getToDatasourceType()
                + previewType.name());
    }
}
