/*
 * Maps each ETL operator type to the handler that translates it. The constructor fills the map
 * with fourteen built-in handlers, and a lookup of an unknown type fails fast.
 */
package com.solberix.selector.etl.handler;

import com.solberix.api.operator.type.DefaultETLType;
import com.solberix.api.operator.type.ETLType;
import com.solberix.exception.EngineException;

import java.util.HashMap;
import java.util.Map;

class DefaultNodeHandlerFactory implements NodeHandlerFactory {

    /**
     * Keyed by ETL type, with one handler instance per type shared by every lookup.
     */
    private Map<ETLType, NodeHandler> etlDriverMap = new HashMap<>();

    DefaultNodeHandlerFactory() {
        initDefault();
    }

    private void initDefault() {
        register(DefaultETLType.FIELD_SETTING, new FieldSettingNodeHandler());
        register(DefaultETLType.SELECT_TABLE, new SelectorNodeHandler());
        register(DefaultETLType.ADD_COLUMN, new AddColumnNodeHandler());
        register(DefaultETLType.FILTER, new FilterNodeHandler());
        register(DefaultETLType.GROUP, new GroupNodeHandler());
        register(DefaultETLType.UNION, new UnionNodeHandler());
        register(DefaultETLType.JOIN, new JoinNodeHandler());
        register(DefaultETLType.ORDER, new OrderNodeHandler());
        register(DefaultETLType.FIELD_TRANS_TYPE, new FieldTransTypeNodeHandler());
        register(DefaultETLType.ROW_2_COLUMN, new RowToColumnNodeHandler());
        register(DefaultETLType.COLUMN_TO_ROW, new ColumnToRowNodeHandler());
        register(DefaultETLType.DEDUPLICATE, new DeduplicateNodeHandler());
        register(DefaultETLType.LIMIT, new LimitNodeHandler());
        register(DefaultETLType.CACHE, new CacheNodeHandler());
    }

    /**
     * A later registration for the same type replaces the earlier handler, since HashMap.put
     * overwrites.
     */
    public void register(ETLType etlType, NodeHandler handler) {
        etlDriverMap.put(etlType, handler);
    }

    @Override
    public NodeHandler getHandler(ETLType etlType) {
        // An unregistered type raises an EngineException that names the type instead of returning
        // null.
        if (!etlDriverMap.containsKey(etlType)) {
            throw new EngineException("【DIRECT-ETL】not registered ETLType: " + etlType.getTypeName());
        }
        return etlDriverMap.get(etlType);
    }

}
