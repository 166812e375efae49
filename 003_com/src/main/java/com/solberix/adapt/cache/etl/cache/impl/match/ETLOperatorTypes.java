/*
 * Lists the operator categories that ETLTypeFactory assigns, and tags each one with a numeric code
 * held as a string.
 */
package com.solberix.adapt.cache.etl.cache.impl.match;

public enum ETLOperatorTypes {
    SELECT_TABLE("0"),
    ORDER("8"),
    GROUP("6"),
    FILTER("7"),
    CRITERIA("25"),
    FIELD_SETTING("9"),
    JOIN("4"),
    ADD_COLUMN_EXPRESSION("1"),
    ADD_COLUMN_AGG("2"),
    ADD_COLUMN_CUST_GROUP("3"),
    ADD_COLUMN_CONDTION_TAG("15"),
    ADD_COLUMN_GET_TIME("11"),
    ADD_COLUMN_TIME_GAP("10"),
    ADD_COLUMN_SPLIT_ROW("27"),
    ADD_COLUMN_SPLIT_COL("28"),
    ADD_COLUMN_DEF("18"),
    UNION("5"),
    CACHE("23"),
    ROW_2_COLUMN("12"),
    FIELD_TRANS_TYPE("26"),
    GROUP_CUSTOM_GROUP("24"),
    DATA_MODEL("22"),
    PERIOD("21"),
    CIRCLE("20"),
    LIMIT("19"),
    COLUMN_TO_ROW("13"),
    DEDUPLICATE("17"),;
    /**
     * The codes do not follow declaration order (SELECT_TABLE is 0 and ORDER is 8), so read the
     * code through getTypeIndex and never through ordinal(). No two constants share a code.
     */
    private String typeIndex;

    ETLOperatorTypes(String typeIndex) {
        this.typeIndex = typeIndex;
    }

    public String getTypeIndex() {
        return typeIndex;
    }
}
