/*
 * Holds the settings of a public link to a resource: its type, sharing and password flags, an
 * expiry value, target identifiers and a list of sub-resources. Every field is plain state with a
 * getter and setter and no checks, so callers fill it field by field. equals and hashCode cover
 * all eleven fields. clone copies primitives and strings directly and passes the sub-resource list
 * to BeanCloneUtils.cloneBeans.
 */
package com.solberix.burger.api.response.configuration.report;

import com.solberix.burger.api.request.configuration.ResourceIdTypeBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class PublicLinkBean implements Bean {

    private int type;

    private boolean shared;

    private String uri;

    private String resourceId;

    private String linkId;

    private String userId;

    /**
     * Stored as given; it is part of equals and hashCode, so two links that differ only in
     * password are unequal.
     */
    private String password;

    /**
     * Kept apart from password; no code here ties this flag to whether a password is set.
     */
    private boolean passProtected;

    /**
     * Starts at 0 on a new bean; no unit or range is enforced here.
     */
    private long deadline;

    /**
     * May stay null; the setter keeps the caller's list itself, so later edits to that list show
     * through this bean.
     */
    private List<ResourceIdTypeBean> subResource;

    private boolean exportable;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isPassProtected() {
        return passProtected;
    }

    public void setPassProtected(boolean passProtected) {
        this.passProtected = passProtected;
    }

    public String getLinkId() {
        return linkId;
    }

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }

    public long getDeadline() {
        return deadline;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public List<ResourceIdTypeBean> getSubResource() {
        return subResource;
    }

    public void setSubResource(List<ResourceIdTypeBean> subResource) {
        this.subResource = subResource;
    }

    public boolean isExportable() {
        return exportable;
    }

    public void setExportable(boolean exportable) {
        this.exportable = exportable;
    }

    @Override
    public boolean equals(Object o) {
        // Primitive fields are compared before the object fields, so a mismatch in a cheap field
        // returns false without reaching the strings or the list.
        return o instanceof PublicLinkBean
                && AssistUtils.equals(this.type, ((PublicLinkBean) o).type)
                && AssistUtils.equals(this.shared, ((PublicLinkBean) o).shared)
                && AssistUtils.equals(this.passProtected, ((PublicLinkBean) o).passProtected)
                && AssistUtils.equals(this.deadline, ((PublicLinkBean) o).deadline)
                && AssistUtils.equals(this.uri, ((PublicLinkBean) o).uri)
                && AssistUtils.equals(this.resourceId, ((PublicLinkBean) o).resourceId)
                && AssistUtils.equals(this.linkId, ((PublicLinkBean) o).linkId)
                && AssistUtils.equals(this.userId, ((PublicLinkBean) o).userId)
                && AssistUtils.equals(this.password, ((PublicLinkBean) o).password)
                && AssistUtils.equals(this.subResource, ((PublicLinkBean) o).subResource)
                && AssistUtils.equals(this.exportable, ((PublicLinkBean) o).exportable);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, in a different order, which still keeps equal beans
        // hashing alike.
        return AssistUtils.hashCode(type, shared, uri, resourceId, linkId, userId, password, passProtected, deadline
                , subResource, exportable);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public PublicLinkBean clone() {
        // Strings are immutable, so sharing them between the two beans is harmless; the
        // sub-resource list is the one field passed through BeanCloneUtils.cloneBeans rather than
        // assigned.
        PublicLinkBean clone = new PublicLinkBean();
        clone.setType(this.type);
        clone.setShared(this.shared);
        clone.setUri(this.uri);
        clone.setResourceId(this.resourceId);
        clone.setLinkId(this.linkId);
        clone.setUserId(this.userId);
        clone.setPassword(this.password);
        clone.setPassProtected(this.passProtected);
        clone.setDeadline(this.deadline);
        clone.setSubResource(BeanCloneUtils.cloneBeans(this.subResource));
        clone.setExportable(this.exportable);
        return clone;
    }
}
