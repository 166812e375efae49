/*
 * Builds Elasticsearch request bodies by assembling JSON strings from records and column metadata,
 * and parses index listings and mapping responses back into index names and columns. Each value's
 * field type comes from the column's dialect type name when ElasticSearchField recognizes it, and
 * otherwise from its JDBC type. The record-based builders log a conversion failure and return an
 * empty Optional, and the query and update wrappers pass that empty result through unchanged.
 * Trailing commas are removed with removeLastChar, so every builder relies on having appended at
 * least one character.
 */
package com.fr.dp.datasource.util;

import com.fr.dp.datasource.dialect.ElasticSearchField;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.EncryptUtil;
import com.fr.dp.util.JsonUtil;
import com.fr.json.JSONObject;

import java.sql.JDBCType;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * elasticsearch工具类
 */
public class ElasticSearchHttpUtil {

    /**
     * 将账号密码转成 basic auth 需要的格式
     *
     * @param username 用户名
     * @param password 密码
     * @return basic auth
     */
    public static String encodeBasicAuth(String username, String password) {
        // The stored password is decrypted first, then "user:password" is Base64-encoded, e.g.
        // user "a" with password "b" gives "Basic YTpi"; getBytes uses the platform default
        // charset.
        String decrypted = EncryptUtil.decrypt(password, "symmetric");
        return "Basic " + new String(Base64.getEncoder().encode((username + ":" + decrypted).getBytes()));
    }

