/*
 * Preview dispatch for an API read node: input data and output fields come from
 * DataFlowPreviewExecutor, and header keys come from sending the node's configured request.
 */
package com.fr.dp.node.infrastructure.executor;

import com.fr.dp.http.conf.FDLHttpRequestConf;
import com.fr.dp.http.response.HttpResponse;
import com.fr.dp.http.utils.FDLHttpToolbox;
import com.fr.dp.node.domain.entities.ApiReadNode;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.param.DPParam;

import java.util.List;
import java.util.Set;

public class ApiPreviewExecutor extends DataFlowPreviewExecutor<ApiReadNode> {

    public ApiPreviewExecutor(ApiReadNode node, List<DataFlowNode> nodeList, List<IDataFlowLine> lines, List<DPParam> params, String componentName) {
        super(node, nodeList, lines, params, componentName);
    }

    @Override
    protected Object previewAction() throws Exception {
        //根据前端传来的type执行对应的后端操作
        switch (previewType) {
            case INPUT_DATA_PREVIEW:
                //预览输入数据
                return getPreviewSqlBean();
            // Each API_HEADER_KEY call sends the request again rather than reusing earlier
            // results.
            case API_HEADER_KEY:
                return getHeaderKey();
            case PREVIEW_FIELDS:
                return getPreviewFields();
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Returns the keySet view of the response headers, so the set holds header names only, not
     * values.
     */
    private Set<String> getHeaderKey() {
        FDLHttpRequestConf requestConf = node.getRequestConf();
        HttpResponse httpResponse = FDLHttpToolbox.doRequest(requestConf);
        return httpResponse.getHeaders().keySet();
    }
}
