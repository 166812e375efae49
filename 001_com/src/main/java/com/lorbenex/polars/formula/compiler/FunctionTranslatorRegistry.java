package com.lorbenex.polars.formula.compiler;

import com.lorbenex.polars.formula.FormulaProperties;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Function translators by name. The translator used by default is the one named by the
 * formula.translator property; without one registered under that name, the built-in translator.
 */
public final class FunctionTranslatorRegistry {
    private static final FunctionTranslator DEFAULT = new FunctionTranslator() {
    };

    private static final Map<String, FunctionTranslator> TRANSLATORS = new ConcurrentHashMap<>();

    private FunctionTranslatorRegistry() {
    }

    public static void register(String name, FunctionTranslator translator) {
        TRANSLATORS.put(Objects.requireNonNull(name, "name is null"), Objects.requireNonNull(translator, "translator is null"));
    }

    public static void unregister(String name) {
        TRANSLATORS.remove(name);
    }

    public static boolean contains(String name) {
        return name != null && TRANSLATORS.containsKey(name);
    }

    public static FunctionTranslator getTranslator() {
        return getTranslator(FormulaProperties.getFormulaTranslator());
    }

    /**
     * The translator registered under name, or the built-in translator when there is none.
     */
    public static FunctionTranslator getTranslator(String name) {
        if (name == null) {
            return DEFAULT;
        }
        return TRANSLATORS.getOrDefault(name, DEFAULT);
    }
}
