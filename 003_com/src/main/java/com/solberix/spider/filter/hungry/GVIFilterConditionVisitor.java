/*
 * Evaluates a whole condition tree into a GroupValueIndex of matching rows. Combined conditions
 * recurse into their children with this same visitor and join the non-null results with AND or OR.
 * Single field conditions first check for interruption. When the column has groups they go through
 * an IndexContainer, which is expanded either with per-group bitmaps or row by row. Columns
 * without groups are filtered directly by DetailFilterConditionVisitor.
 */
package com.solberix.spider.filter.hungry;

import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.condition.ConditionVisitor;
import com.solberix.api.criterion.condition.FieldCondition;
import com.solberix.api.criterion.condition.SingleCondition;
import com.solberix.api.criterion.condition.SingleConditionVisitor;
import com.solberix.api.model.ColReadService;
import com.solberix.base.gvi.GVIFactory;
import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.solberix.impl.criterion.condition.CombinedCondition;
import com.solberix.spider.algorithm.context.ServiceResource;
import com.solberix.spider.api.ContextTask;
import com.solberix.spider.api.TaskContext;

import java.util.ArrayList;
import java.util.List;

public class GVIFilterConditionVisitor implements ConditionVisitor<GroupValueIndex>, ContextTask {
    /**
     * Read once from client config when the class loads; it enables the bitmap path only for
     * columns that also report hasGVI.
     */
    public static boolean useGVI= ClientConfig.INSTANCE.getBoolean(ClientPropertyKey.SPIDER_COMPUTE_USE_BITMAP);
    private final ServiceResource resource;
    private final TaskContext taskContext;
    /**
     * Holds the result of the latest combined visit; nested combined conditions overwrite it.
     */
    private GroupValueIndex gvi;

    public GVIFilterConditionVisitor(ServiceResource resource, TaskContext taskContext) {
        this.resource = resource;
        this.taskContext = taskContext;
    }

    @Override
    public GroupValueIndex visit(CombinedCondition combinedCondition) {
        boolean isAnd = combinedCondition.isAnd();
        List<GroupValueIndex> helper = new ArrayList<>();
        for (Condition c : combinedCondition.getConditions()) {
            // Children returning null are left out of the combination rather than treated as empty
            // or full.
            GroupValueIndex groupValueIndex = c.accept(this);
            if (groupValueIndex != null) {
                helper.add(groupValueIndex);
            }
        }
        // If no child gave an index, null is returned.
        gvi = null;
        if (helper.size() > 0) {
            gvi = isAnd ? GVIFactory.and(helper) : GVIFactory.or(helper);
        }
        return gvi;
    }

    @Override
    public GroupValueIndex visit(SingleCondition condition) {
        //TODO Filter部分中断后,后面的GVI是不是应该直接全拿了呢? 带决定.
        checkInterrupted();
        // checkInterrupted runs once per single condition, before its column is read.
        return condition.accept(new SingleConditionVisitor<GroupValueIndex>() {
            @Override
            public GroupValueIndex visit(FieldCondition fieldCondition) {
                ColReadService colReadService = resource.readOrGet(fieldCondition.getProjection());
                // With groups, the condition is first reduced to group indexes and then expanded
                // to rows.
                if (colReadService.hasGroup()) {
                    IndexContainer indexContainer = fieldCondition.accept(new FilterIndexConditionVisitor(colReadService));
                    if(useGVI&&colReadService.hasGVI()){
                        return indexContainer.accept(new GroupIndexContainerVisitor(colReadService));
                    }else{
                        return indexContainer.accept(new DetailIndexContainerVisitor(colReadService));
                    }
                }
                // Columns without groups are filtered on their row values, with the task context
                // passed along.
                return fieldCondition.accept(new DetailFilterConditionVisitor(colReadService, taskContext));
            }
        });
    }

    @Override
    public TaskContext getTaskContext() {
        return taskContext;
    }
}
