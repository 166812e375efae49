/*
 * Turns protobuf row-expression messages into server-side RowExpression trees, and separately
 * pulls equi-join clauses out of join conditions. convert dispatches on the message kind and
 * converts child expressions before building their parent, so a call's arguments are always
 * finished first. Scalar operators go through convertRowExpression to the function translator or
 * the RowExpressions factories, and literals go through convertLiteral. Column names resolve
 * against the shared PlanNodeBuilder. Subqueries are rebuilt into separate plan nodes through
 * Proto2Server, which receives the two scan consumers. Join conditions are walked on their own
 * path, which collects EQUAL and IS_NOT_DISTINCT_FROM clauses over inputs at stack positions 1 and
 * 0.
 */
package com.lorbenex.polars.server.transform;

import com.lorbenex.polars.api.proto.AlisaProto;
import com.lorbenex.polars.api.proto.CallProto;
import com.lorbenex.polars.api.proto.ColumnProto;
import com.lorbenex.polars.api.proto.DataSourceProto;
import com.lorbenex.polars.api.proto.FormulaProto;
import com.lorbenex.polars.api.proto.InputReferenceProto;
import com.lorbenex.polars.api.proto.LambdaFormulaProto;
import com.lorbenex.polars.api.proto.LiteralProto;
import com.lorbenex.polars.api.proto.NodeProto;
import com.lorbenex.polars.api.proto.RelationKindProto;
import com.lorbenex.polars.api.proto.RowExpressionProto;
import com.lorbenex.polars.api.proto.ScalarKindProto;
import com.lorbenex.polars.api.proto.SubQueryProto;
import com.lorbenex.polars.api.proto.TableScanProto;
import com.lorbenex.polars.block.operator.join.JoinClauseKind;
import com.lorbenex.polars.block.planner.plan.JoinNode;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PlanNodeBuilder;
import com.lorbenex.polars.block.planner.plan.subquery.SubQueryExpression;
import com.lorbenex.polars.formula.FormulaUtils;
import com.lorbenex.polars.formula.compiler.FunctionTranslator;
import com.lorbenex.polars.formula.compiler.FunctionTranslatorRegistry;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.AutoIncrement;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.date.NOW;
import com.lorbenex.polars.protobuf.BytesValue;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnSerde;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.type.FieldTypeEncoding;
import com.lorbenex.polars.spi.data.type.UserDefineType;
import com.lorbenex.polars.spi.data.type.UserDefineTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.tools.Pair;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * Each instance is bound to one PlanNodeBuilder, so every input reference, formula layout and join
 * field it converts is resolved against that builder's current state.
 */
class ProtoRowExpression2ServerConverter {

    /**
     * Not used directly here; handed on unchanged to Proto2Server.transformNode whenever a
     * subquery plan has to be built.
     */
    private final BiConsumer<TableScanProto, PlanNodeBuilder> tableScanConsumer;
    /**
     * Also only passed through to Proto2Server.transformNode for subqueries, together with the
     * table-scan consumer.
     */
    private final BiConsumer<DataSourceProto, PlanNodeBuilder> dataSourceConsumer;
    /**
     * Defaults to the registry's translator and is replaced by the four-argument constructor;
     * every translator-based call, formula translation and cast in this class uses it.
     */
    private FunctionTranslator functionTranslator = FunctionTranslatorRegistry.getTranslator();
    /**
     * Source of variables for INPUT_REF, the top layout for formula translation, and the
     * stack-indexed fields for join clauses.
     */
    private final PlanNodeBuilder builder;

    ProtoRowExpression2ServerConverter(PlanNodeBuilder builder,
                                       BiConsumer<TableScanProto, PlanNodeBuilder> tableScanConsumer,
                                       BiConsumer<DataSourceProto, PlanNodeBuilder> dataSourceConsumer) {
        this.builder = builder;
        this.tableScanConsumer = tableScanConsumer;
        this.dataSourceConsumer = dataSourceConsumer;
    }

