/*
 * Declares the operations on data service apps: loading an app with its catalog details and the
 * caller's access to each bound API, saving an app with its bindings, deciding whether it may be
 * deleted or still has bindings, removing its gateway routes, and building a default app for a new
 * form.
 */
package com.fr.dp.service.app.application.service;

import com.fr.dp.service.app.domain.entity.DataServiceAppEntity;
import com.fr.dp.service.app.interfaces.dto.DataServiceAppDTO;
import com.fr.dp.service.app.interfaces.dto.DataServiceAuthAppDTO;
import com.fr.dp.service.app.interfaces.dto.DataServiceBindAppDTO;

import java.util.List;

public interface DataServiceAppService {

    /**
     * 获取应用及授权详情
     *
     * @param userId
     * @param appId
     * @return
     */
    DataServiceAuthAppDTO get(String userId, String appId);

    /**
     * Returns only the stored app record, without catalog node or binding data.
     */
    DataServiceAppEntity get(String appId);

    List<DataServiceBindAppDTO> getAppDetailList(String userId, List<String> appIds);

    /**
     * 保存应用及授权详情
     *
     * @param userId
     * @param appDTO
     * @return
     */
    DataServiceAuthAppDTO save(String userId, DataServiceAuthAppDTO appDTO);

    boolean canDelete(String userId, String appId);

    boolean hasBindApi(String appId);

    void unRegister(String id);

    DataServiceAppDTO getDefaultApp(String userId);
}
