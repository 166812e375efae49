/*
 * Evaluates a condition node. Each condition item built from the component is checked, and one
 * result per downstream node id, MATCH or SKIP, is published to the job context under
 * EXEC_COND_OVERRIDE. Jobs register as ConditionJudgment and prefer the FlowJobPool.
 */
package com.fr.dp.component.infrastructure.executor;

import com.fr.dp.component.domain.entities.ConditionComponent;
import com.fr.dp.component.infrastructure.ConditionItemCreator;
import com.fr.dp.component.infrastructure.ExecutorConditionWrapper;
import com.fr.dp.exception.ExecutorErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.scheduler.distributed.worker.executor.JobContext;
import com.fr.dp.util.Configuration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConditionExecutor extends AbstractJobExecutor<ConditionComponent> {

    @Override
    protected void doExecute(Configuration jobConf, ConditionComponent component, JobContext context) {
        try {
            Map<String, String> overrideExecCond = new HashMap<>();
            List<ExecutorConditionWrapper> conditions = ConditionItemCreator.create(component.getConditionItems());
            for (ExecutorConditionWrapper conditionWrapper : conditions) {
                // Keyed by target id, so if two conditions point to the same node the later one in
                // the list decides. A satisfied condition gives MATCH; anything else gives SKIP.
                overrideExecCond.put(conditionWrapper.getToId(), conditionWrapper.getExecutorCondition().satisfied() ? "MATCH" : "SKIP");
            }
            // 通过条件节点覆盖原本父节点与包装节点的条件
            context.publishExtraValue("EXEC_COND_OVERRIDE", overrideExecCond);
        } catch (Exception e) {
            // Failures while building or evaluating conditions happen before publishing, so no map
            // is published; all failures are rethrown as EXECUTE_ERROR.
            throw FineDPException.asException(ExecutorErrorCode.EXECUTE_ERROR, e);
        }
    }

    @Override
    public String name() {
        return "ConditionJudgment";
    }

    @Override
    public String preferPool() {
        return "FlowJobPool";
    }

    @Override
    protected Class<ConditionComponent> componentClass() {
        return ConditionComponent.class;
    }
}
