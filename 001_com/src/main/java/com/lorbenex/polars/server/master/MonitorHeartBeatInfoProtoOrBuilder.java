package com.lorbenex.polars.server.master;

import com.lorbenex.polars.api.proto.NodeSnapRoleIdentityProto;
import com.lorbenex.polars.api.proto.NodeSnapRoleIdentityProtoOrBuilder;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

import java.util.List;

/**
 * <p>
 * Protobuf interface {@code grpc.MonitorHeartBeatInfoProto}
 */
public interface MonitorHeartBeatInfoProtoOrBuilder extends
        // @@protoc_insertion_point(interface_extends:grpc.MonitorHeartBeatInfoProto)
        MessageOrBuilder {

    /**
     * <pre>
     *当前的Monitor的信息
     * </pre>
     *
     * <code>.grpc.NodeSnapRoleIdentityProto monitor = 1;</code>
     * @return Whether the monitor field is set.
     */
    boolean hasMonitor();
    /**
     * <pre>
     *当前的Monitor的信息
     * </pre>
     *
     * <code>.grpc.NodeSnapRoleIdentityProto monitor = 1;</code>
     * @return The monitor.
     */
    NodeSnapRoleIdentityProto getMonitor();
    /**
     * <pre>
     *当前的Monitor的信息
     * </pre>
     *
     * <code>.grpc.NodeSnapRoleIdentityProto monitor = 1;</code>
     */
    NodeSnapRoleIdentityProtoOrBuilder getMonitorOrBuilder();

    /**
     * <pre>
     *当前待添加的心跳消息
     * </pre>
     *
     * <code>repeated .grpc.HeartBeatMessage append_messages = 2;</code>
     */
    List<HeartBeatMessage>
    getAppendMessagesList();
    /**
     * <pre>
     *当前待添加的心跳消息
     * </pre>
     *
     * <code>repeated .grpc.HeartBeatMessage append_messages = 2;</code>
     */
    HeartBeatMessage getAppendMessages(int index);
    /**
     * <pre>
     *当前待添加的心跳消息
     * </pre>
     *
     * <code>repeated .grpc.HeartBeatMessage append_messages = 2;</code>
     */
    int getAppendMessagesCount();
    /**
     * <pre>
     *当前待添加的心跳消息
     * </pre>
     *
     * <code>repeated .grpc.HeartBeatMessage append_messages = 2;</code>
     */
    List<? extends HeartBeatMessageOrBuilder>
    getAppendMessagesOrBuilderList();
    /**
     * <pre>
     *当前待添加的心跳消息
     * </pre>
     *
     * <code>repeated .grpc.HeartBeatMessage append_messages = 2;</code>
     */
    HeartBeatMessageOrBuilder getAppendMessagesOrBuilder(
            int index);
}
