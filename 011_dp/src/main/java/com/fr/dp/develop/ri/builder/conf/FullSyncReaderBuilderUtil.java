/*
 * Builds the read side of a full sync: it picks the valid source columns, turns them into a SELECT
 * on the quoted source table through the source connection's dialect, and wraps that SQL in a
 * DBReadNode inside a CoordinateDataFlowNode. When logical delete is on, or the table belongs to a
 * group, extra columns are appended and then replaced in the SQL by constant values.
 */
package com.fr.dp.develop.ri.builder.conf;

import com.fr.dp.conf.bean.PipelineColumnBean;
import com.fr.dp.conf.bean.SourceConfigBean;
import com.fr.dp.conf.entity.PipelineGroupEntity;
import com.fr.dp.conf.entity.PipelineSourceTableEntity;
import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.devwork.entity.SQLConfig;
import com.fr.dp.integration.core.util.TableExtraConfig;
import com.fr.dp.node.domain.entities.CoordinateDataFlowNode;
import com.fr.dp.node.domain.entities.DBReadNode;
import com.fr.third.guava.collect.Lists;
import com.fr.third.org.apache.commons.lang3.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class FullSyncReaderBuilderUtil {

    public static CoordinateDataFlowNode buildFullSyncReader(SourceConfigBean sourceConfigBean,
                                                             PipelineSourceTableEntity sourceTableEntity,
                                                             TableExtraConfig tableExtraConfig,
                                                             boolean logicalDeleteEnabled,
                                                             PipelineGroupEntity groupEntity) {
        DPDialect sourceDialect = DPConnectionPool.getRdbmsConnection(sourceConfigBean.getConnectionName()).getDialect();
        List<String> columns;
        // A group's column list takes precedence over the table's own; either way only columns
        // passing columnValid are selected, by name.
        if (groupEntity != null) {
            columns = groupEntity.getColumns()
                    .stream()
                    .filter(PipelineColumnBean::columnValid)
                    .map(SqlFieldBean::getName)
                    .collect(Collectors.toList());
        } else {
            columns = sourceTableEntity.getColumns()
                    .stream()
                    .filter(PipelineColumnBean::columnValid)
                    .map(SqlFieldBean::getName)
                    .collect(Collectors.toList());
        }
        DBTable dbTable = DBTable.ofDBTable(sourceTableEntity.getDatabase(), sourceTableEntity.getSchema(), sourceTableEntity.getTable());
        // This query is kept only when no constant columns are added below; otherwise it is
        // rebuilt from the extended column list.
        String selectSql = sourceDialect.selectSql(columns, sourceDialect.fullNameWithQuote(dbTable));
        // Keys are column names as quoted by the dialect, values the text that replaces them in
        // the SQL.
        Map<String, String> columnValueMap = new HashMap<>();
        if (logicalDeleteEnabled) {
            List<String> logicalDeleteColumn = Lists.newArrayList(tableExtraConfig.getLogicalDeleteColumnName());
            columns.addAll(logicalDeleteColumn);
            String logicalDeleteColumnString = sourceDialect.columns(logicalDeleteColumn);
            // The flag column is never read from the source: with columns id and name and flag
            // column del, the select lists id, name, del, and the quoted del is then swapped for
            // 'false' as the quoted del, so every row reads as not deleted.
            columnValueMap.put(logicalDeleteColumnString, "'false' as " + logicalDeleteColumnString);
        }
        if (groupEntity != null) {
            List<String> srcSchemaTableColumn = Lists.newArrayList(tableExtraConfig.getSourceSchemaTableColumnName());
            columns.addAll(srcSchemaTableColumn);
            String srcSchemaTableColumnString = sourceDialect.columns(srcSchemaTableColumn);
            // In a group the extra column carries the source table's full name as a string
            // literal, so each row names the table it was read from.
            columnValueMap.put(srcSchemaTableColumnString, String.format("'%s' as ", sourceTableEntity.transformToDBTable().getFullName()) + srcSchemaTableColumnString);
        }
        if (!columnValueMap.isEmpty()) {
            selectSql = sourceDialect.selectSql(columns, sourceDialect.fullNameWithQuote(dbTable));
            for (Map.Entry<String, String> columnValueEntry : columnValueMap.entrySet()) {
                // StringUtils.replace swaps every occurrence of the quoted name anywhere in the
                // SQL, not only the one in the SELECT list.
                selectSql = StringUtils.replace(selectSql,
                        columnValueEntry.getKey(),
                        columnValueEntry.getValue());
            }
        }
        DBReadNode readDataFlowComponent = new DBReadNode();
        // The node id comes from the source table entity's id; for example id 42 gives
        // PipelineSourceTableV1_42.
        readDataFlowComponent.setId("PipelineSourceTableV1_" + sourceTableEntity.getId());
        readDataFlowComponent.setFromConnectionName(sourceConfigBean.getConnectionName());
        readDataFlowComponent.setDataBaseConfig(new SQLConfig(selectSql));
        CoordinateDataFlowNode dataFlowNode = new CoordinateDataFlowNode();
        dataFlowNode.setNodeContent(readDataFlowComponent);
        return dataFlowNode;
    }
}
