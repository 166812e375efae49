/*
 * Turns a JSON text, or the part a JsonPath expression selects from it, into a table. The
 * constructor parses the text once into a Configuration and derives the column list from its
 * shape; expandData later builds one Record per object using that list. Nested objects are
 * flattened into dotted column names, and for an array the first element alone fixes the schema.
 * Rows go through the NRdbmsRecordHandler together with the column list, so values and columns
 * stay in the same order.
 */
package com.fr.dp.datasource.ds;

import com.fr.common.util.Collections;
import com.fr.dp.datasource.ds.handler.NRdbmsRecordHandler;
import com.fr.dp.datasource.exception.DatasourceErrorCode;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.DefaultRecord;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;
import com.fr.stable.StringUtils;
import com.fr.third.jayway.jsonpath.JsonPath;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public class JsonData {

    private final Configuration data;
    private final List<DialectMetaColumn> metaColumn;
    private final NRdbmsRecordHandler recordHandler;

    public JsonData(String data, String jsonPath, NRdbmsRecordHandler recordHandler) {
        // With no path the whole text is parsed; otherwise the JsonPath result is serialized back
        // to JSON so Configuration can parse it. data is assigned before parseColumn runs because
        // parseColumn reads it.
        this.data = StringUtils.isEmpty(jsonPath) ? Configuration.from(data) : Configuration.from(JsonUtil.toJsonString(JsonPath.read(data, jsonPath)));
        this.metaColumn = parseColumn();
        this.recordHandler = recordHandler;
    }

    public List<DialectMetaColumn> getMetaColumn() {
        return metaColumn;
    }

    private List<DialectMetaColumn> parseColumn() {
        List<DialectMetaColumn> columns = new ArrayList<>();

        if (data.isMap()) {
            parseColumn(data, "", columns);
        } else {
            // For an array only the first element is inspected. An empty array gives no columns,
            // an object supplies the columns for every row, a nested array is rejected, and a
            // scalar first element leaves the list empty.
            List<Configuration> listConfiguration = data.getListConfiguration("");
            if (Collections.isEmpty(listConfiguration)) {
                DPLogger.getLogger().warn("[DP] There is no data in API response.");
                return java.util.Collections.emptyList();
            }
            if (listConfiguration.get(0).isMap()) {
                parseColumn(data.getListConfiguration("").get(0), "", columns);
            } else if (listConfiguration.get(0).isList()) {
                throw FineDPException.asException(DatasourceErrorCode.API_DATA_INVALID_ERROR, "Can't parse api response with multi nesting JsonArray");
            }
        }

        return columns;
    }

    public List<Record> expandData() {
        // Row values are collected by column name in metaColumn order, so each Record lines up
        // with getMetaColumn().
        List<String> targetColumns = metaColumn.stream().map(DPMetaColumn::getName).collect(Collectors.toList());
        List<Record> result = new ArrayList<>();

        if (data.isMap()) {
            return java.util.Collections.singletonList(buildRow(data, targetColumns));
        }

        // In an array only object elements become rows; scalars and nested arrays are skipped, and
        // any other shape yields an empty list.
        if (data.isList()) {
            List<Configuration> listConfiguration = data.getListConfiguration("");
            for (Configuration o : listConfiguration) {
                if (o.isMap()) {
                    result.add(buildRow(o, targetColumns));
                }
            }
        }

        return result;
    }

    private void parseColumn(Configuration configuration, String path, List<DialectMetaColumn> columns) {
        Set<String> keys = configuration.keySet();
        for (String key : keys) {
            Configuration value = configuration.getConfiguration(key);
            // Keys are joined with dots as the walk descends, e.g. {"b":{"c":"x"}} yields a column
            // b and then b.c.
            String columnName = StringUtils.isBlank(path) ? key : (path + "." + key);
            if (value == null) {
                columns.add(getColumnMetaData(null, columnName));
                continue;
            }
            // A nested object gets its own VARCHAR column, which buildRow fills with its JSON
            // text, before its own keys are added recursively.
            if (value.isMap()) {
                DialectMetaColumn column = DialectMetaColumn.of(columnName, Types.VARCHAR, "VARCHAR", "", 255, 0, "varchar(255)");
                columns.add(column);
                parseColumn(value, columnName, columns);
            } else {
                columns.add(getColumnMetaData(value.get(""), columnName));
            }
        }
    }

    /**
     * Long is tested before Number, so a Long maps to BIGINT while Integer, Double and other
     * numbers map to DOUBLE. null and any unlisted type fall back to VARCHAR.
     */
    private DialectMetaColumn getColumnMetaData(Object value, String columnName) {
        if (value instanceof String) {
            return DialectMetaColumn.of(columnName, Types.VARCHAR, "VARCHAR", "", 255, 0, "varchar(255)");
        } else if (value instanceof Boolean) {
            return DialectMetaColumn.of(columnName, Types.BOOLEAN, "BOOLEAN", "", 255, 0, "boolean");
        } else if (value instanceof Long) {
            return DialectMetaColumn.of(columnName, Types.BIGINT, "BIGINT", "", 38, 0, "bigint");
        } else if (value instanceof Number) {
            return DialectMetaColumn.of(columnName, Types.DOUBLE, "DOUBLE", "", 255, 0, "double");
        } else if (value instanceof Date) {
            return DialectMetaColumn.of(columnName, Types.DATE, "DATE", "", 255, 0, "date");
        } else {
            return DialectMetaColumn.of(columnName, Types.VARCHAR, "VARCHAR", "", 255, 0, "varchar(255)");
        }
    }

    private Record buildRow(Configuration configuration, List<String> targetColumns) {
        List<Object> row = new ArrayList<>();

        for (String column : targetColumns) {
            Configuration columnConfig = configuration.getConfiguration(column);
            // A key missing from this object becomes null, which keeps later values in their own
            // columns.
            if (Objects.isNull(columnConfig)) {
                row.add(null);
                continue;
            }
            // Nested structures are stored as their JSON text, scalars as their plain value.
            if (columnConfig.isConfiguration()) {
                row.add(columnConfig.toJSON());
            } else {
                row.add(columnConfig.get(""));
            }
        }


        Record record = new DefaultRecord();
        // wrapperRecord receives the empty record, the raw values and metaColumn, so the record is
        // built with the same names and types that parseColumn derived.
        recordHandler.wrapperRecord(record, row, metaColumn);

        return record;
    }

}
