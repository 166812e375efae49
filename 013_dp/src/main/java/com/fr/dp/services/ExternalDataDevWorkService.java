/*
 * Declares operations on the external configuration attached to a work. They list module keys,
 * read it, update it, delete it whole or by version, validate a component's conf, and remap ids
 * inside external objects using an id map.
 */
package com.fr.dp.services;

import com.fr.dp.validaty.ValidityResult;

import java.util.List;
import java.util.Map;

public interface ExternalDataDevWorkService {

    List<String> getExternalModuleKeys();

    Map<String, Object> getExternalConf(String workId, String workVersion);

    void updateExternalObjs(String userId, Map<String, Object> externalObjs, String version);

    void deleteExternalConf(String workId);

    void deleteExternalConfByVersion(String workId, String version);

    List<ValidityResult> check(String workId, String workVersion, String componentId, Object conf);

    void changeExternalObjsId(Map<String, Object> parameters, String workId, Map<String, String> idMap);
}
