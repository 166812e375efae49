package com.fr.dp.node.application.services;

import java.util.List;
import java.util.Map;

/**
 * @Description 数据集服务
 */
public interface DatasetNodeService {

    /**
     * 获取所有可用数据集类型
     * @return
     */
    Map<String, String> getServerDatasetTypes();

    /**
     * 获取服务器数据集
     * @param datasetType
     * @param username
     * @return
     * @throws Exception
     */
    List<String> getServerDatasetByType(String datasetType, String username) throws Exception;

}