    /**
     * Same as the three-argument form, but overrides the default translator, so formulas and named
     * calls resolve through the given one.
     */
    ProtoRowExpression2ServerConverter(PlanNodeBuilder builder,
                                       BiConsumer<TableScanProto, PlanNodeBuilder> tableScanConsumer,
                                       BiConsumer<DataSourceProto, PlanNodeBuilder> dataSourceConsumer,
                                       FunctionTranslator translator) {
        this.builder = builder;
        this.tableScanConsumer = tableScanConsumer;
        this.dataSourceConsumer = dataSourceConsumer;
        this.functionTranslator = translator;
    }

    /**
     * Recursive and depth-first: nested CALL, ALISA, lambda parameters and subquery operands all
     * re-enter this method. Any unpack failure or conversion exception from a child propagates
     * unchanged to the caller.
     */
    RowExpression convert(RowExpressionProto rowExpressionProto) throws Exception {
        switch (rowExpressionProto.getKind()) {
            case INPUT_REF: {
                InputReferenceProto inputReferenceProto = rowExpressionProto.getDetail().unpack(InputReferenceProto.class);
                // The name is looked up on the builder; no type or position is read from the
                // message.
                return builder.getVariable(inputReferenceProto.getName());
            }
            case LITERAL: {
                LiteralProto literalProto = rowExpressionProto.getDetail().unpack(LiteralProto.class);
                return convertLiteral(literalProto);
            }
            case CALL: {
                CallProto callProto = rowExpressionProto.getDetail().unpack(CallProto.class);
                List<RowExpressionProto> expressionsList = callProto.getExpressionsList();
                // The array has one slot per proto operand in order, so an empty operand list
                // yields a zero-length argument array rather than null.
                RowExpression[] arguments = new RowExpression[expressionsList.size()];
                for (int i = 0; i < expressionsList.size(); i++) {
                    arguments[i] = convert(expressionsList.get(i));
                }
                // NOT_FOUND marks a call with no fixed scalar kind; it is resolved by function
                // name through the translator, and every other kind goes to the switch in
                // convertRowExpression.
                if (callProto.getKind() == ScalarKindProto.NOT_FOUND) {
                    return functionTranslator.call(callProto.getFunctionName(), arguments);
                } else {
                    return convertRowExpression(callProto.getKind(), arguments);
                }
            }
            case FORMULA: {
                FormulaProto formulaProto = rowExpressionProto.getDetail().unpack(FormulaProto.class);
                // The formula text is parsed with its string parameter map and then translated
                // against the builder's top layout, so column names inside the formula bind to
                // whatever that layout holds at this moment.
                return FormulaUtils.translate(
                        FormulaUtils.parse(formulaProto.getFormula(), formulaProto.getParametersMap()),
                        builder.getTopLayout(), functionTranslator);
            }
            case ALISA: {
                AlisaProto alisaProto = rowExpressionProto.getDetail().unpack(AlisaProto.class);
                // Only the wrapped expression is converted; nothing else in the alias message
                // contributes to the result.
                return convert(alisaProto.getExpression());
            }
            case SCALAR_SUB_QUERY: {
                NodeProto nodeProto = rowExpressionProto.getDetail().unpack(NodeProto.class);
                // The subquery is transformed into its own PlanNode from the nested NodeProto, and
                // the scalar wrapper expects it to produce one value.
                PlanNode query = Proto2Server.transformNode(nodeProto, tableScanConsumer, dataSourceConsumer);
                return SubQueryExpression.scalar(query);
            }
            case LAMBDA_FORMULA: {
                LambdaFormulaProto lambdaFormulaProto = rowExpressionProto.getDetail().unpack(LambdaFormulaProto.class);
                Map<String, RowExpression> parameters = new HashMap<>();
                Map<String, RowExpressionProto> parametersMap = lambdaFormulaProto.getParametersMap();
                // Each parameter value is itself a row expression, so it is converted before
                // parsing; the formula then sees ready RowExpressions instead of raw strings.
                for (Map.Entry<String, RowExpressionProto> expressionProtoEntry : parametersMap.entrySet()) {
                    parameters.put(
                            expressionProtoEntry.getKey(),
                            convert(expressionProtoEntry.getValue())
                    );
                }
                return FormulaUtils.translate(
                        FormulaUtils.parse(lambdaFormulaProto.getFormula(), ImmutableMap.of(), parameters),
                        builder.getTopLayout(), functionTranslator);
            }
            case IN_SUB_QUERY: {
                SubQueryProto subQueryProto = rowExpressionProto.getDetail().unpack(SubQueryProto.class);
                // Plan is built before the operands, so a failure in the subquery surfaces before
                // any operand is converted.
                PlanNode query = Proto2Server.transformNode(subQueryProto.getQuery(), tableScanConsumer, dataSourceConsumer);
                List<RowExpressionProto> operandsList = subQueryProto.getOperandsList();
                RowExpression[] arguments = new RowExpression[operandsList.size()];
                for (int i = 0; i < operandsList.size(); i++) {
                    arguments[i] = convert(operandsList.get(i));
                }
                // The null-equality flags are copied in proto order into a primitive array; their
                // count is not checked against the operand count here.
                List<Boolean> nullEqualList = subQueryProto.getNullEqualList();
                boolean[] nullEqualArray = new boolean[nullEqualList.size()];
                for (int i = 0; i < nullEqualList.size(); i++) {
                    nullEqualArray[i] = nullEqualList.get(i);
                }
                // Operands are frozen into an immutable list; the same steps as NOT_IN_SUB_QUERY
                // below, differing only in the factory used.
                return SubQueryExpression.in(query, ImmutableList.copyOf(arguments), nullEqualArray);
            }
            case NOT_IN_SUB_QUERY: {
                SubQueryProto subQueryProto = rowExpressionProto.getDetail().unpack(SubQueryProto.class);
                PlanNode query = Proto2Server.transformNode(subQueryProto.getQuery(), tableScanConsumer, dataSourceConsumer);
                List<RowExpressionProto> operandsList = subQueryProto.getOperandsList();
                RowExpression[] arguments = new RowExpression[operandsList.size()];
                for (int i = 0; i < operandsList.size(); i++) {
                    arguments[i] = convert(operandsList.get(i));
                }
                List<Boolean> nullEqualList = subQueryProto.getNullEqualList();
                boolean[] nullEqualArray = new boolean[nullEqualList.size()];
                for (int i = 0; i < nullEqualList.size(); i++) {
                    nullEqualArray[i] = nullEqualList.get(i);
                }
                // Identical preparation to IN_SUB_QUERY, but the result is built with the negated
                // notIn factory.
                return SubQueryExpression.notIn(query, ImmutableList.copyOf(arguments), nullEqualArray);
            }
            default:
                // Kinds with no branch above, including any added to the enum later, fail with the
                // kind's name as the message.
                throw new UnsupportedOperationException(rowExpressionProto.getKind().name());
        }
    }

