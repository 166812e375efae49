/*
 * Counts distinct non-null strings for one group by storing a 64-bit hash plus an int for each
 * string, rather than the string itself. mapAccept hashes each row value. reduceAccept merges
 * another partial count; for a group-index source it gets hash pairs either straight from a
 * dictionary column's buffer or by reading and hashing each group string. Each new pair costs 20
 * bytes in the shared restriction, and clear returns them.
 */
package com.solberix.spider.algorithm.function.summary.distinct;

import com.solberix.api.data.columnar.Columnar;
import com.solberix.api.model.ColReadService;
import com.solberix.calculator.DistinctCalculator;
import com.solberix.calculator.DistinctSummary;
import com.solberix.calculator.LongAndIntValue;
import com.solberix.calculator.LongAndIntXXHash;
import com.solberix.constant.Type;
import com.solberix.spider.algorithm.function.summary.AbstractSummaryValue;
import com.solberix.spider.algorithm.function.summary.SummaryValue;
import com.solberix.spider.algorithm.function.summary.SummaryValueReadable;
import com.solberix.spider.model.MultiColumnar;
import com.solberix.spider.restriction.SummaryMemoryRestriction;
import com.solberix.spider.zcube.column.dic.StringDicColReadService;

public class DetailStringCountDistinctValue extends AbstractSummaryValue implements DistinctSummary {
    private DistinctCalculator calculator = DistinctCalculators.createLongAndInt();
    private SummaryMemoryRestriction restriction;

    private DetailStringCountDistinctValue() {

    }

    public DetailStringCountDistinctValue(SummaryMemoryRestriction restriction) {
        this.restriction = restriction;
        // The fixed charge here is larger than in the numeric variants, matching the larger
        // BASIC_BYTES below.
        this.restriction.reportIncrease(128L);
    }

    @Override
    public void mapAccept(ColReadService service, int row) {
        String s = (String) service.getDetailValue(row);
        if (s != null) {
            // Distinctness is decided on the (long, int) pair, so two different strings that
            // produce the same pair are counted once.
            LongAndIntValue hashValue = LongAndIntXXHash.hash64Once(s);
            if (calculator.addLongAndInt(hashValue.getLongValue(), hashValue.getIntValue())) {
                // Only pairs not already present are charged, at 20 bytes each.
                restriction.reportIncrease(20L);
            }
        }
    }

    @Override
    public void reduceAccept(ColReadService service, int row) {
        int oldSize = calculator.size();
        DistinctSummary value = (DistinctSummary) ((SummaryValueReadable) service).getSummaryValue(row);
        if (value instanceof GroupIndexCountDistinctValue) {
            ColReadService mapService = ((GroupIndexCountDistinctValue) value).getMapServiceProvider().getMapService();
            // A dictionary service that can use its buffer returns a ready hash pair for each
            // index, so no string has to be read. This only agrees with the map side if that pair
            // equals what hash64Once gives for the same string.
            if (mapService instanceof StringDicColReadService && ((StringDicColReadService) mapService).canUseBuffer()) {
                StringDicColReadService dicColReadService = (StringDicColReadService) mapService;
                value.getCalculator().forEachInt(i -> {
                    LongAndIntValue hashValue = dicColReadService.getHashGroupValue(i);
                    calculator.addLongAndInt(hashValue.getLongValue(), hashValue.getIntValue());
                });
            } else {
                // This is the fallback for any other map service: the group string is read and
                // hashed the same way mapAccept does.
                value.getCalculator().forEachInt(i -> {
                    String s = (String) mapService.getGroupValue(i);
                    LongAndIntValue hashValue = LongAndIntXXHash.hash64Once(s);
                    calculator.addLongAndInt(hashValue.getLongValue(), hashValue.getIntValue());
                });
            }
        } else {
            calculator.merge(value.getCalculator());
        }
        // Growth is charged at 20 bytes per pair: going from 100 to 103 pairs reports 60 bytes.
        restriction.reportIncrease(20L * (calculator.size() - oldSize));
        // Clearing the source frees its accounting and nulls its calculator, so it cannot be
        // merged again.
        value.clear();
    }

    @Override
    public double getDouble() {
        return calculator.size();
    }

    @Override
    public Columnar createEmptyColumnar(Type type) {

        return MultiColumnar.empty(type);
    }


    @Override
    public SummaryValue copyWith(int groupCount) {

        // groupCount is not used; the copy is empty and reports its own fixed charge.
        return new DetailStringCountDistinctValue(restriction);
    }


    private static final int BASIC_BYTES = 152;


    @Override
    public int getBasicBytes() {
        return BASIC_BYTES;
    }

    @Override
    public int getDeltaBytes() {
        return 20;
    }

    @Override
    public DistinctCalculator getCalculator() {
        return calculator;
    }

    @Override
    public void clear() {
        // Returns the per-pair bytes. Any later use of the calculator throws NullPointerException.
        restriction.reportIncrease(-20L * calculator.size());
        calculator = null;
    }

}
