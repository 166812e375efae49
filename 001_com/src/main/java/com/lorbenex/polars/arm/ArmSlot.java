package com.lorbenex.polars.arm;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.execution.ETLExecutionTask;
import com.lorbenex.polars.tools.TableIdentity;

import java.util.function.Consumer;
import java.util.function.Function;

/**
 * arm插入点
 */
public interface ArmSlot {

    /**
     * 注册对于解析后但是没有经过优化所对应的原始的plan node
     *
     * @param screwIdentity
     * @param tableIdentity    对应的表id
     * @param planNodeFunction 对原始plan node进行处理的方法
     */
    void registerETLOriginalPlanNode(String screwIdentity, TableIdentity tableIdentity, Function<PlanNode, PlanNode> planNodeFunction);

    /**
     * 去掉对应的原始plan插槽
     *
     * @param screwIdentity
     */
    void unregisterETLOriginalPlanNode(String screwIdentity);

    /**
     * 注册优化了之后的plannode所对应的处理方法
     *
     * @param screwIdentity
     * @param tableIdentity     具体对体的表对象
     * @param planNodeFunction
     */
    void registerETLOptimizedPlanNode(String screwIdentity, TableIdentity tableIdentity, Function<PlanNode, PlanNode> planNodeFunction);


    /**
     * Each unregister method takes the same screw identity string used in the matching register
     * call.
     */
    void unregisterETLOptimizedPlanNode(String screwIdentity);

    /**
     * 注册ETL任务提交时执行的步骤
     *
     * @param screwIdentity
     * @param tableIdentity  具体对体的表对象
     * @param taskConsumer
     */
    void registerEtlTaskSubmit(String screwIdentity, TableIdentity tableIdentity, Consumer<ETLExecutionTask> taskConsumer);

    void unregisterEtlTaskSubmit(String screwIdentity);

    /**
     * 注册只执行一次的ETL任务提交步骤
     *
     * @param screwIdentity
     * @param tableIdentity  具体对体的表对象
     * @param taskConsumer
     */
    void registerEtlTaskSubmitOnce(String screwIdentity, TableIdentity tableIdentity, Consumer<ETLExecutionTask> taskConsumer);

    /**
     * The once variant is registered and removed separately from the repeating submit step.
     */
    void unregisterEtlTaskSubmitOnce(String screwIdentity);


    /**
     * Applies the plan node functions registered for the original, unoptimized plan.
     */
    PlanNode originalPlanNode(PlanNode planNode);

    /**
     * Applies the functions registered for the plan after optimization.
     */
    PlanNode optimizedPlanNode(PlanNode planNode);

}
