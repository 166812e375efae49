/*
 * Serializes field conditions into JSON objects, with one visit method per condition kind. Each
 * result holds "pValue", the condition's projection converted by convertProjection, and "id", the
 * ConditionType code, plus the fields of that kind such as values, bounds, comparator or top-N
 * settings. For conditions that carry values, putValueType adds "valueType", taken from a value's
 * runtime class or else from the projection's type. Window, aggregate, constant and case-when
 * projections make convertProjection throw UnsupportedOperationException, which ends the whole
 * visit.
 */
package com.lorbenex.spider.condition;

import com.solberix.api.criterion.condition.Comparator;
import com.solberix.api.criterion.condition.FieldConditionVisitor;
import com.solberix.api.criterion.projection.ExtendProjectionVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
import com.solberix.constant.Type;
import com.solberix.impl.criterion.condition.BetweenCondition;
import com.solberix.impl.criterion.condition.CompareAvgCondition;
import com.solberix.impl.criterion.condition.CompareCondition;
import com.solberix.impl.criterion.condition.FalseCondition;
import com.solberix.impl.criterion.condition.InCondition;
import com.solberix.impl.criterion.condition.NotBetweenCondition;
import com.solberix.impl.criterion.condition.NotInCondition;
import com.solberix.impl.criterion.condition.NotNullCondition;
import com.solberix.impl.criterion.condition.NullCondition;
import com.solberix.impl.criterion.condition.TopBottomNCondition;
import com.solberix.impl.criterion.condition.TrueCondition;
import com.solberix.impl.criterion.projection.ConstantProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.CaseWhenProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.impl.criterion.projection.disaggregate.WindowProjection;
import com.solberix.impl.criterion.projection.extend.DateFunctionProjection;
import com.fr.json.JSON;
import com.fr.json.JSONArray;
import com.fr.json.JSONFactory;
import com.fr.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class AuthFieldConditionVisitor implements FieldConditionVisitor<JSONObject> {
    @Override
    public JSONObject visit(NullCondition nullCondition) {
        JSONObject jsonObject = (JSONObject) JSONFactory.createJSON(JSON.OBJECT);
        JSONObject pValue = convertProjection(nullCondition.getProjection());
        jsonObject.put("pValue", pValue);
        // NULL and NOT NULL results carry only the projection and the id, with no values or
        // valueType.
        jsonObject.put("id",ConditionType.NULL_CONDITION.getType());
        return jsonObject;
    }

    @Override
    public JSONObject visit(NotNullCondition notNullCondition) {
        JSONObject jsonObject = (JSONObject) JSONFactory.createJSON(JSON.OBJECT);
        JSONObject pValue = convertProjection(notNullCondition.getProjection());
        jsonObject.put("pValue", pValue);
        jsonObject.put("id",ConditionType.NOT_NULL_CONDITION.getType());
        return jsonObject;
    }

    @Override
    public JSONObject visit(InCondition inCondition) {
        JSONObject jsonObject = (JSONObject) JSONFactory.createJSON(JSON.OBJECT);
        JSONObject pValue = convertProjection(inCondition.getProjection());
        jsonObject.put("pValue", pValue);
        // Values are copied in their given order with duplicates kept; an empty array gives an
        // empty "inValues" and a valueType taken from the projection.
        Object[] objectValueList = inCondition.getValues();
        jsonObject.put("id",ConditionType.IN_CONDITION.getType());
        JSONArray jsonArray = (JSONArray) JSONFactory.createJSON(JSON.ARRAY);
        Arrays.stream(objectValueList).forEach(jsonArray::add);
        // Only the first value decides valueType; for values {"a", 3} the String alone is
        // inspected and 3 is ignored.
        putValueType(inCondition.getProjection().getType(), jsonObject, objectValueList);
        jsonObject.put("inValues", jsonArray);
        return jsonObject;
    }

    /**
     * Writes the projection type's int unless at least one value is given, in which case
     * parseValueType on value[0] decides. A single null argument arrives as a one-element array
     * holding null, so it also ends at the projection type.
     */
    private void putValueType(Type bType, JSONObject jsonObject, Object... value) {
        int type = bType.toInt();
        if (value != null && value.length > 0) {
            type = parseValueType(bType, value[0]).toInt();
        }
        jsonObject.put("valueType", type);
    }

    /**
     * Picks a Type for a value: first an exact class match against every Type's class, then
     * broader instanceof checks, else the given default.
     */
    private Type parseValueType(Type defaultType, Object value) {
        if (value == null) {
            return defaultType;
        }
        Class valueClass = value.getClass();
        // 如果匹配到了任何一种 就返回
        for (Type type : Type.values()) {
            // This is an exact == on classes, so subclasses never match here and fall through to
            // the checks below; a java.sql.Timestamp with no exact match would become
            // Type.Timestamp through the Date check.
            if (type.getTypeClass() == valueClass) {
                return type;
            }
        }
        // 如果是Character, 映射为String
        if (value instanceof Character) {
            return Type.String;
        }
        // Any Number without an exact match, such as a BigDecimal when no Type names that class,
        // is reported as Double.
        if (value instanceof Number) {
            return Type.Double;
        }
        if (value instanceof Date) {
            return Type.Timestamp;
        }
        // Collections are reported as String rather than as the default type.
        if (value instanceof Collection) {
            return Type.String;
        }
        return defaultType;
    }

    @Override
    public JSONObject visit(NotInCondition notInCondition) {
        JSONObject jsonObject = (JSONObject) JSONFactory.createJSON(JSON.OBJECT);
        JSONObject pValue = convertProjection(notInCondition.getProjection());
        jsonObject.put("pValue", pValue);
        Object[] objectValueList = notInCondition.getValues();
        jsonObject.put("id",ConditionType.NOT_IN_CONDITION.getType());
        JSONArray jsonArray = (JSONArray) JSONFactory.createJSON(JSON.ARRAY);
        Arrays.stream(objectValueList).forEach(jsonArray::add);
        putValueType(notInCondition.getProjection().getType(), jsonObject, objectValueList);
        jsonObject.put("inValues", jsonArray);
        return jsonObject;
    }

    @Override
    public JSONObject visit(CompareCondition compareCondition) {
        JSONObject jsonObject = (JSONObject) JSONFactory.createJSON(JSON.OBJECT);
        JSONObject pValue = convertProjection(compareCondition.getProjection());
        jsonObject.put("pValue", pValue);
        Comparator comparator = compareCondition.getComparator();
        jsonObject.put("id", ConditionType.COMPARE_CONDITION.getType());
        // The raw value is written as given; when it is null, valueType falls back to the
        // projection's type.
        jsonObject.put("value",compareCondition.getValue());
        putValueType(compareCondition.getProjection().getType(), jsonObject, compareCondition.getValue());
        jsonObject.put("comparator", comparator.getValue());
        return jsonObject;
    }

    /**
     * Converts a projection with an anonymous visitor; formula parameters are passed to this same
     * visitor, so nested projections follow the same rules.
     */
    private JSONObject convertProjection(Projection projection) {
        return projection.accept(new ExtendProjectionVisitor<JSONObject>() {
            @Override
            public JSONObject visit(WindowProjection windowProjection) {
                // Window, aggregate, constant and case-when projections are not converted; this
                // throw propagates out of the condition visit.
                throw new UnsupportedOperationException();
            }

            @Override
            public JSONObject visit(DateFunctionProjection dateFunctionProjection) {
                // The wrapped projection must be a FieldProjection, otherwise this cast throws
                // ClassCastException.
                FieldProjection p = (FieldProjection) dateFunctionProjection.getProjection();
                JSONObject p1 = (JSONObject) JSONFactory.createJSON(JSON.OBJECT);
                p1.put("pType", ProjectionType.DATE_FUNCTION_PROJECTION.getType());
                p1.put("fName", p.getFieldName());
                p1.put("fAlias", p.getAlias());
                // "fType" is the source field's type, while "fdffType" below is the type of the
                // function's result.
                p1.put("fType", p.getType().toInt());
                // Throws UnsupportedOperationException for a function that has no code in
                // BasicDisaggregateFunctionType.
                p1.put("fdfType", BasicDisaggregateFunctionType.convertBasicDisaggregateFunction2Int(dateFunctionProjection.getFunction()));
                p1.put("fdffType", dateFunctionProjection.getType().toInt());
                p1.put("fdffAlias", dateFunctionProjection.getAlias());
                return p1;
            }

            @Override
            public JSONObject visit(AggregateBasicFunctionProjection aggregateBasicFunctionProjection) {
                throw new UnsupportedOperationException();
            }

            @Override
            public JSONObject visit(AggregateFormulaProjection aggregateFormulaProjection) {
                throw new UnsupportedOperationException();
            }


            @Override
            public JSONObject visit(DisaggregateBasicFunctionProjection disaggregateBasicFunctionProjection) {
                FieldProjection p = (FieldProjection) disaggregateBasicFunctionProjection.getProjection();
                JSONObject p1 = (JSONObject) JSONFactory.createJSON(JSON.OBJECT);
                // Uses the same keys as the date-function case; the two are told apart only by
                // "pType".
                p1.put("pType", ProjectionType.DISAGGREGATE_BASIC_FUNCTION_PROJECTION.getType());
                p1.put("fName", p.getFieldName());
                p1.put("fAlias", p.getAlias());
                p1.put("fType", p.getType().toInt());
                p1.put("fdfType", BasicDisaggregateFunctionType.convertBasicDisaggregateFunction2Int(disaggregateBasicFunctionProjection.getFunction()));
                p1.put("fdffType", disaggregateBasicFunctionProjection.getType().toInt());
                p1.put("fdffAlias", disaggregateBasicFunctionProjection.getAlias());
                return p1;
            }

            @Override
            public JSONObject visit(DisaggregateFormulaProjection disaggregateFormulaProjection) {

                JSONObject p1 = (JSONObject) JSONFactory.createJSON(JSON.OBJECT);
                p1.put("pType", ProjectionType.DISAGGREGATE_FORMULA.getType());
                p1.put("formula", disaggregateFormulaProjection.getFormula());
                // Each parameter's projection is converted recursively by this visitor, so a
                // formula over formulas gives nested JSON.
                Map<String, DisaggregateProjection> paras = disaggregateFormulaProjection.getParas();
                List<JSONObject> pObjectList = new ArrayList<JSONObject>();
                List<String> sObjectList = new ArrayList<String>();
                // Both lists are filled in one pass, so index i in "paraName" and "paraValue"
                // belongs to the same parameter; their order is the map's iteration order.
                for (Map.Entry<String, DisaggregateProjection> entry : paras.entrySet()) {
                    pObjectList.add(entry.getValue().accept(this));
                    sObjectList.add(entry.getKey());
                }
                p1.put("paraName", JSONFactory.createJSON(sObjectList));
                p1.put("paraValue", JSONFactory.createJSON(pObjectList));
                p1.put("fAlias", disaggregateFormulaProjection.getAlias());
                p1.put("fType", disaggregateFormulaProjection.getType().toInt());

                return p1;
            }


            @Override
            public JSONObject visit(FieldProjection fieldProjection) {
                JSONObject p = (JSONObject) JSONFactory.createJSON(JSON.OBJECT);
                // Plain fields carry only name, alias and type, and they are the base case of the
                // formula recursion.
                p.put("pType", ProjectionType.FILED.getType());
                p.put("fName", fieldProjection.getFieldName());
                p.put("fAlias", fieldProjection.getAlias());
                p.put("fType", fieldProjection.getType().toInt());
                return p;
            }

            @Override
            public JSONObject visit(ConstantProjection constantProjection) {
                throw new UnsupportedOperationException();
            }

            @Override
            public JSONObject visit(CaseWhenProjection caseWhenProjection) {
                throw new UnsupportedOperationException();
            }
        });
    }


    @Override
    public JSONObject visit(CompareAvgCondition compareAvgCondition) {
        JSONObject jsonObject = (JSONObject) JSONFactory.createJSON(JSON.OBJECT);
        JSONObject pValue = convertProjection(compareAvgCondition.getProjection());
        jsonObject.put("pValue", pValue);
        Comparator comparator = compareAvgCondition.getComparator();
        // Unlike the compare case, no value or valueType is written; only the comparator goes with
        // the id.
        jsonObject.put("id", ConditionType.COMPARE_AVG_CONDITION.getType());
        jsonObject.put("comparator", comparator.getValue());
        return jsonObject;
    }

    @Override
    public JSONObject visit(BetweenCondition betweenCondition) {
        JSONObject jsonObject = (JSONObject) JSONFactory.createJSON(JSON.OBJECT);
        JSONObject pValue = convertProjection(betweenCondition.getProjection());
        jsonObject.put("pValue", pValue);
        Object maxValue = betweenCondition.getMaxValue();
        Object minValue = betweenCondition.getMinValue();
        jsonObject.put("id", ConditionType.BETWEEN_CONDITION.getType());
        // valueType comes from maxValue, or from minValue when maxValue is null, and from the
        // projection when both are null; with min 5 and max null, 5 is inspected.
        putValueType(betweenCondition.getProjection().getType(), jsonObject, maxValue == null ? minValue : maxValue);
        jsonObject.put("maxValue", maxValue);
        jsonObject.put("minValue", minValue);
        return jsonObject;
    }

    @Override
    public JSONObject visit(NotBetweenCondition notBetweenCondition) {
        JSONObject jsonObject = (JSONObject) JSONFactory.createJSON(JSON.OBJECT);
        JSONObject pValue = convertProjection(notBetweenCondition.getProjection());
        jsonObject.put("pValue", pValue);
        Object maxValue = notBetweenCondition.getMaxValue();
        Object minValue = notBetweenCondition.getMinValue();
        jsonObject.put("id", ConditionType.NOT_BETWEEN_CONDITION.getType());
        // Uses the same max-then-min fallback for valueType as the between case.
        putValueType(notBetweenCondition.getProjection().getType(), jsonObject, maxValue == null ? minValue : maxValue);
        jsonObject.put("maxValue", maxValue);
        jsonObject.put("minValue", minValue);
        return jsonObject;
    }

    @Override
    public JSONObject visit(TrueCondition trueCondition) {
        JSONObject jsonObject = (JSONObject) JSONFactory.createJSON(JSON.OBJECT);
        // True and false conditions still serialize their projection, so an unsupported projection
        // throws here as well.
        JSONObject pValue = convertProjection(trueCondition.getProjection());
        jsonObject.put("pValue", pValue);
        jsonObject.put("id",ConditionType.TRUE_CONDITION.getType());
        return jsonObject;
    }

    @Override
    public JSONObject visit(FalseCondition falseCondition) {
        JSONObject jsonObject = (JSONObject) JSONFactory.createJSON(JSON.OBJECT);
        JSONObject pValue = convertProjection(falseCondition.getProjection());
        jsonObject.put("pValue", pValue);
        jsonObject.put("id",ConditionType.FALSE_CONDITION.getType());
        return jsonObject;
    }


    /**
     * top过滤器
     *
     * @param topBottomNCondition topN模型
     * @return topN的json
     */
    @Override
    public JSONObject visit(TopBottomNCondition topBottomNCondition) {
        JSONObject jsonObject = (JSONObject) JSONFactory.createJSON(JSON.OBJECT);
        JSONObject pValue = convertProjection(topBottomNCondition.getProjection());
        jsonObject.put("pValue", pValue);
        // n is written as a long under "topN", next to the isTop flag.
        long n = topBottomNCondition.getN();
        boolean isTop = topBottomNCondition.isTop();
        jsonObject.put("id", ConditionType.TOPN_CONDITION.getType());
        jsonObject.put("isTop", isTop);
        jsonObject.put("topN", n);
        return jsonObject;
    }
}
