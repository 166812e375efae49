/*
 * Writes the rows of one source node into an existing table, named by table space, schema and
 * name, as the final physical step of a data flow. prepare checks against the current transaction
 * that the table exists and that its latest version is exactly the version this node was built
 * with. exec then builds the source's operator factories and wraps them in a destination operator
 * factory carrying the same table coordinates, column names, version and destination type. Output
 * fields pass straight through from the single source.
 */
package com.lorbenex.polars.core.phys.node;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.phys.PhysContext;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.core.phys.QueryNodeWithPlanNode;
import com.lorbenex.polars.etl.Destination;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.execution.factory.DestinationOperatorFactory;
import com.lorbenex.polars.model.TableDoesNotExistException;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.schema.TableIdentifier;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.tools.TableIdentity;

import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DestinationQueryNode extends QueryNodeWithPlanNode {
    private static final Logger LOGGER = LoggerFactory.getLogger(DestinationQueryNode.class);
    private final String tableSpace;
    private final String schemaName;
    private final String name;
    /**
     * Table version the data flow was planned against; prepare rejects the node when the
     * transaction's latest version differs, e.g. planned 7 while the latest is 8.
     */
    private final long version;
    private final Destination.Type type;
    private final String[] columnNames;

    public DestinationQueryNode(QueryNode sources, PlanNode planNode, String tableSpace, String schemaName, String name, String[] columnNames, long version, Destination.Type type) {
        super(new QueryNode[]{sources}, planNode);
        this.tableSpace = tableSpace;
        this.schemaName = schemaName;
        this.name = name;
        this.version = version;
        this.type = type;
        this.columnNames = columnNames;
    }

    @Override
    public void prepare(PhysContext context) {
        // The lookup uses the full table space, schema and name identifier, so a same-named table
        // elsewhere is not matched.
        Optional<SnapTable> latestTableByTableName = context.getTxn().getLatestTableByTableName(
                TableIdentifier.create(tableSpace, schemaName, name));

        if (latestTableByTableName.isPresent()) {
            SnapTable snapTable = latestTableByTableName.get();
            Preconditions.checkState(snapTable.version == version, "Txn:[%s].Data flow expect provide " + "the latest version:[%s] in current txn,but " + "destination:[%s] provide version:[%s]", context.getTxn().getTransactionId(),
                    TableIdentity.create(snapTable),
                    snapTable.version,
                    version);
        } else {
            // Without a latest table in the transaction there is nothing to version-check or write
            // into, so prepare stops here with this exception.
            throw new TableDoesNotExistException("Table:" + tableSpace + "." + name);
        }
    }

    @Override
    public OperatorFactory exec(PhysContext context) {
        OperatorFactory[] factories = execSource(context);
        return new DestinationOperatorFactory(this, factories, tableSpace, schemaName, name, columnNames, version, type);
    }

    @Override
    public List<Field> getOutputFields(PrimaryContext context) {
        return sources.get(0).getOutputFields(context);
    }
}
