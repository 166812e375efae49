/*
 * Contract for reading the data development module's properties, returned as a DTO.
 */
package com.fr.dp.devwork.properties.application.services;

import com.fr.dp.devwork.properties.interfaces.dto.DataDevPropertiesDTO;

public interface DataDevPropertiesService {

    /**
     * 获取数据开发模块相关属性
     *
     * @return 数据开发模块的属性
     */
    DataDevPropertiesDTO getProperties();
}
