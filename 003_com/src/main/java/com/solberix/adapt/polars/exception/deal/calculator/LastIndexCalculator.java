/*
 * Contract for finding where the useful part of an exception message starts; it returns empty when
 * the rule does not apply.
 */
package com.solberix.adapt.polars.exception.deal.calculator;

import java.util.Optional;

public interface LastIndexCalculator {

    Optional<Integer> calculate(String exceptionMessage);
}
