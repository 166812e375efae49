/*
 * Declares how data service APIs get lineage: building it from an API's configuration, removing it
 * by API id, and linking given table nodes to an API node.
 */
package com.fr.dp.service.lineage.application.service;

import com.fr.dp.lineage.application.services.LineageUpgradeService;
import com.fr.dp.lineage.domain.entities.LineageNodeEntity;
import com.fr.dp.service.work.interfaces.dto.DataServiceWorkDTO;

import java.util.List;

/**
 * T is the element type used by the inherited upgrade contract; the implementation below uses
 * maps.
 */
public interface DataServiceLineageService<T> extends LineageUpgradeService<T> {
    /**
     * 根据数据接口名称和ApiId解析Sql，为每个接口创建数据血缘
     * @param workDTO 数据接口配置信息
     */
    void addLineage(DataServiceWorkDTO workDTO);

    /**
     * 通过ApiId删除数据血缘
     */
    void removeLineage(String apiId);


    /**
     * 添加数据接口的单个数据表或多个数据表产生的数据的数据血缘。
     *
     * @param tableNodesFromSql 解析Sql得到的数据表信息列表
     * @param apiNodeEntity 数据接口的数据血缘信息。该血缘的resourceId就是数据接口的ApiId
     */
    void addLineage(List<LineageNodeEntity> tableNodesFromSql, LineageNodeEntity apiNodeEntity);


}
