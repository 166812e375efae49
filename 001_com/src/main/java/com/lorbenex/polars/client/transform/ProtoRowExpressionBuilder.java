/*
 * Converts a client row-expression tree into protobuf form by visiting each node and returning a
 * RowExpressionProto. Each result carries a kind tag for the node type and packs the node-specific
 * message into an Any detail. Nested expressions (call operands, alias targets, lambda parameters
 * and sub-query operands) are converted by calling accept with this same visitor, so conversion
 * recurses depth-first and children are finished before their parent is built. Sub-query bodies go
 * through a new ProtoNodeBuilder instead. Literals are written into exactly one typed slot of
 * LiteralProto, chosen from their DataType, and arrays and user-defined values are serialized to
 * bytes first.
 */
package com.lorbenex.polars.client.transform;

import com.lorbenex.polars.api.proto.AlisaProto;
import com.lorbenex.polars.api.proto.CallProto;
import com.lorbenex.polars.api.proto.ColumnProto;
import com.lorbenex.polars.api.proto.FormulaProto;
import com.lorbenex.polars.api.proto.InputReferenceProto;
import com.lorbenex.polars.api.proto.LambdaFormulaProto;
import com.lorbenex.polars.api.proto.LiteralProto;
import com.lorbenex.polars.api.proto.RelationKindProto;
import com.lorbenex.polars.api.proto.RowExpressionProto;
import com.lorbenex.polars.api.proto.ScalarKindProto;
import com.lorbenex.polars.api.proto.SubQueryProto;
import com.lorbenex.polars.api.relation.expresion.ExpressionVisitor;
import com.lorbenex.polars.api.relation.expresion.LambdaFormula;
import com.lorbenex.polars.api.relation.expresion.RowExpressionAs;
import com.lorbenex.polars.api.relation.expresion.RowExpressionCall;
import com.lorbenex.polars.api.relation.expresion.RowExpressionFormula;
import com.lorbenex.polars.api.relation.expresion.RowExpressionInputReference;
import com.lorbenex.polars.api.relation.expresion.RowExpressionLiteral;
import com.lorbenex.polars.api.relation.expresion.RowExpressionSubQuery;
import com.lorbenex.polars.api.relation.expresion.ScalarFunction;
import com.lorbenex.polars.api.relation.expresion.ScalarKind;
import com.lorbenex.polars.protobuf.Any;
import com.lorbenex.polars.protobuf.BoolValue;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.BytesValue;
import com.lorbenex.polars.protobuf.DoubleValue;
import com.lorbenex.polars.protobuf.Empty;
import com.lorbenex.polars.protobuf.FloatValue;
import com.lorbenex.polars.protobuf.Int32Value;
import com.lorbenex.polars.protobuf.Int64Value;
import com.lorbenex.polars.protobuf.Message;
import com.lorbenex.polars.protobuf.StringValue;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnSerde;
import com.lorbenex.polars.spi.data.tools.Pair;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.type.UserDefineType;
import com.lorbenex.polars.spi.field.FieldTypes;

