package com.solberix.expression.api.custom;

import com.fr.script.AbstractFunction;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

/**
 * The custom functions added to the formula engines, by name. Each is kept as a supplier, so each
 * engine gets instances of its own.
 */
public class CustomFunctionManager {

    private static final CustomFunctionManager INSTANCE = new CustomFunctionManager();

    private final Map<String, Supplier<? extends AbstractFunction>> functions = new ConcurrentHashMap<>();

    private CustomFunctionManager() {
    }

    public static CustomFunctionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Adds or replaces the function of the name.
     */
    public void register(String name, Supplier<? extends AbstractFunction> supplier) {
        functions.put(name, supplier);
    }

    public void unregister(String name) {
        functions.remove(name);
    }

    /**
     * New instances of the registered functions, by name.
     */
    public Map<String, AbstractFunction> createFunction() {
        Map<String, AbstractFunction> result = new LinkedHashMap<>();
        functions.forEach((name, supplier) -> result.put(name, supplier.get()));
        return result;
    }
}
