/*
 * Computes an average whose sum and count are split across slots chosen by row & mod. mapAccept
 * adds each row's value and counts 1 for every non-null one, while reduceAccept adds a
 * NumberAvgValue's sum and count. Every read folds all slots back into one sum and one count,
 * which getDouble divides, get wraps in a NumberAvgValue and getCalculator wraps in an
 * AvgCalculator.
 */
package com.solberix.spider.algorithm.function.summary;

import com.solberix.api.data.columnar.Columnar;
import com.solberix.api.model.ColReadService;
import com.solberix.calculator.OriginalSummary;
import com.solberix.constant.Type;
import com.solberix.spider.model.MultiColumnar;
import com.solberix.utils.AggUtils;
import com.solberix.utils.MathUtils;
import com.solberix.utils.data.NullUtils;

import java.util.Arrays;

public class NumberArrayAvgValue extends AbstractSummaryValue implements OriginalSummary {


    private double[] sum;
    private double[] count;
    private int mod;

    private NumberArrayAvgValue() {
    }

    /**
     * row & mod picks the slot; with size 4, mod is 3, so row 6 lands in slot 2 and row 7 in slot
     * 3.
     */
    public NumberArrayAvgValue(int size) {
        sum = new double[size];
        // Sum slots start at -Double.MAX_VALUE, the same start value that sumStat and
        // AvgCalculator use.
        Arrays.fill(sum, -Double.MAX_VALUE);
        count = new double[size];
        Arrays.fill(count, 0d);
        mod = size - 1;
    }

    @Override
    public void mapAccept(ColReadService service, int row) {
        double delta = service.getDoubleDetailValue(row);
        sum[row & mod] = AggUtils.sum(sum[row & mod], delta);
        // A null detail value adds 0 to the count.
        count[row & mod] = AggUtils.sum(count[row & mod], NullUtils.isNull(delta) ? 0d : 1d);
    }

    @Override
    public void reduceAccept(ColReadService service, int row) {
        // The service must be a SummaryValueReadable holding a NumberAvgValue at this row; its sum
        // and count fields are read directly.
        NumberAvgValue value = (NumberAvgValue) ((SummaryValueReadable) service).getSummaryValue(row);
        sum[row & mod] = AggUtils.sum(sum[row & mod], value.sum);
        count[row & mod] = AggUtils.sum(count[row & mod], value.count);
    }

    @Override

    public double getDouble() {
        return MathUtils.divide(sumStat(), countStat());
    }

    @Override
    public Columnar createEmptyColumnar(Type type) {
        return MultiColumnar.empty(type);
    }

    @Override
    public SummaryValue get() {
        // Collapses all slots into a single NumberAvgValue, so callers never see the per-slot
        // arrays.
        return new NumberAvgValue(sumStat(), countStat());
    }

    private double sumStat() {
        double v = -Double.MAX_VALUE;
        for (double d : sum) {
            v = AggUtils.sum(v, d);
        }
        return v;
    }

    private double countStat() {
        double v = 0;
        for (double d : count) {
            v = AggUtils.sum(v, d);
        }
        return v;
    }

    @Override
    public AvgCalculator getCalculator() {
        return new AvgCalculator(sumStat(), countStat());
    }

    @Override
    public int getBasicBytes() {
        return NumberAvgValue.BASIC_BYTES;
    }
}
