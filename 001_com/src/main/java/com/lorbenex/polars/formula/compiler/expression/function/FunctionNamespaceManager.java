/*
 * Registry that maps lowercase function names to their classes and classes to native names. Names
 * come from each class's @FunctionName aliases. addFunction keeps the first class registered for a
 * name, while replaceFunction overwrites it. Classes without the annotation are logged and
 * skipped. resolve and removeFunction match names exactly, so callers must pass them in lowercase.
 */
package com.lorbenex.polars.formula.compiler.expression.function;

import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FunctionNamespaceManager implements FunctionClassResolver {

    private static final Logger LOGGER = LoggerFactory.getLogger(FunctionNamespaceManager.class);

    /**
     * Sorted by name, so getAllFunctions lists classes in name order, once per alias.
     */
    private SortedMap<String, Class<? extends PolarsScalarFunction>> functions = new TreeMap<>();

    /**
     * Keyed by class; a later entry for the same class replaces the earlier one.
     */
    private final Map<Class<? extends PolarsScalarFunction>, String> functionNativeNames = new HashMap<>();

    public void addFunction(Class<? extends PolarsScalarFunction> clazz) {
        FunctionName functionName = clazz.getAnnotation(FunctionName.class);
        if (functionName == null) {
            LOGGER.error("@FunctionName not supplied: {}.class", clazz.getName());
            return;
        }
        String[] names = functionName.value();

        for (String name : names) {
            name = name.toLowerCase();
            // A duplicate alias is logged and stays pointed at the class registered first.
            if (functions.containsKey(name)) {
                LOGGER.error("请勿重复注册函数 {}", name);
            } else {
                functions.put(name, clazz);
            }
        }
    }

    public void replaceFunction(Class<? extends CallFunction> clazz) {
        FunctionName functionName = clazz.getAnnotation(FunctionName.class);
        if (functionName == null) {
            LOGGER.error("@FunctionName not supplied: {}.class", clazz.getName());
            return;
        }
        String[] names = functionName.value();

        for (String name : names) {
            name = name.toLowerCase();
            // Overwrites any class already registered under this alias.
            functions.put(name, clazz);
        }
    }

    public void addNativeFunctionNames(Map<Class<? extends CallFunction>, String> names) {
        this.functionNativeNames.putAll(names);
    }

    public void removeFunction(String name) {
        if (!functions.containsKey(name)) {
            return;
        }
        functions.remove(name);
    }


    public List<Class<? extends PolarsScalarFunction>> getAllFunctions() {
        return functions.entrySet().stream().map(Map.Entry::getValue).collect(Collectors.toList());
    }

    public String getNativeFunctionName(Class<? extends CallFunction> clazz) {
        return functionNativeNames.get(clazz);
    }

    /**
     * Empties both maps, so native names must be added again along with the functions.
     */
    public void clear() {
        functions.clear();
        functionNativeNames.clear();
    }

    @Override
    public Class<? extends PolarsScalarFunction> resolve(String name) {
        // An unknown name throws FunctionNotFoundException instead of returning null.
        if (!functions.containsKey(name)) {
            throw new FunctionNotFoundException(String.format("function not found: %s", name));
        }
        return functions.get(name);
    }

}
