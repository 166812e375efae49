/*
 * Sort direction for a dimension: ascending, descending, or no ordering.
 */
package com.solberix.selector.api.order;

public enum OrderType {
    ASC,

    DESC,

    NO_ORDER;
}
