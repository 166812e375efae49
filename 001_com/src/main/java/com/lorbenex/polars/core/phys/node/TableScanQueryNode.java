/*
 * Leaf of the physical plan. It has no child nodes and builds a TableScanOperatorFactory from the
 * schema name, the table, the column list and its own output fields. The output fields come from
 * the plan node's data source when the plan node is a DataSourceNode, and from the inherited
 * lookup otherwise. This gives the scan operator the same field descriptions that the planner
 * works with.
 */
package com.lorbenex.polars.core.phys.node;

import com.lorbenex.polars.block.planner.plan.DataSourceNode;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.phys.PhysContext;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.core.phys.QueryNodeWithPlanNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.execution.factory.TableScanOperatorFactory;
import com.lorbenex.polars.spi.field.Field;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Leaf node that reads columns from snapTable under schemaName.
 */
public class TableScanQueryNode extends QueryNodeWithPlanNode<PlanNode> {
    private static final Logger LOGGER = LoggerFactory.getLogger(TableScanQueryNode.class);

    private final SnapTable snapTable;
    private final String schemaName;
    private final Column[] columns;

    public TableScanQueryNode(PlanNode planNode, String schemaName, SnapTable snapTable, Column[] columns) {
        // An empty source array marks this node as a leaf with no child query nodes.
        super(new QueryNode[0], planNode);

        this.snapTable = snapTable;
        this.schemaName = schemaName;
        this.columns = columns;
    }

    @Override
    public void prepare(PhysContext context) {
    }

    @Override
    public OperatorFactory exec(PhysContext context) {
        return new TableScanOperatorFactory(this,
                execSource(context),
                schemaName,
                snapTable,
                columns,
                getOutputFields(context).toArray(new Field[0]));
    }

    /**
     * A table scan source's fields carry the dictionaries of the table's low-cardinality columns.
     */
    @Override
    public List<Field> getOutputFields(PrimaryContext context) {
        // Uses the data source's own field list when one is available. Per the comment above, that
        // list carries the dictionaries of low-cardinality columns.
        if (planNode instanceof DataSourceNode) {
            return ((DataSourceNode) planNode).getDataSource().getOutputFields(context);
        }
        return super.getOutputFields(context);
    }

}
