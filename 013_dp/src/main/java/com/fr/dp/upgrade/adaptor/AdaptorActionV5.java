/*
 * Lower-cases the datasource type names stored on OFFLINE and PARAM_ASSIGN nodes during the V5
 * upgrade step. Each node value map is changed in place.
 */
package com.fr.dp.upgrade.adaptor;

import com.solberix.utils.CompareUtils;
import com.fr.dp.version.DPVersion;
import com.fr.third.springframework.stereotype.Component;

import java.util.List;
import java.util.Map;

@Component
public class AdaptorActionV5 extends AbstractDevAdaptorAction{
    @Override
    public DPVersion getVersion() {
        return DPVersion.V5;
    }

    @Override
    protected void updateWorkFileData(Map<String, Object> dataMap) {
        for (Object obj : (List<Object>) dataMap.get("nodes")) {
            if (CompareUtils.isEqual(((Map<String, Object>)obj).get("type"), "OFFLINE")
                    || CompareUtils.isEqual(((Map<String, Object>)obj).get("type"), "PARAM_ASSIGN")) {
                Object value = ((Map<String, Object>) obj).get("value");
                Map<String, Object> targetValue = (Map<String, Object>)value;
                // Either type may be absent. equalsIgnoreCase returns false for a null argument,
                // so a null type skips its branch and toLowerCase is never called on null.
                String fromDSType = (String) targetValue.get("fromDatasourceType");
                String toDSType = (String) targetValue.get("toDatasourceType");
                // Only the five listed names are rewritten, whatever their letter case. For
                // example, MySQL becomes mysql and RESTAPI becomes restapi. Any other value, such
                // as serverdataset, is kept exactly as stored.
                if ("mysql".equalsIgnoreCase(fromDSType) || "oracle".equalsIgnoreCase(fromDSType)
                        || "sqlserver".equalsIgnoreCase(fromDSType) || "postgresql".equalsIgnoreCase(fromDSType)
                        || "restapi".equalsIgnoreCase(fromDSType)) {
                    targetValue.put("fromDatasourceType", fromDSType.toLowerCase());
                }
                if ("mysql".equalsIgnoreCase(toDSType) || "oracle".equalsIgnoreCase(toDSType)
                        || "sqlserver".equalsIgnoreCase(toDSType) || "postgresql".equalsIgnoreCase(toDSType)
                        || "restapi".equalsIgnoreCase(toDSType)) {
                    targetValue.put("toDatasourceType", toDSType.toLowerCase());
                }
            }
        }
    }
}
