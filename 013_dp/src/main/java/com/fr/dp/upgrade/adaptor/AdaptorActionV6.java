/*
 * Converts work-file nodes to the V6 layout. Every node's canvas position is remapped. OFFLINE
 * nodes become DATA_SYNC nodes whose value holds separate reader and writer sub-nodes, and
 * SQL_DEVELOP nodes gain a datasourceType looked up from their dbName. readerMap and writeMap
 * build the sub-nodes from the old OFFLINE value, copying fields through getString, getList and
 * getInt so that absent keys get empty defaults. A failure on one node is logged and the loop
 * continues with the next node.
 */
package com.fr.dp.upgrade.adaptor;

import com.solberix.utils.CompareUtils;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.log.DPLogger;
import com.fr.dp.version.DPVersion;
import com.fr.third.springframework.stereotype.Component;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@Component
public class AdaptorActionV6 extends AbstractDevAdaptorAction {
    @Override
    public DPVersion getVersion() {
        return DPVersion.V6;
    }

    @Override
    protected void updateWorkFileData(Map<String, Object> dataMap) {
        for (Object obj : (List<Object>) dataMap.get("nodes")) {
            try {
                // 将原节点位置进行转化并填充
                BigDecimal originX = (BigDecimal) ((Map<String, Object>) obj).get("x");

                BigDecimal originY = (BigDecimal) ((Map<String, Object>) obj).get("y");

                ((Map<String, Object>) obj).put("x", originY.doubleValue() * 1.7);
                ((Map<String, Object>) obj).put("y", originX.doubleValue() * 0.4);

                if (CompareUtils.isEqual(((Map<String, Object>) obj).get("type"), "OFFLINE")) {
                    ((Map<String, Object>) obj).put("type", "DATA_SYNC");
                    Map<String, Object> valueMap = (Map<String, Object>) ((Map<String, Object>) obj).get("value");
                    // The rebuilt value keeps only id and name at its top level. Every other
                    // OFFLINE setting moves into the reader or writer content.
                    Map<String, Object> newValueMap = new HashMap<>();
                    newValueMap.put("reader", readerMap(valueMap));
                    newValueMap.put("writer", writeMap(valueMap));
                    newValueMap.put("id", valueMap.get("id"));
                    newValueMap.put("name", valueMap.get("name"));
                    ((Map<String, Object>) obj).put("value", newValueMap);
                }
                if (CompareUtils.isEqual(((Map<String, Object>) obj).get("type"), "SQL_DEVELOP")) {
                    Map<String, Object> valueMap = (Map<String, Object>) ((Map<String, Object>) obj).get("value");
                    // The lookup result is stored even when it is null, replacing any
                    // datasourceType already there.
                    valueMap.put("datasourceType", getDBType((String) valueMap.get("dbName")));
                }
            } catch (Exception e) {
                // Only the file name is logged, not the node or the exception. Position changes
                // made before the failure stay in place.
                DPLogger.getLogger().error("[DP-WORK-UPGRADE] update file failed {}", dataMap.get("name"));
            }
        }

    }

    /**
     * Looks up a relational datasource by name and returns its dsType. Any exception from the
     * lookup yields null.
     */
    private String getDBType(String connName) {
        try {
            return DatasourceService.INSTANCE.getRdbmsDatasourceByDbName(connName).dsType();
        } catch (Exception ignore) {
        }
        return null;
    }

    /**
     * Builds the reader sub-node. restapi gives an API_READ carrying the request settings, and
     * serverdataset gives a TABLE_READ carrying the dataset fields. Any other value, including
     * null, gives a DB_READ carrying the connection name and SQL. The kind is written both as
     * nodeType on the wrapper and as type inside nodeContent, and every call generates a fresh
     * random id.
     */
    private Map<String, Object> readerMap(Map<String, Object> valueMap) {
        String fromDatasourceType = (String) valueMap.get("fromDatasourceType");
        Map<String, Object> newMap = new HashMap<>();
        Map<String, Object> newContentMap = new HashMap<>();
        newContentMap.put("id", UUID.randomUUID().toString());
        newContentMap.put("name", "reader");
        newContentMap.put("fromDatasourceType", fromDatasourceType);
        if (CompareUtils.isEqual(fromDatasourceType, "restapi")) {
            newMap.put("nodeType", "API_READ");
            newContentMap.put("type", "API_READ");
            newContentMap.put("apiUrl", getString("apiUrl", valueMap));
            newContentMap.put("authMethod", getString("authMethod", valueMap));
            newContentMap.put("requestMethod", getString("requestMethod", valueMap));
            newContentMap.put("baseJsonPath", getString("baseJsonPath", valueMap));
            newContentMap.put("header", getString("header", valueMap));
            newContentMap.put("params", getString("params", valueMap));
            newContentMap.put("username", getString("username", valueMap));
            newContentMap.put("password", getString("password", valueMap));
            newContentMap.put("token", getString("token", valueMap));
        } else if (CompareUtils.isEqual(fromDatasourceType, "serverdataset")){
            newMap.put("nodeType", "TABLE_READ");
            newContentMap.put("type", "TABLE_READ");
            newContentMap.put("datasetName", getString("datasetName", valueMap));
            newContentMap.put("datasetType", getString("datasetType", valueMap));
        } else {
            newMap.put("nodeType", "DB_READ");
            newContentMap.put("type", "DB_READ");
            newContentMap.put("fromConnectionName", getString("fromConnectionName", valueMap));
            newContentMap.put("fromSql", getString("fromSql", valueMap));
        }
        newMap.put("nodeContent", newContentMap);
        return newMap;
    }

    /**
     * Builds the writer sub-node, which is always DB_WRITE whatever the reader kind. When absent,
     * writeType and toTableMode default to 0, and the column lists default to an empty list.
     */
    private Map<String, Object> writeMap(Map<String, Object> valueMap) {
        Map<String, Object> newMap = new HashMap<>();
        Map<String, Object> newContentMap = new HashMap<>();

        newContentMap.put("id", UUID.randomUUID().toString());
        newContentMap.put("name", "writer");
        newContentMap.put("writeType", getInt("writeType", valueMap));
        newContentMap.put("toDatasourceType", getString("toDatasourceType", valueMap));
        newContentMap.put("toConnectionName", getString("toConnectionName", valueMap));
        newContentMap.put("toTable", getString("toTable", valueMap));
        newContentMap.put("compareColumns", getList("compareColumns", valueMap));
        newContentMap.put("fieldTransferItems", getList("fieldTransferItems", valueMap));
        newContentMap.put("mapType", getString("mapType", valueMap));
        newContentMap.put("type", "DB_WRITE");
        newContentMap.put("toTableMode", getInt("toTableMode", valueMap));

        newMap.put("nodeType", "DB_WRITE");
        newMap.put("nodeContent", newContentMap);
        return newMap;
    }

    /**
     * A present value is returned as stored, so it need not be a String. Only a missing or null
     * entry becomes the empty string. getList and getInt follow the same rule, with an empty list
     * and 0 as their defaults.
     */
    private Object getString(String key, Map<String, Object> valueMap) {
        Object value = valueMap.get(key);
        return value == null ? "" : value;
    }

    private Object getList(String key, Map<String, Object> valueMap) {
        Object value = valueMap.get(key);
        return value == null ? Collections.emptyList() : value;
    }

    private Object getInt(String key, Map<String, Object> valueMap) {
        Object value = valueMap.get(key);
        return value == null ? 0 : value;
    }
}
