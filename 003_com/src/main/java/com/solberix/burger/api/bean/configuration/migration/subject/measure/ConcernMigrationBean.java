/*
 * Holds one link between two business tables: a table on each side, the list of fields matched on
 * each side, a cardinality code and an invalid flag. Values pass only through plain setters and
 * getters, with no checks between fields. equals, hashCode and clone each cover all six fields. A
 * field added later needs all three methods updated together, or equal beans could hash
 * differently and clones would lose data.
 */
package com.solberix.burger.api.bean.configuration.migration.subject.measure;

import com.solberix.burger.api.bean.configuration.table.SimplifiedBusinessTableBean;
import com.solberix.burger.api.bean.configuration.table.field.BusinessFieldBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class ConcernMigrationBean implements Bean {
    /**
     * Cardinality codes stored in type, from MANY_TO_MANY as 0 up to ONE_TO_ONE as 3. setType
     * accepts any int, so nothing keeps type within these four values.
     */
    public static final int ONE_TO_ONE = 3;
    public static final int ONE_TO_MANY = 2;
    public static final int MANY_TO_ONE = 1;
    public static final int MANY_TO_MANY = 0;

    private SimplifiedBusinessTableBean thisTable;
    private SimplifiedBusinessTableBean thatTable;
    private List<BusinessFieldBean> thisFields;
    private List<BusinessFieldBean> thatFields;
    /**
     * A new bean starts as ONE_TO_MANY, that is 2, until setType is called.
     */
    private int type = ONE_TO_MANY;
    private boolean invalid;

    public SimplifiedBusinessTableBean getThisTable() {
        return thisTable;
    }

    public void setThisTable(SimplifiedBusinessTableBean thisTable) {
        this.thisTable = thisTable;
    }

    public SimplifiedBusinessTableBean getThatTable() {
        return thatTable;
    }

    public void setThatTable(SimplifiedBusinessTableBean thatTable) {
        this.thatTable = thatTable;
    }

    public List<BusinessFieldBean> getThisFields() {
        return thisFields;
    }

    public void setThisFields(List<BusinessFieldBean> thisFields) {
        this.thisFields = thisFields;
    }

    public List<BusinessFieldBean> getThatFields() {
        return thatFields;
    }

    public void setThatFields(List<BusinessFieldBean> thatFields) {
        this.thatFields = thatFields;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isInvalid() {
        return invalid;
    }

    public void setInvalid(boolean invalid) {
        this.invalid = invalid;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public boolean equals(Object o) {
        // A null argument or an object of another type fails the instanceof test and returns false
        // before any field is read. The cheap primitive checks on type and invalid run before the
        // table and list comparisons.
        return o instanceof ConcernMigrationBean &&
                AssistUtils.equals(type, ((ConcernMigrationBean) o).type) &&
                AssistUtils.equals(invalid, ((ConcernMigrationBean) o).invalid) &&
                AssistUtils.equals(thisTable, ((ConcernMigrationBean) o).thisTable) &&
                AssistUtils.equals(thatTable, ((ConcernMigrationBean) o).thatTable) &&
                AssistUtils.equals(thisFields, ((ConcernMigrationBean) o).thisFields) &&
                AssistUtils.equals(thatFields, ((ConcernMigrationBean) o).thatFields);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(thisTable, thatTable, thisFields, thatFields, type, invalid);
    }

    @Override
    public ConcernMigrationBean clone() {
        // type and invalid are primitives copied by value. The two tables are passed to
        // BeanCloneUtils.cloneBean and the two field lists to cloneBeans rather than assigned as
        // the same references.
        ConcernMigrationBean clone = new ConcernMigrationBean();
        clone.setInvalid(this.invalid);
        clone.setType(this.type);
        clone.setThisTable(BeanCloneUtils.cloneBean(this.thisTable));
        clone.setThatTable(BeanCloneUtils.cloneBean(this.thatTable));
        clone.setThisFields(BeanCloneUtils.cloneBeans(this.thisFields));
        clone.setThatFields(BeanCloneUtils.cloneBeans(this.thatFields));
        return clone;
    }
}
