/*
 * Lists the four comparison directions a range search can use.
 */
package com.solberix.api.model.search;

public enum RangeSearchType {
    GREATER_EQU,
    GREATER,
    LESS,
    LESS_EQU,
}
