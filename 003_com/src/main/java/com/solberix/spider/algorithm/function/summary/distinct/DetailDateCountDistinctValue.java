/*
 * Counts the distinct non-null long values of a detail column for one group and keeps a shared
 * memory budget up to date as the count grows. mapAccept adds raw row values. reduceAccept folds
 * in another partial result and then clears that source. When the source holds group indexes, each
 * index is first turned into a value through the source's map service. Each element that is
 * actually new adds 16 bytes to the restriction, and clear gives the per-element bytes back.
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
public class DetailDateCountDistinctValue extends AbstractSummaryValue implements DistinctSummary {


    private DistinctCalculator distinctCalculator = DistinctCalculators.createLong();
    private SummaryMemoryRestriction restriction;

    private DetailDateCountDistinctValue(){

    }

    public DetailDateCountDistinctValue(SummaryMemoryRestriction restriction){

        this.restriction = restriction;
        // This fixed charge is made once per instance, and because copyWith goes through this
        // constructor, each copy pays it too.
        this.restriction.reportIncrease(88L);
    }

    @Override
    public void mapAccept(ColReadService service, int row) {
        long value = service.getLongDetailValue(row);
        if (!NullUtils.isNull(value)) {
            // Only a true result, which callers treat as a value not seen before, is charged, so
            // repeated values cost nothing.
            if (distinctCalculator.addLong(value)) {
                restriction.reportIncrease(16L);
            }
        }
    }

    @Override
    public void reduceAccept(ColReadService service, int row) {
        int oldSize = distinctCalculator.size();
        // The service must also implement SummaryValueReadable and must hold a DistinctSummary at
        // this row, otherwise a ClassCastException is thrown.
        DistinctSummary value = (DistinctSummary) ((SummaryValueReadable) service).getSummaryValue(row);
        if (value instanceof GroupIndexCountDistinctValue) {
            ColReadService mapService = ((GroupIndexCountDistinctValue) value).getMapServiceProvider().getMapService();
            // A group-index source holds positions, not values, so each position is read back as a
            // long from its map service, which must have been opened first.
            value.getCalculator().forEachInt(i -> distinctCalculator.addLong(mapService.getLongGroupValue(i)));
        } else {
            distinctCalculator.merge(value.getCalculator());
        }
        // Only the growth is charged: if oldSize is 10 and the merge leaves 13 elements, 48 bytes
        // are reported.
        restriction.reportIncrease(16L * (distinctCalculator.size() - oldSize));
        // This releases the source's element bytes and drops its calculator, so a source can be
        // reduced only once.
        value.clear();
    }

    @Override
    public double getDouble() {
        return distinctCalculator.size();
    }

    @Override
    public SummaryValue copyWith(int groupCount) {

        return new DetailDateCountDistinctValue(restriction);
    }

    @Override
    public Columnar createEmptyColumnar(Type type) {
        return MultiColumnar.empty(type);
    }

    @Override
    public DistinctCalculator getCalculator() {
        return distinctCalculator;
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
        // After this call the calculator is null, so any later add, size or merge throws
        // NullPointerException.
        restriction.reportIncrease(-16L * distinctCalculator.size());
        distinctCalculator = null;
    }
}
