/*
 * Upgrades CSV file read and write nodes to the V30 layout by mutating them in place. Nodes are
 * grouped by type. Then each data sync's reader and writer, each data flow node, and each
 * parameter assign's reader are visited. Read nodes get a typed delimiter, a default quote and
 * record separator, a file suffix, and, for folder reads, a file name filter. Write nodes get
 * ASCII in place of customized delimiter and quote types, a typed record separator and a fixed CSV
 * suffix.
 */
package com.fr.dp.upgrade.adaptor;

import com.fr.dp.file.FileInputReadType;
import com.fr.dp.upgrade.DPFileNodeGrouper;
import com.fr.dp.util.StringUtils;
import com.fr.dp.version.DPVersion;
import com.fr.third.org.apache.commons.io.FilenameUtils;
import com.fr.third.springframework.stereotype.Component;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Component
public class AdaptorActionV30 extends AbstractDevAdaptorAction {

    @Override
    public DPVersion getVersion() {
        return DPVersion.V30;
    }

    @Override
    protected void updateWorkFileData(Map<String, Object> dataMap) {
        Map<String, List<Map<String, Object>>> nodeGroup = new DPFileNodeGrouper(dataMap).getNodeGroup();
        updateFileNode(nodeGroup);
    }

    private void updateFileNode(Map<String, List<Map<String, Object>>> nodeGroup) {
        List<Map<String, Object>> dataSyncs = nodeGroup.getOrDefault(ApiUpdateAdaptor.NodeType.DATA_SYNC.name(), Collections.emptyList());
        dataSyncs.forEach(this::updateDataSync);
        List<Map<String, Object>> dataFlows = nodeGroup.getOrDefault(ApiUpdateAdaptor.NodeType.DATA_FLOW.name(), Collections.emptyList());
        dataFlows.forEach(this::updateDataFlow);
        List<Map<String, Object>> paramAssigns = nodeGroup.getOrDefault(ApiUpdateAdaptor.NodeType.PARAM_ASSIGN.name(), Collections.emptyList());
        paramAssigns.forEach(this::updateParamAssign);
    }

    /**
     * Both value.reader and value.writer must be present; each one is checked against its own node
     * type.
     */
    private void updateDataSync(Map<String, Object> dataSync) {
        Map<String, Object> valueMap = (Map<String, Object>) dataSync.get("value");
        Map<String, Object> readerMap = (Map<String, Object>) valueMap.get("reader");
        Map<String, Object> writerMap = (Map<String, Object>) valueMap.get("writer");
        updateFileInputNode(readerMap);
        updateFileOutputNode(writerMap);
    }

    /**
     * Every node goes to both updaters. Each checks nodeType, so only FILE_READ and FILE_WRITE
     * nodes change.
     */
    private void updateDataFlow(Map<String, Object> dataFlow) {
        Map<String, Object> valueMap = (Map<String, Object>) dataFlow.get("value");
        List<Map<String, Object>> nodes = (List<Map<String, Object>>) valueMap.get("nodes");
        nodes.forEach(node -> {
            updateFileInputNode(node);
            updateFileOutputNode(node);
        });
    }

    /**
     * Parameter assigns have only a reader, so only the input rewrite applies.
     */
    private void updateParamAssign(Map<String, Object> paramAssign) {
        Map<String, Object> value = (Map<String, Object>) paramAssign.get("value");
        Map<String, Object> reader = (Map<String, Object>) value.get("reader");
        updateFileInputNode(reader);
    }

