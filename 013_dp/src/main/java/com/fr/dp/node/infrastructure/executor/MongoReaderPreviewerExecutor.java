/*
 * Preview executor for a MongoDB read node that dispatches on the current preview type. It can
 * return a data preview after validating the node, two kinds of input field list fetched from the
 * mongodb datasource, or the inherited field preview, and any other type throws
 * UnsupportedOperationException. Field lists are built in four steps: pass the node through
 * renderParam, turn it into a read config map, ask the datasource for column metadata, and convert
 * that metadata with the executor's type function.
 */
package com.fr.dp.node.infrastructure.executor;

import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.datasource.ds.MongoDBDataSource;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.devwork.preview.PreviewUtils;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.node.domain.entities.MongoDBReadNode;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.node.exception.NodeErrorCode;
import com.fr.dp.param.DPParam;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;
import com.fr.dp.validaty.ValidityResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MongoReaderPreviewerExecutor extends ReaderPreviewExecutor<MongoDBReadNode> {

    public MongoReaderPreviewerExecutor(MongoDBReadNode node,
                                        List<DataFlowNode> nodes,
                                        List<IDataFlowLine> lines,
                                        List<DPParam> params,
                                        String componentName) {
        super(node, nodes, lines, params, componentName);
    }

    @Override
    protected Object previewAction() throws IOException {
        switch (previewType) {
            case INPUT_DATA_PREVIEW:
                // Validation runs only before a data preview, and the field previews skip it.
                check();
                return getPreviewSqlBean();
            case INPUT_FIELDS:
                return getMongoInputFields();
            case REFRESH_INPUT_FIELDS:
                return refreshMongoInputFields();
            case PREVIEW_FIELDS:
                return getPreviewFields();
            default:
                throw new UnsupportedOperationException(String.format("unsupported preview type %s for reader.", previewType.name()));
        }
    }

    /**
     * Gathers the node's MongoDB checks and throws on the first invalid result, carrying its
     * message. If there are no results or all are valid, it returns normally.
     */
    private void check() {
        List<ValidityResult> results = new ArrayList<>();
        getNode().mongoDBCheck(results);
        for (ValidityResult result : results) {
            if (!result.isValid()) {
                throw FineDPException.asException(NodeErrorCode.PREVIEW_CHECK_ERROR, result.getMessage());
            }
        }
    }

    @Override
    protected String calPreviewId() {
        // The id hashes the whole node serialized as JSON plus the preview type, so any change to
        // the node's settings gives a different id.
        String s = JsonUtil.toJsonString(getNode()) + previewType.toString();
        return StringUtils.calMD5(s);
    }

    /**
     * Differs from refreshMongoInputFields only in setting initial to true on the config map
     * before asking for column metadata.
     */
    private List<SqlFieldBean> getMongoInputFields() {
        MongoDBReadNode dataFlowNode = (MongoDBReadNode) renderParam(getNode());
        // The casts assume that renderParam returns a MongoDBReadNode and that the datasource
        // registered under mongodb is a MongoDBDataSource. Otherwise a ClassCastException is
        // thrown.
        MongoDBDataSource datasource = (MongoDBDataSource) DatasourceService.INSTANCE.getDatasourceByDsType("mongodb");
        Map<String, Object> map = dataFlowNode.inputReadPreviewEntity();
        map.put("initial", true);
        List<DialectMetaColumn> columns = datasource.refreshColumnMetaData(map);
        return PreviewUtils.toPreviewSqlFieldBeans(columns, getPreviewTypeFunction());
    }

    /**
     * Uses the same steps as getMongoInputFields, but the config map keeps whatever initial entry
     * the node's read entity already carries.
     */
    private List<SqlFieldBean> refreshMongoInputFields() {
        MongoDBReadNode dataFlowNode = (MongoDBReadNode) renderParam(getNode());
        MongoDBDataSource datasource = (MongoDBDataSource) DatasourceService.INSTANCE.getDatasourceByDsType("mongodb");
        Map<String, Object> map = dataFlowNode.inputReadPreviewEntity();
        List<DialectMetaColumn> columns = datasource.refreshColumnMetaData(map);
        return PreviewUtils.toPreviewSqlFieldBeans(columns, getPreviewTypeFunction());
    }
}
