/*
 * Common supertype of custom results; getType names the concrete kind so callers can cast.
 */
package com.lorbenex.polars.api.custom.result;

public interface CustomResult {

    CustomResultType getType();
}
