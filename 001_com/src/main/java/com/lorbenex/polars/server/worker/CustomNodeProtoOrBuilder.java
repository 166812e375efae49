package com.lorbenex.polars.server.worker;

import com.lorbenex.polars.protobuf.MessageOrBuilder;

import java.util.List;

/**
 * A tree node: one value plus ordered children, each a CustomNodeProto itself. getId and getSize
 * are separate fields and are not computed from the children.
 */
public interface CustomNodeProtoOrBuilder extends
        MessageOrBuilder {

    /**
     * @return Whether the value field is set.
     */
    boolean hasValue();
    /**
     * @return The value.
     */
    CustomNodeValueProto getValue();
    CustomNodeValueProtoOrBuilder getValueOrBuilder();

    List<CustomNodeProto>
    getChildrenList();
    CustomNodeProto getChildren(int index);
    int getChildrenCount();
    List<? extends CustomNodeProtoOrBuilder>
    getChildrenOrBuilderList();
    /**
     * index must be in [0, getChildrenCount()).
     */
    CustomNodeProtoOrBuilder getChildrenOrBuilder(
            int index);

    /**
     * @return The id.
     */
    int getId();

    /**
     * @return The size.
     */
    int getSize();
}
