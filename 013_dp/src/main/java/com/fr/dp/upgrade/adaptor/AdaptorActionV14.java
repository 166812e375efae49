/*
 * Upgrades data-sync and data-flow nodes for V14 wherever they sit in the work map. It finds them
 * with DPFileNodeGrouper and passes each through its adaptor's upgrade as a Configuration. Each
 * node map's contents are then replaced in place, and since the grouper returns the tree's own
 * maps, the parent lists and maps see the new content without being touched.
 */
package com.fr.dp.upgrade.adaptor;

import com.fr.dp.upgrade.DPFileNodeGrouper;
import com.fr.dp.upgrade.adaptor.adaptorV14.DataSyncAdaptorV14;
import com.fr.dp.upgrade.adaptor.adaptorV14.DataflowAdaptorV14;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.version.DPVersion;
import com.fr.third.springframework.stereotype.Component;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 升级dpfile文件中数据同步节点和数据流节点的配置
 */
@Component
public class AdaptorActionV14 extends AbstractDevAdaptorAction {


    @Override
    public DPVersion getVersion() {
        return DPVersion.V14;
    }

    @Override
    protected void updateWorkFileData(Map<String, Object> dataMap) {

        final Map<String, List<Map<String, Object>>> nodeGroup = new DPFileNodeGrouper(dataMap).getNodeGroup();

        // A type with no matching nodes gives an empty list, so its loop does nothing.
        final List<Map<String, Object>> dataSyncNodes = nodeGroup.getOrDefault("DATA_SYNC", Collections.emptyList());
        //数据同步自身配置兼容
        for (Map<String, Object> dataSyncNode : dataSyncNodes) {
            Configuration configuration = Configuration.from(dataSyncNode);

            final DataSyncAdaptorV14 dataSyncAdaptorV14 = new DataSyncAdaptorV14(configuration);

            final Configuration updateDataSyncNode = dataSyncAdaptorV14.upgrade();
            // clear then putAll keeps the same map object, so the tree holding it is updated; the
            // upgraded Configuration is first converted back into a plain map.
            dataSyncNode.clear();
            dataSyncNode.putAll(JsonUtil.objectToMap(updateDataSyncNode.getInternal()));
        }

        final List<Map<String, Object>> dataflowNodes = nodeGroup.getOrDefault("DATA_FLOW", Collections.emptyList());
        for (Map<String, Object> dataflowNode : dataflowNodes) {
            Configuration configuration = Configuration.from(dataflowNode);
            DataflowAdaptorV14 dataSyncAdaptorV13 = new DataflowAdaptorV14(configuration);
            Configuration updateDataflowNode = dataSyncAdaptorV13.upgrade();
            // Same in-place replacement for data-flow nodes.
            dataflowNode.clear();
            dataflowNode.putAll(JsonUtil.objectToMap(updateDataflowNode.getInternal()));
        }
    }


}
