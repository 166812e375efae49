/*
 * Translates one comparison condition on a grouped column into an IndexContainer that names which
 * group indexes pass, without touching individual rows. Equality and ordering operators look the
 * condition value up through search, which dispatches on the column type to MatchAndIndexVisitor.
 * When the column reports sorted(), the match flag and index pick a TrueContainer, FalseContainer,
 * EqualsContainer or a BetweenContainer over a contiguous index range. Otherwise the column's
 * rangeSearch result is wrapped in an InContainer. Prefix, suffix and substring operators instead
 * scan every group value as a string and collect the matching indexes.
 */
package com.solberix.spider.filter.hungry;

import com.solberix.api.criterion.condition.CompareVisitor;
import com.solberix.api.model.ColReadService;
import com.solberix.api.model.search.RangeSearchType;
import com.solberix.api.model.search.RangeSearchTypeVisitor;
import com.solberix.base.list.IntList;
import com.solberix.constant.Type;
import com.solberix.impl.criterion.condition.CompareCondition;
import com.solberix.utils.CastUtils;
import com.solberix.utils.MatchAndIndex;
import com.solberix.utils.StringUtils;

/**
 * Built for one CompareCondition and handed to its acceptCompare; the condition is kept so each
 * visit method can read its value.
 */
class FilterIndexCompareConditionVisitor implements CompareVisitor<IndexContainer> {
    private final ColReadService colReadService;
    private final CompareCondition condition;

    FilterIndexCompareConditionVisitor(ColReadService colReadService, CompareCondition condition) {
        this.colReadService = colReadService;
        this.condition = condition;
    }

    @Override
    public IndexContainer visitEquals() {
        // A match means the value is itself a group value, so only that one group index passes;
        // with no match no group equals it.
        MatchAndIndex searchResult = search(condition.getValue());
        if (searchResult.isMatch()) {
            return new EqualsContainer(searchResult.getIndex());
        }
        return new FalseContainer();
    }

    @Override
    public IndexContainer visitNotEquals() {
        // Mirror of visitEquals: the matched group is excluded, and when the value is not a group
        // value every row passes.
        MatchAndIndex searchResult = search(condition.getValue());
        if (searchResult.isMatch()) {
            return new NotEqualsContainer(searchResult.getIndex());
        }
        return new TrueContainer();
    }

    @Override
    public IndexContainer visitGreater() {
        //大于, 找到小于或等于值的最后index
        if (colReadService.sorted()) {
            // The branches below read a non-match index as the last group below the value, and -1
            // as every group lying above it; a match index is the group equal to the value. Either
            // way the passing range starts one past searchIndex, e.g. five groups and index 1 give
            // BetweenContainer(2, 4).
            MatchAndIndex searchResult = search(condition.getValue());
            int searchIndex = searchResult.getIndex();
            //匹配, 则searchIndex就是找到的index.否则index=-1.或者无匹配
            if (searchResult.isMatch()) {
                // A match on the last group leaves nothing greater.
                if (searchIndex == colReadService.groupSize() - 1) {
                    //最后一个
                    return new FalseContainer();
                }
            } else {
                // Index groupSize-1 without a match means every group is below the value, while -1
                // means all groups are above it.
                if (searchIndex == colReadService.groupSize() - 1) {
                    //最后一个
                    return new FalseContainer();
                } else if (searchIndex == -1) {
                    //一个都无
                    return new TrueContainer();
                }
            }
            // Reached for a match or non-match inside the range; the right bound is always the
            // last group.
            return getBetweenFilter(searchIndex + 1, colReadService.groupSize() - 1);
        }
        // Unsorted columns cannot use a contiguous range, so the column's GREATER range search
        // supplies the passing indexes as a list.
        return new InContainer(colReadService.getType().accept(new RangeSearchTypeVisitor(colReadService.rangeSearch(RangeSearchType.GREATER), colReadService, condition.getValue())));
    }

