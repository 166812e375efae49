/*
 * Matches a row when the value in one column equals any value in a fixed set, using hash-map key
 * lookups.
 */
package com.solberix.adapt.polars.impl.write.filter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class InStreamFilter  implements StreamFilter {

    private int colIndex = -1;

    private Map<Object, Object> keys = new HashMap<>();

    public InStreamFilter(Object[] values, int colIndex){
        this.colIndex = colIndex;
        init(values);
    }

    private void init(Object[] values){
        // Lookup uses equals and hashCode, so a value only matches a row value of the same Java
        // type; for example, Integer 5 never equals Long 5.
        Arrays.stream(values).forEach(x -> keys.putIfAbsent(x, null));
    }

    @Override
    public boolean match(Object[] rowValue) {
        return keys.containsKey(rowValue[colIndex]);
    }
}
