/*
 * Turns plan values into maps, lists and plain values, which JsonBuilder can then print.
 * toJson(Object) is the entry point. It sends expressions through an ExpressionVisitor that builds
 * maps tagged with "rexType". Aggregate and window calls, tables and window frames each get their
 * own map layout, and containers are converted element by element. Literals record a type name
 * next to their value. Array literals also record an element type name and write their rows as
 * nested lists. The helper keeps one piece of shared state, writerContext, which must be set
 * before any sub-query expression is converted.
 */
package com.lorbenex.polars.api.relation.tools;

import com.lorbenex.polars.api.Node;
import com.lorbenex.polars.api.WriterContext;
import com.lorbenex.polars.api.relation.RelationTable;
import com.lorbenex.polars.api.relation.expresion.AggregateCall;
import com.lorbenex.polars.api.relation.expresion.Column;
import com.lorbenex.polars.api.relation.expresion.ExpressionVisitor;
import com.lorbenex.polars.api.relation.expresion.LambdaFormula;
import com.lorbenex.polars.api.relation.expresion.Operator;
import com.lorbenex.polars.api.relation.expresion.RowExpression;
import com.lorbenex.polars.api.relation.expresion.RowExpressionAs;
import com.lorbenex.polars.api.relation.expresion.RowExpressionCall;
import com.lorbenex.polars.api.relation.expresion.RowExpressionFormula;
import com.lorbenex.polars.api.relation.expresion.RowExpressionInputReference;
import com.lorbenex.polars.api.relation.expresion.RowExpressionLiteral;
import com.lorbenex.polars.api.relation.expresion.RowExpressionSubQuery;
import com.lorbenex.polars.api.relation.expresion.ScalarKind;
import com.lorbenex.polars.api.relation.expresion.WindowBIBox;
import com.lorbenex.polars.api.relation.expresion.WindowBICall;
import com.lorbenex.polars.api.relation.expresion.WindowBound;
import com.lorbenex.polars.api.relation.expresion.WindowCall;
import com.lorbenex.polars.api.relation.expresion.WindowFrame;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Turns the values of plan nodes into the JSON form that JsonReader reads back: expressions
 * become maps tagged with "rexType", tables maps of schema, name, columns and version, lists and
 * maps are converted element by element, and plain values stay as they are.
 */
public class JsonHelper {

    /**
     * Used only as a factory for ordered maps and lists; this class never produces text with it.
     */
    private final JsonBuilder jsonBuilder;
    /**
     * Null until setWriterContext is called. Only sub-query conversion reads it.
     */
    private WriterContext writerContext;

    public JsonHelper(JsonBuilder jsonBuilder) {
        this.jsonBuilder = jsonBuilder;
    }

    /**
     * The context sub-queries are written with.
     */
    public void setWriterContext(WriterContext writerContext) {
        this.writerContext = writerContext;
    }

    /**
     * The relOp of a node: the simple name of its class.
     */
    public String classToTypeName(Class<?> clazz) {
        return clazz.getSimpleName();
    }

