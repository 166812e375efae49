package com.fr.dp.consanguinity.services;

import com.fr.dp.consanguinity.domain.entities.DataDevConsanguinityBean;
import com.fr.dp.consanguinity.domain.valueobject.ConsanguinityType;
import com.fr.dp.consanguinity.domain.valueobject.RelationType;

/**
 * 血缘相关
 *
 */
public interface DataDevConsanguinityService {

    /**
     * 获取血缘关系
     *
     * @param taskId          任务id
     * @param userId          用户id
     * @param consanguinityType 血缘地图类型
     * @param relationType    血缘关系类型
     * @return 血缘地图
     */
    DataDevConsanguinityBean getTaskConsanguinity(String taskId, String userId, ConsanguinityType consanguinityType, RelationType relationType);
}
