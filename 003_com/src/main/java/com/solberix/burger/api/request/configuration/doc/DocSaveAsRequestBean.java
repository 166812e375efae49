/*
 * Carries the three string inputs of a document save-as request: the target subject, the source
 * document and the new name. Comparing, hashing and printing all use these three fields, so two
 * beans with the same values count as the same request, and clone builds a fresh instance holding
 * the same values.
 */
package com.solberix.burger.api.request.configuration.doc;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

/**
 * 文档另存为 参数
 */
public class DocSaveAsRequestBean implements Bean {

    private String subjectId;

    private String originDocId;

    private String name;

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getOriginDocId() {
        return originDocId;
    }

    public void setOriginDocId(String originDocId) {
        this.originDocId = originDocId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override

    public boolean equals(Object o) {
        // A null or other-typed argument fails the instanceof test and yields false before any
        // cast; otherwise all three fields must match.
        return o instanceof DocSaveAsRequestBean
                && AssistUtils.equals(this.subjectId, ((DocSaveAsRequestBean) o).subjectId)
                && AssistUtils.equals(this.originDocId, ((DocSaveAsRequestBean) o).originDocId)
                && AssistUtils.equals(this.name, ((DocSaveAsRequestBean) o).name);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{subjectId, originDocId, name});
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public DocSaveAsRequestBean clone() {
        // The fields are immutable strings, so copying the references gives an independent bean.
        DocSaveAsRequestBean bean = new DocSaveAsRequestBean();
        bean.setSubjectId(subjectId);
        bean.setName(name);
        bean.setOriginDocId(originDocId);
        return bean;
    }
}
