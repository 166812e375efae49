/*
 * Fetches column metadata for a MongoDB read node and ignores the incoming column map. It builds
 * the node's read config, sets initial to true, looks up the datasource by the config's dsType
 * entry and returns that datasource's column metadata.
 */
package com.fr.dp.node.infrastructure.executor;

import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.node.domain.entities.MongoDBReadNode;
import com.fr.dp.node.infrastructure.executor.preview.AbstractFieldsPreviewExecutor;

import java.util.List;
import java.util.Map;

public class MongoRefreshFieldsExecutor extends AbstractFieldsPreviewExecutor<MongoDBReadNode> {

    private final MongoDBReadNode node;

    public MongoRefreshFieldsExecutor(MongoDBReadNode node) {
        this.node = node;
    }

    @Override
    public List<DialectMetaColumn> preview(Map<String, List<DialectMetaColumn>> columns) throws Exception {
        Map<String, Object> sampleConf = node.inputReadPreviewEntity();
        sampleConf.put("initial", true);
        // The dsType entry must be a String, or the cast throws ClassCastException.
        DPDatasource ds = DatasourceService.INSTANCE.getDatasourceByDsType((String) sampleConf.get("dsType"));
        return ds.getColumnMetaData(sampleConf);
    }
}
