/*
 * Keeps a measure id, an int type and a set of table names behind plain accessors. The set is the
 * only mutable state, so clone passes it to BeanCloneUtils while the id and type are copied
 * directly.
 */
package com.solberix.burger.api.bean.configuration.migration.subject.measure;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.Set;

public class MeasureConfigModelMigrationBean implements Bean {

    private String measureId;
    private int type;//是指标还是维度
    /**
     * Null until setTableNames is called. The getter returns this same set, so changes made
     * through it alter the bean and its hashCode.
     */
    private Set<String> tableNames;

    public String getMeasureId() {
        return measureId;
    }

    public void setMeasureId(String measureId) {
        this.measureId = measureId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Set<String> getTableNames() {
        return tableNames;
    }

    public void setTableNames(Set<String> tableNames) {
        this.tableNames = tableNames;
    }

    @Override
    public boolean equals(Object o) {
        // The int type is compared with == directly, while the id and the set go through
        // AssistUtils.equals. A null argument fails the instanceof test and returns false.
        return o instanceof MeasureConfigModelMigrationBean &&
                this.type == ((MeasureConfigModelMigrationBean) o).type &&
                AssistUtils.equals(measureId, ((MeasureConfigModelMigrationBean) o).measureId) &&
                AssistUtils.equals(tableNames, ((MeasureConfigModelMigrationBean) o).tableNames);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(measureId, type, tableNames);
    }

    @Override
    public MeasureConfigModelMigrationBean clone() {
        MeasureConfigModelMigrationBean clone = new MeasureConfigModelMigrationBean();
        clone.setMeasureId(measureId);
        clone.setType(type);
        clone.setTableNames(BeanCloneUtils.clone(tableNames));
        return clone;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
