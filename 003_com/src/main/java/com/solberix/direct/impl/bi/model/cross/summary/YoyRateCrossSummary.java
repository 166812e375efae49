/*
 * Implements the rate hooks of AbstractDateCoupleCrossSummary for the SHIFT couple chosen with the
 * given date group type.
 */
package com.solberix.direct.impl.bi.model.cross.summary;

import com.solberix.api.bicriteria.bidimension.BIDimension;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.constant.SummaryDateGroupType;
import com.solberix.direct.impl.bi.assist.date.share.DateCoupleFinder.Kind;
import com.solberix.direct.impl.bi.assist.date.share.DateCoupleShareManager;

import java.util.List;

/**
 * The rate of change of the gist from the compared period.
 */
public class YoyRateCrossSummary extends AbstractDateCoupleCrossSummary {

    public YoyRateCrossSummary(DateCoupleShareManager shareManager, CrossInfo crossInfo, SummaryDateGroupType dateGroupType, Entity entity, List<BIDimension> xDimensions, List<BIDimension> yDimensions) {
        super(shareManager, crossInfo, dateGroupType, entity, xDimensions, yDimensions);
    }

    @Override
    protected Kind getKind() {
        return Kind.SHIFT;
    }

    @Override
    protected double combine(double current, double couple) {
        // A zero couple gives NaN instead of an infinite rate, and a missing side also gives NaN.
        if (isNull(current) || isNull(couple) || couple == 0) {
            return Double.NaN;
        }
        // The absolute couple keeps the sign of the change: 150 against 100 gives 0.5, and -30
        // against -20 gives -0.5.
        return (current - couple) / Math.abs(couple);
    }
}
