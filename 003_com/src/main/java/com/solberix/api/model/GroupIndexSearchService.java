/*
 * Finds a value among a column's group values, one overload per value type, reporting a match flag
 * and a group index.
 */
package com.solberix.api.model;

import com.solberix.utils.MatchAndIndex;

public interface GroupIndexSearchService {
    MatchAndIndex search(boolean value);

    MatchAndIndex search(int value);

    MatchAndIndex search(long value);

    MatchAndIndex search(double value);

    MatchAndIndex search(float value);

    MatchAndIndex search(String value);

}
