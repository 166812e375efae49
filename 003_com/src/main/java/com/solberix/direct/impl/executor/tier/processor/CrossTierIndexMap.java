package com.solberix.direct.impl.executor.tier.processor;

import com.solberix.direct.impl.bi.model.cross.CrossTierIndex;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The position, in the list of tier cross tables, of the table of each tier depth. The first table
 * added for a depth is kept.
 */
public class CrossTierIndexMap implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<CrossTierIndex, Integer> indexes = new HashMap<>();

    public void add(CrossTierIndex index, int position) {
        indexes.putIfAbsent(index, position);
    }

    /**
     * The position of the table of the depth, or -1 when no tier has that depth.
     */
    public int get(CrossTierIndex index) {
        Integer position = indexes.get(index);
        return position == null ? -1 : position;
    }
}
