/*
 * Reads the largest split count from preview data already fetched for a split-column node.
 * response finds the column named FDLSplitArraySize, parses its value in each row as an int and
 * returns the maximum, capped at 100.
 */
package com.fr.dp.node.infrastructure.executor;

import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.devwork.preview.PreviewData;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.node.domain.entities.SplitColumnNode;
import com.fr.dp.node.infrastructure.executor.preview.transformer.TransformDataPreviewExecutor;
import com.fr.dp.util.StringUtils;

import java.util.List;
import java.util.stream.Collectors;

public class SplitColumnNumPreviewExecutor extends TransformDataPreviewExecutor<SplitColumnNode, Integer> {
    public SplitColumnNumPreviewExecutor(SplitColumnNode node) {
        super(node);
    }

    @Override
    public PreviewType getType() {
        return PreviewType.SPLIT_COLUMN_NUM;
    }

    @Override
    public Integer response(PreviewData data) {
        List<DialectMetaColumn> metaColumns = data.getColumns();
        DialectMetaColumn fDLSplitArraySize = metaColumns.stream().filter(metaColumn -> StringUtils.equals("FDLSplitArraySize", metaColumn.getName())).collect(Collectors.toList()).get(0);
        // Position of that column, used to read each row by index.
        final int index = metaColumns.indexOf(fDLSplitArraySize);

        int max = 0;
        List<Record> records = data.getRecords();
        for (Record row : records) {
            Column rowColumn = row.getColumn(index);
            max = Math.max(max, Integer.parseInt(rowColumn.asString()));
        }

        // With no rows the result is 0, and a row maximum of 150 gives 100.
        return Math.min(100, max);
    }
}
