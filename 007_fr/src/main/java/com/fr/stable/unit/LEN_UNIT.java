package com.fr.stable.unit;

import java.math.BigDecimal;

/**
 * Length unit whose values are kept to two decimal places (hundredths of the unit).
 */
public abstract class LEN_UNIT extends UNIT {

    private static final BigDecimal HUNDRED = new BigDecimal(100);

    protected LEN_UNIT(float value) {
        super(value);
    }

    protected LEN_UNIT(long fuValue) {
        super(fuValue);
    }

    @Override
    protected BigDecimal getScaleNumber() {
        return HUNDRED;
    }
}
