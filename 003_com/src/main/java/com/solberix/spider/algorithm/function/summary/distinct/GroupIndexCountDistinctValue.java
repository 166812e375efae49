/*
 * Counts distinct values for one group by recording each row's group index instead of the value
 * itself. The index is later resolved through a lazily opened map service. This value is only ever
 * filled by mapAccept: a detail-level distinct value consumes it in its own reduceAccept, where it
 * reads the indexes through getMapServiceProvider and then calls clear.
 */
package com.solberix.spider.algorithm.function.summary.distinct;

import com.solberix.api.data.columnar.Columnar;
import com.solberix.api.model.ColReadService;
import com.solberix.calculator.DistinctCalculator;
import com.solberix.calculator.DistinctSummary;
import com.solberix.constant.Type;
import com.solberix.spider.algorithm.function.summary.AbstractSummaryValue;
import com.solberix.spider.algorithm.function.summary.SummaryValue;
import com.solberix.spider.model.MultiColumnar;
import com.solberix.spider.restriction.MemoryConstants;
import com.solberix.spider.restriction.SummaryMemoryRestriction;

@SuppressWarnings("Duplicates")
public class GroupIndexCountDistinctValue extends AbstractSummaryValue implements DistinctSummary {

    private DistinctCalculator distinctCalculator = DistinctCalculators.createInt();
    private SummaryMemoryRestriction restriction;
    /**
     * Because the field is transient, it is skipped by Java serialization and is null in any
     * deserialized instance.
     */
    private transient MapServiceProvider mapServiceProvider;

    private GroupIndexCountDistinctValue() {

    }

    public GroupIndexCountDistinctValue(SummaryMemoryRestriction restriction, MapServiceProvider mapServiceProvider) {

        this.restriction = restriction;
        this.restriction.reportIncrease(MemoryConstants.INT_SET_INIT);
        this.mapServiceProvider = mapServiceProvider;
    }

    MapServiceProvider getMapServiceProvider() {
        return mapServiceProvider;
    }

    /**
     * This must run before a detail value reduces this one, because getMapService returns null
     * until the provider is opened.
     */
    @Override
    public void openMapService() {
        mapServiceProvider.open();
    }

    @Override
    public void mapAccept(ColReadService service, int row) {
        if (!service.isDetailValueNull(row)) {
            // Rows whose detail value is null are skipped. Otherwise the row's group index is
            // stored, and identical values share one index.
            if(distinctCalculator.addInt(service.getGroupIndexByRow(row))){
                restriction.reportIncrease(MemoryConstants.INT_SET_DELTA);
            }
        }
    }

    @Override
    public void reduceAccept(ColReadService service, int row) {
        // Reduce always throws here, so this type cannot be the target of a reduce.
        throw new IllegalStateException("should not call reduce");
    }


    @Override
    public double getDouble() {
        return distinctCalculator.size();
    }

    @Override
    public Columnar createEmptyColumnar(Type type) {
        return MultiColumnar.empty(type);
    }

    @Override
    public void clear() {
        // The cast is applied to the negated constant before the multiplication, so the product is
        // computed in long arithmetic and cannot overflow an int for large sizes.
        restriction.reportIncrease((long) -MemoryConstants.INT_SET_DELTA * distinctCalculator.size());
        distinctCalculator = null;
    }


    /**
     * The base size adds 24 to the int set's initial cost.
     */
    private static final int BASIC_BYTES = 24 + MemoryConstants.INT_SET_INIT;

    @Override
    public int getBasicBytes() {
        return BASIC_BYTES;
    }


    @Override
    public int getDeltaBytes() {
        return MemoryConstants.INT_SET_DELTA;
    }


    @Override
    public DistinctCalculator getCalculator() {
        return distinctCalculator;
    }

    @Override
    public SummaryValue copyWith(int groupCount) {
        // The copy shares the same provider, so a single open covers every copy.
        return new GroupIndexCountDistinctValue( restriction,  mapServiceProvider);

    }
}
