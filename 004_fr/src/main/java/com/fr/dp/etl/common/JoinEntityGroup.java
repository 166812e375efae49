/*
 * Keeps the joins of one step in insertion order, keyed by the frame id of each join's related
 * frame.
 */
package com.fr.dp.etl.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class JoinEntityGroup<T> {
    private final Map<String, JoinEntity<T>> joinEntities;

    public JoinEntityGroup() {
        joinEntities = new LinkedHashMap<>();
    }

    public void addJoin(JoinEntity<T> joinEntity) {
        // A second join for the same frame id replaces the first but keeps its original position.
        this.joinEntities.put(joinEntity.getRelatedFrame().frameId(), joinEntity);
    }

    public JoinEntity<T> getJoin(String frameId) {
        return joinEntities.get(frameId);
    }

    public Collection<JoinEntity<T>> getJoins() {
        return joinEntities.values();
    }

    // 获取最后一个join的对象
    public JoinEntity<T> getLastJoin() {
        // Copies the values to reach the last one by index, so an empty group throws
        // IndexOutOfBoundsException.
        return new ArrayList<>(joinEntities.values()).get(joinEntities.size() - 1);
    }
}
