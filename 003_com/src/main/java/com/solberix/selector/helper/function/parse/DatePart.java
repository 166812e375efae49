/*
 * Resolves the date-granularity letter used by the period functions. The input is upper-cased
 * first, so "y", "m" or "w" give YEAR, MONTH or WEEK. Any other letter throws
 * UnsupportedEngineException, and a null name throws NullPointerException.
 */
package com.solberix.selector.helper.function.parse;

import com.solberix.exception.UnsupportedEngineException;
import com.solberix.utils.CompareUtils;

enum DatePart {
    YEAR("Y"),
    MONTH("M"),
    WEEK("W");

    private String value;

    DatePart(String value) {
        this.value = value;
    }

    String getValue() {
        return value;
    }

    static DatePart getDatePart(String name){
        for (DatePart part : DatePart.values()) {
            if(CompareUtils.isEqual(name.toUpperCase(),part.getValue())){
                return part;
            }
        }
        throw new UnsupportedEngineException();
    }
}
