package com.lorbenex.polars.cluster;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.cluster.role.RoleInfo;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.BlockIterator;

import java.io.Closeable;
import java.util.List;
import java.util.function.Function;

/**
 * 节点调度.
 */
public interface NodeCalculatorSchedule extends Closeable {

  /**
   * 获取计算需要的节点
   *
   * @param node 当前节点
   * @return 计算需要的节点
   */
  List<RoleInfo> getNodes(PlanNode node, Function<PlanNode, BlockIterator<Context>> sourceReader);
}
