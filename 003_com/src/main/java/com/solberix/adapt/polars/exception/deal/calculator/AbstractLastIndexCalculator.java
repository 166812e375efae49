/*
 * Base calculator that finds the last occurrence of a fixed marker and returns where the kept tail
 * starts. Subclasses choose whether the marker itself is kept.
 */
package com.solberix.adapt.polars.exception.deal.calculator;

import java.util.Optional;

public abstract class AbstractLastIndexCalculator implements LastIndexCalculator {

    private final String matchString;

    protected AbstractLastIndexCalculator(String matchString) {
        this.matchString = matchString;
    }

    @Override
    public Optional<Integer> calculate(String exceptionMessage) {
        int startIndex = exceptionMessage.lastIndexOf(matchString);
        if (startIndex == -1) {
            return Optional.empty();
        } else {
            // For "x Cause by: y" with marker "Cause by: ", lastIndexOf gives 2; keeping the
            // marker returns 2 ("Cause by: y"), dropping it returns 2 + 10 = 12 ("y").
            int realIndex = containsMatchString() ? startIndex : startIndex + matchString.length();
            return Optional.of(realIndex);
        }
    }

    protected abstract boolean containsMatchString();
}