    /**
     * Returns the collected clauses together with a flag that is true only if the whole condition
     * consists of supported equality terms joined by AND.
     */
    Pair<List<JoinNode.EqualJoinClause>, Boolean> convertJoinConditions(RowExpressionProto rowExpressionProto)
            throws InvalidProtocolBufferException {
        List<JoinNode.EqualJoinClause> result = new ArrayList<>();
        return new Pair<>(
                result,
                convertJoinConditions(rowExpressionProto, result)
        );
    }

    /**
     * AND is evaluated with short-circuit &&, so once a left side returns false its right side is
     * never visited. For "a = b AND x > 1" the list holds a = b and the flag is false; for "x > 1
     * AND a = b" the list is empty and the flag is false.
     */
    private boolean convertJoinConditions(RowExpressionProto rowExpressionProto, List<JoinNode.EqualJoinClause> result)
            throws InvalidProtocolBufferException {
        if (rowExpressionProto.getKind() == RelationKindProto.CALL) {
            CallProto callProto = rowExpressionProto.getDetail().unpack(CallProto.class);
            ScalarKindProto scalarKindProto = callProto.getKind();
            List<RowExpressionProto> expressionsList = callProto.getExpressionsList();
            if (scalarKindProto == ScalarKindProto.AND) {
                // AND must be binary; a wider conjunction fails this check instead of being
                // flattened.
                Preconditions.checkState(expressionsList.size() == 2, "And function 参数个数错误");
                return convertJoinConditions(expressionsList.get(0), result) &&
                        convertJoinConditions(expressionsList.get(1), result);
            } else if (scalarKindProto == ScalarKindProto.EQUALS) {
                Preconditions.checkState(expressionsList.size() == 2, "Equal function 参数个数错误");
                // The clause is appended before returning, so clauses found earlier stay in the
                // list even if a later sibling returns false.
                result.add(convertEqualJoinClause(expressionsList, JoinClauseKind.EQUAL));
                return true;
            } else if (scalarKindProto == ScalarKindProto.IS_NOT_DISTINCT_FROM) {
                Preconditions.checkState(expressionsList.size() == 2, "IsNotDistinctFrom function 参数个数错误");
                result.add(convertEqualJoinClause(expressionsList, JoinClauseKind.IS_NOT_DISTINCT_FROM));
                return true;
            } else {
                // Any other scalar kind, such as OR or a comparison, makes the condition non-equi
                // and stops collection on that branch.
                return false;
            }
        } else {
            // A non-CALL node, for example a bare input reference or a literal, cannot form an
            // equi-join term.
            return false;
        }
    }

