/*
 * Declares a closeable component that puts entries from providers under bottle keys, registers
 * sources and listeners, and moves each keyed bottle through its lifecycle and flushes. Each put
 * reports its per-bottle failures through a Result.
 */
package com.lorbenex.polars.lake.expand;

import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.tools.Pair;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface Dam extends Closeable {

    Result put(ProviderId providerId, Entry entry);

    void registerSource(ProviderId listenerId);

    void unregisterSource(ProviderId listenerId);

    void createBottle(String bottleKey, String bottleType, ExpectInterval expectInterval, Map<String, String> conf);

    void startBottle(String bottleKey);

    void recoverBottle(String bottleKey);

    void suspendBottle(String bottleKey);

    void resumeBottle(String bottleKey);

    void addEntryListener(ProviderId listenerId, DamListener listener);

    void dropBottle(String bottleKey);

    void flush(String bottleKey);

    void clearSinkData(String bottleKey);


    /**
     * Holds the failures of one operation as pairs of a bottle id and the Throwable raised for it.
     */
    class Result {
        private final List<Pair<String, Throwable>> errors;

        public Result(List<Pair<String, Throwable>> errors) {
            this.errors = errors;
        }

        public static Builder create() {
            return new Builder();
        }

        public static class Builder {
            /**
             * Each add appends one pair in call order, including repeated ids. build hands the
             * accumulated list to ImmutableList.copyOf.
             */
            private List<Pair<String, Throwable>> errors = new ArrayList<>();

            public void add(String bottleId, Throwable t) {
                errors.add(Pair.create(bottleId, t));
            }

            public Result build() {
                return new Result(ImmutableList.copyOf(errors));
            }
        }
    }

}
