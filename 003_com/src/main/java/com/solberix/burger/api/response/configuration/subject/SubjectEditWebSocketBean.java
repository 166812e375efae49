/*
 * Carries a client identifier, a subject edit session id and an open flag as a plain value object.
 * Its equals, hashCode and clone are all built from those same three fields, so two instances with
 * matching values compare equal and hash alike.
 */
package com.solberix.burger.api.response.configuration.subject;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class SubjectEditWebSocketBean implements Bean{
    /**
     * Java serialization checks this fixed stream version, and changing it stops earlier
     * serialized instances from being read back.
     */
    private static final long serialVersionUID = -1614682378400403503L;
    private String client;
    private String subjectEditSessionId;
    private boolean open;

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getSubjectEditSessionId() {
        return subjectEditSessionId;
    }

    public void setSubjectEditSessionId(String subjectEditSessionId) {
        this.subjectEditSessionId = subjectEditSessionId;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof SubjectEditWebSocketBean &&
               AssistUtils.equals(this.open,((SubjectEditWebSocketBean)obj).open) &&
               AssistUtils.equals(this.client,((SubjectEditWebSocketBean)obj).client) &&
               AssistUtils.equals(this.subjectEditSessionId,((SubjectEditWebSocketBean)obj).subjectEditSessionId);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(client, subjectEditSessionId,open);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public SubjectEditWebSocketBean clone() {
        SubjectEditWebSocketBean cloned = new SubjectEditWebSocketBean();
        cloned.setClient(client);
        cloned.setOpen(open);
        cloned.setSubjectEditSessionId(subjectEditSessionId);
        return cloned;
    }
}
