/*
 * Keeps a running sum and non-null count of a double column and returns their quotient as the
 * average. Map steps fold in raw values. Reduce steps fold in the sum and count of another
 * NumberAvgValue read from the service. copyWith returns NumberArrayAvgValue with fewer slots as
 * the group count rises.
 */
package com.solberix.spider.algorithm.function.summary;

import com.solberix.api.data.columnar.Columnar;
import com.solberix.api.model.ColReadService;
import com.solberix.calculator.OriginalSummary;
import com.solberix.constant.Type;
import com.solberix.spider.algorithm.function.summary.utils.SummaryCalculateMemory;
import com.solberix.spider.model.MultiColumnar;
import com.solberix.utils.AggUtils;
import com.solberix.utils.MathUtils;
import com.solberix.utils.data.NullUtils;

public class NumberAvgValue extends AbstractSummaryValue implements OriginalSummary {
    /**
     * Package-private so reduceAccept can read these fields from another instance.
     */
    double sum = -Double.MAX_VALUE;
    double count = 0L;

    public NumberAvgValue() {

    }

    public NumberAvgValue(double sum, double count) {
        this.sum = sum;
        this.count = count;
    }

    @Override
    public void mapAccept(ColReadService readService, int row) {
        double delta = readService.getDoubleDetailValue(row);
        sum = AggUtils.sum(delta, sum);
        count = AggUtils.sum(count, NullUtils.isNull(delta) ? 0 : 1);
    }

    @Override
    public void reduceAccept(ColReadService readService, int row) {
        // Needs a read service that is SummaryValueReadable and yields a NumberAvgValue for this
        // row, or the casts throw.
        NumberAvgValue value = (NumberAvgValue) ((SummaryValueReadable) readService).getSummaryValue(row);
        sum = AggUtils.sum(sum, value.sum);
        count = AggUtils.sum(count, value.count);
    }

    @Override
    public double getDouble() {
        // A sum of 10 and a count of 4 give 2.5.
        return MathUtils.divide(sum, count);
    }

    @Override
    public Columnar createEmptyColumnar(Type type) {
        return MultiColumnar.empty(type);
    }

    @Override
    public SummaryValue copyWith(int groupNumber) {
        // Fewer groups get more slots, keeping groups times slots under 8192. For example, 7
        // groups take 1024 slots (7168), 127 take 64 (8128) and 1023 take 8 (8184). 1024 or more
        // groups get one plain value.
        if (groupNumber < 8) {
            return new NumberArrayAvgValue(1024);
        } else if (groupNumber < 128) {
            return new NumberArrayAvgValue(64);
        } else if (groupNumber < 1024) {
            return new NumberArrayAvgValue(8);
        }
        return new NumberAvgValue();
    }

    @Override
    public AvgCalculator getCalculator() {
        return new AvgCalculator(sum, count);
    }


    public static int BASIC_BYTES = SummaryCalculateMemory.simpleBasic(2);

    @Override
    public int getBasicBytes() {
        return BASIC_BYTES;
    }

}
