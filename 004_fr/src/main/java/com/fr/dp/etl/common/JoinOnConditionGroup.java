/*
 * Collects the on-conditions of a join in insertion order and exposes their left and right sides
 * as parallel lists.
 */
package com.fr.dp.etl.common;

import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class JoinOnConditionGroup {
    private final List<JoinOnCondition> joinOnConditions;

    public JoinOnConditionGroup() {
        joinOnConditions = new ArrayList<>();
    }

    public void addCondition(JoinOnCondition condition) {
        this.joinOnConditions.add(condition);
    }

    public List<JoinOnCondition> getJoinOnConditions() {
        return joinOnConditions;
    }

    public List<Pair<String, String>> getLeftColumns() {
        // Each call builds a new list. Index i of getLeftColumns and of getRightColumns belongs to
        // the same condition. Left entries keep their frame id, since each condition names its own
        // left frame, while right entries carry only the column name.
        return joinOnConditions.stream().map(joc -> Pair.of(joc.getLeftFrameId(), joc.getLeftColumn())).collect(Collectors.toList());
    }

    public List<String> getRightColumns() {
        return joinOnConditions.stream().map(JoinOnCondition::getRightColumn).collect(Collectors.toList());
    }
}
