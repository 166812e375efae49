/*
 * Points public-dataset API records at a shared public dataset connection, at DPVersion.V29. It
 * reads the configured connections and picks the first DPNRdbmsConnectionConf whose id equals a
 * localized connection name. For records whose dsType is publicdataset, it then rewrites dsType
 * and inputProperty.connectionName and writes the detail back as JSON.
 */
package com.fr.dp.upgrade.handler.api.action;

import com.fr.data.impl.Connection;
import com.fr.dp.datasource.connection.DPNRdbmsConnectionConf;
import com.fr.dp.log.DPLogger;
import com.fr.dp.upgrade.adaptor.AdaptorModule;
import com.fr.dp.upgrade.adaptor.action.AdaptorAction;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;
import com.fr.dp.version.DPVersion;
import com.fr.file.ConnectionConfig;
import com.fr.locale.InterProviderFactory;
import com.fr.third.springframework.stereotype.Component;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@Component
public class DataServiceAdaptorActionV31 implements AdaptorAction<Map<String, Object>> {
    @Override
    public void doAction(DPVersion sourceVersion, Map<String, Object> dataMap) {
        Map<String, Connection> connections;
        // If reading the connections fails, an empty map is used, so a public dataset record is
        // still rewritten, just without a connection.
        try {
            connections = ConnectionConfig.getInstance().getConnections();
        } catch (Exception e) {
            DPLogger.getLogger().error("[BI-Extension-update] failed to get Connections.");
            connections = Collections.emptyMap();
        }

        // The id is compared with the localized text for a fixed key, so whether a connection
        // matches depends on the current locale provider.
        List<Connection> list = connections.values()
                .stream().filter(connection -> connection instanceof DPNRdbmsConnectionConf && StringUtils.equals(((DPNRdbmsConnectionConf) connection).getId(), InterProviderFactory.getProvider().getLocText("FDL_Solberix_Public_Dataset_Connection_Name")))
                .collect(Collectors.toList());
        DPNRdbmsConnectionConf connection = list.isEmpty() ? null : (DPNRdbmsConnectionConf) list.get(0);
        Map<String, Object> taskDetail = JsonUtil.toMap((String) dataMap.get("taskDetail"));
        String dsType = (String) taskDetail.get("dsType");
        // Records with any other dsType return here and leave the map unchanged; the connection
        // lookup above still runs for every record.
        if (!StringUtils.equals(dsType, "publicdataset")) {
            return;
        }
        Map<String, Object> inputProperty = (Map<String, Object>) taskDetail.get("inputProperty");
        // With a match, dsType becomes finepublicdataset and connectionName is set to the
        // connection's id. Without one, dsType stays publicdataset and connectionName is set to an
        // empty string.
        if (connection != null) {
            taskDetail.put("dsType", "finepublicdataset");
            inputProperty.put("connectionName", connection.getId());
        } else {
            inputProperty.put("connectionName", "");
        }
        dataMap.put("taskDetail", JsonUtil.toJsonString(taskDetail));
    }

    @Override
    public DPVersion getVersion() {
        return DPVersion.V29;
    }

    @Override
    public AdaptorModule module() {
        return AdaptorModule.SERVICE_API;
    }
}
