/*
 * Implements the rate hooks of AbstractDateCoupleCrossSummary: the PREVIOUS couple, with combine
 * returning the change divided by the couple's size.
 */
package com.solberix.direct.impl.bi.model.cross.summary;

import com.solberix.api.bicriteria.bidimension.BIDimension;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.direct.impl.bi.assist.date.share.DateCoupleFinder.Kind;
import com.solberix.direct.impl.bi.assist.date.share.DateCoupleShareManager;

import java.util.List;

/**
 * The rate of change of the gist from the previous period.
 */
public class MomRateCrossCrossSummary extends AbstractDateCoupleCrossSummary {

    public MomRateCrossCrossSummary(DateCoupleShareManager shareManager, CrossInfo crossInfo, Entity entity, List<BIDimension> xDimensions, List<BIDimension> yDimensions) {
        super(shareManager, crossInfo, null, entity, xDimensions, yDimensions);
    }

    @Override
    protected Kind getKind() {
        return Kind.PREVIOUS;
    }

    @Override
    protected double combine(double current, double couple) {
        // A zero couple gives NaN instead of an infinite rate.
        if (isNull(current) || isNull(couple) || couple == 0) {
            return Double.NaN;
        }
        // Dividing by the absolute couple keeps the sign of the change: 120 against 100 gives 0.2,
        // and -50 against -100 gives 0.5, a rise.
        return (current - couple) / Math.abs(couple);
    }
}
