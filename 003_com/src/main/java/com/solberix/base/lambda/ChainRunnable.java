/*
 * A Runnable that can be chained. andThen builds a new runnable that runs this one and then the
 * next. andThenWithoutThrow does the same but logs and drops any Throwable from the second step.
 * Wrapper holds a replaceable chain, so steps can be appended in place and the same object run
 * later.
 */
package com.solberix.base.lambda;

import com.fr.log.FineLoggerFactory;

import java.util.Objects;

public interface ChainRunnable extends Runnable{

    ChainRunnable EMPTY = () -> {
       // do nothing
    };

    default ChainRunnable andThen(ChainRunnable after) {
        Objects.requireNonNull(after);
        return () -> {
            run();
            after.run();
        };
    }

    /**
     * Only a failure in after is caught; an exception from this runnable's own run still
     * propagates, and after is then skipped.
     */
    default ChainRunnable andThenWithoutThrow(ChainRunnable after) {
        Objects.requireNonNull(after);
        return () -> {
            run();
            try {
                after.run();
            } catch (Throwable e) {
                FineLoggerFactory.getLogger().warn(e, "Chain Runnable error");
            }
        };
    }

    default Wrapper wrapper() {
        return new Wrapper(this);
    }

    class Wrapper implements ChainRunnable {

        private ChainRunnable chainRunnable;

        private Wrapper(ChainRunnable chainRunnable) {
            this.chainRunnable = chainRunnable;
        }

        @Override
        public void run() {
            chainRunnable.run();
        }

        /**
         * Replaces the held chain with a longer one and returns this wrapper, so earlier
         * references to it also run the added step. The inherited andThenWithoutThrow still
         * returns a new runnable instead.
         */
        @Override
        public Wrapper andThen(ChainRunnable chainRunnable) {
            this.chainRunnable = this.chainRunnable.andThen(chainRunnable);
            return this;
        }
    }
}
