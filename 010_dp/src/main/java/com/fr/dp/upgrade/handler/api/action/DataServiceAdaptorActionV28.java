/*
 * Migrates SERVICE_API data at DPVersion.V23. The per-record doAction parses the taskDetail JSON
 * string and rebuilds it into a new layout: a params list, a fixed Publish type and an
 * inputProperty block. It then writes that detail back as JSON along with the new version. The
 * map-free doAction separately copies the black/white IP list out of the stored
 * DataServiceGroupStore configuration into its own BlackWhiteList persisted object.
 */
package com.fr.dp.upgrade.handler.api.action;

import com.fr.dp.config.domain.entities.PersistEntity;
import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.config.domain.repositories.dao.PersistDAO;
import com.fr.dp.log.DPLogger;
import com.fr.dp.service.global.domain.dataobject.BlackWhiteListDO;
import com.fr.dp.service.work.domain.dataobject.IpInfo;
import com.fr.dp.upgrade.adaptor.AdaptorModule;
import com.fr.dp.upgrade.adaptor.action.AdaptorAction;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.version.DPVersion;
import com.fr.third.springframework.stereotype.Component;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@Component
public class DataServiceAdaptorActionV28 implements AdaptorAction<Map<String, Object>> {
    @Override
    public void doAction(DPVersion sourceVersion, Map<String, Object> dataMap) {
        // Expects taskDetail to be a JSON object string whose paramList is an array of parameter
        // maps.
        Map<String, Object> taskDetail = JsonUtil.toMap((String) dataMap.get("taskDetail"));
        Map<String, Object> newDetail = new HashMap<>();
        newDetail.put("dsType", taskDetail.get("dsType"));
        List<Map<String, Object>> paramList = (List<Map<String, Object>>) taskDetail.get("paramList");
        // Each existing parameter map is changed in place and gets the same fixed flags: required
        // true, defaultValue null and isNull true. Any other keys it already had are kept.
        for (Map<String, Object> objectMap : paramList) {
            objectMap.put("required", true);
            objectMap.put("defaultValue", null);
            objectMap.put("isNull", true);
        }
        newDetail.put("params", paramList);
        newDetail.put("paging", taskDetail.get("paging"));
        // Only dsType, params, paging, type and inputProperty go into the new detail. Old keys
        // such as sql, connName or datasetName survive only because they are copied into
        // inputProperty below.
        newDetail.put("type", "Publish");

        Map<String, Object> input = new HashMap<>();
        // The presence of the datasetName key, even with a null value, selects a public dataset
        // input; otherwise sql and connName become a DBInput. For example, {"datasetName":"sales"}
        // becomes {type: PublicDatasetInput, datasetName: sales}.
        if (taskDetail.containsKey("datasetName")) {
            input.put("type", "PublicDatasetInput");
            input.put("datasetName", taskDetail.get("datasetName"));
        } else {
            input.put("type", "DBInput");
            input.put("fromSql", taskDetail.get("sql"));
            input.put("fromConnectionName", taskDetail.get("connName"));
        }
        newDetail.put("inputProperty", input);
        // The rebuilt detail replaces the old string in the same map, and the version is updated
        // alongside it.
        dataMap.put("taskDetail", JsonUtil.toJsonString(newDetail));
        dataMap.put("version", getVersion().getVersion());
    }

    @Override
    public void doAction(DPVersion sourceVersion) {
        // Looks up the stored entry for "default" and "DataServiceGroupStore" inside a query
        // action.
        PersistEntity entity = DPConfigAccessAdaptor.runQueryAction(daoContext -> daoContext.getDAO(PersistDAO.class)
                .get("default", "DataServiceGroupStore"));
        // Without a stored group config there is no black/white list to migrate
        if (entity != null) {
            try {
                // The stored value is parsed as a configuration. authType becomes the chosen type,
                // and each element of whiteList and blackList becomes an IpInfo built from its ip
                // and desc.
                Configuration configuration = Configuration.from(entity.getValue());
                Configuration blackWhiteList = configuration.getConfiguration("blackWhiteList");
                BlackWhiteListDO blackWhiteListDO = new BlackWhiteListDO();
                blackWhiteListDO.setChosenType(blackWhiteList.getString("authType"));
                blackWhiteListDO.setWhiteList(blackWhiteList.getListConfiguration("whiteList").stream().map(c -> new IpInfo(c.getString("ip"), c.getString("desc"))).collect(Collectors.toList()));
                blackWhiteListDO.setBlackList(blackWhiteList.getListConfiguration("blackList").stream().map(c -> new IpInfo(c.getString("ip"), c.getString("desc"))).collect(Collectors.toList()));
                // The list is saved in a separate DML action under the BlackWhiteList entry; the
                // group entry it was read from is not modified.
                DPConfigAccessAdaptor.runDMLAction(daoContext -> {
                    daoContext.getDAO(PersistDAO.class).saveOrUpdate(blackWhiteListDO, "blackWhiteList", "BlackWhiteList", BlackWhiteListDO.class);
                    return null;
                });
            } catch (Exception e) {
                // A failure while parsing or saving is logged and not rethrown, so the upgrade
                // continues without the migrated list.
                DPLogger.getLogger().error("Upgrade black white list error", e);
            }
        }
    }

    @Override
    public DPVersion getVersion() {
        return DPVersion.V23;
    }

    @Override
    public AdaptorModule module() {
        return AdaptorModule.SERVICE_API;
    }
}
