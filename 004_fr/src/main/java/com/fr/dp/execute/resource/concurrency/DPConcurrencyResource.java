/*
 * Concurrency resource whose capacity is a Long count, created through its Builder: the builder
 * collects id, description, capacity and partition name, and build passes them to the
 * partition-based base class.
 */
package com.fr.dp.execute.resource.concurrency;

import com.fr.dp.execute.resource.percentage.AbstractNumberBasedInPartitionResource;

/**
 * Concurrency (threads) handed out from one partition of the runtime concurrency space.
 */
public class DPConcurrencyResource extends AbstractNumberBasedInPartitionResource<Long> {

    /**
     * Protected, so code outside the package and subclasses creates instances through newBuilder.
     */
    protected DPConcurrencyResource(String id, String description, Long capacity, String partitionName) {
        super(id, description, capacity, partitionName);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {

        private String id;

        private String description;

        private Long capacity;

        private String partitionName;

        private Builder() {
        }

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setCapacity(Long capacity) {
            this.capacity = capacity;
            return this;
        }

        public Builder setPartitionName(String partitionName) {
            this.partitionName = partitionName;
            return this;
        }

        /**
         * Builds from whatever was set; fields never set are passed on as null, and the same
         * builder can be called again to build another resource.
         */
        public DPConcurrencyResource build() {
            return new DPConcurrencyResource(id, description, capacity, partitionName);
        }
    }
}
