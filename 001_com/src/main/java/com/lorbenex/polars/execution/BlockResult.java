/*
 * Result that only holds a block container and returns it unchanged from get; the constructor
 * accepts any value, including null.
 */
package com.lorbenex.polars.execution;

import com.lorbenex.polars.io.BlockContainer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BlockResult implements Result {

    private static final Logger LOGGER = LoggerFactory.getLogger(BlockResult.class);

    private BlockContainer iterator;

    public BlockResult(BlockContainer iterator) {
        this.iterator = iterator;
    }

    public BlockContainer get() {
        return iterator;
    }
}
