package com.lorbenex.polars.server.worker;

import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.MessageOrBuilder;
import com.lorbenex.polars.std.transfer.proto.StdMessageBodySerType;
import com.lorbenex.polars.std.transfer.proto.StdOperationType;

import java.util.Map;

/**
 * Read view shared by the worker message and its builder. messageBody holds raw bytes, whose
 * format is given by messageBodySerType. Enum fields have raw-number getters as well as typed
 * ones. The properties map goes from string to string. getMessageProperties is the deprecated name
 * for the same map, and the OrDefault lookup returns the given default for a missing key.
 */
public interface WorkerMessageOrBuilder extends
        MessageOrBuilder {

    /**
     * <pre>
     * 消息版本
     * </pre>
     *
     * @return The messageVersion.
     */
    int getMessageVersion();

    /**
     * <pre>
     * 消息类型
     * </pre>
     *
     * @return The enum numeric value on the wire for messageType.
     */
    int getMessageTypeValue();
    /**
     * <pre>
     * 消息类型
     * </pre>
     *
     * @return The messageType.
     */
    StdOperationType getMessageType();

    /**
     * <pre>
     * 消息体序列化类型
     * </pre>
     *
     * @return The enum numeric value on the wire for messageBodySerType.
     */
    int getMessageBodySerTypeValue();
    /**
     * <pre>
     * 消息体序列化类型
     * </pre>
     *
     * @return The messageBodySerType.
     */
    StdMessageBodySerType getMessageBodySerType();

    /**
     * <pre>
     * 消息体
     * </pre>
     *
     * @return The messageBody.
     */
    ByteString getMessageBody();

    /**
     * <pre>
     * 消息属性
     * </pre>
     */
    int getMessagePropertiesCount();
    /**
     * <pre>
     * 消息属性
     * </pre>
     */
    boolean containsMessageProperties(
            String key);
    /**
     * Use {@link #getMessagePropertiesMap()} instead.
     */
    @Deprecated
    Map<String, String>
    getMessageProperties();
    /**
     * <pre>
     * 消息属性
     * </pre>
     */
    Map<String, String>
    getMessagePropertiesMap();
    /**
     * <pre>
     * 消息属性
     * </pre>
     */

    String getMessagePropertiesOrDefault(
            String key,
            String defaultValue);
    /**
     * <pre>
     * 消息属性
     * </pre>
     */

    String getMessagePropertiesOrThrow(
            String key);
}
