/*
 * Gives every workflow node a default execute logic and every line a default line condition during
 * the V8 upgrade step.
 */
package com.fr.dp.upgrade.adaptor;

import com.fr.dp.version.DPVersion;
import com.fr.third.springframework.stereotype.Component;

import java.util.List;
import java.util.Map;

@Component
public class AdaptorActionV8 extends AbstractDevAdaptorAction {
    @Override
    public DPVersion getVersion() {
        return DPVersion.V8;
    }

    /**
     * 为节点和连线补充默认的执行逻辑
     *
     * @param dataMap 数据
     */
    @Override
    protected void updateWorkFileData(Map<String, Object> dataMap) {
        //工作流节点添加默认的且逻辑
        for (Object obj : (List<Object>) dataMap.get("nodes")) {
            Map<String, Object> objectMap = (Map<String, Object>) obj;
            Map<String, Object> valueMap = (Map<String, Object>) objectMap.get("value");
            // putIfAbsent keeps a value already set, so a node marked OR stays OR. An entry mapped
            // to null counts as absent and receives the default.
            valueMap.putIfAbsent("executeLogic", "AND");
        }

        //工作流节点之间的线添加线逻辑，默认成功后执行
        for (Object obj : (List<Object>) dataMap.get("lines")) {
            // The file map must also carry a lines list, and each line's value map is updated in
            // place.
            Map<String, Object> objectMap = (Map<String, Object>) obj;
            Map<String, Object> valueMap = (Map<String, Object>) objectMap.get("value");
            valueMap.putIfAbsent("lineCondition", "ON_SUCCESS");
        }
    }
}
