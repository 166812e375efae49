/*
 * A runnable step builds its runner, given the memory monitor that counts its buffers, and names
 * its plugin type.
 */
package com.fr.dp.integration.core.step.task;

import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.integration.core.resource.memory.MemoryMonitor;
import com.fr.dp.integration.core.step.Step;
import com.fr.dp.integration.core.taskgroup.runner.AbstractRunner;

/**
  * 定于任务执行需要的方法
  */
public interface TaskStep extends Step {

    AbstractRunner buildRunner(final MemoryMonitor memoryMonitor);

    PluginType getPluginType();
}
