/*
 * Shows in each cell the value that the superclass pairs with it for the TERM_END kind, and
 * discards the cell's own value. The constructor hands all its arguments to
 * AbstractDateCoupleCrossSummary unchanged; this class only picks the kind and the rule for
 * combining.
 */
package com.solberix.direct.impl.bi.model.cross.summary;

import com.solberix.api.bicriteria.bidimension.BIDimension;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.constant.SummaryDateGroupType;
import com.solberix.direct.impl.bi.assist.date.share.DateCoupleFinder.Kind;
import com.solberix.direct.impl.bi.assist.date.share.DateCoupleShareManager;

import java.util.List;

/**
 * The gist value at the end of the previous term (year, month or week).
 */
public class LastTermEndCrossSummary extends AbstractDateCoupleCrossSummary {

    public LastTermEndCrossSummary(DateCoupleShareManager shareManager, CrossInfo crossInfo, SummaryDateGroupType dateGroupType, Entity entity, List<BIDimension> xDimensions, List<BIDimension> yDimensions) {
        super(shareManager, crossInfo, dateGroupType, entity, xDimensions, yDimensions);
    }

    @Override
    protected Kind getKind() {
        // The kind handed to the superclass, taken from DateCoupleFinder.Kind.
        return Kind.TERM_END;
    }

    @Override
    protected double combine(double current, double couple) {
        // current is dropped, so the result is the couple value alone, NaN included.
        return couple;
    }
}
