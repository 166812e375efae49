/*
 * Reserves and releases executors directly against resource spaces held by a ResourceSpaceManager
 * in the same process. Both methods look the space up by name and delegate the count to it, so the
 * space's own bookkeeping decides the outcome.
 */
package com.lorbenex.polars.execution.task.scheduler;

import com.lorbenex.polars.space.ResourceSpace;
import com.lorbenex.polars.space.ResourceSpaceManager;

import java.util.Optional;

/**
 * Description: 本地模式申请线程资源
 */
public class LocalExecutorResourceApplicant implements ExecutorResourceApplicant {

    private final ResourceSpaceManager masterResourceSpaceManager;

    public LocalExecutorResourceApplicant(ResourceSpaceManager masterResourceSpaceManager) {
        this.masterResourceSpaceManager = masterResourceSpaceManager;
    }

    @Override
    public boolean applyExecutor(String resourceSpaceName, int nums) {
        Optional<ResourceSpace> resourceSpace = masterResourceSpaceManager.getResourceSpace(resourceSpaceName);
        if (resourceSpace.isPresent()) {
            // The space decides whether nums executors are available, and its answer is returned
            // unchanged.
            return resourceSpace.get().applyExecutor(nums);
        }
        // An unknown name is thrown rather than answered with false, so pick gives the task an
        // error result instead of putting it on the retry list.
        throw new IllegalArgumentException(String.format("ResourceSpace:%s is not existed", resourceSpaceName));
    }

    @Override
    public void releaseExecutor(String resourceSpaceName, int nums) {
        Optional<ResourceSpace> resourceSpace = masterResourceSpaceManager.getResourceSpace(resourceSpaceName);
        if (resourceSpace.isPresent()) {
            resourceSpace.get().releaseExecutor(nums);
            return;
        }
        // Releasing to an unknown space throws the same exception, and nothing is released.
        throw new IllegalArgumentException(String.format("ResourceSpace:%s is not existed", resourceSpaceName));
    }
}
