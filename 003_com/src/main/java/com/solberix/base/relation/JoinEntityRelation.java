package com.solberix.base.relation;

import com.solberix.api.criterion.constants.JoinType;

/**
 * A relation between two entities together with how they are joined.
 */
public interface JoinEntityRelation extends EntryRelation {

    JoinType getJoinType();
}
