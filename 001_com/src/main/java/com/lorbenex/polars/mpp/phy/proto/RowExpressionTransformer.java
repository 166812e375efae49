/*
 * Converts compiler row expressions into protobuf messages for transport. Each expression is first
 * encoded into the message for its kind: input reference, variable reference, function call or
 * constant. Those bytes are then wrapped in a RowExpressionProto envelope that carries the kind
 * tag and a fixed version. Function-call arguments go back through the public entry point, so an
 * expression tree becomes nested envelopes. Constants are mapped by their Java value class to a
 * single typed field, after checking that the value agrees with the declared data type.
 */
package com.lorbenex.polars.mpp.phy.proto;

import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunctions;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.cast.CAST;
import com.lorbenex.polars.hihidata.data.column.ErrorValueType;
import com.lorbenex.polars.proto.v2.row_expression.CallFunctionProto;
import com.lorbenex.polars.proto.v2.row_expression.ConstantExpressionProto;
import com.lorbenex.polars.proto.v2.row_expression.InputReferenceProto;
import com.lorbenex.polars.proto.v2.row_expression.RowExpressionKindProto;
import com.lorbenex.polars.proto.v2.row_expression.RowExpressionProto;
import com.lorbenex.polars.proto.v2.row_expression.VariableReferenceProto;
import com.lorbenex.polars.protobuf.BoolValue;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.BytesValue;
import com.lorbenex.polars.protobuf.DoubleValue;
import com.lorbenex.polars.protobuf.Empty;
import com.lorbenex.polars.protobuf.FloatValue;
import com.lorbenex.polars.protobuf.Int32Value;
import com.lorbenex.polars.protobuf.Int64Value;
import com.lorbenex.polars.protobuf.StringValue;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.DataColumnSerde;
import com.lorbenex.polars.spi.data.column.PartDataColumn;
import com.lorbenex.polars.spi.data.column.tools.DataColumnAppender;
import com.lorbenex.polars.spi.data.column.tools.DataColumnAppenders;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.type.UserDefineType;

