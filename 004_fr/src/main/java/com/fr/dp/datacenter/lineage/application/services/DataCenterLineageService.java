package com.fr.dp.datacenter.lineage.application.services;

import com.fr.dp.datacenter.lineage.interfaces.dto.LineageNodeDTO;
import com.fr.dp.datacenter.lineage.interfaces.dto.TableLinealQueryResultDTO;
import com.fr.dp.lineage.domain.valueobject.LineageResource;

import java.util.List;
import java.util.Map;

/**
 * 提供数据中心自定义的血缘接口
 */
public interface DataCenterLineageService {

    /**
     * 通过资源id查找当前节点及其血缘父节点和子节点
     *
     * @param resourceId
     * @return
     */
    TableLinealQueryResultDTO getLinealNodesByResourceId(String resourceId);

    /**
     * 通过资源id查找其所在的血缘图
     *
     * @param resourceId
     * @return
     */
    List<LineageNodeDTO> getGraphNodesByResourceId(String resourceId);


    /**
     * 找到父节点及父节点的父节点
     * 父节点定义： 找到所有向当前节点有边的
     *
     * @param resourceId
     * @return
     */
    List<LineageNodeDTO> getParentNodesByResourceId(String resourceId, boolean isLineal);

    /**
     * 找到子节点及子节点的子节点
     * 定义：找到所有以当前节点为上游的节点
     *
     * @param resourceId
     * @return
     */
    List<LineageNodeDTO> getChildrenNodesByResourceId(String resourceId);

    /**
     * 解析获取节点中资源的信息
     *
     * @param resource
     * @return
     */
    Map<String, Object> getNodeResourceInfo(LineageResource resource);

    /**
     * 检查用户是否有相当权限
     *
     * @param userId
     * @param resource
     * @return
     */
    boolean getNodeResourceAuth(String userId, LineageResource resource);
}