    /**
     * FILE_READ nodes must carry nodeContent.fileInputEntity. Entities whose type is not "csv" are
     * returned untouched.
     */
    private void updateFileInputNode(Map<String, Object> node) {
        if ("FILE_READ".equals(node.get("nodeType"))) {
            Map<String, Object> nodeContent = (Map<String, Object>) node.get("nodeContent");
            Map<String, Object> fileInputEntity = (Map<String, Object>) nodeContent.get("fileInputEntity");
            if (!"csv".equals(fileInputEntity.get("type"))) {
                return;
            }
            Map<String, Object> separator = (Map<String, Object>) fileInputEntity.get("separator");
            // "choose" maps to CHOOSE and "input" to CUSTOMIZE. Any other separator type leaves
            // the delimiter without a type key, but the value is still copied. The separator map
            // must exist.
            Map<String, Object> delimiter = new HashMap<>();
            if ("choose".equals(separator.get("type"))) {
                delimiter.put("type", "CHOOSE");
            } else if ("input".equals(separator.get("type"))) {
                delimiter.put("type", "CUSTOMIZE");
            }
            delimiter.put("value", separator.get("value"));
            fileInputEntity.remove("separator");
            fileInputEntity.put("delimiter", delimiter);
            // The quote and record separator are always set to CHOOSE a double quote and CRLF,
            // replacing any earlier entries.
            Map<String, Object> quote = new HashMap<>();
            quote.put("type", "CHOOSE");
            quote.put("value", "\"");
            fileInputEntity.put("quote", quote);
            Map<String, Object> recordSeparator = new HashMap<>();
            recordSeparator.put("type", "CHOOSE");
            recordSeparator.put("value", "\r\n");
            fileInputEntity.put("recordSeparator", recordSeparator);
            // Example: a fileAddress of "/in/a.txt" gives fileSuffix "txt"; a missing address or a
            // name without an extension gives "csv".
            String fileAddress = (String) nodeContent.getOrDefault("fileAddress", "");
            String extension = FilenameUtils.getExtension(fileAddress);
            fileInputEntity.put("fileSuffix", StringUtils.isEmpty(extension) ? "csv" : extension);
            // For folder reads, an existing condition is joined by AND with the file name filter;
            // with no condition, the filter alone becomes the conditionEntity.
            if (FileInputReadType.FOLDER.name().equals(nodeContent.get("readType"))) {
                Object conditionObject = nodeContent.get("conditionEntity");
                Map<String, Object> fileNameCondition = constructCsvFileNameCondition();
                Map<String, Object> conditionEntity = new HashMap<>();
                if (conditionObject != null) {
                    conditionEntity.put("conditionType", "AND");
                    conditionEntity.put("type", "andor");
                    List<Map<String, Object>> conditions = new ArrayList<>();
                    conditions.add((Map<String, Object>) conditionObject);
                    conditions.add(fileNameCondition);
                    conditionEntity.put("conditions", conditions);
                    nodeContent.put("conditionEntity", conditionEntity);
                } else {
                    nodeContent.put("conditionEntity", fileNameCondition);
                }
            }
        }
    }

    /**
     * Builds an OR of four CONTAINS checks on fileName. Case variants are listed one by one, so
     * "a.Csv" matches none of them, while "a.csv.bak" does match.
     */
    private Map<String, Object> constructCsvFileNameCondition() {
        Map<String, Object> conditionEntity = new HashMap<>();
        conditionEntity.put("type", "andor");
        conditionEntity.put("conditionType", "OR");
        List<Map<String, Object>> conditions = new ArrayList<>();
        conditions.add(constructCsvContainCondition(".txt"));
        conditions.add(constructCsvContainCondition(".TXT"));
        conditions.add(constructCsvContainCondition(".csv"));
        conditions.add(constructCsvContainCondition(".CSV"));
        conditionEntity.put("conditions", conditions);
        return conditionEntity;
    }

    /**
     * Builds one judge node that compares the fileName field, as a STRING, to the given literal
     * with CONTAINS.
     */
    private Map<String, Object> constructCsvContainCondition(String conditionStr) {
        Map<String, Object> result = new HashMap<>();
        Map<String, Object> source = new HashMap<>();
        source.put("type", "field");
        source.put("value", "fileName");
        result.put("source", source);
        result.put("valueType", "STRING");
        result.put("conditionCompareType", "CONTAINS");
        result.put("type", "judge");
        Map<String, Object> target = new HashMap<>();
        target.put("type", "param");
        target.put("value", conditionStr);
        result.put("target", target);
        return result;
    }

    /**
     * CSV write nodes must carry outputEntity along with its delimiter and quote maps; non-CSV
     * outputs are left unchanged.
     */
    private void updateFileOutputNode(Map<String, Object> node) {
        if ("FILE_WRITE".equals(node.get("nodeType"))) {
            Map<String, Object> nodeContent = (Map<String, Object>) node.get("nodeContent");
            Map<String, Object> outputEntity = (Map<String, Object>) nodeContent.get("outputEntity");
            if (!"csv".equals(outputEntity.get("type"))) {
                return;
            }
            Map<String, Object> delimiter = (Map<String, Object>) outputEntity.get("delimiter");
            if ("CUSTOMIZE".equals(delimiter.get("type"))) {
                delimiter.put("type", "ASCII");
                // value 不用改变
            }
            Map<String, String> quote = (Map<String, String>) outputEntity.get("quote");
            if ("CUSTOMIZE".equals(quote.get("type"))) {
                quote.put("type", "ASCII");
            }
            // The old recordSeparator must still be a string. For example, "LF" becomes a CHOOSE
            // map holding "\n".
            String recordSeparator = (String) outputEntity.get("recordSeparator");
            Map<String, String> newRecordSeparator = new HashMap<>();
            newRecordSeparator.put("type", "CHOOSE");
            newRecordSeparator.put("value", getNewLineCharacter(recordSeparator));
            outputEntity.put("recordSeparator", newRecordSeparator);
            outputEntity.put("suffix", "CSV"); // 这里确定 只能是 CSV 而不能是 TXT。
        }
    }

    /**
     * Maps the three named line endings; any other name falls back to CRLF.
     */
    private String getNewLineCharacter(String old) {
        switch (old) {
            case "CR+LF":
                return "\r\n";
            case "LF":
                return "\n";
            case "CR":
                return "\r";
            default:
                return "\r\n";
        }
    }
}
