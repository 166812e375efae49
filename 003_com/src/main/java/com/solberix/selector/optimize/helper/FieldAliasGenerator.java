/*
 * Maps each distinct non-empty field name to a stable alias, "__fcol_" followed by a value from
 * the counter. Repeated calls with the same name return the alias it got first.
 */
package com.solberix.selector.optimize.helper;

import com.solberix.selector.translator.helper.IndexCounter;
import com.solberix.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class FieldAliasGenerator {
    private final static String PREFIX = "__fcol_";
    private Function<Integer, String> fieldAlisaGenerator = (Integer suffix) -> PREFIX + suffix;
    private Map<String, String> originalNameMap = new HashMap<>();
    private IndexCounter counter = new IndexCounter();

    public String generate(String name) {
        if (StringUtils.isEmpty(name)) {
            return name;
        }
        // Only a name seen for the first time takes a counter value. Names judged empty by
        // StringUtils.isEmpty come back unchanged and take none.
        if (!originalNameMap.containsKey(name)) {
            originalNameMap.put(name, fieldAlisaGenerator.apply(counter.Count()));
        }
        return originalNameMap.get(name);
    }
}
