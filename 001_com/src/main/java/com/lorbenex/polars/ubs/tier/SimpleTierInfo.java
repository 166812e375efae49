/*
 * Immutable pair of a tier's name and index. Instances come only from create, and the index is
 * returned unchanged as tierIndex.
 */
package com.lorbenex.polars.ubs.tier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleTierInfo implements TierInfo {

    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleTierInfo.class);

    private final String name;
    private final int index;

    private SimpleTierInfo(String name, int index) {
        this.name = name;
        this.index = index;
    }

    public static SimpleTierInfo create(String name, int index) {
        return new SimpleTierInfo(name, index);
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public int tierIndex() {
        return index;
    }
}
