/*
 * Holds one read type per tier, in tier order, for building a stacked reader, plus a builder that
 * enforces how those types may be combined. The builder must be fed tiers strictly in sequence, a
 * CACHE_READ tier needs a lower tier that reads, and build demands at least one plain READ.
 * Options made with the public constructor or taken from the default instance skip these checks.
 */
package com.lorbenex.polars.ubs.tier;

import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TierReadOptions {

    public static class DefaultTierReadOptions extends TierReadOptions {

        /**
         * Shared instance holding an empty type list, which build would refuse.
         */
        public static final TierReadOptions DEFAULT_READ_OPTIONS = new DefaultTierReadOptions(new ArrayList<>());

        public DefaultTierReadOptions(List<ReadType> types) {
            super(types);
        }
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(TierReadOptions.class);

    private final List<ReadType> types;

    public TierReadOptions(List<ReadType> types) {
        this.types = types;
    }

    /**
     * Create the builder.
     * Specify the read type of the specified layer in sequence,
     * and ensure that there is at least one reader
     */
    public static ReadOptionsBuilder createBuilder() {
        return new ReadOptionsBuilder();
    }

    public List<ReadType> getTypes() {
        return types;
    }

    /**
     * The read type
     */
    public enum ReadType {
        /**
         * 不读，忽略这一层的数据映射
         */
        NO_READ,
        /**
         * 正常地读
         */
        READ,
        /**
         * 这种类型，只是单纯地尝试读，不存在时，就直接退到底盘获取读取器
         * 之后，读取时，会回写到 自身这一层
         */
        CACHE_READ
    }

    public static class ReadOptionsBuilder {
        List<ReadType> types = new ArrayList<>();

        /**
         * The tier must equal the number of types set so far; with two types set, only tier 2 is
         * accepted. A smaller tier means it was already set, and a larger one means a gap.
         */
        private void check(int tier) {
            if (types.size() < tier) {
                throw new IllegalStateException(String.format("Set the tier:[%s] firstly", types.size()));
            }
            if (types.size() > tier) {
                throw new IllegalStateException(String.format("Tier:[%s] is set already", types.size()));
            }
        }

        public ReadOptionsBuilder tier0NoRead() {
            return setTierNoRead(0);
        }

        public ReadOptionsBuilder tier0Read() {
            return setTierRead(0);
        }

        public ReadOptionsBuilder tier1NoRead() {
            return setTierNoRead(1);
        }

        public ReadOptionsBuilder tier1Read() {
            return setTierRead(1);
        }

        public ReadOptionsBuilder tier1CacheRead() {
            return setTierCacheRead(1);
        }

        public ReadOptionsBuilder tier2NoRead() {
            return setTierNoRead(2);
        }

        public ReadOptionsBuilder setTierNoRead(int tier) {
            check(tier);
            types.add(ReadType.NO_READ);
            return this;
        }

        public ReadOptionsBuilder tier2Read() {
            return setTierRead(2);
        }

        public ReadOptionsBuilder setTierRead(int tier) {
            check(tier);
            types.add(ReadType.READ);
            return this;
        }

        public ReadOptionsBuilder tier2CacheRead() {
            return setTierCacheRead(2);
        }

        public ReadOptionsBuilder setTierCacheRead(int tier) {
            check(tier);
            // Scans downward from the tier just below for any type other than NO_READ. For tier 0
            // the loop never runs, so tier 0 can never be CACHE_READ, and tier0NoRead followed by
            // tier1CacheRead also throws.
            for (int i = tier - 1; i >= 0; i--) {
                if (types.get(i) != ReadType.NO_READ) {
                    types.add(ReadType.CACHE_READ);
                    return this;
                }
            }
            throw new IllegalStateException("Previous tier:" + types + " which must provide at least one [READ/CACHE] type");
        }

        public TierReadOptions build() {
            // For example, tier0Read().tier1CacheRead() passes with [READ, CACHE_READ], while
            // tier0NoRead() alone fails because it has no READ.
            Preconditions.checkState(types.size() > 0, "At least one read type");
            AtomicBoolean find = new AtomicBoolean(false);
            types.forEach(writeType -> {
                if (writeType == ReadType.READ) {
                    find.set(true);
                }
            });
            Preconditions.checkState(find.get(), "At least one [READ] type");
            return new TierReadOptions(types);
        }
    }
}
