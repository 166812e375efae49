/*
 * A stateless join relation condition that always holds. Every instance equals every other, hashes
 * by its simple class name and prints that name, and accept sends it to its own visitor overload.
 */
package com.solberix.api.criterion.entity.condition;

import com.fr.stable.AssistUtils;

public class AlwaysTrueJoinRelationCondition implements JoinRelationCondition {

    @Override
    public <T> T accept(JoinOnConditionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(getClass().getSimpleName());
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof AlwaysTrueJoinRelationCondition;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
