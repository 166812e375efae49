/*
 * Builds the parts of a stream source from one configuration. The constructor parses the column
 * list once; createEnumerator gives an enumerator holding a single split whose id is the operator
 * id; createReader gives a reader that shares the configuration and the parsed columns. Operator
 * id, name and read mode are read from the configuration on each call rather than cached.
 */
package com.fr.dp.etl.datasource.dp.source;

import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.etl.common.operators.context.SourceOperatorContext;
import com.fr.dp.etl.datasource.source.StreamSource;
import com.fr.dp.etl.datasource.source.StreamSourceEnumerateContext;
import com.fr.dp.etl.datasource.source.StreamSourceReader;
import com.fr.dp.etl.datasource.source.StreamSourceSplitEnumerator;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Stream source over a realtime reader plugin, chosen by the configuration's "name" and set up
 * from "realtimeReadConfig". The whole source is one split, read by the subtask that asks first.
 * The source table's columns come from "metaColumns".
 */
public class DPStreamSource implements StreamSource<Record, DPStreamSourceSplit> {

    private final Configuration configuration;
    private final List<DPMetaColumn> metaColumns;

    public DPStreamSource(Configuration configuration) {
        this.configuration = configuration;
        // Each "metaColumns" entry is written back to JSON and parsed as DialectMetaColumn, so any
        // map-like entry becomes a typed column. Parsing happens once, so every reader created
        // here shares this same list.
        this.metaColumns = configuration.getList("metaColumns").stream()
                .map(c -> (DPMetaColumn) JsonUtil.parseToObject(JsonUtil.toJsonString(c), DialectMetaColumn.class))
                .collect(Collectors.toList());
    }

    @Override
    public StreamSourceSplitEnumerator<DPStreamSourceSplit> createEnumerator(StreamSourceEnumerateContext<DPStreamSourceSplit> context) {
        // The enumerate context is not used. The split id is the operator id, so each enumerator
        // holds exactly one split.
        return new DPStreamSourceSplitEnumerator(new DPStreamSourceSplit(getOperatorId()));
    }

    @Override
    public StreamSourceReader<Record, DPStreamSourceSplit> createReader(SourceOperatorContext context) {
        return new DPStreamSourceReader(configuration, metaColumns, context, getReadModeName(), getOperatorId());
    }

    @Override
    public List<DPMetaColumn> getMetaColumns() {
        return metaColumns;
    }

    @Override
    public String getOperatorId() {
        return configuration.getString("operatorId");
    }

    @Override
    public String getReadModeName() {
        // A dotted path into the nested "realtimeReadConfig" section; the reader passes it with
        // every checkpoint update.
        return configuration.getString("realtimeReadConfig.readMode");
    }

    @Override
    public String getOperatorName() {
        return configuration.getString("operatorName");
    }
}
