/*
 * Groups rows by treating each row's group dictionary indexes as mixed-radix digits of one slot in
 * a dense array. Each slot accumulates summaries. match admits this strategy only for grouping
 * with no order or limit, and only while the product of the group dictionary sizes stays below a
 * configured threshold. Rows come from the where index, or from all rows, narrowed by the group's
 * filter when there are summaries. Non-empty slots are then decoded into per-dimension indexes,
 * which build the group and summary columns registered with the memory controller.
 */
package com.solberix.spider.algorithm.function;

import com.solberix.api.data.columnar.Columnar;
import com.solberix.api.model.ColReadService;
import com.solberix.base.gvi.GVIFactory;
import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.base.gvi.RowTraversalAction;
import com.solberix.base.list.IntList;
import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.solberix.spider.algorithm.context.FunctionContext;
import com.solberix.spider.algorithm.function.summary.SummarySet;
import com.solberix.spider.model.ArraySpiderDataModel;
import com.solberix.spider.model.SpiderDataModel;
import com.solberix.spider.utils.SafeTaskUtils;
import com.fr.log.FineLoggerFactory;

import java.util.Arrays;

public class ArrayGroupMapFunction extends AbstractFunctionController {
    /**
     * Exclusive upper bound on the product of group dictionary sizes that weightMatch accepts.
     */
    private static final int SPIDER_ARRAY_GROUP_MAP_FUNCTION_THRESHOLD = ClientConfig.
            INSTANCE.getInt(ClientPropertyKey.SPIDER_ARRAY_GROUP_MAP_FUNCTION_THRESHOLD);

    @Override
    public SpiderDataModel safeReleaseApply(FunctionContext context) {
        final MemoryController controller = context.memoryController();
        //预处理
        final int summarySize = context.group().summarySize();
        final int groupSize = context.group().groupSize();
        final ColReadService[] groupServices = GroupFunctionUtils.getGroupServices(context);

        //D1*D2*...*Dn 最多有多少种取值
        int length = 1;
        // The product is taken in int. match rejects contexts whose product over the selected
        // group columns overflows or reaches the threshold.
        for (int i = 0; i < groupSize; i++) {
            length *= getMaxSize(groupServices[i]);
        }
        //计算每项的权重
        final int[] weight = new int[groupSize];
        // match requires groupSize > 0, or this index would be out of range. The last dimension
        // varies fastest: with max sizes 3, 4 and 5 the weights are 20, 5 and 1, and length is 60.
        weight[groupSize - 1] = 1;
        for (int i = groupSize - 2; i >= 0; i--) {
            weight[i] = weight[i + 1] * getMaxSize(groupServices[i + 1]);
        }
        FineLoggerFactory.getLogger().debug("group weight:" + Arrays.toString(weight) + " " + length);
        //添加汇总信息
        final SummarySet[] sets = new SummarySet[length];
        // A slot stays null until some row maps to it. With no where, all rows are included,
        // counted from the first selected column.
        GroupValueIndex gvi = context.where() == null ?
                GVIFactory.createFull(context.select().get(0).getRowCount()) :
                context.where().getGroupValueIndex();
        if (summarySize > 0) {
            // When there are summaries, only rows that also pass the group's aggregate filter are
            // traversed.
            gvi = gvi.and(context.group().getAggOrFilter());
        }

        final TaskHelper helper = createHelper(context, gvi);
        //开始汇总运算
        controller.register(sets);
        // sets is registered before the traversal so the controller can check its memory during
        // the loop.
        SafeTaskUtils.traversal(gvi, helper, new RowTraversalAction() {
            int counter = 0;
            final int frequency = getSummaryMemoryCheckFrequency(context);

            @Override
            public void actionPerform(int row) {
                int pos = 0;
                for (int i = 0; i < groupSize; i++) {
                    // With dictionary indexes 2, 1 and 3 and weights 20, 5 and 1, pos is 40 + 5 +
                    // 3 = 48.
                    pos += groupServices[i].getDicIndexByRow(row) * weight[i];
                }
                if (sets[pos] == null) {
                    // A slot gets its summary set on the first row that maps to it, so
                    // combinations no row hits stay null.
                    sets[pos] = new SummarySet(context.group(), helper.addAndGet());
                }
                helper.add(sets[pos], row);
                counter++;
                // Memory is checked against the frequency from the provider, using the running row
                // counter.
                controller.checkMemWithFrequency(sets, counter, frequency, () -> getClass() + " loop oom");
            }
        });
        //提取分组结果
        final IntList[] indexs = new IntList[groupSize];
        for (int i = 0; i < indexs.length; i++) {
            indexs[i] = new IntList();
        }
        // Slots are scanned in ascending order, so output groups come out ordered by dictionary
        // index, with the first dimension varying slowest.
        for (int i = 0; i < length; i++) {
            if (sets[i] != null) {
                //按顺序添加
                indexs[0].add(i / weight[0]);
                for (int whichD = 1; whichD < groupSize; whichD++) {
                    // Decoding slot 48 with weights 20, 5 and 1 gives 48 / 20 = 2, then (48 % 20)
                    // / 5 = 1, then (48 % 5) / 1 = 3, which recovers the digits.
                    indexs[whichD].add((i % weight[whichD - 1]) / weight[whichD]);
                }
            }
        }

        // Group and summary columns share one array, each placed at the position that groupCol or
        // summaryCol returns.
        final Columnar[] columnars = new Columnar[groupSize + summarySize];
        controller.register(columnars);
        //提取分组列
        for (int i = 0; i < groupSize; i++) {
            // Each group column is built from its service and the decoded dictionary indexes, and
            // memory is checked after each one.
            columnars[context.group().groupCol(i)] = GroupFunctionUtils.getGroupColumnar(groupServices[i], indexs[i].toArray());
            controller.checkMem(columnars, () -> getClass() + " fill group columnar oom");
        }
        //提取汇总
        for (int i = 0; i < summarySize; i++) {
            // Summary column i is read out of the non-null slot sets.
            columnars[context.group().summaryCol(i)] = GroupFunctionUtils.getSummaryColumn(context.group(), sets, i);
        }
        return ArraySpiderDataModel.array(columnars);
    }


