/*
 * Built-in ETL step types, each constant paired with the tag name that getTypeName returns.
 */
package com.solberix.api.operator.type;

public enum DefaultETLType implements ETLType{

    SELECT_TABLE("selectTable"),
    ORDER("order"),
    GROUP("group"),
    FILTER("filter"),
    CRITERIA("criteriahandler"),
    FIELD_SETTING("fieldSetting"),
    JOIN("join"),
    ADD_COLUMN("addColumn"),
    UNION("union"),
    CACHE("cache"),
    ROW_2_COLUMN("row2Column"),
    FIELD_TRANS_TYPE("fieldTransType"),
    GROUP_CUSTOM_GROUP("groupCustomGroup"),
    DATA_MODEL("dataModel"),
    PERIOD("period"),
    CIRCLE("circle"),
    LIMIT("limit"),
    COLUMN_TO_ROW("columnToRow"),
    DEDUPLICATE("deduplicate"),
    DIRECT_TO_SPIDER("directToSpider");


    private final String name;

    DefaultETLType(String name) {
        this.name = name;
    }

    @Override
    public String getTypeName() {
        return this.name;
    }

    /**
     * Renders a small JSON object instead of the constant name, for example ORDER prints
     * {"name":"order"}. String concatenation and logging therefore show this form, while name()
     * still returns ORDER.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"name\":\"")
                .append(name).append('"');
        sb.append('}');
        return sb.toString();
    }
}
