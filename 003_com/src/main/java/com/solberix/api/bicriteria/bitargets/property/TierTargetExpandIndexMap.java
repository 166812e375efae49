/*
 * Maps each target index to a list of related indexes (expandIndex) and to one boolean flag
 * (expandMap). add keeps both maps in step. Queries either look up a target index directly or scan
 * every list for a given index. getExpandIndex and getExpandMap hand out shallow HashMap copies,
 * while getAllTierIndex returns the live key set.
 */
package com.solberix.api.bicriteria.bitargets.property;

import com.fr.common.util.Collections;
import com.fr.stable.AssistUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TierTargetExpandIndexMap implements Serializable {
    /**
     * 同期环比指标中: key:同期环比使用的target序号 value:同期环比依赖的target序号
     */
    private Map<Integer, List<Integer>> expandIndex;

    /**
     * key:同期环比使用的target序号 value:同期环比是否采用过扩展
     */
    private Map<Integer, Boolean> expandMap;

    public TierTargetExpandIndexMap(Map<Integer, List<Integer>> expandIndex, Map<Integer, Boolean> expandMap) {
        this.expandIndex = expandIndex;
        this.expandMap = expandMap;
    }

    public TierTargetExpandIndexMap() {
        this(new HashMap<>(), new HashMap<>());
    }

    /**
     * Appends to the target's list and overwrites its flag, so add(2,5,true) then add(2,6,false)
     * leaves {2:[5,6]} and {2:false}. ArrayList::new receives the key as its initial capacity, so
     * a negative targetIndex throws IllegalArgumentException.
     */
    public TierTargetExpandIndexMap add(int targetIndex, int expandColIndex, boolean expand) {
        expandIndex.computeIfAbsent(targetIndex, ArrayList::new).add(expandColIndex);
        expandMap.put(targetIndex, expand);
        return this;
    }

    public Map<Integer, List<Integer>> getExpandIndex() {
        return new HashMap<>(expandIndex);
    }

    public Map<Integer, Boolean> getExpandMap() {
        return new HashMap<>(expandMap);
    }

    /**
     * Returns the flag of the first target, in the map's iteration order, whose list contains i,
     * and false when no list contains it.
     */
    public boolean isExpand(int i) {
        for (Map.Entry<Integer, List<Integer>> entry : expandIndex.entrySet()) {
            if (entry.getValue().contains(i)) {
                return expandMap.get(entry.getKey());
            }
        }
        return false;
    }

    public int getFirstExpandIndex(int index) {
        return expandIndex.containsKey(index) ? Collections.firstElementOf(expandIndex.get(index)) : -1;
    }

    /**
     * Removing from this view also removes entries from expandIndex.
     */
    public Set<Integer> getAllTierIndex() {
        return expandIndex.keySet();
    }

    public boolean isTier(int targetIndex) {
        return expandIndex.containsKey(targetIndex);
    }

    public boolean hasNoTier() {
        return expandIndex.isEmpty();
    }

    /**
     * Sums the list sizes of targets flagged true: lists {1:[3,4], 2:[5]} with flags {1:true,
     * 2:false} give 2.
     */
    public int getExpandSize() {
        int count = 0;
        for (Map.Entry<Integer, Boolean> entry : expandMap.entrySet()) {
            count = entry.getValue() ? count + expandIndex.getOrDefault(entry.getKey(), new ArrayList<>()).size() : count;
        }
        return count;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TierTargetExpandIndexMap &&
                AssistUtils.equals(expandIndex, ((TierTargetExpandIndexMap) o).expandIndex) &&
                AssistUtils.equals(expandMap, ((TierTargetExpandIndexMap) o).expandMap);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(expandIndex, expandMap);
    }
}
