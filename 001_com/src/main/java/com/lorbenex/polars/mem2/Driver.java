/*
 * Builds a Caffeine cache capped at 8192 entries that expires entries one day after their last
 * access, then stores one string pair.
 */
package com.lorbenex.polars.mem2;

import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;

import java.util.concurrent.TimeUnit;

public class Driver {

    public static void main(String[] args) {
        Cache<String,String> cache =Caffeine.newBuilder().maximumSize(8192).expireAfterAccess(1, TimeUnit.DAYS).build();

        cache.put("hello","hello");

    }
}
