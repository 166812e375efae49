package com.solberix.constant;

import java.util.Locale;

/**
 * ETL engines of the extraction engine: the general one and the fast one for small results.
 */
public enum SpiderETLEngineType implements ETLEngineType {
    ETL,
    FAST_ETL;

    @Override
    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
