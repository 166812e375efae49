/*
 * Renames the isNull flag to nullable on every parameter in an API record's taskDetail params
 * list, at DPVersion.V25. The detail is re-serialised into the map, and the version entry is left
 * untouched.
 */
package com.fr.dp.upgrade.handler.api.action;

import com.fr.dp.upgrade.adaptor.AdaptorModule;
import com.fr.dp.upgrade.adaptor.action.AdaptorAction;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.version.DPVersion;
import com.fr.third.springframework.stereotype.Component;

import java.util.List;
import java.util.Map;

@Component
public class DataServiceAdaptorActionV30 implements AdaptorAction<Map<String, Object>> {
    @Override
    public void doAction(DPVersion sourceVersion, Map<String, Object> dataMap) {
        Map<String, Object> taskDetail = JsonUtil.toMap((String) dataMap.get("taskDetail"));
        List<Map<String, Object>> paramList = (List<Map<String, Object>>) taskDetail.get("params");
        for (Map<String, Object> objectMap : paramList) {
            // A parameter without isNull gets nullable false. For example, {name:a,isNull:true}
            // becomes {name:a,nullable:true}, and {name:b} becomes {name:b,nullable:false}.
            objectMap.put("nullable", objectMap.getOrDefault("isNull", false));
            objectMap.remove("isNull");
        }
        dataMap.put("taskDetail", JsonUtil.toJsonString(taskDetail));
    }

    @Override
    public DPVersion getVersion() {
        return DPVersion.V25;
    }

    @Override
    public AdaptorModule module() {
        return AdaptorModule.SERVICE_API;
    }
}
