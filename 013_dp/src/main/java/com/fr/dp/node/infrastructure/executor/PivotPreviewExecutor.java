/*
 * Lists the distinct values of a pivot node's pivot column for preview. For the pivot-values
 * preview type it reads a sample result set and finds the pivot column by name in its metadata. It
 * then buffers up to 5000 rows and validates the column's internal type from the first row. The
 * values come back in first-seen order, together with that type and the column metadata. Every
 * other preview type is handled by the parent class.
 */
package com.fr.dp.node.infrastructure.executor;

import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.record.type.InternalTypes;
import com.fr.dp.datasource.rs.DPResultSet;
import com.fr.dp.etl.exception.ETLErrorCode;
import com.fr.dp.etl.spark.function.util.SparkPivotUtils;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.node.domain.entities.PivotNode;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.node.domain.valueobject.PivotValuesPreviewBean;
import com.fr.dp.param.DPParam;
import com.fr.locale.InterProviderFactory;
import com.fr.third.org.apache.commons.collections4.CollectionUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class PivotPreviewExecutor extends AbstractTransformerPreviewExecutor<PivotNode>  {

    public PivotPreviewExecutor(PivotNode node, List<DataFlowNode> nodeList, List<IDataFlowLine> lines,
                                List<DPParam> params, String componentName) {
        super(node, nodeList, lines, params, componentName);
    }

    @Override
    protected Object previewAction() throws IOException {
        switch (previewType) {
            case PIVOT_VALUES:
                return getPivotValues();
            default:
                return super.previewAction();
        }
    }

    private PivotValuesPreviewBean getPivotValues() throws IOException{
        // The result set from getParseResultSet is closed by try-with-resources on every exit,
        // including each of the exceptions thrown below.
        try (DPResultSet<Column, Record> sampleResultSet = getParseResultSet()) {
            List<DialectMetaColumn> columns = sampleResultSet.getMetaColumns();
            String pivotColumnName = getNode().getPivotColumn();
            // -1 means the column was not found. The name match is exact and case-sensitive, and
            // the first matching column wins.
            int pivotColumnIndex = -1;
            String pivotColumnTypeName = null;
            DialectMetaColumn pivotValueMetaData = null;
            for (int i = 0; i < columns.size(); i++) {
                DialectMetaColumn dialectMetaColumn = columns.get(i);
                if (dialectMetaColumn.getName().equals(pivotColumnName)) {
                    pivotColumnIndex = i;
                    pivotValueMetaData = dialectMetaColumn;
                    pivotColumnTypeName = dialectMetaColumn.getColumnTypeName();
                    break;
                }
            }
            if (pivotColumnIndex == -1) {
                throw FineDPException.asException(ETLErrorCode.PIVOT_COLUMN_OR_VALUE_COLUMN_NOT_FOUND_IN_INPUT_COLUMNS);
            }
            List<Record> records = new ArrayList<>();
            while (sampleResultSet.next()) {
                records.add(sampleResultSet.getRow());
                // The size check follows the add, so at most 5000 rows are buffered. After the
                // 5000th row the loop stops without calling next again.
                if (records.size() >= 5000) {
                    break;
                }
            }
            if (CollectionUtils.isEmpty(records)) {
                throw FineDPException.asException(ETLErrorCode.PIVOT_INPUT_DATA_EMPTY);
            }
            // The internal type is taken from the first buffered row alone and is applied to the
            // whole sample.
            String pivotColumnInternalType = InternalTypes.getInternalTypeByColumn(records.get(0).getColumnByIndex(pivotColumnIndex));
            if (SparkPivotUtils.isPivotUnsupportedType(pivotColumnInternalType)) {
                // The localized message carries the column's type name from the metadata, not the
                // internal type checked above.
                throw FineDPException.asException(ETLErrorCode.PIVOT_COLUMN_TYPE_NOT_SUPPORTED, InterProviderFactory.getProvider().getLocText("FDL_DataDev_Pivot_Column_Datatype_Not_Supported", new String[]{pivotColumnTypeName}));
            }
            // A LinkedHashSet drops duplicates but keeps first-seen order, so rows A, B, A, C give
            // [A, B, C].
            LinkedHashSet<String> result = new LinkedHashSet<>();
            for (Record record : records) {
                Column column = record.getColumn(pivotColumnIndex);
                result.add(column.asString());
            }
            return new PivotValuesPreviewBean(new ArrayList<>(result), pivotColumnInternalType, pivotValueMetaData);
        }
    }
}
