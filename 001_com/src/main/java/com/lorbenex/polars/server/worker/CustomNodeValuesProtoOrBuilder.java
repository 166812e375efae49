/*
 * Read-only view of a message that holds a repeated list of node values. Each value can be read by
 * index or as the whole list, either as built messages or as their builder views.
 */
package com.lorbenex.polars.server.worker;

import com.lorbenex.polars.protobuf.MessageOrBuilder;

import java.util.List;

public interface CustomNodeValuesProtoOrBuilder extends
        MessageOrBuilder {

    List<CustomNodeValueProto>
    getValueList();
    CustomNodeValueProto getValue(int index);
    int getValueCount();
    List<? extends CustomNodeValueProtoOrBuilder>
    getValueOrBuilderList();
    CustomNodeValueProtoOrBuilder getValueOrBuilder(
            int index);
}
