/*
 * Chooses how a query plan's input tables are described, and writes and reads that description as
 * a type tag followed by a body. create inspects every data source under the plan. Plans with any
 * other kind of source become an origin source. Plans whose sources are all polars tables become a
 * map source over one table, or a shuffle source over all of them when the plan joins, aggregates
 * or uses a window. The static serialize writes the tag before delegating to the instance
 * serialize, and deserialize reads that tag to pick the type that reads the body.
 */
package com.lorbenex.polars.model;

import com.lorbenex.polars.block.planner.plan.DataSourceNode;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PolarsTableSource;
import com.lorbenex.polars.etl.DataSource;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.utils.ExtendedDataInputStream;
import com.lorbenex.polars.utils.ExtendedDataOutputStream;
import com.lorbenex.polars.utils.Utils;

import java.io.IOException;
import java.util.List;
import java.util.Optional;

public interface TableSource extends Cloneable {
    /**
     * Reads the tag written by the static serialize. An unknown code fails inside Type.valueOf,
     * and NOP reads no body at all.
     */
    static TableSource deserialize(ExtendedDataInputStream dii) throws IOException {
        Type type = TableSource.Type.valueOf(dii.readVInt());
        switch(type) {
            case NOP:
                return new NopTableSource();
            case ORIGIN:
                return OriginTableSource.deserialize(dii);
            case MAP:
                return MapTableSource.deserialize(dii);
            case SHUFFLE:
                return ShuffleTableSource.deserialize(dii);
            default:
                throw new UnsupportedOperationException(type.toString());
        }
    }

    /**
     * Example: one polars table under a filter gives MAP, and two polars tables under a join give
     * SHUFFLE. Two polars tables with no join, aggregate or window fail the size check below. Any
     * other source gives ORIGIN.
     */
    static TableSource create(PlanNode planNode) {
        List<DataSourceNode> dataSourceNodes = Utils.PlanNodeUtils.extractAllDataSource(planNode);
        if (isAllPolarsTable(dataSourceNodes)) {
            if (isShuffleTable(planNode)) {
                return new ShuffleTableSource(dataSourceNodes.stream().map(TableSource::covert).toArray(SnapTableHandler[]::new), planNode);
            }
            // A map source carries exactly one table, so this fails when several polars tables
            // meet without a shuffle node.
            Preconditions.checkArgument(dataSourceNodes.size() == 1);
            return new MapTableSource(covert(dataSourceNodes.get(0)), planNode, ImmutableMap.of());
        }
        return new OriginTableSource(planNode);
    }

    static SnapTableHandler covert(DataSourceNode dataSourceNode) {
        DataSource dataSource = dataSourceNode.getDataSource();
        Preconditions.checkArgument(dataSource instanceof PolarsTableSource);
        PolarsTableSource polarsTableSource = (PolarsTableSource) dataSource;
        return SnapTableHandler.create(polarsTableSource.tableSpace(), polarsTableSource.tableName(), polarsTableSource.tableUuid(), polarsTableSource.version());
    }

    /**
     * The tag goes first so deserialize can choose the reader, so the instance serialize must
     * write only the body.
     */
    static void serialize(TableSource tableSource, ExtendedDataOutputStream doo) throws IOException {
        doo.writeVInt(tableSource.getType().value());
        tableSource.serialize(doo);
    }

    static boolean isAllPolarsTable(List<DataSourceNode> dataSourceNodes) {
        // A plan with no data source fails here rather than counting as all polars tables.
        Preconditions.checkArgument(dataSourceNodes.size() > 0);
        for (DataSourceNode node : dataSourceNodes) {
            if (!(node.getDataSource() instanceof PolarsTableSource)) {
                return false;
            }
        }

        return true;
    }

    static boolean isShuffleTable(PlanNode planNode) {
        return Utils.PlanNodeUtils.containsAnyOne(planNode, PlanNode.PlanNodeType.JOIN, PlanNode.PlanNodeType.AGG, PlanNode.PlanNodeType.WINDOW_BI);
    }

    Optional<SnapTableHandler[]> sourceTables();

    Optional<PlanNode> transformation();

    Type getType();

    Object clone();

    void serialize(ExtendedDataOutputStream out) throws IOException;

    /**
     * The numeric codes are what gets written, and valueOf must map each one back to the same
     * constant.
     */
    enum Type {
        NOP(1),
        ORIGIN(2),
        MAP(3),
        SHUFFLE(4);

        private final int value;

        Type(int value) {
            this.value = value;
        }

        public static Type valueOf(int value) {
            switch(value) {
                case 1:
                    return NOP;
                case 2:
                    return ORIGIN;
                case 3:
                    return MAP;
                case 4:
                    return SHUFFLE;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public int value() {
            return this.value;
        }
    }
}
