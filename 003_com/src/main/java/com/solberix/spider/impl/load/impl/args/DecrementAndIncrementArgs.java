/*
 * Pairs a decrement argument set with an increase argument set so both travel as one
 * TableLoadArgs. Both fields are final and the constructor is private, so instances come only from
 * the nested builder and cannot change afterwards.
 */
package com.solberix.spider.impl.load.impl.args;

import com.solberix.spider.impl.load.TableLoadArgs;

public class DecrementAndIncrementArgs implements TableLoadArgs {
    private final DecrementArgs decrementArgs;
    private final IncreaseArgs incrementArgs;

    private DecrementAndIncrementArgs(DecrementArgs decrementArgs, IncreaseArgs incrementArgs) {
        this.decrementArgs = decrementArgs;
        this.incrementArgs = incrementArgs;
    }

    public DecrementArgs getDecrementArgs() {
        return decrementArgs;
    }

    public IncreaseArgs getIncrementArgs() {
        return incrementArgs;
    }

    /**
     * Either part may be left unset, and build() then passes null for it, because nothing here
     * checks that both are present. Each build() call makes a new instance from the values set so
     * far.
     */
    public static final class DecrementAndIncrementArgsBuilder {
        private DecrementArgs decrementArgs;
        private IncreaseArgs incrementArgs;

        private DecrementAndIncrementArgsBuilder() {
        }

        public static DecrementAndIncrementArgsBuilder aDecrementAndIncrementArgs() {
            return new DecrementAndIncrementArgsBuilder();
        }

        public DecrementAndIncrementArgsBuilder decrementArgs(DecrementArgs decrementArgs) {
            this.decrementArgs = decrementArgs;
            return this;
        }

        public DecrementAndIncrementArgsBuilder incrementArgs(IncreaseArgs incrementArgs) {
            this.incrementArgs = incrementArgs;
            return this;
        }

        public DecrementAndIncrementArgs build() {
            return new DecrementAndIncrementArgs(decrementArgs, incrementArgs);
        }
    }
}
