/*
 * Describes one operation on a resource: its id, name and type, the acting user, an operation
 * type, the parent id before and after the operation, an optional report id and a source version.
 * Every factory ends in the nine-argument create, which calls each setter once; the shorter
 * factories fill the arguments they leave out with fixed values. All nine fields take part in
 * equals, hashCode and clone, so a new field must be added to each of these and to create.
 */
package com.solberix.burger.api.bean.configuration.table.notify;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class ResourceOperationNotifyBean implements Bean {


    private String id;

    private String name;

    private int type;

    private String userId;

    private int operationType;

    /**
     * originParentId and currentParentId hold the parent before and after the operation; the
     * createParentNotChange factories set both to the same value.
     */
    private String originParentId;

    private String currentParentId;

    private String reportId;

    /**
     * Factories that take no version pass 0L here, and an instance built with new that never calls
     * the setter also reads 0.
     */
    private long sourceVersion;

    /**
     * Passes parentId as both the origin and the current parent, with reportId null and
     * sourceVersion 0L. For example, createParentNotChange("a", "n", 1, "u", 2, "p") gives
     * originParentId and currentParentId both "p".
     */
    public static ResourceOperationNotifyBean createParentNotChange(String id, String name, int type, String userId, int operationType, String parentId) {
        return create(id, name, type, userId, operationType, parentId, parentId, null,0L);
    }

    /**
     * Same as createParentNotChange except that sourceVersion comes from the caller; reportId is
     * still null.
     */
    public static ResourceOperationNotifyBean createParentNotChangeWithVersion(String id, String name, int type, String userId, int operationType, String parentId,long sourceVersion) {
        return create(id, name, type, userId, operationType, parentId, parentId, null,sourceVersion);
    }

    /**
     * Same as createParentNotChange except that reportId comes from the caller; sourceVersion
     * stays 0L.
     */
    public static ResourceOperationNotifyBean createParentNotChangeWithReportId(String id, String name, int type, String userId, int operationType, String parentId, String reportId) {
        return create(id, name, type, userId, operationType, parentId, parentId, reportId,0L);
    }

    /**
     * Takes the two parent ids separately, which makes it the only factory that can record a
     * parent that changed.
     */
    public static ResourceOperationNotifyBean create(String id, String name, int type, String userId, int operationType, String originParentId, String currentParentId, String reportId,long sourceVersion) {
        ResourceOperationNotifyBean pack = new ResourceOperationNotifyBean();
        pack.setId(id);
        pack.setName(name);
        pack.setType(type);
        pack.setUserId(userId);
        pack.setOperationType(operationType);
        pack.setOriginParentId(originParentId);
        pack.setCurrentParentId(currentParentId);
        pack.setReportId(reportId);
        pack.setSourceVersion(sourceVersion);
        return pack;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public String getOriginParentId() {
        return originParentId;
    }

    public void setOriginParentId(String originParentId) {
        this.originParentId = originParentId;
    }

    public String getCurrentParentId() {
        return currentParentId;
    }

    public void setCurrentParentId(String currentParentId) {
        this.currentParentId = currentParentId;
    }

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public long getSourceVersion() {
        return sourceVersion;
    }

    public void setSourceVersion(long sourceVersion) {
        this.sourceVersion = sourceVersion;
    }

    @Override
    public boolean equals(Object object) {
        // Compares the two int fields first, then the strings, then sourceVersion. With &&
        // short-circuiting, the order only decides how early a mismatch ends the check, not the
        // result.
        return object instanceof ResourceOperationNotifyBean &&
                AssistUtils.equals(this.type, ((ResourceOperationNotifyBean) object).type) &&
                AssistUtils.equals(this.operationType, ((ResourceOperationNotifyBean) object).operationType) &&
                AssistUtils.equals(this.id, ((ResourceOperationNotifyBean) object).id) &&
                AssistUtils.equals(this.name, ((ResourceOperationNotifyBean) object).name) &&
                AssistUtils.equals(this.userId, ((ResourceOperationNotifyBean) object).userId) &&
                AssistUtils.equals(this.originParentId, ((ResourceOperationNotifyBean) object).originParentId) &&
                AssistUtils.equals(this.currentParentId, ((ResourceOperationNotifyBean) object).currentParentId) &&
                AssistUtils.equals(this.reportId, ((ResourceOperationNotifyBean) object).reportId) &&
                AssistUtils.equals(this.sourceVersion, ((ResourceOperationNotifyBean) object).sourceVersion);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.id, this.name, this.type, this.userId, this.operationType, this.originParentId, this.currentParentId, this.reportId, this.sourceVersion);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public ResourceOperationNotifyBean clone() {
        ResourceOperationNotifyBean clone = new ResourceOperationNotifyBean();
        clone.setId(this.id);
        clone.setName(this.name);
        clone.setType(this.type);
        clone.setUserId(this.userId);
        clone.setOperationType(this.operationType);
        clone.setOriginParentId(this.originParentId);
        clone.setCurrentParentId(this.currentParentId);
        clone.setReportId(this.reportId);
        clone.setSourceVersion(this.sourceVersion);
        return clone;
    }
}
