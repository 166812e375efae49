/*
 * Indexes a work definition, held as nested maps and lists, so callers can find and edit its
 * components and data-flow nodes by type. The constructor walks the whole tree once through
 * handleMap and handleObject, which call each other: each map is tested as a component or a node,
 * and then its values are searched in turn. The indexes hold references to maps inside workMap, so
 * the update methods change the work data in place through the caller's consumer. Later edits to
 * the tree are not reflected, because indexing only runs at construction.
 */
package com.fr.dp.devwork.work.infrastructure.utils;

import com.solberix.utils.CollectionUtils;
import com.fr.dp.devwork.work.version.WorkVersion;
import com.fr.dp.node.domain.entities.api.DataFlowNodeType;
import com.fr.dp.node.domain.entities.api.DataFlowNodeTypes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

public class WorkNodeGroup {
    /**
     * work数据实体
     * */
    private final Map<String,Object> workMap;
    /**
     * 组件实体分组
     * */
    private final Map<String,List<Map<String,Object>>> componentGroup = new HashMap<>();
    /**
     * 节点实体分组，包含子节点
     * */
    private final Map<String,List<Map<String,Object>>> nodeGroup = new HashMap<>();
    /**
     * 全部节点实体
     * */
    private final List<Map<String,Object>> nodes = new ArrayList<>();
    /**
     * 全部组件实体
     * */
    private final List<Map<String,Object>> components = new ArrayList<>();
    /**
     * 作业版本
     * */
    private final String workVersion;

    /**
     * Uses the development version name as the default; indexing runs here, so every index is
     * complete once construction returns.
     */
    public WorkNodeGroup(Map<String, Object> workMap){
        this.workMap = workMap;
        this.workVersion = WorkVersion.DEVELOPMENT.getName();
        handleMap(workMap);
    }

    public WorkNodeGroup(Map<String, Object> workMap,String workVersion){
        this.workMap = workMap;
        this.workVersion = workVersion;
        handleMap(workMap);
    }

    public Map<String, Object> getWorkMap() {
        return workMap;
    }

    /**
     * Classifies one map and then always descends into its values, so nodes nested inside a
     * matched node or component are indexed too. Example: {"type":"T","x":0,"value":V} adds V
     * under componentGroup["T"] and the whole map to components.
     */
    @SuppressWarnings("unchecked")
    private void handleMap(Map<String, Object> map){
        if(map.containsKey("type") && map.containsKey("x")){
            String type = String.valueOf(map.get("type"));
            componentGroup.computeIfAbsent(type,e->new ArrayList<>()).add((Map<String, Object>)map.get("value"));
            components.add(map);
        }else if(map.containsKey("nodeType") && map.containsKey("nodeContent")){
            // A node is grouped by nodeType; if its content's "type" is known to
            // DataFlowNodeTypes, the same content map is also grouped under that type, so one map
            // can sit in two lists.
            String nodeType = String.valueOf(map.get("nodeType"));
            Map<String,Object> nodeContent = (Map<String,Object>)map.get("nodeContent");
            nodeGroup.computeIfAbsent(nodeType,e->new ArrayList<>()).add(nodeContent);
            // 子节点类型的处理
            String subType = String.valueOf(nodeContent.get("type"));
            if(subType != null){
                DataFlowNodeType flowNodeType = DataFlowNodeTypes.getInstance().getType(subType);
                if(flowNodeType != null){
                    nodeGroup.computeIfAbsent(subType,e->new ArrayList<>()).add(nodeContent);
                }
            }
            nodes.add(map);
        }
        handleObject(map.values());
    }

    @SuppressWarnings("unchecked")
    private void handleObject(Collection<Object> objects){
        for(Object object : objects){
            if(object instanceof Map){
                 // An exception while indexing a nested map is discarded and the loop moves on to
                 // the next value; entries added before the exception are kept.
                 try {
                     Map<String,Object> objectMap = (Map<String,Object>)object;
                     handleMap(objectMap);
                 }catch (Exception ignore){}
            }else if(object instanceof List){
                handleObject((List<Object>)object);
            }
        }
    }

    public boolean updateDataFlowNode(String type, Consumer<Map<String,Object>> updateConsumer){
        return update(nodeGroup,type,updateConsumer);
    }

    public boolean updateComponentGroup(String type, Consumer<Map<String,Object>> updateConsumer){
        return update(componentGroup,type,updateConsumer);
    }

    /**
     * For "all" (any letter case) the lists are merged into a set, so a content map grouped under
     * both its nodeType and its sub-type reaches the consumer once; maps with equal contents also
     * merge. An unknown type gives null and returns false.
     */
    private boolean update(Map<String, List<Map<String, Object>>> updateObjects,String type, Consumer<Map<String,Object>> updateConsumer){
        Collection<Map<String,Object>> updateMaps;
        if("all".equalsIgnoreCase(type)){
            updateMaps = updateObjects.values().stream().flatMap(List::stream).collect(Collectors.toSet());
        }else {
            updateMaps = updateObjects.get(type);
        }
        if(CollectionUtils.isEmpty(updateMaps)){
            return false;
        }
        updateMaps.forEach(updateConsumer);
        return true;
    }

    /**
     * Unlike updateComponentGroup, which passes each component's "value" map, this passes whole
     * component maps in discovery order.
     */
    public boolean updateComponents(Consumer<Map<String,Object>> updateConsumer){
        if(components.isEmpty()){
            return false;
        }
        components.forEach(updateConsumer);
        return true;
    }

    public boolean updateNodes(Consumer<Map<String,Object>> updateConsumer){
        if(nodes.isEmpty()){
            return false;
        }
        nodes.forEach(updateConsumer);
        return true;
    }

    public String getWorkVersion() {
        return workVersion;
    }

    /**
     * Returns the live list, so changes through it alter this index.
     */
    public List<Map<String, Object>> getComponents() {
        return components;
    }

    public Map<String, List<Map<String, Object>>> getNodeGroup() {
        return nodeGroup;
    }

    public Map<String, List<Map<String, Object>>> getComponentGroup() {
        return componentGroup;
    }
}
