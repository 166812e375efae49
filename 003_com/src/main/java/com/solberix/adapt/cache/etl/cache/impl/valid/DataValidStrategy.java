/*
 * A single yes-or-no check that CacheDataValidChecker combines with allMatch.
 */
package com.solberix.adapt.cache.etl.cache.impl.valid;

public interface DataValidStrategy {


    boolean isValid();
}
