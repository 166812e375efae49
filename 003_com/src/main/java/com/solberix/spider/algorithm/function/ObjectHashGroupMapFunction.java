/*
 * Groups the selected rows by the actual values of one or more columns and aggregates summaries
 * for each group in a hash map keyed by ObjectGroupKey. safeReleaseApply builds the row filter,
 * picks a TaskHelper and lets loop fill the map. It then builds each group column from the keys
 * and each summary column from the sets. Structures are registered with the context's
 * MemoryController, checked while rows are scanned and released at the end. Unlike the int
 * variant, match does not require a dictionary on the group columns.
 */
package com.solberix.spider.algorithm.function;

import com.solberix.api.data.columnar.Columnar;
import com.solberix.api.model.ColReadService;
import com.solberix.base.gvi.GVIFactory;
import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.base.gvi.RowTraversalAction;
import com.solberix.spider.algorithm.context.FunctionContext;
import com.solberix.spider.algorithm.function.summary.SummarySet;
import com.solberix.spider.model.ArraySpiderDataModel;
import com.solberix.spider.model.SpiderDataModel;
import com.solberix.spider.utils.SafeTaskUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 分组汇总算法 object
 * <p>
 * 对应sql: select country,age, sum(item) from customer group by country, age;
 */
public class ObjectHashGroupMapFunction extends AbstractFunctionController {

    @Override
    public SpiderDataModel safeReleaseApply(FunctionContext context) {
        MemoryController controller = context.memoryController();
        int summarySize = context.group().summarySize();
        int groupSize = context.group().groupSize();
        ColReadService[] groupServices = GroupFunctionUtils.getGroupServices(context);
        Map<ObjectGroupKey, SummarySet> map = new HashMap<>();

        // Without a where clause, all rows below the first selected column's row count are used;
        // with summaries, the aggregate filter narrows them further.
        GroupValueIndex gvi = context.where() == null ? GVIFactory.createFull(context.select().get(0).getRowCount()) : context.where().getGroupValueIndex();
        if (summarySize > 0) {
            gvi = gvi.and(context.group().getAggOrFilter());
        }

        TaskHelper helper = createHelper(context, gvi);

        loop(context, controller, groupSize, groupServices, map, gvi, helper);
        // keys and sets are both taken from the same map with no change in between, so keys[n] and
        // sets[n] belong to the same group and the output rows line up.
        ObjectGroupKey[] keys = map.keySet().toArray(new ObjectGroupKey[0]);

        Columnar[] columnars = new Columnar[groupSize + summarySize];
        controller.register(columnars);
        // group列
        for (int i = 0; i < groupSize; i++) {
            // Column positions come from groupCol and summaryCol and must fill the groupSize +
            // summarySize slots without overlap.
            columnars[context.group().groupCol(i)] = GroupFunctionUtils.getGroupColumnar(groupServices, keys, i);
            // todo 是否包含group字典的大小检查
            controller.checkMem(columnars, () -> getClass() + " fill group columnar oom");
        }

        //summary columnar
        SummarySet[] sets = map.values().toArray(new SummarySet[0]);
        for (int i = 0; i < summarySize; i++) {
            columnars[context.group().summaryCol(i)] = GroupFunctionUtils.getSummaryColumn(context.group(), sets, i);
        }

        controller.release();
        return ArraySpiderDataModel.array(columnars);
    }

    protected void loop(FunctionContext context, MemoryController controller, int groupSize, ColReadService[] groupServices, Map<ObjectGroupKey, SummarySet> map, GroupValueIndex gvi, TaskHelper helper) {
        controller.register(map);
        SafeTaskUtils.traversal(gvi, helper, new RowTraversalAction() {
            int counter = 0;
            ObjectGroupKey key = new ObjectGroupKey(groupSize);
            int frequency = getSummaryMemoryCheckFrequency(context);

            @Override
            public void actionPerform(int row) {
                // The key object is reused across rows. It is stored only on a miss and then
                // replaced by a new one, so keys in the map are never refilled.
                fillKey(groupServices, row, key);
                SummarySet summarySet = map.get(key);
                if (summarySet == null) {
                    summarySet = new SummarySet(context.group(), helper.addAndGet());
                    map.put(key, summarySet);
                    key = new ObjectGroupKey(groupSize);
                }
                helper.add(summarySet, row);
                counter++;
                // Since counter is raised before the check, memory is first measured when counter
                // equals frequency and then at each multiple of it.
                controller.checkMemWithFrequency(map, counter, frequency, () -> getClass() + " loop oom");
            }
        });
    }

    /**
     * 循环外构造key避免 频繁的创建对象
     *
     * @param service
     * @param row
     * @param key
     */
    protected void fillKey(ColReadService[] service, int row, ObjectGroupKey key) {
        for (ColReadService colReadService : service) {
            // Values are put in group-column order, and the hash is computed only once all of them
            // are in, so the key is complete before lookup.
            key.put(colReadService.getDetailValue(row));
        }
        key.resetAndHash();
    }


    protected TaskHelper createHelper(FunctionContext context, GroupValueIndex gvi) {
        if (gvi.isFull()) {
            return new TaskMapFullHelper(context);
        } else {
            return new TaskMapNotFullHelper(context);
        }
    }


    @Override
    public boolean match(FunctionContext functionContext) {
        return functionContext.select() != null
                && functionContext.group() != null
                && functionContext.group().groupSize() > 0
                && functionContext.order() == null
                && functionContext.limit() == null;
    }


    @Override
    protected void release(MemoryController controller) {
        controller.release();
    }
}
