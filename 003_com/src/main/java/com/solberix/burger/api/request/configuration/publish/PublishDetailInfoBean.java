/*
 * Carries descriptive fields for a publish entry as a mutable bean: a name, a parent id, a remark,
 * an integer device type and an extra-info string. It has value equality and a field-by-field
 * clone. ResourcePublishRequestBean holds one of these. equals, hashCode and clone here each list
 * all five fields, so they must change together.
 */
package com.solberix.burger.api.request.configuration.publish;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class PublishDetailInfoBean implements Bean {

    private String publishName;
    private String publishParentId;
    private String remark;
    private int deviceType;
    private String extraInfo;


    public String getPublishName() {
        return publishName;
    }

    public void setPublishName(String publishName) {
        this.publishName = publishName;
    }

    public String getPublishParentId() {
        return publishParentId;
    }

    public void setPublishParentId(String publishParentId) {
        this.publishParentId = publishParentId;
    }


    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }


    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    @Override
    public boolean equals(Object o) {
        // deviceType is checked first. As a primitive int it can never be null, so a bean that
        // never set it compares as 0.
        return o instanceof PublishDetailInfoBean && AssistUtils.equals(this.deviceType, ((PublishDetailInfoBean) o).deviceType) && AssistUtils.equals(this.publishName, ((PublishDetailInfoBean) o).publishName) && AssistUtils.equals(this.publishParentId, ((PublishDetailInfoBean) o).publishParentId) && AssistUtils.equals(this.remark, ((PublishDetailInfoBean) o).remark) && AssistUtils.equals(this.extraInfo, ((PublishDetailInfoBean) o).extraInfo);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{this.publishName, this.publishParentId, this.remark, this.deviceType, this.extraInfo});
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public PublishDetailInfoBean clone() {
        // All five fields are Strings or an int, so assigning them directly gives a clone that
        // shares no mutable state with this bean.
        PublishDetailInfoBean pb = new PublishDetailInfoBean();
        pb.setPublishName(this.publishName);
        pb.setRemark(this.remark);
        pb.setPublishParentId(this.publishParentId);
        pb.setDeviceType(this.deviceType);
        pb.setExtraInfo(this.extraInfo);
        return pb;
    }
}