    /**
     * Both operands must be plain input references; anything else, such as an expression or a
     * literal, raises IllegalArgumentException before any field lookup.
     */
    private JoinNode.EqualJoinClause convertEqualJoinClause(List<RowExpressionProto> expressionsList, JoinClauseKind kind)
            throws InvalidProtocolBufferException {
        RowExpressionProto first = expressionsList.get(0);
        RowExpressionProto second = expressionsList.get(1);
        if (first.getKind() != RelationKindProto.INPUT_REF || second.getKind() != RelationKindProto.INPUT_REF) {
            throw new IllegalArgumentException("参数类型错误:" + first.getKind().name() + " " + second.getKind().name());
        }
        InputReferenceProto firstInputReferenceProto = first.getDetail().unpack(InputReferenceProto.class);
        InputReferenceProto secondInputReferenceProto = second.getDetail().unpack(InputReferenceProto.class);
        // operands may come in either order; retry with the sides swapped
        try {
            return new JoinNode.EqualJoinClause(
                    builder.field(1, firstInputReferenceProto.getName()),
                    builder.field(0, secondInputReferenceProto.getName()),
                    kind
            );
        } catch (Exception e) {
            // If this swapped lookup also fails, its exception propagates and the first one is
            // discarded.
            return new JoinNode.EqualJoinClause(
                    builder.field(1, secondInputReferenceProto.getName()),
                    builder.field(0, firstInputReferenceProto.getName()),
                    kind
            );
        }
    }

    private VariableReferenceExpression convertJoinConditionParam(RowExpressionProto rowExpressionProto, int stackIndex)
            throws InvalidProtocolBufferException {
        if (rowExpressionProto.getKind() == RelationKindProto.INPUT_REF) {
            InputReferenceProto inputReferenceProto = rowExpressionProto.getDetail().unpack(InputReferenceProto.class);
            return builder.field(stackIndex, inputReferenceProto.getName());
        } else {
            throw new IllegalArgumentException("参数类型错误:" + rowExpressionProto.getKind().name());
        }
    }

