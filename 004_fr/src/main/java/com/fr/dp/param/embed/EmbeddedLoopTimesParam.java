/*
 * Embedded counter held in an AtomicInteger and reported as INT, so its formula value is the bare
 * current count.
 */
package com.fr.dp.param.embed;

import com.fr.dp.param.DPParamValueType;

import java.util.concurrent.atomic.AtomicInteger;

public class EmbeddedLoopTimesParam extends AbstractEmbeddedParam<AtomicInteger> {

    private static final long serialVersionUID = 7731001477903839532L;

    public static final String TYPE = "EMBEDDED_LOOPTIMES";

    public EmbeddedLoopTimesParam() {
    }

    private EmbeddedLoopTimesParam(AtomicInteger value) {
        super(value);
    }

    @Override
    public String getFormulaValue() {
        return String.valueOf(getValue().get());
    }

    @Override
    public DPParamValueType getValueType() {
        return DPParamValueType.INT;
    }

    /**
     * The given AtomicInteger is stored as is, so increments made by its holder show up in later
     * formula values.
     */
    public static EmbeddedLoopTimesParam of(AtomicInteger value) {
        return new EmbeddedLoopTimesParam(value);
    }
}
