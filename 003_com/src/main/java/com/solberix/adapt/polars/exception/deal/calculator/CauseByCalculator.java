/*
 * Calculator that finds the last "Cause by: " marker and starts the kept tail at the marker
 * itself, exposed as one shared instance.
 */
package com.solberix.adapt.polars.exception.deal.calculator;

public class CauseByCalculator extends AbstractLastIndexCalculator {

    private static final String matchString = "Cause by: ";

    public static final LastIndexCalculator INSTANCE = new CauseByCalculator();

    private CauseByCalculator() {
        super(matchString);
    }

    @Override
    protected boolean containsMatchString() {
        return true;
    }
}