    /**
     * Checks each value case in a fixed order and returns on the first one present. A message with
     * no recognised case reaches the final branch and throws.
     */
    private RowExpression convertLiteral(LiteralProto literalProto) throws UnsupportedOperationException {
        if (literalProto.hasNullValue()) {
            // A plain null carries the NULL type; use the typed-null case further down when the
            // null must keep a concrete type.
            return new ConstantExpression(null, DataTypes.NULL);
        } else if (literalProto.hasBoolValue()) {
            return new ConstantExpression(literalProto.getBoolValue().getValue(), DataTypes.BOOL);
        } else if (literalProto.hasIntValue()) {
            return new ConstantExpression(literalProto.getIntValue().getValue(), DataTypes.INT);
        } else if (literalProto.hasLongValue()) {
            return new ConstantExpression(literalProto.getLongValue().getValue(), DataTypes.LONG);
        } else if (literalProto.hasFloatValue()) {
            return new ConstantExpression(literalProto.getFloatValue().getValue(), DataTypes.FLOAT);
        } else if (literalProto.hasDoubleValue()) {
            return new ConstantExpression(literalProto.getDoubleValue().getValue(), DataTypes.DOUBLE);
        } else if (literalProto.hasTimeValue()) {
            // Time, Timestamp and Date values are built with the java.sql valueOf factories, which
            // throw IllegalArgumentException when the text is not in the format they expect.
            return new ConstantExpression(Time.valueOf(literalProto.getTimeValue().getValue()), DataTypes.TIME);
        } else if (literalProto.hasTimestampValue()) {
            return new ConstantExpression(Timestamp.valueOf(literalProto.getTimestampValue().getValue()), DataTypes.TIMESTAMP);
        } else if (literalProto.hasDateValue()) {
            return new ConstantExpression(Date.valueOf(literalProto.getDateValue().getValue()), DataTypes.DATE);
        } else if (literalProto.hasStringValue()) {
            return new ConstantExpression(literalProto.getStringValue().getValue(), DataTypes.STRING);
        } else if (literalProto.hasDataColumnValue()) {
            ColumnProto columnProto = literalProto.getDataColumnValue();
            // Every stream in the column message is opened into the array, but only the first one
            // is read below.
            InputStream[] streams = IntStream.range(0, columnProto.getSteamDataCount()).
                    mapToObj(index -> columnProto.getSteamData(index).newInput()).collect(Collectors.toList())
                    .toArray(new InputStream[columnProto.getSteamDataCount()]);
            DataColumn dataColumn = DataColumnSerde.deserialize(streams[0]);
            // The constant's type is an array whose element type is the deserialized column's own
            // data type.
            return new ConstantExpression(dataColumn, DataTypes.createArray(dataColumn.getDataType()));
        } else if (literalProto.hasUdfValue()) {
            BytesValue udfValue = literalProto.getUdfValue();
            // The bytes begin with an encoded user-defined type, read one byte at a time by
            // decode, and the same stream then continues with the instance data. The order of
            // these two reads therefore must not change.
            DataInputStream stream = new DataInputStream(new ByteArrayInputStream(udfValue.getValue().toByteArray()));
            try {
                UserDefineType type = UserDefineTypes.decode(stream::readByte).toUDF();
                Object obj = type.deserializeInstance(stream);
                return new ConstantExpression(obj, type);
            } catch (IOException e) {
                // IOException is wrapped unchecked so the method can keep its declared signature.
                throw new RuntimeException(e);
            }
        } else if (literalProto.hasNullValueWithType()) {
            // Unlike the plain null above, the type is decoded from the field-type encoding, so
            // the constant is null yet typed, for example a null of a date type.
            return new ConstantExpression(
                    null,
                    FieldTypeEncoding.decode(literalProto.getNullValueWithType().getType().toByteArray()).getDataType());
        } else {
            throw new UnsupportedOperationException("不支持的Literal: " + literalProto);
        }
    }

