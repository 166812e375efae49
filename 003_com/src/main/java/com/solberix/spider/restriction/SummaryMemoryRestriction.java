/*
 * Contract for tracking memory used by summary calculations: callers report raw byte increases or
 * re-measure an object against its last size, and clear resets the state.
 */
package com.solberix.spider.restriction;

import com.solberix.mem.CalculateMemory;
import com.solberix.spider.algorithm.function.TaskController;
import com.solberix.spider.algorithm.function.TaskControllerFactory;

public interface SummaryMemoryRestriction extends CalculateMemory {
    void reportIncrease(long increase);

    /**
     * In the implementations here, the return value is the object's new size, to be passed back as
     * lastBytes on the next call for the same object.
     */
    long reportObj(Object toReport, long lastBytes);

    default TaskController getTaskController() {
        return TaskControllerFactory.getTaskController();
    }

    void clear();
}
