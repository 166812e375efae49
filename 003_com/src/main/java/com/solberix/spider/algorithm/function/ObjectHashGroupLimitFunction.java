/*
 * Groups rows by column values as ObjectHashGroupMapFunction does, but stops creating new groups
 * once the group count reaches the query limit. Rows whose key is already in the map keep being
 * aggregated. Rows of keys first seen after the cutoff are skipped. It always uses the not-full
 * helper and matches whenever a limit is present and there is no order.
 */
package com.solberix.spider.algorithm.function;

import com.solberix.api.model.ColReadService;
import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.base.gvi.RowTraversalAction;
import com.solberix.spider.algorithm.context.FunctionContext;
import com.solberix.spider.algorithm.function.summary.SummarySet;
import com.solberix.spider.utils.SafeTaskUtils;

import java.util.Map;

public class ObjectHashGroupLimitFunction extends ObjectHashGroupMapFunction {


    @Override
    protected void loop(FunctionContext context, MemoryController controller, int groupSize, ColReadService[] groupServices, Map<ObjectGroupKey, SummarySet> map, GroupValueIndex gvi, TaskHelper helper) {
        controller.register(map);
        int limit = context.limit().getLimit();
        SafeTaskUtils.traversal(gvi, helper, new RowTraversalAction() {
            int counter = 0;
            ObjectGroupKey key = new ObjectGroupKey(groupSize);
            boolean canAddGroup = true;
            int frequency = getSummaryMemoryCheckFrequency(context);

            @Override
            public void actionPerform(int row) {
                fillKey(groupServices, row, key);
                SummarySet summarySet = map.get(key);

                // If addAndGet counts 1, 2, 3 and so on, then with a limit of 2 the second new key
                // sets canAddGroup to false. A third distinct key is never added: its rows fall
                // through with summarySet null and are not aggregated.
                if (canAddGroup && summarySet == null) {
                    int currentGroupCount = helper.addAndGet();
                    summarySet = new SummarySet(context.group(), currentGroupCount);
                    map.put(key, summarySet);
                    key = new ObjectGroupKey(groupSize);
                    if (currentGroupCount >= limit) {
                        canAddGroup = false;
                    }
                }
                if (summarySet != null) {
                    helper.add(summarySet, row);
                }
                counter++;
                controller.checkMemWithFrequency(map, counter, frequency, () -> getClass() + " loop oom");
            }
        });
    }

    @Override
    protected TaskHelper createHelper(FunctionContext context, GroupValueIndex gvi) {
        return new TaskMapNotFullHelper(context);
    }


    @Override
    public boolean match(FunctionContext functionContext) {
        return functionContext.select() != null && functionContext.group() != null && functionContext.group().groupSize() > 0 && functionContext.order() == null && functionContext.limit() != null;
    }
}
