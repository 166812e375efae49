/*
 * Keeps a name-keyed registry of closeable module managers. register stores each one once and also
 * hands it to a shared closer. getModuleManager looks a name up and casts the stored object to the
 * requested class. close shuts down every registered manager through that closer.
 */
package com.lorbenex.polars.core.module;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;

import java.io.Closeable;
import java.io.IOException;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleModuleManager implements ModuleManager {

    private final static Logger LOGGER = LoggerFactory.getLogger(SimpleModuleManager.class);
    private Map<String, Closeable> modules = new ConcurrentHashMap<>();
    private final Closer closer = Closer.create();

    @Override
    public void register(String moduleName, Closeable moduleManager) {
        // A name may be registered only once; a second registration of the same name fails this
        // check before anything is stored or handed to the closer.
        Preconditions.checkArgument(!modules.containsKey(moduleName), "The module name:[{}] exist", moduleName);

        modules.put(moduleName, moduleManager);
        closer.register(moduleManager);
    }

    @Override
    public <T> Optional<T> getModuleManager(String moduleName, Class<T> expectClass) {
        Closeable closeable = modules.get(moduleName);
        if (closeable != null) {
            // A stored manager that is not an instance of expectClass makes cast throw
            // ClassCastException instead of giving an empty result.
            return Optional.of(expectClass.cast(closeable));
        }
        return Optional.empty();
    }

    @Override
    public void close() throws IOException {
        closer.close();
    }
}
