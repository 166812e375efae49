/*
 * Implements AbstractDateCoupleCrossSummary with the PREVIOUS couple, and combine passes the
 * couple value through as the cell value.
 */
package com.solberix.direct.impl.bi.model.cross.summary;

import com.solberix.api.bicriteria.bidimension.BIDimension;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.direct.impl.bi.assist.date.share.DateCoupleFinder.Kind;
import com.solberix.direct.impl.bi.assist.date.share.DateCoupleShareManager;

import java.util.List;

/**
 * The gist value of the previous period.
 */
public class MomValueCrossSummary extends AbstractDateCoupleCrossSummary {

    public MomValueCrossSummary(DateCoupleShareManager shareManager, CrossInfo crossInfo, Entity entity, List<BIDimension> xDimensions, List<BIDimension> yDimensions) {
        super(shareManager, crossInfo, null, entity, xDimensions, yDimensions);
    }

    @Override
    protected Kind getKind() {
        return Kind.PREVIOUS;
    }

    @Override
    protected double combine(double current, double couple) {
        // The current value is ignored, so the cell shows the previous period's value even where
        // the current one is missing; a missing couple comes through as it is.
        return couple;
    }
}
