/*
 * Turns a data source node proto into a table scan source, a cache source or a common table
 * expression source, after checking the encoding version. Any other kind goes to the overridable
 * other hook, which yields null here, so such protos are rejected. CTE decoding relies on the
 * deserializer's name registry: the first reference decodes the body and registers it, and later
 * references return the registered instance.
 */
package com.lorbenex.polars.block.planner.plan;

import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.proto.CommonTableExpressionSourceProto;
import com.lorbenex.polars.core.proto.DataSourceNodeProto;
import com.lorbenex.polars.core.proto.TableSourceProto;
import com.lorbenex.polars.etl.DataSource;
import com.lorbenex.polars.formula.RowExpressionEncodeUtil;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.report.common.collect.ImmutableMap;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

/**
 * Decodes table scan, cache and common table expression sources; other kinds go to other, which
 * extensions override.
 */
public class DataSourceTransformImpl implements DataSourceTransform {

    @Override
    public DataSource trans(DataSourceNodeProto proto, long version, PlanNodeDeserializer planNodeDeserializer) {
        // Only encoding versions 0 and 1 are accepted, and both are decoded the same way below.
        if (version != 0L && version != 1L) {
            throw new UnsupportedOperationException("DataSourceNodeProto unsupported version: " + version);
        }
        if (proto.hasTableScanSource()) {
            TableSourceProto source = proto.getTableScanSource();
            SnapTable snapTable = SnapTable.deserialize(source.getSnapTable().toByteArray());
            if (source.getOutputsList().isEmpty()) {
                // a scan that reads no column keeps its table's first column, then prunes it
                Preconditions.checkState(snapTable.originColumns.length > 0);
                VariableReferenceExpression first = new VariableReferenceExpression(snapTable.originColumns[0].name, snapTable.originColumns[0].type);
                return new TableScanSource(source.getSchemaName(), snapTable, ImmutableList.of(first),
                        ImmutableMap.of(first, snapTable.originColumns[0]), null).pruneOutputs(ImmutableList.of());
            }
            // Outputs are decoded in proto order and mapped to table columns through the
            // assignments stored in the same proto.
            return new TableScanSource(source.getSchemaName(), snapTable,
                    source.getOutputsList().stream().map(RowExpressionEncodeUtil::proto2VariableReference).collect(Collectors.toList()),
                    PlanNodeDeserializer.getAssignments(source), null);
        }
        if (proto.hasCacheSource()) {
            TableSourceProto source = proto.getCacheSource();
            // A cache source is read from the same proto shape as a table scan but takes no schema
            // name.
            return new CacheSource(SnapTable.deserialize(source.getSnapTable().toByteArray()),
                    source.getOutputsList().stream().map(RowExpressionEncodeUtil::proto2VariableReference).collect(Collectors.toList()),
                    PlanNodeDeserializer.getAssignments(source));
        }
        if (proto.hasCteSource()) {
            CommonTableExpressionSourceProto cte = proto.getCteSource();
            // the first reference of a name carries the body; later ones are repeats
            if (planNodeDeserializer.containsCTE(cte.getName())) {
                Preconditions.checkState(cte.getRepeated());
                return planNodeDeserializer.getCTE(cte.getName());
            }
            Preconditions.checkState(!cte.getRepeated());
            List<VariableReferenceExpression> outputs = cte.getOutputsList().stream().map(RowExpressionEncodeUtil::proto2VariableReference).collect(Collectors.toList());
            // The body is decoded before the name is registered, so the registry only ever holds
            // fully built sources.
            CommonTableExpressionDataSource source = new CommonTableExpressionDataSource(cte.getName(),
                    planNodeDeserializer.deserialize(cte.getNode().toByteArray()), outputs);
            planNodeDeserializer.putCTE(cte.getName(), source);
            return source;
        }
        // Kinds that no branch above matches go to other; a null from it means no decoder knows
        // the kind, and the node is rejected.
        DataSource other = other(proto, version);
        if (other == null) {
            throw new UnsupportedOperationException("Unsupported data source in " + proto);
        }
        return other;
    }

    /**
     * Data source kinds not decoded above; null when the proto holds none this transform knows.
     */
    @Nullable
    protected DataSource other(DataSourceNodeProto proto, long version) {
        // Returns null, so this base transform decodes only the three kinds above; a subclass
        // overrides it and should still return null for kinds it does not know.
        return null;
    }
}
