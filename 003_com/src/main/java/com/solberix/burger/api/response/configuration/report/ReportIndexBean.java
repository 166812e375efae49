/*
 * Describes one report entry in a listing: its name, id, creator, parent and position, two long
 * timestamps, sharing, publishing and editing flags, a public link and extra item information. All
 * fields are read and written through plain accessors with no validation. equals and hashCode span
 * all fourteen fields, so entries differing in any one, including the nested link or extra info,
 * are unequal. clone copies scalar and string fields directly and passes the two nested beans
 * through BeanCloneUtils.cloneBean.
 */
package com.solberix.burger.api.response.configuration.report;

import com.solberix.burger.api.response.configuration.table.ItemExtraInfoBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public class ReportIndexBean implements Bean {

    private String name;

    /**
     * initTime and lastUpdateTime are plain longs that default to 0; nothing here orders one
     * before the other.
     */
    private long initTime;

    private long lastUpdateTime;

    private String id;

    private String createBy;

    private boolean shared;

    /**
     * Held as a raw int; no set of allowed values is checked in this class.
     */
    private int publishStatus;

    private boolean editable;

    /**
     * Starts as an empty PublicLinkBean, so getPublicLink returns non-null on a fresh bean unless
     * setPublicLink(null) is called; two fresh beans still compare equal because PublicLinkBean
     * equality goes by field values.
     */
    private PublicLinkBean publicLink = new PublicLinkBean();

    private String parentId;

    private String position;

    /**
     * The explicit false matches the Java default for boolean fields, so removing the initializer
     * would not change behaviour.
     */
    private boolean coopAnalysis = false;

    private boolean creatorAuth = false;

    /**
     * Left null by default, unlike publicLink, so readers must allow for a null value.
     */
    private ItemExtraInfoBean extraInfo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getInitTime() {
        return initTime;
    }

    public void setInitTime(long initTime) {
        this.initTime = initTime;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public int getPublishStatus() {
        return publishStatus;
    }

    public void setPublishStatus(int publishStatus) {
        this.publishStatus = publishStatus;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public PublicLinkBean getPublicLink() {
        return publicLink;
    }

    public void setPublicLink(PublicLinkBean publicLink) {
        this.publicLink = publicLink;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public boolean isCoopAnalysis() {
        return coopAnalysis;
    }

    public void setCoopAnalysis(boolean coopAnalysis) {
        this.coopAnalysis = coopAnalysis;
    }

    public boolean isCreatorAuth() {
        return creatorAuth;
    }

    public void setCreatorAuth(boolean creatorAuth) {
        this.creatorAuth = creatorAuth;
    }

    public ItemExtraInfoBean getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(ItemExtraInfoBean extraInfo) {
        this.extraInfo = extraInfo;
    }

    @Override
    public boolean equals(Object o) {
        // Primitive fields are compared first and the nested beans near the end, so a differing
        // flag or timestamp returns false before the nested equals methods run.
        return o instanceof ReportIndexBean
                && AssistUtils.equals(this.initTime, ((ReportIndexBean) o).initTime)
                && AssistUtils.equals(this.lastUpdateTime, ((ReportIndexBean) o).lastUpdateTime)
                && AssistUtils.equals(this.shared, ((ReportIndexBean) o).shared)
                && AssistUtils.equals(this.publishStatus, ((ReportIndexBean) o).publishStatus)
                && AssistUtils.equals(this.editable, ((ReportIndexBean) o).editable)
                && AssistUtils.equals(this.coopAnalysis, ((ReportIndexBean) o).coopAnalysis)
                && AssistUtils.equals(this.creatorAuth, ((ReportIndexBean) o).creatorAuth)
                && AssistUtils.equals(this.name, ((ReportIndexBean) o).name)
                && AssistUtils.equals(this.id, ((ReportIndexBean) o).id)
                && AssistUtils.equals(this.createBy, ((ReportIndexBean) o).createBy)
                && AssistUtils.equals(this.publicLink, ((ReportIndexBean) o).publicLink)
                && AssistUtils.equals(this.parentId, ((ReportIndexBean) o).parentId)
                && AssistUtils.equals(this.position, ((ReportIndexBean) o).position)
                && AssistUtils.equals(this.extraInfo, ((ReportIndexBean) o).extraInfo);
    }

    @Override
    public int hashCode() {
        // Lists the same fourteen fields as equals, keeping equal entries hashing alike.
        return AssistUtils.hashCode(name, initTime, lastUpdateTime, id, createBy, shared, publishStatus, editable, publicLink, parentId, position, coopAnalysis, creatorAuth, extraInfo);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public ReportIndexBean clone() {
        // Strings and primitives are shared or copied as values; only publicLink and extraInfo are
        // passed through BeanCloneUtils.cloneBean, so a null publicLink set earlier reaches that
        // call as null.
        ReportIndexBean clone = new ReportIndexBean();
        clone.setName(this.name);
        clone.setInitTime(this.initTime);
        clone.setLastUpdateTime(this.lastUpdateTime);
        clone.setId(this.id);
        clone.setCreateBy(this.createBy);
        clone.setShared(this.shared);
        clone.setPublishStatus(this.publishStatus);
        clone.setEditable(this.editable);
        clone.setPublicLink(BeanCloneUtils.cloneBean(this.publicLink));
        clone.setParentId(this.parentId);
        clone.setPosition(this.position);
        clone.setCoopAnalysis(this.coopAnalysis);
        clone.setCreatorAuth(this.creatorAuth);
        clone.setExtraInfo(BeanCloneUtils.cloneBean(this.extraInfo));
        return clone;
    }
}
