/*
 * Turns a serialized data-source plan node into a DataSource, choosing by which of four variants
 * the message carries: table scan, cache, common table expression, or lake table. Versions other
 * than 0 and 1 are rejected before any variant is looked at. Table-scan and lake-table messages
 * with no outputs are built around the snapshot's first origin column and then pruned to an empty
 * output list. Common table expressions are shared through the PlanNodeDeserializer's registry.
 * The first occurrence of a name deserializes and registers the body, and later repeated
 * occurrences return that same instance, so the defining message must come before any repeated
 * reference.
 */
package com.lorbenex.polars.lake.data;

import com.lorbenex.polars.block.planner.plan.CacheSource;
import com.lorbenex.polars.block.planner.plan.CommonTableExpressionDataSource;
import com.lorbenex.polars.block.planner.plan.DataSourceTransform;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PlanNodeDeserializer;
import com.lorbenex.polars.block.planner.plan.TableScanSource;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.proto.CommonTableExpressionSourceProto;
import com.lorbenex.polars.core.proto.DataSourceNodeProto;
import com.lorbenex.polars.core.proto.LakeTableSourceProto;
import com.lorbenex.polars.core.proto.TableSourceProto;
import com.lorbenex.polars.etl.DataSource;
import com.lorbenex.polars.formula.RowExpressionEncodeUtil;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.lake.data.scan.PolarsLakeTableDataSource;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.report.common.collect.ImmutableMap;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class LakeDataSourceTransform implements DataSourceTransform {
    @Override
    public DataSource trans(DataSourceNodeProto dataSourceNodeProto, long version, PlanNodeDeserializer planNodeDeserializer) {
        // Only versions 0 and 1 pass; for example, version 2 throws here.
        if (version != 0L && version != 1L) {
            throw new UnsupportedOperationException("DataSourceNodeProto 不支持 Version : " + version);
        }
        // The variants are tested in this order, and a message carrying none of them falls through
        // to the exception at the end.
        if (dataSourceNodeProto.hasTableScanSource()) {
            TableSourceProto tableScanSourceProto = dataSourceNodeProto.getTableScanSource();
            // With no outputs, the source is first built with one placeholder output and
            // assignment taken from the snapshot's first origin column, and pruneOutputs with an
            // empty list gives the result. The checkState therefore requires the snapshot to have
            // at least one column.
            if (tableScanSourceProto.getOutputsList().isEmpty()) {
                SnapTable snapTable = SnapTable.deserialize(tableScanSourceProto.getSnapTable().toByteArray());
                Preconditions.checkState(snapTable.originColumns.length > 0);
                return new TableScanSource(
                        tableScanSourceProto.getSchemaName(),
                        snapTable,
                        ImmutableList.of(new VariableReferenceExpression(snapTable.originColumns[0].name, snapTable.originColumns[0].type)),
                        ImmutableMap.of(new VariableReferenceExpression(snapTable.originColumns[0].name, snapTable.originColumns[0].type), snapTable.originColumns[0]),
                        null
                ).pruneOutputs(ImmutableList.of());
            }
            // Each proto output is decoded into a variable reference in order, and the assignments
            // are read from the whole table-source proto.
            return new TableScanSource(
                    tableScanSourceProto.getSchemaName(),
                    SnapTable.deserialize(tableScanSourceProto.getSnapTable().toByteArray()),
                    tableScanSourceProto.getOutputsList().stream().map(RowExpressionEncodeUtil::proto2VariableReference).collect(Collectors.toList()),
                    PlanNodeDeserializer.getAssignments(tableScanSourceProto),
                    null
            );
        } else if (dataSourceNodeProto.hasCacheSource()) {
            TableSourceProto cacheSource = dataSourceNodeProto.getCacheSource();
            // A cache source takes no schema name and has no special case for an empty output
            // list.
            return new CacheSource(
                    SnapTable.deserialize(cacheSource.getSnapTable().toByteArray()),
                    cacheSource.getOutputsList().stream().map(RowExpressionEncodeUtil::proto2VariableReference).collect(Collectors.toList()),
                    PlanNodeDeserializer.getAssignments(cacheSource)
            );
        } else if (dataSourceNodeProto.hasCteSource()) {
            CommonTableExpressionSourceProto cteSourceProto = dataSourceNodeProto.getCteSource();
            // If the name is already registered, the message must be flagged repeated, and the
            // registered instance is returned. Every reference with that name therefore shares one
            // object.
            if (planNodeDeserializer.containsCTE(cteSourceProto.getName())) {
                Preconditions.checkState(cteSourceProto.getRepeated());
                return planNodeDeserializer.getCTE(cteSourceProto.getName());
            } else {
                // A first occurrence must not be flagged repeated, or checkState fails. Its body
                // is deserialized by the same deserializer before anything is registered.
                Preconditions.checkState(!cteSourceProto.getRepeated());
                List<VariableReferenceExpression> outputs = cteSourceProto.getOutputsList().stream().map(RowExpressionEncodeUtil::proto2VariableReference).collect(Collectors.toList());
                PlanNode planNode = planNodeDeserializer.deserialize(cteSourceProto.getNode().toByteArray());
                CommonTableExpressionDataSource cte = new CommonTableExpressionDataSource(cteSourceProto.getName(), planNode, outputs);
                // Registering only after the body is built means later messages that name this CTE
                // resolve to this instance.
                planNodeDeserializer.putCTE(cteSourceProto.getName(), cte);
                return cte;
            }
        } else if (dataSourceNodeProto.hasLakeTableSource()) {
            LakeTableSourceProto lakeTableSource = dataSourceNodeProto.getLakeTableSource();
            // The properties map is passed unchanged as the lake table config in both branches
            // below.
            Map<String, String> lakeTableConfig = lakeTableSource.getPropertiesMap();
            // Uses the same placeholder-column-then-prune approach as the table scan above, so the
            // snapshot again needs at least one origin column.
            if (lakeTableSource.getOutputsList().isEmpty()) {
                SnapTable snapTable = SnapTable.deserialize(lakeTableSource.getSnapTable().toByteArray());
                Preconditions.checkState(snapTable.originColumns.length > 0);
                return new PolarsLakeTableDataSource(
                        lakeTableSource.getSchemaName(),
                        snapTable,
                        ImmutableList.of(new VariableReferenceExpression(snapTable.originColumns[0].name, snapTable.originColumns[0].type)),
                        ImmutableMap.of(new VariableReferenceExpression(snapTable.originColumns[0].name, snapTable.originColumns[0].type), snapTable.originColumns[0]),
                        lakeTableConfig
                ).pruneOutputs(ImmutableList.of());
            }
            // Unlike the table scan, the assignments are rebuilt from separate key and value
            // lists.
            return new PolarsLakeTableDataSource(
                    lakeTableSource.getSchemaName(),
                    SnapTable.deserialize(lakeTableSource.getSnapTable().toByteArray()),
                    lakeTableSource.getOutputsList().stream().map(RowExpressionEncodeUtil::proto2VariableReference).collect(Collectors.toList()),
                    PlanNodeDeserializer.getAssignments(lakeTableSource.getAssignmentsKeyList(), lakeTableSource.getAssignmentsValueList()),
                    lakeTableConfig
            );
        }
        // Reached only when none of the four variants is set.
        throw new RuntimeException("DataSourceNode反序列化失败");
    }

}
