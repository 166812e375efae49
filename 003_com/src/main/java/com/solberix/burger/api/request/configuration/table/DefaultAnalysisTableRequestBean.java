/*
 * Holds a subject id and an engine type as a two-field request value, with field-wise equality,
 * hashing and copying.
 */
package com.solberix.burger.api.request.configuration.table;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class DefaultAnalysisTableRequestBean implements Bean {
    private String subjectId;
    private String engineType;

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getEngineType() {
        return engineType;
    }

    public void setEngineType(String engineType) {
        this.engineType = engineType;
    }

    @Override
    public boolean equals(Object o) {
        // Both fields are compared with AssistUtils.equals and the same pair is hashed below,
        // which keeps equal beans on equal hash codes.
        return  o instanceof DefaultAnalysisTableRequestBean &&
                AssistUtils.equals(this.subjectId, ((DefaultAnalysisTableRequestBean) o).subjectId)
                && AssistUtils.equals(this.engineType, ((DefaultAnalysisTableRequestBean) o).engineType);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(subjectId, engineType);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public DefaultAnalysisTableRequestBean clone() {
        DefaultAnalysisTableRequestBean bean = new DefaultAnalysisTableRequestBean();
        bean.setSubjectId(this.subjectId);
        bean.setEngineType(this.engineType);
        return bean;
    }
}
