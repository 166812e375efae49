/*
 * Join kinds that SimpleJoinEntityBuilder records on each relation between two entities.
 */
package com.solberix.api.criterion.constants;

public enum JoinType {
    INNER_JOIN, LEFT_JOIN, RIGHT_JOIN, FULL_JOIN, LEFT_RIGHT_MERGE_JOIN, CROSS_JOIN
}
