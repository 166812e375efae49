/*
 * Fetches an input node's column metadata straight from its datasource. The datasource is picked
 * by the dsType in the node's preview configuration, and the upstream preview map is not used.
 * Caching is on unless the two-argument constructor turns it off. Conversion and sizing come from
 * the field preview base.
 */
package com.fr.dp.node.infrastructure.executor.preview.reader;

import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.node.domain.entities.AbstractInputNode;
import com.fr.dp.node.infrastructure.executor.preview.AbstractFieldsPreviewExecutor;

import java.util.List;
import java.util.Map;

public class ReaderFieldsPreviewExecutor extends AbstractFieldsPreviewExecutor<AbstractInputNode> {
    /**
     * The field preview base holds no node, so this class keeps its own.
     */
    private final AbstractInputNode node;
    private final boolean needCache;

    public ReaderFieldsPreviewExecutor(AbstractInputNode node) {
        this(node, true);
    }

    public ReaderFieldsPreviewExecutor(AbstractInputNode node, boolean needCache) {
        this.node = node;
        this.needCache = needCache;
    }

    @Override
    public boolean needCache() {
        return needCache;
    }

    @Override
    public List<DialectMetaColumn> preview(Map<String, List<DialectMetaColumn>> previewData) throws Exception {
        // Configuration built by the node itself. Its dsType entry selects the datasource and must
        // be a String.
        Map<String, Object> sampleConf = node.inputReadPreviewEntity();
        DPDatasource ds = DatasourceService.INSTANCE.getDatasourceByDsType((String) sampleConf.get("dsType"));
        // The whole configuration map is passed to the datasource, which reads the columns from
        // it.
        return ds.getColumnMetaData(sampleConf);
    }
}