    /**
     * Maps a fixed scalar kind to its server expression. Kinds with a binary or unary operator
     * check arity first; the extract, trunc, diff, string-match and IFS-style kinds do no arity
     * check here and pass all arguments on.
     */
    private RowExpression convertRowExpression(ScalarKindProto kind, RowExpression[] arguments) {
        switch (kind) {
            case OR:
                Preconditions.checkState(arguments.length == 2, "Or function 参数个数错误");
                return functionTranslator.or(arguments[0], arguments[1]);
            case AND:
                Preconditions.checkState(arguments.length == 2, "And function 参数个数错误");
                return functionTranslator.and(arguments[0], arguments[1]);
            case NOT:
                Preconditions.checkState(arguments.length == 1, "Not function 参数个数错误");
                return functionTranslator.not(arguments[0]);
            case EQUALS:
                Preconditions.checkState(arguments.length == 2, "Equal function 参数个数错误");
                return functionTranslator.eq(arguments[0], arguments[1]);
            case NOT_EQUALS:
                Preconditions.checkState(arguments.length == 2, "NotEqual function 参数个数错误");
                return functionTranslator.ne(arguments[0], arguments[1]);
            case LESS_THAN:
                Preconditions.checkState(arguments.length == 2, "LessThan function 参数个数错误");
                return functionTranslator.lt(arguments[0], arguments[1]);
            case GREATER_THAN:
                Preconditions.checkState(arguments.length == 2, "GreaterThan function 参数个数错误");
                return functionTranslator.gt(arguments[0], arguments[1]);
            case LESS_THAN_OR_EQUAL:
                Preconditions.checkState(arguments.length == 2, "LessThanOrEquals function 参数个数错误");
                return functionTranslator.lte(arguments[0], arguments[1]);
            case GREATER_THAN_OR_EQUAL:
                Preconditions.checkState(arguments.length == 2, "GreaterThanOrEquals function 参数个数错误");
                return functionTranslator.gte(arguments[0], arguments[1]);
            case IS_DISTINCT_FROM:
                Preconditions.checkState(arguments.length == 2, "IsDistinctFrom function 参数个数错误");
                return functionTranslator.isDistinctFrom(arguments[0], arguments[1]);
            case IS_NOT_DISTINCT_FROM:
                Preconditions.checkState(arguments.length == 2, "IsNotDistinctFrom function 参数个数错误");
                return functionTranslator.isNotDistinctFrom(arguments[0], arguments[1]);
            case IS_NULL:
                // IS_NULL and IS_NOT_NULL share the named isNull call; the negative form wraps it
                // in not(...) instead of using a separate function.
                return functionTranslator.call("isNull", arguments);
            case IS_NOT_NULL:
                return functionTranslator.not(functionTranslator.call("isNull", arguments));
            case IF:
                return functionTranslator.call("if", arguments);
            case IN:
                return functionTranslator.call("@in", arguments);
            case NOT_IN:
                // NOT_IN is expressed as not(@in(...)) over the same arguments as IN.
                return functionTranslator.not(functionTranslator.call("@in", arguments));
            case PLUS:
                Preconditions.checkState(arguments.length == 2, "Add function 参数个数错误");
                return functionTranslator.add(arguments[0], arguments[1]);
            case MULTIPLY:
                Preconditions.checkState(arguments.length == 2, "Multiply function 参数个数错误");
                return functionTranslator.multiply(arguments[0], arguments[1]);
            case DIVIDE:
                Preconditions.checkState(arguments.length == 2, "Divide function 参数个数错误");
                return functionTranslator.divide(arguments[0], arguments[1]);
            case MINUS:
                Preconditions.checkState(arguments.length == 2, "Minus function 参数个数错误");
                return functionTranslator.minus(arguments[0], arguments[1]);
            case EXTRACT_YEAR:
                // Most extract and trunc kinds build the call directly through RowExpressions,
                // bypassing the translator; week extraction and week truncation are the exceptions
                // below.
                return RowExpressions.call("@extract_year", arguments);
            case EXTRACT_QUARTER:
                return RowExpressions.call("@extract_quarter", arguments);
            case EXTRACT_MONTH:
                return RowExpressions.call("@extract_month", arguments);
            case EXTRACT_WEEK_OF_YEAR:
                // Week extraction goes through the translator's own helper rather than a named
                // @extract call.
                return functionTranslator.extractWeek0(arguments);
            case EXTRACT_DAY_OF_MONTH:
                return RowExpressions.call("@extract_day_of_month", arguments);
            case EXTRACT_DAY_OF_WEEK:
                return RowExpressions.call("@extract_day_of_week", arguments);
            case EXTRACT_HOUR:
                return RowExpressions.call("@extract_hour", arguments);
            case EXTRACT_MINUTE:
                return RowExpressions.call("@extract_minute", arguments);
            case EXTRACT_SECOND:
                return RowExpressions.call("@extract_second", arguments);
            case TRUNC_YEAR:
                return RowExpressions.call("@trunc_year", arguments);
            case TRUNC_QUARTER:
                return RowExpressions.call("@trunc_quarter", arguments);
            case TRUNC_MONTH:
                return RowExpressions.call("@trunc_month", arguments);
            case TRUNC_WEEK:
                return functionTranslator.truncWeek0(arguments);
            case TRUNC_DAY:
                return RowExpressions.call("@trunc_day", arguments);
            case TRUNC_HOUR:
                return RowExpressions.call("@trunc_hour", arguments);
            case TRUNC_MINUTE:
                return RowExpressions.call("@trunc_minute", arguments);
            case TRUNC_SECOND:
                return RowExpressions.call("@trunc_second", arguments);
            case MONTH_DAY:
                return RowExpressions.call("@month_day", arguments);
            case FORMAT_DATE:
                // With three arguments the third must be a ConstantExpression holding a String, or
                // the casts below fail with ClassCastException.
                if (arguments.length == 3) {
                    String mode = (String) ((ConstantExpression) arguments[2]).getValue();
                    // The mode is matched case-insensitively: "Sunday" becomes the constant 6,
                    // while "Monday" or a null mode becomes 3; any other text is rejected. So the
                    // call always receives an integer, never the raw string.
                    if (mode != null && "sunday".equals(mode.toLowerCase())) {
                        return RowExpressions.call("@format_date", arguments[0], arguments[1], RowExpressions.constant(6));
                    } else if (mode != null && !"monday".equals(mode.toLowerCase())) {
                        throw new UnsupportedOperationException("仅支持sunday或者monday两种参数，传入参数为: " + mode);
                    } else {
                        return RowExpressions.call("@format_date", arguments[0], arguments[1], RowExpressions.constant(3));
                    }
                } else {
                    // With any other argument count the arguments pass through unchanged,
                    // including any mode value.
                    return RowExpressions.call("@format_date", arguments);
                }
            case CURRENT_TIME:
                // The current-time node is built directly from the arguments, without the
                // translator.
                return new NOW(arguments);
            case YEAR_DIFF:
                return RowExpressions.timeDiffYear(arguments);
            case QUARTER_DIFF:
                return RowExpressions.timeDiffSeason(arguments);
            case MONTH_DIFF:
                return RowExpressions.timeDiffMonth(arguments);
            case WEEK_DIFF:
                return RowExpressions.timeDiffWeek(arguments);
            case DAY_DIFF:
                return RowExpressions.timeDiffDay(arguments);
            case HOUR_DIFF:
                return RowExpressions.timeDiffHour(arguments);
            case MINUTE_DIFF:
                return RowExpressions.timeDiffMinute(arguments);
            case SECOND_DIFF:
                return RowExpressions.timeDiffSecond(arguments);
            case IFS:
                return functionTranslator.call("@ifs", arguments);
            case INTERVAL_NUM_GROUP:
                return functionTranslator.call("@interval_num_group", arguments);
            case END_WITH:
                return functionTranslator.call("endwith", arguments);
            case NOT_END_WITH:
                return functionTranslator.call("notendwith", arguments);
            case BEGIN_WITH:
                return functionTranslator.call("beginwith", arguments);
            case NOT_BEGIN_WITH:
                return functionTranslator.call("notbeginwith", arguments);
            case CONTAINS:
                return functionTranslator.call("contains", arguments);
            case NOT_CONTAINS:
                return functionTranslator.call("notcontains", arguments);
            case CAST_INT:
                // Each CAST_* kind requires exactly one argument and keeps the source's
                // nullability through castWithSameAttribute.
                Preconditions.checkArgument(arguments.length == 1);
                return castWithSameAttribute(functionTranslator, arguments[0], DataTypes.INT);
            case CAST_LONG:
                Preconditions.checkArgument(arguments.length == 1);
                return castWithSameAttribute(functionTranslator, arguments[0], DataTypes.LONG);
            case CAST_DOUBLE:
                Preconditions.checkArgument(arguments.length == 1);
                return castWithSameAttribute(functionTranslator, arguments[0], DataTypes.DOUBLE);
            case CAST_BOOL:
                Preconditions.checkArgument(arguments.length == 1);
                return castWithSameAttribute(functionTranslator, arguments[0], DataTypes.BOOL);
            case CAST_DATE:
                Preconditions.checkArgument(arguments.length == 1);
                return castWithSameAttribute(functionTranslator, arguments[0], DataTypes.DATE);
            case CAST_TIMESTAMP:
                Preconditions.checkArgument(arguments.length == 1);
                return castWithSameAttribute(functionTranslator, arguments[0], DataTypes.TIMESTAMP);
            case CAST_TIME:
                Preconditions.checkArgument(arguments.length == 1);
                return castWithSameAttribute(functionTranslator, arguments[0], DataTypes.TIME);
            case CAST_STRING:
                Preconditions.checkArgument(arguments.length == 1);
                return castWithSameAttribute(functionTranslator, arguments[0], DataTypes.STRING);
            case TO_NULL:
                Preconditions.checkArgument(arguments.length == 1);
                // Exactly one argument is required; the conversion is done by
                // RowExpressions.toNull.
                return RowExpressions.toNull(arguments[0]);
            case AUTO_INCREMENT:
                // Built directly from the arguments with no arity check.
                return new AutoIncrement(arguments);
            case PERIOD_RATE:
                Preconditions.checkArgument(arguments.length == 2);
                return RowExpressions.call("@period_rate", arguments);
            case JSY_JOIN_CODE:
                Preconditions.checkArgument(arguments.length == 1);
                return RowExpressions.call("@joincode", arguments);
            case CAST_TO_UDF:
                // The second argument must be a constant byte array column that holds the encoded
                // target field type.
                Preconditions.checkArgument(arguments.length == 2);
                Preconditions.checkArgument(
                        arguments[1] instanceof ConstantExpression
                                && arguments[1].getType().isArray()
                                && arguments[1].getType().getInnerDataType() instanceof ByteDataType,
                        "wrong arguments, need byte array");
                DataColumn dc = (DataColumn) ((ConstantExpression) arguments[1]).getValue();
                FieldType fieldType = null;
                try {
                    // The column's bytes are copied out through dc2Bytes and decoded into a
                    // FieldType; an IOException from decoding is rethrown unchecked.
                    fieldType = FieldTypeEncoding.decode(dc2Bytes(dc));
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }

                // The decoded data type is used as the cast target as it stands, with no nullable
                // wrapping as in castWithSameAttribute.
                return functionTranslator.cast(arguments[0], fieldType.getDataType());
            default:
                // Kinds without a case here, NOT_FOUND among them since convert routes it
                // elsewhere, fail with the kind's name.
                throw new UnsupportedOperationException("unsupported function type : " + kind.name());
        }
    }

