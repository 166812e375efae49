/*
 * Maps each distinct non-empty table name to a stable short name, "T_" followed by a value from
 * the counter. Asking again for the same name returns the short name it got first.
 */
package com.solberix.selector.optimize.helper;

import com.solberix.selector.translator.helper.IndexCounter;
import com.solberix.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class TableNameGenerator {
    private  Function<Integer, String> tableNameGenerator = (Integer suffix) -> "T_" + suffix;
    private Map<String, String> originalNameMap = new HashMap<>();
    private IndexCounter counter = new IndexCounter();

    public String generate(String tableName) {
        if (StringUtils.isEmpty(tableName)) {
            return tableName;
        }
        // Only unseen names take a counter value, and empty names come back unchanged.
        if (!originalNameMap.containsKey(tableName)) {
            originalNameMap.put(tableName, tableNameGenerator.apply(counter.Count()));
        }
        return originalNameMap.get(tableName);
    }
}
