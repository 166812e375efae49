package com.fr.dp.resource.application.services;

import com.fr.dp.config.domain.entities.DPNodesResourceConfigBean;
import com.fr.dp.config.domain.entities.DPResourceConfigBean;

/**
 * 数据开发资源信息接口
 */
public interface DPResourceConfigService {

    /**
     * 更新
     * @param dpResourceConfigBean
     */
    void updateDPResourceConfig(DPResourceConfigBean dpResourceConfigBean) throws Exception;

    /**
     * 获取
     *
     * @return
     */
    DPNodesResourceConfigBean getDPNodesResourceConfig();
}