    @Override
    public IndexContainer visitGreaterOrEqual() {
        //大于或等于, 找到大于或等于值的最后index
        if (colReadService.sorted()) {
            // Unlike visitGreater, a matched group is itself included, so the range starts at
            // searchIndex rather than one past it.
            MatchAndIndex searchResult = search(condition.getValue());
            int searchIndex = searchResult.getIndex();
            //匹配, 则searchIndex就是找到的index
            if (searchResult.isMatch()) {
                // Matching the first group means every group qualifies; matching the last leaves
                // only that group, as an EqualsContainer. E.g. five groups matched at 2 give
                // BetweenContainer(2, 4).
                if (searchIndex == 0) {
                    //第一个
                    return new TrueContainer();
                } else if (searchIndex == colReadService.groupSize() - 1) {
                    //最后一个
                    return new EqualsContainer(searchIndex);
                }
                return getBetweenFilter(searchIndex, colReadService.groupSize() - 1);
            } else {
                if (searchIndex == -1) {
                    //一个都无
                    return new TrueContainer();
                } else if (searchIndex == colReadService.groupSize() - 1) {
                    //最后一个, 则找不到
                    return new FalseContainer();
                }
                // Not matched: the value falls between groups, so the range begins after the last
                // group below it.
                return getBetweenFilter(searchIndex + 1, colReadService.groupSize() - 1);
            }
        }
        // Same list-based path as visitGreater, using GREATER_EQU.
        return new InContainer(colReadService.getType().accept(new RangeSearchTypeVisitor(colReadService.rangeSearch(RangeSearchType.GREATER_EQU), colReadService, condition.getValue())));
    }

    @Override
    public IndexContainer visitLess() {
        //小于, 找到大于或等于值的第一个index
        if (colReadService.sorted()) {
            MatchAndIndex searchResult = search(condition.getValue());
            int searchIndex = searchResult.getIndex();
            if (searchResult.isMatch()) {
                if (searchIndex == 0) {
                    //第一个
                    return new FalseContainer();
                }
                // The matched group is excluded, so the range ends one before it; e.g. a match at
                // 3 gives BetweenContainer(0, 2).
                return getBetweenFilter(0, searchIndex - 1);
            } else {
                // Index -1 without a match means no group lies below the value; an index at or
                // past the last group means all of them do.
                if (searchIndex == -1) {
                    //一个没有
                    return new FalseContainer();
                } else if (searchIndex >= colReadService.groupSize() - 1) {
                    //最后一个, 则全找到
                    return new TrueContainer();
                }
                // Not matched: every group up to and including searchIndex is below the value, so
                // it is kept.
                return getBetweenFilter(0, searchIndex);
            }
        }
        return new InContainer(colReadService.getType().accept(new RangeSearchTypeVisitor(colReadService.rangeSearch(RangeSearchType.LESS), colReadService, condition.getValue())));
    }

    @Override
    public IndexContainer visitLessOrEqual() {
        //小于等于, 找到小于值的第一个index
        if (colReadService.sorted()) {
            //排序情况, 走排序逻辑
            MatchAndIndex searchResult = search(condition.getValue());
            int searchIndex = searchResult.getIndex();
            // A match includes the matched group itself, so a match at 0 passes only group 0 and a
            // match at the last group passes all.
            if (searchResult.isMatch()) {
                if (searchIndex == 0) {
                    //第一个
                    return new EqualsContainer(0);
                } else if (searchIndex == colReadService.groupSize() - 1) {
                    //最后一个
                    return new TrueContainer();
                }
            } else {
                if (searchIndex == -1) {
                    //一个没有
                    return new FalseContainer();
                } else if (searchIndex >= colReadService.groupSize() - 1) {
                    //最后一个, 则全找到
                    return new TrueContainer();
                }
            }
            // Shared by the remaining matched and unmatched cases, which both keep groups 0
            // through searchIndex, e.g. index 2 gives BetweenContainer(0, 2).
            return getBetweenFilter(0, searchIndex);
        }
        // Unsorted columns fall back to the LESS_EQU range search list.
        IntList intList = colReadService.getType().accept(new RangeSearchTypeVisitor(colReadService.rangeSearch(RangeSearchType.LESS_EQU), colReadService, condition.getValue()));
        return new InContainer(intList);
    }

    @Override
    public IndexContainer visitBeginWith() {
        //前缀情况
        if (condition.getValue() == null) {
            //值为null. 则返回全部
            return valueIsNull();
        }
        // The prefix test works on CastUtils string forms, so non-string group values are compared
        // as text.
        String startValue = CastUtils.toString(condition.getValue());
        // TODO: 二分查找可以
        IntList indexList = getIndexListByTraversalGroupValueForBeginWith(startValue);
        // An empty scan means no group starts with the value, expressed as FalseContainer rather
        // than an empty list.
        if (indexList.size() > 0) {
            return new InContainer(indexList);
        }
        return new FalseContainer();
    }

