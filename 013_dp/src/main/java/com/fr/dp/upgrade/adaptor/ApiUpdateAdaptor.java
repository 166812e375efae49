/*
 * Base for upgrade steps that rewrite API read and write settings wherever they sit in a work
 * file. updateAPI(dataMap) walks the nodes list and finds the settings map of each API step
 * according to the node type. It passes each map to the abstract updateAPI(nodeContent,
 * sourceType), which a subclass implements. Loop containers are walked recursively through the
 * same method.
 */
package com.fr.dp.upgrade.adaptor;

import java.util.List;
import java.util.Map;

public abstract class ApiUpdateAdaptor extends AbstractDevAdaptorAction {

    protected abstract void updateAPI(Map<String, Object> nodeContent, NodeType sourceType);

    /**
     * Tells the implementation which node kind a settings map came from. The map's shape differs:
     * nodeContent for sync and flow steps, or the whole value for newer parameter nodes.
     */
    protected enum NodeType {
        DATA_SYNC, // 数据同步
        DATA_FLOW, // 数据流执行节点
        PARAM_ASSIGN, // 参数赋值
        SQL_DEVELOP, // SQL 开发
        LOOP_NODE // 循环容器节点
    }

    protected void updateAPI(Map<String, Object> dataMap) {
        for (Object obj : (List<Object>) dataMap.get("nodes")) {
            Map<String, Object> node = (Map<String, Object>) obj;
            if ("DATA_SYNC".equals(node.get("type"))) {
                // reader & writer 均需检查
                Map<String, Object> nodeValue = (Map<String, Object>) node.get("value");
                // Reader and writer are read without null checks, so every DATA_SYNC node must
                // carry both.
                Map<String, Object> reader = (Map<String, Object>) nodeValue.get("reader");
                if ("API_READ".equals(reader.get("nodeType"))) {
                    updateAPI((Map<String, Object>) reader.get("nodeContent"), NodeType.DATA_SYNC);
                }
                Map<String, Object> writer = (Map<String, Object>) nodeValue.get("writer");
                if ("API_WRITE".equals(writer.get("nodeType"))) {
                    updateAPI((Map<String, Object>) writer.get("nodeContent"), NodeType.DATA_SYNC);
                }
            } else if ("DATA_FLOW".equals(node.get("type"))) {
                Map<String, Object> nodeValue = (Map<String, Object>) node.get("value");
                List<Object> nodes = (List<Object>) nodeValue.get("nodes");
                for (Object o : nodes) {
                    Map<String, Object> innerNode = (Map<String, Object>) o;
                    if ("API_READ".equals(innerNode.get("nodeType")) || "API_WRITE".equals(innerNode.get("nodeType"))) {
                        // Reads and writes inside a data flow are both tagged DATA_FLOW, so the
                        // tag alone does not say which one the map belongs to.
                        updateAPI((Map<String, Object>) innerNode.get("nodeContent"), NodeType.DATA_FLOW);
                    }
                }
            } else if ("PARAM_ASSIGN".equals(node.get("type"))) {
                Map<String, Object> nodeValue = (Map<String, Object>) node.get("value");
                Object fromDatasourceType = nodeValue.get("fromDatasourceType");
                // 新建立的参数赋值节点有 fromDatasourceType 字段
                if (fromDatasourceType != null && "restapi".equals(fromDatasourceType.toString())) {
                    // Here the whole node value is passed rather than a nodeContent map, because
                    // newer parameter nodes hold the API settings at that level.
                    updateAPI(nodeValue, NodeType.PARAM_ASSIGN);
                } else {
                    // 老版本数据没有 fromDatasourceType 字段，定位到 reader 的 nodeContent，如果为 API_READ 类型则处理
                    Map<String, Object> reader = (Map<String, Object>) nodeValue.get("reader");
                    if (reader != null && "API_READ".equals(reader.get("nodeType"))) {
                        // This older layout is tagged DATA_SYNC, because its settings sit in a
                        // reader sub-node shaped like a sync node's.
                        updateAPI((Map<String, Object>) reader.get("nodeContent"), NodeType.DATA_SYNC);
                    }
                }
            } else if ("LOOP_NODE".equals(node.get("type"))) {
                Map<String, Object> nodeValue = (Map<String, Object>) node.get("value");
                Map<String, Object> loopContainerEntity = (Map<String, Object>) nodeValue.get("loopContainerEntity");
                // The loop container is handled as a nested work file with its own nodes list, so
                // loops inside loops go through the same recursion.
                updateAPI(loopContainerEntity);
            }
        }
    }
}
