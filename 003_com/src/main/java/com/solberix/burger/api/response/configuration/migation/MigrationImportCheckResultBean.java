/*
 * Describes one resource found while checking a migration import. It holds two int codes (type and
 * importType), the resource's id, name, creator and path, and origin-prefixed copies of the name,
 * creator name and path. The bean is mutable, and its setters store values unchanged. equals,
 * hashCode and clone each touch all ten fields, so adding a field means updating all three.
 * MigrationSubjectImportCheckResultBean extends this class and relies on its equals and hashCode
 * for the shared fields.
 */
package com.solberix.burger.api.response.configuration.migation;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

import org.jetbrains.annotations.Nullable;

public class MigrationImportCheckResultBean implements Bean {

    /**
     * type and importType are bare int codes with no range check here. Both default to 0 when
     * never set, and equals compares them with == because they are primitives.
     */
    private int type;
    private String resourceId;
    private String resourceName;
    private String creatorId;
    @Nullable
    private String creatorName;
    private String path;
    private int importType;
    @Nullable
    private String originResourceName;
    @Nullable
    private String originCreatorName;
    @Nullable
    private String originPath;


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getImportType() {
        return importType;
    }

    public void setImportType(int importType) {
        this.importType = importType;
    }

    public String getOriginResourceName() {
        return originResourceName;
    }

    public void setOriginResourceName(String originResourceName) {
        this.originResourceName = originResourceName;
    }

    public String getOriginCreatorName() {
        return originCreatorName;
    }

    public void setOriginCreatorName(String originCreatorName) {
        this.originCreatorName = originCreatorName;
    }

    public String getOriginPath() {
        return originPath;
    }

    public void setOriginPath(String originPath) {
        this.originPath = originPath;
    }

    @Override
    public boolean equals(Object o) {
        // The two int fields are compared first, so beans that differ in type or importType are
        // rejected before any string comparison. The eight String fields then go through
        // AssistUtils.equals. Because the test is instanceof, a subclass instance passes this
        // check when its inherited fields match.
        return o instanceof MigrationImportCheckResultBean
                && type == ((MigrationImportCheckResultBean) o).type
                && importType == ((MigrationImportCheckResultBean) o).importType
                && AssistUtils.equals(resourceId, ((MigrationImportCheckResultBean) o).resourceId)
                && AssistUtils.equals(resourceName, ((MigrationImportCheckResultBean) o).resourceName)
                && AssistUtils.equals(creatorId, ((MigrationImportCheckResultBean) o).creatorId)
                && AssistUtils.equals(creatorName, ((MigrationImportCheckResultBean) o).creatorName)
                && AssistUtils.equals(path, ((MigrationImportCheckResultBean) o).path)
                && AssistUtils.equals(originResourceName, ((MigrationImportCheckResultBean) o).originResourceName)
                && AssistUtils.equals(originCreatorName, ((MigrationImportCheckResultBean) o).originCreatorName)
                && AssistUtils.equals(originPath, ((MigrationImportCheckResultBean) o).originPath);

    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(type, resourceId, resourceName, creatorId, creatorName, path, importType,
                originResourceName, originCreatorName, originPath);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public MigrationImportCheckResultBean clone() {
        // Creates a new bean and copies every field. Sharing the String references is enough
        // because Java strings are immutable, so neither bean can change the other through these
        // fields.
        MigrationImportCheckResultBean result = new MigrationImportCheckResultBean();
        result.setImportType(importType);
        result.setCreatorName(creatorName);
        result.setCreatorId(creatorId);
        result.setPath(path);
        result.setResourceId(resourceId);
        result.setResourceName(resourceName);
        result.setType(type);
        result.setOriginCreatorName(originCreatorName);
        result.setOriginResourceName(originResourceName);
        result.setOriginPath(originPath);

        return result;
    }
}
