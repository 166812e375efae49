package com.fr.stable.fun;

import com.fr.interruption.Condition;

/**
 * Stops work that uses too much memory: told the memory condition of the running work at
 * intervals, it interrupts the work when the condition is met.
 */
public interface MemoryAlarmProcessor {

    String XML_TAG = "MemoryAlarmProcessor";

    /**
     * Processor used when none is registered: memory is not watched.
     */
    MemoryAlarmProcessor EMPTY = new MemoryAlarmProcessor() {
        @Override
        public void interruptIfConditionMet(Condition condition) {
        }
    };

    void interruptIfConditionMet(Condition condition);
}
