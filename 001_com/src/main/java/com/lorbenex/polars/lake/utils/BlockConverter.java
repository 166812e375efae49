/*
 * Single-method contract that turns a value of type T into a Block.
 */
package com.lorbenex.polars.lake.utils;

import com.lorbenex.polars.spi.data.Block;

public interface BlockConverter<T> {
    Block convert2Block(T data);
}
