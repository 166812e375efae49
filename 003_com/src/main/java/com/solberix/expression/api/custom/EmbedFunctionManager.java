/*
 * Singleton registry of the built-in formula functions, keyed by each function's own name. The
 * constructor registers the five suppliers in a fixed order into a LinkedHashMap. createFunction
 * calls every supplier again, so each caller gets fresh instances in that same order.
 */
package com.solberix.expression.api.custom;

import com.solberix.expression.impl.function.custom.CUSTOM_AVG;
import com.solberix.expression.impl.function.custom.CUSTOM_STANDARDDEVAITION;
import com.solberix.expression.impl.function.custom.CUSTOM_VARIANCE;
import com.solberix.expression.impl.function.custom.support.AbstractBIFunction;
import com.solberix.expression.impl.function.custom.support.FORMAT;
import com.solberix.expression.impl.function.custom.support.TODATE;
import com.fr.script.AbstractFunction;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * The functions the engine embeds in every formula engine: the formula forms of the split
 * aggregations (CUSTOM_AVG, CUSTOM_VARIANCE, CUSTOM_STANDARDDEVAITION) and FORMAT and TODATE.
 */
public class EmbedFunctionManager {

    private static final EmbedFunctionManager INSTANCE = new EmbedFunctionManager();

    private final Map<String, Supplier<AbstractBIFunction>> functions = new LinkedHashMap<>();

    private EmbedFunctionManager() {
        add(CUSTOM_AVG::new);
        add(CUSTOM_VARIANCE::new);
        add(CUSTOM_STANDARDDEVAITION::new);
        add(FORMAT::new);
        add(TODATE::new);
    }

    public static EmbedFunctionManager getInstance() {
        return INSTANCE;
    }

    private void add(Supplier<AbstractBIFunction> supplier) {
        // add builds one throwaway instance just to read its name for the key. A later function
        // with the same name would replace the earlier supplier but keep its position in the map.
        functions.put(supplier.get().getName(), supplier);
    }

    /**
     * New instances of the embedded functions, by name.
     */
    public Map<String, AbstractFunction> createFunction() {
        Map<String, AbstractFunction> result = new LinkedHashMap<>();
        // New instances on each call keep engines from sharing function objects.
        functions.forEach((name, supplier) -> result.put(name, supplier.get()));
        return result;
    }
}
