package com.lorbenex.polars.arm.screw.action;

import com.lorbenex.polars.report.common.collect.EvictingQueue;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.Iterator;
import java.util.function.Consumer;

/**
 * String sink that keeps recent log entries in memory and lets readers take a snapshot of them,
 * count them or clear them.
 */
public interface LogPool extends Consumer<String> {

    Iterator<String> readLog();

    int size();

    void clear();

    class MemLogPool implements LogPool {

        /**
         * Holds at most 1024 entries; once full, each new entry evicts the oldest.
         */
        private EvictingQueue<String> pool = EvictingQueue.create(1024);

        public MemLogPool() {
        }

        @Override
        public synchronized void accept(String s) {
            pool.add(s);
        }

        @Override
        public synchronized Iterator<String> readLog() {
            // The copy is taken under the lock, so the returned iterator is unaffected by later
            // accepts or clears.
            return ImmutableList.copyOf(pool).stream().iterator();
        }

        @Override
        public synchronized int size() {
            return pool.size();
        }

        @Override
        public synchronized void clear() {
            pool.clear();
        }
    }


}
