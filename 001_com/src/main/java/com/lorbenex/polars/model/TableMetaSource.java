/*
 * Describes where a snapshot table's data came from: nothing recorded, an origin plan, or an ETL
 * plan over other snapshot tables. create sorts a plan into one of these cases. The static
 * serialize and deserialize pair writes a type tag before each implementation's own fields, so the
 * reader can pick the subtype. Implementations expose optional source tables and an optional
 * transformation plan.
 */
package com.lorbenex.polars.model;

import com.lorbenex.polars.block.planner.plan.DataSourceNode;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PolarsTableSource;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.etl.DataSource;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.tools.SnapTableIdentity;
import com.lorbenex.polars.utils.ExtendedDataInputStream;
import com.lorbenex.polars.utils.ExtendedDataOutputStream;
import com.lorbenex.polars.utils.Utils;

import java.io.IOException;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public interface TableMetaSource extends Cloneable {
    Logger LOGGER = LoggerFactory.getLogger(TableMetaSource.class);

    /**
     * Stored type tags; the numbers appear in serialized bytes, so they must stay stable.
     */
    enum Type {
        NOP(1),
        ORIGIN(2),
        ETL(3);

        private final int value;

        Type(int value) {
            this.value = value;
        }

        public static Type valueOf(int value) {
            switch (value) {
                case 1:
                    return NOP;
                case 2:
                    return ORIGIN;
                case 3:
                    return ETL;

                default:
                    // Unknown tags fail here, before the switch in deserialize is reached.
                    throw new UnsupportedOperationException("value:" + value);
            }
        }

        public int value() {
            return this.value;
        }
    }

    Optional<SnapTableHandler[]> sourceTables();

    Optional<PlanNode> transformation();

    Type getType();

    Object clone();

    static TableMetaSource deserialize(ExtendedDataInputStream dii) throws IOException {
        Type type = Type.valueOf(dii.readVInt());
        switch (type) {
            case NOP:
                // A NOP record has no body: only the tag was read, and the shared singleton is
                // returned.
                return NopTableMetaSource.INSTANCE;
            case ORIGIN:
                return OriginTableMetaSource.deserialize(dii);
            case ETL:
                return ETLTableMetaSource.deserialize(dii);
            default:
                throw new UnsupportedOperationException(type.toString());
        }
    }

    /**
     * For example, a plan that reads Polars tables A and B into C gives an ETL source listing A
     * and B, together with the plan. If A is C itself, the record already stored for A is
     * returned, or NOP if there is none. If isAllPolarsTable rejects the sources, the result is an
     * origin source that holds only the plan.
     */
    static TableMetaSource create(SnapTable destination, PlanNode planNode, TableMetaSourceManager tableMetaSourceManager) {
        List<DataSourceNode> dataSourceNodes = Utils.PlanNodeUtils.extractAllDataSource(planNode);
        if (Utils.PlanNodeUtils.isAllPolarsTable(dataSourceNodes)) {
            Optional<PolarsTableSource> polarsTableSource = Utils.PlanNodeUtils.containSameTable(dataSourceNodes, destination);
            if (!polarsTableSource.isPresent()) {
                return new ETLTableMetaSource(dataSourceNodes.stream()
                        .map(TableMetaSource::covert)
                        .toArray(SnapTableHandler[]::new),
                        planNode
                );
            } else {
                // the destination is one of the sources: reuse the meta source already recorded for it
                PolarsTableSource tableSource = polarsTableSource.get();
                SnapTableIdentity tableIdentity = SnapTableIdentity.create(tableSource.tableSpace(), tableSource.tableName(), tableSource.tableUuid(), tableSource.version());
                Optional<TableMetaSource> tableMetaSource = tableMetaSourceManager.get(tableIdentity);
                if (tableMetaSource.isPresent()) {
                    return tableMetaSource.get();
                } else {
                    LOGGER.warn("The etl data source table:[{}] is same with the destination table,but the source table meta is missing", tableIdentity);
                    return NopTableMetaSource.INSTANCE;
                }
            }
        }
        return new OriginTableMetaSource(planNode);
    }

    /**
     * Builds a handler from a Polars table data source by copying its space, name, uuid and
     * version; any other kind of data source fails the argument check.
     */
    static SnapTableHandler covert(DataSourceNode dataSourceNode) {
        DataSource dataSource = dataSourceNode.getDataSource();
        Preconditions.checkArgument(dataSource instanceof PolarsTableSource);
        PolarsTableSource polarsTableSource = (PolarsTableSource) dataSource;
        return SnapTableHandler.create(polarsTableSource.tableSpace(), polarsTableSource.tableName(), polarsTableSource.tableUuid(), polarsTableSource.version());
    }

    static void serialize(TableMetaSource tableSource, ExtendedDataOutputStream doo) throws IOException {
        // The tag must come first because deserialize reads it to choose the subtype; calling the
        // instance serialize alone leaves the tag out.
        doo.writeVInt(tableSource.getType().value());
        tableSource.serialize(doo);
    }

    void serialize(ExtendedDataOutputStream doo) throws IOException;

    static boolean isShuffleTable(PlanNode planNode) {
        // True when the plan has at least one join, aggregation or WINDOW_BI node, as
        // containsAnyOne judges it.
        return Utils.PlanNodeUtils.containsAnyOne(planNode,
                PlanNode.PlanNodeType.JOIN, PlanNode.PlanNodeType.AGG, PlanNode.PlanNodeType.WINDOW_BI
        );
    }
}
