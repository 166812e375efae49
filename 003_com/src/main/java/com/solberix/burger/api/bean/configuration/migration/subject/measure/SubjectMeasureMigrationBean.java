/*
 * Groups, under one subject id, a list of per-measure migration beans and a list of table-link
 * concern beans. Both lists are null on a new bean. The setters replace them whole, and the
 * getters hand them out live, so callers must set a list before adding to it. equals, hashCode and
 * clone all span the same three fields.
 */
package com.solberix.burger.api.bean.configuration.migration.subject.measure;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class SubjectMeasureMigrationBean implements Bean {

    private String subjectId;
    /**
     * Despite its name, this list holds MeasureMigrationBean items, not
     * MeasureConfigMigrationBean. Each item wraps its own config, index and config model beans.
     */
    private List<MeasureMigrationBean> measureConfigMigrationBeans;
    private List<ConcernMigrationBean> concernMigrationBeans;

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public List<MeasureMigrationBean> getMeasureConfigMigrationBeans() {
        return measureConfigMigrationBeans;
    }

    public void setMeasureConfigMigrationBeans(List<MeasureMigrationBean> measureConfigMigrationBeans) {
        this.measureConfigMigrationBeans = measureConfigMigrationBeans;
    }

    public List<ConcernMigrationBean> getConcernMigrationBeans() {
        return concernMigrationBeans;
    }

    public void setConcernMigrationBeans(List<ConcernMigrationBean> concernMigrationBeans) {
        this.concernMigrationBeans = concernMigrationBeans;
    }

    @Override
    public boolean equals(Object o) {
        // A null argument or an object of another type returns false at the instanceof test. After
        // that, the id and both lists must all match.
        return o instanceof SubjectMeasureMigrationBean &&
                AssistUtils.equals(subjectId, ((SubjectMeasureMigrationBean) o).subjectId) &&
                AssistUtils.equals(measureConfigMigrationBeans, ((SubjectMeasureMigrationBean) o).measureConfigMigrationBeans) &&
                AssistUtils.equals(concernMigrationBeans, ((SubjectMeasureMigrationBean) o).concernMigrationBeans);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(subjectId, measureConfigMigrationBeans, concernMigrationBeans);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public SubjectMeasureMigrationBean clone() {
        // The subject id String is shared as is, since Strings are immutable. Both lists are
        // passed to BeanCloneUtils.cloneBeans rather than assigned as the same references.
        SubjectMeasureMigrationBean clone = new SubjectMeasureMigrationBean();
        clone.setSubjectId(subjectId);
        clone.setConcernMigrationBeans(BeanCloneUtils.cloneBeans(concernMigrationBeans));
        clone.setMeasureConfigMigrationBeans(BeanCloneUtils.cloneBeans(measureConfigMigrationBeans));
        return clone;
    }

}
