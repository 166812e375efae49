/*
 * Wraps a logical planner so that the body of each common table expression in a plan is optimized
 * by that planner, and the optimized bodies are put back into the plan. The returned planner
 * collects the CTE sources of the root by name and plans each body in turn. It then scans each
 * optimized body for CTE names not seen before and queues them, so nested CTEs are handled too.
 * Last, it hands the root and the optimized sources to Replace. The root itself is only passed to
 * the extractor and to Replace, never to the wrapped planner.
 */
package com.lorbenex.polars.block.planner.rule.cpp;

import com.lorbenex.polars.block.planner.Assignments;
import com.lorbenex.polars.block.planner.CommonTableExpressionPlanner;
import com.lorbenex.polars.block.planner.LogicalPlanner;
import com.lorbenex.polars.block.planner.cost.CostContext;
import com.lorbenex.polars.block.planner.plan.CommonTableExpressionDataSource;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PlanNodeIdAllocator;
import com.lorbenex.polars.block.planner.plan.ProjectNode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.annotation.Nullable;

public class CommonTableExpressionNativePlanner {
    public static LogicalPlanner optimizePlanner(LogicalPlanner planner) {
        return new LogicalPlanner() {
            @Override
            public PlanNode plan(PlanNode root) {
                // Records every CTE name ever discovered, so a name reached again from another
                // body is never queued twice; this is what lets the loop end.
                Map<String, CommonTableExpressionDataSource> allCteSource = new HashMap<>();
                CommonTableExpressionPlanner.CTEExtractor extractor = new CommonTableExpressionPlanner.CTEExtractor();
                extractor.process(root, allCteSource);
                // With no CTE sources, the root is returned unchanged and the wrapped planner is
                // never called.
                if (allCteSource.isEmpty()) {
                    return root;
                }
                Map<String, CommonTableExpressionDataSource> newMap = new HashMap<>();
                Map<String, CommonTableExpressionDataSource> processingCteSource = new HashMap<>(allCteSource);
                //优化下子查询
                while (!processingCteSource.isEmpty()) {
                    Iterator<Map.Entry<String, CommonTableExpressionDataSource>> iterator = processingCteSource.entrySet().iterator();
                    // Takes one entry per pass in HashMap order, so the order in which CTEs are
                    // planned is unspecified.
                    if (iterator.hasNext()) {
                        Map.Entry<String, CommonTableExpressionDataSource> entry = iterator.next();
                        PlanNode newNode = planner.plan(resolve(entry.getValue()));
                        newMap.put(entry.getKey(), entry.getValue().replace(newNode));
                        Map<String, CommonTableExpressionDataSource> cteSources = new HashMap<>();
                        // The optimized body may reference further CTEs; only names not yet in
                        // allCteSource are queued, so the current key can never be overwritten
                        // before its removal below.
                        extractor.process(newNode, cteSources);
                        cteSources.forEach((k, v) -> {
                            if (!allCteSource.containsKey(k)) {
                                allCteSource.put(k, v);
                                processingCteSource.put(k, v);
                            }
                        });
                        processingCteSource.remove(entry.getKey());
                    }
                }
                return new CommonTableExpressionPlanner.Replace().process(root, newMap);
            }

            @Override
            public PlanNode plan(PlanNode root, @Nullable CostContext context) {
                return plan(root);
            }
        };
    }

    /**
     * Makes the planned body expose exactly the CTE's declared outputs. For example, if the node
     * has 5 output variables but the CTE declares 3, the node is wrapped in a ProjectNode with
     * simple assignments of those 3. When the counts match, the node is used as is, without
     * checking which variables they are.
     */
    private static PlanNode resolve(CommonTableExpressionDataSource source) {
        if (source.getNode().getOutputVariables().size() != source.getOutputs().size()) {
            return new ProjectNode(PlanNodeIdAllocator.genNextId(), source.getNode(), Assignments.simple(source.getOutputs()));
        }
        return source.getNode();
    }
}
