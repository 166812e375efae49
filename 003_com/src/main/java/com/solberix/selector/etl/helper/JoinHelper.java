/*
 * Maps a query join type to the matching combine type; both FULL_JOIN and LEFT_RIGHT_MERGE_JOIN
 * become a full join, and any other value throws UnsupportedEngineException.
 */
package com.solberix.selector.etl.helper;

import com.solberix.api.criterion.constants.JoinType;
import com.solberix.api.criterion.entity.CombineType;
import com.solberix.exception.UnsupportedEngineException;

public class JoinHelper {
    public static CombineType fromJoinType(JoinType joinType) {
        // A null joinType throws NullPointerException at the switch, before any case is tried.
        switch (joinType) {
            case INNER_JOIN:
                return CombineType.INNER_JOIN;
            case LEFT_JOIN:
                return CombineType.LEFT_JOIN;
            case RIGHT_JOIN:
                return CombineType.RIGHT_JOIN;
            case FULL_JOIN:
            case LEFT_RIGHT_MERGE_JOIN:
                return CombineType.FULL_JOIN;
            default:
                throw new UnsupportedEngineException("[DIRECT-ETL] unsupported join type: " + joinType);
        }
    }
}
