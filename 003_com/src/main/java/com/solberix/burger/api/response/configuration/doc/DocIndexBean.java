/*
 * Carries the listing data for one document: its name, id, creator, parent id, position, two
 * timestamps held as longs, three boolean flags and an int publish status. All eleven fields take
 * part in equals, hashCode and clone. A new field must be added to all three so that equal beans
 * hash alike and clones stay equal to their source.
 */
package com.solberix.burger.api.response.configuration.doc;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class DocIndexBean implements Bean {
    private String name;
    private long initTime;
    private long lastUpdateTime;
    private String id;
    private String createBy;
    private boolean editable;
    /**
     * Set to false explicitly, which is also the Java default; editable and publishStatus start at
     * false and 0 without an initializer.
     */
    private boolean coopAnalysis = false;
    private String parentId;
    private String position;
    private boolean creatorAuth = false;
    /**
     * Held as a plain int with no range check in this class, so an unset bean reports 0.
     */
    private int publishStatus;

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

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isCoopAnalysis() {
        return coopAnalysis;
    }

    public void setCoopAnalysis(boolean coopAnalysis) {
        this.coopAnalysis = coopAnalysis;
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

    public boolean isCreatorAuth() {
        return creatorAuth;
    }

    public void setCreatorAuth(boolean creatorAuth) {
        this.creatorAuth = creatorAuth;
    }

    public int getPublishStatus() {
        return publishStatus;
    }

    public void setPublishStatus(int publishStatus) {
        this.publishStatus = publishStatus;
    }

    @Override
    public boolean equals(Object o) {
        // Primitive fields are compared with == first and strings through AssistUtils.equals
        // afterwards, so a mismatch in a cheap numeric or flag field ends the check before any
        // string is compared.
        return o instanceof DocIndexBean && initTime == ((DocIndexBean) o).initTime
                && lastUpdateTime == ((DocIndexBean) o).lastUpdateTime
                && editable == ((DocIndexBean) o).editable
                && coopAnalysis == ((DocIndexBean) o).coopAnalysis
                && creatorAuth == ((DocIndexBean) o).creatorAuth
                && publishStatus == ((DocIndexBean) o).publishStatus
                && AssistUtils.equals(name, ((DocIndexBean) o).name)
                && AssistUtils.equals(id, ((DocIndexBean) o).id)
                && AssistUtils.equals(createBy, ((DocIndexBean) o).createBy)
                && AssistUtils.equals(parentId, ((DocIndexBean) o).parentId)
                && AssistUtils.equals(position, ((DocIndexBean) o).position);
    }

    @Override
    public int hashCode() {
        // Hashes the same eleven fields that equals compares, which keeps equal beans at equal
        // hash codes.
        return AssistUtils.hashCode(name, initTime, lastUpdateTime, id, createBy, editable, coopAnalysis, parentId, position, creatorAuth, publishStatus);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public DocIndexBean clone() {
        // Copies every field one by one; sharing the string references is harmless because String
        // is immutable, so the clone equals its source until either one is changed.
        DocIndexBean clone = new DocIndexBean();
        clone.setName(name);
        clone.setInitTime(initTime);
        clone.setLastUpdateTime(lastUpdateTime);
        clone.setId(id);
        clone.setCreateBy(createBy);
        clone.setEditable(editable);
        clone.setPosition(position);
        clone.setCoopAnalysis(coopAnalysis);
        clone.setParentId(parentId);
        clone.setCreatorAuth(creatorAuth);
        clone.setPublishStatus(publishStatus);
        return clone;
    }
}
