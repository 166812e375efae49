/*
 * Implements ExternalDataDevWorkService by fanning each call out to the ExternalConfHandler
 * instances held by ExternalHandlerManager. Reads, deletes and checks go to every handler in turn.
 * Updates and id changes instead look up one handler per key of the caller's map through
 * getExternalHandler. Only getExternalConf catches handler failures; in every other method an
 * exception from one handler stops the remaining work.
 */
package com.fr.dp.services.impl;

import com.fr.dp.log.DPLogger;
import com.fr.dp.services.ExternalDataDevWorkService;
import com.fr.dp.spi.ExternalConfHandler;
import com.fr.dp.spi.ExternalHandlerManager;
import com.fr.dp.validaty.ValidityResult;
import com.fr.third.springframework.stereotype.Service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Service
public class ExternalDataDevWorkServiceImpl implements ExternalDataDevWorkService {

    @Override
    public List<String> getExternalModuleKeys() {
        return ExternalHandlerManager.getAllExternalKeys();
    }

    @Override
    public Map<String, Object> getExternalConf(String workId, String workVersion) {
        Map<String, Object> result = new HashMap<>();
        for (ExternalConfHandler externalHandler : ExternalHandlerManager.getExternalHandlers()) {
            try {
                // Keyed by getExternalServiceType; if two handlers report the same type, the later
                // one in iteration order replaces the earlier. A failing handler is logged and
                // left out of the map, so the result can be partial.
                result.put(externalHandler.getExternalServiceType(), externalHandler.getExternalConf(workId, workVersion));
            } catch (Exception e) {
                DPLogger.getLogger().error(e.getMessage(),e);
            }
        }
        return result;
    }

    @Override
    public void updateExternalObjs(String userId, Map<String, Object> externalObjs, String version) {
        // A key with no handler is logged and skipped while the remaining entries are still
        // processed. An exception from updateExternalConf ends the loop with the earlier entries
        // already updated.
        for (Map.Entry<String, Object> entry : externalObjs.entrySet()) {
            ExternalConfHandler handler = ExternalHandlerManager.getExternalHandler(entry.getKey());
            if (handler != null) {
                handler.updateExternalConf(userId, entry.getValue(), version);
            } else {
                DPLogger.getLogger().error("The input parameters are wrong, please check the parameters");
            }
        }
    }

    @Override
    public void deleteExternalConf(String workId) {
        ExternalHandlerManager.getExternalHandlers().forEach(externalConfHandler -> {
            externalConfHandler.deleteExternalConf(workId);
        });
    }

    @Override
    public void deleteExternalConfByVersion(String workId, String version) {
        ExternalHandlerManager.getExternalHandlers().forEach(externalConfHandler -> {
            externalConfHandler.deleteExternalConf(workId, version);
        });
    }

    @Override
    public List<ValidityResult> check(String workId, String workVersion, String componentId, Object conf) {
        List<ValidityResult> results = new ArrayList<>();
        // Results are concatenated in handler order; an empty list means no handler returned any
        // result.
        ExternalHandlerManager.getExternalHandlers().forEach(externalConfHandler -> {
            results.addAll(externalConfHandler.check(workId, workVersion, componentId, conf));
        });
        return results;
    }

    @Override
    public void changeExternalObjsId(Map<String, Object> externalObjs, String workId, Map<String, String> idMap) {
        // Rewrites the caller's map in place, storing each handler's converted object under the
        // same key. Null values and keys without a handler keep their original value.
        for (Map.Entry<String, Object> entry : externalObjs.entrySet()) {
            ExternalConfHandler handler = ExternalHandlerManager.getExternalHandler(entry.getKey());
            if (handler != null) {
                Object object = entry.getValue();
                if (object != null) {
                    Object value = handler.changeExternalConfId(object, workId,idMap);
                    externalObjs.put(entry.getKey(), value);
                }
            } else {
                DPLogger.getLogger().error("The input parameters are wrong, please check the parameters");
            }
        }
    }
}
