/*
 * Resolves the target-side fields of a public dataset write node as a preview step that runs after
 * PREVIEW_FIELDS. It first asks the destination datasource for the configured table's column
 * metadata. If that throws, table mode 0 returns an empty list when no table id is set and
 * rethrows otherwise. Any other mode maps the upstream columns through the datasource's field
 * mapping handler. The field-transfer executor also calls it directly with its own input map.
 */
package com.fr.dp.node.infrastructure.executor;

import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.ds.NRdbmsDatasource;
import com.fr.dp.datasource.ds.handler.FieldMappingHandler;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.devwork.preview.PreviewTypeFunction;
import com.fr.dp.devwork.preview.PreviewUtils;
import com.fr.dp.executor.preview.AbstractPreviewExecutor;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.node.domain.entities.PublicDatasetWriteNode;
import com.fr.dp.util.StringUtils;
import com.fr.third.org.apache.commons.collections4.CollectionUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class PublicDatasetTargetFieldPreviewExecutor extends AbstractPreviewExecutor<Map<String, List<DialectMetaColumn>>, List<SqlFieldBean>, List<SqlFieldBean>> {
    private final PublicDatasetWriteNode node;

    public PublicDatasetTargetFieldPreviewExecutor(PublicDatasetWriteNode node) {
        this.node = node;
    }


    public PreviewType getType() {
        return PreviewType.TARGET_FIELDS;
    }

    @Override
    public PreviewType getPreviousType() {
        return PreviewType.PREVIEW_FIELDS;
    }

    @Override
    public List<SqlFieldBean> preview(Map<String, List<DialectMetaColumn>> previousColumns) throws Exception {
        // Only the first entry of the input map is used. The columns are read before the lookup
        // because the fallback branch needs them.
        List<DialectMetaColumn> columns = CollectionUtils.get(previousColumns, 0).getValue();
        String dsType = node.getToDatasourceType();
        String connName = node.getToConnectionName();
        NRdbmsDatasource datasource = DPConnectionPool.getNRdbmsConnection(connName, dsType).getDatasource();
        Map<String, Object> conf = new HashMap<>();
        // datasetName carries the target table id and connectionName carries the destination
        // connection name.
        conf.put("datasetName", node.getToTableId());
        conf.put("connectionName", connName);
        try {
            return PreviewUtils.toSqlFieldBeans(datasource.getColumnMetaData(conf));
        } catch (Exception e) {
            // Mode 0 never falls back to derived fields; only an unset table id is turned into an
            // empty result.
            if (node.getToTableMode() == 0) {
                if (StringUtils.isEmpty(node.getToTableId())) {
                    return Collections.emptyList();
                }
                throw e;
            }
            // The upstream columns are converted with the same type function used for the origin
            // fields.
            List<SqlFieldBean> originFields =PreviewUtils.toPreviewSqlFieldBeans(columns, new PreviewTypeFunction());
            FieldMappingHandler mappingHandler = datasource.getFieldMappingHandler();
            // Each upstream column maps to one target field, so order and count are kept.
            return originFields.stream().map(mappingHandler::convert).collect(Collectors.toList());
        }
    }
}
