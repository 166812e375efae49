package com.lorbenex.polars.mpp.planner.node.logical;

import com.lorbenex.polars.mpp.planner.node.BasicNodeVisitor;

/**
 * 逻辑算子树对应的访问者
 *
 * @see BasicNodeVisitor
 */
public abstract class LogicalNodeVisitor<R, C> extends BasicNodeVisitor<R, C> {
}
