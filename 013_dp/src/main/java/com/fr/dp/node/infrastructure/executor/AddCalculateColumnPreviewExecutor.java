/*
 * Preview for a calculated column node. It keeps the transformer dispatch, but builds source
 * fields itself: it finds the previous layer of nodes, builds their column steps with live
 * datasource metadata, and converts the columns with formula type information. The result is keyed
 * by upstream node id.
 */
package com.fr.dp.node.infrastructure.executor;

import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.devwork.preview.PreviewFormulaTypeFunction;
import com.fr.dp.devwork.preview.PreviewUtils;
import com.fr.dp.integration.core.step.column.ColumnStep;
import com.fr.dp.node.domain.entities.AddCalculateColumnNode;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.param.DPParam;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddCalculateColumnPreviewExecutor extends AbstractTransformerPreviewExecutor<AddCalculateColumnNode> {

    public AddCalculateColumnPreviewExecutor(AddCalculateColumnNode calculateNode, List<DataFlowNode> nodeList,
                                             List<IDataFlowLine> lines, List<DPParam> params, String componentName) {
        super(calculateNode, nodeList, lines, params, componentName);
    }

    @Override
    protected Object previewAction() throws IOException {
        switch (previewType) {
            case INPUT_DATA_PREVIEW:
                return getPreviewSqlBean();
            case SOURCE_FIELDS:
                return getSourceFields();
            case PREVIEW_FIELDS:
                return getPreviewFields();
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Upstream nodes come from NodesLayerUtil; their steps are built with the reader-compressing
     * column step builder, and each node's columns become SqlFieldBeans stored under that node's
     * id.
     */
    @Override
    protected Map<String, List<SqlFieldBean>> getSourceFields() {
        List<DataFlowNode> previousNodes = NodesLayerUtil.findLastLayerNodesSilently(nodeList, lines, node);
        Map<String, ColumnStep> steps = buildSteps(
                previousNodes, createColumnStepBuild(),
                map -> {
                    // The datasource is picked by the dsType entry of the step's parameter map,
                    // and the same map is passed on to fetch the column metadata.
                    DPDatasource ds = DatasourceService.INSTANCE.getDatasourceByDsType((String) map.get("dsType"));
                    return ds.getColumnMetaData(map);
                });
        Map<String, List<SqlFieldBean>> result = new HashMap<>();
        for (DataFlowNode sourceNode : previousNodes) {
            ColumnStep columnStep = steps.get(sourceNode.getId());
            List<DialectMetaColumn> columns = columnStep.getColumns();
            // Unlike plain field previews, both the preview type function and the formula type
            // function shape each SqlFieldBean.
            List<SqlFieldBean> sqlFieldBeans = PreviewUtils.toPreviewFormulaSqlFieldBeans(columns, getPreviewTypeFunction(), getPreviewFormulaTypeFunction());
            result.put(sourceNode.getId(), sqlFieldBeans);
        }
        return result;
    }

    /**
     * Hook for subclasses to supply a different formula type mapping; here a new default function
     * is returned on every call.
     */
    protected PreviewFormulaTypeFunction getPreviewFormulaTypeFunction() {
        return new PreviewFormulaTypeFunction();
    }

}
