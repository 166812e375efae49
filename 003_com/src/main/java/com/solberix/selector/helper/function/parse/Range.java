package com.solberix.selector.helper.function.parse;

import com.solberix.exception.UnsupportedEngineException;
import com.solberix.utils.CastUtils;
import com.solberix.utils.CompareUtils;

/**
 * Range argument codes of the table-calculation functions: 1 selects GROUP and 0 selects TOTAL.
 */
public enum Range {
    GROUP(1d),
    TOTAL(0d);

    private double type;

    Range(double type) {
        this.type = type;
    }

    public double getType() {
        return type;
    }

    static Range getRange(Object name){
        for (Range type : Range.values()) {
            if(CompareUtils.isEqual(CastUtils.toDouble(name),type.getType())){
                return type;
            }
        }
        throw new UnsupportedEngineException();
    }
}
