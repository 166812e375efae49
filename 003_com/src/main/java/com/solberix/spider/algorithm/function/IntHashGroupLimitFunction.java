/*
 * Groups rows by hash key like its parent but stops creating groups after the limit: each row
 * fills the reusable key and looks it up, and an unseen key gets a SummarySet numbered by the
 * helper's counter while groups may still be added. Once the limit is reached, a row whose key has
 * no set is skipped, while rows of existing groups keep being aggregated to the end of the
 * traversal. The map is registered with the controller and checked for memory every frequency
 * rows.
 */
package com.solberix.spider.algorithm.function;

import com.solberix.api.model.ColReadService;
import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.base.gvi.RowTraversalAction;
import com.solberix.spider.algorithm.context.FunctionContext;
import com.solberix.spider.algorithm.function.summary.SummarySet;
import com.solberix.spider.utils.SafeTaskUtils;

import java.util.Map;

public class IntHashGroupLimitFunction extends IntHashGroupMapFunction {

    @Override
    protected void loop(FunctionContext context, GroupValueIndex gvi, int groupSize, ColReadService[] groupServices, final Map<IntGroupKey, SummarySet> map, TaskHelper helper, MemoryController controller) {
        controller.register(map);
        final int limit = context.limit().getLimit();
        RowTraversalAction action = new RowTraversalAction() {
            int counter = 0;
            IntGroupKey key = new IntGroupKey(groupSize);
            boolean canAddGroup = true;
            int frequency = getSummaryMemoryCheckFrequency(context);

            @Override
            public void actionPerform(int row) {
                fillKey(groupServices, row, key);
                SummarySet summarySet = map.get(key);
                if (canAddGroup && summarySet == null) {
                    final int currentGroupCount = helper.addAndGet();
                    summarySet = new SummarySet(context.group(), currentGroupCount);
                    map.put(key, summarySet);
                    // The key object now belongs to the map entry, so a fresh one is made for
                    // later rows; refilling the stored key would change a map key in place.
                    key = new IntGroupKey(groupSize);
                    // With limit 5, creating the fifth group turns further group creation off.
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
        };
        SafeTaskUtils.traversal(gvi, helper, action);
    }

    @Override
    protected TaskHelper createHelper(FunctionContext context, GroupValueIndex gvi) {
        return new TaskMapNotFullHelper(context);
    }

    @Override
    public boolean match(FunctionContext functionContext) {
        return functionContext.select() != null && functionContext.group() != null &&
                functionContext.group().groupSize() > 0 && functionContext.order() == null &&
                functionContext.limit() != null &&
                groupMatch(functionContext);
    }
}
