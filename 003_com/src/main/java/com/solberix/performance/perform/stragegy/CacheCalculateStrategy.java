/*
 * Records timed, merged stages under CACHE_CALCULATOR using the unchanged base behaviour.
 */
package com.solberix.performance.perform.stragegy;

public class CacheCalculateStrategy extends AbstractEventStrategy {
    @Override
    protected String stageName() {
        return "CACHE_CALCULATOR";
    }
}
