/*
 * Reports the global update state as two values, an updating flag and a float progress, and
 * equals, hashCode and clone all cover both.
 */
package com.solberix.burger.api.bean.configuration.update.setting;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

/**
 * 全局更新状态的bean
 */
public class GlobalStatusBean implements Bean {

    private static final long serialVersionUID = 6272016074195883846L;

    /**
     * 是否正在更新
     */
    private boolean updating;

    /**
     * 当前更新进度
     */
    private float progress;

    public boolean isUpdating() {
        return updating;
    }

    public void setUpdating(boolean updating) {
        this.updating = updating;
    }

    public float getProgress() {
        return progress;
    }

    /**
     * The value is stored as given; no range such as zero to one or zero to a hundred is enforced
     * here.
     */
    public void setProgress(float progress) {
        this.progress = progress;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlobalStatusBean
                && AssistUtils.equals(this.updating, ((GlobalStatusBean) o).updating)
                && AssistUtils.equals(this.progress, ((GlobalStatusBean) o).progress);
    }

    @Override
    public int hashCode() {
        // Progress is hashed together with the flag, matching the two fields that equals compares.
        return AssistUtils.hashCode(this.updating, this.progress);
    }

    /**
     * Both fields are primitives, so the copy shares no state with this bean.
     */
    @Override
    public GlobalStatusBean clone() {
        GlobalStatusBean bean = new GlobalStatusBean();
        bean.setUpdating(this.updating);
        bean.setProgress(this.progress);

        return bean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
