/*
 * Empty abstract base over SummaryValue that adds no state or behavior of its own.
 */
package com.solberix.booster.summary;

public abstract class AbstractSummaryValue implements SummaryValue{

}
