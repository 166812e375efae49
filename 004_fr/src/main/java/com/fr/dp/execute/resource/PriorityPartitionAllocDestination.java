/*
 * Allocation destination that lists partition names in the order they should be tried; the builder
 * collects names in call order, and the iterator returns them in that same order.
 */
package com.fr.dp.execute.resource;

import com.fr.dp.util.StringUtils;
import com.fr.third.guava.base.Preconditions;

import edu.emory.mathcs.backport.java.util.Arrays;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 从指定的一系列分区按照指定的顺序去申请资源.
 * 如果不加注意，可能导致一些分区饿死的情况，使用时需要加注意。
 */
public class PriorityPartitionAllocDestination implements AllocDestination {

    private final List<String> destinations;

    protected PriorityPartitionAllocDestination(List<String> destinations) {
        Preconditions.checkNotNull(destinations);
        this.destinations = destinations;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Iterates in the order the destinations were added, the first being the most preferred.
     */
    public Iterator<String> getPriorityDestinationIterator() {
        return destinations.iterator();
    }

    public static final class Builder {
        private final List<String> destinations = new ArrayList<>();

        private Builder() {
        }

        public Builder addDestination(String destination) {
            // Only this method checks the name; both addDestinations variants add each value as
            // given.
            Preconditions.checkArgument(StringUtils.isNotEmpty(destination));
            destinations.add(destination);
            return this;
        }

        public Builder addDestinations(String... destinations) {
            // The varargs values keep their argument order, after any destinations already added.
            this.destinations.addAll(Arrays.asList(destinations));
            return this;
        }

        public Builder addDestinations(Iterator<String> iterator) {
            iterator.forEachRemaining(destinations::add);
            return this;
        }

        public PriorityPartitionAllocDestination build() {
            return new PriorityPartitionAllocDestination(destinations);
        }
    }
}
