/*
 * Builds, for each target table, a TableExtraConfig keyed by target table id. It holds the case
 * rule, the table type, partition and distribute settings, and the names and target dialect type
 * names of three default extra columns: logical delete, update timestamp and source schema/table.
 * Column names are cased by each table's own case rule. getMapperFunction resolves once how a
 * default column is mapped to a dialect type on the target connection. The resulting map is what
 * RealtimeWriterBuilderUtil and TargetInitSqlConfigsUtil look up per table.
 */
package com.fr.dp.develop.ri.builder.conf;

import com.fr.dp.conf.bean.TargetConfigBean;
import com.fr.dp.conf.bean.TargetTableAdvancedConfigBean;
import com.fr.dp.conf.entity.PipelineConfigEntity;
import com.fr.dp.conf.entity.PipelineTargetTableEntity;
import com.fr.dp.datasource.connection.DPConnection;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.DPRdbmsConnection;
import com.fr.dp.datasource.dialect.ColumnDialect;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.general.domain.entities.bean.CaseRule;
import com.fr.dp.general.domain.entities.tablecase.AutoCreateTableCaseManager;
import com.fr.dp.integration.core.util.PipelineDefaultConfig;
import com.fr.dp.integration.core.util.TableExtraConfig;
import com.fr.dp.publicdata.bi.convertor.FDL2BIDataConvertor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

public class TableAdvancedConfigUtil {

    public static Map<String, TableExtraConfig> getTableAdvancedConfigMapByWholeEntity(PipelineConfigEntity configEntity,
                                                                                       List<PipelineTargetTableEntity> targetTableEntities) {
        TargetConfigBean targetConfig = configEntity.getTargetConfig();
        String targetConnectionName = targetConfig.getConnectionName();
        // The mapper is resolved once per call because all target tables share the pipeline's
        // single target connection.
        BiFunction<DPMetaColumn, CaseRule, DialectMetaColumn> mapperFunction = getMapperFunction(targetConnectionName);
        Map<String, TableExtraConfig> tableAdvancedConfigMap = new HashMap<>();
        for (PipelineTargetTableEntity targetTableEntity : targetTableEntities) {
            TargetTableAdvancedConfigBean advancedConfig = targetTableEntity.getAdvancedConfig();
            TableExtraConfig tableExtraConfig = new TableExtraConfig();
            CaseRule caseRule = advancedConfig.getCaseRule();
            tableExtraConfig.setCaseRule(caseRule);
            tableExtraConfig.setTableType(targetTableEntity.getToTableType());

            // Each column name is cased by this table's case rule, so the same default column can
            // be spelled differently on different tables.
            String transformedLogicalDeleteColumnName = AutoCreateTableCaseManager.transformByCaseRule(PipelineDefaultConfig.LOGICAL_DELETE.getColumnName(), caseRule);
            tableExtraConfig.setLogicalDeleteColumnName(transformedLogicalDeleteColumnName);
            // The dialect type name comes from mapping the default column's meta column with the
            // same case rule.
            String logicalDeleteDialectTypeName = mapperFunction.apply(PipelineDefaultConfig.LOGICAL_DELETE.getDPMetaColumn(), caseRule).getDialectColumnTypeName();
            tableExtraConfig.setLogicalDeleteColumnDialectTypeName(logicalDeleteDialectTypeName);

            String transformedUpdateTimestampColumnName = AutoCreateTableCaseManager.transformByCaseRule(PipelineDefaultConfig.UPDATE_TIMESTAMP.getColumnName(), caseRule);
            tableExtraConfig.setUpdateTimestampColumnName(transformedUpdateTimestampColumnName);
            String updateTimestampDialectTypeName = mapperFunction.apply(PipelineDefaultConfig.UPDATE_TIMESTAMP.getDPMetaColumn(), caseRule).getDialectColumnTypeName();
            tableExtraConfig.setUpdateTimestampDialectTypeName(updateTimestampDialectTypeName);

            String srcSchemaTableColumnName = AutoCreateTableCaseManager.transformByCaseRule(PipelineDefaultConfig.SRC_SCHEMA_TABLE.getColumnName(), caseRule);
            tableExtraConfig.setSourceSchemaTableColumnName(srcSchemaTableColumnName);
            String srcSchemaTableDialectTypeName = mapperFunction.apply(PipelineDefaultConfig.SRC_SCHEMA_TABLE.getDPMetaColumn(), caseRule).getDialectColumnTypeName();
            tableExtraConfig.setSourceSchemaTableDialectTypeName(srcSchemaTableDialectTypeName);

            // The map holds the same object that is mutated below, so the partition and distribute
            // settings set after this put still show up in the map.
            tableAdvancedConfigMap.put(targetTableEntity.getId(), tableExtraConfig);

            // A null partition or distribute config leaves the corresponding field unset instead
            // of overwriting it.
            Object partitionConfig = advancedConfig.getPartitionConfig();
            if (partitionConfig != null) {
                tableExtraConfig.setPartitionConfig(partitionConfig);
            }

            Object distributeConfig = advancedConfig.getDistributeConfig();
            if (distributeConfig != null) {
                tableExtraConfig.setDistributeConfig(distributeConfig);
            }
        }
        return tableAdvancedConfigMap;
    }

    /**
     * Takes a connection from the pool by name. An RDBMS target uses its dialect's
     * toMapperDialectColumn, which requires that dialect to be a ColumnDialect. Any other target
     * ignores the case rule and converts the column using its own type name through
     * FDL2BIDataConvertor.
     */
    private static BiFunction<DPMetaColumn, CaseRule, DialectMetaColumn> getMapperFunction(String targetConnectionName) {
        DPConnection connection = DPConnectionPool.getConnection(targetConnectionName);
        if (connection.getDatasource().isRdbms()) {
            DPDialect targetDialect = ((DPRdbmsConnection) connection).getDialect();
            return ((ColumnDialect) targetDialect)::toMapperDialectColumn;
        }
        return (column, caseRule) -> {
            DialectMetaColumn metaColumn = DialectMetaColumn.of(column, column.getColumnTypeName());
            return FDL2BIDataConvertor.convert(metaColumn);
        };
    }

}
