/*
 * Turns a JSON plan document into a graph of relational Node objects, built through
 * RelationFactory, TaskBuilder and RowExpressionBuilder. A document holds a "rels" list and may
 * hold a "ctes" map from a qualified name to a nested document string; each rel has an "id", a
 * "relOp" and fields for its operator. Reading first translates every CTE into one shared name
 * table. It then builds each rel in list order and stores it in relMap by id, so later rels can
 * name it as an input; the last rel built is the result. Row expressions are built recursively
 * from maps tagged with "rexType". relMap and lastRel live on the instance and nested reads on the
 * same instance write into them; relMap is never cleared, so ids from an earlier read stay
 * resolvable.
 */
package com.lorbenex.polars.api.relation.tools;

import com.lorbenex.polars.api.CommonTableExpressionDataSource;
import com.lorbenex.polars.api.DataFlow;
import com.lorbenex.polars.api.DataFlowBase;
import com.lorbenex.polars.api.Destination;
import com.lorbenex.polars.api.Node;
import com.lorbenex.polars.api.SimpleRelationTable;
import com.lorbenex.polars.api.SpiderDataSource;
import com.lorbenex.polars.api.TableDataSource;
import com.lorbenex.polars.api.TaskBuilder;
import com.lorbenex.polars.api.relation.DataSourceNode;
import com.lorbenex.polars.api.relation.JoinRelType;
import com.lorbenex.polars.api.relation.N2NJoin;
import com.lorbenex.polars.api.relation.RelationFactory;
import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.api.relation.expresion.AggregateCall;
import com.lorbenex.polars.api.relation.expresion.AggregateFunction;
import com.lorbenex.polars.api.relation.expresion.AggregatePeriod;
import com.lorbenex.polars.api.relation.expresion.Column;
import com.lorbenex.polars.api.relation.expresion.Operator;
import com.lorbenex.polars.api.relation.expresion.Operators;
import com.lorbenex.polars.api.relation.expresion.RowExpression;
import com.lorbenex.polars.api.relation.expresion.RowExpressionBuilder;
import com.lorbenex.polars.api.relation.expresion.RowExpressionSubQuery;
import com.lorbenex.polars.api.relation.expresion.ScalarFunction;
import com.lorbenex.polars.api.relation.expresion.WindowBIBox;
import com.lorbenex.polars.api.relation.expresion.WindowBICall;
import com.lorbenex.polars.api.relation.expresion.WindowBIFunction;
import com.lorbenex.polars.api.relation.expresion.WindowBound;
import com.lorbenex.polars.api.relation.expresion.WindowBounds;
import com.lorbenex.polars.api.relation.expresion.WindowCall;
import com.lorbenex.polars.api.relation.expresion.WindowFrame;
import com.lorbenex.polars.api.relation.expresion.WindowFunction;
import com.lorbenex.polars.api.relation.expresion.WindowKind;
import com.lorbenex.polars.api.relation.expresion.WindowType;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.type.UserDefineType;
import com.lorbenex.polars.spi.data.type.UserDefineTypes;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.json.JsonReadFeature;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsonReader {
    /**
     * Binding to LinkedHashMap keeps the JSON key order, so readCTES walks the "ctes" map in the
     * order its entries appear in the document.
     */
    private static final TypeReference<LinkedHashMap<String, Object>> TYPE_REF = new TypeReference<LinkedHashMap<String, Object>>(){};

    /** 存储节点关系 */
    private final Map<String, Node> relMap = new LinkedHashMap<>();
    /** 最近一次读取的rel节点 */
    private Node lastRel;
    /** 构造表达式Util*/
    private RowExpressionBuilder rowExpressionBuilder = new RowExpressionBuilder();
    /** 为true时直接展开cte节点的查询，否则保留为cte数据源*/
    private boolean expandCTE;

    public JsonReader() {
    }

    /**
     * The no-argument constructor leaves expandCTE false, so CTE references become
     * CommonTableExpressionDataSource nodes; passing true inlines each CTE body instead.
     */
    public JsonReader(boolean expandCTE) {
        this.expandCTE = expandCTE;
    }

    /**
     * Entry point for a whole document. CTEs are translated before any rel because a datasource
     * rel refers to a CTE by its qualified name and looks it up in the translated map. Throws
     * IOException when the text is not valid JSON.
     */
    public Node read(String json) throws IOException {
        // Resetting lastRel keeps the first rel without "inputs" from chaining onto a node left by
        // an earlier read.
        this.lastRel = null;
        ObjectMapper mapper = new ObjectMapper(JsonFactory.builder().configure(JsonReadFeature.ALLOW_NON_NUMERIC_NUMBERS, true).build());
        Map<String, Object> jsonObject = mapper.readValue(json, TYPE_REF);
        // readRels iterates this list with no null check, so a document must contain a "rels"
        // list.
        List<Map<String, Object>> rels = (List<Map<String, Object>>) jsonObject.get("rels");

        // 转化cte
        Map<String, Object> ctes = (Map<String, Object>) jsonObject.get("ctes");
        Map<String, Object> transCtes = new HashMap<>();
        // readCTES fills transCtes in place and returns it; when the document has no "ctes" the
        // empty map comes back, so readRels never receives null.
        ctes = readCTES(ctes, transCtes);

        readRels(rels, ctes);
        // The result is the node of the last entry in "rels", not a node chosen by id.
        return this.lastRel;
    }

    /**
     * Reads a CTE body on this same instance, so it resets lastRel and adds the body's ids to
     * relMap. Any "ctes" nested inside the body go into the caller's transCTEs map, so CTE names
     * at every depth share one table.
     */
    private Node read(String json, Map<String, Object> transCTEs) throws IOException {
        this.lastRel = null;
        // Like the public read, this mapper turns ALLOW_NON_NUMERIC_NUMBERS on, so a CTE body
        // with unquoted NaN or Infinity parses.
        ObjectMapper mapper = new ObjectMapper(JsonFactory.builder().configure(JsonReadFeature.ALLOW_NON_NUMERIC_NUMBERS, true).build());
        Map<String, Object> jsonObject = mapper.readValue(json, TYPE_REF);
        List<Map<String, Object>> rels = (List<Map<String, Object>>) jsonObject.get("rels");

        Map<String, Object> ctes = (Map<String, Object>) jsonObject.get("ctes");
        ctes = readCTES(ctes, transCTEs);

        readRels(rels, ctes);
        return this.lastRel;
    }

    /**
     * Translates every CTE body into transCTEs, keyed by CTE name, in repeated passes. A body that
     * refers to a CTE not yet translated fails in toDataSource with a message containing
     * "placeholder"; that entry is skipped and tried again on the next pass. Example: with ctes
     * {a: refers to b, b: no references}, pass one fails a and adds b, and pass two adds a. Any
     * other failure is rethrown wrapped in RuntimeException.
     */
    private Map<String, Object> readCTES(Map<String, Object> ctes, Map<String, Object> transCTEs) throws IOException {
        if(ctes == null || ctes.isEmpty()) {
            return transCTEs;
        }
        // 已解析的cte
        Set<String> added = new HashSet<>();
        // c counts passes of the while loop and the 10000th pass throws. This ends a cycle, such
        // as a referring to b and b to a, that would otherwise never resolve.
        int c = 0;
        while (added.size() < ctes.size()) {
            // 防止死循环
            if(++c >= 10000) {
                throw new IllegalStateException("read cte too many times");
            }

            for (Map.Entry<String, Object> entry : ctes.entrySet()) {
                try {
                    // 跳过已解析的cte
                    if(added.contains(entry.getKey())) {
                        continue;
                    }
                    // 转化cte表达式
                    transCTEs.put(entry.getKey(), read((String) entry.getValue(), transCTEs));
                    // A name is marked added only after its read succeeds, so an entry that failed
                    // stays pending for the next pass.
                    added.add(entry.getKey());
                } catch (Exception e) {
                    // Only the message text decides a retry: any exception whose message mentions
                    // "placeholder" counts as waiting on another CTE.
                    if (e.getMessage().contains("placeholder")) {
                        continue;
                    }
                    throw new RuntimeException(e);
                }
            }
        }
        return transCTEs;
    }

    /**
     * Unchecked cast: the value under tag must be a JSON array of strings; an absent tag returns
     * null.
     */
    public List<String> getStringList(Map<String, Object> jsonRel, String tag) {
        return (List<String>) jsonRel.get(tag);
    }

    /**
     * Used for spider datasources, where a rel without "properties" is rejected. The map is cast
     * without checking its values, so they stay whatever types Jackson produced.
     */
    public Map<String, String> getProperties(Map<String, Object> jsonRel) {
        Object properties = jsonRel.get("properties");
        if(properties == null) {
            throw new UnsupportedOperationException("datasource node must be spider datasource currently");
        }
        return (Map<String, String>) properties;
    }

    /**
     * Resolves a rel's inputs by looking up each id from "inputs" in relMap, keeping list order,
     * so position decides the role, such as left then right for a join. With no "inputs" key the
     * previous rel is the single input, which lets a linear chain leave inputs out.
     */
    public List<Node> getInputs(Map<String, Object> jsonRel) {
        List<String> jsonInputs = getStringList(jsonRel, "inputs");
        if (jsonInputs == null) {
            return ImmutableList.of(this.lastRel);
        }

        List<Node> inputs = new ArrayList<>();
        for (String jsonInput : jsonInputs) {
            inputs.add(this.lookupInput(jsonInput));
        }
        return inputs;
    }

    /**
     * Casts toObject's result, so the map's rexType must be one that builds a RowExpression.
     */
    public RowExpression toRowExpression(Map<String, Object> jsonRel) {
        return (RowExpression) toObject(jsonRel);
    }

    /**
     * Dispatches on "rexType" ignoring case. Each branch recurses back through toRowExpression for
     * nested operands, so an expression tree of any depth is built bottom-up. The return type is
     * Object because branches yield different types, such as AggregateCall, WindowBICall and
     * WindowBIBox. A missing rexType throws NullPointerException; an unknown one throws
     * IllegalArgumentException.
     */
    public Object toObject(Map<String, Object> jsonRel) {
        String rex = (String) jsonRel.get("rexType");
        if(rex.toLowerCase().equals("call")) {
            return toCall(jsonRel);
        }
        else if(rex.toLowerCase().equals("as")) {
            return toAs(jsonRel);
        }
        else if(rex.toLowerCase().equals("formula")) {
            return toFormula(jsonRel);
        }
        else if(rex.toLowerCase().equals("inputref")) {
            return toRef(jsonRel);
        }
        else if(rex.toLowerCase().equals("literal")) {
            return toLiteral(jsonRel);
        }
        else if(rex.toLowerCase().equals("aggcall")) {
            return toAggCall(jsonRel);
        }
        else if(rex.toLowerCase().equals("windowbicall")) {
            return toWindowBICall(jsonRel);
        }
        else if(rex.toLowerCase().equals("windowbibox")) {
            return toWindowBIBox(jsonRel);
        }
        else if(rex.toLowerCase().equals("subquery")) {
            return toSubQuery(jsonRel);
        }
        throw new IllegalArgumentException("Row expression type:" + rex);
    }

    private void readRels(List<Map<String, Object>> jsonRels, Map<String, Object> ctes) {
        for (Map<String, Object> jsonRel : jsonRels) {
            readRel(jsonRel, ctes);
        }
    }

    /**
     * Each rel is stored under its id and becomes lastRel, so the next rel can leave out "inputs".
     * A repeated id replaces the earlier entry for lookups made after it.
     */
    private void readRel(Map<String, Object> jsonRel, Map<String, Object> ctes) {
        String id = (String) jsonRel.get("id");
        String type = (String) jsonRel.get("relOp");
        Node rel = toNode(type, jsonRel, ctes);
        relMap.put(id, rel);
        lastRel = rel;
    }

    /**
     * Chooses the builder by a substring of the lowercased relOp, and the first match wins, so the
     * order of tests matters. "windowbi" is tested before "window" because a WindowBI relOp also
     * contains "window". A relOp containing both "tablescan" and "cache" goes to toTableScan,
     * which checks for "cache" itself.
     */
    private Node toNode(String type, Map<String, Object> jsonRel, Map<String, Object> ctes) {
        if (type.toLowerCase().contains("tablescan")) {
            return toTableScan(jsonRel);
        } else if (type.toLowerCase().contains("filter")) {
            return toFilter(jsonRel);
        } else if (type.toLowerCase().contains("sort")) {
            return toSort(jsonRel);
        } else if (type.toLowerCase().contains("join")) {
            return toJoin(jsonRel);
        } else if (type.toLowerCase().contains("limit")) {
            return toLimit(jsonRel);
        } else if (type.toLowerCase().contains("aggregate")) {
            return toAggregate(jsonRel);
        } else if (type.toLowerCase().contains("union")) {
            return toUnion(jsonRel);
        } else if (type.toLowerCase().contains("querytask")) {
            return toQueryTask(jsonRel);
        } else if (type.toLowerCase().contains("project")) {
            return toProject(jsonRel);
        } else if (type.toLowerCase().contains("groupid")) {
            return toGroupId(jsonRel);
        } else if (type.toLowerCase().contains("windowbi")) {
            return toWindowBI(jsonRel);
        } else if (type.toLowerCase().contains("cache")) {
            return toCache(jsonRel);
        } else if (type.toLowerCase().contains("window")) {
            return toWindow(jsonRel);
        } else if (type.toLowerCase().contains("unnest")) {
            return toUnnest(jsonRel);
        } else if (type.toLowerCase().contains("datasourcenode")) {
            return toDataSource(jsonRel, ctes);
        } else if (type.toLowerCase().contains("destinationrelation")) {
            return toDestinationRelation(jsonRel);
        } else if (type.toLowerCase().contains("etltask")) {
            return toETLTask(jsonRel);
        }
        throw new IllegalArgumentException("the type:" + type);
    }

    /**
     * Builds a literal from "type" and "value". The data type is fixed first from the type name,
     * plus an inner type for DataColumn and Pair, so even a null value gets a full type.
     */
    private RowExpression toLiteral(Map<String, Object> jsonRel) {
        String type = (String) jsonRel.get("type");
        Object value = null;
        DataType subType = null;
        // ColumnInnerType names the element type. For example, "array(int)" gives element
        // array(INT) and literal type array(array(INT)).
        if (type.equals("DataColumn")){
            Object typeStr = jsonRel.get("ColumnInnerType");
            subType = decodeType(((String) typeStr).toLowerCase());
        } else if (type.equals("Pair")){
            // udfType is a Base64 string of the encoded user-defined type; in::read passes the
            // stream's read method to UserDefineTypes.decode as the byte source.
            ByteArrayInputStream in = new ByteArrayInputStream(Base64.getDecoder().decode((String) jsonRel.get("udfType")));
            try {
                subType = UserDefineTypes.decode(in::read).toUDF();
            } catch (IOException e){
                throw new RuntimeException(e);
            }
        }
        DataType valueType = transJsonString2DataType(type, subType);
        // A null or missing value yields a null literal. Its type is wrapped with createNullable
        // unless it is already the null type, as it is for "Void".
        if(jsonRel.get("value") == null) {
            if (valueType.isNull()) {
                return rowExpressionBuilder.makeLiteral(null, valueType);
            }
            return rowExpressionBuilder.makeLiteral(null, DataTypes.createNullable(valueType));
        }

        if (type.equals("String")) {
            value = jsonRel.get("value");
        } else if(type.equals("Integer")) {
            value = ((Number)jsonRel.get("value")).intValue();
        } else if(type.equals("Boolean")) {
            value = (Boolean)jsonRel.get("value");
        } else if(type.equals("Double")) {
            // Infinite values may arrive as the strings "Infinity" or "-Infinity". Any other value
            // must already be a Number, which includes the unquoted NaN and Infinity tokens that
            // this mapper accepts.
            Object value1 = jsonRel.get("value");
            if(value1.equals("-Infinity")) {
                value = Double.NEGATIVE_INFINITY;
            } else if(value1.equals("Infinity")) {
                value = Double.POSITIVE_INFINITY;
            } else {
                value = ((Number)value1).doubleValue();
            }
        } else if(type.equals("Float")) {
            value = ((Number)jsonRel.get("value")).floatValue();
        } else if(type.equals("Long")) {
            value = ((Number)jsonRel.get("value")).longValue();
        } else if(type.equals("Byte")) {
            value = ((Number)jsonRel.get("value")).byteValue();
        } else if(type.equals("Short")) {
            value = ((Number)jsonRel.get("value")).shortValue();
        } else if(type.equals("Timestamp")) {
            // Timestamp, Time and Date use the JDK valueOf formats yyyy-[m]m-[d]d hh:mm:ss[.f...],
            // hh:mm:ss and yyyy-[m]m-[d]d; other text throws IllegalArgumentException.
            value = Timestamp.valueOf((String)jsonRel.get("value"));
        } else if(type.equals("Time")) {
            value = Time.valueOf((String)jsonRel.get("value"));
        } else if(type.equals("Date")) {
            value = Date.valueOf((String)jsonRel.get("value"));
        } else if(type.equals("Void")) {
            value = null;
        } else if (type.equals("DataColumn")){
            List list = (List) jsonRel.get("value");
            value = transList2Column(list, subType);
        } else if (type.equals("Pair")){
            UserDefineType userDefineType = (UserDefineType) subType;
            value = userDefineType.wrapValue(userDefineType.fromJson(jsonRel.get("value")));
        }  else {
            throw new IllegalArgumentException("literal type:" + type);
        }
        return rowExpressionBuilder.makeLiteral(value, valueType);
    }

    /**
     * Maps a literal type name to its DataType, matching names exactly and case-sensitively.
     * DataColumn needs the element type and returns an array of it. Pair needs a UserDefineType
     * and returns it unchanged. The method is static and uses no reader state.
     */
    public static DataType transJsonString2DataType(String type, @Nullable DataType subType) {
        if(type.equals("String")) {
            return DataTypes.STRING;
        } else if(type.equals("Integer")) {
            return DataTypes.INT;
        } else if(type.equals("Boolean")) {
            return DataTypes.BOOL;
        } else if(type.equals("Double")) {
            return DataTypes.DOUBLE;
        } else if(type.equals("Float")) {
            return DataTypes.FLOAT;
        } else if(type.equals("Long")) {
            return DataTypes.LONG;
        } else if(type.equals("Byte")) {
            return DataTypes.BYTE;
        } else if(type.equals("Short")) {
            return DataTypes.INT;
        } else if(type.equals("Timestamp")) {
            return DataTypes.TIMESTAMP;
        } else if(type.equals("Time")) {
            return DataTypes.TIME;
        } else if(type.equals("Date")) {
            return DataTypes.DATE;
        } else if(type.equals("Void")) {
            return DataTypes.NULL;
        } else if(type.equals("DataColumn")){
            Preconditions.checkArgument(subType != null, "DataColumn innerType can not be null");
            return DataTypes.createArray(subType);
        } else if (type.equals("Pair")){
            Preconditions.checkArgument(subType instanceof UserDefineType);
            return subType;
        } else {
            throw new IllegalArgumentException("literal type:" + type);
        }
    }


    /**
     * Entry for DataColumn literals: creates a builder for dataType and lets writeDataColumn fill
     * it from the list.
     */
    private DataColumn transList2Column(List list, DataType dataType){
        DataColumnBuilder resBuilder = DataColumnCreator.create(dataType);
        return writeDataColumn(resBuilder, list);
    }

    /**
     * Writes each list element into the builder, then builds the column. Scalar element types
     * accept int, double, string, bool and byte, and a JSON null writes a null entry. For an array
     * type, each non-null element must itself be a list; it is written recursively into a fresh
     * builder of the inner type and added as one array entry. Example: type array(int) with
     * [[1,2],null,[3]] writes an array of 1 and 2, then a null, then an array of 3.
     */
    private DataColumn writeDataColumn(DataColumnBuilder dataColumnBuilder, List list) {
        DataType dataType = dataColumnBuilder.getDataType();
        if (!DataTypes.isArray(dataType)) {
            if (DataTypes.isInt(dataType)){
                for (Object o: list) {
                    if (o == null){
                        dataColumnBuilder.writeNull();
                    } else {
                        // The Integer cast needs Jackson to have parsed the element as a 32-bit
                        // integer; a larger number arrives as a Long and the cast fails.
                        dataColumnBuilder.writeInt((Integer)o);
                    }
                }
            } else if (DataTypes.isDouble(dataType)){
                for (Object o: list) {
                    if (o == null){
                        dataColumnBuilder.writeNull();
                    } else {
                        // The Double cast needs a JSON number written with a fraction or exponent;
                        // a whole number such as 1 parses as Integer and the cast fails.
                        dataColumnBuilder.writeDouble((Double) o);
                    }
                }
            } else if (DataTypes.isString(dataType)){
                for (Object o: list) {
                    if (o == null){
                        dataColumnBuilder.writeNull();
                    } else {
                        dataColumnBuilder.writeString((String)o);
                    }
                }
            } else if (DataTypes.isBool(dataType) || DataTypes.isByte(dataType)){
                // Bool and byte columns share byte storage, so each element must be a Number and
                // is narrowed with byteValue. For example, 300 becomes 44.
                for (Object o: list) {
                    if (o == null){
                        dataColumnBuilder.writeNull();
                    } else {
                        dataColumnBuilder.writeByte((((Number)o).byteValue()));
                    }
                }
            } else {
                // 目前只支持这几种类型
                throw new UnsupportedOperationException("need implement for type: " + dataType);
            }
        } else {
            for (Object val: list){
                if (val == null){
                    dataColumnBuilder.writeNull();
                } else {
                    DataColumn innerColumn = writeDataColumn(
                            DataColumnCreator.create(dataType.getInnerDataType()),
                            (List) val);
                    dataColumnBuilder.writeArray(innerColumn);
                }
            }
        }
        return dataColumnBuilder.build();
    }

    /**
     * Parses the lowercased type text used by ColumnInnerType. array(...) and nullable(...)
     * recurse on the text between the first "(" and the last ")": "array(nullable(int))" yields
     * inner "nullable(int)", then an array of nullable INT. Any failure in a nested decode,
     * including an unsupported inner name, is rethrown as one RuntimeException with a fixed
     * message. An unknown top-level name throws UnsupportedOperationException.
     */
    private DataType decodeType(String type) {
        Objects.requireNonNull(type, "PolarsType is null");
        switch (type) {
            case "bool":
                return DataTypes.BOOL;
            case "byte":
                return DataTypes.BYTE;
            case "int":
                return DataTypes.INT;
            case "long":
                return DataTypes.LONG;
            case "float":
                return DataTypes.FLOAT;
            case "double":
                return DataTypes.DOUBLE;
            case "string":
                return DataTypes.STRING;
            case "date":
                return DataTypes.DATE;
            case "time":
                return DataTypes.TIME;
            case "timestamp":
                return DataTypes.TIMESTAMP;
            default:
                if (isArray(type)) {
                    try {
                        return DataTypes.createArray(
                                decodeType(type.substring(type.indexOf("(") + 1, type.lastIndexOf(")"))));
                    } catch (Exception e) {
                        throw new RuntimeException("解析json type参数出错");
                    }
                } else if (isNullable(type)){
                    try {
                        return DataTypes.createNullable(
                                decodeType(type.substring(type.indexOf("(") + 1, type.lastIndexOf(")"))));
                    } catch (Exception e) {
                        throw new RuntimeException("解析json type参数出错");
                    }
                }
                throw new UnsupportedOperationException(type);
        }
    }

    private boolean isArray(String type) {
        return type.startsWith("array(") && type.endsWith(")");
    }

    private boolean isNullable(String type) {
        return type.startsWith("nullable(") && type.endsWith(")");
    }

    /**
     * Reads an aggregate call in one of two JSON shapes. If "ignoreNulls" is present, the short
     * shape with a single "rex" operand is used. Otherwise "operands" and "orderKeys" must both be
     * lists, since getRowExpressions iterates them.
     */
    private AggregateCall toAggCall(Map<String, Object> jsonRel) {
        String name = (String) jsonRel.get("name");
        // The function name is uppercased before Operators.create, and the result must be an
        // AggregateFunction. aggPeriod must match an AggregatePeriod constant exactly.
        AggregateFunction operator = (AggregateFunction) Operators.create(((String) jsonRel.get("aggfunc")).toUpperCase());
        AggregatePeriod period = AggregatePeriod.valueOf((String) jsonRel.get("aggPeriod"));
        if (jsonRel.containsKey("ignoreNulls")) {
            RowExpression rex = toRowExpression((Map<String, Object>) jsonRel.get("rex"));
            boolean ignoreNulls = (Boolean) jsonRel.get("ignoreNulls");
            return AggregateCall.createCommon(name, operator, rex, period).withIgnoreNulls(ignoreNulls);
        } else {
            List<Map<String, Object>> opList = (List<Map<String, Object>>) jsonRel.get("operands");
            List<RowExpression> operands = getRowExpressions(opList);
            List<Map<String, Object>> orderList = (List<Map<String, Object>>) jsonRel.get("orderKeys");
            List<RowExpression> orderKeys = getRowExpressions(orderList);
            // ignoreNullsV2 may be absent. In that case true is passed to create and
            // withoutIgnoreNulls is applied afterwards, so an absent flag yields a different call
            // from an explicit true.
            Boolean ignoreNulls = (Boolean) jsonRel.get("ignoreNullsV2");
            boolean hasIgnoreNulls = true;
            if (ignoreNulls == null) {
                ignoreNulls = Boolean.valueOf(true);
                hasIgnoreNulls = false;
            }

            Boolean distinct = (Boolean) jsonRel.get("distinct");
            Boolean approximate = (Boolean) jsonRel.get("approximate");
            Optional<RowExpression> filter = jsonRel.containsKey("filter") ? Optional.of(toRowExpression((Map<String, Object>) jsonRel.get("filter"))) : Optional.empty();
            AggregateCall aggregateCall = AggregateCall.create(name, operator, operands, filter, orderKeys, ignoreNulls, distinct, approximate, period);
            if (!hasIgnoreNulls) {
                aggregateCall = aggregateCall.withoutIgnoreNulls();
            }

            return aggregateCall;
        }
    }

    /**
     * A call without "orderKeys" is read in the older shape by toWindowBICallOld. In this shape
     * ignoreNulls, distinct and approximate are unboxed into primitives, so each must be present
     * or a NullPointerException follows.
     */
    private WindowBICall toWindowBICall(Map<String, Object> jsonRel) {
        List<Map<String, Object>> okList = (List<Map<String, Object>>) jsonRel.get("orderKeys");
        if(okList== null) {
            return toWindowBICallOld(jsonRel);
        }
        String alias = (String) jsonRel.get("alias");
        WindowBIFunction func = (WindowBIFunction) Operators.create(((String) jsonRel.get("func")).toUpperCase());
        List<Map<String, Object>> opList = (List<Map<String, Object>>) jsonRel.get("operands");
        List<RowExpression> operands = getRowExpressions(opList);
        List<RowExpression> orderKeys = getRowExpressions(okList);
        boolean ignoreNulls = (Boolean) jsonRel.get("ignoreNulls");
        boolean distinct = (Boolean) jsonRel.get("distinct");
        boolean approximate = (Boolean) jsonRel.get("approximate");
        Optional<RowExpression> filter = jsonRel.containsKey("filter") ? Optional.of(toRowExpression((Map<String, Object>) jsonRel.get("filter"))) : Optional.empty();
        return new WindowBICall(alias, func, filter, operands, orderKeys, ignoreNulls, distinct, approximate);
    }

    /**
     * Older shape: only alias, func, operands and an optional filter are read. The result goes
     * through withoutIgnoreNulls because this shape has no ignore-nulls flag.
     */
    private WindowBICall toWindowBICallOld(Map<String, Object> jsonRel) {
        String alias = (String) jsonRel.get("alias");
        WindowBIFunction func = (WindowBIFunction) Operators.create(((String) jsonRel.get("func")).toUpperCase());
        List<Map<String, Object>> opList = (List<Map<String, Object>>) jsonRel.get("operands");
        List<RowExpression> operands = getRowExpressions(opList);
        Optional<RowExpression> filter = jsonRel.containsKey("filter") ? Optional.of(toRowExpression((Map<String, Object>) jsonRel.get("filter"))) : Optional.empty();
        return new WindowBICall(alias, func, filter, operands).withoutIgnoreNulls();
    }

    /**
     * Both "partitionBy" and "orderBy" must be lists; each entry becomes a row expression wrapped
     * in a Column, in list order.
     */
    private WindowBIBox toWindowBIBox(Map<String, Object> jsonRel) {
        return WindowBIBox.empty().partitionBy(getColumns((List<Map<String, Object>>) jsonRel.get("partitionBy"))).orderBy(getColumns((List<Map<String, Object>>) jsonRel.get("orderBy")));
    }

    /**
     * Only kinds containing SCALAR_SUB_QUERY are read, and "query" holds a complete nested
     * document. The nested read runs on this same instance, so it resets lastRel and adds the
     * subquery's ids to relMap.
     */
    private RowExpression toSubQuery(Map<String, Object> jsonRel) {
        try {
            String kind = (String)jsonRel.get("kind");
            if(kind.contains("SCALAR_SUB_QUERY")) {
                return RowExpressionSubQuery.scalar((RelationNode) this.read((String)jsonRel.get("query")));
            } else {
                throw new UnsupportedOperationException(kind);
            }
        } catch (IOException io) {
            throw new RuntimeException(io);
        }
    }
    private RowExpression toRef(Map<String, Object> jsonRel) {
        String name = (String)jsonRel.get("name");
        return rowExpressionBuilder.makeInputRef(name);
    }

    private RowExpression toFormula(Map<String, Object> jsonRel) {
        String formula = (String)jsonRel.get("formula");
        Map<String, String> param = (Map<String, String>) jsonRel.get("paras");
        return rowExpressionBuilder.makeFormula(formula, param);
    }

    /**
     * The inner "rex" is built first, then wrapped under the alias name.
     */
    private RowExpression toAs(Map<String, Object> jsonRel) {
        String name = (String)jsonRel.get("name");
        Map<String, Object> param = (Map<String, Object>) jsonRel.get("rex");
        return rowExpressionBuilder.makeAlias(name, toRowExpression(param));
    }

    /**
     * Operands in "exps" are built in order before the call. When "callName" is present, a custom
     * scalar function of that name is used and "op" is not read. Otherwise Operators.create(op)
     * must return a ScalarFunction.
     */
    private RowExpression toCall(Map<String, Object> jsonRel) {
        String op = (String)jsonRel.get("op");
        List<Map<String, Object>> params = (List<Map<String, Object>>) jsonRel.get("exps");
        List<RowExpression> operands = getRowExpressions(params);
        return rowExpressionBuilder.makeCall(jsonRel.containsKey("callName") ? Operators.createCustomScalarFunction((String)jsonRel.get("callName")) : (ScalarFunction) Operators.create(op), operands);
    }

    /**
     * A relOp containing "cache" builds a cache scan in "cacheSchema"; any other relOp builds a
     * plain scan. Both read schema, name, columns and "ver" from "table". ver is widened with
     * longValue, so either an Integer or a Long from Jackson works.
     */
    private Node toTableScan(Map<String, Object> jsonRel) {
        if(((String)jsonRel.get("relOp")).toLowerCase().contains("cache")) {
            Map<String, Object> table = (Map<String, Object>) jsonRel.get("table");
            return RelationFactory.createCacheScan((String)jsonRel.get("cacheSchema"), new SimpleRelationTable((String) table.get("schema"), (String)table.get("name"), (List<String>) table.get("columns"), ((Number)table.get("ver")).longValue()));
        }

        Map<String, Object> table = (Map<String, Object>) jsonRel.get("table");
        return RelationFactory.createScan(new SimpleRelationTable((String) table.get("schema"), (String)table.get("name"), (List<String>) table.get("columns"), ((Number)table.get("ver")).longValue()));
    }

    private Node toTableDataSource(Map<String, Object> jsonRel) {
        Map<String, Object> table = (Map<String, Object>) jsonRel.get("table");
        return RelationFactory.createDataSource(new TableDataSource(new SimpleRelationTable((String) table.get("name"), (List<String>) table.get("columns"), ((Number)table.get("ver")).longValue())));
    }

    /**
     * getInputs runs before toRowExpression because Java evaluates arguments left to right. A
     * subquery in the condition therefore cannot change which node serves as the default input.
     */
    private Node toFilter(Map<String, Object> jsonRel) {
        Map<String, Object> condition = (Map<String, Object>) jsonRel.get("condition");
        return RelationFactory.createFilter((RelationNode) getInputs(jsonRel).get(0), toRowExpression(condition));
    }

    /**
     * fieldExps holds the sort keys, built in list order.
     */
    private Node toSort(Map<String, Object> jsonRel) {
        List<Map<String, Object>> condition = (List<Map<String, Object>>) jsonRel.get("fieldExps");
        List<RowExpression> operands = getRowExpressions(condition);
        return RelationFactory.createSort((RelationNode) getInputs(jsonRel).get(0), operands);
    }

    /**
     * Builds each map in order. The list must not be null, and an empty list gives an empty
     * result.
     */
    @NotNull
    private List<RowExpression> getRowExpressions(List<Map<String, Object>> condition) {
        List<RowExpression> operands = new ArrayList<>();
        for (Map<String, Object> param : condition) {
            operands.add(toRowExpression(param));
        }
        return operands;
    }

    private List<WindowCall> getWindowCalls(List<Map<String, Object>> items) {
        List<WindowCall> calls = new ArrayList<>();
        for (Map<String, Object> item : items) {
            calls.add(toWindowCall(item));
        }
        return calls;
    }

    /**
     * func must match a WindowKind constant exactly, with no case change. ignoreNulls, distinct
     * and approximate are unboxed and so required, while "filter" is optional.
     */
    private WindowCall toWindowCall(Map<String, Object> item) {
        String alias = (String) item.get("alias");
        WindowFunction func = new WindowFunction(WindowKind.valueOf((String) item.get("func")));
        List<RowExpression> operands = getRowExpressions((List<Map<String, Object>>) item.get("operands"));
        WindowFrame frame = toWindowFrame((Map<String, Object>) item.get("frame"));
        boolean ignoreNulls = (Boolean) item.get("ignoreNulls");
        boolean distinct = (Boolean) item.get("distinct");
        boolean approximate = (Boolean) item.get("approximate");
        RowExpression filter = item.containsKey("filter") ? toRowExpression((Map<String, Object>) item.get("filter")):null;
        return new WindowCall(alias, func, operands, frame, Optional.ofNullable(filter), ignoreNulls, distinct, approximate);
    }

    /**
     * Each bound is an expression when its type field is "Formula", or else an integer code. 0 is
     * CURRENT_ROW, -1 is unbounded, and any other n becomes preceding(n) or following(n). Example:
     * lower 3 and upper -1 give preceding(3) to UNBOUNDED_FOLLOWING. frameType is uppercased to
     * match WindowType.
     */
    private WindowFrame toWindowFrame(Map<String, Object> item) {
        WindowBound lower;
        String lowType = (String) item.get("lowerType");
        String upType = (String) item.get("upperType");
        if(lowType != null && lowType.equals("Formula")) {
            lower = WindowBounds.preceding(toRowExpression((Map<String, Object>) item.get("lower")));
        } else {
            // A non-Formula bound must be a JSON integer because it is cast to Integer; a missing
            // value throws NullPointerException on unboxing.
            int l1 = (Integer) item.get("lower");
            if (l1 == 0) {
                lower = WindowBounds.CURRENT_ROW;
            } else if (l1 == -1) {
                lower = WindowBounds.UNBOUNDED_PRECEDING;
            } else {
                lower = WindowBounds.preceding(l1);
            }
        }
        WindowBound upper;
        if(upType != null && upType.equals("Formula")) {
            upper = WindowBounds.following(toRowExpression((Map<String, Object>) item.get("upper")));
        } else {
            int u1 = (Integer) item.get("upper");
            if (u1 == 0) {
                upper = WindowBounds.CURRENT_ROW;
            } else if (u1 == -1) {
                upper = WindowBounds.UNBOUNDED_FOLLOWING;
            } else {
                upper = WindowBounds.following(u1);
            }
        }
        return new WindowFrame(WindowType.valueOf(((String) item.get("frameType")).toUpperCase()), lower, upper);
    }

    /**
     * Wraps each built expression in a Column; the list must not be null.
     */
    @NotNull
    private List<Column> getColumns(List<Map<String, Object>> cols) {
        List<Column> columns = new ArrayList<>();
        for (Map<String, Object> col : cols) {
            columns.add(new Column(toRowExpression(col)));
        }
        return columns;
    }

    /**
     * Both sides come from "inputs": the first id is left and the second is right. Without an
     * "inputs" key, getInputs returns only the previous rel and get(1) throws.
     */
    private Node toJoin(Map<String, Object> jsonRel) {
        Map<String, Object> condition = (Map<String, Object>) jsonRel.get("condition");
        RowExpression rowExpression = toRowExpression(condition);
        String joinType = (String) jsonRel.get("joinType");
        String N2NAllow = (String) jsonRel.get("N2NAllow");
        RelationNode left = (RelationNode) getInputs(jsonRel).get(0);
        RelationNode right = (RelationNode) getInputs(jsonRel).get(1);
        // A missing N2NAllow defaults to N2NJoin.ALLOW. Given values are uppercased before
        // valueOf, and joinType is uppercased the same way.
        N2NJoin allowN2N = N2NAllow == null ? N2NJoin.ALLOW : N2NJoin.valueOf(N2NAllow.toUpperCase());
        return RelationFactory.createJoin(left, right, allowN2N, rowExpression,
                JoinRelType.valueOf(joinType.toUpperCase()));
    }

    /**
     * offset and fetch are both required expression maps; a missing one fails in toObject.
     */
    private Node toLimit(Map<String, Object> jsonRel) {
        Map<String, Object> offset = (Map<String, Object>) jsonRel.get("offset");
        Map<String, Object> fetch = (Map<String, Object>) jsonRel.get("fetch");
        return RelationFactory.createLimit((RelationNode) getInputs(jsonRel).get(0), toRowExpression(offset), toRowExpression(fetch));
    }

    /**
     * "group" is the main grouping key list and "groups" is the list of grouping sets, each read
     * as its own list. Every "aggs" entry must build an AggregateCall, so its rexType must be
     * aggcall or the cast fails.
     */
    private Node toAggregate(Map<String, Object> jsonRel) {
        List<Map<String, Object>> params = (List<Map<String, Object>>) jsonRel.get("group");
        List<RowExpression> groupSet = getRowExpressions(params);
        List<List<Map<String, Object>>> groups = (List<List<Map<String, Object>>>) jsonRel.get("groups");
        List<List<RowExpression>> groupSets = new ArrayList<>();
        groups.forEach(group -> {
            groupSets.add(getRowExpressions(group));
        });
        List<AggregateCall> aggCalls = new ArrayList<>();
        List<Map<String, Object>> aggs = (List<Map<String, Object>>) jsonRel.get("aggs");
        for (Map<String, Object> param : aggs) {
            aggCalls.add((AggregateCall) toObject(param));
        }
        return RelationFactory.createAggregate((RelationNode) getInputs(jsonRel).get(0), groupSet, groupSets,
                aggCalls);
    }

    /**
     * All inputs form the union in list order. "all" is passed as read and is null when absent.
     */
    private Node toUnion(Map<String, Object> jsonRel) {
        Boolean all = (Boolean) jsonRel.get("all");
        return RelationFactory
                .union(getInputs(jsonRel).stream().map(node -> (RelationNode) node).collect(Collectors.toList()), all);
    }

    /**
     * A missing desc falls back to "no more"; the task wraps input 0.
     */
    private Node toQueryTask(Map<String, Object> jsonRel) {
        String name = (String) jsonRel.get("name");
        String desc = "no more";
        if(jsonRel.containsKey("desc")) {
            desc = (String) jsonRel.get("desc");
        }
        return TaskBuilder.buildQueryTask(name, desc, (RelationNode) getInputs(jsonRel).get(0));
    }

    private Node toProject(Map<String, Object> jsonRel) {
        List<Map<String, Object>> params = (List<Map<String, Object>>) jsonRel.get("exps");
        List<RowExpression> pros = getRowExpressions(params);
        return RelationFactory.createProject((RelationNode) getInputs(jsonRel).get(0), pros);
    }

    /**
     * groupingSet is built in order and passed to createGroupId together with newColumnName.
     */
    private Node toGroupId(Map<String, Object> jsonRel) {
        List<Map<String, Object>> params = (List<Map<String, Object>>) jsonRel.get("groupingSet");
        String newColumnName = (String) jsonRel.get("newColumnName");
        List<RowExpression> pros = getRowExpressions(params);
        return RelationFactory.createGroupId((RelationNode) getInputs(jsonRel).get(0), pros, newColumnName);
    }

    /**
     * A rel with an "over" map uses the newer shape: "over" must build a WindowBIBox and each
     * "calls" entry a WindowBICall. Without "over", toWindowBIOld reads the older single-function
     * shape.
     */
    private Node toWindowBI(Map<String, Object> jsonRel) {
        Map<String, Object> over = (Map<String, Object>) jsonRel.get("over");
        if(over == null) {
            return toWindowBIOld(jsonRel);
        }
        WindowBIBox box = (WindowBIBox) this.toObject(over);
        List<WindowBICall> windowBICalls = new ArrayList<>();
        List<Map<String, Object>> calls = (List<Map<String, Object>>) jsonRel.get("calls");
        for (Map<String, Object> param : calls) {
            windowBICalls.add((WindowBICall) this.toObject(param));
        }
        return RelationFactory.createWindowBI((RelationNode) this.getInputs(jsonRel).get(0), box, windowBICalls);
    }

    /**
     * operatorKind goes to Operators.create as is, without the uppercasing the newer shape uses.
     * group and target are single expressions and otherArgs is a list.
     */
    private Node toWindowBIOld(Map<String, Object> jsonRel){
        String operatorKind = (String) jsonRel.get("operatorKind");
        Operator windowBIFunction = Operators.create(operatorKind);
        String name = (String) jsonRel.get("name");
        RowExpression group = toRowExpression((Map<String, Object>) jsonRel.get("group"));
        RowExpression target = toRowExpression((Map<String, Object>) jsonRel.get("target"));
        List<RowExpression> pros = getRowExpressions((List<Map<String, Object>>) jsonRel.get("otherArgs"));
        return RelationFactory.createWindowBI((RelationNode) getInputs(jsonRel).get(0), windowBIFunction, group,
                target, name, pros);
    }

    /**
     * The presence of newColumnName selects createWindows with only that name. Otherwise
     * partitionKeys, orderKeys and calls are all required lists.
     */
    private Node toWindow(Map<String, Object> jsonRel) {
        if(jsonRel.containsKey("newColumnName")) {
            return RelationFactory.createWindows((RelationNode) getInputs(jsonRel).get(0), (String) jsonRel.get("newColumnName"));
        } else {
            List<RowExpression> partitionKeys = getRowExpressions((List<Map<String, Object>>) jsonRel.get("partitionKeys"));
            List<RowExpression> orderKeys = getRowExpressions((List<Map<String, Object>>) jsonRel.get("orderKeys"));
            List<WindowCall> calls = getWindowCalls((List<Map<String, Object>>) jsonRel.get("calls"));
            return RelationFactory.createWindow((RelationNode) getInputs(jsonRel).get(0), partitionKeys, orderKeys, calls);
        }
    }

    /**
     * When present, ordinality is passed as the extra name argument to createUnnest; when absent,
     * the overload without it is used.
     */
    private Node toUnnest(Map<String, Object> jsonRel) {
        List<Map<String, Object>> replicateCols = (List<Map<String, Object>>) jsonRel.get("replicateCols");
        List<Map<String, Object>> unnestCols = (List<Map<String, Object>>) jsonRel.get("unnestCols");
        if(jsonRel.containsKey("ordinality")) {
            return RelationFactory.createUnnest((RelationNode) getInputs(jsonRel).get(0), getRowExpressions(replicateCols), getRowExpressions(unnestCols), (String) jsonRel.get("ordinality"));
        } else {
            return RelationFactory.createUnnest((RelationNode) getInputs(jsonRel).get(0), getRowExpressions(replicateCols), getRowExpressions(unnestCols));
        }
    }

    /**
     * Builds a destination that writes input 0 into tableName. columns becomes a String array,
     * expectVersion is widened with longValue, and writeType must match a Destination.Type
     * constant exactly. A missing schemaName falls back to "default_schema". The created node is
     * cast to DataFlowBase.DestinationRelation, and its covert() result is the returned node.
     */
    private Node toDestinationRelation(Map<String, Object> jsonRel) {
        String[] columnNames = ((List<String>)jsonRel.get("columns")).toArray(new String[0]);
        long expectVersion = ((Number)jsonRel.get("expectVersion")).longValue();
        Destination.Type type = Destination.Type.valueOf((String) jsonRel.get("writeType"));
        String tableName = (String) jsonRel.get("tableName");
        String schemaName;
        if(jsonRel.containsKey("schemaName")) {
            schemaName = (String) jsonRel.get("schemaName");
        } else {
            schemaName = "default_schema";
        }
        return ((DataFlowBase.DestinationRelation)RelationFactory.createDestination((RelationNode) getInputs(jsonRel).get(0), schemaName, tableName, expectVersion, type, columnNames)).covert();
    }

    /**
     * Input 0 is cast to DataFlow here, unlike the RelationNode inputs elsewhere.
     */
    private Node toETLTask(Map<String, Object> jsonRel) {
        String name = (String) jsonRel.get("name");
        String desc = (String) jsonRel.get("desc");
        return TaskBuilder.buildETLTask(name, desc, (DataFlow) getInputs(jsonRel).get(0));
    }

    /**
     * ttl is widened with longValue; "schema" and "name" become the cache space and name.
     */
    private Node toCache(Map<String, Object> jsonRel) {
        String name = (String) jsonRel.get("name");
        String space = (String) jsonRel.get("schema");
        long ttl = ((Number)jsonRel.get("ttl")).longValue();
        return RelationFactory.createCache((RelationNode) getInputs(jsonRel).get(0), space, name, ttl);
    }

    /**
     * Builds a datasource rel: a CTE reference when "body" is present, or a spider table
     * otherwise.
     */
    private Node toDataSource(Map<String, Object> jsonRel, Map<String, Object> transCtes) {
        if(((String)jsonRel.get("relOp")).toLowerCase().contains("datasourcenode")) {
            String body = (String)jsonRel.get("body");
            if(body != null) {
                // cte
                String qualifiedName = (String)jsonRel.get("qualifiedName");
                Node bodyNode;
                // A CTE already in transCtes is reused by its qualifiedName, so every reference to
                // one name gets the same body node object.
                if(transCtes.containsKey(qualifiedName)) {
                    bodyNode = (Node)transCtes.get(qualifiedName);
                } else {
                    // The body text "placeholder" marks a CTE that is not translated yet. The
                    // thrown message contains "placeholder", which readCTES takes as a signal to
                    // retry the enclosing CTE in a later pass.
                    if(body.equals("placeholder")) {
                        throw new IllegalStateException("cte body placeholder");
                    }

                    try {
                        // An inline body is parsed by a fresh reader with the same expandCTE. It
                        // has its own relMap and lastRel and does not see transCtes.
                        bodyNode = new JsonReader(expandCTE).read(body);
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                }

                // With expandCTE the body node replaces the reference. Otherwise it is wrapped in
                // a CommonTableExpressionDataSource that keeps the qualified name.
                if(expandCTE) {
                    return bodyNode;
                } else {
                    return new DataSourceNode(new CommonTableExpressionDataSource(qualifiedName, (RelationNode)bodyNode));
                }
            } else {
                // spider
                Map<String, Object> table = (Map<String, Object>) jsonRel.get("table");
                // Spider source: table fields are read as in a scan, plus "properties", which
                // getProperties requires.
                SimpleRelationTable simpleRelationTable = new SimpleRelationTable((String) table.get("schema"), (String) table.get("name"), (List<String>) table.get("columns"), ((Number) table.get("ver")).longValue());
                Map<String, String> properties = getProperties(jsonRel);
                return new DataSourceNode(new SpiderDataSource(simpleRelationTable, properties));
            }
        }
        throw new UnsupportedOperationException("Json reader support query task only and table must be tableScan, CommonTableExpressionDataSource or SpiderDataSource,which can't be data source");
    }

    /**
     * Ids resolve only to rels already read, since relMap is filled in list order; a forward or
     * unknown id throws.
     */
    private Node lookupInput(String jsonInput) {
        Node node = relMap.get(jsonInput);
        if (node == null) {
            throw new RuntimeException("unknown id " + jsonInput + " for relational expression");
        }
        return node;
    }

}
