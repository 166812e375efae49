/*
 * Builds layered state keys under the fixed prefix schd_fall_over, either for a whole work
 * execution (workId, executeId) or for one job in it (workId, executeId, jobId). The two factories
 * differ only in how many key segments they store.
 */
package com.fr.dp.scheduler.distributed.common.state.key;

import com.fr.dp.scheduler.distributed.spi.state.LayeredKey;

import org.jetbrains.annotations.NotNull;

public class FallOverStateKey implements LayeredKey {
    private static final String PREFIX = "schd_fall_over";

    private final String[] keys;

    @NotNull
    @Override
    public String getPrefix() {
        return PREFIX;
    }

    @NotNull
    @Override
    public String[] getKeys() {
        return this.keys;
    }

    private FallOverStateKey(String... keys) {
        this.keys = keys;
    }

    /**
     * Joins the prefix and the segments with slashes, so ofJob("w", "e", "j") gives
     * "schd_fall_over/w/e/j".
     */
    public String toPlainText() {
        return PREFIX + "/" + String.join("/", keys);
    }

    public static FallOverStateKey ofWork(String workId, String executeId) {
        return new FallOverStateKey(workId, executeId);
    }

    public static FallOverStateKey ofJob(String workId, String executeId, String jobId) {
        return new FallOverStateKey(workId, executeId, jobId);
    }
}
