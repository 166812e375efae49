/*
 * Gives services, when they start, the shared executor manager.
 */
package com.lorbenex.polars.core;

import com.lorbenex.polars.execution.ExecutorManager;

public interface ServiceContext {
	ExecutorManager getExecutorServiceManager();
}