    protected TaskHelper createHelper(FunctionContext context, GroupValueIndex gvi) {
        // The helper is chosen by whether the index covers every row.
        if (gvi.isFull()) {
            return new TaskMapFullHelper(context);
        }
        return new TaskMapNotFullHelper(context);
    }

    @Override
    public boolean match(FunctionContext functionContext) {
        // Array grouping needs selected columns and at least one group column, with no order or
        // limit, and all group columns must pass the size check.
        return functionContext.select() != null && functionContext.group() != null &&
                functionContext.group().groupSize() > 0
                && functionContext.order() == null
                && functionContext.limit() == null
                && weightMatch(functionContext);
    }

    private boolean weightMatch(FunctionContext functionContext) {
        long weight = 1;
        for (int i = 0; i < functionContext.group().groupSize(); i++) {
            final ColReadService service = functionContext.select().get(functionContext.group().groupCol(i));
            // A column without groups gives no dictionary size, so the array strategy is refused.
            if (!service.hasGroup()) {
                return false;
            }
            weight *= getMaxSize(service);
            // The product is kept in long. A negative value, meaning overflow, or a value at or
            // above the threshold rejects the context, which bounds the array length.
            if (weight < 0 || weight >= SPIDER_ARRAY_GROUP_MAP_FUNCTION_THRESHOLD) {
                return false;
            }
        }
        return true;
    }

    private int getMaxDicIndex(ColReadService service) {
        //以最大的字典序作为分组索引下标
        return service.getDicIndexByGroupIndex(service.groupSize() - 1);
    }

    /**
     * Size is the last group's dictionary index plus one, so groups at dictionary indexes 0, 2 and
     * 5 give size 6.
     */
    private int getMaxSize(ColReadService service) {
        return getMaxDicIndex(service) + 1;
    }

    @Override
    protected void release(MemoryController controller) {
        controller.release();
    }

}
