/*
 * Holds data-flow statement transforms keyed by table uuid. get returns an empty Optional when a
 * uuid has none, and a null uuid throws, as ConcurrentHashMap rejects null keys.
 */
package com.lorbenex.polars.arm;

import com.lorbenex.polars.model.commands.DataFlowStatement;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * dataflow 需要执行的装点方法
 */
public class DataFlowModuleCalls {
    private Map<String, Function<DataFlowStatement, DataFlowStatement>> tableUuid2Call = new ConcurrentHashMap<>();

    public Optional<Function<DataFlowStatement, DataFlowStatement>> get(String tableUuid) {
        return Optional.ofNullable(tableUuid2Call.get(tableUuid));
    }
}
