/*
 * Builds the map operator for COLUMN_SELECT steps. deleteColumns, a list of names, and
 * changeColumns, a list of nested configurations, form a ColumnSelectEntity. That entity and the
 * node's incoming column metadata drive an FDLColumnSelectFunction, and the operator takes its
 * output metadata from that function.
 */
package com.fr.dp.etl.common.handler;

import com.fr.dp.datasource.record.Record;
import com.fr.dp.etl.common.functions.fdl.map.FDLColumnSelectFunction;
import com.fr.dp.etl.common.operators.StreamMap;
import com.fr.dp.etl.common.operators.StreamOperator;
import com.fr.dp.etl.operator.columnselect.ColumnSelectEntity;
import com.fr.dp.etl.runtime.dp.execution.executiongraph.chain.FDLStreamOperatorWrapper;
import com.fr.dp.util.Configuration;
import com.fr.third.springframework.stereotype.Component;

@Component
public class StreamColumnSelectHandler implements StreamOperatorHandler {
    @Override
    public String getType() {
        return "COLUMN_SELECT";
    }

    @Override
    public StreamOperator<Record> handle(FDLStreamOperatorWrapper chainNode, Configuration configuration) {
        ColumnSelectEntity columnSelectEntity = new ColumnSelectEntity(configuration.getList("deleteColumns", String.class),
                configuration.getListConfiguration("changeColumns"));

        FDLColumnSelectFunction function = new FDLColumnSelectFunction(columnSelectEntity, chainNode.getMetaColumns());
        // Metadata is read from the function, not the incoming node, so downstream steps see the
        // columns after selection.
        return new StreamMap<>(configuration, function)
                .buildMetaColumns(function.getFunctionMetaColumns());
    }
}
