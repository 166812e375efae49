/*
 * Keeps the tail from the last "PolarsErrorCode" marker onward, marker included;
 * ErrorCodeCondition requires the same literal before it checks a code.
 */
package com.solberix.adapt.polars.exception.deal.calculator;

public class PolarsErrorCodeCalculator extends AbstractLastIndexCalculator {

    private static final String matchString = "PolarsErrorCode";

    public static final LastIndexCalculator INSTANCE = new PolarsErrorCodeCalculator();

    private PolarsErrorCodeCalculator() {
        super(matchString);
    }


    @Override
    protected boolean containsMatchString() {
        return true;
    }
}
