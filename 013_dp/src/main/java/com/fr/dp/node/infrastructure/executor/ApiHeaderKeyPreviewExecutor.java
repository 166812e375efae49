/*
 * Sends the HTTP request configured on an API read node and returns the header names of the
 * response; the upstream preview data passed in is not used.
 */
package com.fr.dp.node.infrastructure.executor;

import com.fr.dp.devwork.preview.PreviewData;
import com.fr.dp.executor.preview.AbstractPreviewExecutor;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.http.conf.FDLHttpRequestConf;
import com.fr.dp.http.response.HttpResponse;
import com.fr.dp.http.utils.FDLHttpToolbox;
import com.fr.dp.node.domain.entities.ApiReadNode;

import java.util.Map;
import java.util.Set;

public class ApiHeaderKeyPreviewExecutor extends AbstractPreviewExecutor<Map<String, PreviewData>, Set<String>, Set<String>> {

    private final ApiReadNode node;

    public ApiHeaderKeyPreviewExecutor(ApiReadNode node) {
        this.node = node;
    }

    public PreviewType getType() {
        return PreviewType.API_HEADER_KEY;
    }

    @Override
    public PreviewType getPreviousType() {
        return PreviewType.INPUT_DATA_PREVIEW;
    }

    /**
     * Each call performs a live request, and the returned set is the keySet view of the response
     * header map.
     */
    @Override
    public Set<String> preview(Map<String, PreviewData> previewDataMap) {
        FDLHttpRequestConf requestConf = node.getRequestConf();
        HttpResponse<String> httpResponse = FDLHttpToolbox.doRequest(requestConf);
        return httpResponse.getHeaders().keySet();
    }
}
