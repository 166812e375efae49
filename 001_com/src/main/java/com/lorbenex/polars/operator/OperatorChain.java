/*
 * Holds one block iterator. appendInsert stores its argument only while the field is still null,
 * so the first non-null iterator passed is kept and later calls change nothing.
 */
package com.lorbenex.polars.operator;

import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.BlockIterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OperatorChain {
    private static final Logger LOGGER = LoggerFactory.getLogger(OperatorChain.class);

    private BlockIterator<Context> iterator;

    public void appendInsert(BlockIterator<Context> iterator){
        if(this.iterator == null){
            this.iterator = iterator;
        }

    }

}
