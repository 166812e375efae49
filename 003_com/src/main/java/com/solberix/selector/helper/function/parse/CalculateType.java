package com.solberix.selector.helper.function.parse;

import com.solberix.exception.UnsupportedEngineException;
import com.solberix.utils.CompareUtils;

/**
 * Calculation of the TOTAL table calculation. Input is upper-cased, so "sum" gives SUM. An unknown
 * name throws.
 */
public enum CalculateType {
    SUM("SUM"),
    AVG("AVG"),
    MAX("MAX"),
    MIN("MIN");

    private String name;

    CalculateType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    static CalculateType getType(String name) {
        for (CalculateType type : CalculateType.values()) {
            if (CompareUtils.isEqual(name.toUpperCase(), type.getName())) {
                return type;
            }
        }
        throw new UnsupportedEngineException();
    }
}
