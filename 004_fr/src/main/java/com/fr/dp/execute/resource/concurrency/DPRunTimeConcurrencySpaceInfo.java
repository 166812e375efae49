/*
 * Holds a concurrency space's name and non-negative capacity. It is built through a Builder whose
 * setters check each value as it is given.
 */
package com.fr.dp.execute.resource.concurrency;

import com.fr.dp.execute.resource.number.AbstractNumberBasedSpaceInfo;
import com.fr.dp.util.StringUtils;
import com.fr.third.guava.base.Preconditions;

public class DPRunTimeConcurrencySpaceInfo extends AbstractNumberBasedSpaceInfo<Long> {

    private DPRunTimeConcurrencySpaceInfo(String spaceName, Long capacity) {
        super(spaceName, capacity);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String spaceName;
        private Long capacity;

        private Builder() {
        }

        public Builder setSpaceName(String spaceName) {
            Preconditions.checkArgument(StringUtils.isNotEmpty(spaceName));
            this.spaceName = spaceName;
            return this;
        }

        public Builder setCapacity(Long capacity) {
            // Null fails with NullPointerException before the range check runs; zero passes, and
            // -1 fails with IllegalArgumentException.
            Preconditions.checkNotNull(capacity);
            Preconditions.checkArgument(capacity >= 0);
            this.capacity = capacity;
            return this;
        }

        /**
         * The setters are not required before build: if setCapacity was never called, the null
         * capacity makes the superclass constructor throw NullPointerException.
         */
        public DPRunTimeConcurrencySpaceInfo build() {
            return new DPRunTimeConcurrencySpaceInfo(spaceName, capacity);
        }
    }
}
