/*
 * Checks whether adding tasks would exceed the licensed task capacity. A capacity of -1 disables
 * the check.
 */
package com.fr.dp.license.application.service;

import com.fr.dp.license.exception.NoTaskCapacityException;

/**
 *
 * @description 许可任务节点数服务
 */
public interface LicenseTaskCapacityService {
    int taskCapacity();

    default void checkTaskLimit(int currentSize) throws NoTaskCapacityException {
        checkTaskLimit(currentSize, 1);
    }

    default void checkTaskLimit(int currentSize, int incrementSize) throws NoTaskCapacityException {
        int taskCapacity = taskCapacity();
        // 为-1时不检查任务数上限
        if (taskCapacity == -1) {
            return;
        }

        // Example with capacity 10: current 9 plus 1 is 10 and passes; current 10 plus 1 is 11 and
        // throws.
        if (currentSize + incrementSize > taskCapacity) {
            throw new NoTaskCapacityException(taskCapacity);
        }
    }

}
