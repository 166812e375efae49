/*
 * Extends DataSourceTransformImpl with a case that turns a DataSourceNodeProto carrying a
 * filterScanSource into a SpiderTableScanSource.
 */
package com.lorbenex.polars.datasource;

import com.lorbenex.polars.block.planner.plan.DataSourceTransformImpl;
import com.lorbenex.polars.block.planner.plan.PlanNodeDeserializer;
import com.lorbenex.polars.block.planner.plan.SpiderTableScanSource;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.proto.DataSourceNodeProto;
import com.lorbenex.polars.core.proto.SpiderTableSourceProto;
import com.lorbenex.polars.core.proto.TableSourceProto;
import com.lorbenex.polars.etl.DataSource;
import com.lorbenex.polars.formula.RowExpressionEncodeUtil;

import java.util.stream.Collectors;

import javax.annotation.Nullable;

public class SpiderDataSourceTransform extends DataSourceTransformImpl {

    @Nullable @Override protected DataSource other(DataSourceNodeProto proto, long version) {
        if (proto.hasFilterScanSource()) {
            SpiderTableSourceProto filterScanSource = proto.getFilterScanSource();
            TableSourceProto tableSource = filterScanSource.getTableSource();
            // Fields come from the nested TableSourceProto: the snap table bytes are deserialized,
            // each output is turned into a variable reference in order, and the spider properties
            // map, which holds keys such as postLimit, is passed through.
            return new SpiderTableScanSource(tableSource.getSchemaName(),
                    SnapTable.deserialize(tableSource.getSnapTable().toByteArray()),
                    tableSource.getOutputsList().stream()
                            .map(RowExpressionEncodeUtil::proto2VariableReference)
                            .collect(Collectors.toList()),
                    PlanNodeDeserializer.getAssignments(tableSource),
                    filterScanSource.getPropertiesMap());

        }
        // A proto without a filterScanSource yields null, as the @Nullable return allows.
        return null;
    }
}