    @Override
    public IndexContainer visitEndWith() {
        //后缀情况
        if (condition.getValue() == null) {
            //值为null. 则返回全部
            return valueIsNull();
        }
        String endValue = CastUtils.toString(condition.getValue());
        // TODO: 二分查找可以
        IntList indexList = getIndexListByTraversalGroupValueForEndWith(endValue);
        if (indexList.size() > 0) {
            return new InContainer(indexList);
        }
        return new FalseContainer();
    }

    @Override
    public IndexContainer visitContains() {
        //包含
        String containsValue = CastUtils.toString(condition.getValue());
        // An empty result is still returned as an InContainer, which GroupIndexContainerVisitor
        // turns into an empty index.
        IntList indexList = getIndexListByTraversalGroupValueForContains(containsValue);
        return new InContainer(indexList);
    }

    @Override
    public IndexContainer visitNotBeginWith() {
        //前缀情况
        if (condition.getValue() == null) {
            //值为null
            return valueIsNull();
        }
        String startValue = CastUtils.toString(condition.getValue());
        // Groups with the prefix are excluded; if none has it, every row passes.
        IntList indexList = getIndexListByTraversalGroupValueForBeginWith(startValue);
        if (indexList.size() > 0) {
            return new NotInContainer(indexList);
        }
        return new TrueContainer();
    }

    @Override
    public IndexContainer visitNotEndWith() {
        //后缀情况
        if (condition.getValue() == null) {
            //值为null. 则返回全部
            return valueIsNull();
        }
        String endValue = CastUtils.toString(condition.getValue());
        // Groups with the suffix are excluded; if none has it, every row passes.
        IntList indexList = getIndexListByTraversalGroupValueForEndWith(endValue);
        if (indexList.size() > 0) {
            return new NotInContainer(indexList);
        }
        return new TrueContainer();
    }

    @Override
    public IndexContainer visitNotContains() {
        //不包含
        String containsValue = CastUtils.toString(condition.getValue());
        // Groups containing the value are excluded; an empty list still goes through
        // NotInContainer.
        IntList indexList = getIndexListByTraversalGroupValueForContains(containsValue);
        return new NotInContainer(indexList);
    }

    /**
     * Converts the value to the column's type and passes it to SearchUtils.search; the
     * MatchAndIndex pairs a match flag with a group index.
     */
    private MatchAndIndex search(Object value) {
        Type type = colReadService.getType();
        return type.accept(new MatchAndIndexVisitor(colReadService, value));
    }

    /**
     * Both bounds are inclusive group indexes, and the group count is passed along with them.
     */
    private IndexContainer getBetweenFilter(int leftIndex, int rightIndex) {
        return new BetweenContainer(leftIndex, rightIndex, colReadService.groupSize());
    }

    /**
     * Linear scan over every group index in order, so the list comes out ascending at the cost of
     * one string conversion per group.
     */
    private IntList getIndexListByTraversalGroupValueForEndWith(String targetValue) {
        IntList indexList = new IntList();
        for (int i = 0; i < colReadService.groupSize(); i++) {
            if (StringUtils.endsWith(CastUtils.toString(colReadService.getGroupValue(i)), targetValue)) {
                indexList.add(i);
            }
        }
        return indexList;
    }

    /**
     * Same ascending scan as the suffix helper, testing prefixes instead.
     */
    private IntList getIndexListByTraversalGroupValueForBeginWith(String targetValue) {
        IntList indexList = new IntList();
        for (int i = 0; i < colReadService.groupSize(); i++) {
            if (StringUtils.startsWith(CastUtils.toString(colReadService.getGroupValue(i)), targetValue)) {
                indexList.add(i);
            }
        }
        return indexList;
    }

    /**
     * Group values are converted with the column type given to CastUtils.toString, unlike the
     * prefix and suffix scans.
     */
    private IntList getIndexListByTraversalGroupValueForContains(String containsValue) {
        IntList indexList = new IntList();
        for (int i = 0; i < colReadService.groupSize(); i++) {
            if (StringUtils.contains(CastUtils.toString(colReadService.getGroupValue(i),colReadService.getType()), containsValue)) {
                indexList.add(i);
            }
        }
        return indexList;
    }

    /**
     * A null prefix or suffix makes these operators pass every row.
     */
    private IndexContainer valueIsNull() {
        return new TrueContainer();
    }

}
