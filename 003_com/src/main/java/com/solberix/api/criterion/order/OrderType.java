package com.solberix.api.criterion.order;

/**
 * Sort direction. NO_ORDER keeps the incoming order.
 */
public enum OrderType {
    ASC,
    DESC,
    NO_ORDER
}
