/*
 * String keys shared by the JSON reading and writing code for conditions, projections and
 * string-set properties. ConditionType and ProjectionType read fields by these keys,
 * ConditionWriter writes combined conditions with them, and StringParas stores string sets under
 * the list keys, so changing a value breaks reading of JSON written with the old one.
 */
package com.lorbenex.spider.condition;

public class ConditionJsonKeys {

    /**
     * Holds the integer that ConditionType.from maps to a condition kind; every condition object
     * carries it, nested ones included.
     */
    public static final String CONDITION_ID = "id";
    public static final String CONDITION_PROPERTIES_AUTH = "authCondition";
    public static final String CONDITION_PROPERTIES_LIMIT = "limit";
    public static final String CONDITION_PROPERTIES_POST_LIMIT = "postLimit";
    public static final String CONDITION_PROPERTIES_FILTER = "filter";

    public static final String PROPERTIES_CACHE_FIELDS = "cacheFields";
    public static final String PROPERTIES_CACHE_FIELDS_LIST = "cacheFieldsList";
    public static final String PROPERTIES_GROUP_KEYS = "groupKeys";
    public static final String PROPERTIES_GROUP_KEYS_LIST = "groupKeysList";
    public static final String PROPERTIES_COUNT_COLS = "countCols";
    public static final String PROPERTIES_COUNT_COLS_LIST = "countColsList";
    public static final String PROPERTIES_HAS_AGG = "hasAgg";
    public static final String PROPERTIES_ONLY_HAS_SELECT = "onlyHasSelect";
    public static final String CONDITION_PROPERTIES_AGGFILTERS_LIST = "aggFilterList";

    /**
     * A combined condition stores its and/or flag under "or" and its children as an array under
     * "conditions"; StringParas.AGG_FILTER reuses the "conditions" key for its string list.
     */
    public static final String COMBINED_CONDITION_OR = "or";
    public static final String COMBINED_CONDITION_LIST = "conditions";

    public static final String DISAGGREGATE_FORMULA_PROJECTION_FORMULA = "formula";
    public static final String DISAGGREGATE_FORMULA_PROJECTION_PARA_NAME = "paraName";
    public static final String DISAGGREGATE_FORMULA_PROJECTION_PARA_VALUE = "paraValue";


    /**
     * fName, fType and fAlias describe the base field; the fdf keys describe the function applied
     * to it and the type and alias of the function's result.
     */
    public static final String FIELD_NAME = "fName";
    public static final String FIELD_TYPE = "fType";
    public static final String FIELD_DATE_FUNCTION_TYPE = "fdfType";
    public static final String FIELD_DATE_FUNCTION_FIELD_TYPE = "fdffType";
    public static final String FIELD_DATE_FUNCTION_FIELD_ALIAS = "fdffAlias";
    /**
     * pValue holds the nested projection object of a leaf condition, and pType inside it picks the
     * ProjectionType.
     */
    public static final String PROJECTION_TYPE = "pType";
    public static final String PROJECTION_VALUE = "pValue";
    public static final String FIELD_ALIAS = "fAlias";

    /**
     * valueType is the integer given to Type.fromInt to choose how condition values are converted.
     */
    public static final String VALUE_TYPE = "valueType";
    public static final String VALUE_OBJECT = "valueValue";

    public static final String TASK_TYPE = "taskType";

    public static class InCondition {
        public static final String VALUES = "inValues";
    }

    public static class CompareCondition {
        public static final String VALUE = "value";
        public static final String COMPARATOR = "comparator";
    }

    public static class TopNCondition {
        public static final String N = "topN";
        public static final String IS_TOP = "isTop";
    }

    public static class BetweenCondition {
        public static final String MAX_VALUE = "maxValue";
        public static final String MIN_VALUE = "minValue";

    }

}
