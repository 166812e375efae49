/*
 * Routes preview requests for a public dataset write node to the parent writer executor's
 * source-field, target-field and field-transfer builders, and defines how target fields are
 * resolved. Target fields are read from the destination connection's metadata for the configured
 * table. If that lookup fails in table mode 0, the result is an empty list when no table id is
 * set, or the error is rethrown otherwise. Any other mode derives the target fields by mapping the
 * source fields through the datasource's field mapping handler.
 */
package com.fr.dp.node.infrastructure.executor;

import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.ds.NRdbmsDatasource;
import com.fr.dp.datasource.ds.handler.FieldMappingHandler;
import com.fr.dp.devwork.preview.PreviewUtils;
import com.fr.dp.node.domain.entities.PublicDatasetWriteNode;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.param.DPParam;
import com.fr.dp.util.StringUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class PublicDatasetPreviewExecutor extends AbstractWriterPreviewExecutor<PublicDatasetWriteNode> {
    public PublicDatasetPreviewExecutor(PublicDatasetWriteNode node, List<DataFlowNode> nodeList, List<IDataFlowLine> lines, List<DPParam> params, String componentName) {
        super(node, nodeList, lines, params, componentName);
    }


    @Override
    protected Object previewAction() throws Exception {
        switch (previewType) {
            case SOURCE_FIELDS:
                return getSourceFields();
            case TARGET_FIELDS:
                return getTargetFields();
            case FIELD_TRANSFER:
                return getTransferBean();
            default:
                // Any preview type other than the three above is rejected.
                throw new UnsupportedOperationException();
        }
    }

    @Override
    protected List<SqlFieldBean> getTargetFields(List<SqlFieldBean> originFields) {
        String dsType = node.getToDatasourceType();
        String connName = node.getToConnectionName();
        // The datasource comes from the pooled connection named by the node's destination
        // connection name and datasource type.
        NRdbmsDatasource datasource = DPConnectionPool.getNRdbmsConnection(connName, dsType).getDatasource();
        // The metadata lookup is keyed by datasetName, which holds the target table id, and by
        // connectionName.
        Map<String, Object> conf = new HashMap<>();
        conf.put("datasetName", node.getToTableId());
        conf.put("connectionName", connName);
        try {
            return PreviewUtils.toSqlFieldBeans(datasource.getColumnMetaData(conf));
        } catch (Exception e) {
            // Mode 0 never derives fields: an unset table id gives an empty list, and any other
            // failure propagates to the caller.
            if (node.getToTableMode() == 0) {
                if (StringUtils.isEmpty(node.getToTableId())) {
                    return Collections.emptyList();
                }
                throw e;
            }

            // derive the target fields from the source fields
            if (originFields == null) {
                // A null argument means no source fields were passed in, so they are fetched
                // through getPreviewFields.
                originFields = getPreviewFields();
            }
            FieldMappingHandler mappingHandler = datasource.getFieldMappingHandler();
            // Each source field converts to exactly one target field, so the result keeps the
            // source list's length and order.
            return originFields.stream().map(mappingHandler::convert).collect(Collectors.toList());
        }
    }

}
