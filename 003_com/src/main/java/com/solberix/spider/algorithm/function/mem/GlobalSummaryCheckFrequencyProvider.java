/*
 * Estimates how many rows may pass between memory checks while summaries are being computed. It
 * first builds an expected per-row byte cost from the group's summary values and, for int or
 * object hash-group functions, from their group keys. It then divides the fixed expectMemorySize
 * budget by that cost, never going below minFrequency. Both public entry points share
 * getExpectFrequency, which logs the chosen frequency before returning it.
 */
package com.solberix.spider.algorithm.function.mem;

import com.solberix.mem.CalculateMemory;
import com.solberix.mem.model.SizeOfEstimator;
import com.solberix.spider.algorithm.context.FunctionContext;
import com.solberix.spider.algorithm.context.Group;
import com.solberix.spider.algorithm.function.AbstractFunctionController;
import com.solberix.spider.algorithm.function.IntGroupKey;
import com.solberix.spider.algorithm.function.IntHashGroupMapFunction;
import com.solberix.spider.algorithm.function.ObjectHashGroupMapFunction;
import com.solberix.spider.algorithm.function.SummaryCheckFrequencyProvider;
import com.solberix.spider.algorithm.function.summary.SummaryValue;
import com.fr.log.FineLoggerFactory;

import java.util.Objects;
import java.util.stream.Stream;

public class GlobalSummaryCheckFrequencyProvider implements SummaryCheckFrequencyProvider {

    public static final int expectMemorySize = 20 * 1000 * 1000;
    public static final int minFrequency = 10 * 1000;
    public static final int defaultFrequency = 100 * 1000;
    /**
     * Divisor applied to fixed per-group costs, both the group-key size and the summary values'
     * basic bytes, so that only a quarter of each is counted toward the per-row estimate.
     */
    int rowGroupExpect = 4;

    @Override
    public int getSummaryMemoryCheckFrequency(FunctionContext context) {
        int expectSize = getSummaryExpectSize(context);
        return getExpectFrequency(expectSize);
    }

    @Override
    public int getSummaryMemoryCheckFrequency(FunctionContext context, AbstractFunctionController function) {
        //检测行数
        int expectSize = getSummaryExpectSize(context) + getExpectGroupSize(context, function);
        int expectFrequency = getExpectFrequency(expectSize);
        // Object-keyed hash maps are capped at defaultFrequency, so a very small estimate still
        // leads to a check at least every 100,000 rows.
        if (function instanceof ObjectHashGroupMapFunction) {
            expectFrequency = Math.min(expectFrequency, defaultFrequency);
        }
        return expectFrequency;
    }

    private int getExpectGroupSize(FunctionContext context, AbstractFunctionController function) {
        int groupSize = context.group().groupSize();
        if (function instanceof IntHashGroupMapFunction) {
            // The key size is a long and is divided before being cast to int.
            return (int) (intGroupKeyExpectSize(groupSize) / rowGroupExpect);
        } else if (function instanceof ObjectHashGroupMapFunction) {
            return (objectGroupKeyExpectSize(groupSize) / rowGroupExpect);
        }
        return 0;
    }

    private long intGroupKeyExpectSize(int groupSize) {
        return SizeOfEstimator.sizeOf(new IntGroupKey(groupSize)).value();
    }

    private int objectGroupKeyExpectSize(int groupSize) {
        // Worked example for groupSize 3: alignSize = (4 >> 1) + 2 = 4, basic = 32 + 8 * 4 = 64,
        // objectSize = 3 * 16 = 48, so the method returns 112.
        int alignSize = ((1 + groupSize) >> 1) + 2;
        int basic = 32 + 8 * alignSize;
        int objectSize = groupSize * 16;
        return basic + objectSize;
    }


    private int getSummaryExpectSize(FunctionContext context) {
        Group group = context.group();
        SummaryValue[] values = group.createValues(0);
        // Null entries in the created values array are skipped in both sums.
        int expectBasic = Stream.of(values).filter(Objects::nonNull).mapToInt(CalculateMemory::getBasicBytes).sum();
        // Worked example: three values with basic bytes 16, 40 and 16 sum to 72. Adding 40 + ((1 +
        // 3) >> 1) * 8 = 56 gives 128, and the final step divides that by 4 to get 32 before
        // adding the delta bytes.
        expectBasic += 40 + ((1 + values.length) >> 1) * 8;
        int expectAdd = Stream.of(values).filter(Objects::nonNull).mapToInt(SummaryValue::getDeltaBytes).sum();
        return expectAdd + expectBasic / rowGroupExpect;
    }

    private int getExpectFrequency(int expectSize) {
        int frequency = defaultFrequency;
        // A zero estimate keeps defaultFrequency and avoids a division by zero. For example, an
        // estimate of 500 bytes gives 20,000,000 / 500 = 40,000 rows, while 4,000 bytes gives
        // 5,000, which is raised to 10,000.
        if (expectSize != 0) {
            frequency = Math.max(minFrequency, expectMemorySize / expectSize);
        }
        FineLoggerFactory.getLogger().info("summary frequency: " + frequency);
        return frequency;
    }
}
