/*
 * Builds an AccessoryColumn from depend serials and a column, and gives its name.
 */
package com.lorbenex.polars.core;

import java.util.function.BiFunction;

public interface AccessoryColumnBuilder extends BiFunction<int[], Column, AccessoryColumn> {
    String getName();
}
