/*
 * Wraps a single comment string for a resource comment update; equals, hashCode and clone all work
 * off that one field, so two requests with the same comment compare equal and hash alike.
 */
package com.solberix.burger.api.request.configuration.report;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class ResourceCommentUpdateRequestBean implements Bean {
    private String comment;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ResourceCommentUpdateRequestBean
                && AssistUtils.equals(comment, ((ResourceCommentUpdateRequestBean) obj).comment);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(comment);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public ResourceCommentUpdateRequestBean clone() {
        ResourceCommentUpdateRequestBean bean = new ResourceCommentUpdateRequestBean();
        // Copying the String reference is enough, since Strings cannot change.
        bean.setComment(comment);
        return bean;
    }
}
