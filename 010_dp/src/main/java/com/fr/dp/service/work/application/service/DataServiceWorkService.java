/*
 * Declares the operations on API works that the rest of the data service uses. They cover reading
 * works and request paths, building lists for binding, saving drafts, switching online status
 * along with gateway registration, running a test call, and querying app bindings. Implementations
 * decide how catalog nodes, stored work entities and app mappings combine into each result.
 */
package com.fr.dp.service.work.application.service;

import com.fr.dp.property.domain.valueobject.DataServiceReturnField;
import com.fr.dp.property.input.InputProperty;
import com.fr.dp.service.mapping.interfaces.dto.BindApiDTO;
import com.fr.dp.service.work.interfaces.dto.DataServiceTestDTO;
import com.fr.dp.service.work.interfaces.dto.DataServiceWorkDTO;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface DataServiceWorkService {

    DataServiceWorkDTO getWork(String id);

    String getWorkName(String id);

    DataServiceWorkDTO getWork(String id, String userId);

    String getRequestPath(String id);

    List<BindApiDTO> getToBindApiList(List<String> idList);

    List<DataServiceWorkDTO> getAllWorks();

    DataServiceWorkDTO getDefaultWork(String userId);

    DataServiceWorkDTO save(String userId, DataServiceWorkDTO workDTO);

    void online(String id);

    void offline(String id);

    void unRegister(String id);

    boolean isOnline(String id);

    Map<String, Object> testApi(DataServiceTestDTO testDTO) throws Exception;

    boolean isBoundToApp(String id);

    List<DataServiceReturnField> getReturnFields(InputProperty inputProperty);

    List<String> getAppIdsOnline(Set<String> ids);

    void updateRequestPath(String apiId, String requestPath);
}
