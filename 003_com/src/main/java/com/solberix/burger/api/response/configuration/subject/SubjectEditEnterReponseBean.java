/*
 * Carries a session id, a first-entry flag and an edit key for entering subject editing. Each
 * field is written to JSON under a longer name than its Java field. equals, hashCode and clone all
 * cover the same three fields.
 */
package com.solberix.burger.api.response.configuration.subject;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

public class SubjectEditEnterReponseBean implements Bean {

    /**
     * JSON reads and writes this as subjectEditSessionId, and the two fields below as
     * firstEnterSubjectEditSession and editKeyId. Clients must use those names, not the getter
     * names.
     */
    @JsonProperty("subjectEditSessionId")
    private String sessionId;
    @JsonProperty("firstEnterSubjectEditSession")
    private boolean firstEnter;
    @JsonProperty("editKeyId")
    private String editKey;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public boolean isFirstEnter() {
        return firstEnter;
    }

    public void setFirstEnter(boolean firstEnter) {
        this.firstEnter = firstEnter;
    }

    public String getEditKey() {
        return editKey;
    }

    public void setEditKey(String editKey) {
        this.editKey = editKey;
    }

    public SubjectEditEnterReponseBean() {

    }
    @Override
    public boolean equals(Object obj) {
        // The boolean is compared with == first, and the two strings then go through
        // AssistUtils.equals.
        return obj instanceof SubjectEditEnterReponseBean &&
                firstEnter==((SubjectEditEnterReponseBean) obj).firstEnter &&
                AssistUtils.equals(sessionId, ((SubjectEditEnterReponseBean) obj).sessionId) &&
                AssistUtils.equals(editKey, ((SubjectEditEnterReponseBean) obj).editKey);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(sessionId, firstEnter, editKey);
    }

    @Override
    public SubjectEditEnterReponseBean clone() {
        // No BeanCloneUtils is needed here, because both strings are immutable and the flag is a
        // primitive, so direct assignment is enough.
        SubjectEditEnterReponseBean clone = new SubjectEditEnterReponseBean();
        clone.setEditKey(editKey);
        clone.setFirstEnter(firstEnter);
        clone.setSessionId(sessionId);
        return clone;    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
