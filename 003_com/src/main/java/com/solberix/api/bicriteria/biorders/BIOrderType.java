/*
 * Sort directions ascending, descending and custom, each holding a lowercase label that only
 * toString shows.
 */
package com.solberix.api.bicriteria.biorders;

public enum BIOrderType {
    /**
     * 升序
     */
    ASC("asc"),
    /**
     * 降序
     */
    DESC("desc"),


    /**
     * 自定义
     */
    CUSTOM("custom");
    private String value;

    BIOrderType(String value) {
        this.value = value;
    }

    /**
     * CUSTOM is neither ascending nor descending, so isAsc and isDesc both return false for it.
     */
    public boolean isAsc() {
        return this.equals(ASC);
    }

    public boolean isDesc() {
        return this.equals(DESC);
    }

    @Override
    public String toString() {
        return "BIOrderType{" +
                "value='" + value + '\'' +
                '}';
    }
}
