package com.lorbenex.polars.server.worker;

import com.lorbenex.polars.protobuf.MessageOrBuilder;

import java.util.List;

/**
 * Read view shared by NodeSelectorProto and its builder. The type tells whether every condition
 * must hold (and) or any one is enough (or). getTypeValue gives the raw wire number, and getType
 * gives that number mapped to NodeTypeProto.
 */
public interface NodeSelectorProtoOrBuilder extends
        // @@protoc_insertion_point(interface_extends:NodeSelectorProto)
        MessageOrBuilder {

    /**
     * <pre>
     *
     * and:all condition is satisfied
     * or:has one condition is satisfied
     * </pre>
     *
     * <code>.NodeTypeProto type = 1;</code>
     *
     * @return The enum numeric value on the wire for type.
     */
    int getTypeValue();

    /**
     * <pre>
     *
     * and:all condition is satisfied
     * or:has one condition is satisfied
     * </pre>
     *
     * <code>.NodeTypeProto type = 1;</code>
     *
     * @return The type.
     */
    NodeTypeProto getType();

    /**
     * <code>repeated .NodeSelectorConditionProto conditions = 2;</code>
     */
    List<NodeSelectorConditionProto>
    getConditionsList();

    /**
     * <code>repeated .NodeSelectorConditionProto conditions = 2;</code>
     */
    NodeSelectorConditionProto getConditions(int index);

    /**
     * <code>repeated .NodeSelectorConditionProto conditions = 2;</code>
     */
    int getConditionsCount();

    /**
     * <code>repeated .NodeSelectorConditionProto conditions = 2;</code>
     */
    List<? extends NodeSelectorConditionProtoOrBuilder>
    getConditionsOrBuilderList();

    /**
     * <code>repeated .NodeSelectorConditionProto conditions = 2;</code>
     */
    NodeSelectorConditionProtoOrBuilder getConditionsOrBuilder(
            int index);
}
