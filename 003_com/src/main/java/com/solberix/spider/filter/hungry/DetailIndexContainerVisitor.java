/*
 * Turns an IndexContainer, a filter stated in group indexes, into a GroupValueIndex of detail
 * rows. Every container's group indexes are first mapped to dictionary indexes through
 * colReadService. Each row is then scanned, and it is kept when its own dictionary index passes
 * the same test. Between and NotBetween compare dictionary indexes as ordered numbers, so they
 * depend on group order matching dictionary order. True and False need no scan.
 */
package com.solberix.spider.filter.hungry;

import com.solberix.api.model.ColReadService;
import com.solberix.base.gvi.GVIFactory;
import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.base.list.IntList;
import com.solberix.spider.algorithm.function.summary.jpcollection.impl.IntSetFactory;
import com.solberix.spider.algorithm.function.summary.jpcollection.impl.hash.UpdatableIntHashSet;

import java.util.Arrays;

/**
 * Stateless apart from the column service, so one instance can serve several containers on the
 * same column.
 */
class DetailIndexContainerVisitor implements IndexContainerVisitor <GroupValueIndex> {
    private final ColReadService colReadService;

    DetailIndexContainerVisitor(ColReadService colReadService) {
        this.colReadService = colReadService;
    }

    @Override
    public GroupValueIndex visitEquals(EqualsContainer container) {
        int index = container.getIndex();
        // Translated once outside the loop so each row costs only one getDicIndexByRow lookup and
        // an int comparison.
        int dicIndex = colReadService.getDicIndexByGroupIndex(index);
        GroupValueIndex gvi = GVIFactory.createEmpty();
        // Rows are visited and added in ascending order, and getRowCount is read again on each
        // pass.
        for (int i = 0; i < colReadService.getRowCount(); i++) {
            if (colReadService.getDicIndexByRow(i) == dicIndex) {
                gvi.add(i);
            }
        }
        return gvi;
    }

    @Override
    public GroupValueIndex visitNotEquals(NotEqualsContainer container) {
        // Same lookup as visitEquals; the negated test below keeps exactly the rows visitEquals
        // would drop.
        int index = container.getIndex();
        int dicIndex = colReadService.getDicIndexByGroupIndex(index);
        GroupValueIndex gvi = GVIFactory.createEmpty();
        for (int i = 0; i < colReadService.getRowCount(); i++) {
            if (colReadService.getDicIndexByRow(i) != dicIndex) {
                gvi.add(i);
            }
        }
        return gvi;
    }

    @Override
    public GroupValueIndex visitIn(InContainer container) {
        IntList list = container.getIn();
        UpdatableIntHashSet set = IntSetFactory.INSTANCE.newUpdatableSet();
        // The set holds dictionary indexes rather than group indexes, so the row loop tests
        // membership directly; duplicate entries collapse, and an empty list selects no rows.
        Arrays.stream(list.toArray()).forEach(value -> set.add(colReadService.getDicIndexByGroupIndex(value)));
        GroupValueIndex gvi = GVIFactory.createEmpty();
        for (int i = 0; i < colReadService.getRowCount(); i++) {
            if (set.contains(colReadService.getDicIndexByRow(i))) {
                gvi.add(i);
            }
        }
        return gvi;
    }

    @Override
    public GroupValueIndex visitNotIn(NotInContainer container) {
        IntList list = container.getIn();
        UpdatableIntHashSet set = IntSetFactory.INSTANCE.newUpdatableSet();
        // Built the same way as in visitIn, so an empty list keeps every row.
        Arrays.stream(list.toArray()).forEach(value -> set.add(colReadService.getDicIndexByGroupIndex(value)));
        GroupValueIndex gvi = GVIFactory.createEmpty();
        for (int i = 0; i < colReadService.getRowCount(); i++) {
            if (!set.contains(colReadService.getDicIndexByRow(i))) {
                gvi.add(i);
            }
        }
        return gvi;
    }

    @Override
    public GroupValueIndex visitBetween(BetweenContainer container) {
        int min = container.getMin();
        int max = container.getMax();
        // getMin and getMax are already clamped to 0 and groupSize-1; if the min dictionary index
        // ends up above the max, no row can pass the test below.
        int minDicIndex = colReadService.getDicIndexByGroupIndex(min);
        int maxDicIndex = colReadService.getDicIndexByGroupIndex(max);
        GroupValueIndex gvi = GVIFactory.createEmpty();
        for (int i = 0; i < colReadService.getRowCount(); i++) {
            int dicIndexByRow = colReadService.getDicIndexByRow(i);
            // Inclusive on both ends: if min maps to dictionary index 2 and max maps to 5, rows
            // holding 2, 3, 4 or 5 are kept.
            if (dicIndexByRow >= minDicIndex && dicIndexByRow <= maxDicIndex) {
                gvi.add(i);
            }
        }
        return gvi;
    }

    @Override
    public GroupValueIndex visitNotBetween(NotBetweenContainer container) {
        int min = container.getMin();
        int max = container.getMax();
        int minDicIndex = colReadService.getDicIndexByGroupIndex(min);
        int maxDicIndex = colReadService.getDicIndexByGroupIndex(max);
        GroupValueIndex gvi = GVIFactory.createEmpty();
        for (int i = 0; i < colReadService.getRowCount(); i++) {
            int dicIndexByRow = colReadService.getDicIndexByRow(i);
            // The exact negation of the visitBetween test over the same bounds, so the two results
            // split the rows with no overlap.
            if (dicIndexByRow < minDicIndex || dicIndexByRow > maxDicIndex) {
                gvi.add(i);
            }
        }
        return gvi;
    }

    @Override
    public GroupValueIndex visitTrue(TrueContainer container) {
        // No lookup is needed; the full index spans every row.
        return GVIFactory.createFull(colReadService.getRowCount());
    }

    @Override
    public GroupValueIndex visitFalse(FalseContainer container) {
        return GVIFactory.createEmpty();
    }
}
