/*
 * Square root of VarianceValue's result, which also supplies the traversal and merge.
 */
package com.solberix.booster.summary;

import com.solberix.utils.MathUtils;

public class StandardDeviationValue extends VarianceValue {

    @Override
    public double getDouble() {
        return MathUtils.sqrt(super.getDouble());
    }
}
