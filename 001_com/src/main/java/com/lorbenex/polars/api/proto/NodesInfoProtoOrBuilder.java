/*
 * Read-only view of the node-state list shared by NodesInfoProto and its Builder, so callers can
 * read either one.
 */
package com.lorbenex.polars.api.proto;

import com.lorbenex.polars.protobuf.MessageOrBuilder;

import java.util.List;

public interface NodesInfoProtoOrBuilder extends MessageOrBuilder {
    List<NodeStateProto> getNodesStateList();

    NodeStateProto getNodesState(int index);

    int getNodesStateCount();

    List<? extends NodeStateProtoOrBuilder> getNodesStateOrBuilderList();

    NodeStateProtoOrBuilder getNodesStateOrBuilder(int index);
}
