/*
 * Orders root-to-leaf rows dimension by dimension, with each dimension's ascending flag setting
 * the direction.
 */
package com.solberix.booster.reduce;

import com.solberix.booster.context.DimensionInfo;
import com.solberix.utils.CompareUtils;

import java.util.Comparator;
import java.util.List;

class NodeRowComparator implements Comparator<NodeRow> {

    private List<DimensionInfo> infoList;

    NodeRowComparator(List<DimensionInfo> infoList) {
        this.infoList = infoList;
    }

    @Override
    public int compare(NodeRow o1, NodeRow o2) {
        int size = Math.min(o1.size(), o2.size());
        // 跳过ROOT节点
        for (int i = 1; i < size; i++) {
            int result = CompareUtils.compare(o1.get(i).getValue(), o2.get(i).getValue());
            if (result != 0) {
                // Position i holds dimension i-1, since position 0 is the root, and a descending
                // dimension reverses the value order.
                return infoList.get(i - 1).isDefaultAsc() ? result : -result;
            }
        }
        // When one row is a prefix of the other, the shorter row sorts first.
        return Integer.compare(o1.size(), o2.size());

    }
}
