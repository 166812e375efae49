/*
 * Holds the settings for S3 reads: read type, cache mode, connection limit, part-read row
 * threshold and pre-read config. Instances are made only through Builder and have no setters.
 * toBuilder copies every field into a fresh Builder, so a variant can be derived without touching
 * the original. build applies no validation, so fields never set stay null or 0.
 */
package com.lorbenex.polars.ubs.store.s3v2.read;

import com.lorbenex.polars.report.common.base.MoreObjects;
import com.lorbenex.polars.ubs.store.s3v2.utils.CacheMode;

public class S3ReadOptions {
    private final ReadType readType;
    private final CacheMode cacheMode;
    private final int maxConnections;
    private final long partReadRowThreshold;
    private final PreReadConfig preReadConfig;

    private S3ReadOptions(final ReadType readType,
                          final CacheMode cacheMode,
                          int maxConnections,
                          long partReadRowThreshold,
                          PreReadConfig preReadConfig) {
        this.readType = readType;
        this.cacheMode = cacheMode;
        this.maxConnections = maxConnections;
        this.partReadRowThreshold = partReadRowThreshold;
        this.preReadConfig = preReadConfig;
    }

    public static Builder builder() {
        return new Builder();
    }

    public ReadType readType() {
        return readType;
    }

    public CacheMode cacheMode() {
        return cacheMode;
    }

    /**
     * Boxes the stored int, so the result is never null.
     */
    public Integer maxConnections() {
        return maxConnections;
    }

    public long partReadRowThreshold() {
        return partReadRowThreshold;
    }

    public PreReadConfig preReadConfig() {
        return preReadConfig;
    }

    /**
     * Copies all five fields, so calling build() on the returned Builder without changes yields
     * the same settings. The PreReadConfig reference is shared rather than copied.
     */
    public Builder toBuilder() {
        Builder builder = builder();
        builder.readType(readType);
        builder.cacheMode(cacheMode);
        builder.maxConnections(maxConnections);
        builder.partReadRowThreshold(partReadRowThreshold);
        builder.preReadConfig(preReadConfig);
        return builder;
    }

    @Override
    public String toString() {
        // preReadConfig prints through its own toString, e.g. {[100,1][1000,4]}.
        return MoreObjects.toStringHelper(this)
                .add("readType", readType)
                .add("cacheMode", cacheMode)
                .add("maxConnections", maxConnections)
                .add("partReadRowThreshold", partReadRowThreshold)
                .add("preReadConfig", preReadConfig)
                .toString();
    }

    /**
     * Each setter returns this so calls can be chained. build can be called more than once, each
     * time producing a new S3ReadOptions from the current values.
     */
    public static class Builder {
        private ReadType readType;
        private CacheMode cacheMode;
        private int maxConnections;
        private long partReadRowThreshold;
        private PreReadConfig preReadConfig;

        public Builder readType(final ReadType readType) {
            this.readType = readType;
            return this;
        }

        public Builder cacheMode(final CacheMode cacheMode) {
            this.cacheMode = cacheMode;
            return this;
        }

        public Builder maxConnections(int maxConnections) {
            this.maxConnections = maxConnections;
            return this;
        }

        public Builder partReadRowThreshold(long partReadRowThreshold) {
            this.partReadRowThreshold = partReadRowThreshold;
            return this;
        }

        public Builder preReadConfig(PreReadConfig preReadConfig) {
            this.preReadConfig = preReadConfig;
            return this;
        }

        public S3ReadOptions build() {
            return new S3ReadOptions(readType, cacheMode, maxConnections, partReadRowThreshold, preReadConfig);
        }
    }
}
