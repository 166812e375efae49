package com.lorbenex.polars.server.worker;

import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

/**
 * A single value. At most one of doubleValue, longValue, stringValue, error, null or array is set.
 * getType is a separate field and is not derived from which member is set.
 */
public interface CustomNodeValueProtoOrBuilder extends
        MessageOrBuilder {

    /**
     * @return The enum numeric value on the wire for type.
     */
    int getTypeValue();
    /**
     * @return The type.
     */
    CustomNodeValueType getType();

    /**
     * @return Whether the doubleValue field is set.
     */
    boolean hasDoubleValue();
    /**
     * @return The doubleValue.
     */
    double getDoubleValue();

    /**
     * @return Whether the longValue field is set.
     */
    boolean hasLongValue();
    /**
     * @return The longValue.
     */
    long getLongValue();

    /**
     * @return Whether the stringValue field is set.
     */
    boolean hasStringValue();
    /**
     * @return The stringValue.
     */
    String getStringValue();
    /**
     * @return The bytes for stringValue.
     */
    ByteString getStringValueBytes();

    /**
     * @return Whether the error field is set.
     */
    boolean hasError();
    /**
     * @return The error.
     */
    int getError();

    /**
     * @return Whether the null field is set.
     */
    boolean hasNull();
    /**
     * @return The null.
     */
    boolean getNull();

    /**
     * @return Whether the array field is set.
     */
    boolean hasArray();
    /**
     * @return The array.
     */
    INT_ARRAY getArray();
    INT_ARRAYOrBuilder getArrayOrBuilder();

    /**
     * Use this to find the set member; the getters of unset members return defaults such as 0, ""
     * or false, which look like real values.
     */
    CustomNodeValueProto.DetailCase getDetailCase();
}
