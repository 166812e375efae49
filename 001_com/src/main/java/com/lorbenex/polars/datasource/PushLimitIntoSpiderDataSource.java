/*
 * Planner rule that pushes a LimitNode into a SpiderTableScanSource directly below it by recording
 * offset plus limit in the source's postLimit property. A copy of the property map carries the new
 * value into a fresh source built through create. A source that already has postLimit is left as
 * it is, which also keeps the rule from firing again on the LimitNode it retains when there is an
 * offset.
 */
package com.lorbenex.polars.datasource;

import com.lorbenex.polars.block.planner.matching.Capture;
import com.lorbenex.polars.block.planner.matching.Captures;
import com.lorbenex.polars.block.planner.matching.Pattern;
import com.lorbenex.polars.block.planner.optimizer.Rule;
import com.lorbenex.polars.block.planner.plan.DataSourceNode;
import com.lorbenex.polars.block.planner.plan.LimitNode;
import com.lorbenex.polars.block.planner.plan.Patterns;
import com.lorbenex.polars.block.planner.plan.SpiderTableScanSource;
import com.lorbenex.polars.etl.DataSource;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.HashMap;
import java.util.Map;

/**
 * 将Limit下推到SpiderTableScanSource的postLimit属性中
 */
public class PushLimitIntoSpiderDataSource implements Rule<LimitNode> {
    private static final Capture<DataSourceNode> CHILD = Capture.newCapture();
    private static final Pattern<LimitNode> PATTERN =
            Patterns.limit().with(Patterns.source().matching(Patterns.dataSource().matching(sourceNode -> (sourceNode.getDataSource() instanceof SpiderTableScanSource)).capturedAs(CHILD)));

    @Override
    public Pattern<LimitNode> getPattern() {
        return PATTERN;
    }

    @Override
    public Result apply(LimitNode node, Captures captures, Context context) {
        DataSourceNode dataSourceNode = captures.get(CHILD);
        SpiderTableScanSource dataSource = (SpiderTableScanSource) dataSourceNode.getDataSource();
        // 此处直接将offset+limit设置到postLimit中
        int limit = node.getOffset() + node.getLimit();
        // Copied so that the original source's properties are not changed.
        Map<String, String> map = new HashMap<>(dataSource.getProperties());
        // TODO: 是否需要关注此处有已存在的limit的语意

        if (map.containsKey("postLimit")) {
            return Result.empty();
        } else {
            map.put("postLimit", limit + "");
        }
        DataSource newSource = dataSource.create(
                dataSource.schemaName(),
                dataSource.getSnapTable(),
                dataSource.getOutputs(),
                dataSource.getAssignments(),
                map
        );
        // 不带有偏移时直接去除limit节点；带偏移的保留limit节点
        if (node.getOffset() == 0) {
            return Result.ofPlanNode(new DataSourceNode(dataSourceNode.getId(), newSource));
        }
        DataSourceNode source = new DataSourceNode(dataSourceNode.getId(), newSource);
        return Result.ofPlanNode(node.replaceChildren(ImmutableList.of(source)));
    }
}
