/*
 * Pairs a publish task id with an integer status code as a small mutable bean. equals and hashCode
 * both cover the two fields. clone copies both directly, since a String and an int carry no shared
 * mutable state.
 */
package com.solberix.burger.api.request.configuration.publish;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class PublishHandleRequestBean implements Bean {

    private String publishTaskId;
    private int publishStatus;

    public String getPublishTaskId() {
        return publishTaskId;
    }

    public void setPublishTaskId(String publishTaskId) {
        this.publishTaskId = publishTaskId;
    }

    public int getPublishStatus() {
        return publishStatus;
    }

    public void setPublishStatus(int publishStatus) {
        this.publishStatus = publishStatus;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof rejects null and foreign types before the cast. The status is compared before
        // the task id, and && stops at the first difference.
        return o instanceof PublishHandleRequestBean && AssistUtils.equals(this.publishStatus, ((PublishHandleRequestBean) o).publishStatus) && AssistUtils.equals(this.publishTaskId, ((PublishHandleRequestBean) o).publishTaskId);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{this.publishTaskId, this.publishStatus});
    }

    @Override
    public PublishHandleRequestBean clone() {
        PublishHandleRequestBean pb = new PublishHandleRequestBean();
        pb.setPublishTaskId(this.publishTaskId);
        pb.setPublishStatus(this.publishStatus);
        return pb;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
