package com.solberix.adapt.cache.etl.cache.impl.key;

import com.fr.stable.AssistUtils;

/**
 * Where an edit step stands: the table being edited and the cache block of the step before it
 * (empty for the first step).
 */
public class EditStatus {
    private final String tableName;
    private final String previousKey;

    public EditStatus(String tableName, String previousKey) {
        this.tableName = tableName;
        this.previousKey = previousKey;
    }

    public String getTableName() {
        return tableName;
    }

    public String getPreviousKey() {
        return previousKey;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EditStatus
                && AssistUtils.equals(tableName, ((EditStatus) o).tableName)
                && AssistUtils.equals(previousKey, ((EditStatus) o).previousKey);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(tableName, previousKey);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
