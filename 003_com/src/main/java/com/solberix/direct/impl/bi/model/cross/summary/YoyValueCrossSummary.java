/*
 * Implements AbstractDateCoupleCrossSummary with the SHIFT couple for the given date group type;
 * combine shows the compared period's value as the cell value.
 */
package com.solberix.direct.impl.bi.model.cross.summary;

import com.solberix.api.bicriteria.bidimension.BIDimension;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.constant.SummaryDateGroupType;
import com.solberix.direct.impl.bi.assist.date.share.DateCoupleFinder.Kind;
import com.solberix.direct.impl.bi.assist.date.share.DateCoupleShareManager;

import java.util.List;

/**
 * The gist value of the compared period (a year before without a group type).
 */
public class YoyValueCrossSummary extends AbstractDateCoupleCrossSummary {

    public YoyValueCrossSummary(DateCoupleShareManager shareManager, CrossInfo crossInfo, SummaryDateGroupType dateGroupType, Entity entity, List<BIDimension> xDimensions, List<BIDimension> yDimensions) {
        super(shareManager, crossInfo, dateGroupType, entity, xDimensions, yDimensions);
    }

    @Override
    protected Kind getKind() {
        return Kind.SHIFT;
    }

    @Override
    protected double combine(double current, double couple) {
        // The current value plays no part, so a cell with no current value still shows the
        // compared period's value.
        return couple;
    }
}
