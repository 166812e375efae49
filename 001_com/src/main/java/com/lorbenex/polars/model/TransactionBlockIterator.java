/*
 * Block iterator that also reports the transaction its blocks belong to.
 */
package com.lorbenex.polars.model;

import com.lorbenex.polars.spi.data.BlockIterator;

public interface TransactionBlockIterator extends BlockIterator {
    long getTransactionId();
}
