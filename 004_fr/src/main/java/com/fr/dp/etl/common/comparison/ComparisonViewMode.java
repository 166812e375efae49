/*
 * Two comparison view modes: DEFAULT and DETAILS.
 */
package com.fr.dp.etl.common.comparison;

public enum ComparisonViewMode {

    DEFAULT,
    DETAILS

}
