/*
 * Resolves formula variable names from a map of parameter values, used as a calculator name space.
 */
package com.fr.base;

import com.fr.stable.script.AbstractNameSpace;
import com.fr.stable.script.CalculatorProvider;

import java.util.Collections;
import java.util.Map;

/**
 * 以参数名到参数值的映射作为名字空间; 名字前的 $ 可有可无
 */
public class ParameterMapNameSpace extends AbstractNameSpace {

    private final Map<String, Object> parameters;

    private ParameterMapNameSpace(Map<String, Object> parameters) {
        // A null map is replaced by an empty one, so lookups never need a null check.
        this.parameters = parameters == null ? Collections.<String, Object>emptyMap() : parameters;
    }

    public static ParameterMapNameSpace create(Map<String, Object> parameters) {
        return new ParameterMapNameSpace(parameters);
    }

    @Override
    public Object getVariable(Object name, CalculatorProvider calculator) {
        if (!(name instanceof String)) {
            return null;
        }
        String key = (String) name;
        // The exact key wins, even when it maps to null; otherwise a leading $ is stripped and the
        // name is looked up once more. Example: "$a" finds key "a", but "a" does not find key
        // "$a".
        if (parameters.containsKey(key)) {
            return parameters.get(key);
        }
        return key.startsWith("$") ? parameters.get(key.substring(1)) : null;
    }
}
