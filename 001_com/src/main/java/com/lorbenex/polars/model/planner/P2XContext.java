package com.lorbenex.polars.model.planner;

/**
 * 包含将LogicalPlan转换为PhysicalPlan或者Executor所需的信息
 */
public class P2XContext {
}