    /**
     * 将 Record 转成 json
     *
     * @param record      Record
     * @param metaColumns 元数据信息
     * @return json
     */
    public static Optional<String> toSingleBody(Record record, List<DialectMetaColumn> metaColumns) {
        // Produces a flat object such as {"id": 1,"name": "x"}, with one key per meta column in
        // list order; with no columns, removeLastChar drops the opening brace and only "}" is
        // returned.
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < metaColumns.size(); i++) {
            sb.append("\"").append(metaColumns.get(i).getName()).append("\": ");
            ElasticSearchField field;
            String dialectName = metaColumns.get(i).getDialectColumnTypeName();
            if (ElasticSearchField.dialectMatches(dialectName)) {
                // dialectMatches is checked first, so valueOf receives only names that are known
                // to map to a constant.
                field = ElasticSearchField.valueOf(dialectName.toUpperCase());
            } else {
                field = ElasticSearchField.fromJDBCType(metaColumns.get(i).getColumnType());
            }
            try {
                // The record's column at position i must line up with meta column i, because the
                // value is taken by position.
                sb.append(field.convertToJsonValue(record.getColumnByIndex(i).getRawData())).append(",");
            } catch (Exception e) {
                // A single failing value discards the whole body rather than omitting that field.
                DPLogger.getLogger().error("Elastic Search Convert Field Failed", e);
                return Optional.empty();
            }
        }
        removeLastChar(sb);
        sb.append("}");
        return Optional.of(sb.toString());
    }

    /**
     * 将 Record 转成 json
     *
     * @param record      Record
     * @param metaColumns 元数据信息
     * @param column      列索引
     * @return json
     */
    public static Optional<String> toSingleBody(Record record, List<DialectMetaColumn> metaColumns, List<Integer> column) {
        // Builds comma-separated match clauses with no enclosing brackets, one per listed index,
        // e.g. index [0] gives {"match":{"id": 1}}; the callers wrap them into a query.
        StringBuilder sb = new StringBuilder();
        for (int i : column) {
            sb.append("{\"match\":{");
            sb.append("\"").append(metaColumns.get(i).getName()).append("\": ");
            ElasticSearchField field;
            String dialectName = metaColumns.get(i).getDialectColumnTypeName();
            if (ElasticSearchField.dialectMatches(dialectName)) {
                field = ElasticSearchField.valueOf(dialectName.toUpperCase());
            } else {
                field = ElasticSearchField.fromJDBCType(metaColumns.get(i).getColumnType());
            }
            try {
                sb.append(field.convertToJsonValue(record.getColumn(i).getRawData())).append("}},");
            } catch (Exception e) {
                DPLogger.getLogger().error("Elastic Search Convert Field Failed", e);
                return Optional.empty();
            }
        }
        removeLastChar(sb);
        return Optional.of(sb.toString());
    }

    /**
     * 将 Record 转成 json
     *
     * @param record      Record
     * @param metaColumns 元数据信息
     * @param column      列索引
     * @return json
     */
    public static Optional<String> toSingleSearchBody(Record record, List<DialectMetaColumn> metaColumns, List<Integer> column) {
        // Every listed column must match, e.g. {"query":{"bool":{"must":[{"match":{"id": 1}}]}}}.
        Optional<String> singleBody = toSingleBody(record, metaColumns, column);
        return singleBody.map(body -> "{\"query\":{\"bool\":{\"must\":[" + body + "]}}}");
    }

    /**
     * 将 Record 转成 json
     *
     * @param record      Record
     * @param metaColumns 元数据信息
     * @param column      列索引
     * @return json
     */
    public static Optional<String> toSingleSearchBody(Record record, List<DialectMetaColumn> metaColumns, List<Integer> column, int nonExists) {
        // The column at index nonExists goes into must_not exists, so only documents without that
        // field are matched.
        String nonExistColumn = metaColumns.get(nonExists).getName();
        Optional<String> singleBody = toSingleBody(record, metaColumns, column);
        return singleBody.map(body -> String.format("{\"query\":{\"bool\":{\"must\":[%s],\"must_not\":[{\"exists\":{\"field\":\"%s\"}}]}}}", body, nonExistColumn));
    }

    /**
     * 将 Record 转成 json
     *
     * @param record      Record
     * @param metaColumns 元数据信息
     * @return doc json
     */
    public static Optional<String> toUpdateBody(Record record, List<DialectMetaColumn> metaColumns) {
        Optional<String> singleBody = toSingleBody(record, metaColumns);
        // Wraps the full record object as {"doc":{...}}, the shape of a partial-update body.
        return singleBody.map(body -> "{\"doc\":" + body + "}");
    }

    /**
     * 根据 column 生成 url create提交参数
     *
     * @param metaColumns 字段信息
     * @return 提交参数
     */
    public static String toCreateBody(List<DialectMetaColumn> metaColumns) {
        StringBuilder sb = new StringBuilder("{\"mappings\":{\"properties\":{");
        metaColumns.forEach(column -> {
            // A recognized dialect name is used exactly as given, while any other type uses the
            // toString of the enum constant derived from the JDBC type.
            String esType = ElasticSearchField.dialectMatches(column.getDialectColumnTypeName()) ? column.getDialectColumnTypeName() : ElasticSearchField.fromJDBCType(column.getColumnType()).toString();
            sb.append("\"").append(column.getName()).append("\":")
                    .append("{\"type\":\"").append(esType).append("\"},");
        });
        removeLastChar(sb);
        sb.append("}}}");
        return sb.toString();
    }

    /**
     * 根据 indexing 返回的结果生成 index 的名字
     * 去掉 index 名字以 . 开头的索引
     *
     * @param body indexing 返回参数
     * @return index 列表
     */
    @SuppressWarnings("unchecked")
    public static List<String> fromIndexingBody(String body) {
        // Expects a top-level indices object; names that start with a dot, such as ".kibana", are
        // dropped.
        Map<String, Object> map = JsonUtil.toMap(body);
        Map<String, Object> indices = (Map<String, Object>) map.get("indices");
        return indices.keySet().stream().filter(index -> !index.startsWith(".")).collect(Collectors.toList());
    }

    /**
     * 从 index 返回的结果生成 field 信息
     *
     * @param body index返回参数
     * @return field列表
     */
    public static List<DialectMetaColumn> fromFieldsBody(String index, String body) {
        // Follows the path index, then mappings, then properties; a missing level or an
        // unrecognized type name makes this throw rather than skip the field.
        JSONObject properties = JSONObject.mapFrom(JsonUtil.toMap(body)).getJSONObject(index)
                .getJSONObject("mappings").getJSONObject("properties");
        return properties.fieldNames().stream().map(field -> {
            JSONObject object = properties.getJSONObject(field);
            ElasticSearchField type = ElasticSearchField.valueOf(object.getString("type").toUpperCase());
            // The field name fills both name positions, precision and scale are 0, and the
            // Elasticsearch type name is kept as the dialect type.
            return DialectMetaColumn.of(field, type.toJDBCType(),
                    // jdbc type name
                    JDBCType.valueOf(type.toJDBCType()).getName(),
                    field,
                    // precision
                    0, 0,
                    // elastic search field type name
                    type.toString());
        }).collect(Collectors.toList());
    }

    private static void removeLastChar(StringBuilder sb) {
        // Drops the final character, which is the trailing comma in every caller; an empty builder
        // makes deleteCharAt throw StringIndexOutOfBoundsException.
        sb.deleteCharAt(sb.length() - 1);
    }
}
