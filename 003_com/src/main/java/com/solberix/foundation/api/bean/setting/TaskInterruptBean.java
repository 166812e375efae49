/*
 * Wraps a list of id strings, and its equality, hashing and copying are all based on that one
 * list.
 */
package com.solberix.foundation.api.bean.setting;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class TaskInterruptBean implements Bean {
    private List<String> ids;

    public List<String> getIds() {
        return ids;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof TaskInterruptBean && AssistUtils.equals(this.ids, ((TaskInterruptBean) obj).ids);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{this.ids});
    }

    @Override
    public TaskInterruptBean clone() {
        TaskInterruptBean taskInterruptBean = new TaskInterruptBean();
        // Routed through BeanCloneUtils instead of passing this.ids straight to setIds, which
        // would leave both beans holding one list.
        taskInterruptBean.setIds(BeanCloneUtils.<String>clone(this.ids));
        return taskInterruptBean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
