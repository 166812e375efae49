/*
 * Turns one value of type T into a Block through convert2Block.
 */
package com.lorbenex.polars.spark.util;

import com.lorbenex.polars.spi.data.Block;

public interface BlockConverter<T> {
    Block convert2Block(T t);
}
