/*
 * Converts RowExpression trees to and from protobuf bytes by walking the tree recursively, so that
 * each node becomes a RowExpressionProto holding a kind, a version number and a kind-specific
 * message packed in an Any. serialize goes through rowExpression2Proto, which picks a branch by
 * the node's runtime class. deserialize parses the wrapper, and deserializeByRowExpressionKind
 * dispatches on kind to a per-kind reader that checks the version. Child expressions (call
 * arguments, lambda parts, subquery operands) are nested as whole RowExpressionProto messages, so
 * each child carries its own kind and version and is decoded by calling deserialize again. Field
 * types travel as FieldTypeEncoding bytes and constants go through setConstantValue and
 * convertConstantExpressionProto. Expression classes outside the built-in set are handled through
 * two static registries of serializer and deserializer functions keyed by class name.
 */
package com.lorbenex.polars.formula;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PlanNodeDeserializer;
import com.lorbenex.polars.block.planner.plan.subquery.InSubQueryExpression;
import com.lorbenex.polars.block.planner.plan.subquery.ScalarSubQueryExpression;
import com.lorbenex.polars.block.planner.plan.subquery.SubQueryExpression;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.StringLiteral2RowExpressionTranslatorFactory;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.lambda.LambdaExpression;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.formula.proto.RowexpressionMeta;
import com.lorbenex.polars.hihidata.data.column.ErrorValueType;
import com.lorbenex.polars.protobuf.Any;
import com.lorbenex.polars.protobuf.BoolValue;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.BytesValue;
import com.lorbenex.polars.protobuf.DoubleValue;
import com.lorbenex.polars.protobuf.Empty;
import com.lorbenex.polars.protobuf.FloatValue;
import com.lorbenex.polars.protobuf.Int32Value;
import com.lorbenex.polars.protobuf.Int64Value;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.protobuf.StringValue;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnSerde;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.type.FieldTypeEncoding;
import com.lorbenex.polars.spi.data.type.UserDefineType;
import com.lorbenex.polars.spi.field.FieldType;

import io.grpc.netty.shaded.io.netty.buffer.ByteBufOutputStream;
import io.grpc.netty.shaded.io.netty.buffer.Unpooled;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * All members are static, and the two registries below are shared by every caller in the process.
 */
public class RowExpressionEncodeUtil {

    private static final Logger LOGGER = LoggerFactory.getLogger(RowExpressionEncodeUtil.class);

    //自定义函数clazz名称->RowExpression 序列化方法。（自定义表达式的序列化）
    private static final Map<String, Function<RowExpression, byte[]>> serializeCustomFunctionMap = new HashMap<>();
    //自定义函数clazz名称->RowExpression 反序列化方法。
    private static final Map<String, Function<byte[], RowExpression>> deserializeCustomFunctionMap = new HashMap<>();

    //注册自定义表达式的序列化和反序列化方法
    public static void registerSerializeRowExpression(Class<? extends RowExpression> clazz, Function<RowExpression, byte[]> function) {
        // Keyed by Class.getName(), the fully qualified class name, and rowExpression2Proto looks
        // up exactly getClass().getName(), so a subclass of a registered class does not match
        // unless it is registered itself. A later call for the same class replaces the earlier
        // function.
        serializeCustomFunctionMap.put(clazz.getName(), function);
    }

    /**
     * Must be registered under the same class as the serializer, because the class name written
     * into CustomFunction during serialization is the key looked up here when a CUSTOM_FORMULA
     * node is read.
     */
    public static void registerDeserializeRowExpressionMap(Class<? extends RowExpression> clazz, Function<byte[], RowExpression> function) {
        deserializeCustomFunctionMap.put(clazz.getName(), function);
    }

    /**
     * An unsupported node anywhere in the tree throws UnsupportedOperationException from
     * rowExpression2Proto, so no byte array is returned for a partly encoded tree.
     */
    public static byte[] serialize(RowExpression rowExpression) {
        RowexpressionMeta.RowExpressionProto rowExpression2Proto = rowExpression2Proto(rowExpression);
        return rowExpression2Proto.toByteArray();
    }

