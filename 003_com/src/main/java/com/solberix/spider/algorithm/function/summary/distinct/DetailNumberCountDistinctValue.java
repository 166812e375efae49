/*
 * Counts the distinct non-null double values of a detail column for one group. It follows the same
 * accounting as the long-based date variant: a fixed charge at construction, 16 bytes per newly
 * stored value, and a matching release on clear. Partial results are combined in reduceAccept,
 * either by a direct merge or by resolving group indexes to doubles through the source's map
 * service.
 */
package com.solberix.spider.algorithm.function.summary.distinct;

import com.solberix.api.data.columnar.Columnar;
import com.solberix.api.model.ColReadService;
import com.solberix.calculator.DistinctCalculator;
import com.solberix.calculator.DistinctSummary;
import com.solberix.constant.Type;
import com.solberix.spider.algorithm.function.summary.AbstractSummaryValue;
import com.solberix.spider.algorithm.function.summary.SummaryValue;
import com.solberix.spider.algorithm.function.summary.SummaryValueReadable;
import com.solberix.spider.model.MultiColumnar;
import com.solberix.spider.restriction.SummaryMemoryRestriction;
import com.solberix.utils.data.NullUtils;

@SuppressWarnings("Duplicates")
public class DetailNumberCountDistinctValue extends AbstractSummaryValue implements DistinctSummary {

    private DistinctCalculator calculator = DistinctCalculators.createDouble();
    private SummaryMemoryRestriction restriction;

    private DetailNumberCountDistinctValue() {

    }

    public DetailNumberCountDistinctValue(SummaryMemoryRestriction restriction) {

        this.restriction = restriction;
        // Every instance, including each one produced by copyWith, reports this fixed amount once.
        this.restriction.reportIncrease(88L);
    }

    @Override
    public double getDouble() {
        return calculator.size();
    }

    @Override
    public void mapAccept(ColReadService service, int row) {
        double value = service.getDoubleDetailValue(row);
        if (!NullUtils.isNull(value)) {
            // Values that are already present return false and leave the budget unchanged.
            if (calculator.addDouble(value)) {
                restriction.reportIncrease(16L);
            }
        }
    }

    @Override
    public void reduceAccept(ColReadService service, int row) {
        int oldSize = calculator.size();
        // The cast requires a SummaryValueReadable service whose row holds a DistinctSummary.
        DistinctSummary value = (DistinctSummary) ((SummaryValueReadable) service).getSummaryValue(row);
        if (value instanceof GroupIndexCountDistinctValue) {
            ColReadService mapService = ((GroupIndexCountDistinctValue) value).getMapServiceProvider().getMapService();
            // Each stored index is resolved to its double through the source's map service, and
            // duplicates are dropped by the set. The source's map service must be opened
            // beforehand.
            value.getCalculator().forEachInt(i -> calculator.addDouble(mapService.getDoubleGroupValue(i)));
        } else {
            // The merge casts the source's calculator to the double hash-set kind, so the source
            // must have been built with createDouble.
            calculator.merge(value.getCalculator());
        }
        // The charge is the size difference times 16: growing from 4 to 9 elements reports 80
        // bytes.
        restriction.reportIncrease(16L * (calculator.size() - oldSize));
        value.clear();
    }

    @Override
    public Columnar createEmptyColumnar(Type type) {
        return MultiColumnar.empty(type);
    }

    @Override
    public SummaryValue copyWith(int groupCount) {
        // groupCount is ignored, and the copy starts empty but shares the same restriction.
        return new DetailNumberCountDistinctValue(restriction);
    }

    @Override
    public DistinctCalculator getCalculator() {
        return calculator;
    }


    private static final int BASIC_BYTES = 112;


    @Override
    public int getBasicBytes() {
        return BASIC_BYTES;
    }

    @Override
    public int getDeltaBytes() {
        return 16;
    }

    @Override
    public void clear() {
        // Only the per-element bytes are returned here, and the calculator becomes unusable
        // afterwards.
        restriction.reportIncrease(-16L * calculator.size());
        calculator = null;
    }


}
