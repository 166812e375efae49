/*
 * Request body that wraps one TableUpdateInfoBean, read from and written to the JSON key
 * "settings". Equality and hashing both use that single field, so two requests with equal update
 * info count as equal.
 */
package com.solberix.burger.api.request.configuration.update;

import com.solberix.burger.api.bean.configuration.update.setting.TableUpdateInfoBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

public class UpdateSettingRequestBean implements Bean {

    /**
     * The JSON name "settings" differs from the Java field name, so renaming either side breaks
     * deserialization of existing payloads.
     */
    @JsonProperty("settings")
    private TableUpdateInfoBean updateInfo;

    public TableUpdateInfoBean getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(TableUpdateInfoBean updateInfo) {
        this.updateInfo = updateInfo;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof UpdateSettingRequestBean && AssistUtils.equals(updateInfo, ((UpdateSettingRequestBean) obj).updateInfo);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(updateInfo);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public UpdateSettingRequestBean clone() {
        UpdateSettingRequestBean clone = new UpdateSettingRequestBean();
        // The clone receives whatever BeanCloneUtils.cloneBean returns for the update info, not
        // the original field reference.
        clone.setUpdateInfo(BeanCloneUtils.cloneBean(updateInfo));
        return clone;
    }
}
