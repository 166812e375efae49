/*
 * Wraps a single list of string ids. equals and hashCode depend on that list alone, and clone
 * passes it through BeanCloneUtils.clone.
 */
package com.solberix.burger.api.bean.configuration.update.monitor;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class UpdateIdsBean implements Bean {

    private static final long serialVersionUID = -2642575707816060203L;
    private List<String> ids;

    /**
     * Returns the stored list reference, not a copy, so edits made through it change this bean.
     */
    public List<String> getIds() {
        return ids;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof UpdateIdsBean
                && AssistUtils.equals(this.ids, ((UpdateIdsBean) obj).ids);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(ids);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public UpdateIdsBean clone() {
        UpdateIdsBean idsBean = new UpdateIdsBean();
        // The id list goes through BeanCloneUtils.clone instead of being shared directly with the
        // new bean.
        idsBean.setIds(BeanCloneUtils.clone(this.ids));
        return idsBean;
    }
}
