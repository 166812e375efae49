/*
 * Indexes every DataFlowNodeType bean that Spring injects by its id. getInstance returns the
 * instance fetched from DPServiceFactory, and callers use it to resolve a node type by id or to
 * read the whole map.
 */
package com.fr.dp.node.domain.entities.api;

import com.fr.dp.context.DPServiceFactory;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Component;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

@Component
public class DataFlowNodeTypes {

    private final Map<String, DataFlowNodeType> dataFlowNodeTypeMap;

    @Autowired
    private DataFlowNodeTypes(List<DataFlowNodeType> nodeTypeList) {
        // Collectors.toMap throws IllegalStateException when two types share an id, so ids must be
        // unique for this component to be built.
        this.dataFlowNodeTypeMap = nodeTypeList.stream()
                .collect(Collectors.toMap(DataFlowNodeType::id, Function.identity()));
    }

    private static class SingletonHolder {
        private static final DataFlowNodeTypes INSTANCE = DPServiceFactory.getService(DataFlowNodeTypes.class);
    }

    public static DataFlowNodeTypes getInstance() {
        return DataFlowNodeTypes.SingletonHolder.INSTANCE;
    }

    public DataFlowNodeType getType(String type) {
        // Returns null when no registered type has this id.
        return this.dataFlowNodeTypeMap.get(type);
    }

    public Map<String, DataFlowNodeType> getAll() {
        // The view is read-only, but it still reflects the map the registry holds.
        return Collections.unmodifiableMap(dataFlowNodeTypeMap);
    }
}
