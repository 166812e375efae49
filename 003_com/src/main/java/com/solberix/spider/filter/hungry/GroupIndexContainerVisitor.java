/*
 * Expands an IndexContainer of group indexes into a GroupValueIndex of rows by OR-ing the
 * per-group indexes returned by getGVIByIndex. Negated containers build the positive index first
 * and then complement it over the column's row count. A true container yields a full index of that
 * count, and a false one yields an empty index.
 */
package com.solberix.spider.filter.hungry;

import com.solberix.api.model.ColReadService;
import com.solberix.base.gvi.GVIFactory;
import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.base.list.IntList;

class GroupIndexContainerVisitor implements IndexContainerVisitor<GroupValueIndex> {
    private ColReadService colReadService;

    GroupIndexContainerVisitor(ColReadService colReadService) {
        this.colReadService = colReadService;
    }

    @Override
    public GroupValueIndex visitEquals(EqualsContainer container) {
        int index = container.getIndex();
        //利用getGVIByIndex得到的
        return colReadService.getGVIByIndex(index);
    }

    @Override
    public GroupValueIndex visitNotEquals(NotEqualsContainer container) {
        // The complement over getRowCount keeps every row outside the group.
        GroupValueIndex equalsGVI = colReadService.getGVIByIndex(container.getIndex());
        return equalsGVI.not(colReadService.getRowCount());
    }

    @Override
    public GroupValueIndex visitIn(InContainer container) {
        GroupValueIndex gviHelper = GVIFactory.createEmpty();
        IntList indexList = container.getIn();
        return combineInGVI(gviHelper, indexList);
    }

    @Override
    public GroupValueIndex visitNotIn(NotInContainer container) {
        GroupValueIndex inConditionGVI = GVIFactory.createEmpty();
        IntList indexList = container.getIn();
        inConditionGVI = combineInGVI(inConditionGVI, indexList);
        return inConditionGVI.not(colReadService.getRowCount());
    }

    @Override
    public GroupValueIndex visitBetween(BetweenContainer container) {
        GroupValueIndex gvi = GVIFactory.createEmpty();
        // Both bounds are inclusive, so BetweenContainer(2, 4) ORs groups 2, 3 and 4; a min above
        // max leaves the empty index.
        return combineBetweenGVI(gvi, container.getMin(), container.getMax());
    }

    @Override
    public GroupValueIndex visitNotBetween(NotBetweenContainer container) {
        GroupValueIndex gvi = GVIFactory.createEmpty();
        // Negating after the union keeps the rows of groups outside min..max.
        return combineBetweenGVI(gvi, container.getMin(), container.getMax()).not(colReadService.getRowCount());
    }

    @Override
    public GroupValueIndex visitTrue(TrueContainer container) {
        return GVIFactory.createFull(colReadService.getRowCount());
    }

    @Override
    public GroupValueIndex visitFalse(FalseContainer container) {
        return GVIFactory.createEmpty();
    }

    private GroupValueIndex combineBetweenGVI(GroupValueIndex targetGVI, int min, int max) {
        for (int i = min; i <= max; i++) {
            // The result of each or is carried into the next iteration.
            targetGVI = targetGVI.or(colReadService.getGVIByIndex(i));
        }
        return targetGVI;
    }

    private GroupValueIndex combineInGVI(GroupValueIndex targetGVI, IntList indexList) {
        // A null list contributes nothing, so In gives an empty index and NotIn a full one.
        if (indexList != null) {
            for (int i = 0; i < indexList.size(); i++) {
                targetGVI = targetGVI.or(colReadService.getGVIByIndex(indexList.get(i)));
            }
        }
        return targetGVI;
    }
}
