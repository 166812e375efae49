/*
 * Reports the outcome of a subject merge as two independent booleans, one for the merge and one
 * for the replace, and builds equals, hashCode and clone from exactly those two values.
 */
package com.solberix.burger.api.response.configuration.subject;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class SubjectMergeResponseBean implements Bean {

    private boolean mergeSuccess;

    private boolean replaceSuccess;

    public boolean isMergeSuccess() {
        return mergeSuccess;
    }

    public void setMergeSuccess(boolean mergeSuccess) {
        this.mergeSuccess = mergeSuccess;
    }

    public boolean isReplaceSuccess() {
        return replaceSuccess;
    }

    public void setReplaceSuccess(boolean replaceSuccess) {
        this.replaceSuccess = replaceSuccess;
    }

    @Override
    public boolean equals(Object obj) {
        // Both flags must match, which gives four distinct states; for example, merge true with
        // replace false differs from both true.
        return obj instanceof SubjectMergeResponseBean &&
               AssistUtils.equals(mergeSuccess, ((SubjectMergeResponseBean) obj).mergeSuccess)
               && AssistUtils.equals(replaceSuccess,((SubjectMergeResponseBean) obj).replaceSuccess);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(mergeSuccess, replaceSuccess);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public SubjectMergeResponseBean clone() {
        // Both fields are primitives, so the copy shares nothing with the original.
        SubjectMergeResponseBean cloned = new SubjectMergeResponseBean();
        cloned.setMergeSuccess(mergeSuccess);
        cloned.setReplaceSuccess(replaceSuccess);
        return cloned;
    }
}
