/*
 * Immutable description of where a cache may keep entries: a memory tier that picks its heap
 * share, whether it overflows to disk, and an optional entry-count cap, built through a fluent
 * builder.
 */
package com.solberix.ehcache.define;

import java.util.Optional;

public class SpaceStrategy {
    public final boolean useDisk;
    public final MemLevel memLevel;
    /**
     * Empty unless setMaxCount was called; when present the factory adds a heap entry limit beside
     * the byte limit.
     */
    public final Optional<Integer> maxCount;

    private SpaceStrategy(boolean useDisk, MemLevel memLevel, Optional<Integer> maxCount) {
        this.useDisk = useDisk;
        this.memLevel = memLevel;
        this.maxCount = maxCount;
    }

    public static Builder builder() {
        return new Builder();
    }

    public enum MemLevel {
        SMALL,
        MIDDLE,
        LARGE;
    }

    /**
     * Defaults are memory only, SMALL tier and no entry cap; each setter overrides just one of
     * them.
     */
    static class Builder {
        private boolean useDisk = false;
        private MemLevel memLevel = MemLevel.SMALL;
        private Optional<Integer> maxCount = Optional.empty();

        public Builder setUseDisk(boolean useDisk) {
            this.useDisk = useDisk;
            return this;
        }

        public Builder setMemLevel(MemLevel maxMem) {
            this.memLevel = maxMem;
            return this;
        }

        public Builder setMaxCount(int maxCount) {
            this.maxCount = Optional.of(maxCount);
            return this;
        }

        public SpaceStrategy build() {
            return new SpaceStrategy(useDisk, memLevel, maxCount);
        }
    }
}