    /**
     * Copies one byte per row from index 0 up to rowSize, so a column of 4 rows becomes a 4-byte
     * buffer; an empty column gives an empty buffer.
     */
    private ByteBuffer dc2Bytes(DataColumn dataColumn) {
        byte[] bytes = new byte[dataColumn.rowSize()];
        for (int i = 0; i < bytes.length; ++i) {
            bytes[i] = dataColumn.getByte(i);
        }
        return ByteBuffer.wrap(bytes);
    }

    /**
     * Casts to the requested type, widening it to nullable when the source may hold nulls.
     */
    private RowExpression castWithSameAttribute(
            FunctionTranslator functionTranslator,
            RowExpression rowExpression,
            DataType dataType) {
        DataType desType;
        DataType sourceType = rowExpression.getType();
        // A nullable or NULL-typed source makes the target nullable: a nullable INT cast to STRING
        // yields a nullable STRING, while a non-nullable INT yields plain STRING.
        if (DataTypes.isNullable(sourceType) || DataTypes.isNull(sourceType)) {
            desType = DataTypes.createNullable(dataType);
        } else {
            desType = dataType;
        }
        // The cast goes through the translator passed in, which every caller here supplies as the
        // instance field.
        return functionTranslator.cast(rowExpression, desType);
    }
}
