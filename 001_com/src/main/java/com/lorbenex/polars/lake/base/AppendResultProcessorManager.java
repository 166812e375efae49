/*
 * Registry of append result processors keyed by id: lookups return an Optional, and removal also
 * takes a Consumer of the processor.
 */
package com.lorbenex.polars.lake.base;

import java.util.Optional;
import java.util.function.Consumer;

public interface AppendResultProcessorManager {
    void registerAppendResultProcessor(String id,AppendResultProcessor appendResultProcessor);
    Optional<AppendResultProcessor> getAppendResultProcessor(String id);
    void removeAppendResultProcessor(String id, Consumer<AppendResultProcessor> appendResultProcessorAccumulator);
}
