/*
 * Lists source tables, each a table-name and engine pair, together with a parent id. The two
 * fields are package-private rather than private, so code in this package can reach them without
 * the accessors. Equality and hashing cover both, and clone copies the list through
 * BeanCloneUtils.cloneBeans.
 */
package com.solberix.burger.api.request.configuration.table;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class SubjectAnalysisTableAddRequestBean implements Bean {
    /**
     * Package-private like parentId, so code in this package may read or assign it directly,
     * bypassing the setter.
     */
    List<TableEngineBean> sourceTables;
    String parentId;


    public List<TableEngineBean> getSourceTables() {
        return sourceTables;
    }

    public void setSourceTables(List<TableEngineBean> sourceTables) {
        this.sourceTables = sourceTables;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    @Override
    public boolean equals(Object o) {
        return  o instanceof SubjectAnalysisTableAddRequestBean &&
                AssistUtils.equals(this.sourceTables, ((SubjectAnalysisTableAddRequestBean) o).sourceTables)
                && AssistUtils.equals(this.parentId, ((SubjectAnalysisTableAddRequestBean) o).parentId);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(sourceTables, parentId);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public SubjectAnalysisTableAddRequestBean clone() {
        SubjectAnalysisTableAddRequestBean subjectTableAddRequestBean = new SubjectAnalysisTableAddRequestBean();
        subjectTableAddRequestBean.setSourceTables(BeanCloneUtils.cloneBeans(this.sourceTables));
        subjectTableAddRequestBean.setParentId(this.parentId);
        return subjectTableAddRequestBean;
    }
}
