/*
 * Entry point of a streaming source: it builds the split enumerator and a reader for each operator
 * context, and describes its output columns, operator id, operator name and read mode.
 */
package com.fr.dp.etl.datasource.source;

import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.etl.common.operators.context.SourceOperatorContext;

import java.util.List;

/**
 *
 * 创建流式数据源读取器
 */
public interface StreamSource<RowData, Split extends StreamSourceSplit> {


    StreamSourceSplitEnumerator<Split> createEnumerator(StreamSourceEnumerateContext<Split> context);


    StreamSourceReader<RowData, Split> createReader(SourceOperatorContext context);

    List<DPMetaColumn> getMetaColumns();

    String getOperatorId();

    String getReadModeName();

    String getOperatorName();
}
