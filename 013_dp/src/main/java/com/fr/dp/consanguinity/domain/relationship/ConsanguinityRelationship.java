package com.fr.dp.consanguinity.domain.relationship;

import java.util.Map;
import java.util.Set;

/**
 * @description : 血缘关系维护
 **/
public interface ConsanguinityRelationship {

    /**
     *
     * 获取顺序方向的血缘
     *
     * @param workId 任务id
     * @return 血缘数据
     */
    Set<String> getSequenceWorkIdSet(String workId);

    /**
     * 获取反向的血缘
     *
     * @param workId 任务id
     * @return 血缘数据
     */
    Set<String> getReverseWorkIdSet(String workId);

    /**
     * 添加血缘关系
     *
     * @param workId    任务id
     * @param relations 血缘关系
     */
    void putConsanguinityRelation(String workId, Set<String> relations);

    /**
     * 添加多条血缘关系
     *
     * @param relations 血缘关系
     */
    void putConsanguinityRelations(Map<String, Set<String>> relations);
}
