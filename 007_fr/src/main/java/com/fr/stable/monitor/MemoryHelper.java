/*
 * Hands out one shared MemoryAlarmProcessor, held in a volatile static field, and runs sampled
 * memory checks through it. getMemoryAlarmProcessor looks the processor up under the
 * "MemoryAlarmProcessor" mark on first use and falls back to EMPTY, so it never returns null. The
 * two check methods act only when metric & interval is zero, and each stamps the metric on the
 * object it hands on.
 */
package com.fr.stable.monitor;

import com.fr.interruption.Condition;
import com.fr.restriction.RestrictionDealer;
import com.fr.restriction.dimension.Dimension;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.fun.MemoryAlarmProcessor;

public class MemoryHelper {

    private static volatile MemoryAlarmProcessor processor;

    public static void refresh() {
        // If the lookup returns null, null is stored, and the next getMemoryAlarmProcessor call
        // looks it up again.
        processor = StableFactory.getMarkedObject("MemoryAlarmProcessor", MemoryAlarmProcessor.class);
    }

    public static MemoryAlarmProcessor getMemoryAlarmProcessor() {
        if (processor != null) {
            return processor;
        }
        MemoryAlarmProcessor markedObject = StableFactory.getMarkedObject("MemoryAlarmProcessor", MemoryAlarmProcessor.class);
        if (markedObject == null) {
            processor = MemoryAlarmProcessor.EMPTY;
        } else {
            processor = markedObject;
        }
        return processor;
    }

    public static void checkMemoryCondition(Condition condition, int metric, int interval) {
        // The bitwise test samples metrics: with interval 3, only metrics 0, 4, 8, … pass, so most
        // calls cost a single AND.
        if ((metric & interval) == 0) {
            condition.setMetric(metric);
            getMemoryAlarmProcessor().interruptIfConditionMet(condition);
        }
    }

    public static void checkMemory(RestrictionDealer dealer, Dimension currentDimension, Condition condition, int metric, int interval) {
        if ((metric & interval) == 0) {
            currentDimension.setMetric(metric);
            // The restriction dimension is checked before the alarm condition, so a dealer failure
            // stops the alarm check from running.
            dealer.check(currentDimension);
            condition.setMetric(metric);
            getMemoryAlarmProcessor().interruptIfConditionMet(condition);
        }
    }
}
