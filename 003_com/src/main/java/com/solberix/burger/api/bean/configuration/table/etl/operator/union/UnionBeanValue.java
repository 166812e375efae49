/*
 * Holds a union step's configuration as three lists: a nested list of strings, result entries and
 * table entries. It gives them value semantics through equals, hashCode and clone, and each of
 * those three methods covers the same three fields.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.union;

import com.solberix.burger.api.bean.configuration.table.etl.operator.join.JoinUnionBeanValueTable;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class UnionBeanValue implements Bean {
    /**
     * Each inner list is one group of strings, so clone passes the whole nested structure to
     * BeanCloneUtils.cloneListLists rather than to the per-bean helper used for the other two
     * lists.
     */
    private List<List<String>> basis;
    private List<UnionBeanResult> result;
    private List<JoinUnionBeanValueTable> tables;

    public List<List<String>> getBasis() {
        return basis;
    }

    public void setBasis(List<List<String>> basis) {
        this.basis = basis;
    }

    public List<UnionBeanResult> getResult() {
        return result;
    }

    public void setResult(List<UnionBeanResult> result) {
        this.result = result;
    }

    public List<JoinUnionBeanValueTable> getTables() {
        return tables;
    }

    public void setTables(List<JoinUnionBeanValueTable> tables) {
        this.tables = tables;
    }

    @Override
    public boolean equals(Object object) {
        // Compares the three fields through AssistUtils.equals; a field added to the class must
        // also be added here and in hashCode so that equal objects keep equal hashes.
        return object instanceof UnionBeanValue
                && AssistUtils.equals(this.tables, ((UnionBeanValue) object).tables)
                && AssistUtils.equals(this.basis, ((UnionBeanValue) object).basis)
                && AssistUtils.equals(this.result, ((UnionBeanValue) object).result);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(basis, result, tables);
    }

    @Override
    public UnionBeanValue clone() {
        // Builds the copy through the setters, with each list going through a BeanCloneUtils
        // helper instead of the field itself being assigned to the copy.
        UnionBeanValue config = new UnionBeanValue();
        config.setBasis(BeanCloneUtils.cloneListLists(this.basis));
        config.setResult(BeanCloneUtils.cloneBeans(this.result));
        config.setTables(BeanCloneUtils.cloneBeans(this.tables));
        return config;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
