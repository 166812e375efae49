package com.fr.dp.etl.common;

import com.fr.dp.etl.frame.ETLFrame;

import java.util.Map;

public interface JoinEntity<T> {
    /**
     * Hive有效的join类型:
     * @see ETLJoinNode.IDependency.CROSS_JOIN
     * @see ETLJoinNode.IDependency.INNER_JOIN
     * @see ETLJoinNode.IDependency.LEFT_JOIN
     * @see ETLJoinNode.IDependency.RIGHT_JOIN
     * @see ETLJoinNode.IDependency.FULL_OUTER_JOIN
     * @return 返回对应join类型
     */
    String getJoinType();

    /**
     * JoinEntityGroup keys entries by this frame's frameId, so that id must not change after the
     * entity is added.
     */
    ETLFrame<T> getRelatedFrame();

    JoinOnConditionGroup getJoinConditionGroup();

    void addRenamedColumns(Map<String, String> renamedColumns);

    Map<String, String> getRenamedColumns();
}
