package com.solberix.expression.api.old;

import com.solberix.expression.impl.function.custom.support.AbstractBIFunction;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Functions kept under the names older formulas use, so those formulas still run.
 */
public enum OldFunctionManager {
    INSTANCE;

    private final Map<String, AbstractBIFunction> oldFunctions = new ConcurrentHashMap<>();

    /**
     * Makes the function answer to an old name too.
     */
    public void register(String oldName, AbstractBIFunction function) {
        oldFunctions.put(oldName, function);
    }

    /**
     * The functions by old name; the map cannot be changed.
     */
    public Map<String, AbstractBIFunction> getOldBIFunction() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(oldFunctions));
    }
}
