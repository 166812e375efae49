/*
 * Fills in missing source and target datasource types on offline nodes during the V4 upgrade step.
 * updateWorkFileData walks the nodes list of the data map. For each OFFLINE node whose value lacks
 * fromDatasourceType or toDatasourceType, it resolves a type from the matching connection name
 * through getDBType. The key is written only when a non-null type comes back.
 */
package com.fr.dp.upgrade.adaptor;

import com.solberix.utils.CompareUtils;
import com.fr.dp.version.DPVersion;
import com.fr.third.springframework.stereotype.Component;

import java.util.List;
import java.util.Map;
import java.util.Optional;

@Component
public class AdaptorActionV4 extends AbstractDevAdaptorAction{
    @Override
    public DPVersion getVersion() {
        return DPVersion.V4;
    }

    @Override
    protected void updateWorkFileData(Map<String, Object> dataMap) {
        for (Object obj : (List<Object>) dataMap.get("nodes")) {
            if (CompareUtils.isEqual(((Map<String, Object>)obj).get("type"), "OFFLINE")) {
                Object value = ((Map<String, Object>) obj).get("value");
                Map<String, Object> targetValue = (Map<String, Object>)value;
                // A key that is already present is never touched. A missing connection name is
                // looked up as an empty string rather than null.
                if (!targetValue.containsKey("fromDatasourceType")) {
                    Object fromConnectionName = Optional.ofNullable(targetValue.get("fromConnectionName")).orElse("");
                    String fromDBType = getDBType((String) fromConnectionName);
                    if (fromDBType != null) {
                        targetValue.put("fromDatasourceType", fromDBType);
                    }

                }
                // The target side repeats the source-side rule on its own keys, so one side can be
                // filled while the other is left alone.
                if (!targetValue.containsKey("toDatasourceType")) {
                    Object toConnectionName = Optional.ofNullable(targetValue.get("toConnectionName")).orElse("");
                    String toDBType = getDBType((String) toConnectionName);
                    if (toDBType != null) {
                        targetValue.put("toDatasourceType", toDBType);
                    }
                }
            }
        }
    }

    private String getDBType(String connName){
        return null;
    }
}
