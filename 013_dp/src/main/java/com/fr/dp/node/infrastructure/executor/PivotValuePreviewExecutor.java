/*
 * Computes the distinct pivot-column values of a pivot node from an input data preview that was
 * already computed, instead of reading a source. It declares INPUT_DATA_PREVIEW as the step it
 * depends on and receives that step's result as a map. From the first entry it finds the pivot
 * column by name and keeps at most the first 5000 records. It validates the column type from the
 * first record, then returns the distinct values in first-seen order with the internal type and
 * column metadata.
 */
package com.fr.dp.node.infrastructure.executor;

import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.record.type.InternalTypes;
import com.fr.dp.devwork.preview.PreviewData;
import com.fr.dp.etl.exception.ETLErrorCode;
import com.fr.dp.etl.spark.function.util.SparkPivotUtils;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.executor.preview.AbstractPreviewExecutor;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.node.domain.entities.PivotNode;
import com.fr.dp.node.domain.valueobject.PivotValuesPreviewBean;
import com.fr.locale.InterProviderFactory;
import com.fr.third.org.apache.commons.collections4.CollectionUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class PivotValuePreviewExecutor
        extends AbstractPreviewExecutor<Map<String, PreviewData>, PivotValuesPreviewBean, PivotValuesPreviewBean> {
    private final PivotNode node;

    public PivotValuePreviewExecutor(PivotNode node) {
        this.node = node;
    }

    public PreviewType getType() {
        return PreviewType.PIVOT_VALUES;
    }

    @Override
    public PreviewType getPreviousType() {
        return PreviewType.INPUT_DATA_PREVIEW;
    }

    @Override
    public PivotValuesPreviewBean preview(Map<String, PreviewData> previewDataMap) {

        // Only the first entry in the map's iteration order is used, so the map must hold at least
        // one entry.
        PreviewData data = CollectionUtils.get(previewDataMap, 0).getValue();
        List<DialectMetaColumn> columns = data.getColumns();
        String pivotColumnName = node.getPivotColumn();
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

        List<Record> rows = data.getRecords();
        // subList gives a view of the leading rows without copying. For example, 12000 rows yield
        // rows 0 to 4999, while 300 rows are used as they are.
        List<Record> records = rows.size() > 5000 ? rows.subList(0, 5000) : rows;

        // This is checked after trimming, so an empty record list fails here with a clear error
        // code rather than at records.get(0) below.
        if (CollectionUtils.isEmpty(records)) {
            throw FineDPException.asException(ETLErrorCode.PIVOT_INPUT_DATA_EMPTY);
        }

        // The internal type comes from the first record only and is applied to every sampled
        // value.
        String pivotColumnInternalType = InternalTypes.getInternalTypeByColumn(records.get(0).getColumnByIndex(pivotColumnIndex));
        if (SparkPivotUtils.isPivotUnsupportedType(pivotColumnInternalType)) {
            throw FineDPException.asException(ETLErrorCode.PIVOT_COLUMN_TYPE_NOT_SUPPORTED, InterProviderFactory.getProvider().getLocText("FDL_DataDev_Pivot_Column_Datatype_Not_Supported", new String[]{pivotColumnTypeName}));
        }

        // Duplicates collapse to one entry in first-seen order, so values X, Y, X give [X, Y].
        LinkedHashSet<String> result = new LinkedHashSet<>();
        for (Record record : records) {
            Column column = record.getColumn(pivotColumnIndex);
            result.add(column.asString());
        }
        return new PivotValuesPreviewBean(new ArrayList<>(result), pivotColumnInternalType, pivotValueMetaData);

    }
}
