/*
 * Wraps a list of single-subject migration beans so they travel as one bean. create stores the
 * given list, equals and hashCode compare only that list, and clone passes it through
 * BeanCloneUtils.cloneBeans.
 */
package com.solberix.burger.api.bean.configuration.migration.subject;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.Collections;
import java.util.List;

public class SubjectMigrationBean implements Bean {
    /**
     * Package-private rather than private, so code in this package can read or assign it without
     * the accessors. It starts as the immutable empty list, so adding to it on a fresh bean throws
     * UnsupportedOperationException.
     */
    List<SingleSubjectMigrationBean> subjectMigrationBeans = Collections.emptyList();

    public static SubjectMigrationBean create(List<SingleSubjectMigrationBean> subjectMigrationBeans) {
        SubjectMigrationBean bean = new SubjectMigrationBean();
        bean.setSubjectMigrationBeans(subjectMigrationBeans);
        return bean;
    }

    public List<SingleSubjectMigrationBean> getSubjectMigrationBeans() {
        return subjectMigrationBeans;
    }

    public void setSubjectMigrationBeans(List<SingleSubjectMigrationBean> subjectMigrationBeans) {
        this.subjectMigrationBeans = subjectMigrationBeans;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SubjectMigrationBean
                && AssistUtils.equals(this.subjectMigrationBeans, ((SubjectMigrationBean) o).subjectMigrationBeans);
    }

    @Override
    public int hashCode() {
        // The single list is wrapped in an Object array explicitly, making it the only element
        // hashed, in line with equals.
        return AssistUtils.hashCode(new Object[]{subjectMigrationBeans});
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public SubjectMigrationBean clone() {
        SubjectMigrationBean clone = new SubjectMigrationBean();
        clone.setSubjectMigrationBeans(BeanCloneUtils.cloneBeans(subjectMigrationBeans));
        return clone;
    }
}
