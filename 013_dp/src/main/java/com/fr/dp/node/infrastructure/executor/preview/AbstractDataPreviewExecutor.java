/*
 * Base for executors that preview a node's data rows. It holds the node and reports the input-data
 * preview type both as its own type and as the type it depends on. It sizes a cached PreviewData
 * result so the cache can account for it. Subclasses supply preview and response.
 */
package com.fr.dp.node.infrastructure.executor.preview;

import com.fr.dp.datasource.record.Record;
import com.fr.dp.devwork.preview.PreviewData;
import com.fr.dp.executor.preview.AbstractPreviewExecutor;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.monitor.ResourcePartition;
import com.fr.dp.monitor.ResourcesMonitor;
import com.fr.dp.node.domain.entities.api.DataFlowNode;

import java.util.Map;

public abstract class AbstractDataPreviewExecutor<NODE extends DataFlowNode, BEAN> extends AbstractPreviewExecutor<Map<String, PreviewData>, PreviewData, BEAN> {

    /**
     * The cap is the smaller of a quarter of the data-develop partition's maximum allocatable
     * memory and 500 MiB (524,288,000 bytes). It is computed once, when the class loads.
     */
    protected static final long PREVIEW_DATA_SIZE = Math.min(ResourcesMonitor.get().getResourceSpace().getMemoryMaxAllocateCapacity(ResourcePartition.DP_DATA_DEVELOP) / 4, 500 * 1024 * 1024);
    protected NODE node;

    public AbstractDataPreviewExecutor(NODE node) {
        this.node = node;
    }

    public PreviewType getType() {
        return PreviewType.INPUT_DATA_PREVIEW;
    }

    @Override
    public PreviewType getPreviousType() {
        return PreviewType.INPUT_DATA_PREVIEW;
    }

    @Override
    public long calCacheSize(PreviewData result) {
        // Each column counts as a flat 512 bytes, and each record adds its own memory size. For
        // example, 3 columns and rows of 100 and 200 bytes give 1536 + 300 = 1836. With no
        // records, only the schema part remains.
        long previewSchemaSize = 512L * result.getColumns().size();
        Long dataSize = result.getRecords().stream().map(row -> (long) row.getMemorySize()).reduce(Long.valueOf(0), Long::sum);
        return previewSchemaSize + dataSize;
    }

    @Override
    public boolean needCache() {
        return true;
    }
}
