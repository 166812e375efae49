/*
 * Static registry of module load and unload callbacks keyed by module name, plus each module's
 * table of custom operations. loadConfigModuleClass calls each configured class's static register
 * method, which is meant to add callbacks through registerOperation. load later runs every
 * register callback against a DBManagerService, and unload runs every unregister callback.
 */
package com.lorbenex.polars.module;

import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.execution.wrapper.CustomOperatorWrapperManager;
import com.lorbenex.polars.utils.Constants;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModuleManger {
    private static final Logger LOGGER = LoggerFactory.getLogger(ModuleManger.class);

    /**
     * Created lazily by getCustomOperations, one table per module name.
     */
    public static Map<String, ModuleCustomOperations> moduleCustomOperationsMap = new ConcurrentHashMap<>();

    private static Map<String, Consumer<DBManagerService>> registerOperation = new ConcurrentHashMap<>();
    private static Map<String, Runnable> unregisterOperation = new ConcurrentHashMap<>();

    /**
     * A second call with the same name replaces both callbacks.
     */
    public static void registerOperation(String moduleName, Consumer<DBManagerService> register, Runnable unregister) {
        registerOperation.put(moduleName, register);
        unregisterOperation.put(moduleName, unregister);
    }

    public static void unregisterOperation(String moduleName) {
        registerOperation.remove(moduleName);
        unregisterOperation.remove(moduleName);
    }

    /**
     * Each callback receives the same dbManager. Iterating a ConcurrentHashMap tolerates callbacks
     * that change the registry.
     */
    public static void load(DBManagerService dbManager) {
        registerOperation.forEach((s, runnable) -> runnable.accept(dbManager));
    }

    public static boolean containModule(String moduleName) {
        return registerOperation.containsKey(moduleName);
    }

    public static ModuleCustomOperations getCustomOperations(String moduleName) {
        return moduleCustomOperationsMap.computeIfAbsent(moduleName, s -> new ModuleCustomOperations());
    }

    /**
     * Unregister callbacks may remove their own entries, as PolarsCustomEngineModule's does. The
     * concurrent map allows that during forEach.
     */
    public static void unload() {
        unregisterOperation.forEach((s, runnable) -> runnable.run());
    }

    public static void loadConfigModuleClass() {
        // The comma-separated class names are trimmed, and blank entries are skipped. For example,
        // "A, ,B" loads A and then B.
        String[] moduleClass = Constants.POLARS_EXTEND_MODULE_CLASS.split(",");
        for (String name : moduleClass) {
            try {
                if (name != null && !name.trim().equals("")) {
                    LOGGER.info("Try load module:[{}]", name);
                    Class<?> module = Class.forName(name.trim());
                    // The method must be declared on the class itself and be static with no
                    // parameters, because it is invoked with a null target.
                    module.getDeclaredMethod("register").invoke(null);
                }
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                LOGGER.error("Load the module:" + name + " got error", e);
                // The first failure stops the loop, so later modules and loadModuleFinish are not
                // reached.
                throw new RuntimeException("Load the module:" + name + " got error", e);
            }
        }
        loadModuleFinish();
    }

    /**
     * module加载完毕
     */
    public static void loadModuleFinish() {
        CustomOperatorWrapperManager.start();
    }
}