    public static RowExpression deserialize(byte[] rowExpressionBytes) {
        try {
            // Nested children are also decoded through this method, so a parse failure at any
            // depth comes out as a RuntimeException wrapping InvalidProtocolBufferException.
            RowexpressionMeta.RowExpressionProto rowExpressionProto = RowexpressionMeta.RowExpressionProto.parseFrom(rowExpressionBytes);
            return deserializeByRowExpressionKind(rowExpressionProto);
        } catch (InvalidProtocolBufferException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Public so that a caller holding an already parsed RowExpressionProto can skip the byte round
     * trip; unlike deserialize, it leaves the checked parse exception to the caller.
     */
    public static RowExpression deserializeByRowExpressionKind(RowexpressionMeta.RowExpressionProto rowExpressionProto) throws InvalidProtocolBufferException {
        // Any.getValue holds the packed message's raw bytes without the type URL, so each reader
        // below parses them directly as its own message type. The wrapper's version is passed
        // along so the reader can choose its layout.
        byte[] bytes = rowExpressionProto.getProto().getValue().toByteArray();
        int version = rowExpressionProto.getVersion();
        switch (rowExpressionProto.getKind()) {
            case CALL_FUN:
                return deserializeCallFunction(bytes, version);
            case INPUT_REF:
                return deserializeInputRef(bytes, version);
            case VARIABLE_REF:
                return deserializeVariableRef(bytes, version);
            case CONSTANT:
                return deserializeConstant(bytes, version);
            case SCALAR_SUB_QUERY:
                return deserializeScalarSubQuery(bytes, version);
            case IN_SUB_QUERY:
                return deserializeInSubQuery(bytes, version);
            case NOT_IN_SUB_QUERY:
                return deserializeNotInSubQuery(bytes, version);
            case LAMBDA_EXPRESSION:
                return deserializeLambdaExpression(bytes, version);
            // A custom node holds the class name plus the bytes produced by the registered
            // serializer, and only those inner bytes reach the registered deserializer.
            case CUSTOM_FORMULA:
                RowexpressionMeta.CustomFunction customFunction = RowexpressionMeta.CustomFunction.parseFrom(bytes);
                // A name with no registered deserializer throws UnsupportedOperationException,
                // even if a serializer exists for it.
                if (deserializeCustomFunctionMap.containsKey(customFunction.getName())) {
                    Function<byte[], RowExpression> function = deserializeCustomFunctionMap.get(customFunction.getName());
                    return function.apply(customFunction.getValue().toByteArray());
                } else {
                    throw new UnsupportedOperationException("RowExpressionEncodeUtil unsupported" + customFunction.getName());
                }
            default:
                throw new UnsupportedOperationException("RowExpressionEncodeUtil unsupported" + rowExpressionProto.getKind());
        }
    }

    /**
     * Only version 1 is readable, which is the version rowExpression2Proto writes for lambdas.
     * Each lambda argument must decode to a VariableReferenceExpression, otherwise the cast throws
     * ClassCastException.
     */
    public static RowExpression deserializeLambdaExpression(byte[] byteValue, int version) throws
            InvalidProtocolBufferException {
        RowexpressionMeta.LambdaExpressionProto lambdaExpressionProto = RowexpressionMeta.LambdaExpressionProto.parseFrom(byteValue);
        if (version == 1) {
            List<VariableReferenceExpression> lambdaArgs = lambdaExpressionProto.getLambdaArgsList().stream()
                    .map(v -> (VariableReferenceExpression) deserialize(v.toByteArray()))
                    .collect(Collectors.toList());
            List<RowExpression> argValues = lambdaExpressionProto.getArgExpressionsList().stream()
                    .map(v -> deserialize(v.toByteArray()))
                    .collect(Collectors.toList());
            // Fields are read by name, so the order in which they were added during serialization
            // has no effect here.
            return new LambdaExpression(lambdaArgs, argValues, deserialize(lambdaExpressionProto.getBody().toByteArray()));
        }
        throw new UnsupportedOperationException("LambdaExpression deserialize unsupported version : " + version);
    }

    /**
     * Version 0 stores a name that RowExpressions.call resolves directly. Version 1 stores a
     * StdFunction name, which StdFunction.valueOf turns back into the function class. In both
     * cases the arguments are decoded in stored order, so proto argument i becomes call argument
     * i.
     */
    public static RowExpression deserializeCallFunction(byte[] byteValue, int version) throws
            InvalidProtocolBufferException {
        RowexpressionMeta.CallFunctionProto callFunctionProto = RowexpressionMeta.CallFunctionProto.parseFrom(byteValue);
        if (version == 0) {
            return RowExpressions.call(callFunctionProto.getFunctionName(),
                    callFunctionProto.getArgumentsList().stream()
                            .map(bytes -> deserialize(bytes.toByteArray()))
                            .<RowExpression>toArray(RowExpression[]::new));
        } else if (version == 1) {
            return RowExpressions.call(StdFunction.valueOf(callFunctionProto.getFunctionName()).getFuncClass(),
                    callFunctionProto.getArgumentsList().stream()
                            .map(bytes -> deserialize(bytes.toByteArray()))
                            .<RowExpression>toArray(RowExpression[]::new));
        }
        throw new UnsupportedOperationException("CallFunction deserialize unsupported version : " + version);
    }

    /**
     * Only version 0 exists for input references; the field value and the decoded FieldType go
     * straight to the constructor.
     */
    public static RowExpression deserializeInputRef(byte[] byteValue, int version) throws
            InvalidProtocolBufferException {
        if (version == 0) {
            RowexpressionMeta.InputReferenceProto inputReferenceProto = RowexpressionMeta.InputReferenceProto.parseFrom(byteValue);
            return new InputReferenceExpression(inputReferenceProto.getField(),
                    proto2FieldType(inputReferenceProto.getDataType()));
        }
        throw new UnsupportedOperationException("InputReference deserialize unsupported version : " + version);
    }

    public static RowExpression deserializeVariableRef(byte[] byteValue, int version) throws
            InvalidProtocolBufferException {
        if (version == 0) {
            RowexpressionMeta.VariableReferenceProto variableReferenceProto = RowexpressionMeta.VariableReferenceProto.parseFrom(byteValue);
            return new VariableReferenceExpression(variableReferenceProto.getName(),
                    proto2FieldType(variableReferenceProto.getDataType()));
        }
        throw new UnsupportedOperationException("VariableReference deserialize unsupported version : " + version);
    }

    /**
     * Version 0 keeps the data type implied by the value field that is set, for example INT for an
     * int value. Version 1 keeps the decoded value but replaces its type with the one stored in
     * dataType, so a value read as INT comes back with whatever type was written.
     */
    public static RowExpression deserializeConstant(byte[] byteValue, int version) throws
            InvalidProtocolBufferException {
        if (version == 0) {
            RowexpressionMeta.ConstantExpressionProto constantExpressionProto = RowexpressionMeta.ConstantExpressionProto.parseFrom(byteValue);
            return convertConstantExpressionProto(constantExpressionProto);
        } else if (version == 1) {
            RowexpressionMeta.ConstantExpressionProto constantExpressionProto = RowexpressionMeta.ConstantExpressionProto.parseFrom(byteValue);
            // convertConstantExpressionProto is declared to return RowExpression, and this cast
            // relies on it being a ConstantExpression for the value stored here.
            ConstantExpression rowExpression = (ConstantExpression) convertConstantExpressionProto(constantExpressionProto);
            return new ConstantExpression(rowExpression.getValue(),
                    proto2FieldType(constantExpressionProto.getDataType()).getDataType());
        }
        throw new UnsupportedOperationException("ConstantExpression deserialize unsupported version : " + version);
    }

    /**
     * The subquery plan is stored as opaque bytes from PlanNode.encode and is rebuilt with a fresh
     * PlanNodeDeserializer on each call.
     */
    public static RowExpression deserializeScalarSubQuery(byte[] byteValue, int version) throws
            InvalidProtocolBufferException {
        if (version == 0) {
            RowexpressionMeta.ScalarSubQueryExpressionProto proto = RowexpressionMeta.ScalarSubQueryExpressionProto.parseFrom(byteValue);
            PlanNode query = new PlanNodeDeserializer().deserialize(proto.getQuery().toByteArray());
            return SubQueryExpression.scalar(query);
        }
        throw new UnsupportedOperationException("ScalarSubQueryExpression deserialize unsupported version : " + version);
    }

    public static RowExpression deserializeInSubQuery(byte[] byteValue, int version) throws
            InvalidProtocolBufferException {
        if (version == 0) {
            RowexpressionMeta.InSubQueryExpressionProto proto = RowexpressionMeta.InSubQueryExpressionProto.parseFrom(byteValue);
            PlanNode query = new PlanNodeDeserializer().deserialize(proto.getQuery().toByteArray());
            // Operands are decoded in list order, each through deserialize, so each one carries
            // its own kind and version.
            List<RowExpression> operands = proto.getOperandsList().stream().map(bytes -> deserialize(bytes.toByteArray())).collect(Collectors.toList());
            // The repeated bool field comes back as List<Boolean>. It is unboxed into the
            // primitive array that SubQueryExpression.in takes, keeping flag i aligned with
            // operand index i as stored.
            List<Boolean> nullEqualList = proto.getNullEqualList();
            boolean[] nullEqualArray = new boolean[nullEqualList.size()];
            for (int i = 0; i < nullEqualList.size(); i++) {
                nullEqualArray[i] = nullEqualList.get(i);
            }
            return SubQueryExpression.in(query, operands, nullEqualArray);
        }
        throw new UnsupportedOperationException("InSubQueryExpression deserialize unsupported version : " + version);
    }

    /**
     * Reads the same InSubQueryExpressionProto layout as deserializeInSubQuery; only the factory
     * differs, building a NOT IN expression.
     */
    public static RowExpression deserializeNotInSubQuery(byte[] byteValue, int version) throws
            InvalidProtocolBufferException {
        if (version == 0) {
            RowexpressionMeta.InSubQueryExpressionProto proto = RowexpressionMeta.InSubQueryExpressionProto.parseFrom(byteValue);
            PlanNode query = new PlanNodeDeserializer().deserialize(proto.getQuery().toByteArray());
            List<RowExpression> operands = proto.getOperandsList().stream().map(bytes -> deserialize(bytes.toByteArray())).collect(Collectors.toList());
            List<Boolean> nullEqualList = proto.getNullEqualList();
            boolean[] nullEqualArray = new boolean[nullEqualList.size()];
            for (int i = 0; i < nullEqualList.size(); i++) {
                nullEqualArray[i] = nullEqualList.get(i);
            }
            return SubQueryExpression.notIn(query, operands, nullEqualArray);
        }
        throw new UnsupportedOperationException("NotInSubQueryExpression deserialize unsupported version : " + version);
    }

    /**
     * Branches are tested in order by instanceof, and the registry lookup comes after all built-in
     * types. A registered class that also extends one of those types is therefore encoded by the
     * built-in branch, not by its registered serializer.
     */
    public static RowexpressionMeta.RowExpressionProto rowExpression2Proto(RowExpression rowExpression) {
        // References keep their FieldType as FieldTypeEncoding bytes so that the reader can
        // rebuild the exact type.
        if (rowExpression instanceof InputReferenceExpression) {
            RowexpressionMeta.InputReferenceProto protoExp = RowexpressionMeta.InputReferenceProto.newBuilder()
                    .setField(((InputReferenceExpression) rowExpression).getField())
                    .setDataType(fieldType2Proto(rowExpression.getFieldType())).build();
            return RowexpressionMeta.RowExpressionProto.newBuilder()
                    .setKind(RowexpressionMeta.RowExpressionKindProto.INPUT_REF)
                    .setProto(Any.pack(protoExp))
                    .setVersion(0)
                    .build();
        } else if (rowExpression instanceof VariableReferenceExpression) {
            RowexpressionMeta.VariableReferenceProto protoExp = RowexpressionMeta.VariableReferenceProto.newBuilder()
                    .setName(((VariableReferenceExpression) rowExpression).getName())
                    .setDataType(fieldType2Proto(rowExpression.getFieldType())).build();
            return RowexpressionMeta.RowExpressionProto.newBuilder()
                    .setKind(RowexpressionMeta.RowExpressionKindProto.VARIABLE_REF)
                    .setProto(Any.pack(protoExp))
                    .setVersion(0)
                    .build();
        } else if (rowExpression instanceof CallFunction) {
            // StdFunction.getName returns null for classes outside the standard set. A non-null
            // name selects the version 1 encoding, which the reader maps back to a class with
            // StdFunction.valueOf.
            String funcName = StdFunction.getName(((CallFunction) rowExpression).getClass());
            if (funcName != null) {
                RowexpressionMeta.CallFunctionProto.Builder callFunctionProto = RowexpressionMeta.CallFunctionProto.newBuilder();
                callFunctionProto.setFunctionName(funcName);

                // The original arguments are what gets written, each encoded recursively in order.
                for (RowExpression arg : ((CallFunction) rowExpression).getOriginArguments()) {
                    callFunctionProto.addArguments(rowExpression2Proto(arg));
                }

                return RowexpressionMeta.RowExpressionProto.newBuilder()
                        .setKind(RowexpressionMeta.RowExpressionKindProto.CALL_FUN)
                        .setProto(Any.pack(callFunctionProto.build()))
                        .setVersion(1)
                        .build();
            } else {
                // A non-standard call falls back to a name from the class's FunctionName and is
                // written as version 0, so the reader resolves it by name through
                // RowExpressions.call.
                LOGGER.debug("Not Standard Function: {}", rowExpression.getClass().getName());
                FunctionName functionName = ((CallFunction) rowExpression).getFunctionName();

                // A call with no FunctionName, or with an empty value array, has no name to store
                // and cannot be encoded.
                if (functionName == null) {
                    throw new UnsupportedOperationException(rowExpression.getClass().getName());
                }

                if (functionName.value().length == 0) {
                    throw new UnsupportedOperationException(rowExpression.getClass().getName());
                }

                // Only the first entry is stored. For a value array {"a", "b"}, the proto holds
                // "a", and reading it calls RowExpressions.call("a", ...).
                String name = functionName.value()[0];
                RowexpressionMeta.CallFunctionProto.Builder callBuilder = RowexpressionMeta.CallFunctionProto.newBuilder();
                callBuilder.setFunctionName(name);

                for (RowExpression innerRowExpression : ((CallFunction) rowExpression).getOriginArguments()) {
                    callBuilder.addArguments(rowExpression2Proto(innerRowExpression));
                }

                return RowexpressionMeta.RowExpressionProto.newBuilder()
                        .setKind(RowexpressionMeta.RowExpressionKindProto.CALL_FUN)
                        .setProto(Any.pack(callBuilder.build()))
                        .setVersion(0)
                        .build();
            }
        } else if (rowExpression instanceof ConstantExpression) {
            // Constants are always written as version 1 with dataType set, so reading restores the
            // declared type instead of the one inferred from the value field.
            RowexpressionMeta.ConstantExpressionProto.Builder constantBuilder = RowexpressionMeta.ConstantExpressionProto.newBuilder();
            // The expression's type is passed so that setConstantValue can recognise user-defined
            // types, which are detected by type rather than by Java class.
            setConstantValue(constantBuilder, rowExpression.getType(), ((ConstantExpression) rowExpression).getValue());
            constantBuilder.setDataType(fieldType2Proto(rowExpression.getFieldType()));
            return RowexpressionMeta.RowExpressionProto.newBuilder()
                    .setKind(RowexpressionMeta.RowExpressionKindProto.CONSTANT)
                    .setProto(Any.pack(constantBuilder.build()))
                    .setVersion(1)
                    .build();
        } else if (rowExpression instanceof ScalarSubQueryExpression) {
            RowexpressionMeta.ScalarSubQueryExpressionProto.Builder builder = RowexpressionMeta.ScalarSubQueryExpressionProto.newBuilder();
            // The plan's encoded bytes are copied into the message, and the reader decodes them
            // with PlanNodeDeserializer.
            builder.setQuery(ByteString.copyFrom(((ScalarSubQueryExpression) rowExpression).getQuery().encode()));
            return RowexpressionMeta.RowExpressionProto.newBuilder()
                    .setKind(RowexpressionMeta.RowExpressionKindProto.SCALAR_SUB_QUERY)
                    .setProto(Any.pack(builder.build()))
                    .setVersion(0)
                    .build();
        } else if (rowExpression instanceof InSubQueryExpression) {
            RowexpressionMeta.InSubQueryExpressionProto.Builder builder = RowexpressionMeta.InSubQueryExpressionProto.newBuilder();
            builder.setQuery(ByteString.copyFrom(((InSubQueryExpression) rowExpression).getQuery().encode()));
            // Operands are nested as full RowExpressionProto messages in list order.
            for (RowExpression operand : ((InSubQueryExpression) rowExpression).getOperands()) {
                builder.addOperands(rowExpression2Proto(operand));
            }
            return RowexpressionMeta.RowExpressionProto.newBuilder()
                    .setKind(RowexpressionMeta.RowExpressionKindProto.IN_SUB_QUERY)
                    .setProto(Any.pack(builder.build()))
                    .setVersion(0)
                    .build();
        } else if (rowExpression instanceof LambdaExpression) {
            // The body, the argument expressions and the lambda arguments go into separate fields,
            // each encoded recursively. The reader casts every lambda argument back to
            // VariableReferenceExpression.
            RowexpressionMeta.LambdaExpressionProto.Builder builder = RowexpressionMeta.LambdaExpressionProto.newBuilder();
            builder.setBody(rowExpression2Proto(((LambdaExpression) rowExpression).getBody()));
            for (RowExpression args : ((LambdaExpression) rowExpression).getArguments()) {
                builder.addArgExpressions(rowExpression2Proto(args));
            }
            for (RowExpression variable : ((LambdaExpression) rowExpression).getLambdaArgs()) {
                builder.addLambdaArgs(rowExpression2Proto(variable));
            }
            return RowexpressionMeta.RowExpressionProto.newBuilder()
                    .setKind(RowexpressionMeta.RowExpressionKindProto.LAMBDA_EXPRESSION)
                    .setProto(Any.pack(builder.build()))
                    .setVersion(1)
                    .build();
        } else if (serializeCustomFunctionMap.containsKey(rowExpression.getClass().getName())) {
            RowexpressionMeta.CustomFunction.Builder builder = RowexpressionMeta.CustomFunction.newBuilder();
            builder.setName(rowExpression.getClass().getName());
            builder.setValue(ByteString.copyFrom(serializeCustomFunctionMap.get(rowExpression.getClass().getName()).apply(rowExpression)));
            return RowexpressionMeta.RowExpressionProto.newBuilder()
                    .setKind(RowexpressionMeta.RowExpressionKindProto.CUSTOM_FORMULA)
                    .setProto(Any.pack(builder.build()))
                    .setVersion(0)
                    .build();
        } else {
            throw new UnsupportedOperationException("unsupported: " + rowExpression.getClass().getSimpleName());
        }
    }

    /**
     * Chooses the value field from the Java class of value, trying each check in order. type is
     * consulted only after every class check has failed, to recognise user-defined types.
     */
    public static void setConstantValue(RowexpressionMeta.ConstantExpressionProto.Builder protoBuild, DataType type, Object value) {
        // A null value is stored as an Empty marker. It is read back as a NULL-typed constant, and
        // version 1 then applies the stored dataType.
        if (value == null) {
            protoBuild.setNullValue(Empty.newBuilder().build());
        } else if (value instanceof Boolean) {
            protoBuild.setBoolValue(BoolValue.of((Boolean) value));
        } else if (value instanceof Integer) {
            protoBuild.setIntValue(Int32Value.of((Integer) value));
        } else if (value instanceof Long) {
            protoBuild.setLongValue(Int64Value.of((Long) value));
        } else if (value instanceof Float) {
            protoBuild.setFloatValue(FloatValue.of((Float) value));
        } else if (value instanceof Double) {
            protoBuild.setDoubleValue(DoubleValue.of((Double) value));
        } else if (value instanceof Time) {
            // Time and Timestamp are checked before Date because both extend java.util.Date. Each
            // is stored as its toString text and parsed back with Time.valueOf or
            // Timestamp.valueOf.
            protoBuild.setTimeValue(StringValue.of(String.valueOf(value)));
        } else if (value instanceof Timestamp) {
            protoBuild.setTimestampValue(StringValue.of(String.valueOf(value)));
        } else if (value instanceof Date) {
            // Stored as toString text and read back with java.sql.Date.valueOf, which accepts the
            // yyyy-[m]m-[d]d form that java.sql.Date.toString produces.
            protoBuild.setDateValue(StringValue.of(String.valueOf(value)));
        } else if (value instanceof String) {
            protoBuild.setStringValue(StringValue.of((String) value));
        } else if (value instanceof DataColumn) {
            // rowSize() << 2 is only an initial capacity of four bytes per row, so 250 rows start
            // at 1000 bytes; the stream grows as DataColumnSerde writes.
            ByteArrayOutputStream output = new ByteArrayOutputStream(((DataColumn) value).rowSize() << 2);
            try {
                DataColumnSerde.serialize((DataColumn) value, output);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            protoBuild.setDataColumnValue(RowexpressionMeta.ColumnProto.newBuilder()
                    .setSteamData(ByteString.copyFrom(output.toByteArray())).build());

        } else if (value instanceof ErrorValueType) {
            // Only the error code is stored. The reader rebuilds the value with
            // ErrorValueType.valueOf and takes the data type from the stored dataType.
            protoBuild.setErrorValue(Int32Value.of(((ErrorValueType) value).getCode()));
        } else if (type.isUserDefine()) {
            try {
                // Unpooled.buffer(10) is a small heap buffer that grows as serializeInstance
                // writes, and its backing array is what the copy below reads.
                ByteBufOutputStream output = new ByteBufOutputStream(Unpooled.buffer(10));
                type.toUDF().serializeInstance(value, output);
                // Copying from arrayOffset plus readerIndex for readableBytes takes only the
                // written bytes, not the unused capacity of the backing array.
                protoBuild.setUdfValue(BytesValue.of(com.lorbenex.polars.protobuf.ByteString.copyFrom(output.buffer().array(),
                        output.buffer().arrayOffset() + output.buffer().readerIndex(), output.buffer().readableBytes())));
            } catch (Exception e) {
                // Any failure in the user-defined serializer, checked or unchecked, is rethrown as
                // UnsupportedOperationException with the cause kept.
                throw new UnsupportedOperationException(e);
            }
        } else {
            // Reached for a non-null value of an unlisted class whose type is not user-defined.
            throw new UnsupportedOperationException("unsupported literal " + type);
        }
    }

    /**
     * Inverse of fieldType2Proto: the DataTypeProto carries only the FieldTypeEncoding bytes.
     */
    public static FieldType proto2FieldType(RowexpressionMeta.DataTypeProto proto) {
        return FieldTypeEncoding.decode(proto.getType().toByteArray());
    }

    public static RowexpressionMeta.DataTypeProto fieldType2Proto(FieldType fieldType) {
        return RowexpressionMeta.DataTypeProto.newBuilder().setType(
                ByteString.copyFrom(FieldTypeEncoding.encode(fieldType))).build();
    }

    /**
     * Reads the same VariableReferenceProto that the VARIABLE_REF branch packs, but without the
     * RowExpressionProto wrapper, kind or version.
     */
    public static VariableReferenceExpression proto2VariableReference(RowexpressionMeta.VariableReferenceProto variable) {
        return new VariableReferenceExpression(variable.getName(), proto2FieldType(variable.getDataType()));
    }

    /**
     * Produces only the bare payload, which deserialize cannot read directly because it expects
     * the RowExpressionProto wrapper.
     */
    public static RowexpressionMeta.VariableReferenceProto variableReference2Proto(VariableReferenceExpression variable) {
        return RowexpressionMeta.VariableReferenceProto.newBuilder()
                .setName(variable.getName())
                .setDataType(fieldType2Proto(variable.getFieldType()))
                .build();
    }

    /**
     * Checks the has-methods in a fixed order and returns on the first field that is set. Most
     * branches fix the data type per field, but error and user-defined values read it from the
     * stored dataType because the value alone does not determine it.
     */
    private static RowExpression convertConstantExpressionProto(RowexpressionMeta.ConstantExpressionProto literalProto) {
        if (literalProto.hasNullValue()) {
            return new ConstantExpression(null, DataTypes.NULL);
        } else if (literalProto.hasBoolValue()) {
            return new ConstantExpression(literalProto.getBoolValue().getValue(), DataTypes.BOOL);
        } else if (literalProto.hasIntValue()) {
            // For example, intValue 7 gives ConstantExpression(7, DataTypes.INT) whatever dataType
            // says; deserializeConstant version 1 then swaps in the stored type.
            return new ConstantExpression(literalProto.getIntValue().getValue(), DataTypes.INT);
        } else if (literalProto.hasLongValue()) {
            return new ConstantExpression(literalProto.getLongValue().getValue(), DataTypes.LONG);
        } else if (literalProto.hasFloatValue()) {
            return new ConstantExpression(literalProto.getFloatValue().getValue(), DataTypes.FLOAT);
        } else if (literalProto.hasDoubleValue()) {
            return new ConstantExpression(literalProto.getDoubleValue().getValue(), DataTypes.DOUBLE);
        } else if (literalProto.hasTimeValue()) {
            return new ConstantExpression(Time.valueOf(literalProto.getTimeValue().getValue()), DataTypes.TIME);
        } else if (literalProto.hasTimestampValue()) {
            return new ConstantExpression(Timestamp.valueOf(literalProto.getTimestampValue().getValue()), DataTypes.TIMESTAMP);
        } else if (literalProto.hasDateValue()) {
            return new ConstantExpression(java.sql.Date.valueOf(literalProto.getDateValue().getValue()), DataTypes.DATE);
        } else if (literalProto.hasStringValue()) {
            // String literals are not wrapped directly. The translator factory builds the
            // RowExpression from the text, so the result is whatever it returns for that string.
            return StringLiteral2RowExpressionTranslatorFactory.translate(literalProto.getStringValue().getValue());
        } else if (literalProto.hasErrorValue()) {
            return new ConstantExpression(ErrorValueType.valueOf(literalProto.getErrorValue().getValue()), proto2FieldType(literalProto.getDataType()).getDataType());
        } else if (literalProto.hasDataColumnValue()) {
            RowexpressionMeta.ColumnProto columnProto = literalProto.getDataColumnValue();
            InputStream stream = columnProto.getSteamData().newInput();
            DataColumn dataColumn = DataColumnSerde.deserialize(stream);
            // The column's element type becomes an array type, so a column whose getDataType() is
            // T yields DataTypes.createArray(T).
            return new ConstantExpression(dataColumn, DataTypes.createArray(dataColumn.getDataType()));
        } else if (literalProto.hasUdfValue()) {
            BytesValue udfValue = literalProto.getUdfValue();
            DataInputStream stream = new DataInputStream(new ByteArrayInputStream(udfValue.getValue().toByteArray()));
            try {
                // The stored dataType must decode to a user-defined type so that toUDF can supply
                // deserializeInstance, the counterpart of the serializeInstance call in
                // setConstantValue.
                UserDefineType type = proto2FieldType(literalProto.getDataType()).getDataType().toUDF();
                Object obj = type.deserializeInstance(stream);
                return new ConstantExpression(obj, type);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        } else {
            // Reached when none of the checked value fields is set; the message shows the stored
            // dataType.
            throw new UnsupportedOperationException("unsupported literal " + literalProto.getDataType());
        }
    }
}
