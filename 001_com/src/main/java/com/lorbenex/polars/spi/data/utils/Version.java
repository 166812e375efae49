/*
 * Hands out unique, increasing long version numbers from one atomic counter seeded with the clock
 * at class load.
 */
package com.lorbenex.polars.spi.data.utils;

import java.util.concurrent.atomic.AtomicLong;

public class Version {

    //创建版本
    public static final long CREATION_VERSION = 0;

    private static final AtomicLong idGen = new AtomicLong(System.currentTimeMillis());

    public static long gen() {
        return idGen.getAndIncrement();
    }


}
