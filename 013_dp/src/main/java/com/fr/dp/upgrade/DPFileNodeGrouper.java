/*
 * Walks a parsed dpfile tree of maps and lists depth-first and collects each map that looks like a
 * node, grouped by its type id. The constructor first merges component type ids with data-flow
 * node type ids and then starts the walk at the root map. getNodeGroup returns those groups. The
 * lists hold the tree's own map objects rather than copies, so a caller that edits a grouped node
 * edits the tree in place.
 */
package com.fr.dp.upgrade;

import com.fr.dp.devwork.work.component.api.ComponentType;
import com.fr.dp.devwork.work.component.api.ComponentTypes;
import com.fr.dp.node.domain.entities.api.DataFlowNodeType;
import com.fr.dp.node.domain.entities.api.DataFlowNodeTypes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 将dpfile文件中的map和list加以选择，存储指定type名称的Map
 * 这里不能直接返回指定类型的bean，否则在转换过程中，如果和当前定义的bean类型结构不一致，会抛异常
 */
public class DPFileNodeGrouper {
    /**
     * Keyed by type id; each list keeps the matching maps in the order the depth-first walk
     * reaches them.
     */
    private final Map<String, List<Map<String, Object>>> nodeNameGroup = new HashMap<>();

    /**
     * Holds only component type ids at first; the constructor adds the data-flow ids before any
     * matching happens.
     */
    private final Set<String> NODE_TYPE_NAME = ComponentTypes.getInstance().getAll().values().stream().map(ComponentType::id).collect(Collectors.toSet());

    public DPFileNodeGrouper(Map<String, Object> objectMap) {
        final Set<String> FLOW_NODE_TYPE_NAME = DataFlowNodeTypes.getInstance().getAll().values().stream().map(DataFlowNodeType::id).collect(Collectors.toSet());
        NODE_TYPE_NAME.addAll(FLOW_NODE_TYPE_NAME);
        // Must run after the addAll above, so that nodes of both kinds are recognised from the
        // root down.
        handleMap(objectMap);
    }

    //简单递归实现map和list的递归
    private void handleList(Collection<Object> objects) {
        for (Object object : objects) {
            if (object instanceof Map) {
                try {
                    // Any exception raised while handling this sub-map is swallowed and the loop
                    // moves on to the next element; nodes already collected from that sub-map stay
                    // in their groups.
                    final Map<String, Object> objectMap = (Map<String, Object>) object;
                    handleMap(objectMap);
                } catch (Exception ignored) {

                }

            } else if (object instanceof List) {
                // Nested lists are walked as well; scalar values such as strings and numbers are
                // ignored.
                handleList((List) object);
            }

        }
    }

    private void handleMap(Map<String, Object> map) {
        // "type" is preferred and "nodeType" is the fallback; a null lookup becomes the string
        // "null". Example: {"nodeType":"DATA_FLOW","x":0} gives "DATA_FLOW".
        final String typeName = String.valueOf(map.getOrDefault("type", map.get("nodeType")));

        //达到所需节点的条件，需要符合nodeType，或type名称，且节点必定存在nodeContent或者x/y定位
        if (!"null".equals(typeName)&&NODE_TYPE_NAME.contains(typeName) && (map.containsKey("nodeContent") || map.containsKey("x"))) {
            nodeNameGroup.computeIfAbsent(typeName, e -> new ArrayList<>()).add(map);
        }
        // The walk also continues into a matched node, so nodes nested inside other nodes are
        // collected too.
        handleList(map.values());
    }


    public Map<String, List<Map<String, Object>>> getNodeGroup() {
        return nodeNameGroup;
    }
}
