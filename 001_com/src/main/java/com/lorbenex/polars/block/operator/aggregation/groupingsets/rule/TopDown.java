/*
 * Builds a parent array over grouping sets, where each entry holds the index of the set it can be
 * derived from, or -1 for the root. chain tries one nested sequence ordered by size, and star
 * tries one largest set that contains every other. simpleStrategy takes the first of these that
 * succeeds and returns null when neither fits.
 */
package com.lorbenex.polars.block.operator.aggregation.groupingsets.rule;

import com.lorbenex.polars.report.common.collect.ImmutableList;

import it.unimi.dsi.fastutil.Arrays;

import java.util.BitSet;
import java.util.List;
import java.util.Objects;
import java.util.stream.IntStream;

public class TopDown {

    /**
     * Returns the columns as a bit set, or null when a column index repeats; callers wrap the
     * result in requireNonNull, so a repeated index throws.
     */
    private static BitSet isSet(int[] arr) {
        BitSet set = new BitSet();
        for (int c : arr) {
            if (set.get(c)) {
                return null;
            }
            set.set(c);
        }
        return set;
    }


    static int[] chain(List<int[]> groupingSets) {
        if (groupingSets == null || groupingSets.size() == 0) {
            return null;
        }
        final List<int[]> finalGroupingSets = ImmutableList.copyOf(groupingSets);
        int[] ids = IntStream.range(0, finalGroupingSets.size()).toArray();
        // Sorts the ids indirectly, ascending by the length of the set each id points to, leaving
        // the grouping sets themselves in place.
        Arrays.quickSort(0, ids.length,
                (i1, j) -> finalGroupingSets.get(ids[i1]).length - finalGroupingSets.get(ids[j]).length,
                (i1, j) -> {
                    int t = ids[i1];
                    ids[i1] = ids[j];
                    ids[j] = t;
                });
        final int[] parent = new int[finalGroupingSets.size()];

        BitSet set = Objects.requireNonNull(isSet(finalGroupingSets.get(ids[0])));
        for (int i = 1; i < finalGroupingSets.size(); i++) {
            BitSet set1 = Objects.requireNonNull(isSet(finalGroupingSets.get(ids[i])));
            BitSet set2 = (BitSet) set1.clone();
            set2.or(set);
            // set1 equals set1 united with the previous set only when the previous set is
            // contained in it, so two different sets of the same length fail here.
            if (!set1.equals(set2)) {
                return null;
            }
            set = set1;
            // Example: sets {0,1}, {0}, {0,1,2} sort to ids 1,0,2 and yield the parent array
            // [2,0,-1].
            parent[ids[i - 1]] = ids[i];
        }

        parent[ids[finalGroupingSets.size() - 1]] = -1;

        return parent;
    }

    static int[] star(List<int[]> groupingSets) {
        if (groupingSets == null || groupingSets.size() == 0) {
            return null;
        }
        int root = -1;
        int rootLength = -1;
        for (int i = 0; i < groupingSets.size(); i++) {
            // The strict comparison keeps the earliest of several longest sets as root; for
            // {0,1,2}, {0}, {1,2} the result is [-1,0,0].
            if (groupingSets.get(i).length > rootLength) {
                rootLength = groupingSets.get(i).length;
                root = i;
            }
        }

        final BitSet rootSet = Objects.requireNonNull(isSet(groupingSets.get(root)));
        for (int[] groupingSet : groupingSets) {
            BitSet set1 = Objects.requireNonNull(isSet(groupingSet));
            set1.or(rootSet);
            if (!set1.equals(rootSet)) {
                return null;
            }
        }
        int[] parent = new int[groupingSets.size()];
        java.util.Arrays.fill(parent, root);
        parent[root] = -1;
        return parent;
    }

    public static int[] simpleStrategy(List<int[]> groupingSets) {
        int[] res = chain(groupingSets);
        if (res != null) {
            return res;
        }

        return star(groupingSets);
    }
}
