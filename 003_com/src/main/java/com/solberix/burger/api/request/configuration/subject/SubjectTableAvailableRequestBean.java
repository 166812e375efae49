/*
 * Pairs a table name with a subject id for a table availability request, with equals, hashCode and
 * clone over both fields.
 */
package com.solberix.burger.api.request.configuration.subject;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

public class SubjectTableAvailableRequestBean implements Bean {
    /**
     * The annotation fixes the JSON key to "tableName", the same as the field name, so renaming
     * the field will not change the JSON key.
     */
    @JsonProperty("tableName")
    private String tableName;
    private String subjectId;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SubjectTableAvailableRequestBean && AssistUtils.equals(this.tableName,((SubjectTableAvailableRequestBean) o).tableName)
                && AssistUtils.equals(this.subjectId,((SubjectTableAvailableRequestBean) o).subjectId);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(tableName, subjectId);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public SubjectTableAvailableRequestBean clone() {
        SubjectTableAvailableRequestBean bean = new SubjectTableAvailableRequestBean();
        // Both fields are immutable Strings, so assignment is enough and the order of the two
        // setters does not matter.
        bean.setSubjectId(this.subjectId);
        bean.setTableName(this.tableName);
        return bean;
    }
}
