/*
 * Embedded time value stored as a Long and reported as DATE. Both toString and the formula value
 * format the time with TimeUtil, and the formula form wraps the escaped text in a todate call.
 */
package com.fr.dp.param.embed;

import com.fr.dp.param.DPParam;
import com.fr.dp.param.DPParamValueType;
import com.fr.dp.util.TimeUtil;

public class EmbeddedCyclicTimeParam extends AbstractEmbeddedParam<Long> {

    private static final long serialVersionUID = -8852077970173552364L;

    public static final String CYCLIC_TIME_PARAM_NAME = "cyctime";

    public static final String TYPE = "EMBEDDED_CYCLIC";

    public EmbeddedCyclicTimeParam() {
    }

    public EmbeddedCyclicTimeParam(Long value) {
        super(value);
    }

    @Override
    public String getFormulaValue() {
        String time = TimeUtil.format(getValue());
        return String.format("todate(\"%s\")", DPParam.FORMULA_ESCAPER.escape(time));
    }

    @Override
    public DPParamValueType getValueType() {
        return DPParamValueType.DATE;
    }

    @Override
    public String toString() {
        return TimeUtil.format(getValue());
    }

    /**
     * Boxes the primitive long, so a parameter built here never holds a null value.
     */
    public static EmbeddedCyclicTimeParam of(long cyclicTimeParamValue) {
        return new EmbeddedCyclicTimeParam(cyclicTimeParamValue);
    }
}
