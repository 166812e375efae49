/*
 * Compares each tree node's gist value with the gist value of a paired node from another period.
 * calculate builds a DateCoupleFinder from the tree info, the subclass's kind and the date group
 * type. It asks the finder for the couples of the column, maps the node's couple back to a
 * position and hands both values to the subclass's combine. Results go through the base class
 * cache.
 */
package com.solberix.direct.impl.tree.model.array;

import com.solberix.api.bicriteria.bidimension.BIDimension;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.constant.SummaryDateGroupType;
import com.solberix.direct.impl.bi.assist.date.share.DateCoupleFinder;
import com.solberix.direct.impl.bi.assist.date.share.DateCoupleFinder.Kind;
import com.solberix.direct.impl.bi.assist.date.share.DateCoupleShareManager;
import com.solberix.spider.impl.tree.model.array.TreeArrayInfo;

import java.util.List;

/**
 * A comparison of each node with the node of another period, found by DateCoupleFinder and shared
 * through the share manager.
 */
public abstract class AbstractDateCoupleSummary extends AbstractTreeTableCalSummary {

    protected final DateCoupleShareManager shareManager;
    /**
     * May be null; the month-on-month subclasses pass null here.
     */
    protected final SummaryDateGroupType dateGroupType;
    protected final Entity entity;
    protected final List<BIDimension> dimensions;

    protected AbstractDateCoupleSummary(DateCoupleShareManager shareManager, TreeArrayInfo info, SummaryDateGroupType dateGroupType,
                                        Entity entity, List<BIDimension> dimensions, int expandSize) {
        super(info, expandSize);
        this.shareManager = shareManager;
        this.dateGroupType = dateGroupType;
        this.entity = entity;
        this.dimensions = dimensions;
    }

    /**
     * Selects which node the finder pairs with, for example PREVIOUS or TERM_END.
     */
    protected abstract Kind getKind();

    /**
     * Combines the node's gist value with its couple's; a missing couple is NaN.
     */
    protected abstract double combine(double current, double couple);

    @Override
    protected double calculate(int col, int pos) {
        // The root column has no period to pair with, so it gets NaN.
        if (col == 0) {
            return Double.NaN;
        }
        int[] couples = new DateCoupleFinder(info, getKind(), dateGroupType).getCouples(shareManager, col);
        // couples is indexed by info index, not by position; an entry below zero means the node
        // has no couple.
        int couple = couples[info.getInfoIndex(col, pos)];
        // A missing couple becomes NaN, so combine decides what a lone current value yields.
        double coupleValue = couple < 0 ? Double.NaN : gist(col, info.getPosByInfoIndex(col, couple));
        return combine(gist(col, pos), coupleValue);
    }
}
