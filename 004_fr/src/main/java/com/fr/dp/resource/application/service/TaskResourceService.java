package com.fr.dp.resource.application.service;

import com.fr.dp.catalog.interfaces.dto.NodeFindDTO;
import com.fr.dp.catalog.interfaces.dto.NodeOperateResponse;

import java.util.List;

/**
 * 任务资源接口
 */
public interface TaskResourceService {

    /**
     * 删除任务文件夹
     *
     * @param userId        用户ID
     * @param nodeFindDTO   nodeFindDTO
     * @return 结果
     */
    List<NodeOperateResponse> deleteTaskFolder(String userId, NodeFindDTO nodeFindDTO);

    /**
     * 批量删除任务
     *
     * @param userId        用户ID
     * @param nodeFindDTOS   nodeFindDTO
     * @return 结果
     */
    List<NodeOperateResponse> batchDeleteTask(String userId, List<NodeFindDTO> nodeFindDTOS);
}
