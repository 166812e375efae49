/*
 * GaussDB writer node that adds a distribution config to the parent's table DDL and maps the load
 * type to a GaussDB writer name, with PARALLEL_LOAD unsupported.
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
 * 高斯数据库写入节点
 *
 */
public class GaussDBWriteNode extends AbstractPGSeriesWriteNode {
    /**
     * Writer name for JDBC and for any load type not matched by a case in getWriterName.
     */
    private static final String GAUSSDB_JDBC = "gaussdb_writer";
    private static final String GAUSSDB_COPY = "gaussdbcopy_writer";


    /**
     * Serialized into the createTableSql properties when set; render passes the same instance to
     * the copy.
     */
    private DistributeConfig distributeConfig;

    public GaussDBWriteNode() {
    }

    /**
     * Lets render carry the load type over unchanged, including null.
     */
    public GaussDBWriteNode(LoadType loadType) {
        this.loadType = loadType;
    }

    /**
     * Reads the field directly, which is non-null on the parent's COPY and PARALLEL_LOAD branches;
     * PARALLEL_LOAD throws here before any gpload names are configured.
     */
    @Override
    String getWriterName() {
        switch (loadType) {
            case COPY:
                return GAUSSDB_COPY;
            case PARALLEL_LOAD:
                throw new UnsupportedOperationException("parallel load is not supported yet");
            case JDBC:
            default:
                return GAUSSDB_JDBC;
        }
    }

    /**
     * type, distributeConfig and partitionConfig are set on the copy by reference and without
     * parameter rendering, and renderParams is then applied to the new node.
     */
    @Override
    public DBWriteNode render(List<DPParam> params) {
        GaussDBWriteNode node = new GaussDBWriteNode(loadType);
        node.setType(type);
        node.setDistributeConfig(getDistributeConfig());
        node.setPartitionConfig(getPartitionConfig());
        renderParams(node, params);
        return node;
    }

    /**
     * Repeats the parent's DDL assembly and also adds distributeConfig as JSON when set; a preset
     * createTableSql is still returned first.
     */
    @Override
    public String createTableSql() {
        if (this.createTableSql != null) {
            return createTableSql;
        }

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

        DPRdbmsConnection conn = DPConnectionPool.getRdbmsConnection(getToConnectionName());
        DPDialect dpDialect = conn.getDialect();

        List<DialectMetaColumn> writerField = getFieldTransferItems().stream().filter(fieldTransferBean -> !fieldTransferBean.isDeleted()).map(i -> SqlFieldBeanConverter.sqlFieldBeanToDialectMetaColumn(i.getWriteColumn())).collect(Collectors.toList());
        return conn.createTableSql(writerField, dpDialect.fullNameWithQuote(getDBTable()), properties);
    }

    public void setDistributeConfig(DistributeConfig distributeConfig) {
        this.distributeConfig = distributeConfig;
    }

    public DistributeConfig getDistributeConfig() {
        return distributeConfig;
    }
}
