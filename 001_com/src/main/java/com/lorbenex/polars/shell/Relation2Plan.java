/*
 * Converts an API relation tree into a server PlanNode by first turning it into its protobuf form.
 * Proto2Server then builds the plan, calling two callbacks defined here for table scans and for
 * data sources. Table scans need no catalog lookup, because every column is declared INT. CTE data
 * sources register named subplans on the same builder and scan them by name.
 */
package com.lorbenex.polars.shell;

import com.lorbenex.polars.api.proto.CommonTableExpressionDataSourceProto;
import com.lorbenex.polars.api.proto.CustomDataSourceProto;
import com.lorbenex.polars.api.proto.DataSourceProto;
import com.lorbenex.polars.api.proto.NodeProto;
import com.lorbenex.polars.api.proto.TableScanProto;
import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PlanNodeBuilder;
import com.lorbenex.polars.client.transform.API2Proto;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.server.transform.Proto2Server;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.util.function.BiConsumer;

public class Relation2Plan {
    /**
     * Builds a SnapTable from only the table name and column names in the proto, declaring every
     * column INT. It then resolves the columns against that table in proto order and passes the
     * schema name to tableScan separately.
     */
    private static BiConsumer<TableScanProto, PlanNodeBuilder> tableScanConsumer = (tableScanProto, builder) -> {
        SnapTable.Builder snapTableBuilder = SnapTable.builder().name(tableScanProto.getTableName());
        tableScanProto.getColumnNamesList().forEach(field -> snapTableBuilder.column(field, DataTypes.INT));
        SnapTable snapTable = snapTableBuilder.build();
        Column[] columns = new Column[tableScanProto.getColumnNamesCount()];
        for (int i = 0; i < tableScanProto.getColumnNamesCount(); i++) {
            columns[i] = snapTable.getColumnDe(tableScanProto.getColumnNames(i));
        }
        builder.tableScan(tableScanProto.getSchemaName(), snapTable, columns);
    };


    /**
     * Shared by trans and by the recursive CTE conversion, so nested queries use the same
     * callbacks.
     */
    private static BiConsumer<DataSourceProto, PlanNodeBuilder> dataSourceConsumer = new DataSourceConsumer();

    public static PlanNode trans(RelationNode relation) throws Exception {
        NodeProto nodeProto = API2Proto.transformNode(relation);
        return Proto2Server.transformNode(nodeProto, tableScanConsumer, dataSourceConsumer);
    }


    /**
     * Handles only CUSTOM and COMMON_TABLE_EXPRESSION sources; every other type throws
     * UnsupportedOperationException. All exceptions, including unpack failures, are rethrown
     * wrapped in RuntimeException.
     */
    public static class DataSourceConsumer implements BiConsumer<DataSourceProto, PlanNodeBuilder> {

        @Override
        public void accept(DataSourceProto dataSourceProto, PlanNodeBuilder builder) {
            try {
                switch (dataSourceProto.getType()) {
                    case BLOCK:
                        throw new UnsupportedOperationException(dataSourceProto.getType().name());
                    case CUSTOM:
                        CustomDataSourceProto customDataSourceProto = dataSourceProto.getDetail().unpack(CustomDataSourceProto.class);
                        Proto2Server.covertCustomSource(builder, customDataSourceProto);
                        break;
                    case CACHE_SOURCE:
                        throw new UnsupportedOperationException(dataSourceProto.getType().name());
                    case COMMON_TABLE_EXPRESSION:
                        CommonTableExpressionDataSourceProto cteProto = dataSourceProto.getDetail().unpack(CommonTableExpressionDataSourceProto.class);
                        // When reuse is false, the CTE query is converted on the same builder and
                        // registered under its name; when reuse is true, no body is converted
                        // here.
                        if (!cteProto.getReuse()) {
                            PlanNode body = Proto2Server.transformNode(cteProto.getQuery(), tableScanConsumer, dataSourceConsumer, builder);
                            builder.withAS(cteProto.getName(), body);
                        }
                        // In both cases the data source becomes a scan of the CTE registered under
                        // that name.
                        builder.dataSource(builder.withScan(cteProto.getName()));
                        break;
                    default:
                        throw new UnsupportedOperationException(dataSourceProto.getType().name());
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
}
