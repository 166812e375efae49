/*
 * Keeps the table of custom operations for one module, keyed by operation type. Register and
 * unregister check the key first and fail the precondition on a duplicate or a missing type.
 * Lookups go through get.
 */
package com.lorbenex.polars.module;

import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 单个fanruan module的自定义操作管理
 */
public class ModuleCustomOperations {
    private static final Logger LOGGER = LoggerFactory.getLogger(ModuleCustomOperations.class);
    private final Map<CustomOperationType, CustomOperation> operationMap = new ConcurrentHashMap<>();

    /**
     * Synchronized, so the existence check and the put act as one step against other register or
     * unregister calls. A type that is already present fails the precondition and leaves the map
     * unchanged.
     */
    public synchronized void register(CustomOperation customOperation) {
        Preconditions.checkArgument(!operationMap.containsKey(customOperation.operationType()), "Custom operation:[%s] exists", customOperation.operationType());
        operationMap.put(customOperation.operationType(), customOperation);
    }

    /**
     * Removing a type that was never registered fails the precondition rather than passing
     * silently.
     */
    public synchronized void unregister(CustomOperationType customOperationType) {
        Preconditions.checkArgument(operationMap.containsKey(customOperationType), "Custom operation:[%s] not exist", customOperationType);
        operationMap.remove(customOperationType);
    }

    /**
     * Not synchronized. An unknown type fails the precondition instead of returning null.
     */
    public CustomOperation get(CustomOperationType type) {
        Preconditions.checkArgument(operationMap.containsKey(type), "Custom operation:[%s] does not exist", type);
        return operationMap.get(type);
    }
}
