/*
 * Names the primary and foreign table of a relation in a mutable bean; equality, hash and copying
 * all use the two table names and nothing else.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.select;

import com.fr.stable.AssistUtils;
import com.solberix.foundation.api.bean.Bean;

/**
 * The relation a selected field is reached through: the primary and the foreign table.
 */
public class RelationshipBean implements Bean {
    private String primaryTable;
    private String foreignTable;

    public String getPrimaryTable() {
        return primaryTable;
    }

    public void setPrimaryTable(String primaryTable) {
        this.primaryTable = primaryTable;
    }

    public String getForeignTable() {
        return foreignTable;
    }

    public void setForeignTable(String foreignTable) {
        this.foreignTable = foreignTable;
    }

    /**
     * Order matters: a bean with primary "A" and foreign "B" is not equal to one with primary "B"
     * and foreign "A", because each side is compared only to its own counterpart.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RelationshipBean)) {
            return false;
        }
        RelationshipBean that = (RelationshipBean) o;
        return AssistUtils.equals(primaryTable, that.primaryTable)
                && AssistUtils.equals(foreignTable, that.foreignTable);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(primaryTable, foreignTable);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * Copies both names into a fresh bean built with new, not through Object.clone.
     */
    @Override
    public RelationshipBean clone() {
        RelationshipBean clone = new RelationshipBean();
        clone.primaryTable = primaryTable;
        clone.foreignTable = foreignTable;
        return clone;
    }
}
