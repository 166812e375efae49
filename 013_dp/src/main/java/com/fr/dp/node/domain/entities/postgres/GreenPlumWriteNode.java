/*
 * Defines a PG-series write node whose writer name follows its load type and whose CREATE TABLE
 * statement carries partition and distribution settings. getWriterName maps COPY, PARALLEL_LOAD
 * and JDBC to three writer names. render makes a new node with the same load type, type,
 * distribution and partition config, then hands it to renderParams. createTableSql returns a
 * preset statement when one is set; otherwise it asks the pooled target connection to build one
 * from the table name, the field mappings not marked deleted and a property map. The
 * distributeConfig field is the only state added here.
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

public class GreenPlumWriteNode extends AbstractPGSeriesWriteNode {
    private static final String GP_JDBC = "greenplum_writer";
    private static final String GP_LOAD = "gpload_writer";
    private static final String GP_COPY = "gpcopy_writer";

    /**
     * Sent as JSON under the distributeConfig key when the table statement is built; null leaves
     * that key out.
     */
    private DistributeConfig distributeConfig;

    public GreenPlumWriteNode() {
    }

    public GreenPlumWriteNode(LoadType loadType) {
        this.loadType = loadType;
    }

    @Override
    public String getWriterName() {
        // A null loadType makes this switch throw NullPointerException, and the no-argument
        // constructor does not set it.
        switch (loadType) {
            case COPY:
                return GP_COPY;
            case PARALLEL_LOAD:
                return GP_LOAD;
            case JDBC:
            default:
                return GP_JDBC;
        }
    }

    @Override
    public DBWriteNode render(List<DPParam> params) {
        GreenPlumWriteNode node = new GreenPlumWriteNode(loadType);
        node.setType(type);
        node.setDistributeConfig(getDistributeConfig());
        node.setPartitionConfig(getPartitionConfig());
        this.renderParams(node, params);
        return node;
    }

    @Override
    public String createTableSql() {
        // A statement that is already set wins, and none of the settings below are read.
        if (this.createTableSql != null) {
            return createTableSql;
        }
        Map<String, String> properties = new HashMap<>();
        if (this.partitionConfig != null) {
            properties.put("partitionConfig", JsonUtil.toJsonString(partitionConfig));
        }
        if (this.distributeConfig != null) {
            properties.put("distributeConfig", JsonUtil.toJsonString(distributeConfig));
        }
        DBTable dbTable = getDBTable();
        properties.put("schemaName", dbTable.getSchemaName());
        properties.put("tableName", dbTable.getTableName());

        DPRdbmsConnection connection = DPConnectionPool.getRdbmsConnection(getToConnectionName());
        DPDialect dpDialect = connection.getDialect();

        // Mappings marked deleted get no column; each kept write column becomes a dialect column,
        // in list order.
        List<DialectMetaColumn> writerField = getFieldTransferItems().stream().filter(fieldTransferBean -> !fieldTransferBean.isDeleted())
                .map(item -> SqlFieldBeanConverter.sqlFieldBeanToDialectMetaColumn(item.getWriteColumn()))
                .collect(Collectors.toList());

        return connection.createTableSql(writerField, dpDialect.fullNameWithQuote(getDBTable()), properties);
    }

    public void setDistributeConfig(DistributeConfig distributeConfig) {
        this.distributeConfig = distributeConfig;
    }

    public DistributeConfig getDistributeConfig() {
        return distributeConfig;
    }
}
