/*
 * Counts distinct strings in a group, keyed by a long-plus-int hash pair held in a
 * DistinctCalculator. Memory use is reported to the SummaryMemoryRestriction: 128 up front, then
 * 20 per new entry. For dictionary-backed columns, traversalAccept gathers the distinct dictionary
 * indices in a RoaringBitmap and hashes each index once, taking a precomputed hash from
 * StringDicColReadService when its buffer can be used. For other columns it hashes each non-null
 * row's string. merge unions the calculators, so equal hashes from different groups count once.
 */
package com.solberix.booster.summary;

import com.solberix.api.model.ColReadService;
import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.base.lambda.Action0;
import com.solberix.base.roaringbitmap.IntConsumer;
import com.solberix.base.roaringbitmap.RoaringBitmap;
import com.solberix.calculator.DistinctCalculator;
import com.solberix.calculator.LongAndIntValue;
import com.solberix.calculator.LongAndIntXXHash;
import com.solberix.spider.algorithm.function.summary.distinct.DistinctCalculators;
import com.solberix.spider.restriction.SummaryMemoryRestriction;
import com.solberix.spider.zcube.column.dic.StringDicColReadService;

/**
 * Counts distinct strings by their long-and-int hash.
 */
public class StringCountDistinctValue implements SummaryValue {

    private final DistinctCalculator calculator = DistinctCalculators.createLongAndInt();
    private final SummaryMemoryRestriction restriction;

    public StringCountDistinctValue(SummaryMemoryRestriction restriction) {
        this.restriction = restriction;
        this.restriction.reportIncrease(128L);
    }

    @Override
    public double getDouble() {
        return calculator.size();
    }

    @Override
    public void merge(SummaryValue summaryValue) {
        StringCountDistinctValue value = (StringCountDistinctValue) summaryValue;
        long lastSize = calculator.size();
        this.calculator.merge(value.calculator);
        restriction.reportIncrease(20L * (calculator.size() - lastSize));
    }

    @Override
    public void traversalAccept(final ColReadService service, GroupValueIndex gvi, final Action0 checkInterruptedAction) {
        if (!gvi.isEmpty()) {
            long lastSize = calculator.size();
            // Rows that share a value share a dictionary index, so hashing per distinct index
            // rather than per row does the hashing once per value. For example, 1,000 rows over 3
            // values cost 3 hashes.
            if (service.hasGroup()) {
                // collect distinct dictionary indices first, then hash each group value once
                RoaringBitmap bitmap = new RoaringBitmap();
                gvi.traversal(row -> {
                    checkInterruptedAction.apply();
                    if (!service.isDetailValueNull(row)) {
                        bitmap.add(service.getDicIndexByRow(row));
                    }
                });
                // Both conditions must hold for the hash to come from the service. Otherwise the
                // group value is fetched as a String and hashed here with hash64Once.
                if (service instanceof StringDicColReadService && ((StringDicColReadService) service).canUseBuffer()) {
                    StringDicColReadService dicColReadService = (StringDicColReadService) service;
                    bitmap.forEach((IntConsumer) i -> {
                        LongAndIntValue hashValue = dicColReadService.getHashGroupValue(i);
                        calculator.addLongAndInt(hashValue.getLongValue(), hashValue.getIntValue());
                    });
                } else {
                    bitmap.forEach((IntConsumer) i -> {
                        String str = (String) service.getGroupValue(i);
                        LongAndIntValue hashValue = LongAndIntXXHash.hash64Once(str);
                        calculator.addLongAndInt(hashValue.getLongValue(), hashValue.getIntValue());
                    });
                }
            } else {
                // Without a group dictionary, each row's detail value is cast to String and hashed
                // individually, and null values are skipped.
                gvi.traversal(row -> {
                    checkInterruptedAction.apply();
                    String value = (String) service.getDetailValue(row);
                    if (value != null) {
                        LongAndIntValue hashValue = LongAndIntXXHash.hash64Once(value);
                        calculator.addLongAndInt(hashValue.getLongValue(), hashValue.getIntValue());
                    }
                });
            }
            // Whichever path ran, only the size growth is charged. For example, 7 new hashes
            // report 140.
            restriction.reportIncrease(20L * (calculator.size() - lastSize));
        }
    }
}
