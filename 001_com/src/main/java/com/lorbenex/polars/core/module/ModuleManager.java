package com.lorbenex.polars.core.module;

import java.io.Closeable;
import java.util.Optional;

/**
 * Registry of named Closeable modules that is itself Closeable. Lookup by name returns an Optional
 * cast to the expected class.
 */
public interface ModuleManager extends Closeable {

    /**
     * register one {@code ModuleManager}.
     * @param moduleName one module name
     * @param moduleManager {@code ModuleManager} object.
     */
    void register(String moduleName, Closeable moduleManager);

    /**
     * get the {@code ModuleManager}, if it has exists.
     * @param moduleName module name
     * @param expectClass {@code ModuleManager} subclass
     * @param <T> {@code ModuleManager} subclass
     * @return one {@code Optional} contains {@code ModuleManager} object
     */
    <T> Optional<T> getModuleManager(String moduleName, Class<T> expectClass);
}
