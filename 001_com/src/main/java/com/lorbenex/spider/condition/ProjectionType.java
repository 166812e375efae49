/*
 * Maps integer projection ids to converters that rebuild a DisaggregateProjection from JSON.
 * ConditionType reads pType from a condition's pValue object, calls from and applies the
 * converter; the formula converter calls from again for each parameter, so a parameter may be any
 * projection kind, formulas included. The numbers in the constructors must match the cases in
 * from.
 */
package com.lorbenex.spider.condition;

import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.projection.disaggregate.BasicDisaggregateFunction;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
import com.solberix.constant.Type;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.impl.criterion.projection.extend.DateFunctionProjection;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public enum ProjectionType {
    /**
     * A plain field built from its name, the Type for fType and its alias.
     */
    FILED(0 ,jsonObject -> {
        String pName = jsonObject.optString(ConditionJsonKeys.FIELD_NAME);
        String pAlias = jsonObject.optString(ConditionJsonKeys.FIELD_ALIAS);
        int pType = jsonObject.optInt(ConditionJsonKeys.FIELD_TYPE);
        return BaseProjections.field(pName, Type.fromInt(pType), pAlias);
    }),

    /**
     * paraName and paraValue are parallel arrays: the name at index i is paired with the
     * projection JSON at index i, which is converted by its own pType. With names a and b, the map
     * binds a to the first projection and b to the second; a repeated name keeps the later
     * projection, since HashMap.put replaces.
     */
    DISAGGREGATE_FORMULA(1 , jsonObject -> {
        String formula = jsonObject.optString(ConditionJsonKeys.DISAGGREGATE_FORMULA_PROJECTION_FORMULA);
        JSONArray names = jsonObject.optJSONArray(ConditionJsonKeys.DISAGGREGATE_FORMULA_PROJECTION_PARA_NAME);
        JSONArray values = jsonObject.optJSONArray(ConditionJsonKeys.DISAGGREGATE_FORMULA_PROJECTION_PARA_VALUE);
        Map<String, DisaggregateProjection> paraValues = new HashMap<>();

        // The loop is driven by the names array, so paraValue needs at least as many entries;
        // extra values are ignored.
        for(int i = 0; i < names.size(); i++){
            final JSONObject value = values.getJSONObject(i);
            paraValues.put(names.get(i).toString(), ProjectionType.from(value.optInt(ConditionJsonKeys.PROJECTION_TYPE)).getConverter().apply(value));
        }

        String pAlias = jsonObject.optString(ConditionJsonKeys.FIELD_ALIAS);
        int pType = jsonObject.optInt(ConditionJsonKeys.FIELD_TYPE);
        return new DisaggregateFormulaProjection(formula, paraValues, Type.fromInt(pType), pAlias);
    }),

    /**
     * Wraps a plain field from fName, fType and fAlias in a basic function chosen from fdfType;
     * the resulting projection's own type and alias come from fdffType and fdffAlias, not from the
     * wrapped field.
     */
    DISAGGREGATE_BASIC_FUNCTION_PROJECTION(2 , jsonObject -> {
        String pName = jsonObject.optString(ConditionJsonKeys.FIELD_NAME);
        String pAlias = jsonObject.optString(ConditionJsonKeys.FIELD_ALIAS);
        int pType = jsonObject.optInt(ConditionJsonKeys.FIELD_TYPE);

        String pDateFunctionProjectionAlias = jsonObject.optString(ConditionJsonKeys.FIELD_DATE_FUNCTION_FIELD_ALIAS);
        int pDateFunctionProjectionType = jsonObject.optInt(ConditionJsonKeys.FIELD_DATE_FUNCTION_FIELD_TYPE);

        int pDateFunctionType = jsonObject.optInt(ConditionJsonKeys.FIELD_DATE_FUNCTION_TYPE);
        BasicDisaggregateFunction disaggregateFunction = BasicDisaggregateFunctionType.convertInt2BasicDisaggregateFunction(pDateFunctionType);

        FieldProjection field = BaseProjections.field(pName, Type.fromInt(pType), pAlias);

        DisaggregateProjection disaggregateBasicFunctionProjection = new DisaggregateBasicFunctionProjection(disaggregateFunction, field,
                Type.fromInt(pDateFunctionProjectionType), pDateFunctionProjectionAlias);

        return disaggregateBasicFunctionProjection;
    }),

    /**
     * Reads the same keys as DISAGGREGATE_BASIC_FUNCTION_PROJECTION and picks the function the
     * same way, but builds a DateFunctionProjection.
     */
    DATE_FUNCTION_PROJECTION(3, jsonObject -> {
        String pName = jsonObject.optString(ConditionJsonKeys.FIELD_NAME);
        String pAlias = jsonObject.optString(ConditionJsonKeys.FIELD_ALIAS);
        int pType = jsonObject.optInt(ConditionJsonKeys.FIELD_TYPE);

        String pDateFunctionProjectionAlias = jsonObject.optString(ConditionJsonKeys.FIELD_DATE_FUNCTION_FIELD_ALIAS);
        int pDateFunctionProjectionType = jsonObject.optInt(ConditionJsonKeys.FIELD_DATE_FUNCTION_FIELD_TYPE);

        int pDateFunctionType = jsonObject.optInt(ConditionJsonKeys.FIELD_DATE_FUNCTION_TYPE);
        BasicDisaggregateFunction disaggregateFunction = BasicDisaggregateFunctionType.convertInt2BasicDisaggregateFunction(pDateFunctionType);

        FieldProjection field = BaseProjections.field(pName, Type.fromInt(pType), pAlias);

        DisaggregateProjection disaggregateBasicFunctionProjection = new DateFunctionProjection(disaggregateFunction, field,
                Type.fromInt(pDateFunctionProjectionType), pDateFunctionProjectionAlias);

        return disaggregateBasicFunctionProjection;
    }),
    ;

    /**
     * The id is kept for getType, while from resolves ids with its own switch.
     */
    private int type;
    private ProjectionConvert converter;

    ProjectionType(int type, ProjectionConvert convert){
        this.type = type;
        this.converter = convert;
    }

    /**
     * Only ids 0 to 3 are accepted; any other throws UnsupportedOperationException.
     */
    public static ProjectionType from(int i) {
        switch (i) {
            case 0:
                return FILED;
            case 1:
                return DISAGGREGATE_FORMULA;
            case 2:
                return DISAGGREGATE_BASIC_FUNCTION_PROJECTION;
            case 3:
                return DATE_FUNCTION_PROJECTION;
            default:
                throw new UnsupportedOperationException(" unsupported type " + i);
        }
    }

    public ProjectionConvert getConverter() {
        return converter;
    }

    public int getType() {
        return type;
    }
}
