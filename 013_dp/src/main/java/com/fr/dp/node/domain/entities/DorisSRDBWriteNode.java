/*
 * Database write node whose target table type drives both the generated create-table SQL and an
 * extra primary-key check. createTableSql returns a preset statement when one exists and otherwise
 * builds one from the non-deleted field mappings through the connection's dialect, passing the
 * table type as a property. externalCheck extends the inherited checks, and render copies the
 * table type and type before the shared parameter rendering.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.DPRdbmsConnection;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.devwork.field.SqlFieldBeanConverter;
import com.fr.dp.monitor.log.build.BuildLog;
import com.fr.dp.param.DPParam;
import com.fr.dp.validaty.ValidityResult;
import com.fr.third.guava.collect.Sets;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class DorisSRDBWriteNode extends DBWriteNode {

    /**
     * Table types that need at least one primary-key column; matching is exact and case-sensitive.
     */
    private final Set<String> UNIQUE_TABLE_TYPES = Sets.newHashSet("UNIQUE_MERGE_ON_READ", "UNIQUE_MERGE_ON_WRITE", "UNIQUE", "PRIMARY");
    /**
     * Only copied by render here; nothing in this class reads it otherwise.
     */
    private String type;
    private String toTableType;

    public DorisSRDBWriteNode() {
    }

    public DorisSRDBWriteNode(String toTableType) {
        this.toTableType = toTableType;
    }

    public String getToTableType() {
        return toTableType;
    }


    public void setToTableType(String toTableType) {
        this.toTableType = toTableType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String createTableSql() {
        // A preset statement wins; generation happens only while the field is null.
        if (createTableSql != null) {
            return createTableSql;
        }
        DPRdbmsConnection connection = DPConnectionPool.getRdbmsConnection(getToConnectionName());
        DPDialect dpDialect = connection.getDialect();
        // Deleted mappings are skipped, so removed columns never reach the DDL.
        List<DialectMetaColumn> writerField = getFieldTransferItems().stream().filter(field -> !field.isDeleted()).map(item -> {
            return SqlFieldBeanConverter.sqlFieldBeanToDialectMetaColumn(item.getWriteColumn());
        }).collect(Collectors.toList());
        Map<String, String> properties = new HashMap<>();
        // A null toTableType is passed through unchanged.
        properties.put("tableType", toTableType);
        return connection.createTableSql(writerField, dpDialect.fullNameWithQuote(getDBTable()), properties);
    }

    @Override
    protected List<ValidityResult> externalCheck(BuildLog nodeBuildLog, String componentId) {
        List<ValidityResult> results = super.externalCheck(nodeBuildLog, componentId);
        boolean hasPkColumn = getFieldTransferItems().stream().anyMatch(item -> !item.isDeleted() && item.getWriteColumn().isPk());
        // A null or non-unique table type skips the check; "PRIMARY" with every key column deleted
        // adds the error.
        if (UNIQUE_TABLE_TYPES.contains(toTableType) && !hasPkColumn) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DateDev_Executor_Check_TableType")));
        }
        return results;
    }

    @Override
    public DBWriteNode render(List<DPParam> params) {
        // Only toTableType and type are set here; renderParams fills the remaining inherited
        // state.
        DorisSRDBWriteNode node = new DorisSRDBWriteNode(toTableType);
        node.setType(type);
        renderParams(node, params);
        return node;
    }

}