import io.grpc.netty.shaded.io.netty.buffer.ByteBufOutputStream;
import io.grpc.netty.shaded.io.netty.buffer.Unpooled;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ProtoRowExpressionBuilder implements ExpressionVisitor<RowExpressionProto> {


    /**
     * Maps the operator's kind to its proto enum and copies its null-handling flags. Operands are
     * converted in list order, so the proto keeps their positions.
     */
    @Override
    public RowExpressionProto visitCall(RowExpressionCall call) {
        ScalarFunction operator = call.getOperator();
        ScalarKindProto kindProto = API2Proto.transformScalarKind((ScalarKind) operator.getKind());
        CallProto.Builder callBuilder = CallProto.newBuilder()
                .setKind(kindProto)
                .setIgnoreNulls(operator.isIgnoreNulls())
                .setNullDefaultValue(String.valueOf(operator.getNullDefaultValue()));
        call.getOperands().forEach(expression -> callBuilder.addExpressions(expression.accept(this)));
        // A NOT_FOUND kind does not identify the function, so the operator name is added in that
        // case only. Mapped kinds send just the enum.
        if (kindProto == ScalarKindProto.NOT_FOUND) {
            callBuilder.setFunctionName(call.getOperator().getName());
        }
        return RowExpressionProto.newBuilder()
                .setKind(RelationKindProto.CALL)
                .setDetail(Any.pack(callBuilder.build()))
                .build();
    }


    /**
     * Input references are sent by name only, with no type or position.
     */
    @Override
    public RowExpressionProto visitInputReference(RowExpressionInputReference inputReference) {
        return RowExpressionProto.newBuilder()
                .setKind(RelationKindProto.INPUT_REF)
                .setDetail(Any.pack(InputReferenceProto.newBuilder().setName(inputReference.getName()).build()))
                .build();
    }

    @Override
    public RowExpressionProto visitLiteral(RowExpressionLiteral rowExpressionLiteral) {
        LiteralProto.Builder literalProtoBuilder = LiteralProto.newBuilder();
        // The literal's declared type, not the runtime class of the value, picks the proto field.
        setValue(literalProtoBuilder, rowExpressionLiteral.getValue(), rowExpressionLiteral.getType());
        return RowExpressionProto.newBuilder()
                .setKind(RelationKindProto.LITERAL)
                .setDetail(Any.pack(literalProtoBuilder.build()))
                .build();
    }

    /**
     * Tests the type in a fixed order, and the first match sets the single value field. The
     * value's class must fit the type: a cast such as (int) value unboxes an Integer, so a Long
     * value under an int type throws ClassCastException.
     */
    @SuppressWarnings("unchecked")
    private void setValue(LiteralProto.Builder literalProtoBuilder, Object value, DataType type){
        // A null value sets both the empty null marker and a field type derived from the DataType,
        // so the receiver still knows the type of a typed null.
        if (value == null) {
            literalProtoBuilder.setNullValue(Empty.newBuilder().build());
            literalProtoBuilder.setNullValueWithType(API2Proto.transformFieldType(FieldTypes.createSimplicity(type)));
        } else if (DataTypes.isBool(type)) {
            literalProtoBuilder.setBoolValue(BoolValue.of((boolean) value));
        } else if (DataTypes.isInt(type)) {
            literalProtoBuilder.setIntValue(Int32Value.of((int) value));
        } else if (DataTypes.isLong(type)) {
            literalProtoBuilder.setLongValue(Int64Value.of((long) value));
        } else if (DataTypes.isFloat(type)) {
            literalProtoBuilder.setFloatValue(FloatValue.of((float) value));
        } else if (DataTypes.isDouble(type)) {
            literalProtoBuilder.setDoubleValue(DoubleValue.of((double) value));
        } else if (DataTypes.isTime(type)) {
            literalProtoBuilder.setTimeValue(StringValue.of(String.valueOf(value)));
        }else if (DataTypes.isTimestamp(type)) {
            literalProtoBuilder.setTimestampValue(StringValue.of(String.valueOf(value)));
        } else if (DataTypes.isDate(type)) {
            literalProtoBuilder.setDateValue(StringValue.of(String.valueOf(value)));
        } else if (DataTypes.isString(type)) {
            literalProtoBuilder.setStringValue(StringValue.of((String)value));
        } else if (DataTypes.isArray(type)) {
            // Array values must be DataColumn instances. The buffer starts at four bytes per row
            // (rowSize << 2, e.g. 100 rows gives 400 bytes), and the Netty heap buffer grows if
            // serialization writes more.
            ByteBufOutputStream output = new ByteBufOutputStream(Unpooled.buffer(((DataColumn)value).rowSize() << 2));
            try {
                DataColumnSerde.serialize((DataColumn)value, output);
            } catch (IOException e) {
                // The visitor methods declare no checked exceptions, so IOException is rethrown
                // unchecked.
                throw new RuntimeException(e);
            }
            ColumnProto.Builder builder = ColumnProto.newBuilder();
            // Copies only the bytes written so far, from the backing array's offset up to
            // writerIndex, so unused buffer capacity is not sent. array() works because
            // Unpooled.buffer gives a heap-backed buffer.
            builder.addSteamData(ByteString.copyFrom(output.buffer().array(), output.buffer().arrayOffset(), output.buffer().writerIndex()));
            literalProtoBuilder.setDataColumnValue(builder.build());
        } else if (DataTypes.isUdf(type)){
            // A user-defined value must be a Pair of its type and the instance. The 10-byte
            // starting buffer grows as needed.
            ByteBufOutputStream output = new ByteBufOutputStream(Unpooled.buffer(10));
            Pair<UserDefineType, Object> pair = (Pair<UserDefineType, Object>) value;
            try {
                UserDefineType udfType = pair.getKey();
                // The type's encoding is written first, byte by byte, and the instance follows, so
                // the bytes hold the type description and then the data.
                udfType.encode(output::writeByte);
                udfType.serializeInstance(pair.getValue(), output);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            literalProtoBuilder.setUdfValue(BytesValue.of(ByteString.copyFrom(output.buffer().array(), output.buffer().arrayOffset(), output.buffer().writerIndex())));
        }else {
            // Any type not matched above is rejected rather than sent without a value.
            throw new UnsupportedOperationException("不支持的RowExpressionLiteral类型");
        }
    }

    /**
     * The formula text and its parameter map are copied as they are. Unlike lambda parameters,
     * these values are not converted as expressions.
     */
    @Override
    public RowExpressionProto visitFormula(RowExpressionFormula rowExpressionFormula) {
        return RowExpressionProto.newBuilder()
                .setKind(RelationKindProto.FORMULA)
                .setDetail(Any.pack(FormulaProto.newBuilder()
                        .setFormula(rowExpressionFormula.getFormula())
                        .putAllParameters(rowExpressionFormula.getParaMap()).build()))
                .build();
    }

    @Override
    public RowExpressionProto visitLambdaFormula(LambdaFormula lambdaFormula) {
        LambdaFormulaProto.Builder lambdaFormulaProtoBuilder = LambdaFormulaProto
                .newBuilder()
                .setFormula(lambdaFormula.getFormula());
        // Each lambda parameter value is itself an expression and is converted recursively under
        // the same key.
        lambdaFormula.getParaMap().forEach((k,v) -> {
            lambdaFormulaProtoBuilder.putParameters(k,v.accept(this));
        });
        return RowExpressionProto.newBuilder().setKind(RelationKindProto.LAMBDA_FORMULA)
                .setDetail(Any.pack(lambdaFormulaProtoBuilder.build())).build();
    }

    @Override
    public RowExpressionProto visitAlias(RowExpressionAs rowExpressionField) {
        // The inner expression is converted first and nested inside the named wrapper.
        return RowExpressionProto.newBuilder()
                .setKind(RelationKindProto.ALISA)
                .setDetail(Any.pack(AlisaProto.newBuilder()
                        .setName(rowExpressionField.getName())
                        .setExpression(rowExpressionField.getExpression().accept(this))
                        .build()))
                .build();
    }


    @Override
    public RowExpressionProto visitSubQuery(RowExpressionSubQuery subQuery) {
        // Which branch runs depends only on the sub-query kind. All branches convert the query
        // body with a new ProtoNodeBuilder.
        RowExpressionProto.Builder builder  = RowExpressionProto.newBuilder();
        switch (subQuery.getKind()) {
            case SCALAR_SUB_QUERY:
                // A scalar sub-query packs the node builder's result directly (cast to Message)
                // and sends no operands or null-equality flags.
                builder.setKind(RelationKindProto.SCALAR_SUB_QUERY).setDetail(Any.pack((Message) subQuery.getQuery().accept(new ProtoNodeBuilder())));
                break;
            case IN_SUB_QUERY:
                // Copies one null-equality flag per operand index. The array must hold at least as
                // many entries as there are operands, or an index exception follows, and extra
                // entries are dropped: for example, 2 operands with flags {true, false, true} give
                // [true, false].
                List<Boolean> nullEqual = new ArrayList<Boolean>();
                for (int i = 0; i < subQuery.getOperands().size(); ++i) {
                    nullEqual.add(subQuery.getNullEqual()[i]);
                }
                builder.setKind(RelationKindProto.IN_SUB_QUERY).setDetail(Any.pack(SubQueryProto.newBuilder()
                        .setQuery(subQuery.getQuery().accept(new ProtoNodeBuilder()))
                        .addAllOperands(subQuery.getOperands().stream().map(x -> x.accept(this)).collect(Collectors.toList()))
                        .addAllNullEqual(nullEqual)
                        .build()));
                break;
            // Built the same way as IN, differing only in the kind tag.
            case NOT_IN_SUB_QUERY:
                List<Boolean> nullEqual2 = new ArrayList<Boolean>();
                for (int i = 0; i < subQuery.getOperands().size(); ++i) {
                    nullEqual2.add(subQuery.getNullEqual()[i]);
                }
                builder.setKind(RelationKindProto.NOT_IN_SUB_QUERY).setDetail(Any.pack(SubQueryProto.newBuilder()
                        .setQuery(subQuery.getQuery().accept(new ProtoNodeBuilder()))
                        .addAllOperands(subQuery.getOperands().stream().map(x -> x.accept(this)).collect(Collectors.toList()))
                        .addAllNullEqual(nullEqual2)
                        .build()));
                break;
            // Any other sub-query kind fails before anything is returned.
            default:
                throw new UnsupportedOperationException("error kind: " + subQuery.getKind());
        }

        return builder .build();
    }
}
