/*
 * Assigns each distinct dimension a generated key and keeps the mapping in both directions. The
 * index only advances for a new dimension: add(a), add(b), add(a) yields makeId(0), makeId(1),
 * then makeId(0) again. Lookup depends on the equals and hashCode of Dimension, and getParams
 * returns the live key map.
 */
package com.solberix.selector.helper.formula;

import com.solberix.api.criterion.visitor.formula.FormulaParserUtils;
import com.solberix.selector.api.dimension.Dimension;

import java.util.HashMap;
import java.util.Map;

public class ParamDimensionSelector {
    private final Map<String, Dimension> keyDimensionMap = new HashMap<>();
    private final Map<Dimension, String> dimensionKeyMap = new HashMap<>();
    private int index = 0;

    public String add(Dimension dimension) {
        if (dimensionKeyMap.containsKey(dimension)) {
            return dimensionKeyMap.get(dimension);
        } else {
            String key = FormulaParserUtils.makeId(index);
            dimensionKeyMap.put(dimension, key);
            keyDimensionMap.put(key, dimension);
            index++;
            return key;
        }
    }

    public Map<String, Dimension> getParams() {
        return keyDimensionMap;
    }
}
