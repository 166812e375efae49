/*
 * Computes a median per group with a DoubleIntMapMedianCalculator and charges its memory to a
 * shared SummaryMemoryRestriction. Map steps add non-null values. Reduce steps merge another
 * median's calculator into this one, then clear that one so its charge is released. Every instance
 * made by copyWith shares the same restriction.
 */
package com.solberix.spider.algorithm.function.summary;

import com.solberix.api.data.columnar.Columnar;
import com.solberix.api.model.ColReadService;
import com.solberix.calculator.MedianCalculator;
import com.solberix.calculator.MedianSummary;
import com.solberix.constant.Type;
import com.solberix.spider.model.MultiColumnar;
import com.solberix.spider.restriction.SummaryMemoryRestriction;
import com.solberix.utils.data.NullUtils;

/**
 * every distinct value added to the group reports 30 more bytes of memory
 */
public class NumberMedianValue extends AbstractSummaryValue implements MedianSummary {
    private DoubleIntMapMedianCalculator calculator = new DoubleIntMapMedianCalculator();
    private SummaryMemoryRestriction restriction;
    private static final int BASIC_BYTES = 280;

    private NumberMedianValue() {
    }

    public NumberMedianValue(SummaryMemoryRestriction restriction) {
        this.restriction = restriction;
        // Charged once per instance, including each one made by copyWith.
        this.restriction.reportIncrease(256L);
    }

    @Override
    public double getDouble() {
        return calculator.median();
    }

    @Override
    public void mapAccept(ColReadService colReadService, int rowIndex) {
        double key = colReadService.getDoubleDetailValue(rowIndex);
        if (!NullUtils.isNull(key)) {
            // Only a true result from addDouble adds a charge.
            if (calculator.addDouble(key)) {
                restriction.reportIncrease(30L);
            }
        }
    }

    @Override
    public void reduceAccept(ColReadService colReadService, int rowIndex) {
        NumberMedianValue value = (NumberMedianValue) ((SummaryValueReadable) colReadService).getSummaryValue(rowIndex);
        // oldSize is read before the merge, and value.clear() runs after it because clear nulls
        // the other calculator. Growth from 10 to 13 entries adds 90 bytes, while clear removes 30
        // bytes per entry the other held.
        int oldSize = calculator.size();
        calculator.merge(value.calculator);
        value.clear();
        restriction.reportIncrease(30L * (calculator.size() - oldSize));
    }

    @Override
    public Columnar createEmptyColumnar(Type type) {
        return MultiColumnar.empty(type);
    }

    @Override
    public SummaryValue copyWith(int groupNumber) {
        return new NumberMedianValue(restriction);
    }

    @Override
    public int getBasicBytes() {
        return BASIC_BYTES;
    }

    @Override
    public MedianCalculator getCalculator() {
        return calculator;
    }

    @Override
    public void clear() {
        restriction.reportIncrease(-30L * calculator.size());
        // The instance cannot be fed or read after clear, since the calculator is gone.
        calculator = null;
    }
}
