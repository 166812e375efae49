/*
 * Enumerates the sort kinds ascending, descending and custom, each with a lowercase label that is
 * read only by toString.
 */
package com.solberix.selector.api.hyper.order;

public enum HyperOrderType {
    ASC("asc"),
    DESC("desc"),
    CUSTOM("custom");

    private String value;

    HyperOrderType(String value) {
        this.value = value;
    }

    public boolean isAsc() {
        return this.equals(ASC);
    }

    public boolean isDesc() {
        return this.equals(DESC);
    }

    @Override
    public String toString() {
        // For ASC this yields DirectOrderType{value='asc'}.
        return "DirectOrderType{" +
                "value='" + value + '\'' +
                '}';
    }
}
