/*
 * Groups the selected rows by one or more dictionary-backed columns and aggregates summaries for
 * each group, keying a hash map on the columns' dictionary indexes rather than on their values.
 * safeReleaseApply builds the row filter and picks a TaskHelper. It lets loop fill the map from
 * key to SummarySet, then turns the keys into group columns and the sets into summary columns,
 * placed at the group's column positions. Large structures are registered with the context's
 * MemoryController, checked while rows are scanned and released at the end. match accepts only
 * contexts with group columns, no order, no limit and a dictionary on every group column.
 */
package com.solberix.spider.algorithm.function;

import com.solberix.api.data.columnar.Columnar;
import com.solberix.api.model.ColReadService;
import com.solberix.base.gvi.GVIFactory;
import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.base.gvi.RowTraversalAction;
import com.solberix.base.list.IntList;
import com.solberix.spider.algorithm.context.FunctionContext;
import com.solberix.spider.algorithm.function.summary.SummarySet;
import com.solberix.spider.model.ArraySpiderDataModel;
import com.solberix.spider.model.SpiderDataModel;
import com.solberix.spider.utils.SafeTaskUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 分组汇总算法 int
 * <p>
 * 对应sql: select country, sum(item) from customer group by country;
 */
public class IntHashGroupMapFunction extends AbstractFunctionController {

    @Override
    public SpiderDataModel safeReleaseApply(FunctionContext context) {
        MemoryController controller = context.memoryController();
        int summarySize = context.group().summarySize();
        int groupSize = context.group().groupSize();
        ColReadService[] groupServices = GroupFunctionUtils.getGroupServices(context);

        Map<IntGroupKey, SummarySet> map = new HashMap<>();

        // With no where clause every row below the first selected column's row count takes part;
        // otherwise the where clause's own index is used.
        GroupValueIndex gvi = context.where() == null ? GVIFactory.createFull(context.select().get(0).getRowCount()) : context.where().getGroupValueIndex();
        if (summarySize > 0) {
            // When there are summaries, the rows are narrowed further by the group's aggregate
            // filter.
            gvi = gvi.and(context.group().getAggOrFilter());
        }

        TaskHelper helper = createHelper(context, gvi);

        loop(context, gvi, groupSize, groupServices, map, helper, controller);

        //group columnar
        IntList[] indexs = new IntList[groupSize];
        for (int i = 0; i < indexs.length; i++) {
            indexs[i] = new IntList();
        }
        // Each key's i-th dictionary index goes to indexs[i], so position n of every list belongs
        // to the n-th map entry. The summary sets below are read from the same map with no change
        // in between, so their order matches.
        map.forEach((key, set) -> {
            for (int i = 0; i < groupSize; i++) {
                indexs[i].add(key.get(i));
            }
        });
        // Output slots are addressed by groupCol and summaryCol, which together must cover 0 to
        // groupSize + summarySize - 1 without overlap.
        Columnar[] columnars = new Columnar[groupSize + summarySize];
        controller.register(columnars);
        // group列
        for (int i = 0; i < groupSize; i++) {
            columnars[context.group().groupCol(i)] = GroupFunctionUtils.getGroupColumnar(groupServices[i], indexs[i].toArray());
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

    protected void loop(FunctionContext context, GroupValueIndex gvi, int groupSize, ColReadService[] groupServices, Map<IntGroupKey, SummarySet> map, TaskHelper helper, MemoryController controller) {

        controller.register(map);
        // 遍历 计算
        RowTraversalAction action = new RowTraversalAction() {
            int counter = 0;
            IntGroupKey key = new IntGroupKey(groupSize);
            int frequency = getSummaryMemoryCheckFrequency(context);

            @Override
            public void actionPerform(int row) {
                // The reused key is refilled for this row and looked up. Only on a miss is it
                // stored, and a fresh key then takes its place, so a key held by the map is never
                // refilled.
                fillKey(groupServices, row, key);
                SummarySet summarySet = map.get(key);
                if (summarySet == null) {
                    summarySet = new SummarySet(context.group(), helper.addAndGet());
                    map.put(key, summarySet);
                    key = new IntGroupKey(groupSize);
                }
                helper.add(summarySet, row);
                counter++;
                // counter starts at 0 and is raised before the check, so with a frequency of 1000
                // memory is measured at rows 1000, 2000 and so on.
                controller.checkMemWithFrequency(map, counter, frequency, () -> getClass() + " loop oom");
            }
        };
        SafeTaskUtils.traversal(gvi, helper, action);
    }

    /**
     * 循环外构造key避免 频繁的创建对象
     *
     * @param groupServices
     * @param row
     * @param key
     */
    protected void fillKey(ColReadService[] groupServices, int row, IntGroupKey key) {
        // resetAndHash is called only after every group column has been put, so the key is
        // complete when it is hashed and looked up.
        for (ColReadService groupService : groupServices) {
            key.put(groupService.getDicIndexByRow(row));
        }
        key.resetAndHash();
    }


    protected TaskHelper createHelper(FunctionContext context, GroupValueIndex gvi) {
        // A full index and a partial one get different helpers; subclasses override this method to
        // choose another helper.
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
                && functionContext.limit() == null
                && groupMatch(functionContext);
    }

    /**
     * Returns false at the first group column without a dictionary, since the key is built from
     * dictionary indexes.
     */
    boolean groupMatch(FunctionContext functionContext) {
        for (int i = 0; i < functionContext.group().groupSize(); i++) {
            ColReadService service = functionContext.select().get(functionContext.group().groupCol(i));
            if (!service.hasGroup()) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void release(MemoryController controller) {
        controller.release();
    }

}
