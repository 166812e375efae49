package com.solberix.common.api.datasource;

import com.fr.stable.AssistUtils;

/**
 * What is left of a table after it was deleted, for the cleanup that follows.
 */
public class TableInfoForAfterDelete {
    private final String name;

    public TableInfoForAfterDelete(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
