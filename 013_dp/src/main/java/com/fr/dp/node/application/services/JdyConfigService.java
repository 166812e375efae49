package com.fr.dp.node.application.services;

import com.fr.dp.connect.jdy.JdyConnectionBean;

/**
 * @Description jdy配置
 */
public interface JdyConfigService {

    /**
     * 选择的jdy连接详细信息
     * @param connectionName
     * @return
     */
    JdyConnectionBean getJdyConnection(String connectionName);

}
