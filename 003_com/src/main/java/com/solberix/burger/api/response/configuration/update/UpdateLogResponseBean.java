/*
 * Wraps a list of table last-time result beans as the whole body of a response, serialized by
 * Jackson under the key "update". create keeps the caller's list reference, while clone passes it
 * through BeanCloneUtils.cloneBeans. equals and hashCode both depend on that list alone.
 */
package com.solberix.burger.api.response.configuration.update;

import com.solberix.burger.api.bean.configuration.update.setting.TableLastTimeResultBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class UpdateLogResponseBean implements Bean {
    @JsonProperty("update")
    private List<TableLastTimeResultBean> updateLogs;

    /**
     * The list is attached as passed, so entries the caller adds afterwards appear in this bean
     * too.
     */
    public static UpdateLogResponseBean create(List<TableLastTimeResultBean> updateLogs) {
        UpdateLogResponseBean clone = new UpdateLogResponseBean();
        clone.setUpdateLogs(updateLogs);
        return clone;
    }

    public List<TableLastTimeResultBean> getUpdateLogs() {
        return updateLogs;
    }

    public void setUpdateLogs(List<TableLastTimeResultBean> updateLogs) {
        this.updateLogs = updateLogs;
    }

    /**
     * Equality rests entirely on the list comparison made through AssistUtils.equals.
     */
    @Override
    public boolean equals(final Object o) {
        return o instanceof UpdateLogResponseBean &&
                AssistUtils.equals(this.updateLogs, ((UpdateLogResponseBean) o).updateLogs);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(updateLogs);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public UpdateLogResponseBean clone() {
        UpdateLogResponseBean clone = new UpdateLogResponseBean();
        clone.setUpdateLogs(BeanCloneUtils.cloneBeans(this.updateLogs));
        return clone;
    }
}
