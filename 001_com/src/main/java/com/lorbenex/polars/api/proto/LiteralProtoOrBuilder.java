package com.lorbenex.polars.api.proto;

import com.lorbenex.polars.protobuf.BoolValue;
import com.lorbenex.polars.protobuf.BoolValueOrBuilder;
import com.lorbenex.polars.protobuf.BytesValue;
import com.lorbenex.polars.protobuf.BytesValueOrBuilder;
import com.lorbenex.polars.protobuf.DoubleValue;
import com.lorbenex.polars.protobuf.DoubleValueOrBuilder;
import com.lorbenex.polars.protobuf.Empty;
import com.lorbenex.polars.protobuf.EmptyOrBuilder;
import com.lorbenex.polars.protobuf.FloatValue;
import com.lorbenex.polars.protobuf.FloatValueOrBuilder;
import com.lorbenex.polars.protobuf.Int32Value;
import com.lorbenex.polars.protobuf.Int32ValueOrBuilder;
import com.lorbenex.polars.protobuf.Int64Value;
import com.lorbenex.polars.protobuf.Int64ValueOrBuilder;
import com.lorbenex.polars.protobuf.MessageOrBuilder;
import com.lorbenex.polars.protobuf.StringValue;
import com.lorbenex.polars.protobuf.StringValueOrBuilder;

/**
 * Read view shared by LiteralProto and its builder. Every value is a message type, so presence is
 * always detectable through the has methods.
 */
public interface LiteralProtoOrBuilder extends
        // @@protoc_insertion_point(interface_extends:api.LiteralProto)
        MessageOrBuilder {

    /**
     * @return Whether the nullValue field is set.
     */
    boolean hasNullValue();
    /**
     * @return The nullValue.
     */
    Empty getNullValue();
    /**
     * Empty carries no data. Only hasNullValue tells whether this case is set, since the getter
     * returns an Empty either way.
     */
    EmptyOrBuilder getNullValueOrBuilder();

    /**
     * @return Whether the boolValue field is set.
     */
    boolean hasBoolValue();
    /**
     * @return The boolValue.
     */
    BoolValue getBoolValue();
    /**
     * The wrapper type lets hasBoolValue tell an unset value from false.
     */
    BoolValueOrBuilder getBoolValueOrBuilder();

    /**
     * <pre>
     * NumberType 基础数据类型
     * </pre>
     *
     * @return Whether the intValue field is set.
     */
    boolean hasIntValue();
    /**
     * <pre>
     * NumberType 基础数据类型
     * </pre>
     *
     * @return The intValue.
     */
    Int32Value getIntValue();
    /**
     * <pre>
     * NumberType 基础数据类型
     * </pre>
     */
    Int32ValueOrBuilder getIntValueOrBuilder();

    /**
     * <pre>
     * NumberType 基础数据类型
     * </pre>
     *
     * @return Whether the longValue field is set.
     */
    boolean hasLongValue();
    /**
     * <pre>
     * NumberType 基础数据类型
     * </pre>
     *
     * @return The longValue.
     */
    Int64Value getLongValue();
    /**
     * <pre>
     * NumberType 基础数据类型
     * </pre>
     */
    Int64ValueOrBuilder getLongValueOrBuilder();

    /**
     * <pre>
     * NumberType 基础数据类型
     * </pre>
     *
     * @return Whether the floatValue field is set.
     */
    boolean hasFloatValue();
    /**
     * <pre>
     * NumberType 基础数据类型
     * </pre>
     *
     * @return The floatValue.
     */
    FloatValue getFloatValue();
    /**
     * <pre>
     * NumberType 基础数据类型
     * </pre>
     */
    FloatValueOrBuilder getFloatValueOrBuilder();

    /**
     * <pre>
     * NumberType 基础数据类型
     * </pre>
     *
     * @return Whether the doubleValue field is set.
     */
    boolean hasDoubleValue();
    /**
     * <pre>
     * NumberType 基础数据类型
     * </pre>
     *
     * @return The doubleValue.
     */
    DoubleValue getDoubleValue();
    /**
     * <pre>
     * NumberType 基础数据类型
     * </pre>
     */
    DoubleValueOrBuilder getDoubleValueOrBuilder();

    /**
     * <pre>
     * DateType 时间字符类型
     * </pre>
     *
     * @return Whether the timeValue field is set.
     */
    boolean hasTimeValue();
    /**
     * <pre>
     * DateType 时间字符类型
     * </pre>
     *
     * @return The timeValue.
     */
    StringValue getTimeValue();
    /**
     * <pre>
     * DateType 时间字符类型
     * </pre>
     */
    StringValueOrBuilder getTimeValueOrBuilder();

    /**
     * @return Whether the timestampValue field is set.
     */
    boolean hasTimestampValue();
    /**
     * @return The timestampValue.
     */
    StringValue getTimestampValue();
    /**
     * Timestamps, like times and dates, are held as text in a StringValue. This type does not
     * check their format.
     */
    StringValueOrBuilder getTimestampValueOrBuilder();

    /**
     * @return Whether the dateValue field is set.
     */
    boolean hasDateValue();
    /**
     * @return The dateValue.
     */
    StringValue getDateValue();
    StringValueOrBuilder getDateValueOrBuilder();

    /**
     * <pre>
     * StringType 字符类型
     * </pre>
     *
     * @return Whether the stringValue field is set.
     */
    boolean hasStringValue();
    /**
     * <pre>
     * StringType 字符类型
     * </pre>
     *
     * @return The stringValue.
     */
    StringValue getStringValue();
    /**
     * <pre>
     * StringType 字符类型
     * </pre>
     */
    StringValueOrBuilder getStringValueOrBuilder();

    /**
     * @return Whether the dataColumnValue field is set.
     */
    boolean hasDataColumnValue();
    /**
     * @return The dataColumnValue.
     */
    ColumnProto getDataColumnValue();
    /**
     * This case holds a ColumnProto, not a scalar value.
     */
    ColumnProtoOrBuilder getDataColumnValueOrBuilder();

    /**
     * @return Whether the udfValue field is set.
     */
    boolean hasUdfValue();
    /**
     * @return The udfValue.
     */
    BytesValue getUdfValue();
    /**
     * The value is kept as raw bytes in a BytesValue, with no structure defined by this interface.
     */
    BytesValueOrBuilder getUdfValueOrBuilder();

    /**
     * @return Whether the nullValueWithType field is set.
     */
    boolean hasNullValueWithType();
    /**
     * @return The nullValueWithType.
     */
    DataTypeProto getNullValueWithType();
    /**
     * Unlike nullValue, this null case carries a DataTypeProto.
     */
    DataTypeProtoOrBuilder getNullValueWithTypeOrBuilder();

    /**
     * Names which literal field is set. Check it before calling a getter, since getters of unset
     * fields return a default instance, not null.
     */
    public LiteralProto.LiteralValueCase getLiteralValueCase();
}
