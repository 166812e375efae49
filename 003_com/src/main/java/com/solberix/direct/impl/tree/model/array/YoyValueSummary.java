/*
 * Returns, for each node, the gist of the period that the shift kind pairs with it; the node's own
 * value is ignored.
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
 * The gist value of the compared period (a year before without a group type).
 */
public class YoyValueSummary extends AbstractDateCoupleSummary {

    public YoyValueSummary(DateCoupleShareManager shareManager, TreeArrayInfo info, SummaryDateGroupType dateGroupType, Entity entity, List<BIDimension> dimensions, int expandSize) {
        super(shareManager, info, dateGroupType, entity, dimensions, expandSize);
    }

    /**
     * This is the same shift kind that YoyDValueSummary and YoyRateSummary use, so all three read
     * the same paired period.
     */
    @Override
    protected Kind getKind() {
        return Kind.SHIFT;
    }

    @Override
    protected double combine(double current, double couple) {
        // The compared value is passed through without a null check, so a null or NaN there comes
        // back as it is.
        return couple;
    }
}
