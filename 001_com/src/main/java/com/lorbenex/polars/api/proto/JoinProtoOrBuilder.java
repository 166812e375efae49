package com.lorbenex.polars.api.proto;

import com.lorbenex.polars.protobuf.MessageOrBuilder;

/**
 * Read access shared by JoinProto and its Builder. The Value getters return the raw wire number.
 * The enum getters map numbers that have no constant to UNRECOGNIZED.
 */
public interface JoinProtoOrBuilder extends
        MessageOrBuilder {

    /**
     * <code>.api.JoinTypeProto joinType = 1;</code>
     * @return The enum numeric value on the wire for joinType.
     */
    int getJoinTypeValue();
    /**
     * <code>.api.JoinTypeProto joinType = 1;</code>
     * @return The joinType.
     */
    JoinTypeProto getJoinType();

    /**
     * <code>.api.RowExpressionProto condition = 2;</code>
     * @return Whether the condition field is set.
     */
    boolean hasCondition();
    /**
     * <code>.api.RowExpressionProto condition = 2;</code>
     * @return The condition.
     */
    RowExpressionProto getCondition();
    /**
     * <code>.api.RowExpressionProto condition = 2;</code>
     */
    RowExpressionProtoOrBuilder getConditionOrBuilder();

    /**
     * <code>.api.N2NAllowJoinProto n2nAllowJoin = 3;</code>
     * @return The enum numeric value on the wire for n2nAllowJoin.
     */
    int getN2NAllowJoinValue();
    /**
     * <code>.api.N2NAllowJoinProto n2nAllowJoin = 3;</code>
     * @return The n2nAllowJoin.
     */
    N2NAllowJoinProto getN2NAllowJoin();
}