    /**
     * The checks run in order, so the first matching type wins. Strings, numbers, booleans and
     * null pass through unchanged. Enums become their names. Map keys are turned into strings
     * while the values are converted recursively. Any Collection becomes a list in iteration
     * order. For example, a Set of two enums becomes a list of two name strings.
     */
    public Object toJson(Object value) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        } else if (value instanceof RowExpression) {
            return toJson((RowExpression) value);
        } else if (value instanceof AggregateCall) {
            return toJson((AggregateCall) value);
        } else if (value instanceof WindowBICall) {
            return toJson((WindowBICall) value);
        } else if (value instanceof WindowBIBox) {
            return toJson((WindowBIBox) value);
        } else if (value instanceof WindowCall) {
            return toJson((WindowCall) value);
        } else if (value instanceof Column) {
            // A Column is written as its expression, so a Column and its bare expression produce
            // identical JSON.
            return toJson(((Column) value).expr());
        } else if (value instanceof RelationTable) {
            return toJson((RelationTable) value);
        } else if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        } else if (value instanceof Map) {
            Map<String, Object> map = jsonBuilder.map();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), toJson(entry.getValue()));
            }
            return map;
        } else if (value instanceof Collection) {
            List<Object> list = jsonBuilder.list();
            for (Object element : (Collection<?>) value) {
                list.add(toJson(element));
            }
            return list;
        }
        // Anything unrecognised is kept as its toString text.
        return value.toString();
    }

    private Map<String, Object> toJson(RelationTable table) {
        Map<String, Object> map = jsonBuilder.map();
        map.put("schema", table.getSchemaName());
        map.put("name", table.getTableName());
        // Column names go through toJson, so they come out as a list if getColNames returns a
        // collection.
        map.put("columns", toJson(table.getColNames()));
        map.put("ver", table.version());
        return map;
    }

    private Object toJson(RowExpression expression) {
        return expression.accept(new ExpressionVisitor<Object>() {
            @Override
            public Object visitCall(RowExpressionCall call) {
                Map<String, Object> map = rex("call");
                // An OTHER operator has no specific kind name, so its own name is added under
                // callName. Every other operator is identified by its kind alone.
                if (call.getOperator().getKind() == ScalarKind.OTHER) {
                    map.put("op", ScalarKind.OTHER.name());
                    map.put("callName", call.getOperator().getName());
                } else {
                    map.put("op", operatorName(call.getOperator()));
                }
                map.put("exps", toJson(call.getOperands()));
                return map;
            }

            @Override
            public Object visitInputReference(RowExpressionInputReference inputRef) {
                Map<String, Object> map = rex("inputRef");
                map.put("name", inputRef.getName());
                return map;
            }

            @Override
            public Object visitLiteral(RowExpressionLiteral literal) {
                return literalToJson(literal);
            }

            @Override
            public Object visitFormula(RowExpressionFormula formula) {
                Map<String, Object> map = rex("formula");
                map.put("formula", formula.getFormula());
                map.put("paras", toJson(formula.getParaMap()));
                return map;
            }

            @Override
            public Object visitLambdaFormula(LambdaFormula lambdaFormula) {
                // Lambda formulas cannot be converted; any expression tree containing one fails
                // with this exception.
                throw new UnsupportedOperationException("Lambda formula can't be written as json: " + lambdaFormula.getFormula());
            }

            @Override
            public Object visitAlias(RowExpressionAs as) {
                Map<String, Object> map = rex("as");
                map.put("name", as.getName());
                map.put("rex", toJson(as.getExpression()));
                return map;
            }

            @Override
            public Object visitSubQuery(RowExpressionSubQuery subQuery) {
                Map<String, Object> map = rex("subQuery");
                map.put("kind", subQuery.getKind().name());
                // The nested query is explained into a fresh JsonWriter using the shared
                // writerContext. The result of asString is then stored under "query", rather than
                // being merged into this map.
                JsonWriter writer = new JsonWriter();
                Node query = subQuery.getQuery();
                query.explain(writer, writerContext);
                map.put("query", writer.asString(writerContext));
                return map;
            }
        });
    }

    /**
     * rexType is put first, so it is the first key of each tagged map in the printed text.
     */
    private Map<String, Object> rex(String type) {
        Map<String, Object> map = jsonBuilder.map();
        map.put("rexType", type);
        return map;
    }

    private static String operatorName(Operator operator) {
        // The kind is cast to Enum, so an operator whose kind is not an enum throws
        // ClassCastException here.
        return ((Enum<?>) operator.getKind()).name();
    }

    /**
     * The literal's type is named as JsonReader expects; dates and times are written as text.
     */
    private Map<String, Object> literalToJson(RowExpressionLiteral literal) {
        Map<String, Object> map = rex("literal");
        // Nullable wrappers are stripped first, so a nullable int literal gets the same type name
        // as a plain int literal.
        DataType type = DataTypes.unwrapNullable(literal.getType());
        Object value = literal.getValue();
        // Array literals record "DataColumn" as their type, plus the element type's name. A null
        // value stays null instead of becoming a list.
        if (type.isArray()) {
            map.put("type", "DataColumn");
            map.put("ColumnInnerType", typeName(type.getInnerDataType()));
            map.put("value", value == null ? null : columnToJson((DataColumn) value));
            return map;
        }
        map.put("type", literalTypeName(type));
        // Timestamps, times and dates are written using their toString text rather than as
        // numbers.
        if (value instanceof Timestamp || value instanceof Time || value instanceof Date) {
            map.put("value", value.toString());
        } else if (value instanceof Double && ((Double) value).isInfinite()) {
            map.put("value", value.toString());
        } else {
            map.put("value", toJson(value));
        }
        return map;
    }

    /**
     * The checks run in this order and the first match wins. A null type is named "Void", and any
     * type not listed throws.
     */
    private static String literalTypeName(DataType type) {
        if (DataTypes.isString(type)) {
            return "String";
        } else if (DataTypes.isInt(type)) {
            return "Integer";
        } else if (DataTypes.isBool(type)) {
            return "Boolean";
        } else if (DataTypes.isDouble(type)) {
            return "Double";
        } else if (DataTypes.isFloat(type)) {
            return "Float";
        } else if (DataTypes.isLong(type)) {
            return "Long";
        } else if (DataTypes.isByte(type)) {
            return "Byte";
        } else if (DataTypes.isTimestamp(type)) {
            return "Timestamp";
        } else if (DataTypes.isTime(type)) {
            return "Time";
        } else if (DataTypes.isDate(type)) {
            return "Date";
        } else if (DataTypes.isNull(type)) {
            return "Void";
        }
        throw new UnsupportedOperationException("Literal of type " + type + " can't be written as json");
    }

    /**
     * Element type names as JsonReader decodes them: lower case, with array(...) and
     * nullable(...) wrappers.
     */
    private static String typeName(DataType type) {
        // Nullable is checked before array, so the wrappers nest from the outside in. A nullable
        // array of nullable ints becomes nullable(array(nullable(int))).
        if (DataTypes.isNullable(type)) {
            return "nullable(" + typeName(DataTypes.unwrapNullable(type)) + ")";
        } else if (type.isArray()) {
            return "array(" + typeName(type.getInnerDataType()) + ")";
        } else if (DataTypes.isBool(type)) {
            return "bool";
        } else if (DataTypes.isByte(type)) {
            return "byte";
        } else if (DataTypes.isInt(type)) {
            return "int";
        } else if (DataTypes.isLong(type)) {
            return "long";
        } else if (DataTypes.isFloat(type)) {
            return "float";
        } else if (DataTypes.isDouble(type)) {
            return "double";
        } else if (DataTypes.isString(type)) {
            return "string";
        } else if (DataTypes.isDate(type)) {
            return "date";
        } else if (DataTypes.isTime(type)) {
            return "time";
        } else if (DataTypes.isTimestamp(type)) {
            return "timestamp";
        }
        throw new UnsupportedOperationException("Type " + type + " can't be written as json");
    }

    /**
     * The rows of the column; arrays become nested lists. Only the element types JsonReader can
     * read back are accepted: int, double, string, bool and byte.
     */
    private List<Object> columnToJson(DataColumn column) {
        // A null row is written as null before its type is looked at, so an all-null column of any
        // type converts without error. An empty column yields an empty list. Array rows recurse on
        // the row's inner column. Both bool and byte rows are read with getByte, so booleans come
        // out as byte numbers. The first non-null row of any other type throws.
        DataType type = DataTypes.unwrapNullable(column.getDataType());
        List<Object> list = jsonBuilder.list();
        for (int i = 0; i < column.rowSize(); i++) {
            if (column.isNull(i)) {
                list.add(null);
            } else if (type.isArray()) {
                list.add(columnToJson(column.getArray(i)));
            } else if (DataTypes.isInt(type)) {
                list.add(column.getInt(i));
            } else if (DataTypes.isDouble(type)) {
                list.add(column.getDouble(i));
            } else if (DataTypes.isString(type)) {
                list.add(column.getString(i));
            } else if (DataTypes.isBool(type) || DataTypes.isByte(type)) {
                list.add(column.getByte(i));
            } else {
                throw new UnsupportedOperationException("Array of " + type + " can't be written as json");
            }
        }
        return list;
    }

    private Map<String, Object> toJson(AggregateCall call) {
        Map<String, Object> map = rex("aggCall");
        map.put("name", call.getAlias());
        map.put("aggfunc", operatorName(call.getAggFunction()));
        map.put("aggPeriod", call.getPeriodType().name());
        map.put("operands", toJson(call.getOperands()));
        map.put("orderKeys", toJson(call.getOrderKeys()));
        // ignoreNullsV2 is written only when the call says the flag is set, so its absence means
        // the flag was never set. The filter key likewise appears only when a filter is present.
        if (call.hasIgnoreNulls()) {
            map.put("ignoreNullsV2", call.isIgnoreNulls());
        }
        map.put("distinct", call.isDistinct());
        map.put("approximate", call.isApproximate());
        call.getFilter().ifPresent(filter -> map.put("filter", toJson(filter)));
        return map;
    }

    private Map<String, Object> toJson(WindowBICall call) {
        Map<String, Object> map = rex("windowBICall");
        map.put("alias", call.getAlias());
        map.put("func", operatorName(call.getFunction()));
        map.put("operands", toJson(call.getOperands()));
        map.put("orderKeys", toJson(call.getOrderKeys()));
        // Unlike an aggregate call, a windowBI call always writes ignoreNulls.
        map.put("ignoreNulls", call.isIgnoreNulls());
        map.put("distinct", call.isDistinct());
        map.put("approximate", call.isApproximate());
        call.getFilter().ifPresent(filter -> map.put("filter", toJson(filter)));
        return map;
    }

    private Map<String, Object> toJson(WindowBIBox box) {
        Map<String, Object> map = rex("windowBIBox");
        map.put("partitionBy", toJson(box.getPartitionBy()));
        map.put("orderBy", toJson(box.getOrderBy()));
        return map;
    }

    private Map<String, Object> toJson(WindowCall call) {
        // Built with the plain map factory, so window calls and frames carry no rexType tag.
        Map<String, Object> map = jsonBuilder.map();
        map.put("alias", call.getAlias());
        map.put("func", operatorName(call.getFunction()));
        map.put("operands", toJson(call.getOperands()));
        map.put("frame", toJson(call.getFrame()));
        map.put("ignoreNulls", call.isIgnoreNulls());
        map.put("distinct", call.isDistinct());
        map.put("approximate", call.isApproximate());
        call.getFilter().ifPresent(filter -> map.put("filter", toJson(filter)));
        return map;
    }

    /**
     * Bounds are 0 for the current row, -1 for unbounded, an int offset for a constant offset, or
     * an expression marked "Formula".
     */
    private Map<String, Object> toJson(WindowFrame frame) {
        Map<String, Object> map = jsonBuilder.map();
        // Both bounds are written through putBound, as lower and upper keys in that order.
        map.put("frameType", frame.getWindowType().name());
        putBound(map, "lower", frame.getLowerBound());
        putBound(map, "upper", frame.getUpperBound());
        return map;
    }

    private void putBound(Map<String, Object> map, String name, WindowBound bound) {
        // Checks the current row first, then unbounded. Only the offset is written, never the
        // direction. Both unbounded bounds give -1, and preceding(3) and following(3) both give 3.
        if (bound.isCurrentRow()) {
            map.put(name, 0);
        } else if (bound.isUnbounded()) {
            map.put(name, -1);
        } else {
            RowExpression offset = bound.getOffset();
            // Only a literal holding an Integer is written as a bare number. Any other offset,
            // including a Long literal, gets a "<name>Type" key set to "Formula", and its
            // expression JSON goes under the bound's own key.
            if (offset instanceof RowExpressionLiteral && ((RowExpressionLiteral) offset).getValue() instanceof Integer) {
                map.put(name, ((RowExpressionLiteral) offset).getValue());
            } else {
                map.put(name + "Type", "Formula");
                map.put(name, toJson(offset));
            }
        }
    }
}
