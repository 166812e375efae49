/*
 * Names the kinds of memory the resource accounting distinguishes.
 */
package com.lorbenex.polars.api.meta;

public enum ResourceInfoType {
    SYS_MEM,
    CACHE_MEM,
    CALCULATE_MEM
}
