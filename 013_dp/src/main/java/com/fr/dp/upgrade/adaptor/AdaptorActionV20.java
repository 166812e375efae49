/*
 * Adds default values for settings that older FILE_READ nodes lack. Each grouped FILE_READ entry's
 * nodeContent is checked key by key. A default is written only where the key is absent or null, so
 * settings already present are kept and running the step again changes nothing. CSV inputs also
 * get a startRowIndex of 1 when none is set.
 */
package com.fr.dp.upgrade.adaptor;

import com.fr.dp.file.FileInputReadType;
import com.fr.dp.upgrade.DPFileNodeGrouper;
import com.fr.dp.version.DPVersion;
import com.fr.third.springframework.stereotype.Component;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 为文件输入节点补全缺失的默认配置
 */
@Component
public class AdaptorActionV20 extends AbstractDevAdaptorAction {

    @Override
    public DPVersion getVersion() {
        return DPVersion.V20;
    }

    /**
     * 更新工作文件
     *
     * @param dataMap 要更新的记录的map
     */
    @Override
    protected void updateWorkFileData(Map<String, Object> dataMap) {
        Map<String, List<Map<String, Object>>> nodeGroup = new DPFileNodeGrouper(dataMap).getNodeGroup();
        updateFileInputTask(nodeGroup);
    }

    private void updateFileInputTask(Map<String, List<Map<String, Object>>> nodeGroup) {
        List<Map<String, Object>> fileRead = nodeGroup.getOrDefault(
                "FILE_READ",
                Collections.emptyList()
        );
        for (Map<String, Object> dataSync : fileRead) {
            // Unlike the other node kinds, nodeContent sits directly on the grouped entry rather
            // than under value.
            Map<String, Object> nodeContent = (Map<String, Object>) dataSync.get("nodeContent");
            if (Objects.isNull(nodeContent.get("readType"))) {
                // The enum constant FileInputReadType.FILE is stored, not a string.
                nodeContent.put("readType", FileInputReadType.FILE);
            }
            if (Objects.isNull(nodeContent.get("recursive"))) {
                nodeContent.put("recursive", false);
            }
            if (Objects.isNull(nodeContent.get("readColumns"))) {
                // Each node gets a new list, so no two nodes share one readColumns instance.
                nodeContent.put("readColumns", new ArrayList<>());
            }
            if (Objects.isNull(nodeContent.get("autoFetchInputField"))) {
                nodeContent.put("autoFetchInputField", true);
            }
            Map<String, Object> fileInputEntity = (Map<String, Object>) nodeContent.get("fileInputEntity");
            // Only csv inputs get a start row. fileInputEntity and its type must be present, since
            // both are dereferenced.
            if (fileInputEntity.get("type").equals("csv") && Objects.isNull(fileInputEntity.get("startRowIndex"))) {
                fileInputEntity.put("startRowIndex", 1);
            }
        }
    }
}