import io.grpc.netty.shaded.io.netty.buffer.ByteBufOutputStream;
import io.grpc.netty.shaded.io.netty.buffer.Unpooled;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RowExpressionTransformer {
    private static final Logger LOGGER = LoggerFactory.getLogger(RowExpressionTransformer.class);
    /**
     * Stamped on every envelope built here, whatever its kind.
     */
    private static final int VERSION = 2;

    /**
     * Tests the four supported kinds in turn and encodes with the first match. A null argument
     * fails every instanceof test and then throws NullPointerException on getClass().
     */
    public static RowExpressionProto transformRowExpression(RowExpression rowExpression) {
        if (rowExpression instanceof InputReferenceExpression) {
            return transformRowExpression(transformInputReference((InputReferenceExpression) rowExpression).toByteString(), RowExpressionKindProto.INPUT_REF);
        }
        if (rowExpression instanceof VariableReferenceExpression) {
            return transformRowExpression(transformVariableReference((VariableReferenceExpression) rowExpression).toByteString(), RowExpressionKindProto.VARIABLE_REF);
        }
        if (rowExpression instanceof CallFunction) {
            return transformRowExpression(transformCallFunction((CallFunction) rowExpression).toByteString(), RowExpressionKindProto.CALL_FUN);
        }
        if (rowExpression instanceof ConstantExpression) {
            return transformRowExpression(transformConstant((ConstantExpression) rowExpression).toByteString(), RowExpressionKindProto.CONSTANT);
        }
        // Any other RowExpression subclass is rejected here, so a new expression kind needs its
        // own branch above.
        throw new UnsupportedOperationException("Unsupported RowExpression : " + rowExpression.getClass().getSimpleName());
    }

    /**
     * The payload is stored as opaque bytes, so a reader has to use the kind tag to know which
     * message to parse them as.
     */
    private static RowExpressionProto transformRowExpression(ByteString rowExpressionBytes, RowExpressionKindProto kind) {
        return RowExpressionProto
                .newBuilder()
                .setKind(kind)
                .setRowExpressionBytes(rowExpressionBytes)
                .setVersion(VERSION)
                .build();
    }

    public static InputReferenceProto transformInputReference(InputReferenceExpression expression) {
        return InputReferenceProto
                .newBuilder()
                .setField(expression.getField())
                .setDataType(Transform2ProtoUtils.transformDataType(expression.getType()))
                .build();
    }

    public static VariableReferenceProto transformVariableReference(VariableReferenceExpression expression) {
        return VariableReferenceProto
                .newBuilder()
                .setName(expression.getName())
                .setDataType(Transform2ProtoUtils.transformDataType(expression.getType()))
                .build();
    }

    /**
     * Resolves the name sent over the wire. CAST gets its own encoding. Other calls use the
     * standard-function name with an "STD_" prefix, falling back to the native name from the
     * namespace manager, which is sent unprefixed. If StdFunction.getName returns "X", the call is
     * sent as "STD_X".
     */
    public static CallFunctionProto transformCallFunction(CallFunction expression) {
        if (expression instanceof CAST) {
            return transformCast((CAST) expression);
        } else {
            String funcName = StdFunction.getName(expression.getClass());
            if (funcName == null) {
                LOGGER.debug("Not Standard Function: {}", expression.getClass().getName());
                funcName = CallFunctions.getCallFunctionNamespaceManager().getNativeFunctionName(expression.getClass());
                if (funcName == null) {
                    // Reached only when the class is neither a standard function nor registered as
                    // a native one.
                    throw new UnsupportedOperationException("Unsupported CallFunction " + expression.getClass().getName());
                }
            } else {
                funcName = "STD_" + funcName;
            }
            return transformCallFunction(funcName, expression);
        }
    }

    /**
     * Arguments are taken from getOriginArguments in order and each is encoded recursively, so the
     * argument positions in the proto match the call.
     */
    private static CallFunctionProto transformCallFunction(String funcName, CallFunction expression) {
        CallFunctionProto.Builder callFunctionProtoBuilder = CallFunctionProto.newBuilder();
        callFunctionProtoBuilder.setFunctionName(funcName);
        for (RowExpression arg : expression.getOriginArguments()) {
            callFunctionProtoBuilder.addArguments(transformRowExpression(arg));
        }
        return callFunctionProtoBuilder.build();
    }

    /**
     * Encodes every argument except the last one unchanged. With three arguments, indexes 0 and 1
     * are copied through and index 2 is replaced by a constant.
     */
    private static CallFunctionProto transformCast(CAST cast) {
        CallFunctionProto.Builder callFunctionProtoBuilder = CallFunctionProto.newBuilder();
        callFunctionProtoBuilder.setFunctionName("STD_CAST");
        for (int i = 0; i < cast.getOriginArguments().length - 1; i++) {
            callFunctionProtoBuilder.addArguments(transformRowExpression(cast.getOriginArguments()[i]));
        }
        // the last argument names the target type; pass on its family name
        ConstantExpression castType = (ConstantExpression) cast.getOriginArguments()[cast.getOriginArguments().length - 1];
        // The replacement constant keeps the original constant's data type, but its value becomes
        // the family name of the resolved type's inner data type.
        callFunctionProtoBuilder.addArguments(transformRowExpression(new ConstantExpression(DataTypes.resolveDataTypeFromString((String) castType.getValue()).getInnerDataType().getFamilyName(), castType.getType())));
        return callFunctionProtoBuilder.build();
    }

    /**
     * Branch order matters. Null is handled first, then error values, then user-defined types, so
     * a user-defined value is serialized by its type even when its Java class matches a later
     * branch.
     */
    public static ConstantExpressionProto transformConstant(ConstantExpression expression) {
        ConstantExpressionProto.Builder constantBuilder = ConstantExpressionProto.newBuilder();
        // The data type is set in every case, including null and error constants.
        constantBuilder.setDataType(Transform2ProtoUtils.transformDataType(expression.getType()));
        Object value = expression.getValue();
        if (value == null) {
            constantBuilder.setNullValue(Empty.newBuilder().build());
        } else if (value instanceof ErrorValueType) {
            constantBuilder.setErrorValue(Int32Value.of(((ErrorValueType) value).getCode()));
        } else if (expression.getType().isUserDefine()) {
            // The capacity of 10 is only a starting size; the unpooled heap buffer grows as the
            // type writes into it.
            ByteBufOutputStream output = new ByteBufOutputStream(Unpooled.buffer(10));
            try {
                UserDefineType type = expression.getType().toUDF();
                type.serializeInstance(value, output);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            // Copies only the readable region of the backing array, offset by arrayOffset plus
            // readerIndex, so unused capacity is not sent.
            constantBuilder.setBytesValue(BytesValue.of(ByteString.copyFrom(output.buffer().array(),
                    output.buffer().arrayOffset() + output.buffer().readerIndex(), output.buffer().readableBytes())));
        } else if (value instanceof Boolean) {
            // Each primitive branch checks that the declared type agrees with the Java class
            // before writing, so a constant whose value and type disagree is rejected rather than
            // encoded.
            Preconditions.checkArgument(expression.getType().isBool());
            constantBuilder.setBoolValue(BoolValue.of((boolean) value));
        } else if (value instanceof Integer) {
            Preconditions.checkArgument(expression.getType().isInt());
            constantBuilder.setIntValue(Int32Value.of((int) value));
        } else if (value instanceof Long) {
            Preconditions.checkArgument(expression.getType().isLong());
            constantBuilder.setLongValue(Int64Value.of((long) value));
        } else if (value instanceof Float) {
            Preconditions.checkArgument(expression.getType().isFloat());
            constantBuilder.setFloatValue(FloatValue.of((float) value));
        } else if (value instanceof Double) {
            Preconditions.checkArgument(expression.getType().isDouble());
            constantBuilder.setDoubleValue(DoubleValue.of((double) value));
        } else if (value instanceof Time) {
            Preconditions.checkArgument(expression.getType().isTime());
            // Time, Timestamp and Date values are all sent as epoch milliseconds from getTime(),
            // each in its own field.
            constantBuilder.setTimeValue(Int64Value.of(((Time) value).getTime()));
        } else if (value instanceof Timestamp) {
            Preconditions.checkArgument(expression.getType().isTimeStamp());
            constantBuilder.setTimestampValue(Int64Value.of(((Timestamp) value).getTime()));
        } else if (value instanceof Date) {
            Preconditions.checkArgument(expression.getType().isDate());
            constantBuilder.setDateValue(Int64Value.of(((Date) value).getTime()));
        } else if (value instanceof String) {
            Preconditions.checkArgument(expression.getType().isString());
            constantBuilder.setStringValue(StringValue.of((String) value));
        } else if (value instanceof DataColumn) {
            // Sizes the buffer at four bytes per row as a starting guess. A 100-row column starts
            // at 400 bytes, and the stream grows past that as needed.
            ByteArrayOutputStream output = new ByteArrayOutputStream(((DataColumn) value).rowSize() << 2);
            // copy a partial column into a standalone one before serializing
            if (value instanceof PartDataColumn) {
                // Rebuilds rows 0 to rowSize-1 into a fresh builder of the same data type through
                // an appender, and the built column then replaces value.
                DataColumn column = (DataColumn) value;
                DataColumnBuilder columnBuilder = DataColumnCreator.create(column.getDataType());
                DataColumnAppender appender = DataColumnAppenders.create(columnBuilder.getDataType());
                for (int i = 0; i < ((PartDataColumn) value).rowSize(); i++) {
                    appender.append(column, i, columnBuilder);
                }
                value = columnBuilder.build();
            }
            try {
                // IOException from serialization is rethrown unchecked, so callers of
                // transformConstant need no checked-exception handling.
                DataColumnSerde.serialize((DataColumn) value, output);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            // The column's serialized bytes share the bytesValue field with user-defined
            // constants; the data type set above tells the two apart.
            constantBuilder.setBytesValue(BytesValue.of(ByteString.copyFrom(output.toByteArray())));
        } else {
            // Any other value class, such as BigDecimal or a collection, is rejected with its
            // class name.
            throw new UnsupportedOperationException("Unsupported Constant RowExpression " + value.getClass().getName());
        }
        return constantBuilder.build();
    }
}
