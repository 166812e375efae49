/*
 * Gives each node the gist value of its PREVIOUS couple, the same node in the period before. The
 * node's own value is not used.
 */
package com.solberix.direct.impl.tree.model.array;

import com.solberix.api.bicriteria.bidimension.BIDimension;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.direct.impl.bi.assist.date.share.DateCoupleFinder.Kind;
import com.solberix.direct.impl.bi.assist.date.share.DateCoupleShareManager;
import com.solberix.spider.impl.tree.model.array.TreeArrayInfo;

import java.util.List;

/**
 * The gist value of the previous period.
 */
public class MomValueSummary extends AbstractDateCoupleSummary {

    public MomValueSummary(DateCoupleShareManager shareManager, TreeArrayInfo info, Entity entity, List<BIDimension> dimensions, int expandSize) {
        super(shareManager, info, null, entity, dimensions, expandSize);
    }

    @Override
    protected Kind getKind() {
        return Kind.PREVIOUS;
    }

    @Override
    protected double combine(double current, double couple) {
        // couple is NaN when the node has no previous period, so such nodes show no value.
        return couple;
    }
}
