/*
 * Plans a window step over one source. When there are no group and no sort channels, exec builds a
 * WindowOperatorFactory directly on the source. Otherwise, a WindowSortOperatorFactory first
 * handles grouping and ordering. The WindowOperatorFactory then reads a row layout widened by
 * partition and/or order columns placed after the source columns, and fields() describes that
 * layout. Output fields are resolved once by name against the source. tryLimit stores a row bound
 * that is passed only to the sort factory.
 */
package com.lorbenex.polars.core.phys.node;

import com.lorbenex.polars.block.planner.plan.WindowNode;
import com.lorbenex.polars.block.planner.plan.window.WindowCall;
import com.lorbenex.polars.core.phys.PhysContext;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.core.phys.QueryNodeWithPlanNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.execution.factory.WindowOperatorFactory;
import com.lorbenex.polars.execution.factory.WindowSortOperatorFactory;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.Field;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class WindowQueryNode extends QueryNodeWithPlanNode<WindowNode> {
    private final int[] groupChannels;

    private final int[] sortChannels;

    private final SortOrder[] orders;

    private final WindowCall[] calls;

    private final int[] outputs;

    /**
     * Cache of the resolved output fields. It is valid once isGetQueryNodeVariables is true.
     */
    private List<Field> queryNodeVariables;
    private boolean isGetQueryNodeVariables = false;

    /**
     * Stays -1 unless tryLimit sets it. Only the sort factory receives it, so it has no effect on
     * a node with no group or sort channels.
     */
    private int limit = -1;

    public WindowQueryNode(QueryNode source,
            WindowNode windowNode,
            int[] groupChannels,
            int[] sortChannels,
            SortOrder[] orders,
            WindowCall[] calls,
            int[] outputs) {
        super(new QueryNode[] {source}, windowNode);
        this.groupChannels = groupChannels;
        this.sortChannels = sortChannels;
        this.orders = orders;
        this.calls = calls;
        this.outputs = outputs;
    }

    @Override
    public void prepare(PhysContext context) {
    }

    @Override
    public OperatorFactory exec(PhysContext context) {
        Field[] sourceFields = sources.get(0).getOutputFields(context).toArray(new Field[0]);
        // When there are group channels, the partition column sits right after the source columns;
        // -1 means there is no partition column.
        int partitionChannel = groupChannels.length == 0 ? -1 : sourceFields.length;
        // The order column follows the partition column, or takes its place when there is none.
        // For example, with 5 source fields and both kinds of channel, partition is 5 and order is
        // 6; with only sort channels, order is 5.
        int orderChannel = sortChannels.length == 0
                ? -1
                : partitionChannel == -1 ? sourceFields.length : (partitionChannel + 1);

        // Without partition or order columns no sort stage is added, and the window operator sees
        // the source fields unchanged.
        if (partitionChannel == -1 && orderChannel == -1) {
            return new WindowOperatorFactory(
                    this,
                    execSource(context),
                    -1,
                    -1,
                    outputs,
                    null,
                    calls,
                    sources.get(0).getOutputFields(context).toArray(new Field[0]),
                    getOutputFields(context).toArray(new Field[0])
            );
        }

        OperatorFactory innerFactory = new WindowSortOperatorFactory(
                this,
                execSource(context),
                sourceFields,
                groupChannels,
                sortChannels,
                orders,
                partitionChannel,
                orderChannel,
                limit
            );

        // The window operator reads the sort factory's output rather than the source directly.
        OperatorFactory factory = new WindowOperatorFactory(
                this,
                new OperatorFactory[] {innerFactory},
                partitionChannel,
                orderChannel,
                outputs,
                orders.length > 0 ? orders[0] : null,
                calls,
                fields(sourceFields, partitionChannel, orderChannel),
                getOutputFields(context).toArray(new Field[0])
        );

        return factory;
    }

    /**
     * Builds the widened layout, with the added INT fields named "partition" and "order" at the
     * positions exec computed. For example, 3 source fields with both columns give an array of
     * length 5, with partition at 3 and order at 4.
     */
    private Field[] fields(Field[] sourceFields, int partitionCol, int orderCol) {
        if (partitionCol == -1 && orderCol == -1) {
            // Reached when only sort channels exist, so the single extra column is the order
            // column.
            return sourceFields;
        } else if (partitionCol == -1) {
            Field[] newFields = new Field [sourceFields.length + 1];
            for(int i = 0 ; i < sourceFields.length; i ++) {
                newFields[i] = sourceFields[i];
            }
            newFields[sourceFields.length] = new Field("order", DataTypes.INT);
            return newFields;
        } else if (orderCol == -1) {
            Field[] newFields = new Field [sourceFields.length + 1];
            for(int i = 0 ; i < sourceFields.length; i ++) {
                newFields[i] = sourceFields[i];
            }
            newFields[sourceFields.length] = new Field("partition", DataTypes.INT);
            return newFields;
        } else {
            Field[] newFields = new Field [sourceFields.length + 2];
            for(int i = 0 ; i < sourceFields.length; i ++) {
                newFields[i] = sourceFields[i];
            }
            newFields[sourceFields.length] = new Field("partition", DataTypes.INT);
            newFields[sourceFields.length + 1] = new Field("order", DataTypes.INT);
            return newFields;
        }
    }

    @Override
    public List<Field> getOutputFields(PrimaryContext context) {
        // The first call fills the cache and later calls return it, so the first context given
        // decides the result.
        if (!isGetQueryNodeVariables) {
            List<Field> queryNodeVariables = sources.get(0).getOutputFields(context);
            // Source field names must be unique: Collectors.toMap throws IllegalStateException on
            // a duplicate name.
            Map<String, Field> name2QueryNodeVar = queryNodeVariables.stream().collect(Collectors.toMap(Field::getName, t -> t));
            ImmutableList.Builder<Field> builder = ImmutableList.builder();
            List<VariableReferenceExpression> expressions = getOutputVariables();
            for (VariableReferenceExpression v : expressions) {
                final Field queryNodeVariable = name2QueryNodeVar.get(v.getName());
                // A variable with no same-named source field is a computed column and gets a new
                // field built from its name and field type.
                if (queryNodeVariable == null) {
                    builder.add(new Field(v.getName(), v.getFieldType()));
                } else {
                    builder.add(queryNodeVariable);
                }
            }
            this.queryNodeVariables = builder.build();
            isGetQueryNodeVariables = true;
        }
        return this.queryNodeVariables;
    }

    @Override
    public QueryNode tryLimit(int offset, int limit) {
        // Stores the sum of both arguments, so the rows before the offset are still produced. For
        // example, 10 and 5 store 15. Unlike WindowBIQueryNode, no check is made on the window
        // calls.
        this.limit = offset + limit;
        return this;
    }

}
