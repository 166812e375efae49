/*
 * Handles previews for input nodes: it supports data and field previews and rejects any other type
 * with a message naming that type. It also supplies a log line that records the source datasource
 * type. The preview id it provides is an MD5 hash of the node's read settings.
 */
package com.fr.dp.node.infrastructure.executor;

import com.fr.dp.node.domain.entities.AbstractInputNode;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.param.DPParam;
import com.fr.dp.util.StringUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

public class ReaderPreviewExecutor<NODE extends AbstractInputNode> extends DataFlowPreviewExecutor<NODE> {
    public ReaderPreviewExecutor(NODE node, List<DataFlowNode> nodeList, List<IDataFlowLine> lines, List<DPParam> params, String componentName) {
        super(node, nodeList, lines, params, componentName);
    }
    @Override
    protected Object previewAction() throws IOException {
        switch (previewType) {
            case INPUT_DATA_PREVIEW:
                return getPreviewSqlBean();
            case PREVIEW_FIELDS:
                return getPreviewFields();
            default:
                throw new UnsupportedOperationException(String.format("unsupported preview type %s for reader.", previewType.name()));
        }
    }

    @Override
    protected String previewLog() {
        return String.format("[DP] ReaderPreviewExecutor start to calculate preview result, preview type is [%s], datasource type is [%s]",
                previewType.name(), getNode().getFromDatasourceType());
    }

    @Override
    protected String calPreviewId() {
        Map<String, Object> previewMap = node.inputReadPreviewEntity();
        // Values are taken in the map's iteration order, null becomes the text null, and they are
        // concatenated with no separator before hashing. For example, values t1, null and 10 hash
        // the string t1null10.
        String previewProperty = previewMap.values().stream().map(v -> {
            return Objects.isNull(v) ? "null" : v.toString();
        }).collect(Collectors.joining(""));
        return StringUtils.calMD5(previewProperty);

    }

}
