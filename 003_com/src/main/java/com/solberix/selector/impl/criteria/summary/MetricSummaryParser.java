/*
 * Chooses the value type of a metric summary: AVG, MEDIAN, VARIANCE and STANDARD_DEVIATION always
 * give Double, and any other function keeps the input type, e.g. MAX returns whatever type it is
 * given.
 */
package com.solberix.selector.impl.criteria.summary;

import com.solberix.constant.Type;
import com.solberix.selector.api.hyper.summary.HyperSummaryType;

public class MetricSummaryParser {
    public static Type parseByMetricType(Type type, HyperSummaryType hyperSummaryType) {
        switch (hyperSummaryType) {
            case AVG:
            case MEDIAN:
            case VARIANCE:
            case STANDARD_DEVIATION:
                return Type.Double;
            default:
                return type;
        }
    }
}
