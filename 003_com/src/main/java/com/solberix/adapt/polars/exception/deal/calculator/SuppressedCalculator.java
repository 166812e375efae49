/*
 * Keeps the tail from the last "Suppressed: " marker onward, with the marker included, through one
 * shared instance.
 */
package com.solberix.adapt.polars.exception.deal.calculator;

public class SuppressedCalculator extends AbstractLastIndexCalculator {

    private static final String matchString = "Suppressed: ";

    public static final LastIndexCalculator INSTANCE = new SuppressedCalculator();

    private SuppressedCalculator() {
        super(matchString);
    }

    @Override
    protected boolean containsMatchString() {
        return true;
    }
}
