/*
 * Serializes compiled row expressions into protobuf messages. The public entry point chooses a
 * kind from the expression's runtime class, builds that kind's own message, and wraps the
 * message's bytes in a RowExpressionProto stamped with a fixed version. Function calls and lambdas
 * send their arguments and bodies back through the entry point, so an expression tree becomes
 * nested wrappers. Constants put their value into one of several typed fields, and expression
 * classes with no built-in branch can be handled by serializers registered in a shared static map
 * keyed by exact class.
 */
package com.lorbenex.polars.transform.proto;

import com.lorbenex.polars.formula.compiler.expression.ColumnRefExpression;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunctions;
import com.lorbenex.polars.formula.compiler.expression.function.lambda.LambdaExpression;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.cast.CAST;
import com.lorbenex.polars.hihidata.data.column.ErrorValueType;
import com.lorbenex.polars.proto.v2.row_expression.CallFunctionProto;
import com.lorbenex.polars.proto.v2.row_expression.ConstantExpressionProto;
import com.lorbenex.polars.proto.v2.row_expression.InputReferenceProto;
import com.lorbenex.polars.proto.v2.row_expression.LambdaExpressionProto;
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
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RowExpressionTransformer {
    private static final Logger LOGGER = LoggerFactory.getLogger(RowExpressionTransformer.class);

    /**
     * Written into every wrapper so a reader can tell which encoding of the inner bytes it holds.
     */
    private static final int VERSION = 2;

    /**
     * the custom bi serialize row expression cache function.
     * used for row expressions that have no built-in serialization here.
     */
    private static final Map<Class<? extends RowExpression>, Function<RowExpression, ByteString>> serializeCustomFunctionMap = new HashMap<>();

    /**
     * extension the serialize function
     * @param clazz the row expression class
     * @param function the custom function to serialize the row expression to bytes
     */
    public static void registerSerializeRowExpression(Class<? extends RowExpression> clazz, Function<RowExpression, ByteString> function){
        // A later registration for the same class replaces the earlier one. Lookup uses the exact
        // runtime class, so a subclass of a registered class does not match.
        serializeCustomFunctionMap.put(clazz, function);
    }

    /**
     * RowExpression to RowExpressionProto
     *
     * @param rowExpression RowExpression
     * @return RowExpressionProto
     */
    public static RowExpressionProto transformRowExpression(RowExpression rowExpression) {
        // The built-in kinds are tested first with instanceof, so a registered serializer is never
        // consulted for a class that is, or extends, one of these six types.
        if (rowExpression instanceof InputReferenceExpression) {
            return transformRowExpression(transformInputReference((InputReferenceExpression) rowExpression).toByteString(),
                    RowExpressionKindProto.INPUT_REF);
        }

        if (rowExpression instanceof VariableReferenceExpression) {
            return transformRowExpression(transformVariableReference((VariableReferenceExpression) rowExpression).toByteString(),
                    RowExpressionKindProto.VARIABLE_REF);
        }
        // Column references are built by Transform2ProtoUtils but tagged with the same kind as
        // variable references.
        if (rowExpression instanceof ColumnRefExpression) {
            return transformRowExpression(Transform2ProtoUtils.transformColumnRef((ColumnRefExpression) rowExpression).toByteString(),
                    RowExpressionKindProto.VARIABLE_REF);
        }

        if (rowExpression instanceof CallFunction) {
            return transformRowExpression(transformCallFunction((CallFunction) rowExpression).toByteString(),
                    RowExpressionKindProto.CALL_FUN);
        }

        if (rowExpression instanceof ConstantExpression) {
            return transformRowExpression(transformConstant((ConstantExpression) rowExpression).toByteString(),
                    RowExpressionKindProto.CONSTANT);
        }

        if (rowExpression instanceof LambdaExpression) {
            return transformRowExpression(transformLambda((LambdaExpression) rowExpression).toByteString(),
                    RowExpressionKindProto.LAMBDA_EXPRESSION);
        }

        // Custom serializers are matched by exact class, and their bytes are stored unchanged
        // under the BI_CUSTOM kind; anything still unmatched is rejected.
        Function<RowExpression, ByteString> rowExpressionFunction = serializeCustomFunctionMap.get(rowExpression.getClass());
        if (rowExpressionFunction != null) {
            return transformRowExpression(rowExpressionFunction.apply(rowExpression), RowExpressionKindProto.BI_CUSTOM);
        }
        throw new UnsupportedOperationException("Unsupported RowExpression : " + rowExpression.getClass().getSimpleName());
    }

    /**
     * The bytes are opaque at this level, so the kind is what tells a reader how to parse them.
     */
    private static RowExpressionProto transformRowExpression(ByteString rowExpressionBytes, RowExpressionKindProto kind) {
        return RowExpressionProto.newBuilder()
                .setKind(kind)
                .setRowExpressionBytes(rowExpressionBytes)
                .setVersion(VERSION)
                .build();
    }


    /**
     * Both reference encodings store the declared type, converted by Transform2ProtoUtils, next to
     * the field or name.
     */
    public static InputReferenceProto transformInputReference(InputReferenceExpression expression) {
        return InputReferenceProto.newBuilder().setField(expression.getField())
                .setDataType(Transform2ProtoUtils.transformDataType(expression.getType()))
                .build();
    }

    public static VariableReferenceProto transformVariableReference(VariableReferenceExpression expression) {
        return VariableReferenceProto.newBuilder().setName(expression.getName())
                .setDataType(Transform2ProtoUtils.transformDataType(expression.getType()))
                .build();
    }



    public static CallFunctionProto transformCallFunction(CallFunction expression) {
        // Standard functions are looked up first; a class with no standard name falls back to the
        // native namespace manager, and the call is rejected only if both lookups return null.
        String funcName = StdFunction.getName(expression.getClass());
        if (funcName == null) {
            LOGGER.debug("Not Standard Function: {}", expression.getClass().getName());
            funcName = CallFunctions.getCallFunctionNamespaceManager().getNativeFunctionName(expression.getClass());
            if (funcName == null) {
                throw new UnsupportedOperationException("Unsupported CallFunction "+expression.getClass().getName());
            }
        } else {
            // The prefix keeps standard names apart from native ones: a standard name X is sent as
            // STD_X, while a native name is sent unchanged.
            funcName = "STD_" + funcName;
        }
        return transformCallFunction(funcName, expression);
    }

    private static CallFunctionProto transformCallFunction(String funcName, CallFunction expression) {
        CallFunctionProto.Builder callFunctionProtoBuilder = CallFunctionProto.newBuilder();
        callFunctionProtoBuilder.setFunctionName(funcName);

        // Each argument from getOriginArguments goes through the public entry point, so a nested
        // call becomes a full RowExpressionProto inside this message's argument list.
        for (RowExpression arg : expression.getOriginArguments()) {
            callFunctionProtoBuilder.addArguments(transformRowExpression(arg));
        }
        return callFunctionProtoBuilder.build();
    }

    /**
     * Writes a cast under the fixed name STD_CAST; every argument but the last is serialized
     * normally, and the last must be a ConstantExpression whose value is a type string.
     */
    private static CallFunctionProto transformCast(CAST cast) {
        CallFunctionProto.Builder callFunctionProtoBuilder = CallFunctionProto.newBuilder();
        callFunctionProtoBuilder.setFunctionName("STD_CAST");

        for (int i = 0; i < cast.getOriginArguments().length - 1; i++) {
            callFunctionProtoBuilder.addArguments(transformRowExpression(cast.getOriginArguments()[i]));
        }
        // The cast to ConstantExpression throws ClassCastException when the last argument is not a
        // constant, and so does the String cast below when its value is not a string.
        ConstantExpression castType = (ConstantExpression) cast.getOriginArguments()[cast.getOriginArguments().length - 1];

        // the last argument is replaced by the family name of the target type's inner data type
        callFunctionProtoBuilder.addArguments(transformRowExpression(new ConstantExpression(
                DataTypes.resolveDataTypeFromString((String) castType.getValue()).getInnerDataType().getFamilyName(),
                castType.getType())));
        return callFunctionProtoBuilder.build();
    }


    public static ConstantExpressionProto transformConstant(ConstantExpression expression) {
        ConstantExpressionProto.Builder constantBuilder = ConstantExpressionProto.newBuilder();
        // The declared type is written even when the value is null, so a typed null keeps its
        // type.
        constantBuilder.setDataType(Transform2ProtoUtils.transformDataType(expression.getType()));
        Object value = expression.getValue();
        if (value == null) {
            // Null is marked with an Empty message in its own field rather than by leaving every
            // value field unset.
            constantBuilder.setNullValue(Empty.newBuilder().build());
        } else {
            // Branch order matters: error values come first, then user-defined types, so a
            // user-defined value goes through its type's serializer whatever Java class it has
            // before the Java class checks below.
            if (value instanceof ErrorValueType) {
                constantBuilder.setErrorValue(Int32Value.of(((ErrorValueType) value).getCode()));
            } else if (expression.getType().isUserDefine()) {
                // Same heap-buffer pattern as the data type visitor: only readableBytes starting
                // at arrayOffset plus readerIndex are copied, not the buffer's spare capacity.
                ByteBufOutputStream output = new ByteBufOutputStream(Unpooled.buffer(10));
                try {
                    UserDefineType type = expression.getType().toUDF();
                    type.serializeInstance(value, output);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                constantBuilder.setBytesValue(BytesValue.of(ByteString.copyFrom(output.buffer().array(),
                        output.buffer().arrayOffset() + output.buffer().readerIndex(), output.buffer().readableBytes())));
            } else if (value instanceof Boolean) {
                // Each Java value class is matched against the declared type with
                // Preconditions.checkArgument before its field is set.
                Preconditions.checkArgument(expression.getType().isBool());
                constantBuilder.setBoolValue(BoolValue.of((Boolean) value));
            } else if (value instanceof Integer) {
                Preconditions.checkArgument(expression.getType().isInt());
                constantBuilder.setIntValue(Int32Value.of((Integer) value));
            } else if (value instanceof Long) {
                Preconditions.checkArgument(expression.getType().isLong());
                constantBuilder.setLongValue(Int64Value.of((Long) value));
            } else if (value instanceof Float) {
                Preconditions.checkArgument(expression.getType().isFloat());
                constantBuilder.setFloatValue(FloatValue.of((Float) value));
            } else if (value instanceof Double) {
                Preconditions.checkArgument(expression.getType().isDouble());
                constantBuilder.setDoubleValue(DoubleValue.of((Double) value));
            } else if (value instanceof Time) {
                Preconditions.checkArgument(expression.getType().isTime());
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
            }  else if (value instanceof DataColumn) {
                // The starting capacity allows four bytes per row, so 100 rows start at 400 bytes;
                // the stream grows if serialization needs more.
                ByteArrayOutputStream output = new ByteArrayOutputStream(((DataColumn)value).rowSize() << 2);
                // A partial column is first copied row by row into a newly built column of the
                // same data type, and that copy is what gets serialized.
                if (value instanceof PartDataColumn) {
                    DataColumn column = (DataColumn)value;
                    DataColumnBuilder partBuilder = DataColumnCreator.create(column.getDataType());
                    DataColumnAppender appender = DataColumnAppenders.create(partBuilder.getDataType());
                    // Rows 0 to rowSize minus 1 are appended in order, so the copy has the same
                    // row count as the part.
                    for (int i = 0 ; i < ((PartDataColumn)value).rowSize(); i++){
                        appender.append(column, i, partBuilder);
                    }
                    value = partBuilder.build();
                }
                try {
                    DataColumnSerde.serialize((DataColumn) value, output);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                // The serialized column goes into the same bytes field that user-defined constants
                // use; the declared type set above tells them apart.
                constantBuilder.setBytesValue(BytesValue.of(ByteString.copyFrom(output.toByteArray())));

            } else {
                // Any other value class is rejected rather than dropped.
                throw new UnsupportedOperationException("Unsupported Constant RowExpression "+value.getClass().getName());
            }
        }
        return constantBuilder.build();
    }

    public static LambdaExpressionProto transformLambda(LambdaExpression expression){
        LambdaExpressionProto.Builder builder = LambdaExpressionProto.newBuilder();
        // Lambda argument i is paired with value i; the loop runs over the lambda arguments, so
        // getArgValues needs at least as many entries.
        for (int i = 0; i < expression.getLambdaArgs().size(); i++) {
            builder.addLambdaArgs(transformVariableReference(expression.getLambdaArgs().get(i)));
            builder.addArgExpressions(transformRowExpression(expression.getArgValues().get(i)));
        }
        // The body is serialized after all argument pairs, through the public entry point like any
        // other expression.
        builder.setBody(transformRowExpression(expression.getBody()));
        return builder.build();
    }
    
}
