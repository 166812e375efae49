package com.fr.stable.query;

import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.condition.impl.QueryConditionImpl;

/**
 * Creates query conditions.
 */
public class QueryFactory {

    private QueryFactory() {
    }

    /**
     * A new condition without restriction, order or limit.
     */
    public static QueryCondition create() {
        return new QueryConditionImpl();
    }
}
