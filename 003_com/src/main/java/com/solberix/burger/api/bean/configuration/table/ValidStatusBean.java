/*
 * Two-valued validity status that converts to and from a lowercase name string.
 */
package com.solberix.burger.api.bean.configuration.table;

import com.solberix.utils.CompareUtils;

import java.util.Arrays;

public enum ValidStatusBean {
    VALID("valid"),
    INVALID("invalid");

    private String name;

    ValidStatusBean(String name) {
        this.name = name;
    }

    /**
     * Looks up a constant by its name. Any input matching neither name, such as "expired", yields
     * VALID.
     */
    public static ValidStatusBean getByString(String validName) {
        return Arrays.stream(ValidStatusBean.values())
                .filter(e -> CompareUtils.isEqual(e.getName(), validName))
                .findAny()
                .orElse(VALID);
    }

    public String getName() {
        return name;
    }

    /**
     * Goes through getByString, so an unrecognised string counts as VALID: VALID.match("x") is
     * true and INVALID.match("x") is false.
     */
    public boolean match(String status) {
        return match(getByString(status));
    }

    public boolean match(ValidStatusBean status) {
        return CompareUtils.isEqual(status, this);
    }

    @Override
    public String toString() {
        return "ValidStatus{" +
                "name='" + name + '\'' +
                '}';
    }
}
