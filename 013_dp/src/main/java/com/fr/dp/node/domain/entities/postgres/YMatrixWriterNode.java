/*
 * Writes to a YMatrix target, choosing a writer name by load type and building the CREATE TABLE
 * statement for the target table. getWriterName maps the inherited loadType to one of three writer
 * names. render builds a parameter-rendered copy that carries the same load type, type,
 * distribution and partition settings. createTableSql returns a preset statement when there is
 * one. Otherwise it gathers the partition and distribution settings and the table name into a
 * properties map and passes them, with the non-deleted target columns, to the target connection.
 */
package com.fr.dp.node.domain.entities.postgres;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.DPRdbmsConnection;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.dialect.gp.distribute.DistributeConfig;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.devwork.field.SqlFieldBeanConverter;
import com.fr.dp.node.domain.entities.DBWriteNode;
import com.fr.dp.param.DPParam;
import com.fr.dp.util.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * YMatrix 写入节点
 */
public class YMatrixWriterNode extends AbstractPGSeriesWriteNode {


    /**
     * There is one writer name per load branch in getWriterName.
     */
    private static final String YMATRIX_JDBC = "ymatrix_writer";
    private static final String YMATRIX_LOAD = "ymatrixload_writer";
    private static final String YMATRIX_COPY = "ymatrixcopy_writer";

    /**
     * When set, this is serialized to JSON under the "distributeConfig" property for table
     * creation; when null, that property is left out.
     */
    private DistributeConfig distributeConfig;

    public YMatrixWriterNode() {
    }

    public YMatrixWriterNode(LoadType loadType) {
        this.loadType = loadType;
    }

    @Override
    public String getWriterName() {
        // Only COPY and PARALLEL_LOAD have dedicated writers; every other load type falls to the
        // JDBC writer.
        switch (loadType) {
            case COPY:
                return YMATRIX_COPY;
            case PARALLEL_LOAD:
                return YMATRIX_LOAD;
            default:
                return YMATRIX_JDBC;
        }
    }

    @Override
    public DBWriteNode render(List<DPParam> params) {
        // A new node is returned and this one is left unchanged; setDistributeConfig stores the
        // object as given, so both nodes share one distribution config.
        YMatrixWriterNode node = new YMatrixWriterNode(loadType);
        node.setType(type);
        node.setDistributeConfig(getDistributeConfig());
        node.setPartitionConfig(getPartitionConfig());
        renderParams(node, params);
        return node;
    }

    @Override
    public String createTableSql() {
        // A non-null createTableSql is returned as is, and generation is skipped entirely.
        if (createTableSql != null) {
            return createTableSql;
        }

        // The partition and distribution keys appear only when configured, while schemaName and
        // tableName are always added.
        Map<String, String> properties = new HashMap<>();

        if (partitionConfig != null) {
            properties.put("partitionConfig", JsonUtil.toJsonString(partitionConfig));
        }
        if (distributeConfig != null) {
            properties.put("distributeConfig", JsonUtil.toJsonString(distributeConfig));
        }

        DBTable dbTable = getDBTable();
        properties.put("schemaName", dbTable.getSchemaName());
        properties.put("tableName", dbTable.getTableName());

        DPRdbmsConnection connection = DPConnectionPool.getRdbmsConnection(getToConnectionName());
        DPDialect dpDialect = connection.getDialect();
        // Items marked deleted are dropped; each remaining item's write column becomes a dialect
        // column, in the original order.
        List<DialectMetaColumn> writerField = getFieldTransferItems().stream().filter(fieldTransferBean -> !fieldTransferBean.isDeleted()).map(item -> SqlFieldBeanConverter.sqlFieldBeanToDialectMetaColumn(item.getWriteColumn())).collect(Collectors.toList());
        // The table is passed as the dialect's fully qualified, quoted name.
        return connection.createTableSql(writerField, dpDialect.fullNameWithQuote(getDBTable()), properties);
    }

    public void setDistributeConfig(DistributeConfig distributeConfig) {
        this.distributeConfig = distributeConfig;
    }

    public DistributeConfig getDistributeConfig() {
        return this.distributeConfig;
    }
}
