/*
 * Gives each node the gist value of its TERM_END couple, found within the date group type passed
 * in. The node's own value is not used.
 */
package com.solberix.direct.impl.tree.model.array;

import com.solberix.api.bicriteria.bidimension.BIDimension;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.constant.SummaryDateGroupType;
import com.solberix.direct.impl.bi.assist.date.share.DateCoupleFinder.Kind;
import com.solberix.direct.impl.bi.assist.date.share.DateCoupleShareManager;
import com.solberix.spider.impl.tree.model.array.TreeArrayInfo;

import java.util.List;

/**
 * The gist value at the end of the previous term (year, month or week).
 */
public class LastTermEndSummary extends AbstractDateCoupleSummary {

    public LastTermEndSummary(DateCoupleShareManager shareManager, TreeArrayInfo info, SummaryDateGroupType dateGroupType, Entity entity, List<BIDimension> dimensions, int expandSize) {
        super(shareManager, info, dateGroupType, entity, dimensions, expandSize);
    }

    @Override
    protected Kind getKind() {
        // TERM_END makes the finder pair each node with the end of the previous term rather than
        // with the previous period.
        return Kind.TERM_END;
    }

    @Override
    protected double combine(double current, double couple) {
        // couple is NaN when the node has no couple, so such nodes show no value.
        return couple;
    }
}
