/*
 * Read-only accessors for a constant expression: an optional data type plus typed literal slots,
 * each held in a wrapper message whose presence is tested with its has method. getLiteralValueCase
 * reports which literal kind is chosen. Each slot offers both a plain getter and an or-builder
 * view, so the same reads work on a finished message or on one still being built.
 */
package com.lorbenex.polars.proto.v2.row_expression;

import com.lorbenex.polars.proto.v2.table.DataTypeProto;
import com.lorbenex.polars.proto.v2.table.DataTypeProtoOrBuilder;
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

public interface ConstantExpressionProtoOrBuilder extends MessageOrBuilder {
    boolean hasDataType();

    DataTypeProto getDataType();

    DataTypeProtoOrBuilder getDataTypeOrBuilder();

    /**
     * A null constant is carried as the presence of an Empty message, not as an absent value, so
     * test it with hasNullValue.
     */
    boolean hasNullValue();

    Empty getNullValue();

    EmptyOrBuilder getNullValueOrBuilder();

    boolean hasBoolValue();

    BoolValue getBoolValue();

    BoolValueOrBuilder getBoolValueOrBuilder();

    boolean hasIntValue();

    Int32Value getIntValue();

    Int32ValueOrBuilder getIntValueOrBuilder();

    boolean hasLongValue();

    Int64Value getLongValue();

    Int64ValueOrBuilder getLongValueOrBuilder();

    boolean hasFloatValue();

    FloatValue getFloatValue();

    FloatValueOrBuilder getFloatValueOrBuilder();

    boolean hasDoubleValue();

    DoubleValue getDoubleValue();

    DoubleValueOrBuilder getDoubleValueOrBuilder();

    /**
     * Time, timestamp and date all share the Int64Value wrapper, so the meaning of the number
     * comes from which slot is set, not from its type.
     */
    boolean hasTimeValue();

    Int64Value getTimeValue();

    Int64ValueOrBuilder getTimeValueOrBuilder();

    boolean hasTimestampValue();

    Int64Value getTimestampValue();

    Int64ValueOrBuilder getTimestampValueOrBuilder();

    boolean hasDateValue();

    Int64Value getDateValue();

    Int64ValueOrBuilder getDateValueOrBuilder();

    boolean hasStringValue();

    StringValue getStringValue();

    StringValueOrBuilder getStringValueOrBuilder();

    boolean hasBytesValue();

    BytesValue getBytesValue();

    BytesValueOrBuilder getBytesValueOrBuilder();

    /**
     * Error constants reuse Int32Value, as the int slot does; tell them apart by the has method or
     * the literal case.
     */
    boolean hasErrorValue();

    Int32Value getErrorValue();

    Int32ValueOrBuilder getErrorValueOrBuilder();

    /**
     * Reports which literal slot is set, letting callers switch on one case instead of probing
     * every has method in turn.
     */
    ConstantExpressionProto.LiteralValueCase getLiteralValueCase();
}
