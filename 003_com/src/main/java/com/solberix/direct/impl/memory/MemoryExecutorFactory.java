/*
 * Holds one process-wide default memory executor, which can be set once, and a current executor
 * that getExecutor returns and that starts out as the default.
 */
package com.solberix.direct.impl.memory;

import com.solberix.exception.EngineException;

public class MemoryExecutorFactory {
    private static MemoryExecutor currentMemoryExecutor;
    private static MemoryExecutor defaultMemoryExecutor;
    /**
     * A new executor may replace the current one only while the current one is unset, is the
     * default or is the same object. Replacing any other custom executor throws until reset()
     * restores the default.
     */
    public static synchronized void register(MemoryExecutor executor) {
        if(executor != currentMemoryExecutor
                && currentMemoryExecutor != null && currentMemoryExecutor != defaultMemoryExecutor){
            throw new EngineException("currentMemoryExecutor is different from defaultMemoryExecutor, please reset first");
        }
        MemoryExecutorFactory.currentMemoryExecutor = executor;
    }
    /**
     * Can succeed only once. It also becomes current if nothing was registered before, but it
     * leaves an earlier register() choice in place.
     */
    public static synchronized void registerDefault(MemoryExecutor executor){
        if(defaultMemoryExecutor!=null){
            throw new EngineException("defaultMemoryExecutor is not null");
        }
        MemoryExecutorFactory.defaultMemoryExecutor = executor;
        if(currentMemoryExecutor==null){
            currentMemoryExecutor = defaultMemoryExecutor;
        }
    }
    public static synchronized void reset() {
        MemoryExecutorFactory.currentMemoryExecutor = MemoryExecutorFactory.defaultMemoryExecutor;
    }
    public static MemoryExecutor getExecutor(){
        return currentMemoryExecutor;
    }
    public static MemoryExecutor getDefaultExecutor(){
        return defaultMemoryExecutor;
    }
}
