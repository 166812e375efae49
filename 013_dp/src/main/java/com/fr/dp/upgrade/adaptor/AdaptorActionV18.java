/*
 * Applies two upgrades to a work file: it fills primary-key compare columns for forced gpload
 * writes, and it URL-encodes query parameters in API request URLs. GPLOAD_WRITE writers are
 * reached through the writer content of DATA_SYNC nodes and through DB_WRITE nodes in DATA_FLOW
 * graphs. When a writer's updateStrategy is 3 and it has no compareColumns, its primary-key write
 * columns are appended to that list in place. The API override splits the URL at its first '?',
 * encodes each query key and value separately, and joins the pairs back with '&'.
 */
package com.fr.dp.upgrade.adaptor;

import com.fr.dp.upgrade.DPFileNodeGrouper;
import com.fr.dp.util.StringUtils;
import com.fr.dp.version.DPVersion;
import com.fr.third.springframework.stereotype.Component;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * <ul>
 * <li>apiInput自动编码urlEncode优化</li>
 * <li>gpload增加forceUpdate的处理</li>
 * </ul>
 */
@Component
public class AdaptorActionV18 extends ApiUpdateAdaptor {

    @Override
    public DPVersion getVersion() {
        return DPVersion.V18;
    }

    /**
     * 更新工作文件
     *
     * @param dataMap 要更新的记录的map
     */
    @Override
    protected void updateWorkFileData(Map<String, Object> dataMap) {
        Map<String, List<Map<String, Object>>> nodeGroup = new DPFileNodeGrouper(dataMap).getNodeGroup();
        updateGPLoadWriter(nodeGroup);
        updateAPI(dataMap);
    }

    private void updateGPLoadWriter(Map<String, List<Map<String, Object>>> nodeGroup) {
        // The group keys are the names of ApiUpdateAdaptor.NodeType constants, which name() turns
        // into the strings DATA_SYNC and DATA_FLOW.
        List<Map<String, Object>> dataSyncs = nodeGroup.getOrDefault(
                ApiUpdateAdaptor.NodeType.DATA_SYNC.name(),
                Collections.emptyList()
        );
        for (Map<String, Object> dataSync : dataSyncs) {
            Map<String, Object> valueMap = (Map<String, Object>) dataSync.get("value");
            Map<String, Object> writerMap = (Map<String, Object>) valueMap.get("writer");
            Map<String, Object> nodeContent = (Map<String, Object>) writerMap.get("nodeContent");
            doUpdateGPLoadWriter(nodeContent);
        }

        List<Map<String, Object>> dataFlows = nodeGroup.getOrDefault(
                ApiUpdateAdaptor.NodeType.DATA_FLOW.name(),
                Collections.emptyList()
        );
        for (Map<String, Object> dataFlow : dataFlows) {
            Map<String, Object> values = (Map<String, Object>) dataFlow.get("value");
            List<Map<String, Object>> nodes = (List<Map<String, Object>>) values.get("nodes");
            for (Map<String, Object> node : nodes) {
                if ("DB_WRITE".equals(node.get("nodeType"))) {
                    Map<String, Object> nodeContent = (Map<String, Object>) node.get("nodeContent");
                    doUpdateGPLoadWriter(nodeContent);
                }
            }
        }
    }

    private void doUpdateGPLoadWriter(Map<String, Object> nodeContent) {
        // Writers of any other type are ignored.
        if ("GPLOAD_WRITE".equals(nodeContent.get("type"))) {
            List<String> compareColumns = (List<String>) nodeContent.get("compareColumns");
            List<Map<String, Object>> fieldTransferItems = (List<Map<String, Object>>) nodeContent.get("fieldTransferItems");
            // Existing compareColumns are never replaced. Only an empty list is filled, in place
            // and in field order, so pk columns id and code give [id, code].
            if (isForceUpdate(nodeContent) && compareColumns.isEmpty()) {
                for (Map<String, Object> fieldTransferItem : fieldTransferItems) {
                    Map<String, Object> writeColumn = (Map<String, Object>) fieldTransferItem.get("writeColumn");
                    if ((boolean) writeColumn.get("pk")) {
                        compareColumns.add((String) writeColumn.get("name"));
                    }
                }
            }

        }
    }

    /**
     * Objects.equals against Integer 3 means only an Integer 3 counts. A Long 3, the string "3" or
     * a missing writeConfig all give false.
     */
    private boolean isForceUpdate(Map<String, Object> nodeContent) {
        Map<String, Object> writerConfig = (Map<String, Object>) nodeContent.get("writeConfig");
        // updateStrategy为3时表示强制更新
        return writerConfig != null && Objects.equals(writerConfig.get("updateStrategy"), Integer.valueOf(3));
    }

    @Override
    protected void updateAPI(Map<String, Object> dataMap, NodeType type) {
        Map<String, Object> requestConf = (Map<String, Object>) dataMap.get("requestConf");

        String url = (String) requestConf.get("url");
        String[] split = url.split("\\?");
        String baseUrl = split[0];
        String paramString = String.join("?", Arrays.copyOfRange(split, 1, split.length));
        if (StringUtils.isEmpty(paramString.trim())) {
            return;
        }
        String encodeParamString = encodeQueryParams(paramString);
        requestConf.put("url", baseUrl + "?" + encodeParamString);
    }

    private String encodeQueryParams(String paramStr) {
        // Each piece is encoded in two halves around the '=' found by indexOfOuterQuote, so the
        // separator survives. "b=x y" becomes "b=x+y", a piece without '=' is encoded whole, and
        // "k=" stays "k=". URLEncoder.encode with a Charset needs Java 10 or later.
        List<String> params = StringUtils.splitBySeparator(paramStr.trim(), '&');
        return params.stream().map((param -> {
            int index = StringUtils.indexOfOuterQuote(param, '=');
            if (index < 0) {
                return URLEncoder.encode(param, StandardCharsets.UTF_8);
            }
            return URLEncoder.encode(param.substring(0, index), StandardCharsets.UTF_8)
                    + "="
                    // 以'='结尾时值为空
                    + ((index + 1 >= param.length()) ? "" :
                        URLEncoder.encode(param.substring(index + 1), StandardCharsets.UTF_8)
            );
        })).collect(Collectors.joining("&"));
    }
}
