/*
 * Maps integer condition ids to converters that turn a condition JSON object into a Condition
 * built through BaseRestrictions. ConditionReader and the combined converter call from with the
 * object's id and apply the returned converter. Leaf converters first rebuild the projection
 * stored under pValue through ProjectionType, then convert any literal values with convertType
 * according to valueType. The combined converter recurses into its children, so a tree of any
 * depth is built bottom up. The numbers passed to the constructors, returned by getType and
 * written by ConditionWriter must match the cases in from, which does not consult the field.
 */
package com.lorbenex.spider.condition;

import com.solberix.api.criterion.BaseRestrictions;
import com.solberix.api.criterion.condition.Comparator;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
import com.solberix.constant.Type;
import com.solberix.utils.CastUtils;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public enum ConditionType {
    /**
     * Reads the or flag and converts each child by its own id, so a child may itself be combined;
     * children are added in array order and joined with or when the flag is true, otherwise with
     * and.
     */
    COMBINED_CONDITION(0, jsonObject -> {
        boolean isOr = jsonObject.optBoolean(ConditionJsonKeys.COMBINED_CONDITION_OR);
        JSONArray objects = jsonObject.optJSONArray(ConditionJsonKeys.COMBINED_CONDITION_LIST);
        List<Condition> chileConditionList = new ArrayList<>();
        for (int i = 0; i < objects.length(); i++) {
            // Each array element must be a JSON object, otherwise the cast throws
            // ClassCastException.
            JSONObject childJSON = (JSONObject) objects.get(i);
            ConditionType conditionType = ConditionType.from(childJSON.optInt(ConditionJsonKeys.CONDITION_ID));
            Condition childCondition = conditionType.getConvertor().apply(childJSON);
            chileConditionList.add(childCondition);
        }
        return isOr ? BaseRestrictions.or(chileConditionList) : BaseRestrictions.and(chileConditionList);
    }),

    /**
     * The values array has the same length as the JSON inValues array and every element goes
     * through convertType with one shared valueType, so with an Int value type all entries become
     * integers; an empty JSON array yields an empty value array.
     */
    IN_CONDITION(1, jsonObject -> {
        JSONObject jsonProjection = jsonObject.optJSONObject(ConditionJsonKeys.PROJECTION_VALUE);
        int pType = jsonProjection.optInt(ConditionJsonKeys.PROJECTION_TYPE);

        DisaggregateProjection disaggregateProjection = ProjectionType.from(pType).getConverter().apply(jsonProjection);

        JSONArray objects = jsonObject.optJSONArray(ConditionJsonKeys.InCondition.VALUES);
        int length = objects.length();
        Object[] values = new Object[length];
        Type valueType = Type.fromInt(jsonObject.optInt(ConditionJsonKeys.VALUE_TYPE));
        for (int i = 0; i < length; i++) {
            values[i] = convertType(valueType, objects.get(i));
        }
        return BaseRestrictions.in(disaggregateProjection, values);
    }),

    /**
     * Null and not-null checks need only the projection; no value or valueType is read.
     */
    NULL_CONDITION(2, jsonObject -> {
        JSONObject jsonProjection = jsonObject.optJSONObject(ConditionJsonKeys.PROJECTION_VALUE);
        int pType = jsonProjection.optInt(ConditionJsonKeys.PROJECTION_TYPE);

        DisaggregateProjection field = ProjectionType.from(pType).getConverter().apply(jsonProjection);
        return BaseRestrictions.isNull(field);
    }),

    NOT_NULL_CONDITION(3, jsonObject -> {
        JSONObject jsonProjection = jsonObject.optJSONObject(ConditionJsonKeys.PROJECTION_VALUE);
        int pType = jsonProjection.optInt(ConditionJsonKeys.PROJECTION_TYPE);

        DisaggregateProjection field = ProjectionType.from(pType).getConverter().apply(jsonProjection);
        return BaseRestrictions.isNotNull(field);
    }),

    /**
     * Reads the same keys as IN_CONDITION and converts values the same way, but builds a notIn
     * restriction.
     */
    NOT_IN_CONDITION(4, jsonObject -> {
        JSONObject jsonProjection = jsonObject.optJSONObject(ConditionJsonKeys.PROJECTION_VALUE);
        int pType = jsonProjection.optInt(ConditionJsonKeys.PROJECTION_TYPE);

        DisaggregateProjection field = ProjectionType.from(pType).getConverter().apply(jsonProjection);

        JSONArray objects = jsonObject.optJSONArray(ConditionJsonKeys.InCondition.VALUES);
        int length = objects.length();
        Type valueType = Type.fromInt(jsonObject.optInt(ConditionJsonKeys.VALUE_TYPE));
        Object[] values = new Object[length];
        for (int i = 0; i < length; i++) {
            values[i] = convertType(valueType, objects.get(i));
        }
        return BaseRestrictions.notIn(field, values);
    }),

    /**
     * The comparator is looked up from its string form with Comparator.get, and the single value
     * under the value key is converted with valueType before the comparison is built.
     */
    COMPARE_CONDITION(5, jsonObject -> {
        Comparator comparator = Comparator.get(jsonObject.optString(ConditionJsonKeys.CompareCondition.COMPARATOR));

        JSONObject jsonProjection = jsonObject.optJSONObject(ConditionJsonKeys.PROJECTION_VALUE);
        int pType = jsonProjection.optInt(ConditionJsonKeys.PROJECTION_TYPE);

        DisaggregateProjection field = ProjectionType.from(pType).getConverter().apply(jsonProjection);

        Type valueType = Type.fromInt(jsonObject.optInt(ConditionJsonKeys.VALUE_TYPE));
        Object value = convertType(valueType, jsonObject.opt(ConditionJsonKeys.CompareCondition.VALUE));
        return BaseRestrictions.compare(field, comparator, value);
    }),

    /**
     * Builds compareAvg with the given comparator; unlike COMPARE_CONDITION it reads no value or
     * valueType.
     */
    COMPARE_AVG_CONDITION(6, jsonObject -> {
        JSONObject jsonProjection = jsonObject.optJSONObject(ConditionJsonKeys.PROJECTION_VALUE);
        int pType = jsonProjection.optInt(ConditionJsonKeys.PROJECTION_TYPE);

        DisaggregateProjection field = ProjectionType.from(pType).getConverter().apply(jsonProjection);
        Comparator comparator = Comparator.get(jsonObject.optString(ConditionJsonKeys.CompareCondition.COMPARATOR));
        return BaseRestrictions.compareAvg(field, comparator);
    }),

    /**
     * Both bounds are converted with the same valueType; maxValue and minValue are read by key,
     * and between receives them in min, max order.
     */
    BETWEEN_CONDITION(7, jsonObject -> {
        JSONObject jsonProjection = jsonObject.optJSONObject(ConditionJsonKeys.PROJECTION_VALUE);
        int pType = jsonProjection.optInt(ConditionJsonKeys.PROJECTION_TYPE);

        DisaggregateProjection field = ProjectionType.from(pType).getConverter().apply(jsonProjection);

        Type valueType = Type.fromInt(jsonObject.optInt(ConditionJsonKeys.VALUE_TYPE));
        Object maxValue = convertType(valueType, jsonObject.opt(ConditionJsonKeys.BetweenCondition.MAX_VALUE));
        Object minValue = convertType(valueType, jsonObject.opt(ConditionJsonKeys.BetweenCondition.MIN_VALUE));
        return BaseRestrictions.between(field, minValue, maxValue);
    }),

    /**
     * Same bounds handling as BETWEEN_CONDITION, passed to notBetween.
     */
    NOT_BETWEEN_CONDITION(8, jsonObject -> {
        JSONObject jsonProjection = jsonObject.optJSONObject(ConditionJsonKeys.PROJECTION_VALUE);
        int pType = jsonProjection.optInt(ConditionJsonKeys.PROJECTION_TYPE);

        DisaggregateProjection field = ProjectionType.from(pType).getConverter().apply(jsonProjection);
        Type valueType = Type.fromInt(jsonObject.optInt(ConditionJsonKeys.VALUE_TYPE));
        Object maxValue = convertType(valueType, jsonObject.opt(ConditionJsonKeys.BetweenCondition.MAX_VALUE));
        Object minValue = convertType(valueType, jsonObject.opt(ConditionJsonKeys.BetweenCondition.MIN_VALUE));
        return BaseRestrictions.notBetween(field, minValue, maxValue);
    }),

    /**
     * True and false checks read only the projection.
     */
    TRUE_CONDITION(9, jsonObject -> {
        JSONObject jsonProjection = jsonObject.optJSONObject(ConditionJsonKeys.PROJECTION_VALUE);
        int pType = jsonProjection.optInt(ConditionJsonKeys.PROJECTION_TYPE);

        DisaggregateProjection field = ProjectionType.from(pType).getConverter().apply(jsonProjection);
        return BaseRestrictions.isTrue(field);
    }),

    FALSE_CONDITION(10, jsonObject -> {
        JSONObject jsonProjection = jsonObject.optJSONObject(ConditionJsonKeys.PROJECTION_VALUE);
        int pType = jsonProjection.optInt(ConditionJsonKeys.PROJECTION_TYPE);

        DisaggregateProjection field = ProjectionType.from(pType).getConverter().apply(jsonProjection);
        return BaseRestrictions.isFalse(field);
    }),

    /**
     * topN is read as a long, and isTop chooses between the top and the bottom N in topOrBottomN.
     */
    TOPN_CONDITION(11, jsonObject -> {
        JSONObject jsonProjection = jsonObject.optJSONObject(ConditionJsonKeys.PROJECTION_VALUE);
        int pType = jsonProjection.optInt(ConditionJsonKeys.PROJECTION_TYPE);

        DisaggregateProjection field = ProjectionType.from(pType).getConverter().apply(jsonProjection);
        long topN = jsonObject.optLong(ConditionJsonKeys.TopNCondition.N);
        boolean isTop = jsonObject.optBoolean(ConditionJsonKeys.TopNCondition.IS_TOP);
        return BaseRestrictions.topOrBottomN(field, topN, isTop);
    });

    /**
     * Numeric id written to JSON by ConditionWriter; it must equal the case that from maps back to
     * this constant.
     */
    private final int type;
    private final ConditionConvert convertor;
    ConditionType(int type, ConditionConvert convertor) {
        this.type = type;
        this.convertor = convertor;
    }


    /**
     * Resolves an id with a switch rather than scanning values(), so a new constant needs a case
     * here as well; any other id, for example 12, throws UnsupportedOperationException.
     */
    public static ConditionType from(int i) {
        switch (i) {
            case 0:return COMBINED_CONDITION;
            case 1:return IN_CONDITION;
            case 2:return NULL_CONDITION;
            case 3:return NOT_NULL_CONDITION;
            case 4:return NOT_IN_CONDITION;
            case 5:return COMPARE_CONDITION;
            case 6:return COMPARE_AVG_CONDITION;
            case 7:return BETWEEN_CONDITION;
            case 8:return NOT_BETWEEN_CONDITION;
            case 9:return TRUE_CONDITION;
            case 10:return FALSE_CONDITION;
            case 11:return TOPN_CONDITION;
            default: throw new UnsupportedOperationException(" unsupported type " + i);
        }
    }

    /**
     * Converts one JSON value to the Java form for the given Type: Time, Date and Timestamp expect
     * a String and throw ClassCastException on anything else, numeric and boolean types go through
     * the cast helpers, and every Type not listed is returned unchanged.
     */
    static Object convertType(Type type, Object value) {
        switch (type) {
            case Time:
                return CastUtils.toTime((String)value);
            case Date:
                return CastUtils.toDate((String)value);
            case Timestamp:
                // Timestamps go through toFormatTimeStamp, which normalises the fraction digits
                // before parsing.
                return ConvertTypeUtils.toFormatTimeStamp((String)value);
            case Double:
                return ConvertTypeUtils.toDouble(value);
            case Long:
                return CastUtils.toLong(value);
            case Int:
                return CastUtils.toInt(value);
            case Float:
                return CastUtils.toFloat(value);
            case Bool:
                return CastUtils.toBoolean(value);
            default:
                return value;
        }
    }

    public int getType() {
        return type;
    }

    public ConditionConvert getConvertor() {
        return convertor;
    }
}
