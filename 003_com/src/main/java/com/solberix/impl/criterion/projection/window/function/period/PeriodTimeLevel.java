/*
 * Time granularities, from year down to day, for period comparisons.
 */
package com.solberix.impl.criterion.projection.window.function.period;

import java.io.Serializable;

public enum PeriodTimeLevel implements Serializable {

    YEAR, SEASON, MONTH, WEEK, DAY
}
