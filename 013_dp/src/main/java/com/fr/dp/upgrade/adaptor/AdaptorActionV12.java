/*
 * Runs two passes on the work map for V12. First the base updateAPI pass, where the override sets
 * collapse to false and sets expand and the jsonPath prefix by node type. Then updateContainer: it
 * replaces each PARAM_ASSIGN value with a reader node plus a PARAM_OUTPUT node, fills missing
 * CALL_TASK parameter lists, and recurses into LOOP_NODE containers. Because updateAPI runs first,
 * any requestConf it has already rewritten is what updateContainer copies into an API reader.
 */
package com.fr.dp.upgrade.adaptor;

import com.fr.common.util.Strings;
import com.fr.dp.version.DPVersion;
import com.fr.third.springframework.stereotype.Component;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * API增强第二轮
 * 1、请求信息中的collapse字段置为false，加上expand字段
 * 2、参数生产统一化，所有开启expand的数据获取节点，参数生产字段均为 $.{jsonPath},其他需要将$JsonPath$置为空字符串
 * 3、容器结构优化，加上读取节点和输出节点
 */
@Component
public class AdaptorActionV12 extends ApiUpdateAdaptor {

    @Override
    public DPVersion getVersion() {
        return DPVersion.V12;
    }

    @Override
    protected void updateWorkFileData(Map<String, Object> dataMap) {
        updateAPI(dataMap);
        updateContainer(dataMap);
    }

    private void updateContainer(Map<String, Object> dataMap) {
        // Expects a "nodes" list whose entries carry "type" and "value"; the same shape is
        // expected inside loop containers.
        final List nodes = (List) dataMap.get("nodes");
        for (Object obj : nodes) {
            final Map<String, Object> node = (Map<String, Object>) obj;
            if ("PARAM_ASSIGN".equals(node.get("type"))) {
                final Map<String, Object> nodeValue = (Map) node.get("value");
                //参数生产的来源类型
                final String fromDatasourceType = (String) nodeValue.get("fromDatasourceType");

                final Map<String, Object> reader = new HashMap<>();
                final Map<String, Object> readerContent = new HashMap<>();
                // A new random id is made on each run, so upgrading the same data twice gives
                // different reader ids.
                readerContent.put("id", UUID.randomUUID().toString());
                readerContent.put("name", "reader");
                readerContent.put("note", "");
                readerContent.put("fromDatasourceType", fromDatasourceType);

                // The reader kind follows the source type. "restapi" gives API_READ with the
                // request settings, and "serverdataset" gives TABLE_READ with dataset name and
                // type. Any other value, null included, gives DB_READ with connection name and
                // SQL.
                if ("restapi".equals(fromDatasourceType)) {
                    reader.put("nodeType", "API_READ");
                    readerContent.put("requestConf", nodeValue.get("requestConf"));
                    readerContent.put("type", "API_READ");
                } else if ("serverdataset".equals(fromDatasourceType)) {
                    reader.put("nodeType", "TABLE_READ");
                    readerContent.put("datasetName", nodeValue.get("datasetName"));
                    readerContent.put("datasetType", nodeValue.get("datasetType"));
                    readerContent.put("type", "TABLE_READ");
                } else {
                    reader.put("nodeType", "DB_READ");
                    readerContent.put("fromConnectionName", nodeValue.get("fromConnectionName"));
                    readerContent.put("fromSql", nodeValue.get("fromSql"));
                    readerContent.put("type", "DB_READ");
                }

                reader.put("nodeContent", readerContent);
                final Map<String, Object> output = new HashMap<>();
                // The output node carries the old outputParamEntities value.
                final Map<String, Object> outputContent = getOutput(nodeValue);
                output.put("nodeType", "PARAM_OUTPUT");
                output.put("nodeContent", outputContent);

                // Id, name and note are saved before the clear below; every other old key survives
                // only where it was copied into reader or output.
                final String nodeId = (String) nodeValue.get("id");
                final String nodeName = (String) nodeValue.get("name");
                final String nodeNote = (String) nodeValue.get("note");

                //将原来的节点属性清空
                nodeValue.clear();
                // The value ends up with exactly five keys: id, name, note, reader and output.
                nodeValue.put("id", nodeId);
                nodeValue.put("name", nodeName);
                nodeValue.put("note", nodeNote);
                nodeValue.put("reader", reader);
                nodeValue.put("output", output);
            } else if ("CALL_TASK".equals(node.get("type"))) {
                //新增字段空值处理
                final Map<String, Object> nodeValue = (Map<String, Object>) node.get("value");

                final Object nodeParams = nodeValue.get("nodeParams");
                final Object workParams = nodeValue.get("workParams");

                // Only missing lists are replaced; a present list, even an empty one, is kept.
                if (nodeParams == null) {
                    nodeValue.put("nodeParams", new ArrayList<>());
                }

                if (workParams == null) {
                    nodeValue.put("workParams", new ArrayList<>());
                }
            } else if ("LOOP_NODE".equals(node.get("type"))) {
                final Map<String, Object> nodeValue = (Map<String, Object>) node.get("value");
                final Map<String, Object> loopContainerEntity = (Map<String, Object>) nodeValue.get("loopContainerEntity");
                // A loop container has the same nodes-list shape, so PARAM_ASSIGN and CALL_TASK
                // nodes inside loops are updated at any nesting depth.
                updateContainer(loopContainerEntity);
            }


        }

    }

    /**
     * Builds the PARAM_OUTPUT content with a fresh random id, fixed name and empty note.
     */
    private Map<String, Object> getOutput(Map<String, Object> dataMap) {
        final Map<String, Object> output = new HashMap<>();
        output.put("id", UUID.randomUUID().toString());
        output.put("name", "param_output");
        output.put("note", "");
        output.put("outputParamEntities", dataMap.get("outputParamEntities"));
        output.put("type", "PARAM_OUTPUT");
        return output;
    }

    @Override
    protected void updateAPI(Map<String, Object> restAPIConf, NodeType type) {
        // Expects requestConf to exist already, in the nested form the V11 step produces.
        final Map<String, Object> requestConf = (Map<String, Object>) restAPIConf.get("requestConf");
        requestConf.put("collapse", false);
        switch (type) {
            case DATA_SYNC:
            case PARAM_ASSIGN:
                // Example: jsonPath "data.list" becomes "$.data.list"; null or empty stays as it
                // is.
                requestConf.put("expand", true);

                String jsonPath = (String) requestConf.get("jsonPath");
                if (!Strings.isEmpty(jsonPath)) {
                    requestConf.put("jsonPath", String.format("$.%s", jsonPath));
                }
                break;
            case DATA_FLOW:
                // Data-flow API reads are not expanded, and the "$JsonPath$" placeholder is
                // cleared instead of being prefixed.
                requestConf.put("expand", false);
                jsonPath = (String) requestConf.get("jsonPath");
                // 123.json   ===>  $.123.json
                if ("$JsonPath$".equals(jsonPath)) {
                    requestConf.put("jsonPath", "");
                } else if (!Strings.isEmpty(jsonPath)) {
                    requestConf.put("jsonPath", String.format("$.%s", requestConf.get("jsonPath")));
                }

                break;
            // Other node types only receive collapse=false.
            default:

                break;
        }
    }
}
