/*
 * Kinds of checkout, each with a lowercase text value.
 */
package com.fr.stable;

public enum CheckOut {
    CHECKOUTFORMLET("formlet"),
    CHECKOUTREPORTLET("reportlet"),
    CHECKOUTRESOURCE("resource"),
    CHECKOUTWIDGET("widget"),
    CHECKOUTIMAGE("image"),
    ;

    public static final CheckOut[] VALUES = values();

    private String value;

    CheckOut(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Matches while ignoring case, so "FORMLET" gives CHECKOUTFORMLET. An unknown value, including
     * null, falls back to CHECKOUTREPORTLET.
     */
    public static CheckOut getByValue(String value) {
        for (CheckOut checkOut : VALUES) {
            if (checkOut.getValue().equalsIgnoreCase(value)) {
                return checkOut;
            }
        }
        return CHECKOUTREPORTLET;
    }
}
