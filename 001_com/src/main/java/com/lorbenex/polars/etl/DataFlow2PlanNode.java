/*
 * Turns a DataFlow into a plan tree in three steps. First it takes the transformation's plan node.
 * Next it lets the registered accessory column processor add steps for derived columns the
 * destination does not supply. Last it tops the plan with a destination node. getOriginal returns
 * the bare transformation plan, and both entry points throw when no plan node is given. The
 * destination node is built from the Destination that appendDestinationOperation returns, not from
 * the input one.
 */
package com.lorbenex.polars.etl;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PlanNodeBuilder;
import com.lorbenex.polars.core.AccessoryColumn;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.tools.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataFlow2PlanNode {

    private static final Logger LOGGER = LoggerFactory.getLogger(DataFlow2PlanNode.class);

    public static PlanNode buildSourceLoad(PlanNode planNode, Destination destination) {
        // Copies the tablespace, schema, table, columns and type from the Destination into the
        // destination node.
        return PlanNodeBuilder.create(planNode).buildDestination(destination.getTableSpace(), destination.getSchemaName(), destination.getSnapTable(), destination.getColumns(), destination.getType());
    }


    public static PlanNode build(DataFlow flow) {
        Destination destination = flow.getDestination();
        Optional<PlanNode> planNodeOptional = flow.getTransformation().getPlanNode();
        if (planNodeOptional.isPresent()) {
            PlanNode planNode = planNodeOptional.get();
            PlanNodeBuilder builder = PlanNodeBuilder.create(planNode);
            Pair<PlanNodeBuilder, Destination> pair = appendDestinationOperation(destination, builder);
            return buildSourceLoad(pair.getKey().build(), pair.getValue());
        } else {
            throw new UnsupportedOperationException("The data flow must provide the plan node");
        }
    }

    public static PlanNode getOriginal(DataFlow flow) {
        Optional<PlanNode> planNodeOptional = flow.getTransformation().getPlanNode();
        if (planNodeOptional.isPresent()) {
            return planNodeOptional.get();
        } else {
            throw new UnsupportedOperationException("The data flow must provide the plan node");
        }
    }

    /**
     * 为目标表补充可由原始列计算得到的 accessory column 计划
     *
     * @param destination
     */
    public static Pair<PlanNodeBuilder, Destination> appendDestinationOperation(Destination destination, PlanNodeBuilder planNodeBuilder) {
        // EMPTY destinations skip accessory handling and get their inputs back unchanged.
        if (destination.getType() == Destination.Type.EMPTY) {
            return Pair.create(planNodeBuilder, destination);
        }
        SnapTable table = destination.getSnapTable();
        //获取有依赖关系的 accessory column
        Map<String, AccessoryColumn> accessColumnMap = new HashMap<>();
        // Keyed by column name, so of two accessory columns with the same name only the last one
        // is kept.
        for (AccessoryColumn accessColumn : table.getAccessoryInnerColumns()) {
            accessColumnMap.put(accessColumn.getColumn().name, accessColumn);
        }

        Set<Integer> originColumnSerialPositions = new HashSet<>();
        // Each destination column either removes the accessory column it already supplies, or adds
        // its serial position to the set of positions that can serve as inputs.
        for (Column column : destination.getColumns()) {
            if (accessColumnMap.containsKey(column.name)) {
                //目标列中已经给出的 accessory column 不再生成
                accessColumnMap.remove(column.name);
            } else {
                //获取有效的位置
                originColumnSerialPositions.add(column.serialPosition);
            }
        }

        List<AccessoryColumn> accessoryColumns = new ArrayList<>();
        for (Map.Entry<String, AccessoryColumn> entry : accessColumnMap.entrySet()) {
            int[] dependGroup = entry.getValue().getDependColumnGroup();
            // An accessory column is kept only when every position it depends on is supplied; an
            // empty depend group passes this test trivially.
            if (Arrays.stream(dependGroup).allMatch(originColumnSerialPositions::contains)) {
                // Columns with no dependencies are added only for WRITE and APPEND. For example,
                // group [0, 2] with positions {0, 1, 2} is kept for COLUMN_OVERWRITE, while group
                // [] is not.
                if (destination.getType() == Destination.Type.WRITE
                        || destination.getType() == Destination.Type.APPEND
                        || dependGroup.length != 0) {
                    accessoryColumns.add(entry.getValue());
                }
            }
        }
        //按照列的位置编号进行排序
        accessoryColumns.sort(Comparator.comparingInt(o1 -> o1.getColumn().serialPosition));
        return AccessoryColumnProcessors.INSTANCE.getProcessor().autoAddAccessoryColumnNode(planNodeBuilder, destination, accessoryColumns.toArray(new AccessoryColumn[0]));
    }
}
